/*
 * Base for an interactive overlay widget placed on a scaled page. Subclasses build their content
 * in initWidget. The protected addButton places a tap target from the WidgetInfo's button frame,
 * with an optional icon and a one-time highlight flash. A tap reports onWidgetDetached to the
 * WidgetListener and marks the widget clicked. Later taps are ignored until
 * animateVisibility(false) or setClicked(false) clears the flag.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.listeners.WidgetListener;
import melnevex.lib.AppResources;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.ui.WidgetInfo;

public abstract class ObBaseWidget extends RelativeLayout implements View.OnClickListener {
    public static final int WIDGET_ID = -949;
    /**
     * Set by the first tap that gets handled; while it is true, onClick returns at once.
     */
    private boolean clicked = false;
    private int buttonIconRes;
    /**
     * The button frame in page units, taken from WidgetInfo. addButton multiplies its left and top
     * by scale but leaves its width and height unscaled.
     */
    private RectF frame;
    private WidgetInfo info;
    protected WidgetListener interactControl;
    private ColorMatrixColorFilter colorFilter;
    private float scale;
    private ImageView topImage, bottomImage;

    public ObBaseWidget(final Context context, final WidgetInfo info, final float scale, final int buttonIconRes, final ColorMatrixColorFilter colorFilter) {
        super(context);
        this.info = info;
        this.scale = scale;
        this.frame = info.getButtonProterty().getFrame();

        this.buttonIconRes = buttonIconRes;
        this.colorFilter = colorFilter;
    }

    protected abstract void initWidget();

    /**
     * Builds the tap target, a RelativeLayout placed by the margins. It holds the icon only when
     * the button property marks it visible, and always holds a highlight image that animates once.
     */
    protected RelativeLayout createButtonLayout(final WidgetInfo widgetInfo, final int width, final int height, final int leftMargin, final int topMargin, final int imageResource) {
        final RelativeLayout viewGroup = new RelativeLayout(this.getContext());
        viewGroup.setLayoutParams(this.createLayoutParams(width, height, leftMargin, topMargin));
        // One params object is shared by both child images, so they fill the same width-by-height
        // box at the container's origin.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (widgetInfo.getButtonProterty().isIconVisible()) {
            final ImageView imageView = new ImageView(this.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(imageResource);
            imageView.setLayoutParams(layoutParams);
            viewGroup.addView(imageView);
        }
        final ImageView highlightView = new ImageView(this.getContext());
        highlightView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        highlightView.setImageResource(AppResources.DrawableRes.bling);
        highlightView.setLayoutParams(layoutParams);
        viewGroup.addView(highlightView);
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setDuration(200L);
        fadeOut.setDuration(200L);
        // The start offset delays the fade-out, so the highlight first brightens and then dims.
        // setFillAfter keeps the set's end state after it finishes instead of restoring the image.
        fadeOut.setStartOffset(200L);
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        animationSet.setDuration(400L);
        animationSet.setFillAfter(true);
        highlightView.startAnimation(animationSet);
        return viewGroup;
    }

    protected RelativeLayout.LayoutParams createLayoutParams(final int width, final int height, final int leftMargin, final int topMargin) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        return layoutParams;
    }

    protected void addButton() {
        // The margins are scaled but the size only gets 3 dp of padding. For example, with scale
        // 1.5, a frame at left 100 and 40 wide lands 150 px in and is 40 px plus 3 dp wide.
        final RelativeLayout buttonLayout = this.createButtonLayout(this.info, (int)(this.frame.width() + ScreenUtils.dpToPx(3, this.getContext())), (int)(this.frame.height() + ScreenUtils.dpToPx(3, this.getContext())), (int)(this.frame.left * this.scale), (int)(this.frame.top * this.scale), this.buttonIconRes);
        buttonLayout.setOnClickListener(this);
        buttonLayout.bringToFront();
        this.addView(buttonLayout);
    }

    @Override
    public void onClick(final View view) {
        // This guard reports only one tap until the flag is cleared again.
        if (this.isClicked()) {
            return;
        }
        // The listener is optional; with none set, the widget still marks itself clicked.
        if (this.interactControl != null) {
            this.interactControl.onWidgetDetached(this);
        }
        this.setClicked(true);
        // Raises the whole widget above its siblings in its parent.
        this.bringToFront();
    }

    /**
     * Shows or hides what the widget opens. While it shows, the widget's button stays spent; hiding
     * it re-arms the button for the next click.
     */
    public void animateVisibility(final boolean visible) {
        this.setClicked(visible);
    }

    /**
     * Lays the widget out again, e.g. after its content changed size.
     */
    public void refresh() {
        this.requestLayout();
    }

    public ColorMatrixColorFilter getColorMatrixFilter() {
        return this.colorFilter;
    }

    public RectF getFrame() {
        return this.frame;
    }

    public float getScale() {
        return this.scale;
    }

    public boolean isClicked() {
        return this.clicked;
    }

    public void setClicked(final boolean clicked) {
        this.clicked = clicked;
    }

    public void setColorMatrixFilter(final ColorMatrixColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Must be set before the first tap, or that tap's onWidgetDetached is never delivered.
     */
    public void setOnWidgetInteractControl(final WidgetListener interactControl) {
        this.interactControl = interactControl;
    }
}
