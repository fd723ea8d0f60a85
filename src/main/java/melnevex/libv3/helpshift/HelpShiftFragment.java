/*
 * Dialog fragment that shows a support conversation view inside HelpShiftActivity; it must be
 * attached to that activity because onCreateView casts its host. onCreateView inflates the layout,
 * then calls bindViews, populateViews and onDataLoaded in that order. populateViews reads the
 * views that bindViews looks up, so the order cannot change. The HTML content and media items must
 * be set before the view is created, since they are read only during that call.
 */
package melnevex.libv3.helpshift;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.libv3.R;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;

public class HelpShiftFragment extends BaseSupportFragment {


    private String htmlContent;
    /**
     * Starts as an empty list, so bindViews has a list to hand to the preview even if
     * setMediaItems is never called.
     */
    private ArrayList<MediaPreviewModel> mediaItems = new ArrayList<>();

    private CircleImageView profileImage;
    private CircleImageView coverImage;

    private TextView nameText, idText;

    private TextView summaryText;
    private TextView dateText;
    private TextView contentText;
    private MediaPreviewView mediaPreview;
    private ScrollView scrollView;
    private Toolbar toolbar;

    private View rootView;
    /**
     * Host activity, cast in onCreateView; the text fields below are filled from it.
     */
    private HelpShiftActivity activity;

    @Override
    protected void populateViews() {

        // The profile image URL is used only for a registered user whose URL is non-empty; in
        // every other case the default picture is shown.
        ProfileDetailInfo profile = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        if(UserSession2.getInstance().getSession().isRegistered() == true && profile != null && profile.getProfileImageUrl() != null && !profile.getProfileImageUrl().isEmpty()) {
            Glide.with(getContext()).load(profile.getProfileImageUrl()).into(profileImage);
        }
        else {
            Glide.with(getContext()).load(R.drawable.default_profile).into(profileImage);
        }
        // The cover image always shows the default picture.
        Glide.with(getContext()).load(R.drawable.default_profile).into(coverImage);
        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpShiftFragment.this.getActivity().finish();
            }
        });

        nameText.setText(activity.getTitleText());
        idText.setText(getActivity().getResources().getString(R.string.label_email) + ": " + activity.getEmailText());
        summaryText.setText(activity.getDetailInput().getText());
        dateText.setText(activity.getNameText());
        // The stored string is parsed as HTML, so its markup shows as formatting rather than as
        // text.
        contentText.setText(Html.fromHtml(htmlContent));

        // Delayed by 100 ms so the scroll happens after the new text has been laid out and the
        // bottom of the content is reachable.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);

    }

    @Override
    protected void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mediaPreview = (MediaPreviewView) rootView.findViewById(R.id.view_media_preview);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        nameText = (TextView) rootView.findViewById(R.id.text_name);
        idText = (TextView) rootView.findViewById(R.id.text_id);
        profileImage = (CircleImageView) rootView.findViewById(R.id.image_profile);
        coverImage = (CircleImageView) rootView.findViewById(R.id.image_cover);
        summaryText = (TextView) rootView.findViewById(R.id.text_summary);
        dateText = (TextView) rootView.findViewById(R.id.text_date);
        contentText = (TextView) rootView.findViewById(R.id.text_content);
        // The preview gets the list held at this moment; replacing the field with setMediaItems
        // afterwards does not reach the view.
        mediaPreview.setInfo(mediaItems);
        mediaPreview.setMode(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.helpshift_view_content_main, container, false);
        activity = (HelpShiftActivity) getActivity();
        bindViews();
        populateViews();
        onDataLoaded();
        return rootView;
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected void onBackKeyPressed() {
        getActivity().finish();
    }

    public String getContent() {
        return htmlContent;
    }

    /**
     * Whatever the parameter name, the value is the HTML shown in the content text.
     */
    public void setContent(String url) {
        this.htmlContent = url;
    }

    public void setMediaItems(ArrayList<MediaPreviewModel> mediaItems) {
        this.mediaItems = mediaItems;
    }
}
