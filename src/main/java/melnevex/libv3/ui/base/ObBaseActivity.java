/*
 * Base activity that declares three setup hooks for subclasses and clears the shared image
 * loader's memory cache whenever the activity stops.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ObBaseActivity extends Activity {

    protected abstract void initViews();

    protected abstract void initData();


    protected abstract void setupListeners();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

}
