package melnevex.libv3.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * A browse widget's page (an author and the author's books), as the browse list opens it on a row's
 * tap, here over the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WidgetListFragmentTest {

    /** Lets the tabs' store page take its answers in this test, not as the next one starts. */
    @After
    public void settle() throws InterruptedException {
        Screens.idleFor(2_000);
    }

    @Test
    public void theWidgetAndItsBooksAreShownAgainWhenThePhoneMakesTheAppAgain() throws InterruptedException {
        BackendServer.start();
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<WidgetInfo> books = new ArrayList<>();
        books.add(widget("Night Train South"));
        books.add(widget("Tea Garden Hours"));
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new WidgetListFragment(books, widget("Daniel Moreau"), "204.author_books", ContentType.BOOK.getIntValue(), 0, false, null, 0), "WIDGET").commit();
        shadowOf(Looper.getMainLooper()).idle();

        // the phone ends the app in the background and makes the tabs again from their saved state
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop();
        FragmentTabs again = Robolectric.buildActivity(FragmentTabs.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View page = again.getSupportFragmentManager().findFragmentByTag("WIDGET").getView();
        assertEquals("Daniel Moreau", ((TextView) page.findViewById(AppResources.ViewIds.TITLE)).getText().toString());
        // its first page again, and at its end the next page of the author's six books
        GridView grid = page.findViewById(AppResources.ViewIds.GRID);
        Screens.runUntil(() -> grid.getCount() == 6);
    }

    private static WidgetInfo widget(String title) {
        WidgetInfo widget = new WidgetInfo();
        widget.setTitle(title);
        return widget;
    }
}
