package yo.host.ui.landscape;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import rs.lib.mp.event.EventSource;

/**
 * Where the user's landscapes lie, by category, and the user's grant to read the files they open.
 * Under scoped storage that grant is a folder the user picks; requestPermission hands the screen
 * the intent that asks for it, and the screen returns its result as request 12.
 */
public final class LandscapeSource {
    public final EventSource<Intent> onPermissionRequest = new EventSource<>();
    private final Context context;

    public LandscapeSource(Context context) {
        this.context = context;
    }

    public final boolean hasPermission() {
        return !this.context.getContentResolver().getPersistedUriPermissions().isEmpty();
    }

    public final void requestPermission() {
        this.onPermissionRequest.dispatch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
    }

    public final File getCategoryDir(Category category) {
        return new File(new File(this.context.getFilesDir(), "landscapes"), category.id);
    }

    public enum Category {
        MY("my"),
        IMPORTED("imported");

        public final String id;

        Category(String id) {
            this.id = id;
        }
    }
}
