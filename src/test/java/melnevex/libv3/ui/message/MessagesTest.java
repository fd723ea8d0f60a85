package melnevex.libv3.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;

import java.time.Duration;
import java.util.Collections;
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
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The messages screen a message link opens: the app's news, newest first, and the inbox of the
 * user signed in through the tab host's sign-in dialog, read from the message service (the Inbox
 * tab lists each message once); the messages shown are marked read there; a message's link opens
 * its item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MessagesTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void messageLinkShowsTheNewsAndTheInboxAndMarksThemRead() throws InterruptedException {
        FragmentTabs signedIn = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(signedIn, "reader@example.com", "reader-pass");

        // the stand-in runs on for the other tests: its read marks as they were, after
        JsonArray appReads = BackendServer.store().records("message_reads/app");
        JsonArray userReads = BackendServer.store().records("message_reads/1001");
        JsonArray appBefore = appReads.deepCopy();
        JsonArray userBefore = userReads.deepCopy();
        try {
            // the reader taps a message link: the launcher hands it to the main screen
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnevex://message/news/"));
            Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, link).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            MessageDialog messages = null;
            for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MessageDialog) messages = (MessageDialog) fragment;
            }
            assertNotNull(messages);
            ListView news = messages.getView().findViewById(AppResources.ViewIds.app_message_list);
            ListView inbox = messages.getView().findViewById(AppResources.ViewIds.inbox_message_list);
            await(news, 3);
            await(inbox, 2);

            assertEquals("Reading week sale", ((MessageInfo) news.getAdapter().getItem(0)).getTitle());
            assertTrue(Screens.shownTexts(messages.getDialog().getWindow().getDecorView()).contains("Reading week sale"));
            assertEquals("Welcome to the reader", ((MessageInfo) news.getAdapter().getItem(2)).getTitle());
            assertEquals("A course for you", ((MessageInfo) inbox.getAdapter().getItem(0)).getTitle());
            awaitRequest("POST /app/" + melnevex.lib.property.StorageUtil.folderName + "/appmessage/103/read");

            // the reader taps Inbox: each message listed once; the list pages on from its last message
            // (one call, nothing older), not from the newest again
            View window = messages.getDialog().getWindow().getDecorView();
            long calls = userMessageCalls();
            Screens.tap(messages.getView().findViewById(AppResources.ViewIds.inbox_tab_radio));
            Screens.runUntil(() -> Screens.shownTexts(window).contains("A course for you") && userMessageCalls() > calls);
            Screens.idleFor(500);
            List<String> shown = Screens.shownTexts(window);
            assertEquals(shown.toString(), 1, Collections.frequency(shown, "A course for you"));
            assertEquals(shown.toString(), 1, Collections.frequency(shown, "Your purchase is ready"));
            assertEquals(2, inbox.getAdapter().getCount());
            assertEquals(calls + 1, userMessageCalls());

            // "Your purchase is ready" links to the book: its page opens
            assertEquals("Your purchase is ready", ((MessageInfo) inbox.getAdapter().getItem(1)).getTitle());
            inbox.performItemClick(inbox.getAdapter().getView(1, null, inbox), 1, 1);
            Screens.runUntil(() -> Screens.rootViews(tabs).stream().anyMatch(root -> Screens.shownTexts(root).contains("Harbour Lights")));
        } finally {
            restore(appReads, appBefore);
            restore(userReads, userBefore);
        }
    }

    /** The inbox pages the stand-in has answered (GET .../user/1001/messages). */
    private static long userMessageCalls() {
        return BackendServer.store().requests().stream().filter(r -> r.startsWith("GET ") && r.endsWith("/user/1001/messages")).count();
    }

    private static void restore(JsonArray records, JsonArray before) {
        while (records.size() > 0) records.remove(0);
        records.addAll(before);
    }

    private static void await(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    private static void awaitRequest(String request) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!BackendServer.store().requests().contains(request) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(BackendServer.store().requests().toString(), BackendServer.store().requests().contains(request));
    }
}
