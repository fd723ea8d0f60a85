/*
 * Adds an options-menu action to the storage usage screen. After the user confirms in a dialog, it
 * deletes the app's data directory and relaunches the app through an alarm. The other overrides
 * give the base screen its storage utility, header view, selection-mode flag and per-item delete
 * result. The clear-data path always runs in this order: menu action, confirmation dialog,
 * clearAppData, restartApp.
 */
package melnevex.libv3.ui.base.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;

import java.io.File;
import java.util.LinkedHashMap;

import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ui.dialog.FormatConfirmDialog;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.setting.UsageSettingView;
import melnevex.lib.v3.setting.StorageUsageFragment;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.ui.base.Splashscreen;

public class AppSettingFragment extends StorageUsageFragment {

    /**
     * Sets an RTC alarm one second ahead that opens the splash screen, then finishes the activity
     * and ends the process. The alarm has to be set first, because the process is gone once exit
     * runs, and the pending intent is what brings the app back up.
     */
    private void restartApp() {
        AlarmManager mAlarmManager = (AlarmManager)getActivity().getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(getActivity(), Splashscreen.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);

        getActivity().finish();

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The dialog is tinted with the confirm color resource, and data is cleared only from its
     * reset callback.
     */
    private void showClearDataDialog() {
        FormatConfirmDialog.newInstance(new FormatConfirmDialog.ResetCallback() {
            @Override
            public void onReset() {
                clearAppData();
            }
        }, getResources().getColor(melnevex.libv3.AppResources.ColorRes.confirm_dialog_color)).show(getChildFragmentManager(), "");
    }

    /**
     * Deletes the package's whole directory tree, then restarts, so the app starts up with no
     * stored state. It is protected, so subclasses can override it.
     */
    protected void clearAppData() {
        File clearFile = new File("/data/data/" + getActivity().getPackageName());
        CacheFileUtils.deleteRecursively(clearFile);
        restartApp();
    }

    @Override
    public StorageUsageFragment.OptionsMenu getOptionsMenu() {
        // Maps each menu item id to the action run when that item is chosen. LinkedHashMap keeps
        // the insertion order.
        LinkedHashMap actions = new LinkedHashMap<>();
        actions.put(AppResources.IdRes.action_clear_data, new AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                showClearDataDialog();
            }
        });
        return new StorageUsageFragment.OptionsMenu(AppResources.RequestIds.storage_setting_menu, actions);
    }

    @Override
    public BaseLibraryUtils getStorageUtils() {
        return LibraryUtils.getInstance2();
    }

    @Override
    public UsageSettingView createHeaderView(Context context) {
        return new UsageDialogSettingView(context);
    }

    @Override
    public boolean isSelectionMode() {
        return AppConfig.SELECTION_MODE;
    }

    @Override
    public boolean canDeleteItem(UsageItemTarget item) {
        // Returns whatever deleteUsageItem reports for the item, passing true as its flag.
        return BaseLibraryUtils.getInstance().deleteUsageItem(item, true);
    }

}
