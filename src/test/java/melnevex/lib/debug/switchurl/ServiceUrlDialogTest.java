/*
 * Walks the app's screens the way a user would reach the URL switch. It builds the tabbed
 * activity, clicks the drawer row, builds the settings activity from the intent that click
 * started, and clicks the matching preference row. Then it sets a custom URL on the catalog row of
 * the dialog that opens and taps the positive button. Each step idles the main looper, so posted
 * work has run before the next view lookup.
 */
package melnevex.lib.debug.switchurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.readerapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.utilities.SettingsActivity;
import testing.Screens;

/**
 * The debug switch of service URLs as the settings screen opens it (the drawer's Debug row, then
 * its "Switch service url" row): a custom URL chosen for a service and saved is the base URL the
 * app then uses for that service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlDialogTest {

    @Test
    public void savedCustomUrlBecomesTheServiceUrl() {
        // The backend is started before the activity so any calls the screens make on setup have a
        // server to reach.
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Runs the work that setup posted to the main looper, so the drawer adapter is filled
        // before it is read.
        ShadowLooper.idleMainLooper();
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // Clicks every row whose ListItem id is 99019. If no row matches, no activity is
            // started and the next-started-activity lookup below has nothing to build from.
            if (item instanceof ListItem && ((ListItem) item).getId() == 99019) drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
        }
        // Advances the main looper clock by 500 ms, so work posted with a delay up to that time
        // after the click runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The intent the drawer click started is used to build the settings activity, so it opens
        // with the same extras the app sent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = settings.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by title text, so a renamed preference leaves the dialog unopened
            // and the cast of getLatestDialog below gets no dialog.
            if ("Switch service url".contentEquals(((Preference) rows.getAdapter().getItem(i)).getTitle())) rows.performItemClick(null, i, i);
        }
        ShadowLooper.idleMainLooper();
        // The most recently shown dialog is taken to be the one the preference click opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The search starts at the window's decor view, so it reaches rows nested anywhere in the
        // dialog's custom layout.
        View catalogRow = findRow((ViewGroup) dialog.getWindow().getDecorView(), "Catalog Service");
        assertNotNull(catalogRow);
        ((RadioGroup) catalogRow.findViewById(R.id.service_url_mode)).check(R.id.service_url_custom);
        ((EditText) catalogRow.findViewById(R.id.service_url_custom_input)).setText("http://10.0.2.2:8080/catalog/");
        // The positive button is tapped through the view rather than by calling a listener, so the
        // dialog's own save path runs.
        Screens.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        // The saved value is read back through ServiceUrls, the getter the app itself uses for the
        // catalog base URL.
        assertEquals("http://10.0.2.2:8080/catalog/", ServiceUrls.getCatalogServiceUrl());
    }

    /** The service row whose title reads the given text: the parent of that title. */
    private static View findRow(ViewGroup group, String title) {
        // Searches depth-first in child order and stops at the first match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A match needs both the title id and the exact text, so a row titled "Catalog Service
            // (v2)" would not match "Catalog Service".
            if (child.getId() == R.id.service_url_title && title.contentEquals(((TextView) child).getText())) {
                // The parent of the title is returned, so later lookups by id stay inside that one
                // service's row.
                return group;
            }
            if (child instanceof ViewGroup) {
                // A row found deeper in the tree is passed up unchanged; a null means the search
                // goes on with the next sibling.
                View row = findRow((ViewGroup) child, title);
                if (row != null) {
                    return row;
                }
            }
        }
        // No title matched anywhere under this group, including when it has no children.
        return null;
    }
}
