package melnevex.lib.debug.switchurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.readerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import config.AppConfig;
import melnevex.lib.service.ServiceUrls;

/**
 * The debug switch of service URLs as the settings screen opens it: a custom URL chosen for a
 * service and saved is the base URL the app then uses for that service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlDialogTest {

    @Test
    public void savedCustomUrlBecomesTheServiceUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance().init(activity.getApplication());

        ServiceUrlDialog dialogFragment = new ServiceUrlDialog();
        dialogFragment.show(activity.getFragmentManager(), "");
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();

        View catalogRow = findRow((ViewGroup) dialog.getWindow().getDecorView(), "Catalog Service");
        assertNotNull(catalogRow);
        ((RadioGroup) catalogRow.findViewById(R.id.service_url_mode)).check(R.id.service_url_custom);
        ((EditText) catalogRow.findViewById(R.id.service_url_custom_input)).setText("http://10.0.2.2:8080/catalog/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("http://10.0.2.2:8080/catalog/", ServiceUrls.getCatalogServiceUrl());
    }

    /** The service row whose title reads the given text: the parent of that title. */
    private static View findRow(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.service_url_title && title.contentEquals(((TextView) child).getText())) {
                return group;
            }
            if (child instanceof ViewGroup) {
                View row = findRow((ViewGroup) child, title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
