/*
 * Shares a title and cover image through the Facebook share dialog as photo content with a caption
 * and link. The caption uses the given description. When that is empty, it uses a message built
 * from string resources whose prefix depends on type.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import melnevex.lib.AppResources;

public class ShareHelper {
    private Context context;

    private ShareDialog shareDialog;

    private CallbackManager callbackManager;

    /**
     * Chooses the caption prefix: 1 and 3 have their own, and any other value uses the default.
     */
    private int type;


    public static final String ISSUE_URL="http://www.media-shop.example/Shop/Magazine/issue/";
    public static final String BOOK_URL="http://www.media-shop.example/Shop/Book/";
    public static final String AUDIO_URL="http://www.media-shop.example/shop/audio/";
    public static final String MAGAZINE_URL="http://www.media-shop.example/shop/magazine/issue/";

    public ShareHelper(Context context,int type) {
        this.context = context;
        this.type=type;
    }

    /**
     * Each call makes a new CallbackManager and dialog, replacing the previous ones; context must
     * be an Activity or the cast throws ClassCastException.
     */
    public void share(String title,String description,String coverUrl,Uri uri,FacebookCallback<Sharer.Result> facebookCallback){
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        String msg=description;
        // TextUtils.isEmpty treats null and the empty string alike. Either one yields the
        // generated message: prefix, space, title, space, then the middle and end strings joined
        // directly and a newline.
        if (TextUtils.isEmpty(description)){
            msg=context.getResources().getString(AppResources.LibStringIds.share_prefix) +" "+title+" "
                    +context.getResources().getString(AppResources.LibStringIds.share_caption_middle)+context.getResources().getString(AppResources.LibStringIds.share_caption_end)+"\n";
            // The default message is built first and then replaced when type is 1 or 3.
            if(type==1){
                msg=context.getResources().getString(AppResources.LibStringIds.share_prefix_type1) +" "+title+" "
                        +context.getResources().getString(AppResources.LibStringIds.share_caption_middle)+context.getResources().getString(AppResources.LibStringIds.share_caption_end)+"\n";
            }if(type==3){
                msg=context.getResources().getString(AppResources.LibStringIds.share_prefix_type3) +" "+title+" "
                        +context.getResources().getString(AppResources.LibStringIds.share_caption_middle)+context.getResources().getString(AppResources.LibStringIds.share_caption_end)+"\n";
            }
        }


        // When photo content cannot be shown, the method returns without showing anything.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.parse(coverUrl))
                    .setCaption(title+"\n"+msg)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .setContentUrl(uri)
                    .addPhoto(photo).build();
            shareDialog.show(content);
        }

    }
}
