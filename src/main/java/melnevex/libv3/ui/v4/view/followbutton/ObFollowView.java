/*
 * Shows a follow toggle for one content item and sends a follow or unfollow request when it is
 * tapped. setModel must be called first: it stores the item, paints the button from the shared
 * FollowManager follow list and installs the click handler. A tap must pass a connectivity check
 * and a registered-session check. requestFollow then picks one of the paired request wrappers from
 * the item's position and content type, builds a code from the item id, and routes the result to
 * onFollowResult. The progress bar doubles as an in-flight flag: it is shown before a request,
 * hidden when the result arrives, and taps are ignored while it is visible.
 */
package melnevex.libv3.ui.v4.view.followbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.content.ContentItem;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.LibraryUtils;

public class ObFollowView extends RelativeLayout {

    /**
     * Background and label are the two child views that updateButton repaints; all three views are
     * looked up from the inflated layout in initView.
     */
    private RelativeLayout backgroundLayout;
    private TextView label;
    /**
     * Shown when requestFollow sends a request and hidden in onFollowResult; while it is visible,
     * repeated taps are ignored.
     */
    private ProgressBar progressBar;
    /**
     * Item set by setModel. Its id, name, content type and position decide both the follow code
     * and which request is sent, and it must be non-null before the button is painted or tapped.
     */
    private ContentItem model;

    /**
     * Compared against the model's position to choose the follow kind. They are also passed as the
     * type argument that ends up in FollowManager.setFollowByCode.
     */
    public static final int TYPE_PUBLISHER = 1;
    public static final int TYPE_AUTHOR = 2;
    public static final int TYPE_BOOK_CATEGORY = 3;
    public static final int TYPE_MAGAZINE_CATEGORY = 4;

    /**
     * Marks int parameters meant to hold one of the TYPE_ values; it declares no members and is
     * retained only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowType {

    }

    /**
     * Each constructor finishes with initView, so the child view fields are set no matter which
     * constructor is used.
     */
    public ObFollowView(Context context) {
        super(context);
        initView();
    }

