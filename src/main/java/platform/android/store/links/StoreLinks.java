package platform.android.store.links;

import platform.android.store.intents.UnlimitedIntents;

/**
 * Store pages, as URIs that the store app opens.
 */
public final class StoreLinks {
    private StoreLinks() {
    }

    public static final String getUnlimitedStoreUrl() {
        return "market://details?id=" + UnlimitedIntents.PACKAGE_NAME;
    }

    public static final String getGooglePlayUrl() {
        return "market://details?id=yo.app";
    }
}
