/*
 * Moves the landscape_params preferences into a Bundle and back. Every stored value is flattened
 * to a string on the way out, so restoreFromBundle can write each one back with putString.
 */
package yo.host.settings.landscape;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

import rs.lib.mp.ApplicationContextAccess;

/**
 * Carries the landscape settings across the editor: toBundle packs them, restoreFromBundle writes
 * them back.
 */
public final class LandscapeParamsHandler {
    private final SharedPreferences preferences = ApplicationContextAccess.INSTANCE.getContext().getSharedPreferences("landscape_params", Context.MODE_PRIVATE);

    /**
     * Null when there is nothing to carry.
     */
    public final Bundle toBundle() {
        Map<String, ?> params = preferences.getAll();
        if (params.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // String.valueOf turns ints, booleans and sets into text, so after a round trip every
            // key is stored as a string.
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    public final void restoreFromBundle(Bundle bundle) {
        // Clearing first makes the preferences match the bundle: keys missing from it are removed,
        // not kept.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (String key : bundle.keySet()) {
            editor.putString(key, bundle.getString(key));
        }
        editor.apply();
    }
}
