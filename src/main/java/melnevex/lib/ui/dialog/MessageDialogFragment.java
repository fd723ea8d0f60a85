/*
 * A frameless dialog with a header title, a colored content area, a close button and an optional
 * action button, hosting a content fragment supplied by the subclass. Display settings live in a
 * DialogConfig: the setters change it, show reads its theme and onCreateView reads the rest. For
 * that reason, setters other than setTitle must run before the view is created to change the
 * layout. Every instance adds itself to the static openDialogs list when constructed and removes
 * itself when destroyed, so dismissAll can close all of them at once.
 */
package melnevex.lib.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import melnevex.lib.R;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.analytic.BaseDialogFragment;

public abstract class MessageDialogFragment extends AnalyticsFragment {
    /**
     * Instances are appended here in each constructor and removed when destroyed, or by dismissAll,
     * which clears the whole list.
     */
    public static final ArrayList<DialogFragment> openDialogs = new ArrayList<DialogFragment>();
    /**
     * Never null: each constructor builds one.
     */
    private DialogConfig config;
    /**
     * Null until onCreateView runs; setTitle skips the update while it is null.
     */
    private TextView titleView;

    /**
     * Defaults to a darker_gray background, a visible header and the DialogConfig default theme.
     */
    public MessageDialogFragment() {
        config = new DialogConfig(android.R.color.darker_gray, true);
        openDialogs.add(this);
    }

    public MessageDialogFragment(int backgroundColor, boolean isHeaderVisible) {
        config = new DialogConfig(backgroundColor, isHeaderVisible);
        openDialogs.add(this);
    }

    public MessageDialogFragment(int backgroundColor, boolean isHeaderVisible, int theme) {
        config = new DialogConfig(backgroundColor, isHeaderVisible, theme);
        openDialogs.add(this);
    }

    /**
     * Dismisses each listed dialog, ignoring any that throw NullPointerException or
     * IllegalStateException, then clears the list whatever the outcome.
     */
    public static void dismissAll() {
        DialogFragment dialog;
        for (int i = 0; i < openDialogs.size(); i++) {
            dialog = openDialogs.get(i);
            try {
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();
            } catch (NullPointerException | IllegalStateException ignore) {
                // prevent dismissAllowingStateLoss on null reference or an unattached instance
            }
        }
        openDialogs.clear();
    }

    /**
     * Plain holder of display options. Both constructors start with white text, the close button
     * shown and the second button hidden; they differ only in where the theme comes from.
     */
    public static class DialogConfig {
        private boolean headerVisible;
        private int backgroundColor;
        private int textColor;
        private boolean closeButtonVisible;
        private boolean secondButtonVisible;
        private View.OnClickListener secondClickListener;
        private int theme;
        private String message;

        public DialogConfig(int backgroundColorResource, boolean isHeaderVisible, int themeID) {
            // Starts with an empty message, so the title is blank until setMessage supplies one.
            message = "";
            textColor = Color.WHITE;
            secondButtonVisible = false;
            closeButtonVisible = true;
            backgroundColor = backgroundColorResource;
            headerVisible = isHeaderVisible;
            theme = themeID;
        }

        public DialogConfig(int backgroundColorResource, boolean isHeaderVisible) {
            message = "";
            textColor = Color.WHITE;
            // Falls back to DefaultDialogTheme when no theme id is passed.
            theme = res.R.style.DefaultDialogTheme;
            secondButtonVisible = false;
            closeButtonVisible = true;
            backgroundColor = backgroundColorResource;
            headerVisible = isHeaderVisible;
        }

        public void setCloseButtonVisible(boolean closeButtonVisible) {
            this.closeButtonVisible = closeButtonVisible;
        }

        public void setSecondButtonVisible(boolean secondButtonVisible) {
            this.secondButtonVisible = secondButtonVisible;
        }

