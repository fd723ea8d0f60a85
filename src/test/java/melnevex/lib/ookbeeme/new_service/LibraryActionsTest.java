/*
 * Exercises the library client against the backend with readers signed in through the user
 * service. A helper reads a reader's library and keeps the codes of items not marked removed, and
 * that helper checks the add and subscribe calls. Each call is awaited through its CallResult. The
 * last test swaps the RxJava io scheduler for a TestScheduler so two calls are queued before
 * either runs. It then checks that the first still used its own reader's token.
 */
package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.model.AudioBookInfo;
import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import model.AudioBookResponse;
import subscription.SubscribeResult;
import wishremoval.RemoveWishResponse;
import wishstatus.WishStatusResult;

/**
 * The library actions the screens reach through ApiClient.getLibraryService(), against the
 * backend stand-in: adding a free book to the library, the wish list
 * of an audio book from add to removal, following a magazine with its latest issue, and two
 * readers' calls made before either is sent, each sent with its own reader's token.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryActionsTest {

    /**
     * Fetched from the facade in each setUp, after AppConfig is initialised.
     */
    private LibraryService library;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        library = ApiClient.getInstance().getLibraryService();
    }

    /**
     * Package-private and static so other tests in this package, such as ContentApiServiceTest,
     * sign in the same way.
     */
    static AuthorInfo signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername(email, password, "robolectric-device", "Android",
                Collections.<String>emptyList(), answer);
        // The body is read without checking the error, so a failed sign-in shows up as a
        // NullPointerException here.
        return answer.await().body.getData();
    }

    private List<String> libraryCodes(AuthorInfo reader) throws InterruptedException {
        CallResult<GetMagazineLibraryCore> all = new CallResult<>();
        // The user id is passed as a string, alongside the folder name and the reader's access
        // token.
        library.getMagazineLibrary(String.valueOf(reader.getUserId()), StorageUtil.folderName, reader.getAccessToken(), all);
        List<String> codes = new ArrayList<>();
        for (GetMagazineLibraryInfo item : all.await().body.getData().getList()) {
            // Items marked removed stay in the answer but are left out, so a code counts as in the
            // library only while not removed.
            if (!item.isRemove()) codes.add(item.getCode());
        }
        return codes;
    }

    @Test
    public void aFreeBookIsAdded() throws Exception {
        AuthorInfo reader = signIn("reader@example.com", "reader-pass");

        CallResult<ActionResult> free = new CallResult<>();
        // The book code goes with the signed-in reader and the int 2 as the call's arguments.
        library.addToLibrary(reader, "BK-1006", 2, free);

        assertTrue(free.await().body.getData().isSuccess());
        // The library is read back after the add, so the code must be stored, not only reported as
        // added.
        assertTrue(libraryCodes(reader).contains("BK-1006"));
    }

    @Test
    public void anAudioBookGoesIntoTheWishListAndOutAgain() throws Exception {
        AuthorInfo reader = signIn("reader@example.com", "reader-pass");
        // The numeric user id goes with each wish-list call next to the access token.
        int user = reader.getUserId();

        CallResult<ActionResult> added = new CallResult<>();
        // The audio book is added by the int id 5016, while checkWishList below takes the same id
        // as a string.
        library.addWish(reader.getAccessToken(), 2, user, StorageUtil.folderName, 5016, added);
        assertTrue(added.await().body.getData().isSuccess());
        CallResult<WishStatusResult> wished = new CallResult<>();
        library.checkWishList(reader.getAccessToken(), 2, user, StorageUtil.folderName, "5016", wished);
        assertTrue(wished.await().body.getData().isWished());
        CallResult<AudioBookResponse> list = new CallResult<>();
        library.getWishList(reader.getAccessToken(), 2, user, StorageUtil.folderName, false, list);
        List<String> names = new ArrayList<>();
        for (AudioBookInfo info : list.await().body.getData().getWidgets()) names.add(info.getName());
        // The wish list must then hold exactly this one audio book.
        assertEquals(List.of("Small Steps to Big Savings (audio)"), names);

        CallResult<RemoveWishResponse> removed = new CallResult<>();
        // Removal uses the same token, user and id as the add.
        library.removeWish(reader.getAccessToken(), 2, user, StorageUtil.folderName, 5016, removed);
        assertTrue(removed.await().body.getData().isSuccess());
        CallResult<WishStatusResult> after = new CallResult<>();
        library.checkWishList(reader.getAccessToken(), 2, user, StorageUtil.folderName, "5016", after);
        // The same check as before now reads false, so the removal took effect on the backend.
        assertFalse(after.await().body.getData().isWished());
    }

    @Test
    public void followingAMagazineAddsItsLatestIssueAndLeavingItEndsIt() throws Exception {
        AuthorInfo reader = signIn("tester@example.com", "tester-pass");

        CallResult<SubscribeResult> subscribed = new CallResult<>();
        // Subscribes the tester to the magazine "MG-CITY", with the flag passed as true.
        library.subscribe(reader, "MG-CITY", true, subscribed);
        assertTrue(subscribed.await().body.getData().isSuccess());
        // Following the magazine puts its latest issue, MG-CITY-2403, into the tester's library.
        assertTrue(libraryCodes(reader).contains("MG-CITY-2403"));

        CallResult<Boolean> left = new CallResult<>();
        // Unsubscribing answers with a plain Boolean body rather than a wrapped data object.
        library.unsubscribe(reader, "MG-CITY", left);
        assertTrue(left.await().body);
    }

    @Test
    public void twoCallsMadeBeforeEitherIsSentEachGoWithTheirOwnToken() throws Exception {
        AuthorInfo reader = signIn("reader@example.com", "reader-pass");
        // Two different readers are signed in, so each call below has a distinct token.
        AuthorInfo tester = signIn("tester@example.com", "tester-pass");
        // the network thread sends both requests only after both calls were made
        TestScheduler network = new TestScheduler();
        // From here every Schedulers.io() request returns the TestScheduler, so work the clients
        // schedule there waits until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            CallResult<AudioBookResponse> wishes = new CallResult<>();
            library.getWishList(reader.getAccessToken(), 2, reader.getUserId(), StorageUtil.folderName, false, wishes);
            // This call's result is never checked; it only has to be queued after the reader's
            // call, with the tester's token.
            library.getMagazineLibrary(String.valueOf(tester.getUserId()), StorageUtil.folderName, tester.getAccessToken(), new CallResult<>());
            // Runs both queued actions in order, after both calls were made.
            network.triggerActions();

            // A null error shows the wish-list call went with the reader's own token, not the
            // tester's made after it.
            assertNull(wishes.await().error);
        } finally {
            // Resetting the handler in finally restores the default io scheduler for later tests,
            // even when an assertion fails.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
