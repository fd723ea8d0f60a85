/*
 * Builds a settings page in code, with no layout file: a vertical column of an optional title, a
 * radio group of reading themes, a two-page checkbox and two flag checkboxes, wrapped in a
 * ScrollView. Each control is first set from the stored value and then given a listener that
 * writes back on every change, so nothing is saved on leaving the page. The theme radio buttons
 * use the theme values as their view ids, which is how the stored value, the checked button and
 * the saved theme line up.
 */
package melnevex.lib.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingTheme;

/**
 * The reading preferences page of the settings: the colour theme of the readers, one or two pages
 * in landscape, the spine instead of the table of contents in the chapter list, and locking the
 * screen orientation while reading. Each choice is stored at once through ReadingPreferences,
 * where the readers read it.
 */
public class ReadingPreferencesDialog extends Fragment {

    /**
     * Used only when the fragment has no context of its own yet, as a fallback in onCreateView.
     */
    private final Context context;
    /**
     * Changes only the top padding: a dialog gets the plain padding, full screen gets twice as
     * much.
     */
    private final boolean isDialog;
    private final boolean showTitle;

    /**
     * @param isDialog  whether the page shows in a dialog (tablets) rather than full screen
     * @param showTitle whether the page shows its own title
     */
    public ReadingPreferencesDialog(Context context, boolean isDialog, boolean showTitle) {
        super();
        this.context = context;
        this.isDialog = isDialog;
        this.showTitle = showTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext() is null while the fragment is not attached, so the constructor's context
        // stands in.
        Context ctx = getContext() != null ? getContext() : context;
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 this is 32 px, at 1.5 it is 24 px.
        int padding = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        // Full screen doubles the top padding, so at density 2.0 the top gets 64 px and the other
        // sides 32 px.
        content.setPadding(padding, isDialog ? padding : padding * 2, padding, padding);

        if (showTitle) {
            TextView title = new TextView(ctx);
            title.setText(melnevex.lib.R.string.setting_reading_preferences);
            content.addView(title);
        }

        RadioGroup themes = new RadioGroup(ctx);
        addTheme(themes, ReadingTheme.THEME_NORMAL, "Normal");
        addTheme(themes, ReadingTheme.THEME_SEPIA, "Sepia");
        addTheme(themes, ReadingTheme.THEME_NIGHT, "Night");
        // The stored theme value is checked as a view id directly, which works because addTheme
        // gave each button its theme's value as id; with nothing stored the Normal button is
        // checked.
        themes.check(ReadingPreferences.getReadingTheme(ctx, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME));
        themes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to a theme by comparing values, and stores the matching
                // theme under KEY_THEME at once.
                for (ReadingTheme theme : ReadingTheme.values()) {
                    if (theme.getValue() == checkedId) {
                        ReadingPreferences.setReadingTheme(group.getContext(), theme, ReadingPreferenceKey.KEY_THEME);
                    }
                }
            }
        });
        content.addView(themes);

        CheckBox doublePage = new CheckBox(ctx);
        doublePage.setText("Two pages in landscape");
        // The landscape setting is stored as a theme value under KEY_LANDSCAPE; with nothing
        // stored it reads as single page, so the box starts unchecked.
        doublePage.setChecked(ReadingPreferences.getReadingTheme(ctx, ReadingTheme.SINGLE_PAGE,
                ReadingPreferenceKey.KEY_LANDSCAPE) == ReadingTheme.DOUBLE_PAGE.getValue());
        doublePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking writes SINGLE_PAGE explicitly rather than clearing the key.
                ReadingPreferences.setReadingTheme(buttonView.getContext(),
                        isChecked ? ReadingTheme.DOUBLE_PAGE : ReadingTheme.SINGLE_PAGE, ReadingPreferenceKey.KEY_LANDSCAPE);
            }
        });
        content.addView(doublePage);

        // Both flags use createFlag, so each reads its stored boolean first and saves on every
        // toggle.
        content.addView(createFlag(ctx, "Chapters in reading order", ReadingPreferenceKey.KEY_ENABLE_TOC));
        content.addView(createFlag(ctx, "Lock screen orientation", ReadingPreferenceKey.KEY_LOCK_SCREEN));

        // The column is wrapped so it can scroll when it is taller than the screen or dialog.
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(content);
        return scroll;
    }

    private void addTheme(RadioGroup group, ReadingTheme theme, String label) {
        RadioButton button = new RadioButton(group.getContext());
        // The theme's value doubles as the button id, so the checked id names the theme.
        button.setId(theme.getValue());
        button.setText(label);
        group.addView(button);
    }

    /**
     * The key is final so the listener can keep it; each call gives a checkbox bound to its own
     * key.
     */
    private CheckBox createFlag(Context ctx, String label, final ReadingPreferenceKey key) {
        CheckBox flag = new CheckBox(ctx);
        flag.setText(label);
        flag.setChecked(ReadingPreferences.getReadingFlag(ctx, key));
        flag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadingPreferences.setReadingFlag(buttonView.getContext(), isChecked, key);
            }
        });
        return flag;
    }
}
