package melnevex.lib.runtime.permission;

/**
 * The answer to a runtime permission request: its request code, the permissions that were denied
 * and whether the user denied them for good ("don't ask again").
 */
public class PermissionResult {

    private final int requestCode;
    private final String[] permissions;
    private final boolean permanentlyDenied;

    public PermissionResult(int requestCode, String[] permissions, boolean permanentlyDenied) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.permanentlyDenied = permanentlyDenied;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
