/*
 * Fetches the user's external entitlements with the current session token and stores them on the
 * UserSession2 singleton, reporting each answer to the caller's Callback before the store. It also
 * offers small session edits: setting an upper-cased user type and removing one magazine
 * entitlement. The builder-style setters record a ServiceListener and a provider, and notifyError
 * and notifySuccess pass to that listener only when one is set.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.ServiceListener;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;

public class SubscribeRequest {

    private ServiceListener<ExternalResponse> callback;
    private ApiClient provider;

    private void notifyError(ServiceError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
    private void notifySuccess(ExternalResponse response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    /**
     * The default locale is used for upper-casing, so "premium" becomes "PREMIUM"; a null type
     * throws NullPointerException.
     */
    public void setUserType(String type){
        UserSession2.getInstance().getSession().getSession().setUserType(type.toUpperCase());
    }

    /**
     * The listener runs before the store, so code in onSuccess still sees the old entitlements.
     * The response and its data must be non-null for the store.
     */
    public void requestSubscribe(Context context, final Callback listener) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getExternalInfo(authorInfo, new ApiCallback<ExternalResponse>() {
            @Override
            public void onCachingBody(ExternalResponse response) {
                listener.onSuccess(response);
                UserSession2.getInstance().getSession().getSession().setEntitlements(response.getData().getList());
            }

            @Override
            public void onComplete(ExternalResponse response) {
                listener.onSuccess(response);
                UserSession2.getInstance().getSession().getSession().setEntitlements(response.getData().getList());
            }

            @Override
            public void onError(ApiError error) {
                // The caller is told first, then a long toast that starts with "SubscribeInstance:
                // " shows the message.
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, "SubscribeInstance: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String token) {

            }
        });
    }

    /**
     * Drops the magazine from the session's subscriptions once the server has cancelled it, so
     * it no longer shows as subscribed.
     */
    public void removeSubscription(String magazineCode) {
        UserSession2.getInstance().getSession().getSession().removeEntitlement(magazineCode);
    }

    public static SubscribeRequest newInstance() {
        return new SubscribeRequest();
    }

    /**
     * Returns this so that newInstance().setCallback(...).setProvider(...) can be chained.
     */
    public SubscribeRequest setCallback(ServiceListener<ExternalResponse> callback) {
        this.callback = callback;
        return this;
    }

    public SubscribeRequest setProvider(ApiClient provider) {
        this.provider = provider;
        return this;
    }

    public interface Callback {
        void onSuccess(ExternalResponse response);

        void onError(ApiError error);
    }

}
