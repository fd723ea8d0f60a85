/*
 * Holds a label, the HelpShift activity and a count read from it at construction, and formats the
 * device's Android SDK level and release name.
 */
package app.helpshift;

import android.os.Build;

import helpshiftmodel.ReportResponse;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.helpshift.HelpShiftActivity;

/**
 * Model base for ReportResponse that also keeps the activity and a label.
 */
public class HelpShiftDeviceInfo extends ModelBase<ReportResponse> {
    private HelpShiftActivity activity;
    private String label;
    private int helpShiftVersion;

    /**
     * The activity must be non-null, because its media count is read at once.
     */
    public HelpShiftDeviceInfo(String label, HelpShiftActivity activity) {
        this.label = this.label;
        this.activity = activity;
        this.helpShiftVersion = activity.getMediaCount();
    }

    public String getAndroidSdkLabel() {
        String version = android.os.Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        // For example, SDK 34 with release "14" gives "Android SDK: 34 (14)".
        return "Android SDK: " + sdkVersion + " (" + version + ")";
    }
}
