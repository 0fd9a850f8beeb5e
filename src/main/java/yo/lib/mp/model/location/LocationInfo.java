package yo.lib.mp.model.location;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * A location's weather source: its station, if any, and the provider id it uses per request
 * ("current", "forecast"), none where it uses the default.
 */
public final class LocationInfo {
    private final StationInfo station;
    private final Map<String, String> providerIds;

    public LocationInfo(StationInfo station, Map<String, String> providerIds) {
        Intrinsics.checkNotNullParameter(providerIds, "providerIds");
        this.station = station;
        this.providerIds = providerIds;
    }

    public final StationInfo getStation() {
        return this.station;
    }

    public final String getProviderId(String request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return this.providerIds.get(request);
    }
}
