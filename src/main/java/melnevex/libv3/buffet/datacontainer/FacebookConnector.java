/*
 * Runs a Facebook login and turns it into a signed-in session with a claimed trial offer. The
 * constructor registers a LoginManager callback on its own CallbackManager, and the host has to
 * route activity results into getCallbackManager() for that callback to fire. A successful login
 * first fetches the user's Graph "me" fields and stores the email, then onLoginResult picks a path
 * from the state of the UserSession2 singleton. The paths are a full token sign-in (loginWithToken
 * → startTrial → finishFacebookLogin), linking to the current account (connectAccount), or a
 * direct claim. All three paths end in redeemFacebookTrial, which reports the outcome to the
 * ConnectListener.
 */
package melnevex.libv3.buffet.datacontainer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.util.Collections;

import config.AppConfig;
import logging.Logger;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import claim.ClaimInfo;
import claim.ClaimResult;
import corporate.CorporateInfo;
import settings.SettingsResult;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.ScreenTracker;
import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.new_service.FacebookRequestType;
import melnevex.lib.ookbeeme.service.Callback;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.accountapi.AccountIdsResponse;
import melnevex.lib.ookbeeme.service.accountapi.GlobalTesterResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ContentResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.property.Brand;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.buffet.utils.SharedPrefs;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.service.baseservice.ServiceObserveManager;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.dialog.UserProfileSettingFragment;
import melnevex.libv3.utilities.AppUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the Facebook sign-in flow: runs the Facebook login, then either signs in with the
 * Facebook token, links Facebook to an existing Melnevex account, or claims the trial offer, and
 * reports the final outcome through ConnectListener. Subclasses supply the host view and analytics
 * tracker.
 */
public abstract class FacebookConnector {
    /**
     * Sent with isPremium set to true, and only after the user taps OK on the trial-redeemed
     * dialog in redeemFacebookTrial.
     */
    public static final int STATUS_OK = 701;
    /**
     * Sent on failure paths such as a cancelled Facebook login, a failed sign-in step or a failed
     * claim. Every call here pairs it with isPremium set to false.
     */
    public static final int STATUS_FAILED = 359;
    /**
     * Created once in the constructor and given to LoginManager, so the host must pass this same
     * instance its activity results.
     */
    private CallbackManager callbackManager;
    /**
     * May be null. notifyListener checks for that, so a connector without a listener still runs
     * the flow silently.
     */
    private ConnectListener listener;
    /**
     * Given only to the "logging in" dialog in loginWithToken. Cancelling that dialog runs no code
     * here, so nothing stops the requests already sent.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }
    };


    /**
     * Used for dialogs, toasts, preferences and the files directory. getResources may replace a
     * null value with the activity held by AppConfig.
     */
    private Activity activity;

    /**
     * Receives the final outcome of one connect attempt. isPremium is true only together with
     * STATUS_OK.
     */
    public interface ConnectListener {
        void onStateChanged(boolean isPremium, int status);
    }

    /**
     * Written by the Graph "me" callback before onLoginResult runs, and read by
     * finishFacebookLogin to set the session user name. It keeps its value between logins on the
     * same connector.
     */
    private String email;

    /**
     * Loads the account and the profile in the sign-in chain of loginWithToken.
     */
    private ServiceObserveManager service;

    /**
     * Registers the login callback during construction, so a connector is ready as soon as it
     * exists. There is no matching unregister here.
     */
    public FacebookConnector(Activity activity, ServiceObserveManager service, ConnectListener listener) {
        this.activity = activity;
        // Must be created before registerLoginCallback, because that method reads it through
        // getCallbackManager().
        callbackManager = CallbackManager.Factory.create();
        this.service = service;
        this.listener = listener;
        registerLoginCallback();
    }

