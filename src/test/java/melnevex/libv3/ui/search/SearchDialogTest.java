/*
 * Drives the store search dialog that the toolbar's search item opens: start builds the main
 * screen through the splash screen, and search opens the dialog, types a keyword, taps the search
 * button and returns the dialog's window root. Tests then wait on the shown texts for matching
 * titles and prices, tap a result row to open its page, and submit a run of keywords that find
 * nothing to check that the newest is offered as a suggestion. Each test starts as a guest with
 * the backend server running.
 */
package melnevex.libv3.ui.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.dialogRoots;
import static testing.Screens.row;
import static testing.Screens.runUntil;
import static testing.Screens.shownRoots;
import static testing.Screens.shownTexts;
import static testing.Screens.signIn;
import static testing.Screens.tap;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import testing.DeviceApplication;

/**
 * The store search the toolbar opens: a keyword typed and submitted lists the store items whose
 * title has it, and only those, with their prices (a signed-in reader's too, search after search); a
 * comic of the results opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SearchDialogTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        // a fresh install's guest (a test before may have signed in within this process)
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    @Test
    public void searchListsTheItemsMatchingTheKeyword() throws InterruptedException {
        FragmentTabs tabs = start();
        View root = search(tabs, "Saving");

        // the results on a tall screen (Screens.shownRoots)
        runUntil(() -> shownRoots(tabs).contains(root) && shownTexts(root).containsAll(List.of("Small Steps to Big Savings", "Saving for Tomorrow", "189.00 THB")));
        // Checked after the wait, so a title without the keyword must be absent from the finished
        // results.
        assertFalse(shownTexts(root).toString(), shownTexts(root).contains("Harbour Lights"));
    }

    @Test
    public void signedInReaderSeesThePricesOfEachSearch() throws InterruptedException {
        FragmentTabs tabs = start();
        signIn(tabs, "reader@example.com", "reader-pass");
        // The search runs after signIn, so the prices waited for are those shown to the signed-in
        // reader.
        View root = search(tabs, "Tea");
        runUntil(() -> shownTexts(root).containsAll(List.of("Summer at the Tea House", "129.00 THB", "Tea Garden Hours", "159.00 THB")));

        // a second word in the same search
        ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText("Harbour");
        // The same dialog takes a second keyword; the wait below needs the new title and price to
        // appear in it.
        tap(root.findViewById(AppResources.ViewIds.searchButton));
        runUntil(() -> shownTexts(root).containsAll(List.of("Harbour Lights", "219.00 THB")));
    }

    @Test
    public void comicOfTheResultsOpensItsPage() throws InterruptedException {
        View root = search(start(), "Robot Rangers");
        runUntil(() -> shownTexts(root).containsAll(List.of("Robot Rangers: Moon Base", "59.00 THB")));

        tap(row(root, "Robot Rangers: Moon Base"));

        // The item page is checked two ways: a request for the comic's book id reaches the
        // backend, and some dialog other than the search window shows the title.
        runUntil(() -> BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/book/CT-6002")));
        runUntil(() -> dialogRoots().stream().anyMatch(d -> d != root && shownTexts(d).contains("Robot Rangers: Moon Base")));
    }

    @Test
    public void theNewestOfMoreThanTwentySearchesIsSuggested() throws InterruptedException {
        FragmentTabs tabs = start();
        View root = search(tabs, "qzqz1");
        // Each pass waits for the previous keyword's not-found text before submitting the next: at
        // i = 2 it waits for "qzqz1" and submits "qzqz2", and at i = 21 it waits for "qzqz20" and
        // submits "qzqz21", 21 searches in all.
        for (int i = 2; i <= 21; i++) {
            String notFound = tabs.getString(AppResources.StringIds.text_no_result) + "\"qzqz" + (i - 1) + "\"";
            runUntil(() -> shownTexts(root).contains(notFound));
            ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText("qzqz" + i);
            tap(root.findViewById(AppResources.ViewIds.searchButton));
        }

        // The input's suggestion adapter is read item by item; the newest keyword, "qzqz21", must
        // be among them even though twenty searches came before it.
        android.widget.ListAdapter suggestions = ((android.widget.AutoCompleteTextView) root.findViewById(AppResources.ViewIds.searchInput)).getAdapter();
        List<Object> offered = new java.util.ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) offered.add(suggestions.getItem(i));
        assertTrue(offered.toString(), offered.contains("qzqz21"));
    }

    /**
     * The 250 ms idle lets the splash screen launch its next activity; that intent builds the main
     * screen, which is idled so its first layouts and posted work run.
     */
    private static FragmentTabs start() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** Opens the search from the main screen's toolbar and submits the keyword; the search's window. */
    private static View search(FragmentTabs tabs, String keyword) {
        shadowOf(tabs).clickMenuItem(R.id.menu_search);
        shadowOf(Looper.getMainLooper()).idle();
        SearchDialog search = null;
        // The last SearchDialog among the fragments is kept; the assert fails if clicking the menu
        // item added none.
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchDialog) search = (SearchDialog) fragment;
        }
        assertTrue(search != null);
        View root = search.getDialog().getWindow().getDecorView();
        ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText(keyword);
        tap(root.findViewById(AppResources.ViewIds.searchButton));
        return root;
    }
}
