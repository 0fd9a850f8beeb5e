package core.ui.state;

import core.ui.permission.PermissionResultCallback;

/**
 * A request for permissions that the screen shows, with the message to explain it first.
 */
public final class PermissionDialogState {
    public final String[] permissions;
    public PermissionResultCallback callback;
    public boolean showMessage;
    public int requestCode;
    public String message;

    public PermissionDialogState(String[] permissions) {
        this.permissions = permissions;
    }
}
