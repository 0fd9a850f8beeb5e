package core.ui.permission;

public interface PermissionResultCallback {
    /**
     * Receives the grant result array once a permission request has been answered.
     */
    void onRequestPermissionsResult(int[] grantResults);
}
