/*
 * Shows a change-password form whose Save button checks three text fields and, when they pass,
 * sends the current and new password with the session token to the user service. The close button
 * pops the fragment off the back stack and hides the keyboard. onStart binds the views and
 * attaches one shared click listener, so the rootView inflated in onCreateView must exist before
 * any click. A progress dialog covers the request and every callback hides it. A reported success
 * shows a toast and closes the screen; a failure shows a toast and leaves the form open.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.AppUtilities;

public class ChangePasswordFragment extends Fragment
{
    
    private String logTag = " UserProfileSettingPasswordFragment :";
    private View rootView;
    private ProfileDetailInfo userProfile;
    private ImageView closeButton;
    private TextView saveButton;
    private SessionHolder<MelnevexMeService> userSession;
    
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TimedMessageDialog progressDialog;
    
    /**
     * Both error texts are HTML so that Html.fromHtml can colour them red when they are set as
     * EditText errors.
     */
    private String requiredFieldMessage = "<font color='red'>This field is required</font>";
    private String passwordMismatchMessage = "<font color='red'>New password don't match. Please try again</font>";
    
    /**
     * One listener serves both buttons and tells them apart by view id, so the two ids in the
     * layout must differ.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final int id = v.getId();
            
            if(id == closeButton.getId())
            {
                closeDialog();
            }
            else if (id == saveButton.getId())
            {
                submitPasswordChange();
            }
        }
    };
    
    private void closeDialog()
    {
        // Pops every back-stack entry down to and including the one recorded under this name. The
        // fragment must have been added with that back-stack name, or the pop does not close it.
        getFragmentManager().popBackStack("USER_PROFILE_DIALOG_FRAGMENT_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // popBackStack is asynchronous, so the view is still attached when hideKeyboard reads its
        // window token through getView().
        hideKeyboard();
    }
    
    private void changePassword(String currentPassword, String newPassword)
    {
        // A new progress dialog is made for each request and kept in the field so the callbacks
        // below can hide it.
        progressDialog = new TimedMessageDialog(getActivity());
        progressDialog.show(false,
                AppUtilities.getString(getActivity(), AppResources.StringIds.progress_message));
        
        // The token object passed to the service comes from the current session singleton, not
        // from this fragment's state.
        AuthorInfo authorInfo = melnevex.lib.ookbeeme.service.UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient apiClient = ApiClient.Instance.getInstance();
        apiClient.getUserService().changePassword(authorInfo, currentPassword, newPassword, new ApiCallback<ActionResult>()
        {

            // A cached body is handled exactly like a completed response: success closes the
            // screen, otherwise a retry message is shown.
            @Override
            public void onCachingBody(ActionResult actionResult) {
                progressDialog.hide();
                if (actionResult.getData().isSuccess()) {
                    Toast.makeText(getActivity(), "Successfully change password.", Toast.LENGTH_LONG).show();
                    closeDialog();
                } else {
                    Toast.makeText(getActivity(), "Fail to change password. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            // An expired token is only reported as a failure; no retry or re-login happens here.
            @Override
            public void onTokenExpired(String s)
            {
                progressDialog.hide();
                Toast.makeText(getActivity(), "Fail to change password. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(ActionResult actionResult)
            {
                progressDialog.hide();
                if (actionResult.getData().isSuccess()) {
                    Toast.makeText(getActivity(), "Successfully change password.", Toast.LENGTH_LONG).show();
                    closeDialog();
                } else {
                    Toast.makeText(getActivity(), "Fail to change password. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            // A null error hides the progress dialog without showing the user any message.
            @Override
            public void onError(ApiError apiError)
            {
                progressDialog.hide();
                if(apiError != null)
                {
                    apiError.getErrorMessage();
                    Toast.makeText(getActivity(), apiError.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so coming back to this fragment keeps the text
        // already typed.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_change_password, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Views are looked up and listeners attached on every start; repeated starts just reassign
        // the same references.
        bindViews();
        attachListeners();
    }
    
    private void attachListeners()
    {
        closeButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        
        
    }
    
    private void bindViews()
    {
        closeButton   = rootView.findViewById(AppResources.ViewIds.close_button);
        saveButton    = rootView.findViewById(AppResources.ViewIds.save_button);
    
        oldPasswordInput = rootView.findViewById(AppResources.ViewIds.old_password_input);
        newPasswordInput = rootView.findViewById(AppResources.ViewIds.new_password_input);
        confirmPasswordInput =  rootView.findViewById(AppResources.ViewIds.confirm_password_input);
        
        
        userProfile = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        
    }
    
    /**
     * Client-side validation before submit the change password request to server
     */
    public void submitPasswordChange()
    {
        // Each failing check overwrites focusView, so the cursor lands on the last failing field.
        // For example, empty old and confirm fields put focus on the confirm field.
        String currentPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
    
        
        // Earlier errors are cleared first, so a field fixed since the last attempt loses its
        // message.
        oldPasswordInput.setError(null);
        newPasswordInput.setError(null);
        confirmPasswordInput.setError(null);
        boolean mustFocus = false;
        
        View focusView = null;
        if (TextUtils.isEmpty(currentPassword)) {
            oldPasswordInput.setError(Html.fromHtml(requiredFieldMessage));
            focusView = oldPasswordInput;
            mustFocus = true;
        }
        
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordInput.setError(Html.fromHtml(requiredFieldMessage));
            focusView = newPasswordInput;
            mustFocus = true;
        }
        
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordInput.setError(Html.fromHtml(requiredFieldMessage));
            focusView = confirmPasswordInput;
            mustFocus = true;
        }
    
        // This check also runs when fields are empty and then replaces the required message. For
        // example, new "abc" with confirm "" shows the mismatch text on both the new and confirm
        // fields.
        if (!confirmPassword.equals(newPassword)) {
            confirmPasswordInput.setError(Html.fromHtml(passwordMismatchMessage));
            newPasswordInput.setError(Html.fromHtml(passwordMismatchMessage));
            focusView = confirmPasswordInput;
            mustFocus = true;
        }
        
        // mustFocus is true exactly when some check set focusView, so the request is sent only
        // when every check passed.
        if (mustFocus) {
            focusView.requestFocus();
        } else {
            changePassword(currentPassword, newPassword);
        }
    }
    
}
