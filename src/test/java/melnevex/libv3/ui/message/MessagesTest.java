package melnevex.libv3.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.service.ApiManager;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import testing.Screens;

/**
 * The messages screen a message link opens: the app's news, newest first, and the signed-in
 * user's inbox, read from the message service; the messages shown are marked read there; a
 * message's link opens its item.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void messageLinkShowsTheNewsAndTheInboxAndMarksThemRead() throws InterruptedException {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ApiManager.init();
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        UserSession2.getInstance().updateUser(new UserSession("reader@example.com"), signIn.await().body.getData(), true, false);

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
        assertEquals("Welcome to the reader", ((MessageInfo) news.getAdapter().getItem(2)).getTitle());
        assertEquals("A course for you", ((MessageInfo) inbox.getAdapter().getItem(0)).getTitle());
        awaitRequest("POST /app/" + melnevex.lib.property.StorageUtil.folderName + "/appmessage/103/read");

        // "Your purchase is ready" links to the book: its page opens
        assertEquals("Your purchase is ready", ((MessageInfo) inbox.getAdapter().getItem(1)).getTitle());
        inbox.performItemClick(inbox.getAdapter().getView(1, null, inbox), 1, 1);
        Screens.runUntil(() -> Screens.rootViews(tabs).stream().anyMatch(root -> Screens.shownTexts(root).contains("Harbour Lights")));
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
