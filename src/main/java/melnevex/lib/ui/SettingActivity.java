/*
 * Shows a preference screen from the settings_preferences XML inside the custom setting_layout.
 * Values are stored in the "application_settings" shared preferences file, and a close button ends
 * the screen.
 */
package melnevex.lib.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

import melnevex.lib.AppResources;

public class SettingActivity extends PreferenceActivity{

	private void setupCloseButton(){
		( (Button)findViewById( AppResources.IdRes.close_button ) ).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		} );
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		setTheme(android.R.style.Theme_Black);
		
		// The file name is set before preferences are added so they read and write that file; the
		// close button is looked up only after setContentView has put it in the view tree.
		getPreferenceManager().setSharedPreferencesName("application_settings");		
		setContentView( AppResources.Layout.setting_layout );
		
		addPreferencesFromResource( AppResources.XmlIds.settings_preferences );
		
		setupCloseButton();
    }

}
