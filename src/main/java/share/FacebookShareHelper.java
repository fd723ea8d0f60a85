package share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link on Facebook through the Facebook share dialog, with a text quoted over it. The
 * outcome reaches the callback under the helper's request code. The context must be an activity.
 */
public class FacebookShareHelper {

    private final Context context;
    private final int requestCode;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookShareHelper(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * Opens the share dialog for the link with the text as its quote; code and title name the item
     * shared (the title is the link's title where the dialog still shows one).
     */
    public void share(String code, String title, String text, Uri uri, FacebookCallback<Sharer.Result> callback) {
        ShareDialog dialog = new ShareDialog((Activity) context);
        dialog.registerCallback(callbackManager, callback, requestCode);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(uri)
                .setQuote(text)
                .setContentTitle(title)
                .build();
        dialog.show(content);
    }
}
