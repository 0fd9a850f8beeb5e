package yo.lib.mp.gl.landscape.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * A landscape, known by its id (a URI).
 */
public final class LandscapeInfo {
    private final String id;

    public LandscapeInfo(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
