package yo.lib.mp.model.location;

import kotlin.jvm.internal.Intrinsics;

/**
 * A weather station: its id and, when known, its name.
 */
public final class StationInfo {
    private final String id;
    private final String name;

    public StationInfo(String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
