package platform.android.store.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that start the unlimited app.
 */
public final class UnlimitedIntents {
    public static final String PACKAGE_NAME = "yo.app.unlimited";

    private UnlimitedIntents() {
    }

    /**
     * The unlimited app's launcher intent carrying requestCode. newTask is for a caller that may
     * not be an activity; clearTask starts that task afresh.
     */
    public static final Intent createLaunchIntent(Context context, int requestCode, boolean newTask, boolean clearTask) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra("requestCode", requestCode);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        return intent;
    }
}
