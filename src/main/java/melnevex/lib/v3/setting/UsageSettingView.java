package melnevex.lib.v3.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The header view of a storage usage screen: titles, the usage bar and the controls the screen
 * fills in and listens to.
 */
public interface UsageSettingView {

    View getRootView();

    TextView getTitleText();

    TextView getSubtitleText();

    TextView getLabelText();

    TextView getValueText();

    Button getActionButton();

    ProgressBar getProgressBar();

    Spinner getSpinner();

    LinearLayout getPrimaryLayout();

    SeekBar getPrimarySeekBar();

    SwitchCompat getPrimarySwitch();

    LinearLayout getSecondaryLayout();

    SeekBar getSecondarySeekBar();

    SwitchCompat getSecondarySwitch();
}
