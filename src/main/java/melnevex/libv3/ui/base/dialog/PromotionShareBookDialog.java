/*
 * Shows a book promotion with its title, subtitle, detail and cover taken from a BookInfo2, plus
 * share, cancel and close buttons; the dialog fills the screen unless AppConfig.isTablet is set.
 * The promotion is stored as JSON in the fragment arguments and parsed back in onCreate, so a
 * fragment rebuilt through the no-argument constructor still shows it. onCreateView sets up the
 * window, wraps the inflated layout in a FrameLayout and calls setupViews. Share posts to Facebook
 * through FacebookShareHelper, and cancel and close both dismiss through DialogUtils.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.appconfig.AppConfig;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import melnevex.lib.ScreenUtils;
import melnevex.lib.ookbeeme.service.userapi.BookInfo2;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.SocialLoginListener;
import share.FacebookShareHelper;

public class PromotionShareBookDialog extends DialogFragment {

    private static final String dialogName = "PromotionShareBookDialog";

    /** A tag to add to the particular dialog fragment */
    public static final String DIALOG_TAG = "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG";
    private static final String PROMOTION_KEY = "PROMOTION";

    /**
     * Replaced in onCreate by the copy parsed from the arguments, so the constructor's object is
     * used only to build that JSON.
     */
    private BookInfo2 promotionData;
    /**
     * Null when the fragment is built through the no-argument constructor. The shown methods use
     * getActivity() instead.
     */
    private final FragmentActivity activity;
    private View contentView;
    private FrameLayout container;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private ImageView coverImage;
    private SocialLoginListener callback;
    private ImageView closeButton;
    private Button shareButton;
    private Button cancelButton;
    private String tag;
    private boolean cancelable;

    /**
     * Used when Android recreates the fragment from saved state. The promotion then comes from the
     * arguments, and the listener, tag and cancelable flag keep their defaults.
     */
    public PromotionShareBookDialog() {
        this.activity = null;
    }

    /**
     * The promotion is also kept in the arguments, so a dialog made again from saved state shows
     * it; the listener is not kept.
     */
    public PromotionShareBookDialog(BookInfo2 promotionData, String callbackTag,
                                    FragmentActivity activity,
                                    SocialLoginListener listener, boolean cancelable) {
        this.promotionData = promotionData;
        this.activity = activity;
        this.tag = callbackTag;
        this.callback = listener;
        this.cancelable = cancelable;
        // Creates a new Bundle, which replaces any arguments set earlier.
        setArguments(new Bundle());
        getArguments().putString(PROMOTION_KEY, new Gson().toJson(promotionData));
    }

    /**
     * Applies a full-screen style unless the app config flag is set
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreate so that it applies to the dialog about to be
        // created.
        if (!AppConfig.isTablet) {
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        }
        super.onCreate(savedInstanceState);
        // Gson parses the JSON string back into a fresh BookInfo2.
        promotionData = new Gson().fromJson(getArguments().getString(PROMOTION_KEY), BookInfo2.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Request no title for this dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Apply the dialog animation
        getDialog().getWindow().getAttributes().windowAnimations = melnevex.lib.R.style.DialogAnimation;

        // Phones get a window that fills the screen; tablets keep the default dialog size.
        if (!AppConfig.isTablet) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The FrameLayout gets a fixed id so that the content has a known parent in the dialog.
        container = new FrameLayout(getActivity());
        container.setId(R.id.promotion_share_container);
        //Inflates the view that will be shown in dialog
        contentView = inflater.inflate(R.layout.dialog_promotion_share_book, null);

        // touching outside does not cancel the dialog
        getDialog().setCanceledOnTouchOutside(false);

        container.addView(contentView);

        // Views are bound and filled before the container is returned.
        setupViews();
        return container;
    }

    /**
     * Initializes and populate views
     */
    private void setupViews() {
        // findViews must run first, because fillContent and setClickListeners use the fields it
        // sets.
        findViews();
        fillContent();
        setClickListeners();
    }

    /**
     * Fills the views with the promotion data
     */
    private void fillContent() {
        // The title view is filled from getTitle and the cover image from getCoverUrl; the share
        // below quotes the same title.
        titleView.setText(promotionData.getTitle());
        // The subtitle and detail are set as given, with no null or empty checks.
        subtitleView.setText(promotionData.getSubTitle());
        descriptionView.setText(promotionData.getDetail());

        // The cover is loaded asynchronously into coverImage, and its height stays within the
        // limit set in findViews.
        ImageLoader.getInstance()
                .displayImage(promotionData.getCoverUrl(),
                              coverImage);
    }

    /**
     * Initializes and finds views
     */
    private void findViews() {
        titleView = (TextView) contentView.findViewById(R.id.txt_promotion_title);
        subtitleView = (TextView) contentView.findViewById(R.id.txt_promotion_subtitle);
        descriptionView = (TextView) contentView.findViewById(R.id.txt_promotion_detail);
        shareButton = (Button) contentView.findViewById(R.id.btn_promotion_share);
        cancelButton = (Button) contentView.findViewById(R.id.btn_promotion_cancel);
        coverImage = (ImageView) contentView.findViewById(R.id.img_promotion_cover);
        closeButton = (ImageView) contentView.findViewById(R.id.img_promotion_close);

        // Only while attached: the cover's maximum height becomes half of the value
        // ScreenUtils.convertToPixels returns for the screen height.
        if (getActivity() != null) {
            coverImage.setMaxHeight(ScreenUtils.convertToPixels(ScreenUtils.getScreenHeight(getActivity()), getActivity()) / 2);
        }
    }

    /**
     * Sets click listener onto buttons
     */
    private void setClickListeners() {
        closeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }

    /**
     * Shares the promotion link to Facebook
     */
    private void shareOnFacebook() {
        // The post text is the cover URL, then " - ", then the subtitle; for example, "u - s". The
        // title is passed as its own argument, and the share link is parsed as a Uri. All three
        // callbacks are empty, so the dialog stays open whatever the outcome.
        new FacebookShareHelper(getActivity(), 999)
                .share(promotionData.getCoverUrl() + " - " + promotionData.getSubTitle(),
                   null,
                   promotionData.getTitle(),
                   Uri.parse(promotionData.getShareLink()),
                   new FacebookCallback<Sharer.Result>() {
                       @Override
                       public void onSuccess(Sharer.Result result) {
                       }

                       @Override
                       public void onCancel() {
                       }

                       @Override
                       public void onError(FacebookException error) {
                       }
                   });
    }

    private void showPromotionDialog(boolean isFromFacebook, String tokenCode) {
        // Passes the listener given to the constructor, which is null after a rebuild from saved
        // state, and the promotion parsed in onCreate.
        SignInDialog signInDialog = new SignInDialog(getActivity(), callback, true);
        signInDialog.setCanceledOnTouchOutside(false);
        signInDialog.setLoginOptions(isFromFacebook, tokenCode, promotionData);
        signInDialog.show();
    }

    /**
     * Created when the fragment is constructed, but it reads the button fields only on a click,
     * after findViews has set them.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == shareButton.getId()) {
                shareOnFacebook();
            } else if (id == cancelButton.getId()) {
                // Cancel and close do the same thing: both dismiss through DialogUtils with the
                // same flag.
                DialogUtils.dismissFragment(PromotionShareBookDialog.this, true);
            } else if (id == closeButton.getId()) {
                DialogUtils.dismissFragment(PromotionShareBookDialog.this, true);
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
