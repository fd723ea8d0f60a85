package melnevex.libv3.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import melnevex.libv3.R;

/**
 * TextView that supports collapse/expand animations.
 *
 * @attr ref R.styleable#ExpandableTextView_animDuration
 * @attr ref R.styleable#ExpandableTextView_alphaFraction
 * @attr ref R.styleable#ExpandableTextView_maxCollapsedLines
 * @attr ref R.styleable#ExpandableTextView_expandDrawable
 * @attr ref R.styleable#ExpandableTextView_collapseDrawable
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /**
     * The default number of lines to display text when collapsed.
     */
    private static final int DEFAULT_MAX_LINES = 8;

    /**
     * The default expand/collapse animation duration, in milliseconds.
     */
    private static final int DEFAULT_ANIM_DURATION = 300;

    /**
     * The default alpha fraction at which point the text view starts "fading" during transitions.
     */
    private static final float DEFAULT_ALPHA = 0.7f;
    protected TextView contentView;
    protected TextView statusText;
    protected ImageButton toggleButton;
    /**
     * When true, onMeasure clamps the text to maxLines and a click animates toward the full text.
     * The listener receives the negation of this flag. It starts true, so new text is shown
     * clamped.
     */
    private boolean expanded = true;

    /**
     * Height of the whole view with the text clamped, taken from the second measure pass. The
     * collapse animation ends at this height.
     */
    private int collapsedHeight;
    /**
     * Full text height plus padding, measured with unlimited lines.
     */
    private int textHeight;

    private int maxLines;
    private int animDuration;
    private float alphaFraction;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    /**
     * True from a click until the animation ends. Touches are intercepted for that whole time.
     */
    private boolean animating;
    /**
     * Set only by setText, so onMeasure runs its two-pass line count once per text change.
     */
    private boolean needsMeasure;
    @Nullable
    private OnExpandStateChangeListener listener;
    @Nullable
    private SparseBooleanArray expandStates; // SparseArray saves expanded status

    // position is a unique id
    private int position;

    // Reserve space for bottom "expand"/"collapse" button
    private int extraHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Whether or not {@link View#setAlpha(float)} is supported on the current platform.
     */
    private static boolean supportsAlpha() {
        return true;
    }

    /**
     * Whether or not {@link Resources#getDrawable(int, Resources.Theme)} is supported on
     * the current platform.
     */
    private static boolean supportsThemeDrawable() {
        return true;
    }

    /**
     * Sets the alpha of a {@link View}.
     *
     * @param view  the view to animate
     * @param alpha the alpha fraction
     */
    @TargetApi(11)
    private static void setAlphaCompat(View view, float alpha) {
        if (supportsAlpha()) {
            view.setAlpha(alpha);
            return;
        }

        final AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Initializes instance members.
     */
    private void initViews() {
        // The inflated content must contain views with the ids expandable_text, expand_collapse
        // and expand_status. findViewById returns null otherwise, and the calls below throw.
        contentView = (TextView) findViewById(R.id.expandable_text);
        // Clicks on the text itself toggle the state as well, through onClick.
        contentView.setOnClickListener(this);
        toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
        statusText = (TextView) findViewById(R.id.expand_status);
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        toggleButton.setOnClickListener(this);
    }

    /**
     * Returns a {@link Drawable}, dependent on the currently running platform version.
     *
     * @param context         the {@link Context} object to retrieve the {@link Drawable} from
     * @param drawableResource the resource ID of the {@link Drawable}
     * @return the {@link Drawable}
     */
    @TargetApi(21)
    private static Drawable getDrawableCompat(@NonNull Context context,
                                              @DrawableRes int drawableResource) {
        final Resources resources = context.getResources();
        if (supportsThemeDrawable())
            return resources.getDrawable(drawableResource, context.getTheme());

        return resources.getDrawable(drawableResource);
    }

    /**
     * Returns the height of the text within a {@link TextView}.
     *
     * @param textView the {@link TextView} object
     * @return the height of the text within a {@link TextView}
     */
    private static int getTextHeight(@NonNull TextView textView) {
        // height = text top + text bottom + top padding + bottom padding
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    /**
     * Initializes XML properties. See the class' main documentation as well as
     * {@link R.styleable#ExpandableTextView ExpandableTextView Attributes} for more information.
     *
     * @param attrs the {@link AttributeSet}
     */
    private void initAttributes(AttributeSet attrs) {
        final Context context = getContext();
        // The TypedArray must be recycled once all reads are done, which happens below.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        maxLines = typedArray
                .getInt(R.styleable.ExpandableTextView_maxCollapsedLines,
                        ExpandableTextView.DEFAULT_MAX_LINES);

        animDuration = typedArray
                .getInt(R.styleable.ExpandableTextView_animDuration,
                        ExpandableTextView.DEFAULT_ANIM_DURATION);

        alphaFraction = typedArray
                .getFloat(R.styleable.ExpandableTextView_alphaFraction,
                        ExpandableTextView.DEFAULT_ALPHA);

        expandDrawable = typedArray
                .getDrawable(R.styleable.ExpandableTextView_expandDrawable);

        collapseDrawable = typedArray
                .getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        // Without a drawable given in XML, fall back to the library's ic_expand and ic_collapse.
        if (expandDrawable == null) {
            expandDrawable = getDrawableCompat(context, R.drawable.ic_expand);
        }

        if (collapseDrawable == null) {
            collapseDrawable = getDrawableCompat(context, R.drawable.ic_collapse);
        }

        typedArray.recycle();

        // enforce vertical orientation
        setOrientation(VERTICAL);

        // stay hidden until text is set
        setVisibility(GONE);
    }

    /**
     * Returns the unformatted text displayed in this view.
     *
     * @return the unformatted text displayed in this view
     */
    @Nullable
    public CharSequence getDisplayedText() {
        // Returns an empty string until onFinishInflate has bound contentView.
        return contentView == null ? "" : contentView.getText();
    }

    @Override
    protected void onFinishInflate() {
        // Binds the children once XML inflation has added them. Before this, contentView and the
        // buttons are null.
        initViews();
    }

    // Block touches on children while animating
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an expand or collapse runs, touches stop at this layout. Children then get no
        // click that could start a second animation.
        return animating;
    }

    @Override
    public void onClick(View v) {
        // The toggle is visible only when onMeasure found more than maxLines lines. Otherwise a
        // click just hides the status text, and nothing animates.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            statusText.setVisibility(GONE);
            return;
        }

        expanded = !expanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        if (expandStates != null) {
            // Saved per position so that a recycled list row restores this state in setText.
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;

        if (expanded) {
            // Shrink from the current height back to the height measured with maxLines.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
            statusText.setText(getResources().getString(R.string.status_collapsed));
        } else {
            // Grow by the hidden part of the text. Example: view 300, content 240 and full text
            // 600 give 300 + 600 - 240 = 660.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + textHeight - contentView.getHeight());
            statusText.setText(getResources().getString(R.string.status_expanded));
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text drops to alphaFraction at the start, and applyTransformation raises it
                // back to 1.
                setAlphaCompat(contentView, alphaFraction);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height already sits in the layout params set by applyTransformation,
                // so clearing the animation keeps the size.
                clearAnimation();

                animating = false;
                if (listener != null) {
                    // Reports the negation of expanded, which is true once the full text is shown.
                    listener.onExpandStateChanged(contentView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any earlier animation on this view before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no change, measure and return
        if (!needsMeasure || getVisibility() == View.GONE) {
            // Without new text, or while hidden, measure normally. The current line limit and
            // button visibility are kept.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Reset needsMeasure
        needsMeasure = false;

        // Hide "expand/collapse" and status text button before measuring the full text
        toggleButton.setVisibility(View.GONE);
        // With the buttons gone, the first pass measures the text alone.
        statusText.setVisibility(View.GONE);

        // Measure
        contentView.setMaxLines(Integer.MAX_VALUE);
        // First pass: unlimited lines, to count how many the text needs. It also gives
        // getTextHeight a layout, e.g. 10 lines ending at 400 plus 8 and 8 padding gives 416.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // At or below maxLines, the buttons stay gone and the text stays unclamped.
        if (contentView.getLineCount() <= maxLines) {
            // Done. No need to display "expand/collapse" and status text button
            return;
        }

        // Calculate full text height
        textHeight = getTextHeight(contentView);

        // Re-measure if collapsed
        if (expanded) {
            // Clamp only in that state. In the other state the full text stays shown.
            contentView.setMaxLines(maxLines);
        }

        // Show "expand/collapse" and status text button
        toggleButton.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate collapsed height
        if (expanded) {
            // Posted because getHeight() is valid only after layout. extraHeight is the space
            // outside the text view, taken by the toggle and the status text. applyTransformation
            // subtracts it to get the text's maximum height.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    extraHeight = getHeight() - contentView.getHeight();
                }
            });
            // Measured height with maxLines lines plus the buttons. onClick animates back to this
            // value.
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * Interface definition for a callback to be invoked when an expanded or collapsed state has
     * changed.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when an expanded or collapsed state has changed.
         *
         * @param textView   the {@link TextView} whose expanded or collapsed state has changed
         * @param isExpanded whether or not the {@link TextView} is expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOrientation(int orientation) {
        // A horizontal layout is rejected. initAttributes sets VERTICAL.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Sets the text to be displayed when the text view is collapsed.
     *
     * @param text the text to be displayed when the text view is collapsed
     */
    public void setText(@Nullable CharSequence text) {
        // Makes the next onMeasure recount the lines for the new text.
        needsMeasure = true;
        contentView.setText(text);
        // Null or empty text hides the whole view, and onMeasure then skips the line count.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Drops any fixed height that an earlier animation left in the layout params, so the view
        // wraps the new text.
        if (getLayoutParams() != null) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            requestLayout();
        }
    }

    /**
     * Sets the text content and collapse/expand status.
     *
     * @param text           the text to be displayed when the text view is collapsed
     * @param expandStates   A SparseArray to remember expand state for each item, used by ListView, RecyclerView.
     * @param position       unique position of text view in ListView, or RecyclerView
     */
    public void setText(
            @Nullable CharSequence text,
            @NonNull SparseBooleanArray expandStates,
            int position) {
        // Reuse saved states
        this.expandStates = expandStates;
        this.position = position;
        // A position not yet in the array defaults to true, the clamped state.
        boolean _expanded = expandStates.get(position, true);
        // Stops an animation left over from the previous text before the state switches.
        clearAnimation();
        this.expanded = _expanded;
        toggleButton.setImageDrawable(_expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // Drops the fixed height that an earlier animation left in the layout params, so the view
        // wraps the new text. Layout params must already be set, for example by a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Listener.
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An animation that controls the expand/collapse action of the {@link ExpandableTextView}.
     */
    class ExpandAnimation extends Animation {
        private final View targetView;
        private final int startHeight;
        private final int endHeight;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // The duration is read from animDuration when the animation is created.
            setDuration(animDuration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that the size changes on every frame, so layout runs during the
            // animation.
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear step. Example: from 300 to 660, interpolatedTime 0.5 gives 480.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

            // The text view gets the animated height minus the space kept for the buttons.
            contentView.setMaxHeight(newHeight - extraHeight);
            // With alphaFraction exactly 1, the alpha is left alone. Otherwise it rises linearly
            // to 1: a value of 0.7 at time 0.5 gives 0.85.
            if (Float.compare(alphaFraction, 1f) != 0) {
                setAlphaCompat(contentView, alphaFraction + interpolatedTime * (1f - alphaFraction));
            }

            // The height goes into the layout params rather than a transform, so it persists after
            // clearAnimation.
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }
    }
}
