/*
 * Lets a user rate an item with stars, post a text comment, and optionally share the item to
 * Facebook. newInstance puts the content type into the arguments and keeps the item and a result
 * callback on the instance. onViewCreated binds the views and then attaches the listeners. A
 * change on the rating bar submits a review with that star count, and the send button submits the
 * comment text. Both return early without a network connection and send an unregistered user to
 * login. Each success handler calls the callback passed to newInstance.
 */
package melnevex.libv3.ui.v4.detail.ui.common.review.rating;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.arasthel.asyncjob.AsyncJob;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;
import ratingdata.ReviewRatingData;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.LibraryUtils;
import share.FacebookShareHelper;

public class ReviewRatingFragment extends Fragment {

    private static final String KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    private EditText commentInput;
    private SwitchCompat shareSwitch;
    private AppCompatRatingBar ratingBar;
    private RelativeLayout submitButton;
    private ProgressBar progressBar;
    private TextView resultView;
    private SignInDialog signInDialog;
    /**
     * item and callback are set only by newInstance and are not saved in the bundle, so in an
     * instance the framework recreates both are null.
     */
    private ReviewRatingData item;
    private AsyncJob.AsyncResultAction<Void> callback;

    /**
     * The spinner stays visible and the result view hidden until a callback calls showContent. No
     * callback does this on a path that skips showContent.
     */
    private void submitChat( String chatText) {
        progressBar.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        // Comments always use the issue code, while submitReview picks issue code or head code
        // based on the content type.
        String headCode = getItem().getIssueCode();

        // Each step of this chain has to return a session with a token. The submit button calls
        // this method only after checking isRegistered.
        String atKey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();

        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestObSubmitChat(getContentType().getIntValue(), headCode, atKey, chatText, "", new ApiCallback<Object>() {
                    @Override
                    public void onCachingBody(Object response) {
                        // Follows the same steps as onComplete: restore the views, notify the
                        // caller, then clear the input so the sent comment is not left in the
                        // field.
                        showContent();
                        getCallback().onResult(null);
                        commentInput.setText("");
                    }

                    @Override
                    public void onComplete(Object response) {
                        showContent();
                        getCallback().onResult(null);
                        commentInput.setText("");
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        // Any error is handled by opening the sign-in screen. The spinner shown at
                        // the start of this method is hidden first.
                        showContent();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {
                        // An expired token only restores the views. The input text is kept and the
                        // caller is not notified.
                        showContent();
                    }
                });

    }

    /**
     * The star count is sent with both text fields empty. For example, BOOK, DISNEYBOOK and NOVEL
     * send the issue code, while MAGAZINE or NEWSPAPER send the head code.
     */
    private void submitReview(int rating) {
        String headCode = (getContentType() == ContentType.BOOK || getContentType() == ContentType.DISNEYBOOK || getContentType() == ContentType.NOVEL)
                ? getItem().getIssueCode()
                : getItem().getHeadCode();
        String atKey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestObSubmitReview(getContentType().getIntValue(), headCode, atKey, "", rating, "", new ApiCallback<Object>() {
                    @Override
                    public void onCachingBody(Object response) {
                        getCallback().onResult(null);
                        // The success message is a fixed English string rather than a string
                        // resource.
                        DialogUtils.showToast(getActivity(), "Review Success", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete(Object response) {
                        getCallback().onResult(null);
                        DialogUtils.showToast(getActivity(), "Review Success", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {
                        // Not implement
                    }
                });
    }

    /**
     * Defaults to BOOK when there are no arguments or the key is missing.
     */
    private ContentType getContentType() {
        if (getArguments() != null) {
            return ContentType.parseType(getArguments().getInt(KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
        }
        return ContentType.BOOK;
    }

    /**
     * Needs an attached activity for the system service and uses commentInput's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    private void setupListeners() {
        ratingBar.setEnabled(true);
        ratingBar.setClickable(true);
        // A step size of 1 keeps the rating a whole number, so the cast to int in the listener
        // loses nothing. For example, 4.0 becomes 4.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (!LibraryUtils.checkInternetConnection(getActivity())) {
                    return;
                }
                ratingBar.setRating(v);
                // An unregistered user gets a toast and the login prompt. Only a registered user's
                // rating is sent.
                if(!UserSession2.getInstance().getSession().isRegistered()) {
                    showError();
                }
                else {
                    submitReview((int) v);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LibraryUtils.checkInternetConnection(getActivity())) {
                    return;
                }
                // The text is not trimmed, so a comment made only of spaces is not empty here and
                // is sent.
                String chatText = commentInput.getText().toString();

                // The login check comes before the empty check, so an unregistered user with an
                // empty comment is sent to login instead of seeing the empty-comment dialog.
                if(!UserSession2.getInstance().getSession().isRegistered()) {
                  SettingHolder.getInstance().getTabHost().onLoginRequired();
                }
                else if (chatText.isEmpty()) {
                  showErrorDialog();
                }
                else {
                    hideKeyboard();
                    submitChat(chatText);
                    // The share dialog opens right after submitChat starts the request, without
                    // waiting for its result.
                    if (shareSwitch.isChecked()) {
                    Resources resources = getActivity().getResources();
                        DialogHelper.showAlertDialog(getActivity(), true, resources.getString(R.string.lib_backissue_share_msg), resources.getString(R.string.share_message), resources.getString(R.string.lib_popular_book_share), resources.getString(R.string.lib_cancel), true, true, new DialogHelper.OnPositiveListener() {
                            @Override
                            public void onClick() {
                                String fbImage = getItem().getImageUrl();
                                String contentLink = getItem().getContentLink();
                                String title = getItem().getTitle();
                                String
                                    fbDescription =
                                    getItem().getDescription(v.getContext());

                                // For magazines and newspapers the item's own description is
                                // replaced by a sentence built from two string resources placed
                                // around the title.
                                if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
                                    fbDescription = getActivity().getString(R.string.lib_share_dialog_content_1)
                                            + " "
                                            + title
                                            + " "
                                            + getActivity().getString(R.string.lib_share_dialog_content_2)
                                            + "Bookvale";
                                }
                                FacebookShareHelper
                                        shareHelper =
                                        new FacebookShareHelper(getActivity(), getContentType().getIntValue());
                                // The image URL is passed through Uri.parse. The share result
                                // callbacks take no action.
                                shareHelper.share(title, fbDescription, contentLink, Uri.parse(fbImage), new FacebookCallback<Sharer.Result>() {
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

                        }, new DialogHelper.OnNegativeListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    }
                }
            }
        });
    }

    private void bindViews(View v) {
        commentInput = (EditText) v.findViewById(R.id.pd_review_input);
        shareSwitch = (SwitchCompat) v.findViewById(R.id.sw_share_check);
        ratingBar = v.findViewById(R.id.pd_review_rating);
        submitButton = v.findViewById(R.id.bt_group_send);
        resultView = v.findViewById(R.id.pd_review_result_view);
        progressBar = v.findViewById(R.id.pd_review_progressbar);
    }

  /**
   * Shows the sign-in toast first and then asks the tab host to start login.
   */
  private void showError() {
      Toast.makeText(getContext(),getContext().getResources().getString(R.string.sign_toast_msg),Toast.LENGTH_SHORT).show();
      SettingHolder.getInstance().getTabHost().onLoginRequired();
  }

    /**
     * callback must be non-null, because the success handlers call it without a null check.
     */
    public static ReviewRatingFragment newInstance(@NonNull ContentType type, ReviewRatingData item, @NonNull AsyncJob.AsyncResultAction<Void> callback) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONTENT_TYPE, type.getIntValue());
        ReviewRatingFragment fragment = new ReviewRatingFragment();
        fragment.setCallback(callback);
        fragment.setItem(item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reverses what submitChat does when it starts: hides the spinner and shows the result view
     * again.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
    }

    private void showErrorDialog() {
        // Shown when the send button is pressed with an empty comment; its only button closes it.
        new AlertDialog.Builder(getActivity()).setMessage(getContext().getResources().getString(R.string.detail_chat_alert)).setPositiveButton(getContext().getResources().getString(melnevex.lib.R.string.lib_string_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // bindViews must run before setupListeners, because the listeners are attached to the
        // views it finds.
        bindViews(v);
        setupListeners();
    }

    public ReviewRatingData getItem() {
        return item;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public AsyncJob.AsyncResultAction<Void> getCallback() {
        return callback;
    }

    public void setItem(ReviewRatingData item) {
        this.item = item;
    }

    public void setCallback(AsyncJob.AsyncResultAction<Void> callback) {
        this.callback = callback;
    }
}
