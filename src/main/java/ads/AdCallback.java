package ads;

import android.app.Activity;

/**
 * What an ad reports once the user is done with it: the reading time was extended, the ad ran
 * its normal course, or the user asked for an extension.
 */
public abstract class AdCallback {

    public abstract void onExtend(Activity activity);

    public abstract void onNormal(Activity activity);

    public abstract void onRequestExtend(Activity activity);
}
