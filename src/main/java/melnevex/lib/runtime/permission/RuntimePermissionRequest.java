package melnevex.lib.runtime.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks the user for a set of runtime permissions. When the system says the user should be told
 * why, the rationale is shown first and the request follows its OK. The answer arrives in the
 * activity's onRequestPermissionsResult under the request code.
 */
public class RuntimePermissionRequest {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The request code of {@link #launch()}. */
    private static final int DEFAULT_REQUEST_CODE = 1000;

    private final Context context;
    private final String rationale;
    private final String[] permissions;

    public RuntimePermissionRequest(Context context, String rationale, String[] permissions) {
        this.context = context;
        this.rationale = rationale;
        this.permissions = permissions;
    }

    /** Whether every permission of the request is granted. */
    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isGranted() {
        return hasPermissions();
    }

    public void launch() {
        launchWithCallback(DEFAULT_REQUEST_CODE);
    }

    /**
     * Asks for the permissions under the request code. Needs an activity; from any other context
     * nothing can be asked.
     */
    public void launchWithCallback(final int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (shouldShowRationale(activity) && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private boolean shouldShowRationale(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
