/*
 * Shows a splash layout for 200 ms and then starts FragmentTabs. The launch intent is passed along
 * when it has the app's URI scheme or carries extras. In onCreate it checks for a fixed folder on
 * external storage; when the folder is absent, it deletes a database and resets the
 * manage-access-file flag before showing the splash. The delayed start is posted on a Handler
 * owned by the activity and cancelled in onDestroy, so a destroyed splash does not launch the main
 * screen.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import java.io.File;

import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;

public class Splashscreen extends Activity  {

    final Handler handler = new Handler();
    /**
     * Set only when isDeepLinkIntent accepts the launching intent. It is copied into the
     * main-screen intent so its data and extras carry over.
     */
    private Intent launchIntent;
    private String launchTarget;
    private int requestCode = 123456;

    private void clearAppData() {
        try{
            Log.d("202210514","Splashscreen clearAppData Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
            Log.d("202210514","Splashscreen clearAppData 2");
            String packageName = getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear "+packageName);
            Log.d("202210514","Splashscreen clearAppData done!!");
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("202210514","Splashscreen clearAppData Exception: " + e.toString());
        }

    }


    /**
     * True for an intent whose URI scheme is the app's own, or for an intent that carries any
     * extras.
     */
    private boolean isDeepLinkIntent(final Intent intent) {

        if (intent != null && intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals("melnevex")) {
            return true;
        } else if (intent.getExtras() != null) {
            return true;
        }
        return false;
    }



    private void showSplashImage() {
        // Phones are locked to portrait; tablets keep their current orientation.
        if (!FragmentTabs.isTablet(Splashscreen.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(AppResources.LayoutIds.activity_splashscreen);
        delayThenStart(200);
    }


    private void startMainActivity() {
        final Intent intent;
        if (launchIntent != null) {
            // Copying keeps the launch intent's data and extras, while setClass redirects it to
            // the tab screen.
            intent = new Intent(launchIntent);
            intent.setClass(getApplicationContext(), FragmentTabs.class);
        } else {
            intent = new Intent(getApplicationContext(), FragmentTabs.class);
        }
        startActivity(intent);
        finish();
        // Called right after startActivity and finish to remove the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("20210514","Splashscreen onActivityResult requestCode: "+requestCode);
        // Only this request code shows the splash again and schedules another start.
        if(69==requestCode){
            showSplashImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Update31","Splashscreen onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the intent present at creation is kept. onNewIntent later replaces getIntent but
        // does not change launchIntent.
        if (isDeepLinkIntent(getIntent())) {
            launchIntent = getIntent();
        }

        File externalStorage = Environment.getExternalStorageDirectory();
        File folder = new File(externalStorage, "melnevex/App/MELNEVEX_ANDROID_001");

        Log.d("202210514","Splashscreen appFolder.getPath(): "+ folder.getPath());
        Log.d("202210514","Splashscreen appFolder.exists(): "+ folder.exists());
        Log.d("202210514","Splashscreen appFolder.isDirectory(): "+ folder.isDirectory());
        // The reset runs before showSplashImage, so it completes before the main screen is
        // scheduled.
        if (!folder.exists()) {
            this.deleteDatabase("d");
            SharedPreferenceUtils.getInstance(getApplicationContext()).setManageAccessFileStatus(false);
        }
        showSplashImage();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * Empty on purpose: back is ignored while the splash shows, so the splash cannot be dismissed
     * before the main screen starts.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the main screen after the given delay in milliseconds.
     *
     * @param delay
     */
    private void delayThenStart(final int delay) {
        // Callbacks are removed only in onDestroy, so each showSplashImage call leads to one
        // startMainActivity while this instance lives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMain(Splashscreen.this);
            }
        }, delay);
    }

    /**
     * Opens the main screen.
     */
    static void launchMain(final Splashscreen splashscreen) {
        splashscreen.startMainActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback, including a start not yet run, so it cannot fire on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
