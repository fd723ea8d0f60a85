package melnevex.lib.runtime.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to change system settings (the readers set the screen brightness). It is not a
 * runtime permission: the user grants it on the system's settings page for the app.
 */
public class WriteSettingsPermission {

    private final Context context;

    public WriteSettingsPermission(Context context) {
        this.context = context;
    }

    public boolean isGranted() {
        return Settings.System.canWrite(context);
    }

    /**
     * Opens the system page where the user allows this app to change system settings.
     */
    public void request() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
