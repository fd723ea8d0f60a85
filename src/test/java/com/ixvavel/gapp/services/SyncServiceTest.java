package com.ixvavel.gapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.LaneService;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.helpers.ActionSync;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.action.Action;
import com.ixvavel.gapp.models.action.ActionParser;
import com.ixvavel.gapp.models.action.AddCollectionItemAction;
import com.ixvavel.gapp.models.action.CollectionAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The sync job: the actions the reader queued go to the lane service, then the user's collection
 * and its lanes come back into the local database; and a push the service refuses keeps the
 * actions queued for the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * A singleton, so its contents carry over between tests unless setUp clears them.
     */
    private final DatabaseController database = DatabaseController.getInstance();

    @Before
    public void setUp() {
        LaneService.start();
        // Clearing all three tables is what makes the exact counts asserted below hold.
        database.clearActions();
        database.clearCollections();
        database.deleteLanes(database.getLanes());
    }

    /** Queues "add the lane to the first collection", the way the reading history does. */
    private static void queueAddToCollection(String isbn, int collectionId) {
        CollectionAction add = new AddCollectionItemAction();
        // Stamps the action before its ISBN and collection are set; only then is it enqueued.
        ActionParser.updateTimestamps(add);
        add.setIsbn(isbn);
        add.setCollectionId(collectionId);
        ActionSync.enqueueActions(Arrays.asList((Action) add));
    }

    private static void syncAll() {
        // Set only by onComplete; runUntil below fails the test if it is never set.
        final boolean[] complete = new boolean[1];
        SyncService.syncAll(new SyncService.SyncListener() {
            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });
        LaneService.runUntil("sync complete", () -> complete[0]);
    }

    @Test
    public void queuedActionsArePushedAndTheCollectionComesBack() {
        LaneService.signIn("reader@example.com", "reader-pass");
        queueAddToCollection("GL-0002", 501);

        syncAll();

        // The pushed action is removed from the queue once the service accepts it.
        assertTrue(database.getAllActions().isEmpty());
        List<CollectionInfo> collections = database.getAllCollections();
        assertEquals(1, collections.size());
        assertEquals("HOME_COLLECTION", collections.get(0).getName());
        List<String> isbns = new ArrayList<>();
        for (LaneInfo lane : database.getLanes()) {
            isbns.add(lane.isbn);
            // Each lane comes back with its URL ending in its ISBN segment, for example
            // "/lanes/GL-0001/" for GL-0001.
            assertTrue(lane.url.endsWith("/lanes/" + lane.isbn + "/"));
        }
        assertTrue(isbns.contains("GL-0001"));
        assertTrue(isbns.contains("GL-0002"));
        assertTrue(BackendServer.store().requests().contains("POST /api/actions"));
    }

    @Test
    public void actionsQueuedTogetherAreAllKept() {
        CollectionAction first = new AddCollectionItemAction();
        ActionParser.updateTimestamps(first);
        first.setIsbn("GL-0001");
        first.setCollectionId(501);
        CollectionAction second = new AddCollectionItemAction();
        ActionParser.updateTimestamps(second);
        second.setIsbn("GL-0002");
        second.setCollectionId(501);

        ActionSync.enqueueActions(Arrays.asList((Action) first, second));

        assertEquals(2, database.getAllActions().size());
    }

    @Test
    public void aReaderWhoseCollectionIsEmptyStillEndsTheSync() {
        // This account's collection holds no lanes, yet the sync must still call onComplete, or
        // runUntil would time out.
        LaneService.signIn("tester@example.com", "tester-pass");

        syncAll();

        // One collection row comes back even though it is empty.
        assertEquals(1, database.getAllCollections().size());
        assertTrue(database.getLanes().isEmpty());
    }

    @Test
    public void anActionQueuedWhileThePushRunsStaysQueued() {
        LaneService.signIn("reader@example.com", "reader-pass");
        queueAddToCollection("GL-0001", 501);

        // Starts the push without waiting, so the second action below is queued while the request
        // is still unanswered.
        ActionSync.syncActions();
        queueAddToCollection("GL-0002", 501);
        // Waits until the push's answer has removed the first action, which drops the count from 2
        // to 1.
        LaneService.runUntil("push answered", () -> database.getAllActions().size() < 2);

        assertEquals(1, database.getAllActions().size());
        // Only the action present when the push began is removed; the one queued during it stays.
        assertTrue(database.getAllActions().get(0).getActionData().contains("GL-0002"));
    }

    @Test
    public void aRefusedPushKeepsTheActionsQueued() {
        // No sign-in here, so the service refuses the push.
        queueAddToCollection("GL-0001", 501);
        final boolean[] finished = new boolean[1];
        // syncAll gets no listener below, so the end of the push is detected from the request
        // queue instead: any request finishing sets the flag.
        ApiClient.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished[0] = true;
            }
        });

        SyncService.syncAll(null);
        LaneService.runUntil("push answered", () -> finished[0]);

        // The refused action is still queued, and no collection was fetched.
        assertEquals(1, database.getAllActions().size());
        assertFalse(database.getAllCollections().iterator().hasNext());
    }
}
