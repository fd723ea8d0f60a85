/*
 * Requests the signed-in user's contents from the shared ApiClient user service and hands the
 * ContentResponse to a ProfileCallback. Instances come only from create(), and init and
 * setDataSource are chained setters that return the same object. fetch reads its token from the
 * UserSession2 session at the moment it is called and returns at once. The result arrives later,
 * and fresh and cached bodies both go to onSuccess, which cannot tell them apart.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.Callback;
import com.dorvarix.sevices.ServiceConstants.ServiceConfig;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ContentResponse;

public class ProfileFetcher {

    private ServiceConfig config;
    private AuthorInfo accountInfo;
    public ProfileFetcher init(AuthorInfo accountInfo, ServiceConfig config) {
        this.accountInfo = accountInfo;
        this.config = config;
        return this;
    }

    /**
     * Returns this before the request finishes, so any chained calls run while the request is
     * still in progress.
     */
    public ProfileFetcher fetch(Context context, ProfileCallback callback) {
        AuthorInfo account = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient
                .Instance
                .getInstance()
                .userService()
                .getContents(account, new ApiCallback<ContentResponse>() {
                    @Override
                    public void onComplete(ContentResponse responseAccountInfo) {
                        callback.onSuccess(responseAccountInfo);
                    }

                    @Override
                    public void onCachingBody(ContentResponse cachedResData) {
                           callback.onSuccess(cachedResData);
                    }

                    @Override
                    public void onError(ApiError serror) {
                        // The callback hears of the error before the toast is shown. The toast
                        // uses the context passed to fetch, which must still be able to show a
                        // Toast when the error arrives.
                        callback.onError(serror);
                        String errorBody = serror.getMessage();
                        Toast.makeText(context, serror.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(String msg) {
                    }
                });
        return this;
    }

    private ProfileFetcher(){
    }

    private Callback<ContentResponse> dataSource;

    public static ProfileFetcher create() {
        return new ProfileFetcher();
    }

    public ProfileFetcher setDataSource(Callback<ContentResponse> callback) {
        this.dataSource = callback;
        return this;
    }

public interface ProfileCallback {
        void onSuccess(ContentResponse responseMagazine);
        void onError(ApiError t);

    }

}