    /**
     * Links the Facebook account to the signed-in Melnevex account using the current refresh token,
     * then claims the trial. The session must already hold a token, because the refresh token is
     * read without a null check.
     */
    private void connectAccount(String token, String userId) {
        // Shown before the link request. It is hidden on a body, on completion or on an error, but
        // not on token expiry.
        TimedMessageDialog magdialog = new TimedMessageDialog(activity);
        magdialog.show(true, "Connecting...");
        // Reads the refresh token of the currently signed-in session. The link call sends it next
        // to the Facebook token so the server can tie the two accounts together.
        String refreshToken = UserSession2.getInstance().getSession().getSession().getToken().getRefreshToken();
        // The service name comes from a string resource, as in the other calls of this class.
        ApiClient.Instance.getInstance().getUserService().loginWithFacebookToken(token, getResources().getString(StringIds.service_name), refreshToken, new ApiCallback<AccountIdsResponse>() {
            @Override
            public void onCachingBody(AccountIdsResponse response) {
                magdialog.hide();
                // An unsuccessful body hides the dialog and returns without any message or
                // listener call.
                if (!response.isSuccess()) {
                    return;
                }
                Logger.debug("connect", "connect facebook sccess");
                // The trial claim reuses the same Facebook token and user id once the link has
                // succeeded.
                redeemFacebookTrial(token, userId);
            }

            @Override
            public void onComplete(AccountIdsResponse response) {
                // Same handling as onCachingBody, so a response delivered both ways starts the
                // claim from either callback.
                magdialog.hide();
                if (!response.isSuccess()) {
                    return;
                }
                Logger.debug("connect", "connect facebook sccess");
                redeemFacebookTrial(token, userId);
            }

            @Override
            public void onTokenExpired(String s) {

            }

            @Override
            public void onError(ApiError error) {
                // Shows the server's message in a dialog. The listener is not told on this path.
                magdialog.hide();
                DialogHelper.createCancelableDialog(activity, false, getResources().getString(melnevex.lib.AppResources.LibStringIds.label_error),
                    error.getErrorMessage(), getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, null, null, null).show();
            }
        });
    }

