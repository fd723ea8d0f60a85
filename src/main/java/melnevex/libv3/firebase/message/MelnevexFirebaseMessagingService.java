/*
 * Turns incoming push messages into a single system notification that opens FragmentTabs.
 * onMessageReceived drops messages whose data marks one particular source. For the rest it takes
 * title and body from the notification payload when there is one, and from the data map otherwise,
 * then hands them with the link and image URL to showNotification. showNotification builds the
 * launch intent and the notification, and may swap the text style for a downloaded picture. It
 * makes sure the "default" channel exists on Android O and later, then posts under the fixed id 1,
 * so each new message replaces the last one on screen.
 */
package melnevex.libv3.firebase.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import logging.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;

public class MelnevexFirebaseMessagingService extends FirebaseMessagingService {
    public static final String LINK_KEY = "link";
    public static final String IMAGE_URL_KEY = "imageUrl";
    public static final String BODY_KEY = "body";
    public static final String TITLE_KEY = "title";
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESCRIPTION = "Firebase Cloud Messaging";
    /**
     * Counts notifications shown by this service instance; as a plain field it restarts at zero
     * whenever the instance is recreated.
     */
    private int notificationCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null) {

            // A message whose data has a source entry equal to the literal below ends here without
            // a notification.
            if (remoteMessage.getData().containsKey("source")) {
                String source = remoteMessage.getData().get("source");

                if (source.equals("Insider")) {

                    return;
                }
            }

        }
        final RemoteMessage.Notification msgNotification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();


        String title, message, link, imageUrl;



        Logger.log("FROM", remoteMessage.getFrom());
// Check if message contains a notification payload.

        title = (null != msgNotification) ? msgNotification.getTitle() : data.get(TITLE_KEY);
        // Title and body always come from the same place: both from the notification payload when
        // it exists, otherwise both from the title and body data keys. Link and imageUrl always
        // come from the data map and may be null.
        message = (null != msgNotification) ? msgNotification.getBody() : data.get(BODY_KEY);
        link = data.get(LINK_KEY);
        imageUrl = data.get(IMAGE_URL_KEY);



        showNotification(this, title, message, link, imageUrl);
    }



    public void showNotification(Context ctx, String title, String message, String targetUrl, String imageUrl) {

        Bundle bundle = new Bundle();
        // The link travels as an extra under the same key used in the data payload, so the opened
        // screen reads it back with LINK_KEY; a null link is stored as a null extra.
        bundle.putString(LINK_KEY, targetUrl);
        Intent launchIntent = new Intent(ctx, FragmentTabs.class);
        launchIntent.putExtras(bundle);
        // With SINGLE_TOP, a FragmentTabs already at the top of the stack receives the intent
        // instead of a second copy being started.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code follows the link, so each notification keeps the link it was built with.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, String.valueOf(targetUrl).hashCode(), launchIntent, PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification)).getBitmap();

        // The channel id "default" must match the channel created below for the notification to
        // appear on Android O and later. setNumber gets the pre-incremented counter: the third
        // message shown by this instance carries 3, and because every notification shares id 1,
        // only that latest one is visible.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, "default")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri).setContentIntent(pendingIntent)
                .setLargeIcon(largeIconBitmap)
                .setColor(ContextCompat.getColor(ctx, R.color.notification_color))
                .setLights(Color.RED, 1000, 300)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setNumber(++notificationCount)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)
                    .setBigContentTitle(title));

        int icon = getNotificationIcon();

        notificationBuilder.setSmallIcon(icon);
        // Sets the same colour resource a second time, overriding the value given in the builder
        // chain.
        notificationBuilder.setColor(getResources().getColor(R.color.notification_color));

        // A non-empty image URL makes the picture replace the big-text style. The download is
        // synchronous, so this method blocks until it finishes or fails. On IOException the
        // big-text style set above stays.
        if (imageUrl != null && !"".equals(imageUrl)) {
            try {
                URL url = new URL(imageUrl);
                Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                        .setSummaryText(message));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; on older releases the builder's priority, sound and
        // lights apply instead. Creating a channel with an id that already exists keeps the user's
        // importance choice, so this runs on every message without resetting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mNotificationManager.createNotificationChannel(channel);

        }

        // With id 1 and no tag, notify updates the existing entry in place; cancelling it from
        // code would also need id 1.
        mNotificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Always returns the notification drawable, the same one whose bitmap is used above as the
     * large icon.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

}
