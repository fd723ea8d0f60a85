/*
 * Builds a modal dialog whose frame (title, message, close button, divider and a button row) comes
 * from a shared layout, while subclasses supply the middle content through inflateContent and
 * setupContent. All inflation and binding happen inside the constructor by way of init and
 * createContentView. The frame is inflated, content and buttons are added, sizes are set, and then
 * applyBuilder copies the values held in a BaseBuilder onto the views. Button clicks, the close
 * button and cancellation all report to the builder's DialogActionListener. The window is
 * stretched to fill the screen on creation and again on show, and the builder can be written to
 * and read back from a Parcel.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

import melnevex.lib.utils.LanguageManager;
import melnevex.libv3.R;
import melnevex.libv3.utilities.ColorHelper;

/**
 * T is the concrete dialog type that matches its builder. Every constructor builds the views, so
 * subclass overrides of the hooks run before the subclass's own constructor body and field
 * initializers; those overrides include inflateContent, setupContent, bindViews, inflateButtons,
 * getPrimaryColor, createButtonBackground, applyButtonStyle and updateLayoutSize, and they can't
 * rely on subclass fields.
 */
public abstract class BaseModernDialog<T extends BaseModernDialog> extends Dialog {
    private static final String TAG = "BaseModernDialog";
    protected TextView titleView;
    protected TextView messageView;
    protected TextView extraTextView;
    protected ImageView closeButton;
    protected TextView positiveButton;
    protected LinearLayout innerContainer;
    protected TextView negativeButton;
    protected ViewGroup contentContainer;
    protected ViewGroup messageContainer;
    /**
     * Source of every setting; applyBuilder and updateLayoutSize read it again on each call, so
     * changes made to it show after refresh.
     */
    protected BaseBuilder builder;
    protected LinearLayout buttonContainer;
    protected View contentRoot;
    protected View dividerView;
    public static String CALLBACK_KEY = "CALLBACK";
    protected static String BUILDER_KEY = "BUILDER";
    /**
     * The field initializer runs before the constructor bodies call init, so the helper is ready
     * when createContentView uses it.
     */
    protected LanguageManager localeHelper = new LanguageManager();

    public BaseModernDialog(
            @NonNull Context context,
            BaseBuilder<T> builder
    ) {
        super(context, melnevex.lib.R.style.ModernDialogTheme);
        // Must be assigned before init, because createContentView, updateLayoutSize and
        // applyBuilder all read it.
        this.builder = builder;
        init(context);
    }

    protected BaseModernDialog(
            @NonNull Context context,
            int themeResId,
            BaseBuilder<T> builder
    ) {
        super(context, themeResId);
        this.builder = builder;
        init(context);
    }

    protected BaseModernDialog(
            @NonNull Context context,
            boolean cancelable,
            @Nullable OnCancelListener cancelListener,
            BaseBuilder<T> builder
    ) {
        // createContentView later sets its own cancel listener, which replaces the one passed
        // here.
        super(context, cancelable, cancelListener);
        this.builder = builder;
        init(context);
    }

