package app.host.model.location.station;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import yo.lib.mp.model.location.StationInfo;

/**
 * A station's display name: its name, or its id where the name is unknown or blank.
 */
public final class StationNames {
    private StationNames() {
    }

    public static final String formatName(StationInfo station) {
        Intrinsics.checkNotNullParameter(station, "station");
        final String name = station.getName();
        return name == null || StringsKt.isBlank(name) ? station.getId() : name;
    }
}