        public void setSecondClickListener(View.OnClickListener secondClickListener) {
            this.secondClickListener = secondClickListener;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Static readers that take the config explicitly; the fragment uses these in place of
         * instance getters.
         */
        static boolean isHeaderVisible(DialogConfig config) {
            return config.headerVisible;
        }

        static boolean isCloseButtonVisible(DialogConfig config) {
            return config.closeButtonVisible;
        }

        static boolean isSecondButtonVisible(DialogConfig config) {
            return config.secondButtonVisible;
        }

        static View.OnClickListener getSecondClickListener(DialogConfig config) {
            return config.secondClickListener;
        }

        static int getTextColor(DialogConfig config) {
            return config.textColor;
        }

        static int getTheme(DialogConfig config) {
            return config.theme;
        }

        static String getMessage(DialogConfig config) {
            return config.message;
        }

        static int getBackgroundColor(DialogConfig config) {
            return config.backgroundColor;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the enter and exit animation through the window attributes while the dialog is
        // created.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);

        ImageButton closeButton = view.findViewById(R.id.close_button);
        FrameLayout contentContainer = view.findViewById(R.id.content_container);
        titleView = view.findViewById(R.id.title_text);
        // A TextView runs a marquee only while selected, so this enables one if the layout uses
        // marquee ellipsizing.
        titleView.setSelected(true);
        View header = view.findViewById(R.id.header);
        ImageButton button = view.findViewById(R.id.action_button);
        if (DialogConfig.isHeaderVisible(config))
            header.setVisibility(View.VISIBLE);
        else
            header.setVisibility(View.GONE);

        titleView.setText(DialogConfig.getMessage(config));
        titleView.setTextColor(DialogConfig.getTextColor(config));

        // set dialog background
        int backgroundColor = ContextCompat.getColor(getContext(), DialogConfig.getBackgroundColor(config));
        // The config holds a color resource id, which ContextCompat resolves against the current
        // context.
        contentContainer.setBackgroundColor(backgroundColor);

        // The close button keeps its click listener even when hidden.
        if (!DialogConfig.isCloseButtonVisible(config))
            closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (!DialogConfig.isSecondButtonVisible(config)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            // Reads the listener from the config at click time and does nothing when it is null.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DialogConfig.getSecondClickListener(config) != null)
                        DialogConfig.getSecondClickListener(config).onClick(view);
                }
            });
        }

        // If there is a content fragment, it is given this dialog as its manager and added to
        // fragment_container; commitAllowingStateLoss avoids the exception a plain commit throws
        // after state has been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (createContentFragment() != null) {
            createContentFragment().setFragmentManager(this);
            ft.add(R.id.fragment_container, createContentFragment());
            ft.commitAllowingStateLoss();
        }

        return view;
    }

    /**
     * Returns the fragment shown inside the dialog, or null to show only the header and buttons.
     */
    protected abstract BaseDialogFragment createContentFragment();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps openDialogs from holding destroyed instances.
        openDialogs.remove(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // setStyle must come before super.show, because the theme is applied when the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogConfig.getTheme(config));
        super.show(manager, tag);
    }

    /**
     * Also makes the action button visible; hideSecondButton resets only the visibility and keeps
     * the listener.
     */
    public void setActionListener(View.OnClickListener actionListener) {
        config.setSecondButtonVisible(true);
        config.setSecondClickListener(actionListener);
    }

    public void setCloseButtonVisible(boolean value) {
        config.setCloseButtonVisible(value);
    }

    /**
     * Unlike setMessage, this changes the visible title directly, and only after the view exists;
     * before that the call is ignored.
     */
    public void setTitle(String message) {
        if (titleView != null)
            titleView.setText(message);
    }

    public void setTitleColor(int textColor) {
        config.setTextColor(textColor);
    }

    public void setMessage(String message) {
        // Null or empty messages are ignored, so the previous message stays.
        if (!TextUtils.isEmpty(message))
            config.setMessage(message);
    }

    public void hideSecondButton() {
        config.setSecondButtonVisible(false);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogConfig.getTheme(config));
        return super.show(transaction, tag);
    }
}
