/*
 * A LinearLayout rotated 45 degrees counter-clockwise that holds one TextView from the view_strike
 * layout, giving a diagonal text band. Each setter changes the text and then queues updatePadding.
 * That pads the text sideways by its own height and then queues squareToText, which resizes this
 * view to a square as wide as the text. Both steps run through post, so the sizes are read after
 * the setter returns instead of during it.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import melnevex.libv3.AppResources;

@RemoteViews.RemoteView
public class StrikeView extends LinearLayout {
    private TextView textView;

    public StrikeView(Context context) {
        super(context);

        init();
    }

    private void init() {
        StrikeView.inflate(getContext(), AppResources.LayoutIds.view_strike, this);
        // The rotation applies to the whole view, so the square from squareToText is drawn as a
        // diamond around the text.
        setRotation(-45);
        textView = (TextView) findViewById(AppResources.ViewIds.tv_strike);
    }

    public void setStrikeTextSize(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        updatePadding();
    }

    public void setText(String text) {
        textView.setText(text);
        updatePadding();
    }

    public StrikeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StrikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    // Makes this view a square as wide as the text.
    private void squareToText(){
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = StrikeView.this.getLayoutParams();
                lp.width = textView.getWidth();
                lp.height = textView.getWidth();
                StrikeView.this.setLayoutParams(lp);
                StrikeView.this.invalidate();
            }
        });
    }

    private void updatePadding() {
        post(new Runnable() {
            @Override
            public void run() {
            // Example: text 20 px tall gets 20 px of left and right padding, while its top and
            // bottom padding are kept.
            textView.setPadding(textView.getHeight(), textView.getPaddingTop(), textView.getHeight(), textView.getPaddingBottom());
            StrikeView.this.invalidate();

            // Queued again so the width is read on a later pass, after this padding change.
            squareToText();
            }
        });
    }
}
