/*
 * Base for item views that show one data object with a cover. setInfo stores the object, then runs
 * the subclass hooks bindInfo and applyInfo. Covers load through Glide as bitmaps into the
 * MeMagazineImageView found by bindCoverView, which must run before any load. After each request,
 * applyBadge picks the cover badge from three inputs: the content's permission level, the user's
 * level from UserSession2 and the isDisneySimba flag.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import res.ImageOptions;

import melnevex.lib.ookbeeme.service.UserSession2;

public abstract class MeBaseItemView<T> extends LinearLayout {
     /**
      * Only its loading image is read, as the Glide placeholder. It stays null when the view is
      * built from XML until setDisplayOption is called, and then no placeholder is set.
      */
     private DisplayImageOptions displayOptions;
     private T info;
     private MeMagazineImageView coverView;

    private void loadImage(String url, int permissionLevel, int userMemberLevel, boolean isDisneySimba) {
        BitmapRequestBuilder requestBuilder = Glide.with(getContext()).load(url).asBitmap();
        if (displayOptions != null && displayOptions.getImageOnLoading(getResources())!=null)
            requestBuilder.placeholder(displayOptions.getImageOnLoading(getResources()));
        requestBuilder.animate(animationListener);
        requestBuilder.into(coverView);
        // Badge flags are set right after the request is queued rather than when the bitmap
        // arrives, so they already match the new item while the placeholder shows.
        applyBadge(permissionLevel, userMemberLevel, isDisneySimba);
    }

    private void loadImageDefault(String url, int permissionLevel, boolean isDisney) {
        BitmapRequestBuilder requestBuilder = Glide.with(getContext()).load(url).asBitmap();
        if (displayOptions != null && displayOptions.getImageOnLoading(getResources())!=null)
            requestBuilder.placeholder(displayOptions.getImageOnLoading(getResources()));
        requestBuilder.animate(animationListener);
        requestBuilder.into(coverView);

        // -1 means no signed-in user: a null anywhere in the session chain throws
        // NullPointerException and leaves this value, so every level from 0 upward counts as not
        // reached.
        int userMemberLevel = -1;
        try {
            userMemberLevel = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        } catch (NullPointerException e) {
        }
        applyBadge(permissionLevel, userMemberLevel, isDisney);
    }

    /**
     * One static animator is shared by all item views; it loads the fade-in from each target
     * view's own context when Glide runs it.
     */
    private static final ViewPropertyAnimation.Animator animationListener = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View view) {
            Animation fastFadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), ImageOptions.Anim.fast_fade_in);
            view.startAnimation(fastFadeInAnimation);
        }
    };

    // Shows the badge for a cover the user's membership level does not reach
    protected void applyBadge(int permissionLevel, int userMemberLevel, boolean isDisneySimba) {
        boolean isVip = false;
        try {
            isVip = UserSession2.getInstance().getSession().getSession().getPermission().isHasDisneyContentAccess();
        } catch (NullPointerException e) {
        }
        // Example: permissionLevel 2, userMemberLevel 1 and isDisneySimba false reach the switch
        // and show the level-two badge. With userMemberLevel 2 or 3, all badges are cleared.
        if (permissionLevel <= userMemberLevel) {
            // Both outer branches treat isDisneySimba the same way, so for such content the badge
            // depends only on isVip and not on the levels.
            if (isDisneySimba) {
                if (isVip) {
                    coverView.clearBadges();
                } else {
                    coverView.setDisneyBadge();
                }
            } else {
                coverView.clearBadges();
            }
        } else {
            if (isDisneySimba) {
                if (isVip) {
                    coverView.clearBadges();
                } else {
                    coverView.setDisneyBadge();
                }
            } else {
                switch (permissionLevel) {
                    case 0:
                        coverView.setLevelZeroBadge();
                        break;
                    case 1:
                        coverView.setLevelOneBadge();
                        break;
                    case 2:
                        coverView.setLevelTwoBadge();
                        break;
                    case 3:
                        coverView.setLevelThreeBadge();
                        break;
                    // Levels outside 0 to 3 get no badge even when unreached.
                    default:
                        coverView.clearBadges();
                }
            }
        }
    }

    public MeBaseItemView(Context context, DisplayImageOptions displayOptions) {
        super(context);
        this.displayOptions = displayOptions;
    }

    public void setCoverAlpha(float alpha) {
        if (coverView != null)
            coverView.setAlpha(alpha);
    }

    public void setImageViewCover(String url, int permissionLevel, boolean isDisneySimba) {
        int userMemberLevel = -1;
        try {
            userMemberLevel = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        } catch (NullPointerException e) {
        }
        loadImage(url, permissionLevel, userMemberLevel, isDisneySimba);
    }

    protected abstract void bindInfo(T info);

    public T getInfo() {
        return info;
    }

    /**
     * The field is set first so getInfo returns the new data inside both hooks. bindInfo runs
     * before applyInfo, which in the ribbon subclass starts the cover load.
     */
    public void setInfo(T data) {
        this.info = data;
        bindInfo(data);
        applyInfo(data);
    }

    public MeBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayOption(DisplayImageOptions options) {
        displayOptions = options;
    }

    protected void bindCoverView(int viewId) {

        coverView = (MeMagazineImageView) findViewById(viewId);
    }

    protected void loadCover(String imageUrl, int permissionLevel, boolean isDisneySimba) {
        loadImageDefault(imageUrl, permissionLevel, isDisneySimba);
    }

    protected abstract void applyInfo(T info);

    protected abstract void resetView();

}
