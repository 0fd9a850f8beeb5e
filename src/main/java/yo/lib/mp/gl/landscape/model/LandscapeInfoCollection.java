package yo.lib.mp.gl.landscape.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The landscapes the app knows, by id.
 */
public final class LandscapeInfoCollection {
    private static final Map<String, LandscapeInfo> infos = new HashMap<>();

    private LandscapeInfoCollection() {
    }

    /**
     * Null for an unknown id.
     */
    public static final synchronized LandscapeInfo get(String id) {
        return infos.get(id);
    }

    public static final synchronized void put(LandscapeInfo info) {
        infos.put(info.getId(), info);
    }
}
