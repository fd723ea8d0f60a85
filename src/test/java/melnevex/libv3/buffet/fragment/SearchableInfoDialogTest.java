package melnevex.libv3.buffet.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.BookCategoryExploreFragment;
import testing.DeviceApplication;

/**
 * The titled list dialog an explore grid opens for a category: the system stops the app in the
 * background while it is open and, as the reader comes back, builds the screen again from its
 * saved state, the dialog with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SearchableInfoDialogTest {

    @Test
    public void theCategoryDialogComesBackAfterTheAppWasStopped() {
        BackendServer.start();
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        FragmentTabs tabs = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ExploreItems item = new Gson().fromJson("{\"id\":\"12\",\"name\":\"Novels\"}", ExploreItems.class);
        // as a book grid opens a category's subcategories
        new SearchableInfoDialog(tabs, new BookCategoryExploreFragment(item, true), item.getmName(), null, false, true)
                .show(tabs.getSupportFragmentManager(), "BROWS");
        shadowOf(Looper.getMainLooper()).idle();

        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        FragmentTabs restored = Robolectric.buildActivity(FragmentTabs.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(restored.getSupportFragmentManager().findFragmentByTag("BROWS") instanceof SearchableInfoDialog);
        assertTrue(((SearchableInfoDialog) restored.getSupportFragmentManager().findFragmentByTag("BROWS")).getDialog().isShowing());
    }
}
