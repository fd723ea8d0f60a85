/*
 * Shows a titleless dialog with three arrow images that scale in when it opens and scale back
 * before it closes. The constructor loads the layout, picks the arrow drawables from the mode and
 * starts the intro animation. toggle() switches between showing and hiding using the expanded
 * flag, which is false while toggle has the dialog shown. A tap on either listened area is ignored
 * unless that flag is false. It then sets the flag, plays the exit animation on all three arrows
 * and dismisses 200 ms later through the handler.
 */
package melnevex.lib.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import melnevex.lib.R;

public class AnimatedHintDialog extends Dialog {

    private static final int STYLE_NONE = 0;
    private static final int STYLE_SINGLE = 1;
    private static final int STYLE_DOUBLE = 2;
    private static final int STEP_NONE = 0;
    private static final int STEP_SINGLE = 1;
    private static final int STEP_DOUBLE = 2;
    private static final int STEP_TRIPLE = 3;

    // default
    private int middleImageRes = R.drawable.arrow_middle;
    private int leftImageRes = R.drawable.arrow_left;
    private int altRightImageRes = R.drawable.arrow_right_alt;
    private int rightImageRes = R.drawable.arrow_right;
    private ImageView leftImage, middleImage, rightImage;
    private Context context;

    private int mode;
    /**
     * True until toggle() shows the dialog; the click listener acts only while it is false.
     */
    private boolean expanded = true;

    private Handler handler = new Handler();

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (expanded) {
                return;
            }
            // Set first so that taps during the 200 ms delay return early and only one dismiss is
            // queued.
            expanded = true;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.scaler_back_right);
            // Clearing stops any running intro; one shared Animation then moves all three arrows
            // in step.
            rightImage.clearAnimation();
            middleImage.clearAnimation();
            leftImage.clearAnimation();
            rightImage.startAnimation(anim);
            middleImage.startAnimation(anim);
            leftImage.startAnimation(anim);
            // The delay gives the exit animation time to run before the window is removed.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            }, 200);

        }
    };
    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public AnimatedHintDialog(Context context, int mode) {

        super(context, R.style.TransparentDialogWithAnimation);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fullscreen_arrow_hint);
        // Zero turns off the window's own enter and exit animations, leaving only the arrow
        // animations.
        getWindow().setWindowAnimations(0);

        this.mode = mode;

        applyMode(context, mode);

    }

    private void applyMode(Context context, int mode) {
        leftImage = (ImageView) findViewById(R.id.left_arrow);
        middleImage = (ImageView) findViewById(R.id.middle_arrow);
        rightImage = (ImageView) findViewById(R.id.right_arrow);

        Animation anim;
        // Modes 0, 1 and 3 set the same default drawables, and mode 2 swaps only the right arrow;
        // any other value sets none, leaving what the layout supplies.
        switch (mode) {

            case STYLE_NONE:
                leftImage.setImageResource(leftImageRes);
                middleImage.setImageResource(middleImageRes);
                rightImage.setImageResource(rightImageRes);
                break;
            case STYLE_SINGLE:
                leftImage.setImageResource(leftImageRes);
                middleImage.setImageResource(middleImageRes);
                rightImage.setImageResource(rightImageRes);
                break;
            case STYLE_DOUBLE:
                // special case: the right arrow uses the alternative image
                leftImage.setImageResource(leftImageRes);
                middleImage.setImageResource(middleImageRes);
                rightImage.setImageResource(altRightImageRes);
                break;
            case STEP_TRIPLE:
                leftImage.setImageResource(leftImageRes);
                middleImage.setImageResource(middleImageRes);
                rightImage.setImageResource(rightImageRes);
                break;

        }
        anim = AnimationUtils.loadAnimation(context, R.anim.scaler_toleft);
        leftImage.startAnimation(anim);
        middleImage.startAnimation(anim);
        rightImage.startAnimation(anim);

        findViewById(R.id.y_del).setOnClickListener(clickListener);
        findViewById(R.id.header_zone).setOnClickListener(clickListener);

    }

    /**
     * Each arrow gets its own exit Animation, but dismiss follows at once, without the 200 ms
     * delay of the tap path.
     */
    public void hideWithAnimation() {
        leftImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_back_right));
        middleImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_back_right));
        rightImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_back_right));
        dismiss();
    }

    /**
     * A true flag is cleared, the intro restarts and the dialog shows; a false flag is set and the
     * dialog hides, so two calls in a row show and then hide.
     */
    public void toggle() {
        if (expanded) {
            expanded = false;
            leftImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_toleft));
            middleImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_toleft));
            rightImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scaler_toleft));
            show();

        } else {
            expanded = true;
            hideWithAnimation();
        }

    }

}
