package melnevex.libv3.firebase.message;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Objects;

public class MelnevexFirebaseInstanceIDService extends FirebaseMessagingService {
    String token = "";

    // Requests the current token and passes the stored one on
    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        super.onNewToken(refreshedToken);

        // The listener's result reaches the token field only through updateToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> updateToken(task));

        // Sends the field as it stands now; it starts empty and changes only in updateToken.
        sendTokenToServer(token);
    }

    private void updateToken(Task<String> task) {

        // A failed check or a null result leaves the stored token unchanged.
        if (!task.isSuccessful()) {
            return;
        }

        // Get new token
        if (task.getResult() != null) {

            String newToken = task.getResult();

            token = Objects.requireNonNull(newToken);

        }
    }

    private void sendTokenToServer(String token) {
    }
}
