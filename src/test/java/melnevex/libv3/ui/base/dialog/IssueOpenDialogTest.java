package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idle;
import static testing.Screens.runEachTaskUntil;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.model2.BookFormat;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.search.SearchDialog;
import testing.DeviceApplication;
import testing.Screens;

/**
 * A library item found by the toolbar search opens through the open dialog ("Opening please
 * wait..."), which downloads it and starts its reader. The reader tells the dialog, as it is
 * left, to remove the stored copy at once; the dialog removes it only for an item read in buffet
 * mode, so the reader's own book stays downloaded and in the library. (The stand-in's data has no
 * EPUB a reader may read in buffet mode without owning it, and the PDF reader tells the dialog
 * nothing as it is left.) The reader signs in through the sign-in dialog; the host's part
 * (storage with all-files access, Wi-Fi) is set by Screens.openLibraryAs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class IssueOpenDialogTest {

    private static final String TITLE = "Letters Under the Rain";
    private static final String CODE = "NV-2001";

    @Test
    public void leavingTheReaderKeepsABookNotReadInBuffetMode() throws Exception {
        // (the library tab lists the tester's books once it has loaded the library)
        FragmentTabs tabs = Screens.openLibraryAs("tester@example.com", "tester-pass", "The Quiet Founder");
        SettingHolder.getInstance().getTabHost().showSearch();
        idle();
        SearchDialog search = null;
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchDialog) search = (SearchDialog) fragment;
        }
        View root = search.getDialog().getWindow().getDecorView();
        // the first entry of the type list is "All"; the library's section comes before the store's
        ((android.widget.Spinner) root.findViewById(AppResources.ViewIds.contentTypeSpinner)).setSelection(0);
        ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText("Letters");
        Screens.tap(root.findViewById(AppResources.ViewIds.searchButton));
        runUntil(() -> Collections.frequency(shownTexts(root), TITLE) == 2);

        // the first open measures the screen, as on a phone; then the row is tapped again
        while (shadowOf(tabs).getNextStartedActivity() != null) { }
        tapLibraryRow(root);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        if (next != null && CheckerScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
            Screens.passScreenCheck(next);
            tapLibraryRow(root);
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof IssueOpenDialog));
        Intent[] reading = new Intent[1];
        runEachTaskUntil(() -> (reading[0] = shadowOf(tabs).getNextStartedActivity()) != null
                && EPUBActivity.class.getName().equals(reading[0].getComponent().getClassName()));
        assertTrue(EPUBActivity.class.getName().equals(reading[0].getComponent().getClassName()));
        EPUBActivity reader = Robolectric.buildActivity(EPUBActivity.class, reading[0]).setup().get();
        idle();
        assertTrue(SharedPreferenceUtils.isFormatDownloaded(tabs, CODE, BookFormat.Epub));

        reader.onBackPressed();
        idle();
        assertTrue(reader.isFinishing());
        assertTrue(SharedPreferenceUtils.isFormatDownloaded(tabs, CODE, BookFormat.Epub));
        assertNotNull(OrmUserLibraryDatabaseManager.getInstance(tabs, UserSession2.getInstance().getMeKey()).getUserLibraryInfo(CODE));
    }

    /** Taps the search's library row of the book (the first of its two rows). */
    private static void tapLibraryRow(View root) {
        View row = Screens.findText(root, TITLE);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Screens.tap(row);
        idle();
    }
}
