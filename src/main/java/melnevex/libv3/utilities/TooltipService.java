/*
 * Started service that announces its creation and destruction with long toasts and keeps the
 * FragmentTabs passed in the "object" extra of each start intent; it refuses binding by returning
 * null from onBind.
 */
package melnevex.libv3.utilities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import melnevex.libv3.ui.base.FragmentTabs;

public class TooltipService extends Service {

    private FragmentTabs fragmentTabs;

    public TooltipService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Toast.makeText(this, "Service Created", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "Service Stopped", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // A null intent ends the call early, leaving the earlier value in place.
        if (intent == null) {
            return;
        }

        fragmentTabs = (FragmentTabs) intent.getParcelableExtra("object");
    }
}
