package app.host.model.options.provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * The weather providers: their names, and per request ("current", "forecast") the ids of those
 * that serve it, the default first. The user's choice per request is kept here; none is the
 * default.
 */
public final class WeatherProviders {
    private static final Map<String, String> names = Map.of("gfs", "GFS", "icon", "ICON", "metar", "METAR");
    private static final Map<String, List<String>> served = Map.of("current", List.of("gfs", "metar"), "forecast", List.of("gfs", "icon"));
    private static final Map<String, String> selected = new HashMap<>();

    private WeatherProviders() {
    }

    /**
     * Null for an unknown id.
     */
    public static final String getProviderName(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return names.get(id);
    }

    /**
     * The provider's name where it serves the request, else null.
     */
    public static final String getProviderLabel(String request, String id) {
        final List<String> ids = served.get(request);
        return ids != null && ids.contains(id) ? names.get(id) : null;
    }

    public static final String getDefaultProviderId(String request) {
        final List<String> ids = served.get(request);
        if (ids == null) {
            throw new IllegalArgumentException("Unknown request " + request);
        }
        return ids.get(0);
    }

    public static final String getSelectedProviderId(String request) {
        return selected.get(request);
    }

    /**
     * A null id goes back to the default.
     */
    public static final void setSelectedProviderId(String request, String id) {
        if (id == null) {
            selected.remove(request);
        } else {
            selected.put(request, id);
        }
    }
}
