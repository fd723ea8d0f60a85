package melnevex.libv3.ui.custom.menusheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container that shows a sheet view over its content, sliding it up from the bottom over a dimmed
 * background. A tap on the background dismisses the sheet. With peek on dismiss, the sheet slides
 * back down when it is dismissed; otherwise it is removed at once.
 */
public class BottomSheetLayout extends FrameLayout {

    private static final int DIM_COLOR = 0x99000000;
    private static final long ANIMATION_DURATION = 250L;

    private View dimView;
    private View sheetView;
    private boolean peekOnDismiss;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPeekOnDismiss(boolean peekOnDismiss) {
        this.peekOnDismiss = peekOnDismiss;
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * Replaces a sheet already shown.
     */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeSheet();
        }
        dimView = new View(getContext());
        dimView.setBackgroundColor(DIM_COLOR);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        sheetView = view;
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts below the bottom edge once its height is known, then slides up.
        sheetView.setTranslationY(getHeight());
        sheetView.animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        if (!peekOnDismiss) {
            removeSheet();
            return;
        }
        final View dismissing = sheetView;
        dismissing.animate().translationY(getHeight()).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A new sheet shown meanwhile stays.
                        if (sheetView == dismissing) {
                            removeSheet();
                        }
                    }
                }).start();
    }

    private void removeSheet() {
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        dimView = null;
    }
}
