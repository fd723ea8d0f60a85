/*
 * Provides the views of a usage setting screen in its dialog layout through the UsageSettingView
 * interface. The constructor inflates that layout into this LinearLayout. Each getter looks its
 * view up by id on every call, with nothing cached. A caller gets null when the layout lacks that
 * id, and a ClassCastException when the view there has a different type.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import melnevex.lib.v3.setting.UsageSettingView;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.ViewIds;

/**
 * Setting for dialog version
 * 
 */
public class UsageDialogSettingView extends LinearLayout implements UsageSettingView {

    public UsageDialogSettingView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view as parent makes the inflated children its descendants, which is
        // where the getters' findViewById calls search.
        inflater.inflate(LayoutIds.usage_dialog_setting, this, true);
    }

    @Override
    public TextView getTitleText() {
        return (TextView) findViewById(ViewIds.usage_title_text);
    }

    @Override
    public TextView getSubtitleText() {
        return (TextView) findViewById(ViewIds.usage_subtitle_text);
    }

    @Override
    public Button getActionButton() {
        return (Button) findViewById(ViewIds.usage_action_button);
    }

    @Override
    public TextView getLabelText() {
        return (TextView) findViewById(ViewIds.usage_label_text);
    }

    @Override
    public SeekBar getPrimarySeekBar() {
        return (SeekBar) findViewById(ViewIds.usage_primary_seek_bar);
    }

    @Override
    public TextView getValueText() {
        return (TextView) findViewById(ViewIds.usage_value_text);
    }

    @Override
    public SwitchCompat getPrimarySwitch() {
        return (SwitchCompat) findViewById(ViewIds.usage_primary_switch);
    }

    /**
     * Overrides View.getRootView, which normally returns the top of the view hierarchy, so any
     * caller gets this setting view itself instead.
     */
    @Override
    public View getRootView() {
        return this;
    }

    @Override
    public SwitchCompat getSecondarySwitch() {
        return (SwitchCompat) findViewById(ViewIds.usage_secondary_switch);
    }

    @Override
    public LinearLayout getPrimaryLayout() {
        return (LinearLayout) findViewById(ViewIds.usage_primary_layout);
    }

    @Override
    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(ViewIds.usage_progress_bar);
    }

    @Override
    public Spinner getSpinner() {
        return (Spinner) findViewById(ViewIds.usage_spinner);
    }

    @Override
    public SeekBar getSecondarySeekBar() {
        return (SeekBar) findViewById(ViewIds.usage_secondary_seek_bar);
    }

    @Override
    public LinearLayout getSecondaryLayout() {
        return (LinearLayout) findViewById(ViewIds.usage_secondary_layout);
    }
}
