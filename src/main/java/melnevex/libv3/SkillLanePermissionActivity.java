package melnevex.libv3;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.readerapp.R;

import melnevex.lib.v3.utils.SharedPreferenceUtils;

/**
 * Lets the user give or withdraw the PDPA consent that SkillLane content needs. The consent is
 * kept in SharedPreferenceUtils, which the SkillLane actions read before they run. Started with
 * the "openDialog" extra, it asks for the consent right away and closes once the user answers.
 */
public class SkillLanePermissionActivity extends AppCompatActivity {

    public static final String EXTRA_OPEN_DIALOG = "openDialog";

    private SwitchCompat permissionSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skilllane_permission);

        permissionSwitch = (SwitchCompat) findViewById(R.id.skilllane_permission_switch);
        permissionSwitch.setChecked(SharedPreferenceUtils.getInstance(this).isSkilllanePdpaConsent());
        permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.getInstance(SkillLanePermissionActivity.this).setSkilllanePdpaConsent(isChecked);
            }
        });

        // Only a first creation asks; a recreated screen keeps the switch the user sees.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_OPEN_DIALOG, false)
                && !SharedPreferenceUtils.getInstance(this).isSkilllanePdpaConsent()) {
            showConsentDialog();
        }
    }

    /**
     * Confirming stores the consent; either answer closes the screen and returns the user to the
     * action that asked for it.
     */
    private void showConsentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.LayoutIds.dialog_skilllane_consent);
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(AppResources.ViewIds.consent_message)).setText(R.string.skilllane_permission_message);

        TextView confirmView = (TextView) dialog.findViewById(AppResources.ViewIds.confirm_button);
        confirmView.setText(AppResources.StringIds.confirm_button);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferenceUtils.getInstance(SkillLanePermissionActivity.this).setSkilllanePdpaConsent(true);
                permissionSwitch.setChecked(true);
                dialog.dismiss();
                finish();
            }
        });
        TextView cancelView = (TextView) dialog.findViewById(AppResources.ViewIds.cancel_button);
        cancelView.setText(AppResources.StringIds.cancel_button);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
