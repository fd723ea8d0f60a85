/*
 * Shows the report the user entered in the hosting activity and sends it when the report row is
 * tapped. onCreateView inflates the layout and then calls bindViews, populateViews and
 * onDataLoaded in that order. populateViews fills the summary from the HelpShiftActivity that
 * onAttach stores and onDetach clears. Tapping the report row shows the loading dialog built in
 * onCreate and calls the report API with that activity. A cached or completed response opens a
 * ReportResultDialog with this fragment's media list and the returned result, while an error only
 * hides the loader.
 */
package melnevex.libv3.helpshift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import dialog.LoadingDialog;
import helpshiftmodel.ReportResponse;
import app.helpshift.HelpShiftDeviceInfo;
import mediapicker.MediaFileListener;
import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;

public class SupportReportFragment extends BaseSupportFragment implements MediaFileListener {

    /**
     * Read and written only through getReportTitle and setReportTitle; populateViews takes the
     * shown title from the activity instead.
     */
    private String reportTitle;

    /**
     * Starts empty, so bindViews always has a non-null list to give the preview. bindViews passes
     * whatever list is held at that moment, and setMediaList only swaps the reference. A list set
     * after the view exists therefore still reaches the result dialog but is not passed to the
     * preview again.
     */
    private ArrayList<MediaPreviewModel> mediaList = new ArrayList<>();

    private View rootView;
    private Toolbar toolbar;

    private TextView titleView;
    private CircleImageView avatarView;
    private LinearLayout reportButton;

    private TextView bodyView;
    private TextView subtitleView;
    private TextView dateView;
    private MediaPreviewView mediaPreview;

    /**
     * Set in onAttach only when the host is a HelpShiftActivity, and cleared in onDetach.
     * populateViews and the report request both dereference it, so they rely on the fragment being
     * hosted by that activity.
     */
    private HelpShiftActivity helpShiftActivity;
    /**
     * Created once in onCreate, which runs before onCreateView, so it exists by the time the
     * report row can be tapped.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void populateViews() {
        // The profile can be null; the avatar check below handles that case.
        ProfileDetailInfo mUser = UserSession2.getInstance().getSession().getSession().getProfileDetail();

        // The profile image is used only when the session is registered and the URL is non-null
        // and non-empty. Otherwise, for example for an unregistered session or an empty URL, the
        // bundled default avatar is loaded.
        if (UserSession2.getInstance().getSession().isRegistered() && mUser != null && mUser.getProfileImageUrl() != null && !mUser.getProfileImageUrl().isEmpty())
            Glide.with(getContext()).load(mUser.getProfileImageUrl()).into(avatarView);
        else Glide.with(getContext()).load(R.drawable.ic_default_avatar).into(avatarView);

        titleView.setText(helpShiftActivity.getTitleText());
        subtitleView.setText(getActivity().getResources().getString(R.string.email_label) + ": " + helpShiftActivity.getEmailText());
        bodyView.setText(helpShiftActivity.getDetailInput().getText());
        // dateView is bound to tv_name and shows the name text, not a date.
        dateView.setText(helpShiftActivity.getNameText());

        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request starts; onCachingBody, onComplete and onError each
                // dismiss it.
                getLoadingDialogFrom(SupportReportFragment.this).show();
                // The static accessors let the anonymous callback reach this fragment's private
                // fields. The request is built from the stored activity, which must still be
                // attached at the time of the tap.
                NewObService.Companion.getInstance().getHelpShiftAPI().requestReport(getActivityFrom(SupportReportFragment.this), new ApiCallback<ReportResponse>() {
                    @Override
                    public void onCachingBody(ReportResponse response) {
                        getLoadingDialogFrom(SupportReportFragment.this).dismiss();

                        ReportResultDialog reportResultDialog = new ReportResultDialog();
                        reportResultDialog.setMediaList(getMediaListFrom(SupportReportFragment.this));
                        reportResultDialog.setReportResult(response.getData().getReportResult());
                        // Shown through the child fragment manager, so the result dialog is tied
                        // to this fragment's lifecycle.
                        reportResultDialog.show(getChildFragmentManager(), ReportResultDialog.class.getName());
                    }

                    @Override
                    public void onTokenExpired(@NotNull String code) {

                    }

                    @Override
                    public void onComplete(ReportResponse response) {
                        getLoadingDialogFrom(SupportReportFragment.this).dismiss();
                        ReportResultDialog reportResultDialog = new ReportResultDialog();
                        reportResultDialog.setMediaList(getMediaListFrom(SupportReportFragment.this));
                        reportResultDialog.setReportResult(response.getData().getReportResult());
                        reportResultDialog.show(getChildFragmentManager(), ReportResultDialog.class.getName());
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        getLoadingDialogFrom(SupportReportFragment.this).dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void bindViews() {
        // These views must be found before populateViews runs, because it uses every one of them
        // directly.
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.tv_title);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        reportButton = rootView.findViewById(R.id.layout_report);

        bodyView = rootView.findViewById(R.id.tv_detail);
        subtitleView = rootView.findViewById(R.id.tv_email);
        dateView = rootView.findViewById(R.id.tv_name);
        mediaPreview = rootView.findViewById(R.id.media_preview);

        mediaPreview.setInfo(mediaList);
        mediaPreview.setMode(2);
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof guard means another kind of host raises no ClassCastException;
        // helpShiftActivity simply stays null.
        if (context instanceof HelpShiftActivity) {
            helpShiftActivity = (HelpShiftActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity()).create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_support_report, container, false);

        // bindViews must run before populateViews, because populateViews reads the bound views.
        bindViews();
        populateViews();
        onDataLoaded();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that the fragment keeps no reference to the activity after detaching.
        helpShiftActivity = null;
    }

    /**
     * Appends /support/app/, StorageUtil.folderName and /report to the base report URL. For
     * example, base B and folder F give B/support/app/F/report. The resulting model wraps that URL
     * together with the attached activity.
     */
    public ModelBase<ReportResponse> createReportRequest() {
        String url = (ServiceUrls.getReportProblemServiceUrl().concat("/support/app/") + StorageUtil.folderName).concat("/report");
        return new HelpShiftDeviceInfo(url, helpShiftActivity);
    }

    @Override
    public void onFileSelected(File file) {

    }

    @Override
    public void onFileCaptured(File file) {

    }

    @Override
    public void onSelectionCancelled() {

    }

    @Override
    public void onSelectionFailed() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Package-level static accessors that read private fields through an explicit instance, for
     * use inside the anonymous callbacks.
     */
    static LoadingDialog getLoadingDialogFrom(SupportReportFragment fragment) {
        return fragment.loadingDialog;
    }

    static HelpShiftActivity getActivityFrom(SupportReportFragment fragment) {
        return fragment.helpShiftActivity;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public ArrayList<MediaPreviewModel> getMediaList() {
        return mediaList;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public void setMediaList(ArrayList<MediaPreviewModel> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Returns the same list object the fragment holds, typed as a raw ArrayList.
     */
    static ArrayList getMediaListFrom(SupportReportFragment fragment) {
        return fragment.mediaList;
    }

}
