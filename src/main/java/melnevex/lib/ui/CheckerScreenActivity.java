/*
 * Measures the full-screen layout size in both orientations once storage access is recorded, then
 * reports success to its caller. onCreate saves the current orientation and forces portrait. A
 * second later it records the layout width and height in StorageUtil and requests landscape. The
 * landscape change runs the same measurement into other StorageUtil fields, and
 * CacheFileUtils.saveScreenConfig then chooses between the done dialog with RESULT_OK and
 * RESULT_CANCELED. Without recorded access it asks for storage permission instead; both result
 * callbacks store the flag on a grant and finish, so no measurement runs in that instance.
 */
package melnevex.lib.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class CheckerScreenActivity extends Activity {

    /**
     * Set once the portrait width and height are stored; setPortraitScreen returns early when it
     * is true, so that step runs at most once per instance.
     */
    private boolean portraitFinished = false;
    /**
     * Set once the landscape size is stored, before saveScreenConfig runs; a later landscape
     * change then does nothing.
     */
    private boolean landscapeFinished = false;
    /**
     * Orientation read from the configuration in onCreate, before portrait is forced; it is passed
     * to setRequestedOrientation only after saveScreenConfig succeeds.
     */
    private int savedOrientation;
    private LinearLayout contentLayout;
    private Activity activity;
    private ProgressDialog progressDialog;

    private void requestStoragePermission() {
        // Above API 29 write access comes from all-files access granted in system settings, so a
        // dialog sends the user there. At 29 or below the runtime WRITE_EXTERNAL_STORAGE prompt is
        // used, and its request code 123321 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 29) {
            if (!Environment.isExternalStorageManager()) {
                showManageAllFilesDialog();
            }
        } else {
            ActivityCompat.requestPermissions(CheckerScreenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123321);
        }
    }

    private void scheduleLandscapeSetup() {
        Log.d("20210514", "CheckerScreenActivity saveLandscapeScreen isLandscapeFinished: " + landscapeFinished);
        if (landscapeFinished) return;

        // The one second delay lets the layout settle in landscape before its match-parent width
        // and height are read into StorageUtil.retryCount and pendingCount.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StorageUtil.retryCount = contentLayout.getWidth();
                StorageUtil.pendingCount = contentLayout.getHeight();
                landscapeFinished = true;

                // Only when CacheFileUtils.saveScreenConfig returns true is the saved orientation
                // requested and the done dialog shown; otherwise the caller gets RESULT_CANCELED,
                // the activity finishes and a toast reports the error.
                if (CacheFileUtils.saveScreenConfig()) {
                    setRequestedOrientation(savedOrientation);
                    showOptimizationDone();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                    Toast.makeText(activity, "Error can not initialize screen dimension", Toast.LENGTH_LONG).show();
                }
            }
        }, 1000);
    }

    private void setPortraitScreen() {
        Log.d("20210514", "CheckerScreenActivity setPortateScreen isPortateFinished: " + portraitFinished);
        if (portraitFinished) return;

        // After one second the portrait size goes into StorageUtil.cacheLevel and maxRetries, then
        // landscape is requested. The landscape measurement is started from
        // onConfigurationChanged, not from here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StorageUtil.cacheLevel = contentLayout.getWidth();
                StorageUtil.maxRetries = contentLayout.getHeight();
                portraitFinished = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }, 1000);
    }

    private void showManageAllFilesDialog() {
        Log.d("20210514", "CheckerScreenActivity showManageAllFileAccessPermissionDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable and with only a positive button, so the dialog closes only when the user
        // goes on to settings.
        builder.setMessage( getText( AppResources.LibStringIds.manage_all_files_message ) )
                .setCancelable(false)
                .setPositiveButton( getText( AppResources.LibStringIds.manage_all_files_allow ), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The app-specific settings page is tried first, with this package in the
                        // data URI. If starting it throws, the general all-files access page opens
                        // instead. Both use request code 2296, which onActivityResult checks.
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                            startActivityForResult(intent, 2296);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(intent, 2296);
                        }

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle( getText( AppResources.LibStringIds.manage_all_files_title ) );
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("20210514", "CheckerScreenActivity onActivityResult requestCode: " + requestCode);
        Log.d("20210514", "CheckerScreenActivity onActivityResult resultCode: " + resultCode);
        // The flag is stored only for a 2296 result with RESULT_OK while access is actually held;
        // the activity finishes in every case, so the measurement does not run in this instance.
        if (resultCode == Activity.RESULT_OK && requestCode == 2296) {
            if (Environment.isExternalStorageManager()) {
                SharedPreferenceUtils.getInstance(getApplicationContext()).setManageAccessFileStatus(true);
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("20210514", "CheckerScreenActivity onRequestPermissionsResult requestCode: " + requestCode);
        // As with the settings screen, the flag is stored only on a grant and the activity
        // finishes either way.
        if (requestCode == 123321 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SharedPreferenceUtils.getInstance(getApplicationContext()).setManageAccessFileStatus(true);
        }
        finish();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("20210514", "CheckerScreenActivity onConfigurationChanged newConfig.orientation: " + configuration.orientation);
        Log.d("20210514", "CheckerScreenActivity onConfigurationChanged Configuration.ORIENTATION_LANDSCAPE: " + 2);
        // Only a landscape configuration starts the landscape step; the portrait step is driven
        // from onCreate.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scheduleLandscapeSetup();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is
        // WindowManager.LayoutParams.FLAG_FULLSCREEN, so the measured layout is shown without a
        // title or status bar.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#CC000000"));

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View view = new View(this);
        contentLayout.addView(view);
        setContentView(contentLayout);
        setTheme(android.R.style.Theme_Holo_Light);
        boolean manageAccessFileEnableStatus = SharedPreferenceUtils.getInstance(getApplicationContext()).isManageAccessFileStatus();
        // Access granted before this screen (the library asks first) is recorded as after a grant.
        if (!manageAccessFileEnableStatus && (Build.VERSION.SDK_INT > 29 ? Environment.isExternalStorageManager()
                : ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            SharedPreferenceUtils.getInstance(getApplicationContext()).setManageAccessFileStatus(true);
            manageAccessFileEnableStatus = true;
        }
        Log.d("20210514", "CheckerScreenActivity onCreate manageAccessFileEnableStatus: " + manageAccessFileEnableStatus);
        // With access recorded, the orientation is saved only if neither measurement has run yet,
        // then portrait is forced and the portrait step starts. The progress dialog stays up until
        // showOptimizationDone dismisses it.
        if (manageAccessFileEnableStatus) {
            progressDialog = ProgressDialog.show(this, "Please wait Optimizing", "Optimizing");
            if (!portraitFinished && !landscapeFinished) {
                savedOrientation = getResources().getConfiguration().orientation;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPortraitScreen();
        } else {
            requestStoragePermission();
        }
    }

    private void showOptimizationDone(){

        // Another second passes before the progress dialog is dismissed and the result dialog
        // appears; only its OK button sets RESULT_OK and finishes.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage( getResources().getString( AppResources.LibStringIds.optimized_message ) + "\n" + getResources().getString( AppResources.LibStringIds.optimized_detail ))
                        .setPositiveButton( getResources().getString( AppResources.LibStringIds.ok ), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).show();
            }
        }, 1000);

    }

}
