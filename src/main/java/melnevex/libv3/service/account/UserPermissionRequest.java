/*
 * Loads the user's permissions with the current session token and applies them. It updates
 * AppConfig's update flag, posts PERMISSION_CHANGED when the response's flag differs from
 * AppConfig's, then writes the level, permissions, roles and permission object into the session
 * and saves the session JSON. Cached and fresh bodies run the same steps. On error the Callback is
 * told, a long toast shows, and an alert dialog with the message and an OK button appears.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

public class UserPermissionRequest {


    private ServiceListener<PermissionResponse> callback;
    private ServiceObserveManager helper = new ServiceObserveManager();
    private AuthorInfo userApi;
    private ApiClient provider;

    private UserPermissionRequest() {
    }

    public UserPermissionRequest configure(AuthorInfo userApi, ApiClient provider) {
        this.userApi = userApi;
        this.provider = provider;
        return this;
    }

    /**
     * The listener is told before the session is updated, so its onSuccess still sees the old
     * permission values.
     */
    public UserPermissionRequest requestUserPermission(final Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getPermissions(authorInfo, new ApiCallback<PermissionResponse>() {
            @Override
            public void onCachingBody(PermissionResponse response) {
                listener.onSuccess(response);
                // This reads the session's stored permission before setPermission below replaces
                // it, so the flag set here comes from the previous permission object, which must
                // be non-null.
                AppConfig.getInstance().setHasUpdate(UserSession2.getInstance().getSession().getSession().getPermission().hasUpdate());
                // For example, if hasUpdateFlag reports false and the response says true,
                // PERMISSION_CHANGED is posted; when both agree, no event is sent.
                if (response.getData().hasUpdate() != AppConfig.getInstance().hasUpdateFlag()) {
                    AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PERMISSION_CHANGED, null));
                }
                // authorInfo is the token object captured when the request started, so the level
                // goes on that object even if the session token was swapped meanwhile.
                authorInfo.setPermissionLevel(response.getData().getPermissionLevel());
                UserSession2.getInstance().getSession().getSession().setPermissions(response.getData().getPermissions());
                UserSession2.getInstance().getSession().getSession().setRoles(response.getData().getRoles());
                UserSession2.getInstance().getSession().getSession().setPermission(response.getData());
                // The session is saved after all the setters, so the stored JSON includes the new
                // permission fields; this save uses the context passed in.
                String token = UserSession2.getInstance().getSession().getSession().toJson().toString();
                SharedPreferenceUtils.saveObToken(context, token);
            }

            @Override
            public void onComplete(PermissionResponse response) {
                listener.onSuccess(response);
                AppConfig.getInstance().setHasUpdate(UserSession2.getInstance().getSession().getSession().getPermission().hasUpdate());
                if (response.getData().hasUpdate() != AppConfig.getInstance().hasUpdateFlag()) {
                    AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PERMISSION_CHANGED, null));
                }
                authorInfo.setPermissionLevel(response.getData().getPermissionLevel());
                UserSession2.getInstance().getSession().getSession().setPermissions(response.getData().getPermissions());
                UserSession2.getInstance().getSession().getSession().setRoles(response.getData().getRoles());
                UserSession2.getInstance().getSession().getSession().setPermission(response.getData());
                String token = UserSession2.getInstance().getSession().getSession().toJson().toString();
                SharedPreferenceUtils.saveObToken(context, token);
            }

            @Override
            public void onError(ApiError error) {
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "requestUserPermissionInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
                // The dialog is built on the passed context, which must be able to show windows,
                // such as an Activity with an AppCompat theme.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(AppResources.StringIds.permission_error_title);
                dialog.setMessage(error.getMessage());
                // The only button is OK, and it just dismisses the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
        return this;
    }

    public static UserPermissionRequest newInstance() {
        return new UserPermissionRequest();
    }

    public UserPermissionRequest setCallback(ServiceListener<PermissionResponse> callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onSuccess(PermissionResponse response);

        void onError(ApiError error);
    }

}
