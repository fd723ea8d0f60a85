package melnevex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.CallResult;
import dalrarel.SessionManager;
import dalrarel.account.AuthToken;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ScreenUtils;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.reader.EpubLoader;
import nl.siegmann.epublib.domain.Resource;

/**
 * The EPUB reader on a book on the device. A book borrowed from the partner library has its loan
 * extended while it is read and is handed back as the reader is left: the return reaches the
 * lending service and the reader closes; a return the service does not take (the lending session
 * has ended) leaves the reader open. A bookmark set on a page is kept with the book and listed
 * when the book is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class EPUBReaderTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The book as the loader leaves it on the device: its pages stored under source/.
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "epub/book");
        File source = new File(folder, "source");
        source.mkdirs();
        for (Resource page : SmallEpub.read().getResources().getAll()) {
            if (page.getHref().endsWith("html")) {
                CacheFileUtils.writeFileSafely(new File(source, ScreenUtils.toStorageFileName(page.getHref(), "ob")),
                        page.getData(), true, false);
            }
        }
    }

    @After
    public void signOutOfTheLendingService() {
        SessionManager.getInstance().getSession().setAuthToken(null);
    }

    @Test
    public void leavingTheReaderReturnsTheBorrowedBook() throws Exception {
        signInToTheLendingService(accessToken("reader@example.com", "reader-pass"));
        EPUBActivity reader = openBorrowedBook("BK-1001");
        // While it is read, the loan is extended (the request reaches the service asynchronously).
        waitUntil(() -> sent("itemCode/BK-1001/borrow/extend"));
        assertTrue(sent("itemCode/BK-1001/borrow/extend"));

        reader.onBackPressed();
        waitUntil(reader::isFinishing);

        assertTrue(reader.isFinishing());
        assertTrue(BackendServer.store().records("returned_items").toString().contains("BK-1001"));
    }

    @Test
    public void aReturnTheServiceRefusesLeavesTheReaderOpen() throws Exception {
        signInToTheLendingService("ended-session");
        EPUBActivity reader = openBorrowedBook("BK-1003");

        reader.onBackPressed();
        waitUntil(() -> sent("itemCode/BK-1003/return"));
        // The service's answer is in when the session-ended reply has been handled.
        idle(1_000);

        assertFalse(reader.isFinishing());
        assertFalse(BackendServer.store().records("returned_items").toString().contains("BK-1003"));
    }

    private static String accessToken(String user, String password) throws InterruptedException {
        CallResult<AuthResponse> result = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(user, password, "robolectric-device",
                "Android", Collections.<String>emptyList(), result);
        result.await();
        assertNull(result.error);
        return result.body.getData().getAccessToken();
    }

    /** The partner library's session of user 1001, as its sign-in leaves it. */
    private static void signInToTheLendingService(String accessToken) throws Exception {
        JSONObject token = new JSONObject();
        token.put(AuthToken.KEY_ACCOUNT_NUMERIC_ID, "1001");
        token.put(AuthToken.KEY_ACCESS_TOKEN, accessToken);
        SessionManager.getInstance().getSession().setAuthToken(new AuthToken(token));
    }

    private EPUBActivity openBorrowedBook(String itemCode) throws IOException {
        return openBook(itemCode, true);
    }

    /** Opens the reader the way the loader does once the book is on the device. */
    private EPUBActivity openBook(String itemCode, boolean borrowed) throws IOException {
        UserLibraryInfo item = new UserLibraryInfo();
        item.setIssueCode(itemCode);
        if (borrowed) {
            item.setTkItemCode(itemCode);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRuntime.getInstance().init(host, new Handler(Looper.getMainLooper()));
        EpubLoader loader = new EpubLoader(host, item, null) {
            @Override
            public void start() {
                // The book is on the device already (set below).
            }
        };
        loader.book = SmallEpub.read();
        AppRuntime.getInstance().switchTask(loader, false);

        Intent intent = new Intent(host, EPUBActivity.class);
        intent.putExtra("targetFolder", folder.getPath());
        intent.putExtra("tk", borrowed);
        EPUBActivity reader = Robolectric.buildActivity(EPUBActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.isFinishing());
        return reader;
    }

    @Test
    public void aBookmarkIsKeptAndListedWhenTheBookIsOpenedAgain() throws Exception {
        EPUBActivity reader = openBook("BK-1002", false);
        layout(reader);
        reader.findViewById(AppResources.IdRes.ID_BOOKMARK).performClick();
        reader.finish();

        EPUBActivity again = openBook("BK-1002", false);
        layout(again);
        again.findViewById(AppResources.IdRes.ID_TOC).performClick();
        idle(200);
        Dialog toc = ShadowDialog.getLatestDialog();
        assertTrue(toc.isShowing());
        toc.findViewById(AppResources.IdRes.bookmark_tab).performClick();
        ListView list = toc.findViewById(AppResources.IdRes.toc_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    private static void layout(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(200);
    }

    private static boolean sent(String path) {
        for (String request : BackendServer.store().requests()) {
            if (request.startsWith("POST ") && request.endsWith(path)) return true;
        }
        return false;
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }
}
