/*
 * Keeps the server's record of this device's messaging token current for a signed-in user. When
 * the messaging library reports a new token, onNewToken does two separate things. It starts an
 * asynchronous fetch of the current token, which updateToken stores in the token field on success.
 * It also sends the reported token right away through sendTokenToServer. The send does not wait
 * for a result: Retrofit enqueues it, and the callbacks only log the HTTP status or the failure.
 */
package melnevex.libv3.firebase.message;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Objects;

import melnevex.lib.ookbeeme.new_service.ConsentApi;
import melnevex.lib.ookbeeme.new_service.RetrofitClient;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ServiceUrls;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MelnevexFirebaseInstanceIDService extends FirebaseMessagingService {
    /**
     * Written only by updateToken on the completion callback; it stays empty until a fetch
     * succeeds.
     */
    String token = "";

    // Requests the current token and passes the stored one on
    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);

        // The fetch completes later on the task's callback. It does not delay or change the send
        // below, which uses the token passed in.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> updateToken(task));

        // Sends the token just given to this device.
        sendTokenToServer(refreshedToken);
    }

    private void updateToken(Task<String> task) {

        // A failed fetch leaves the previous token value in place.
        if (!task.isSuccessful()) {
            return;
        }

        // Get new token
        if (task.getResult() != null) {

            String newToken = task.getResult();

            token = Objects.requireNonNull(newToken);

        }
    }

    /**
     * Registers the token for the signed-in user (ConsentApi.registerDeviceToken on the account
     * service); a guest has no user to register it for.
     */
    private void sendTokenToServer(String token) {
        SessionHolder<MelnevexMeService> sessionHolder = UserSession2.getInstance().getSession();
        // No request is made when there is no session holder or the user is not registered.
        if (sessionHolder == null || !sessionHolder.isRegistered()) {
            return;
        }
        // The instance is not kept; only the static builder on the next line is used for the
        // request, and that builder runs after this constructor has received the session's refresh
        // token.
        new RetrofitClient(sessionHolder.getSession().getToken().getRefreshToken());
        ConsentApi registerApi = RetrofitClient.buildInterceptedRetrofit(ServiceUrls.getAccountServiceBaseUrl()).create(ConsentApi.class);
        // The numeric account id is sent as its decimal text, e.g. 12345 becomes "12345".
        String userUid = String.valueOf(sessionHolder.getSession().getToken().getMelnevexNumericId());
        registerApi.registerDeviceToken(StorageUtil.APPCODE, userUid, token).enqueue(new Callback<ServiceResult<Boolean>>() {
            @Override
            public void onResponse(Call<ServiceResult<Boolean>> call, Response<ServiceResult<Boolean>> response) {
                // Every HTTP status, success or error, lands here; only the code is logged and the
                // ServiceResult body is never read.
                Log.d("FCM", "registerDeviceToken: " + response.code());
            }

            @Override
            public void onFailure(Call<ServiceResult<Boolean>> call, Throwable t) {
                Log.d("FCM", "registerDeviceToken onFailure: " + t.toString());
            }
        });
    }
}
