package melnevex.libv3.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.openLibraryAs;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;

/**
 * The toolbar search of a reader signed in through the sign-in dialog whose library the library
 * tab has loaded: on the "All" tab a keyword lists the reader's own items in a library section
 * besides the store's; a keyword of items the reader does not own lists the store's only; a
 * keyword nothing has shows the not-found page. Phone state the host lacks is set by
 * Screens.openLibraryAs: storage with all-files access, Wi-Fi as the active network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LibrarySearchTest {

    @Test
    public void theAllTabListsTheReadersOwnItemsFirst() throws InterruptedException {
        FragmentTabs tabs = openLibraryAs("reader@example.com", "reader-pass", "Harbour Lights");

        SettingHolder.getInstance().getTabHost().showSearch();
        shadowOf(Looper.getMainLooper()).idle();
        SearchDialog search = null;
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchDialog) search = (SearchDialog) fragment;
        }
        assertNotNull(search);
        View root = search.getDialog().getWindow().getDecorView();
        // the first entry of the type list is "All"
        ((android.widget.Spinner) root.findViewById(AppResources.ViewIds.contentTypeSpinner)).setSelection(0);

        // owned: a row in the library section and one in the store's
        search(root, "Harbour");
        runUntil(() -> Collections.frequency(shownTexts(root), "Harbour Lights") == 2);

        // not owned: the store's row only
        search(root, "Byte");
        runUntil(() -> shownTexts(root).contains("Byte Monthly March 2024"));
        assertEquals(1, Collections.frequency(shownTexts(root), "Byte Monthly March 2024"));
        assertFalse(shownTexts(root).contains("Harbour Lights"));

        search(root, "qzqzqz");
        String notFound = tabs.getString(AppResources.StringIds.text_no_result) + "\"qzqzqz\"";
        runUntil(() -> shownTexts(root).contains(notFound));
    }

    private static void search(View root, String keyword) {
        ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText(keyword);
        testing.Screens.tap(root.findViewById(AppResources.ViewIds.searchButton));
    }
}
