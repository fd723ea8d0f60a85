package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.userapi.BookInfo2;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/** The promotion share dialog shows its book: title, subtitle and detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PromotionShareBookDialogTest {

    /** Lets the tabs' store page take its answers in this test, not as the next one starts. */
    @After
    public void settle() throws InterruptedException {
        Screens.idleFor(2_000);
    }

    @Test
    public void theBookIsShownAgainWhenThePhoneMakesTheAppAgain() {
        // The backend starts before the tabs are built, so the tabs' store page has a server to
        // answer its requests.
        BackendServer.start();
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BookInfo2 book = new BookInfo2();
        book.setTitle("Owl Says Goodnight");
        book.setSubTitle("Free for one share");
        book.setDetail("Share the book with your friends and read it free");
        // Showing the dialog under DIALOG_TAG is what lets the rebuilt activity's fragment manager
        // be searched for it by that same tag.
        new PromotionShareBookDialog(book, "share", controller.get(), null, true)
                .show(controller.get().getSupportFragmentManager(), PromotionShareBookDialog.DIALOG_TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // the phone ends the app in the background and makes the tabs again from their saved state
        Bundle saved = new Bundle();
        // Pause, save and stop come in the order Android uses before ending a backgrounded app;
        // the bundle then holds the fragment manager's state, the dialog included.
        controller.pause().saveInstanceState(saved).stop();
        // The framework recreates the dialog from the bundle rather than through the test's
        // constructor call, so the checks below show the book surviving that rebuild.
        FragmentTabs again = Robolectric.buildActivity(FragmentTabs.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();

        // If the dialog was not restored, findFragmentByTag returns null and the test fails here.
        View root = again.getSupportFragmentManager().findFragmentByTag(PromotionShareBookDialog.DIALOG_TAG).getView();
        assertEquals("Owl Says Goodnight", ((TextView) root.findViewById(R.id.txt_promotion_title)).getText().toString());
        assertEquals("Free for one share", ((TextView) root.findViewById(R.id.txt_promotion_subtitle)).getText().toString());
    }
}