    /**
     * Signs in with the Facebook token. On success: fetch the profile, load the account into the
     * service, fetch the Melnevex user, load the profile, then call startTrial. Each cached-body and
     * complete callback repeats that same chain, so one response that arrives both ways runs the
     * whole chain twice.
     */
    private void loginWithToken(final String token, final String userId) {
        // One dialog spans the whole chain. It is hidden by any error branch, by showError, or by
        // startTrial when the final profile request answers.
        final TimedMessageDialog msgdialog = new TimedMessageDialog(activity);
        msgdialog.show(true, getResources().getString(LibStringIds.logging_in), cancelListener);
        // Signs in with the Facebook token. The auth data returned feeds fetchProfile and is later
        // changed in place with the user id, flags and permission level.
        ApiClient.Instance.getInstance().getUserService().loginWithFacebook(token, AppUtilities.getString(activity, StringIds.service_name),
            AppHelper.getDeviceName(), StorageUtil.folderName, true, Collections.emptyList(), new ApiCallback<AuthResponse>() {
                @Override
                public void onCachingBody(AuthResponse response) {
                    // Kept as a final local so the nested callbacks can update this same response
                    // object.
                    final AuthResponse finalResponse = response;
                    // Fetches the profile for the data just returned by the login call.
                    ApiClient.Instance.getInstance().getUserService().fetchProfile(response.getData(), new ApiCallback<ProfileResponse>() {
                        @Override
                        public void onCachingBody(ProfileResponse v2Response) {
                            final ProfileResponse v2response = v2Response;
                            Logger.verbose("pzd40", "check callUser IDDDDd");
                            // Combines the login and profile responses into the service. Its
                            // AuthResult supplies tokenResponse for the user id and
                            // profileResponse for the permissions in startTrial.
                            service.loadAccount(finalResponse, v2response, new Callback<ServiceObserveManager.AuthResult>() {
                                @Override
                                public void onError(ApiError error) {
                                    msgdialog.hide();
                                    notifyListener(false, STATUS_FAILED);
                                }

                                @Override
                                public void onSuccess(ServiceObserveManager.AuthResult authResult) {
                                    // Copies the user id from the token response into the login
                                    // data. startTrial later builds the UserSession from this id.
                                    finalResponse.getData().setUserId(authResult.tokenResponse.getData().getMelnevexMeUserId());
                                    // Runs only after loadAccount succeeds and reads the token
                                    // from UserSession2. The contents it returns go both to
                                    // startTrial and to finishFacebookLogin.
                                    ApiClient.Instance.getInstance().userService().getContents(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<ContentResponse>() {
                                        @Override
                                        public void onCachingBody(ContentResponse response) {
                                            // The global-tester result from loadProfile, the
                                            // contents response and the auth result are everything
                                            // startTrial needs.
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    // showError hides the dialog, reports STATUS_FAILED
                                                    // and shows this fixed text as a toast.
                                                    showError(msgdialog, "error check UserTest");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);

                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");

                                                }
                                            });

                                        }

                                        @Override
                                        public void onTokenExpired(String token) {

                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            // A failed contents request ends the chain here, so
                                            // loadProfile and startTrial never run.
                                            showError(msgdialog, "error MelnevexUserId");
                                        }
                                    });
                                    // Runs next to getContents without waiting for it. Its result
                                    // is only logged and never touches the dialog or the listener.
                                    ApiClient.Instance.getInstance().userService().getSettings(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<SettingsResult>() {
                                        @Override
                                        public void onCachingBody(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onComplete(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onTokenExpired(String token) {

                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            Logger.verbose("pzd40", "call re user corp failed");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onComplete(ProfileResponse v2Response) {
                            // Mirrors the cached-body branch above step for step, starting from a
                            // completed profile response.
                            final ProfileResponse v2response = v2Response;
                            Logger.verbose("pzd40", "check callUser IDDDDd");
                            service.loadAccount(finalResponse, v2response, new Callback<ServiceObserveManager.AuthResult>() {
                                @Override
                                public void onError(ApiError error) {
                                    msgdialog.hide();
                                    notifyListener(false, STATUS_FAILED);
                                }

                                @Override
                                public void onSuccess(ServiceObserveManager.AuthResult authResult) {
                                    // The same user id copy as in the cached branch, done on the
                                    // shared auth response.
                                    finalResponse.getData().setUserId(authResult.tokenResponse.getData().getMelnevexMeUserId());
                                    ApiClient.Instance.getInstance().userService().getContents(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<ContentResponse>() {
                                        @Override
                                        public void onCachingBody(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);

                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");

                                                }
                                            });

                                        }

                                        @Override
                                        public void onTokenExpired(String token) {

                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            showError(msgdialog, "error MelnevexUserId");
                                        }
                                    });
                                    // Same settings request as in the cached branch: it only logs
                                    // its result.
                                    ApiClient.Instance.getInstance().userService().getSettings(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<SettingsResult>() {
                                        @Override
                                        public void onCachingBody(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onComplete(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onTokenExpired(String token) {


                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            Logger.verbose("pzd40", "call re user corp failed");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onTokenExpired(String token) {
                        }

                        // A profile fetch error closes the "logging in" dialog and reports
                        // STATUS_FAILED.
                        @Override
                        public void onError(ApiError error) {
                            msgdialog.hide();
                            notifyListener(false, STATUS_FAILED);
                        }
                    });
                }

                @Override
                public void onComplete(AuthResponse response) {
                    // The completed login response repeats the whole chain of onCachingBody,
                    // starting again from fetchProfile.
                    final AuthResponse finalResponse = response;
                    // The profile fetch here receives the data of the completed login response.
                    ApiClient.Instance.getInstance().getUserService().fetchProfile(response.getData(), new ApiCallback<ProfileResponse>() {
                        @Override
                        public void onCachingBody(ProfileResponse v2Response) {
                            final ProfileResponse v2response = v2Response;
                            Logger.verbose("pzd40", "check callUser IDDDDd");
                            service.loadAccount(finalResponse, v2response, new Callback<ServiceObserveManager.AuthResult>() {
                                @Override
                                public void onError(ApiError error) {
                                    msgdialog.hide();
                                    notifyListener(false, STATUS_FAILED);
                                }

                                @Override
                                public void onSuccess(ServiceObserveManager.AuthResult authResult) {
                                    // Same user id copy as in the other branches, written into the
                                    // completed login response.
                                    finalResponse.getData().setUserId(authResult.tokenResponse.getData().getMelnevexMeUserId());
                                    ApiClient.Instance.getInstance().userService().getContents(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<ContentResponse>() {
                                        @Override
                                        public void onCachingBody(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);

                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");

                                                }
                                            });

                                        }

                                        @Override
                                        public void onTokenExpired(String token) {

                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            showError(msgdialog, "error MelnevexUserId");
                                        }
                                    });
                                    // Only logs its result, as in the other branches.
                                    ApiClient.Instance.getInstance().userService().getSettings(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<SettingsResult>() {
                                        @Override
                                        public void onCachingBody(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onComplete(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onTokenExpired(String token) {


                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            Logger.verbose("pzd40", "call re user corp failed");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onComplete(ProfileResponse v2Response) {
                            // The fourth copy of the chain: a completed login with a completed
                            // profile.
                            final ProfileResponse v2response = v2Response;
                            Logger.verbose("pzd40", "check callUser IDDDDd");
                            service.loadAccount(finalResponse, v2response, new Callback<ServiceObserveManager.AuthResult>() {
                                @Override
                                public void onError(ApiError error) {
                                    msgdialog.hide();
                                    notifyListener(false, STATUS_FAILED);
                                }

                                @Override
                                public void onSuccess(ServiceObserveManager.AuthResult authResult) {
                                    // Copies the user id before getContents so that startTrial
                                    // sees it.
                                    finalResponse.getData().setUserId(authResult.tokenResponse.getData().getMelnevexMeUserId());
                                    ApiClient.Instance.getInstance().userService().getContents(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<ContentResponse>() {
                                        @Override
                                        public void onCachingBody(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComplete(ContentResponse response) {
                                            service.loadProfile(finalResponse, new ServiceObserveManager.AccountCallback() {
                                                @Override
                                                public void onSuccess(GlobalTesterResponse isGlobalResult) {
                                                    startTrial(isGlobalResult, response, finalResponse, authResult, msgdialog, token, userId, v2response);

                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(msgdialog, "error check UserTest");

                                                }
                                            });

                                        }

                                        @Override
                                        public void onTokenExpired(String token) {

                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            showError(msgdialog, "error MelnevexUserId");
                                        }
                                    });
                                    // Only logs its result, as in the other branches.
                                    ApiClient.Instance.getInstance().userService().getSettings(UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<SettingsResult>() {
                                        @Override
                                        public void onCachingBody(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onComplete(SettingsResult response) {
                                            CorporateInfo value = response.getData();
                                            Logger.verbose("pzd40", "call re user corp success");
                                        }

                                        @Override
                                        public void onTokenExpired(String token) {


                                        }

                                        @Override
                                        public void onError(ApiError error) {
                                            Logger.verbose("pzd40", "call re user corp failed");
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onTokenExpired(String token) {
                        }

                        // The same as the cached-body branch: a profile fetch error closes the
                        // dialog and reports STATUS_FAILED.
                        @Override
                        public void onError(ApiError error) {
                            msgdialog.hide();
                            notifyListener(false, STATUS_FAILED);
                        }
                    });
                }

                @Override
                public void onTokenExpired(String token) {
                }

                @Override
                public void onError(final ApiError error) {
                    // The dialog is hidden and STATUS_FAILED is reported before the status code is
                    // checked, so the listener hears of every login error, including 401.
                    msgdialog.hide();
                    notifyListener(false, STATUS_FAILED);
                    if (error.getStatusCode() == 401) {
                        // unauthorized: no dialog is shown
                    } else if (error.getStatusCode() == 403) {
                        // A 403 shows the fixed account_forbidden text instead of the server's
                        // message.
                        DialogHelper.createCancelableDialog(activity, false, getResources().getString(LibStringIds.label_error),
                            getResources().getString(StringIds.account_forbidden), getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, null, null, null).show();
                    } else {
                        // Any other code, for example 500, shows the message carried by the error
                        // itself.
                        DialogHelper.createCancelableDialog(activity, false, getResources().getString(melnevex.lib.AppResources.LibStringIds.label_error),
                            error.getErrorMessage(), getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, null, null, null).show();
                    }
                }
            });
    }

    /**
     * Fills a ClaimInfo according to the type. With null, only postId is taken from extra.
     * FacebookPostId sets postId and offerCode, FacebookFriendId sets friendId and offerCode, and
     * FacebookOfferCode sets only offerCode and ignores extra. A type that matches no branch gets
     * neither field. Service, access token and device path are set in every case.
     */
    private ClaimInfo buildRequest(String service, FacebookRequestType type, String extra, String accessToken, String offerCode) {
        ClaimInfo request = new ClaimInfo();
        request.setService(service);
        if (type == null) {
            request.setPostId(extra);
        } else if (type == FacebookRequestType.FacebookPostId) {
            request.setPostId(extra);
            request.setOfferCode(offerCode);
        } else if (type == FacebookRequestType.FacebookFriendId) {
            request.setFriendId(extra);
            request.setOfferCode(offerCode);
        } else if (type == FacebookRequestType.FacebookOfferCode) {
            request.setOfferCode(offerCode);
        }
        request.setAccessToken(accessToken);
        // The device path comes from the cache prefix, whatever type was given.
        request.setDevicePath(CacheFileUtils.getDevaPrefix());
        return request;
    }

    /**
     * Falls back to the activity held by AppConfig when none was given. The fallback is also
     * stored in the field, so later dialogs and toasts use it too.
     */
    private Resources getResources() {
        if (activity == null) {
            activity = AppConfig.getInstance().getActivity();
        }
        return activity.getResources();
    }

    private void onLoginResult(LoginResult loginResult) {
        // Both values come from the Facebook access token of this login result.
        String token = loginResult.getAccessToken().getToken();
        String userid = loginResult.getAccessToken().getUserId();
        // If either value is null, nothing happens: no request is made and the listener is not
        // told.
        if (token != null && userid != null) {
            // not signed in: log in with Facebook; Melnevex account: link Facebook first; otherwise redeem directly
            if (!UserSession2.getInstance().getSession().isRegistered()) {
                loginWithToken(token, userid);
            } else if (UserSession2.getInstance().getSession().getSession().matchesProperty(Brand.Melnevex)) {
                Logger.debug("connect", "username :" + UserSession2.getInstance().getSession().getSession().getUserName());
                connectAccount(token, userid);
            } else {
                redeemFacebookTrial(token, userid);
            }
        }
    }


    /**
     * Every outcome report passes through here, so a null listener is handled in one place.
     */
    private void notifyListener(boolean isSuccess, int status) {
        if (listener != null) {
            listener.onStateChanged(isSuccess, status);
        }
    }

    /**
     * Hides the dialog before reporting, so the dialog is gone by the time the listener reacts.
     * The toast follows.
     */
    private void showError(TimedMessageDialog msgdialog, String message) {
        msgdialog.hide();
        notifyListener(false, STATUS_FAILED);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes the local sign-in. It annotates the login data, logs the user into UserSession2,
     * then fetches the user profile, and only that answer hides the dialog and moves on to
     * finishFacebookLogin.
     */
    private void startTrial(GlobalTesterResponse isGlobalResult, ContentResponse response, final AuthResponse finalResponse, ServiceObserveManager.AuthResult authResult, final TimedMessageDialog msgdialog, final String token, final String userId, final ProfileResponse v2response) {
        // The flag is optional. The data is marked only when the flag exists and is enabled, and a
        // missing flag leaves it unmarked.
        if (response.getData().getFlag() != null && response.getData().getFlag().isEnabled()) {
            finalResponse.getData().markFlagged();
        }
        // Stores the global-tester answer from loadProfile on the login data before that data is
        // given to the session.
        finalResponse.getData().setGlobalTest(isGlobalResult.getData().isGlobalTester());
        // The concatenation turns the id set in the chain into its string form, whatever its type.
        UserSession session = new UserSession("" + finalResponse.getData().getUserId());
        // Permissions come from the profile response inside AuthResult, not from the contents
        // response.
        session.setPermission(authResult.profileResponse.getData());
        // Copies the permission level back into the login data before loginUser, so the stored
        // user data carries it.
        finalResponse.getData().setPermissionLevel(session.getPermission().getPermissionLevel());
        UserSession2.getInstance().loginUser(session, finalResponse.getData(), true);
        // Runs after loginUser so that it refreshes the expiry of the token of the session just
        // logged in.
        UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();


        UserProfileRequest.newInstance().requestUserProfile(activity, new UserProfileRequest.Callback() {
            @Override
            public void onSuccess(ProfileResponse profile) {
                msgdialog.hide();
                // Hands on the freshly fetched profile, the contents response and the Facebook
                // ids. finishFacebookLogin needs all of them.
                finishFacebookLogin(profile, response, token, userId, v2response);
            }

            @Override
            public void onError(ApiError error) {
                msgdialog.hide();
                FacebookConnector.this.notifyListener(false, STATUS_FAILED);
                // A 503 reports STATUS_FAILED without a toast. Any other code, for example 400,
                // also shows its message prefixed as written.
                if (error.getStatusCode() != 503) {
                    Toast.makeText(activity, "FreeTrialManager: " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Claims the trial with the current session token as authorization. Success and failure both
     * update the host view and analytics, and both show a dialog. The listener is told only when
     * the user taps OK on that dialog.
     */
    private void redeemFacebookTrial(final String ftoken, final String userId) {
        final TimedMessageDialog msgDialog = new TimedMessageDialog(activity);
        msgDialog.show(true, getResources().getString(StringIds.redeeming_trial));
        // The claim is authorized by the token of whatever session is current: a new sign-in, a
        // linked account or an existing session.
        AuthorInfo userInfo = UserSession2.getInstance().getSession().getSession().getToken();
        // Uses the FacebookOfferCode type with a fixed offer code, so the null extra is ignored by
        // buildRequest.
        ClaimInfo ClaimRequest = buildRequest(getResources().getString(StringIds.service_name), FacebookRequestType.FacebookOfferCode, null,
            ftoken, "trial-7d-prem.disney-fb");
        ApiClient.Instance.getInstance().userService().claim(userInfo, ClaimRequest, new ApiCallback<ClaimResult>() {
            @Override
            public void onCachingBody(ClaimResult claimResult) {
                msgDialog.hide();
                // Marks the trial menu entry as hidden in the settings preferences once a claim
                // succeeds.
                SharedPrefs.getSettingsPrefs(activity).edit().putBoolean("key_hide_menu_trial", true).apply();
                // The host view is optional. When present, it receives its own trialStatus(true)
                // value together with the Facebook user id.
                if (getHostView() != null) {
                    getHostView().onTrialResult(getHostView().trialStatus(true), userId);
                }
                // The cast requires the application context to be an AnalyticsApplication, or a
                // ClassCastException is thrown.
                AnalyticsApplication melnevexContext = (AnalyticsApplication)AppConfig.getInstance().getContext();
                // Sends value 1 for a redeemed trial. The error branch sends 0 under the same
                // names.
                melnevexContext.trackEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);
                // STATUS_OK waits for the user to tap OK on this dialog, not for the server
                // response.
                DialogHelper.createCancelableDialog(activity, false,
                    getResources().getString(StringIds.trial_redeemed_title), claimResult.getData().getMessage(),
                    getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            notifyListener(true, STATUS_OK);
                        }
                    }, null, null).show();
            }

            @Override
            public void onComplete(ClaimResult claimResult) {
                // Same handling as onCachingBody, so a response delivered both ways runs it again.
                msgDialog.hide();
                SharedPrefs.getSettingsPrefs(activity).edit().putBoolean("key_hide_menu_trial", true).apply();
                if (getHostView() != null) {
                    getHostView().onTrialResult(getHostView().trialStatus(true), userId);
                }
                AnalyticsApplication melnevexContext = (AnalyticsApplication)AppConfig.getInstance().getContext();
                melnevexContext.trackEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);
                DialogHelper.createCancelableDialog(activity, false,
                    getResources().getString(StringIds.trial_redeemed_title),claimResult.getData().getMessage(),
                    getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            notifyListener(true, STATUS_OK);
                        }
                    }, null, null).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(final ApiError error) {
                // No preference is written on failure, so the trial menu entry keeps its current
                // state.
                msgDialog.hide();
                if (getHostView() != null) {
                    // The host receives trialStatus(false) for a failed claim.
                    getHostView().onTrialResult(getHostView().trialStatus(false), userId);
                }
                AnalyticsApplication melnevexContext = (AnalyticsApplication)AppConfig.getInstance().getContext();
                melnevexContext.trackEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 0L, activity);
                DialogHelper.createCancelableDialog(activity, false, getResources().getString(melnevex.lib.AppResources.LibStringIds.label_error),
                    error.getErrorMessage(), getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok), null, false, true, new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            // STATUS_FAILED is also deferred until the user taps OK on the error
                            // dialog.
                            notifyListener(false, STATUS_FAILED);
                        }
                    }, null, null).show();
            }
        });
    }

    /**
     * Finishes a Facebook sign-in: sets the picture and profile on the session, saves the session
     * to a file, tells the host, then claims the trial. If the Melnevex user response failed, it
     * only shows a toast and returns, so the listener is never told.
     */
    private void finishFacebookLogin(ProfileResponse response, ContentResponse rangerResponse, final String token, final String userId, ProfileResponse v2response) {
        if (!rangerResponse.isSuccess()) {
            Toast.makeText(activity, rangerResponse.getError().getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds the Graph picture address for the Facebook user id, asking for the large size.
        String picUrl = String.format("https://graph.facebook.com/%s/picture?type=large", userId);
        // The contents data always takes the Facebook picture, even if it already had one.
        rangerResponse.getData().setPictureUrl(picUrl);
        String vaultPic = v2response.getData().getProfileImageUrl();
        // The profile image of the v2 response is kept when present. Only a null or empty value is
        // replaced with the Facebook picture.
        if (vaultPic == null || vaultPic.isEmpty()) {
            v2response.getData().setProfileImageUrl(picUrl);
        }
        UserSession2.getInstance().getSession().getSession().setProfile(rangerResponse.getData());
        // This value comes from the profile fetched in startTrial, not from the v2 response
        // changed above.
        UserProfileSettingFragment.pendingValue = response.getData().getProfileImageUrl();
        // Set only when the Graph request returned an email.
        if (email != null) {
            UserSession2.getInstance().getSession().getSession().setUserName(email);
            Logger.debug("email", email);
        }
        // Set before the session is serialized, so the saved file records Facebook as the
        // property.
        UserSession2.getInstance().getSession().getSession().setProperty(Brand.Facebook);
        UserSession2.getInstance().getSession().getSession().setProfileDetail(v2response.getData());
        // The session is saved in the app's private files directory as token.ob.
        File localFile = new File(activity.getFilesDir(), "token.ob");
        // Serialized after all the setters above, so the file holds the picture, profile, user
        // name and property.
        String jsonText = UserSession2.getInstance().getSession().getSession().toJson().toString();
        Logger.debug("authorize", "session saved");
        // getBytes() uses the platform default charset to encode the JSON text.
        FileUtils2.writeFileAtomically(localFile, jsonText.getBytes());
        if (getHostView() != null) {
            getHostView().onLoginWith(Brand.Facebook);
        }
        // Set again after the host callback, so the session ends with the Facebook property
        // whatever onLoginWith did.
        UserSession2.getInstance().getSession().getSession().setProperty(Brand.Facebook);
        // The listener is told only later, from the claim in redeemFacebookTrial.
        redeemFacebookTrial(token, userId);
    }

    private void registerLoginCallback() {
        LoginManager.getInstance().registerCallback(getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Covers the Graph "me" request and is hidden as soon as its callback
                        // runs.
                        final TimedMessageDialog dialogMsg = new TimedMessageDialog(activity);
                        dialogMsg.show(false, getResources().getString(StringIds.loading));
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                        dialogMsg.hide();
                                        // A null object ends the flow here with no dialog and no
                                        // listener call.
                                        if (object != null) {
                                            try {
                                                // getString throws JSONException when the response
                                                // has no email field. That leads to the
                                                // email_required dialog instead of a sign-in.
                                                email = object.getString("email");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                DialogHelper.createCancelableDialog(activity,
                                                    false, getResources().getString(LibStringIds.label_error),
                                                    getResources().getString(StringIds.email_required),
                                                    getResources().getString(melnevex.lib.AppResources.LibStringIds.label_ok),
                                                    null, false, true, null, null, null).show();
                                                // Returns before onLoginResult, so no request is
                                                // made and the listener is not told.
                                                return;
                                            }
                                            // Runs only once the email has been stored, so
                                            // finishFacebookLogin can set it as the user name.
                                            onLoginResult(loginResult);
                                        }
                                    }
                                });
                        Bundle bundle = new Bundle();
                        // Asks for the email field explicitly, because the check above depends on
                        // it.
                        bundle.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(bundle);
                        // The request runs asynchronously, and the flow goes on from its callback.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled Facebook login reports STATUS_FAILED.
                        notifyListener(false, STATUS_FAILED);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // A Facebook error only prints the stack trace. No dialog is shown and the
                        // listener is not told.
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * The host activity passes its onActivityResult data to this manager so LoginManager can
     * deliver the login result to the registered callback.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public abstract SessionTracker getAnalytics();

    /**
     * May return null. Every call in this class checks for null before using the view.
     */
    public abstract ScreenTracker getHostView();
}
