/*
 * Shows a static under-construction layout and has no other behavior.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.os.Bundle;

import melnevex.libv3.AppResources;

public class UnderConstruction extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_under_construction);
	}

}