    private void init(Context context) {
        View contentView = createContentView(LayoutInflater.from(context));
        // The view has only been inflated, not yet attached, so the feature is still requested
        // before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    /**
     * Null builder values (texts, colour, message, title, visibility flags) leave whatever the
     * layout or an earlier call set; only the two enabled flags, being primitives, are applied
     * every time.
     */
    private void applyBuilder() {
        // The colours are applied only when a colour is set.
        if (builder.getColor() != null) {
            // The builder colour fills only the positive button, and its text colour is derived
            // from that colour by ColorHelper.contrastColor.
            positiveButton.setBackgroundColor(builder.getColor());
            positiveButton.setTextColor(ColorHelper.contrastColor(builder.getColor()));
        }
        if (builder.isPositiveEnabled()) {
            positiveButton.setEnabled(true);
        } else {
            positiveButton.setEnabled(false);
        }
        if (builder.isNegativeEnabled()) {
            negativeButton.setEnabled(true);
        } else {
            negativeButton.setEnabled(false);
        }
        if (builder.getPositiveText() != null) {
            positiveButton.setText(builder.getPositiveText());
        }

        if (builder.getNegativeText() != null) {
            negativeButton.setText(builder.getNegativeText());
        }


        // Listeners are attached only to enabled buttons, so a disabled button keeps any listener
        // it had. Each one notifies the builder's listener before calling dismiss.
        if (builder.isPositiveEnabled()) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.getListener() != null)
                        builder.getListener().onPositiveClick(BaseModernDialog.this);
                    dismiss();
                }
            });
        }
        // Replaces the dismiss-only listener set in createContentView, so closing also reports
        // onCloseClick.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.getListener() != null)
                    builder.getListener().onCloseClick(BaseModernDialog.this);
                dismiss();
            }
        });
        if (builder.isNegativeEnabled()) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.getListener() != null)
                        builder.getListener().onNegativeClick(BaseModernDialog.this);
                    dismiss();
                }
            });
        }
        // Three cases: null leaves the container as laid out, an empty string hides it, and any
        // other text shows it parsed as HTML.
        if (builder.getMessage() != null) {
            if (!TextUtils.isEmpty(builder.getMessage())) {
                messageContainer.setVisibility(View.VISIBLE);
                messageView.setText(toHtml(builder.getMessage()));
            } else {
                messageContainer.setVisibility(View.GONE);
            }
        }
        if (builder.getTitle() != null) {
            titleView.setText(toHtml(builder.getTitle()));
        }
        if (builder.getPositiveVisible() != null) {
            positiveButton.setVisibility(builder.getPositiveVisible() ? View.VISIBLE : View.GONE);
        }
        if (builder.getCloseVisible() != null) {
            // A hidden close button uses INVISIBLE rather than GONE and still takes its space; the
            // positive button and divider collapse with GONE.
            closeButton.setVisibility(builder.getCloseVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        if (builder.getDividerVisible() != null) {
            dividerView.setVisibility(builder.getDividerVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Order matters: content and buttons are inflated into their containers before sizing, binding
     * and content setup look for views inside them.
     */
    private void initViews() {
        inflateContent(contentContainer);
        inflateButtons(buttonContainer);
        updateLayoutSize();
        // Title, message and extra text are looked up under the button container, so those ids
        // resolve only if they sit inside it.
        bindViews(buttonContainer);
        setupContent(contentContainer);
        applyButtonStyle(
                createButtonBackground(),
                getPrimaryColor(),
                ColorHelper.contrastColor(getPrimaryColor())
        );

    }

    private void setWindowSize(int width, int height) {
        // getWindow can return null, in which case the size is not set.
        if (getWindow() != null)
            getWindow().setLayout(width, height);
    }

    protected void updateLayoutSize() {

        // Wrapped content shows the top and bottom spacers and sizes the content container to its
        // children; otherwise the spacers are removed and the container keeps its layout size.
        if (builder.isContentWrapped()) {
            contentRoot.findViewById(R.id.contentSpacerTop).setVisibility(View.VISIBLE);
            contentRoot.findViewById(R.id.contentSpacerBottom).setVisibility(View.VISIBLE);

            if (contentContainer != null) {
                ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentContainer.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    contentContainer.setLayoutParams(param);
                }
            }
        } else {
            contentRoot.findViewById(R.id.contentSpacerTop).setVisibility(View.GONE);
            contentRoot.findViewById(R.id.contentSpacerBottom).setVisibility(View.GONE);
        }
        if (buttonContainer != null) {
            ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
            // Existing params are edited in place, which does not trigger a layout pass by itself,
            // hence the requestLayout and invalidate calls that follow.
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentContainer.requestLayout();
                contentContainer.invalidate();
            } else {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                buttonContainer.setLayoutParams(param);
                buttonContainer.requestLayout();
                buttonContainer.invalidate();
            }
        }
    }

    protected StateListDrawable createButtonBackground() {
        // Only the bottom corners are rounded: the radii pairs run top-left, top-right,
        // bottom-right, bottom-left, so the four leading zeros keep the top square. At density
        // 2.0, 10 dp gives a 20 px radius.
        int radiusPx = dpToPx(10);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(getPrimaryColor());
        normal.setCornerRadii(new float[]{0, 0, 0, 0, radiusPx, radiusPx, radiusPx, radiusPx});
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(ColorHelper.darken(getPrimaryColor()));
        pressed.setCornerRadii(new float[]{0, 0, 0, 0, radiusPx, radiusPx, radiusPx, radiusPx});
        StateListDrawable bg = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * Overrides should call this or set these fields themselves, since applyBuilder writes to
     * titleView, messageView and messageContainer whenever the builder has a title or message.
     */
    protected void bindViews(View root) {
        titleView = root.findViewById(R.id.titleText);
        messageView = root.findViewById(R.id.messageText);
        extraTextView = root.findViewById(R.id.extraText);
        messageContainer = root.findViewById(R.id.messageContainer);
    }


    /**
     * Re-runs layout sizing, view binding and content setup, then re-applies the builder values.
     */
    public void refresh() {
        // Content and buttons are not inflated again, so calling this after changing the builder
        // adds no duplicate views; setupContent does run again, so it must tolerate repeated
        // calls.
        updateLayoutSize();
        bindViews(buttonContainer);
        setupContent(contentContainer);
        applyBuilder();
    }


    /**
     * Called once from the constructor with the content container as parent. The return value is
     * not used, so implementations must attach their view to parent themselves.
     */
    protected abstract View inflateContent(ViewGroup parent);

    /**
     * Drives the negative button's normal and pressed backgrounds; the positive button takes the
     * builder colour instead.
     */
    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.dialogPrimary);
    }

    protected View inflateButtons(ViewGroup parent) {
        // attachToRoot is true, so the row becomes a child of parent and the returned view is
        // parent itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_modern_buttons, parent, true);
    }

    /**
     * Receives the content container rather than the view returned by inflateContent, both in the
     * constructor and on every refresh.
     */
    protected abstract void setupContent(View content);

    protected boolean isLargeScreen() {
        // Read from a boolean resource, so the value follows the resource qualifiers of the
        // current configuration.
        return getContext().getResources().getBoolean(R.bool.isLargeScreen);
    }

    protected boolean isWideLayout() {
        return getContext().getResources().getBoolean(R.bool.isWideLayout);
    }

    protected int dpToPx(int dp) {
        // The float result is truncated, so 10 dp at density 1.5 gives 15 px and 1 dp at density
        // 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    protected static Spanned toHtml(String text) {
        // Titles and messages are parsed as HTML, so literal angle brackets or ampersands must be
        // escaped. This two-argument form needs API level 24.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    protected View createContentView(LayoutInflater inflater) {
        // If the stored locale's display name differs from the one in the current configuration,
        // the stored locale is applied before any inflation.
        String setLocal = localeHelper.getLocale(getContext()).getDisplayName();
        String currentLocale = getContext().getResources().getConfiguration().locale.getDisplayName();
        if (!setLocal.equalsIgnoreCase(currentLocale)) {
            localeHelper.setLocale(getContext(), localeHelper.getLocale(getContext()));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // With a new LinearLayout as root, inflate attaches the layout to it and returns that
        // wrapper, so contentRoot is the wrapper and findViewById searches the layout inside it.
        contentRoot = inflater.inflate(R.layout.dialog_base_modern, new LinearLayout(getContext()));
        contentRoot.setLayoutParams(layoutParams);
        innerContainer = contentRoot.findViewById(R.id.innerContainer);
        buttonContainer = contentRoot.findViewById(R.id.buttonContainer);
        // Emptied here; inflateButtons, called from initViews, fills it from
        // dialog_modern_buttons.
        buttonContainer.removeAllViews();
        contentContainer = contentRoot.findViewById(R.id.contentContainer);
        dividerView = contentRoot.findViewById(R.id.divider);
        dividerView.setVisibility(View.VISIBLE);
        negativeButton = contentRoot.findViewById(R.id.negativeButton);
        positiveButton = contentRoot.findViewById(R.id.positiveButton);
        closeButton = contentRoot.findViewById(R.id.closeButton);
        // Dismiss-only for now; applyBuilder replaces it with a listener that also reports
        // onCloseClick.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Views are inflated and bound before applyBuilder writes to them. The window is expanded
        // here although not yet showing, and show expands it again.
        initViews();
        applyBuilder();
        resetLayoutSize();
        expandWindow();
        // Cancelling by back press or touch outside reports onCloseClick, the same callback as the
        // close button; dismissals from the buttons do not fire it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder != null) {
                    if (builder.getListener() != null) {
                        builder.getListener().onCloseClick(BaseModernDialog.this);
                    }
                }
            }
        });
        return contentRoot;
    }

    public void refreshLayoutDelayed() {
        // Does nothing unless the dialog is showing. new Handler() binds to the calling thread's
        // Looper, so the caller needs a thread that has one. The work runs 500 ms later and does
        // not check isShowing again.
        if (isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-installs the cancel listener, replacing any that a caller set through
                    // setOnCancelListener after creation.
                    attachCancelListener();
                    resetLayoutSize();
                    expandWindow();
                    contentRoot.requestLayout();
                    contentRoot.invalidate();
                }
            }, 500);
        }
    }

    private void resetLayoutSize() {

        // reset
        innerContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        innerContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        innerContainer.requestLayout();
        innerContainer.invalidate();
    }

    @Override
    public void show() {
        super.show();
        // Expanding after super.show makes the full-screen size the last one set on the window.
        expandWindow();
    }

    private void expandWindow() {
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void attachCancelListener() {
        // Same callback as the one in createContentView, but without its builder null check.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.getListener() != null)
                    builder.getListener().onCloseClick(BaseModernDialog.this);
            }
        });
    }

    protected void applyButtonStyle(StateListDrawable bg, int bgColor, int textColor) {
        // The default style covers only the negative button; subclasses can override this to style
        // other views with the same background and colours.
        negativeButton.setBackground(bg);
        negativeButton.setTextColor(textColor);
    }

    /**
     * Extends Serializable, but the builder's parcel format leaves the listener out, so it does
     * not survive writeToParcel and CREATOR.
     */
    public interface DialogActionListener extends Serializable {
        void onNegativeClick(Dialog dialog);

        void onCloseClick(Dialog dialog);

        void onPositiveClick(Dialog dialog);

    }

    /**
     * Holds the settings that applyBuilder and updateLayoutSize read. The visibility flags are
     * Boolean: null, reachable only through the parcel path, leaves the view unchanged. With the
     * defaults below, the positive button starts hidden while the close button and divider show.
     */
    public static abstract class BaseBuilder<T extends BaseModernDialog> implements Parcelable {
        public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {
            @Override
            public BaseBuilder createFromParcel(Parcel in) {
                // Restores the field values into an anonymous builder whose createDialog returns
                // null.
                return new BaseBuilder(in) {
                    @Override
                    public BaseModernDialog createDialog(Context context) {
                        return null;
                    }
                };
            }

            @Override
            public BaseBuilder[] newArray(int size) {
                return new BaseBuilder[size];
            }
        };
        private String title, message, positiveText, negativeText;
        private boolean positiveEnabled = true, negativeEnabled = true;
        private boolean contentWrapped = true, cancelable = true;
        private Boolean positiveVisible = false, closeVisible = true, dividerVisible = true;
        private Integer color;
        private DialogActionListener listener;

        protected BaseBuilder() {
        }

        public abstract T createDialog(Context context);

        /**
         * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
         * mirrored in the other. contentWrapped, cancelable and listener are not in the format and
         * keep their field defaults: true, true and null.
         */
        protected BaseBuilder(Parcel in) {
            byte tmpDividerVisible = in.readByte();
            // Tri-state byte: 0 is null, 1 is true, anything else is false. A false closeVisible
            // is written as 2 and read back as 2 == 1, which is false.
            dividerVisible = tmpDividerVisible == 0 ? null : tmpDividerVisible == 1;
            byte tmpPositiveVisible = in.readByte();
            positiveVisible = tmpPositiveVisible == 0 ? null : tmpPositiveVisible == 1;
            byte tmpCloseVisible = in.readByte();
            closeVisible = tmpCloseVisible == 0 ? null : tmpCloseVisible == 1;
            // Presence flag: 0 means no colour and no int follows; otherwise the colour int comes
            // next.
            if (in.readByte() == 0) {
                color = null;
            } else {
                color = in.readInt();
            }
            positiveText = in.readString();
            negativeText = in.readString();
            title = in.readString();
            message = in.readString();
            positiveEnabled = in.readByte() != 0;
            negativeEnabled = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each Boolean is encoded as 0 for null, 1 for true and 2 for false.
            dest.writeByte((byte) (dividerVisible == null ? 0 : dividerVisible ? 1 : 2));
            dest.writeByte((byte) (positiveVisible == null ? 0 : positiveVisible ? 1 : 2));
            dest.writeByte((byte) (closeVisible == null ? 0 : closeVisible ? 1 : 2));
            if (color == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(color);
            }
            dest.writeString(positiveText);
            dest.writeString(negativeText);
            dest.writeString(title);
            dest.writeString(message);
            dest.writeByte((byte) (positiveEnabled ? 1 : 0));
            dest.writeByte((byte) (negativeEnabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public void setListener(DialogActionListener listener) {
            this.listener = listener;
        }

        public void setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setContentWrapped(boolean wrapped) {
            this.contentWrapped = wrapped;
        }

        public String getMessage() {
            return message;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setPositiveEnabled(boolean positiveEnabled) {
            this.positiveEnabled = positiveEnabled;
        }

        public void setNegativeEnabled(boolean negativeEnabled) {
            this.negativeEnabled = negativeEnabled;
        }

        public void setPositiveVisible(boolean visible) {
            this.positiveVisible = visible;
        }

        public void setCloseVisible(boolean visible) {
            this.closeVisible = visible;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public String getTitle() {
            return title;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public boolean isPositiveEnabled() {
            return positiveEnabled;
        }

        public boolean isContentWrapped() {
            return contentWrapped;
        }

        public DialogActionListener getListener() {
            return listener;
        }

        public boolean isNegativeEnabled() {
            return negativeEnabled;
        }

        public Integer getColor() {
            return color;
        }

        public Boolean getPositiveVisible() {
            return positiveVisible;
        }

        public Boolean getCloseVisible() {
            return closeVisible;
        }

        public Boolean getDividerVisible() {
            return dividerVisible;
        }

        public boolean isCancelable() {
            return cancelable;
        }
    }
}