    public ObFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Each follow and unfollow wrapper calls one ApiManager request with the built code and the
     * user id. It forwards the result, together with the code, name, requested state and type, to
     * onFollowResult; the wrappers differ only in which request method they call.
     */
    private void followBook(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadFollowRecords(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void unfollowBook(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadSubscriptionPage(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    /**
     * Used for the author kind; requestFollow passes TYPE_BOOK_CATEGORY as its type.
     */
    private void followAuthor(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadFollowers(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void unfollowAuthor(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().unfollowAuthor(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void followMagazine(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadFollowings(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void unfollowMagazine(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadSubscriptions(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    /**
     * Both publisher branches in requestFollow use this pair whatever the model's content type,
     * passing TYPE_MAGAZINE_CATEGORY as the type.
     */
    private void followPublisherBook(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadFollowCounts(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void unfollowPublisherBook(final int type, final String code, final String name, final boolean follow, final int userID) {
        ApiManager.getInstance().getCurrentRequest().loadFollowSummary(getContext(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(final ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, code, name, follow, type);
            }
        }, code, userID);
    }

    private void requestFollow(@FollowType int type) {
        // A visible progress bar means a request is still pending, so a second tap is dropped
        // instead of sending a duplicate request.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        progressBar.setVisibility(VISIBLE);
        // Read from the current session on every tap; the click handler calls this method only
        // after confirming that the session is registered.
        final int userID = UserSession2.getInstance().getSession()
                .getSession().getToken().getUserId();
        // Both category kinds share this branch, and the model's content type then decides between
        // the book and magazine requests. Example: id 42 with a book content type and no matching
        // follow entry sends followBook(1, "42.item_of_categories_book", name, true, userID).
        if (type == TYPE_BOOK_CATEGORY || type == TYPE_MAGAZINE_CATEGORY) {
            if ((model.getContentType() == ContentType.BOOK) || model.getContentType() == ContentType.DISNEYBOOK){
                final String code = model.getId() + ".item_of_categories_book";
                String name = model.getName();
                // The current state is read from the follow list on each tap, and each branch
                // requests the opposite state; follow carries the state the button should show on
                // success.
                if (isFollowing()) {
                    unfollowBook(1, code, name, false, userID);
                } else {
                    followBook(1, code, name, true, userID);
                }
            } else {
                // Any content type other than the two book types is treated as a magazine category
                // here, with type 2.
                final String code = model.getId() + ".item_of_categories_magazine";
                String name = model.getName();
                if (isFollowing()) {
                    unfollowMagazine(2, code, name, false, userID);
                } else {
                    followMagazine(2, code, name, true, userID);
                }
            }
        } else if (type == TYPE_PUBLISHER) {
            // Publisher codes differ by content type, but both use the same request pair.
            if ((model.getContentType() == ContentType.BOOK) || model.getContentType() == ContentType.DISNEYBOOK) {
                final String code = model.getId() + ".item_of_categories_fake.publisherbook.sub";
                final String name = model.getName();
                if (isFollowing()) {
                    unfollowPublisherBook(TYPE_MAGAZINE_CATEGORY, code, name, false, userID);
                } else {
                    followPublisherBook(TYPE_MAGAZINE_CATEGORY, code, name, true, userID);
                }
            } else {
                final String code = model.getId() + ".item_of_categories_fake.publishermagazine.sub";
                final String name = model.getName();
                if (isFollowing()) {
                    unfollowPublisherBook(TYPE_MAGAZINE_CATEGORY, code, name, false, userID);
                } else {
                    followPublisherBook(TYPE_MAGAZINE_CATEGORY, code, name, true, userID);
                }
            }
        } else if (type == TYPE_AUTHOR) {
            // Author codes do not depend on content type.
            final String code = model.getId() + ".item_of_categories_fake.author.sub";
            String name = model.getName();
            if (isFollowing()) {
                unfollowAuthor(TYPE_BOOK_CATEGORY, code, name, false, userID);
            } else {
                followAuthor(TYPE_BOOK_CATEGORY, code, name, true, userID);
            }
        }
    }

    private void onFollowResult(ServiceResult<UserFollowInfo> userFollowsResult, String code, String name, boolean follow, int type) {
        // Hidden first on both outcomes so the next tap is accepted.
        progressBar.setVisibility(GONE);
        // Only a success changes the button and the shared follow list. Because follow is the
        // state that was requested, the button shows it without re-reading the list.
        if (userFollowsResult.isSuccess()) {
            updateButton(follow, backgroundLayout, label);
            // Passes the code, name and new state to FollowManager together with the request's
            // type and the model's content type number, then calls trackFollowStart.
            FollowManager.getInstance().setFollowByCode(type, model.getContentType().getIntValue(), code,
                    name, follow);
            FollowManager.getInstance().trackFollowStart();
        } else {
            // On failure the button keeps its old look; a toast appears only when the result
            // carries a message.
            if (userFollowsResult.getMessage() != null) {
                Toast.makeText(getContext(), userFollowsResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String buildFollowCode(ContentItem contentItem) {
        int type = contentItem.getPosition();
        if (type == TYPE_PUBLISHER) {
            return contentItem.getId() + ".Publisher";
        } else if (type == TYPE_AUTHOR) {
            return contentItem.getId() + ".Author";
        } else if (type == TYPE_BOOK_CATEGORY || type == TYPE_MAGAZINE_CATEGORY) {
            if (contentItem.getContentType() == ContentType.MAGAZINE || contentItem.getContentType() == ContentType.NEWSPAPER) {
                return contentItem.getId() + ".MagazineCategory";
            }
            return contentItem.getId() + ".BookCategory";
        }
        return "";
    }

    /**
     * Builds the code that isFollowing matches, using the model's position. Example: id 7 at
     * position 4 with MAGAZINE content gives "7.MagazineCategory", while any content type other
     * than MAGAZINE or NEWSPAPER gives "7.BookCategory". Positions outside 1 to 4 give an empty
     * string.
     */
    private String getFollowCode() {
        int type = model.getPosition();
        if (type == TYPE_PUBLISHER) {
            return model.getId() + ".Publisher";
        } else if (type == TYPE_AUTHOR) {
            return model.getId() + ".Author";
        } else if (type == TYPE_BOOK_CATEGORY || type == TYPE_MAGAZINE_CATEGORY) {
            if (model.getContentType() == ContentType.MAGAZINE || model.getContentType() == ContentType.NEWSPAPER) {
                return model.getId() + ".MagazineCategory";
            }
            return model.getId() + ".BookCategory";
        }
        return "";
    }

    /**
     * Inflates the button layout into this view and caches its three children; every constructor
     * runs this before setModel can be called.
     */
    private void initView() {
        inflate(getContext(), AppResources.LayoutIds.ob_follow_view, this);
        backgroundLayout = (RelativeLayout) findViewById(AppResources.ViewIds.follow_background);
        label = (TextView) findViewById(AppResources.ViewIds.follow_label);
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.follow_progress);
    }

    /**
     * Scans the shared follow list in order and compares codes without regard to case; an empty
     * list means not following. The model's code is rebuilt for each comparison.
     */
    private boolean isFollowing() {
        for (GetUserFollowInfo info : FollowManager.getInstance().getFollowList()) {
            if (getFollowCode().equalsIgnoreCase(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    private boolean isFollowingModel(ContentItem contentItem) {
        for (GetUserFollowInfo info : FollowManager.getInstance().getFollowList()) {
            if (buildFollowCode(contentItem).equalsIgnoreCase(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the views as arguments rather than reading the fields. The following and default
     * states load their text and background from separate resource sets.
     */
    private void updateButton(boolean isFollowing, RelativeLayout backgroundLayout, TextView textView) {
        if (isFollowing) {
            textView.setText(textView.getContext().getString(AppResources.StringIds.follow_button_following));
            backgroundLayout.setBackground(ContextCompat.getDrawable(backgroundLayout.getContext(), AppResources.DrawableRes.bg_follow_button_following));
        } else {
            textView.setText(textView.getContext().getString(AppResources.StringIds.follow_button_follow));
            backgroundLayout.setBackground(ContextCompat.getDrawable(backgroundLayout.getContext(), melnevex.lib.AppResources.DrawableRes.bg_follow_button));
        }
    }

    /**
     * Repaints the button from the follow list right away, then replaces any earlier click
     * listener with one bound to this model.
     */
    public void setModel(ContentItem model) {
        this.model = model;
        updateButton(isFollowing(), backgroundLayout, label);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked against the model's activity; without a connection, this
                // handler does nothing further.
                if (LibraryUtils.checkInternetConnection(model.getActivity())){
                    // An unregistered user gets a login toast and the tab host's login flow
                    // instead of a request; for a registered user, the model's position is passed
                    // as the follow type.
                    if (UserSession2.getInstance().getSession().isRegistered()) {
                        requestFollow(model.getPosition());
                    } else {
                        Toast.makeText(v.getContext(), AppResources.StringIds.login_required, Toast.LENGTH_LONG).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                    }
                }
            }
        });
    }

    public ObFollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This four-argument form needs API level 21, as the annotation declares.
     */
    @TargetApi(21)
    public ObFollowView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
