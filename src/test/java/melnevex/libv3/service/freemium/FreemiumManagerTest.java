package melnevex.libv3.service.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.interfaceclass.BooleanCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Timed free reading as the freemium screens run it through FreemiumManager, against the backend
 * stand-in: a reader signed in through the tab host's sign-in dialog gets the day's free time and starts reading with it; once the
 * day's extension is taken no other is offered (the extension itself is FreeReadingItemPageTest's); a signed-out reader asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FreemiumManagerTest {

    private final FreemiumManager freemium = FreemiumManager.getInstance();

    /** How many free reading records the stand-in held for reader@example.com before the test. */
    private int readersRecords;

    @Before
    public void setUp() {
        BackendServer.start();
        readersRecords = BackendServer.store().records("freemium/1001").size();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        FreemiumManager.reset();
    }

    /**
     * The next test starts as a new app process on the server it found: the stand-in forgets the
     * free reading started here, which would otherwise have the reader's day running already.
     */
    @After
    public void tearDown() {
        FreemiumManager.reset();
        JsonArray freeReading = BackendServer.store().records("freemium/1001");
        while (freeReading.size() > readersRecords) freeReading.remove(freeReading.size() - 1);
    }

    private void signIn(String username, String password) throws InterruptedException {
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(Robolectric.buildActivity(FragmentTabs.class).setup().get(), username, password);
    }

    /** Runs the main looper until the callback has answered (10 s at most). */
    private static boolean await(Answer answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (answer.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the manager did not answer", answer.result != null);
        return answer.result;
    }

    private static final class Answer implements BooleanCallback {
        volatile Boolean result;

        @Override
        public void onResult(boolean result) {
            this.result = result;
        }
    }

    @Test
    public void signedInReaderStartsReadingWithTheDaysFreeTime() throws Exception {
        signIn("reader@example.com", "reader-pass");

        Answer config = new Answer();
        freemium.fetchConfig(config);
        assertTrue(await(config));
        assertEquals("00:30:00", freemium.getConfig().getTimeRemain());
        assertFalse(freemium.getConfig().isStartedRead());
        assertFalse(freemium.isTimeUp());

        Answer start = new Answer();
        freemium.fetchRemoteResult(start);
        assertTrue(await(start));
        assertTrue(freemium.getRemoteResult().isAvailable());
        assertTrue(freemium.isTimerRunning());
        assertTrue(BackendServer.store().requests().contains("POST /app/" + StorageUtil.folderName + "/freemium/read/start"));
    }

    @Test
    public void noSecondExtensionOnTheSameDay() throws Exception {
        JsonArray freeReading = BackendServer.store().records("freemium/1002");
        // the reader took today's extension earlier (the stand-in's record of it)
        JsonObject todaysExtension = new JsonObject();
        todaysExtension.addProperty("type", "extend");
        todaysExtension.addProperty("date", LocalDate.now().toString());
        todaysExtension.addProperty("at", System.currentTimeMillis());
        freeReading.add(todaysExtension);
        try {
            signIn("tester@example.com", "tester-pass");
            Answer config = new Answer();
            freemium.fetchConfig(config);
            await(config);
            assertFalse(freemium.isTimeExtendEnabled());
            Answer extend = new Answer();
            freemium.fetchTimeExtend(extend);
            assertFalse(await(extend));
        } finally {
            freeReading.remove(todaysExtension);
        }
    }

    @Test
    public void signedOutReaderAsksForNoConfig() throws Exception {
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        int before = BackendServer.store().requests().size();

        Answer config = new Answer();
        freemium.fetchConfig(config);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(config.result);
        assertNull(freemium.getConfig());
        assertEquals(before, BackendServer.store().requests().size());
    }
}
