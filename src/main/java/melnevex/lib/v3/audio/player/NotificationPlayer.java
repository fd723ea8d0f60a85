/*
 * Activity that clears the notification with id 0 when it starts. It then shows the strings passed
 * in its intent extras named title and subtitle in two text views.
 */
package melnevex.lib.v3.audio.player;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import melnevex.lib.AppResources;

public class NotificationPlayer extends Activity {

    private String title;
    private String subtitle;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling by id 0 clears only a notification posted under that id without a tag.
        mNotificationManager.cancel(0);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        subtitle = intent.getStringExtra("subtitle");


        titleView = (TextView) findViewById(AppResources.IdRes.notification_title);
        subtitleView = (TextView) findViewById(AppResources.IdRes.notification_subtitle);

        titleView.setText(title);
        subtitleView.setText(subtitle);

    }

}
