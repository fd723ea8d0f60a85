// Stand-in for Android Simple Tooltip (douglasjunior, not served): a text bubble with an arrow shown in a popup beside an anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Gravity.TOP shows the bubble above the anchor, any other gravity below it, margin pixels away and
 * centred on it as far as the screen allows; the arrow points at the anchor's centre. Without a
 * transparent overlay, the rest of the screen is dimmed around the anchor while it shows.
 */
public class SimpleTooltip implements PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private static final int OVERLAY_COLOR = 0x99000000;

    private final Context context;
    private final View anchorView;
    private final CharSequence text;
    private final int gravity;
    private final int backgroundColor;
    private final int arrowColor;
    private final float margin;
    private final boolean animated;
    private final boolean dismissOnInsideTouch;
    private final boolean dismissOnOutsideTouch;
    private final boolean transparentOverlay;
    private final OnDismissListener onDismissListener;

    private PopupWindow popupWindow;
    private View overlay;
    private ObjectAnimator animator;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        text = builder.text;
        gravity = builder.gravity;
        backgroundColor = builder.backgroundColor;
        arrowColor = builder.arrowColor;
        margin = builder.margin;
        animated = builder.animated;
        dismissOnInsideTouch = builder.dismissOnInsideTouch;
        dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        transparentOverlay = builder.transparentOverlay;
        onDismissListener = builder.onDismissListener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void show() {
        // A show after dismissal returns quietly here; the library throws IllegalArgumentException
        // for a dismissed tooltip.
        if (popupWindow != null || dismissed) {
            return;
        }
        // Only above and below are laid out here; the library also places the bubble at the start,
        // end or centre of the anchor for those gravities.
        final boolean above = gravity == Gravity.TOP;
        final int arrowWidth = (int) dp(16);
        final int arrowHeight = (int) dp(8);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        int padding = (int) dp(8);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(backgroundColor);
        bubble.setCornerRadius(dp(4));
        textView.setBackground(bubble);

        final ArrowView arrow = new ArrowView(context, arrowColor, above);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
        if (above) {
            content.addView(textView);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(textView);
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && dismissOnInsideTouch) {
                    dismiss();
                }
                return dismissOnInsideTouch;
            }
        });

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        // The anchor's position and size are read once, at this call, and never followed
        // afterwards; the library positions the bubble from a layout listener.
        anchorView.getLocationOnScreen(location);
        int anchorCenterX = location[0] + anchorView.getWidth() / 2;
        int x = Math.max(0, Math.min(anchorCenterX - width / 2, screenWidth - width));
        int y = above ? (int) (location[1] - margin - height) : (int) (location[1] + anchorView.getHeight() + margin);
        arrow.setTranslationX(Math.max(0, Math.min(anchorCenterX - x - arrowWidth / 2, width - arrowWidth)));

        // The dimmed overlay cuts a rectangle around the anchor; the library's default highlight
        // is an oval.
        if (!transparentOverlay && anchorView.getRootView() instanceof ViewGroup) {
            int[] rootLocation = new int[2];
            anchorView.getRootView().getLocationOnScreen(rootLocation);
            overlay = new OverlayView(context, location[0] - rootLocation[0], location[1] - rootLocation[1],
                    anchorView.getWidth(), anchorView.getHeight());
            ((ViewGroup) anchorView.getRootView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        popupWindow = new PopupWindow(content, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(dismissOnOutsideTouch);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, x, y);

        if (animated) {
            float distance = dp(4);
            animator = ObjectAnimator.ofFloat(content, "translationY", above ? -distance : distance, 0);
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** Called by the popup however it was dismissed; the tooltip cannot be shown again after that. */
    @Override
    public void onDismiss() {
        dismissed = true;
        if (animator != null) {
            animator.cancel();
        }
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    private static final class ArrowView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean pointsDown;
        private final Path path = new Path();

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            if (pointsDown) {
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
            } else {
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                path.lineTo(getWidth() / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /** Dims the whole view but for the anchor's rectangle. */
    private static final class OverlayView extends View {

        private final Paint paint = new Paint();
        private final Path path = new Path();
        private final int holeLeft;
        private final int holeTop;
        private final int holeWidth;
        private final int holeHeight;

        OverlayView(Context context, int holeLeft, int holeTop, int holeWidth, int holeHeight) {
            super(context);
            this.holeLeft = holeLeft;
            this.holeTop = holeTop;
            this.holeWidth = holeWidth;
            this.holeHeight = holeHeight;
            paint.setColor(OVERLAY_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(holeLeft, holeTop, holeLeft + holeWidth, holeTop + holeHeight, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        /**
         * Both colours default to black here; the library takes its defaults from its own colour
         * resources.
         */
        private int backgroundColor = Color.BLACK;
        private int arrowColor = Color.BLACK;
        /**
         * Margin defaults to zero pixels here; the library's default comes from its own dimension
         * resource.
         */
        private float margin;
        private boolean animated;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean transparentOverlay = true;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
