/*
 * View for one playback-speed choice that inflates the speed_item layout into itself and shows the
 * label text; the speed value is kept in a field beside it.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.AppResources;

public class SpeedItem extends LinearLayout {

    private TextView textView;
    private ImageView icon;

    private Context context;

    private float speed;
    private String label;

    public SpeedItem(Context context) {
        // The default entry is speed 1 labelled 1x.
        this(context, 1F, "1x");
    }

    public SpeedItem(Context context, float speed, String label) {
        super(context);
        this.context = context;
        this.speed = speed;
        this.label = label;

        initViews();
    }

    private void initViews() {
        // Attaching to this view (true) makes the inflated layout its child, so the findViewById
        // below searches it.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.Layout.speed_item, this, true);
        textView = (TextView) findViewById(AppResources.IdRes.title_text);
        textView.setText(label);
    }
}
