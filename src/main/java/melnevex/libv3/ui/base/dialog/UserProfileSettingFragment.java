/*
 * Builds the profile edit screen from the session's profile detail and sends name changes to the
 * account service on a background job, with a progress dialog shown meanwhile. The session object
 * is the shared state: it is read when the view is created, read again at save time, and written
 * only after the service reports success. A picture URL left in the static pendingValue is picked
 * up every time the fragment starts, so a picture can arrive while this screen is not showing.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.example.readerapp.R;

import listener.ProfileUpdateListener;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.accountapi.ProfileUpdater;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.mylibrary.CircleTransform;
import melnevex.libv3.AppResources;

/**
 * Profile editing inside the user profile dialog: the user's picture and email, the first and
 * last name, which are saved to the account service, and the way to the password change. Name
 * and picture changes are reported to the listener so the profile header follows them.
 */
public class UserProfileSettingFragment extends Fragment {

    /**
     * Profile picture URL waiting to be shown, set when a Facebook sign-in brought a picture. The
     * next setting screen takes it over and clears it.
     */
    public static String pendingValue;

    /**
     * Same name as in UserProfileMenuFragment, so the password screen pushed from here joins the
     * same back stack as the menu's screens.
     */
    private static final String BACK_STACK_NAME = "USER_PROFILE_DIALOG_FRAGMENT_TAG";

    /**
     * Kept for Glide, toasts and the progress dialog, because these run in callbacks after the
     * save starts.
     */
    private final Activity activity;
    private final ProfileUpdateListener listener;

    private ImageView avatarImage;
    private EditText firstNameInput;
    private EditText lastNameInput;
    /**
     * Created on the first save and reused by later saves.
     */
    private TimedMessageDialog progressDialog;

    public UserProfileSettingFragment(Activity activity, ProfileUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_setting, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.profile_setting_avatar);
        firstNameInput = (EditText) rootView.findViewById(R.id.profile_setting_first_name);
        lastNameInput = (EditText) rootView.findViewById(R.id.profile_setting_last_name);

        // With no profile detail the fields stay empty and the avatar keeps the layout's own
        // image.
        ProfileDetailInfo profile = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        if (profile != null) {
            firstNameInput.setText(profile.getFirstName());
            lastNameInput.setText(profile.getLastName());
            ((TextView) rootView.findViewById(R.id.profile_setting_email)).setText(profile.getEmailAddress());
            loadAvatar(profile.getProfileImageUrl());
        }

        rootView.findViewById(R.id.profile_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        rootView.findViewById(R.id.profile_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        rootView.findViewById(R.id.profile_setting_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPasswordChange();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the password screen, so a picture set while
        // away is shown then.
        applyPendingImage();
    }

    /**
     * The pending picture becomes the profile picture and is handed to the listener once.
     */
    private void applyPendingImage() {
        if (TextUtils.isEmpty(pendingValue)) {
            return;
        }
        // The static is cleared before it is used, so another start does not apply or report the
        // same URL again.
        String imageUrl = pendingValue;
        pendingValue = null;
        ProfileDetailInfo profile = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        if (profile != null) {
            profile.setProfileImageUrl(imageUrl);
        }
        loadAvatar(imageUrl);
        if (listener != null) {
            listener.onProfileImageChanged(imageUrl);
        }
    }

    /**
     * An empty URL shows the default image right away, and a real URL shows it as a placeholder
     * until Glide has loaded the circle-cropped picture.
     */
    private void loadAvatar(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            avatarImage.setImageResource(R.drawable.default_profile_image);
            return;
        }
        Glide.with(activity)
                .load(imageUrl)
                .transform(new CircleTransform(activity))
                .placeholder(R.drawable.default_profile_image)
                .into(avatarImage);
    }

    /**
     * Both names are required. The other profile fields are sent as they are, so the update only
     * changes the name; the session keeps the new name once the service accepts it.
     */
    private void saveName() {
        // Trimming means a name of only spaces counts as empty and is rejected by the check below.
        final String firstName = firstNameInput.getText().toString().trim();
        final String lastName = lastNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Toast.makeText(activity, R.string.profile_setting_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read on the main thread and used in both the job and its result. If it is null, the call
        // on it throws inside the try, and the save ends with the failure toast.
        final ProfileDetailInfo profile = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(activity);
        }
        progressDialog.show(false, activity.getString(AppResources.StringIds.loading));

        new AsyncJob.AsyncJobBuilder<ActionResult>()
                .doInBackground(new AsyncJob.AsyncAction<ActionResult>() {
                    @Override
                    public ActionResult doAsync() {
                        try {
                            // The path is the account service base followed by "melnevex/", the
                            // numeric id and "/profile". For id 42 it ends in
                            // "melnevex/42/profile".
                            String url = ServiceUrls.getUrlAccountService() + "melnevex/"
                                    + UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId() + "/profile";
                            return new ProfileUpdater(url, firstName, lastName, profile.getGender(),
                                    profile.getDateOfBirth(), profile.getMobilePhoneNumber()).fetchProfile();
                        } catch (Exception e) {
                            // Any failure, whether the network or a missing token or profile,
                            // becomes a null result, which the finish step treats as a failed
                            // save.
                            return null;
                        }
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<ActionResult>() {
                    @Override
                    public void onResult(ActionResult result) {
                        // The dialog is hidden before the branch, so it closes on success and
                        // failure alike.
                        progressDialog.hide();
                        // Success needs all three: a result, its data, and the data's success
                        // flag.
                        if (result != null && result.getData() != null && result.getData().isSuccess()) {
                            // The session takes the new names only here, so a failed save leaves
                            // the old names in place, although the edited text stays in the
                            // fields.
                            profile.setFirstName(firstName);
                            profile.setLastName(lastName);
                            if (listener != null) {
                                listener.onProfileNameChanged();
                            }
                            Toast.makeText(activity, R.string.profile_setting_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.profile_setting_save_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create()
                .start();
    }

    /**
     * The password screen takes this screen's place; its close pops back to the profile.
     */
    private void openPasswordChange() {
        // Replaces this screen in its parent container the same way the menu opens its entries, so
        // Back on the password screen returns to this profile.
        View container = (View) getView().getParent();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(container.getId(), new ChangePasswordFragment());
        transaction.addToBackStack(BACK_STACK_NAME);
        transaction.commit();
    }
}
