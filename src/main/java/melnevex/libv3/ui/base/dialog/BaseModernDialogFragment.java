/*
 * Base class for full-window dialogs built from one layout template. A Parcelable builder carries
 * the texts, visibility and enable flags, colour and listener through the fragment arguments, and
 * onCreate reads it back. onCreateView inflates the frame, lets the subclass add its content, then
 * pushes the builder onto the views in bindButtons. Button and close clicks report to the
 * builder's DialogActionListener and then dismiss. The public setters change only the builder, so
 * the views follow only after refreshButtons or rebuildContent. A configuration change re-applies
 * sizing and the cancel listener after a delay.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.Observable;

import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.utils.LanguageManager;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.ColorHelper;

public abstract class BaseModernDialogFragment extends AnalyticsFragment {
    public static String CALLBACK_KEY = "CALLBACK";
    /**
     * Read from the arguments in onCreate; onCreateView, bindButtons and every setter below
     * dereference it without a check, so it must be non-null by then.
     */
    protected BaseBuilder builder;
    /**
     * Argument key under which the builder Parcelable is stored and then read back in onCreate.
     */
    protected static String BUILDER_KEY = "BUILDER";
    private static final String TAG = "BaseModernDialog" ;



    protected TextView negativeButton;
    protected LinearLayout contentLayout;
    protected LinearLayout buttonsLayout;
    protected LinearLayout dialogLayout;
    /**
     * Holds the LinearLayout wrapper created in onCreateView, not the template's own root;
     * refreshLayout requests layout on it.
     */
    protected View rootView;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView subtitleView;
    protected ImageView closeButton;
    protected TextView positiveButton;
    /**
     * Receives the subclass's views from createContentView, while contentLayout receives the
     * shared text template.
     */
    protected ViewGroup contentContainer;
    protected View dividerView;
    /**
     * Used in onCreateView to re-apply the saved locale when it differs from the resources'
     * current locale.
     */
    protected LanguageManager localeHelper = new LanguageManager();
    protected ViewGroup messageContainer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    /**
     * Read from resources on every call; it supplies the negative button's background, its pressed
     * shade and the contrast text colour.
     */
    protected int getAccentColor(){
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.dialogAccent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the builder is left as it was, which is null unless a subclass
        // assigned it.
        if (getArguments() != null) {
            builder = getArguments().getParcelable(BUILDER_KEY);
        }
    }

    /**
     * Title and message both pass through here, so markup such as <b> in builder text is rendered
     * rather than shown; legacy mode separates block elements with blank lines.
     */
    public static Spanned toHtml(String text) {
        return Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Subclass hook that must add its views to parent, which is contentContainer; setupViews
     * ignores the returned view.
     */
    protected abstract View createContentView(ViewGroup parent);

    /**
     * With attachToRoot true the template is added to parent and parent itself is returned;
     * findTextViews expects the title, subtitle, message and message container ids inside this
     * template.
     */
    protected View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.modernDialogTextContent, parent, true);
    }

    /**
     * Called with contentContainer after the text views are found, so a subclass can fill the
     * views it created in createContentView.
     */
    protected abstract void bindCustomContent(View view);

    /**
     * Boolean resources resolve through configuration qualifiers, so this and isLandscapeLayout
     * can give a different answer after rotation or on another screen size.
     */
    protected boolean isTabletLayout() {
        return getContext().getResources().getBoolean(AppResources.BoolRes.isTablet);
    }


    protected boolean isLandscapeLayout() {
        return getContext().getResources().getBoolean(AppResources.BoolRes.isLandscape);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Compares the display names of the saved locale and the resources' current locale; only
        // on a mismatch is the saved one applied, and this happens before any inflation.
        if (!localeHelper.getLocale(getContext()).getDisplayName().equalsIgnoreCase(getResources().getConfiguration().locale.getDisplayName())) {
            localeHelper.setLocale(getContext(), localeHelper.getLocale(getContext()));
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a non-null root and no attach flag, inflate attaches the template to the new
        // LinearLayout and returns that LinearLayout, so rootView is the wrapper, which is then
        // given MATCH_PARENT params.
        rootView = inflater.inflate(AppResources.LayoutIds.modernDialog, new LinearLayout(getContext()));
        rootView.setLayoutParams(layoutParams);
        buttonsLayout = rootView.findViewById(AppResources.ViewIds.buttonsLayout);
        dialogLayout = rootView.findViewById(AppResources.ViewIds.dialogLayout);
        contentLayout = rootView.findViewById(AppResources.ViewIds.contentLayout);
        // Emptied so that only what setupViews inflates into it remains.
        contentLayout.removeAllViews();
        contentContainer = rootView.findViewById(AppResources.ViewIds.contentContainer);
        dividerView = rootView.findViewById(AppResources.ViewIds.divider);
        // Visible by default; bindButtons hides it only when the builder's dividerVisible is
        // false.
        dividerView.setVisibility(View.VISIBLE);
        negativeButton = rootView.findViewById(AppResources.ViewIds.negativeButton);
        positiveButton = rootView.findViewById(AppResources.ViewIds.positiveButton);
        closeButton = rootView.findViewById(AppResources.ViewIds.closeButton);
        // Placeholder only; bindButtons replaces it with one that also reports onCancel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseModernDialogFragment.this.dismiss();
            }
        });


        // Order matters: setupViews finds titleView and messageContainer, which bindButtons reads,
        // and sizing runs last on the finished view tree.
        setupViews();
        bindButtons();
        wrapDialogLayout();
        setFullScreen();
        return rootView;
    }

    private void wrapDialogLayout() {
        // The dialog card wraps its content while setFullScreen makes the window itself full size;
        // requestLayout makes the new params take effect on views that are already laid out.
        dialogLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogLayout.requestLayout();
        dialogLayout.invalidate();
    }

    private void registerCancelListener() {
        // Does nothing before a Dialog exists; onResume and refreshLayout call it again later. A
        // Dialog cancel, such as a back press, already closes the dialog, so this listener only
        // reports onCancel.
        if (getDialog() != null) {
            getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The listener is looked up when the cancel happens, so one set later through
                    // setListener is still used.
                    if (builder.getListener() != null) {
                        builder.getListener().onCancel(BaseModernDialogFragment.this);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Repeated here because setWindowSize does nothing until the dialog has a window.
        super.onStart();
        setFullScreen();
    }


    /**
     * Copies builder state onto the existing views and wires the clicks; it can run again, which
     * is how refreshButtons and rebuildContent apply later setter calls. A builder field that is
     * null leaves the matching view as it is.
     */
    private void bindButtons() {
        // The background colour is applied only when one is set.
        if (builder.getBackgroundColor() != null) {
            positiveButton.setBackgroundColor(builder.getBackgroundColor());
        }
        // A disabled button gets no click listener below; enabling it and calling refreshButtons
        // attaches one.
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

        // A null text keeps whatever text the layout already gives the button.
        if (builder.getPositiveText() != null) {
            positiveButton.setText(builder.getPositiveText());
        }
        if (builder.getNegativeText() != null) {
            negativeButton.setText(builder.getNegativeText());
        }

        // The listener is told before dismiss is called, so its callback runs while the dialog is
        // still shown.
        if (builder.isPositiveEnabled()) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getListener() != null) {
                        builder.getListener().onPrimaryClick(BaseModernDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        // Replaces the listener from onCreateView. Close reports onCancel to the listener, then
        // dismisses.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getListener() != null) {
                    builder.getListener().onCancel(BaseModernDialogFragment.this);
                }
                dismiss();
            }
        });

        if (builder.isNegativeEnabled()) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getListener() != null) {
                        builder.getListener().onSecondaryClick(BaseModernDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        // null leaves the message area as laid out, an empty string hides it, and any other text
        // is shown as HTML. Example: "" gives GONE, while "<b>Hi</b>" gives a visible, bold Hi.
        if (builder.getMessageText() != null) {
            if(!TextUtils.isEmpty(builder.getMessageText()) ){
                messageContainer.setVisibility(View.VISIBLE);
                messageView.setText(toHtml(builder.getMessageText()));
            }else{
                messageContainer.setVisibility(View.GONE);
            }

        }

        // A null title keeps the template's text; any other title is rendered as HTML like the
        // message.
        if (builder.getTitleText() != null) {
            titleView.setText(toHtml(builder.getTitleText()));
        }

        // positiveVisible defaults to false, so the primary button stays hidden until a builder
        // sets it to true.
        if (builder.getPositiveVisible() != null) {
            positiveButton.setVisibility(builder.getPositiveVisible() ? View.VISIBLE : View.GONE);
        }
        if (builder.getCloseVisible() != null) {
            // INVISIBLE rather than GONE, so the hidden close button still keeps its space in the
            // layout.
            closeButton.setVisibility(builder.getCloseVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        if (builder.getDividerVisible() != null) {
            dividerView.setVisibility(builder.getDividerVisible() ? View.VISIBLE : View.GONE);
        }

        // Hides the whole button row, whatever the per-button visibility and enable settings above
        // say.
        if (builder.isButtonsVisible()) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Public way to re-apply builder changes made through the setters below once the views exist.
     */
    public void refreshButtons() {
        bindButtons();
    }

    private void setupViews() {
        // Subclass content goes into contentContainer first and the text template into
        // contentLayout; the text views must be found before bindCustomContent and bindButtons
        // read them.
        createContentView(contentContainer);
        inflateContent(contentLayout);
        findTextViews(contentLayout);
        bindCustomContent(contentContainer);
        applyContentLayout();
        // The negative button gets the accent background with rounded bottom corners and a text
        // colour that ColorHelper.contrastColor picks against the accent.
        applyNegativeButtonStyle(createButtonBackground(), getAccentColor(), ColorHelper.contrastColor(getAccentColor()));
    }

    private void setFullScreen() {
        int height, width;
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the screen in both
        // directions.
        width = -1;
        height = -1;
        setWindowSize(width, height);

    }

    private void setWindowSize(int width, int height) {
        // Until the dialog and its window exist, the call is skipped.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(width, height);
            }
        }

    }

    protected StateListDrawable createButtonBackground() {
        // 10 dp converted for the screen density, for example 20 px at density 2.0.
        int cornerRadius = dpToPx(10);

        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setColor(getAccentColor());
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded.
        normalShape.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setColor(ColorHelper.darken(getAccentColor()));
        pressedShape.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first matching entry and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        stateListDrawable.addState(new int[]{}, normalShape);

        return stateListDrawable;
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    protected int dpToPx(int dp) {
        // The cast truncates toward zero: 10 dp at density 2.625 gives 26.25, which becomes 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Holds every dialog setting and travels in the fragment arguments; each concrete builder
     * names its fragment type T and makes it in createFragment.
     */
    public static abstract class BaseBuilder<T extends BaseModernDialogFragment> implements Parcelable {
        private DialogActionListener listener;
        private String negativeText;
        private String positiveText;
        private String titleText;
        private String messageText;
        /**
         * These boxed flags use null to mean that the layout's own visibility is kept. The
         * defaults and setters never produce null; only a parcel byte of 0 does.
         */
        private Boolean positiveVisible = false;
        /**
         * When true, applyContentLayout shows the wideLayoutStart and wideLayoutEnd views and
         * makes contentContainer wrap its content.
         */
        private boolean wideLayout = true;
        private Boolean closeVisible = true;
        private boolean positiveEnabled = true;
        private boolean negativeEnabled = true;
        private Boolean dividerVisible = true;
        private boolean buttonsVisible = true;
        /**
         * null means the positive button keeps its layout background; setBackgroundColor always
         * stores a value.
         */
        private Integer backgroundColor;

        public abstract T createFragment();

        public Integer getBackgroundColor() {
            return backgroundColor;
        }


        public String getPositiveText() {
            return positiveText;
        }

        public boolean isPositiveEnabled() {
            return positiveEnabled;
        }

        public boolean isNegativeEnabled() {
            return negativeEnabled;
        }


        public String getNegativeText() {
            return negativeText;
        }

        public DialogActionListener getListener() {
            return listener;
        }

        public String getMessageText() {
            return messageText;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }


        public boolean isWideLayout() {
            return wideLayout;
        }

        public void setWideLayout(boolean wideLayout) {
            this.wideLayout = wideLayout;
        }

        public String getTitleText() {
            return titleText;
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


        public boolean isButtonsVisible() {
            return buttonsVisible;
        }


        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public void setPositiveEnabled(boolean positiveEnabled) {
            this.positiveEnabled = positiveEnabled;
        }

        public void setNegativeEnabled(boolean negativeEnabled) {
            this.negativeEnabled = negativeEnabled;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public void setListener(DialogActionListener listener) {
            this.listener = listener;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public void setPositiveVisible(boolean positiveVisible) {
            this.positiveVisible = positiveVisible;
        }

        public void setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
        }

        public void setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
        }


        public void setButtonsVisible(boolean buttonsVisible) {
            this.buttonsVisible = buttonsVisible;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in BaseBuilder(Parcel). Only these fields are
         * written. A restored builder has no listener: the dialogs set theirs again as they are made.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // Nullable booleans are written as 0 = null, 1 = true, 2 = false
            switch (dividerVisible == null ? 0 : this.dividerVisible ? 1 : 2) {
                case 1:
                    dest.writeByte((byte) 1);
                    break;
                case 2:
                    dest.writeByte((byte) 2);
                    break;
                default:
                    dest.writeByte((byte) 0);
            }

            switch (positiveVisible == null ? 0 : this.positiveVisible ? 1 : 2) {
                case 1:
                    dest.writeByte((byte) 1);
                    break;
                case 2:
                    dest.writeByte((byte) 2);
                    break;
                default:
                    dest.writeByte((byte) 0);
            }

            switch (closeVisible == null ? 0 : this.closeVisible ? 1 : 2) {
                case 1:
                    dest.writeByte((byte) 1);
                    break;
                case 2:
                    dest.writeByte((byte) 2);
                    break;
                default:
                    dest.writeByte((byte) 0);
            }

            // A presence byte comes before the value, so null and an int of 0 stay distinct when
            // read back.
            if (this.backgroundColor == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.backgroundColor);
            }
            // writeString accepts null and the matching readString returns null, so unset texts
            // survive the round trip.
            dest.writeString(this.positiveText);
            dest.writeString(this.negativeText);

            dest.writeString(this.titleText);
            dest.writeString(this.messageText);

            // Primitive flags are written as 1 or 0, and the reader treats any non-zero byte as
            // true.
            dest.writeByte(this.positiveEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.negativeEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.wideLayout ? (byte) 1 : (byte) 0);
            dest.writeByte(this.buttonsVisible ? (byte) 1 : (byte) 0);


        }

        protected BaseBuilder() {
        }

        protected BaseBuilder(Parcel in) {


            byte tmpDividerVisible = in.readByte();
            // Example: byte 2 gives false, 1 gives true and 0 gives null.
            this.dividerVisible = tmpDividerVisible == 0 ? null : tmpDividerVisible == 1;
            byte tmpPositiveVisible = in.readByte();
            this.positiveVisible = tmpPositiveVisible == 0 ? null : tmpPositiveVisible == 1;
            byte tmpCloseVisible = in.readByte();
            this.closeVisible = tmpCloseVisible == 0 ? null : tmpCloseVisible == 1;
            // Reads the presence byte first; the int follows only when that byte is non-zero,
            // matching the writer.
            if (in.readByte() == 0) {
                this.backgroundColor = null;
            } else {
                this.backgroundColor = in.readInt();
            }
            this.positiveText = in.readString();
            this.negativeText = in.readString();
            this.titleText = in.readString();
            this.messageText = in.readString();

            this.positiveEnabled = in.readByte() != 0;
            this.negativeEnabled = in.readByte() != 0;
            this.wideLayout = in.readByte() != 0;
            this.buttonsVisible = in.readByte() != 0;

        }

        /**
         * Parcelable requires this static field. Because BaseBuilder is abstract, an anonymous
         * subclass is built, and its createFragment returns null, so a restored builder only
         * carries settings for the fragment to read.
         */
        public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {
            @Override
            public BaseBuilder createFromParcel(Parcel source) {
                return new BaseBuilder(source) {
                    @Override
                    public BaseModernDialogFragment createFragment() {
                        return null;
                    }
                };
            }

            @Override
            public BaseBuilder[] newArray(int size) {
                return new BaseBuilder[size];
            }
        };
    }

    /**
     * onCancel comes from the close button and from a Dialog cancel, onSecondaryClick from the
     * negative button and onPrimaryClick from the positive one.
     */
    public interface DialogActionListener extends Serializable {
        void onCancel(DialogFragment fragment);

        void onSecondaryClick(DialogFragment fragment);

        void onPrimaryClick(DialogFragment fragment);
    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The style must be set before the dialog is created, which happens after the fragment is
        // added, so both show overloads set it first.
        setStyle(STYLE_NO_FRAME, LibResources.AnimationStyles.modernDialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(STYLE_NO_FRAME, LibResources.AnimationStyles.modernDialogTheme);
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // this add is then not part of the saved state.
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    protected void findTextViews(View root) {
        // The lookups are made inside the given root, normally contentLayout after the text
        // template was inflated; any id that is absent leaves its field null.
        titleView = root.findViewById(AppResources.ViewIds.title);
        messageView = root.findViewById(AppResources.ViewIds.message);
        subtitleView = root.findViewById(AppResources.ViewIds.subtitle);
        messageContainer = root.findViewById(AppResources.ViewIds.messageContainer);
    }

    protected void applyContentLayout() {
        // The wide branch shows the two side views and makes contentContainer wrap its content,
        // replacing its params when it has none yet.
        if(builder.isWideLayout()){
            rootView.findViewById(AppResources.ViewIds.wideLayoutStart).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources.ViewIds.wideLayoutEnd).setVisibility(View.VISIBLE);

            if(contentContainer!=null){
                ViewGroup.LayoutParams  params =  contentContainer.getLayoutParams();
                if(params!=null){
                    params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentContainer.setLayoutParams(params);
                }else{
                    LinearLayout.LayoutParams bodyParams;
                    bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentContainer.setLayoutParams(bodyParams);
                }

            }
        }else{
            rootView.findViewById(AppResources.ViewIds.wideLayoutStart).setVisibility(View.GONE);
            rootView.findViewById(AppResources.ViewIds.wideLayoutEnd).setVisibility(View.GONE);
        }
        // contentLayout is made to wrap its content: existing params are changed in place and a
        // layout pass is requested on contentContainer; otherwise new LinearLayout params are
        // assigned and contentLayout is laid out again.
        if (contentLayout != null) {
            ViewGroup.LayoutParams  params =  contentLayout.getLayoutParams();
            if(params!=null){
                params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                contentContainer.requestLayout();
                contentContainer.invalidate();
            }else{
                LinearLayout.LayoutParams bodyParams;
                bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.setLayoutParams(bodyParams);
                contentLayout.requestLayout();
                contentLayout.invalidate();
            }
        }

    }
    /**
     * Package-level static wrappers over the private listener and sizing methods; the Runnable in
     * refreshLayout calls them.
     */
    static void runRegisterCancelListener(BaseModernDialogFragment baseModernDialogFragment) {
        baseModernDialogFragment.registerCancelListener();
    }

    static void runFullScreen(BaseModernDialogFragment baseModernDialogFragment) {
        baseModernDialogFragment.setFullScreen();
    }
    static void runWrapDialogLayout(BaseModernDialogFragment baseModernDialogFragment) {
        baseModernDialogFragment.wrapDialogLayout();
    }
    /**
     * Acts only while the dialog is showing. The work is posted to run 500 ms later on a Handler
     * bound to the calling thread's Looper, which exists because onConfigurationChanged runs on
     * the main thread.
     */
    public void refreshLayout() {
        if(getDialog()!=null){
            if(getDialog().isShowing()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runRegisterCancelListener(BaseModernDialogFragment.this);
                        runWrapDialogLayout(BaseModernDialogFragment.this);
                        runFullScreen(BaseModernDialogFragment.this);
                        rootView.requestLayout();
                        rootView.invalidate();

                    }
                },500);

            }
        }



    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void trackScreen() {
    }

    /**
     * The dialog keeps its views, so a rebuild pushes the builder state onto them again.
     */
    @Override
    protected void rebuildContent() {
        refreshButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setOnCancelListener replaces any earlier listener, so registering it on every resume
        // still leaves exactly one.
        registerCancelListener();
    }
    protected void applyNegativeButtonStyle(StateListDrawable stateListDrawable, int accentColor, int textColor) {
        // Subclasses can override this to restyle the negative button; setupViews passes the
        // accent-based drawable and the contrast text colour.
        negativeButton.setBackground(stateListDrawable);
        negativeButton.setTextColor(textColor);

    }

    /**
     * This setter and those below only update the builder and need it to be non-null; the views
     * change after refreshButtons or rebuildContent.
     */
    protected void setBackgroundColor(int color) {
        builder.setBackgroundColor(color);
    }

    public void setPositiveText(String positiveText) {
        this.builder.setPositiveText(positiveText);
    }

    public void setPositiveEnabled(boolean positiveEnabled) {
        this.builder.setPositiveEnabled(positiveEnabled);
    }

    public void setNegativeEnabled(boolean negativeEnabled) {
        this.builder.setNegativeEnabled(negativeEnabled);

    }

    public void setNegativeText(String negativeText) {
        this.builder.setNegativeText(negativeText);
    }

    public void setListener(DialogActionListener listener) {
        this.builder.setListener(listener);
    }

    public void setMessageText(String messageText) {
        this.builder.setMessageText(messageText);
    }

    public void setTitleText(String titleText) {
        this.builder.setTitleText(titleText);
    }


    public void setPositiveVisible(boolean positiveVisible) {
        this.builder.setPositiveVisible(positiveVisible);
    }

    public void setCloseVisible(boolean closeVisible) {
        this.builder.setCloseVisible(closeVisible);
    }

    protected void setDividerVisible(boolean dividerVisible) {
        this.builder.setDividerVisible(dividerVisible);
    }


    public boolean isShowing() {
       // Returns false before the dialog is created and whenever the fragment has no dialog.
       if(getDialog()!=null){
           return getDialog().isShowing();
       }
        return false;
    }
}
