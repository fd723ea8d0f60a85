package melnevex.libv3.ui.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * The store search the toolbar opens: a keyword typed and submitted lists the store items whose
 * title has it, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void searchListsTheItemsMatchingTheKeyword() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingHolder.getInstance().getTabHost().showSearch();
        shadowOf(Looper.getMainLooper()).idle();
        SearchDialog search = null;
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchDialog) search = (SearchDialog) fragment;
        }
        assertTrue(search != null);
        Dialog dialog = search.getDialog();
        View root = dialog.getWindow().getDecorView();
        ((TextView) root.findViewById(AppResources.ViewIds.searchInput)).setText("Saving");
        root.findViewById(AppResources.ViewIds.searchButton).performClick();

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!(texts.contains("Small Steps to Big Savings") && texts.contains("Saving for Tomorrow"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = shownTexts(root);
            Thread.sleep(5);
        }

        assertTrue(texts.toString(), texts.contains("Small Steps to Big Savings"));
        assertTrue(texts.toString(), texts.contains("Saving for Tomorrow"));
        assertFalse(texts.toString(), texts.contains("Harbour Lights"));
    }
}
