package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo.Status;

/**
 * The shelves (collections) of My Library through ApiClient.getCollectionApi(), as the library
 * screen syncs them, against the backend stand-in: a new shelf with its books reaches the server,
 * a rename and a book taken out follow, a deleted shelf is gone; and a sync without a valid token
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionServiceTest {

    private static final String AGENT = "MelnevexMe/test";

    private CollectionService collections;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        collections = ApiClient.getInstance().getCollectionApi();
    }

    private static AuthorInfo signIn() throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername("tester@example.com", "tester-pass", "robolectric-device", "Android",
                Collections.<String>emptyList(), answer);
        return answer.await().body.getData();
    }

    private static UserMatchingLibraryInfo shelf(int id, Status status, String name, String... codes) {
        List<CollectionDetailInfo> details = new ArrayList<>();
        for (String code : codes) details.add(new CollectionDetailInfo(null, code, "2024-03-20T08:00:00Z", status, name));
        return new UserMatchingLibraryInfo(1002, id, "2024-03-20T08:00:00Z", status, name, 0, details);
    }

    private CollectionLibraryCore sync(AuthorInfo user, UserMatchingLibraryInfo... shelves) throws InterruptedException {
        CallResult<CollectionLibraryCore> result = new CallResult<>();
        collections.syncCollection(user.getMelnevexNumericId(), AGENT, user.getAccessToken(), List.of(shelves), result);
        return result.await().body;
    }

    private static List<String> codes(CollectionLibraryInfo shelf) {
        List<String> codes = new ArrayList<>();
        for (CollectionDetailInfo detail : shelf.getCollectionDetailInfoList()) codes.add(detail.getIssueCode());
        return codes;
    }

    @Test
    public void aShelfIsCreatedRenamedTrimmedAndDeleted() throws Exception {
        AuthorInfo user = signIn();

        CollectionLibraryInfo created = sync(user, shelf(0, Status.MustAddToServer, "holiday", "BK-1001", "NV-2001")).getData().getList().get(0);
        assertEquals("holiday", created.getCollectionName());
        assertEquals(List.of("BK-1001", "NV-2001"), codes(created));

        int id = created.getId();
        sync(user, shelf(id, Status.MustRenameToServer, "summer"), shelf(id, Status.MustDeleteToServer, "summer", "BK-1001"));
        CallResult<CollectionLibraryCore> fetched = new CallResult<>();
        collections.fetchCollection(user.getMelnevexNumericId(), AGENT, user.getAccessToken(), fetched);
        CollectionLibraryInfo shelf = fetched.await().body.getData().getList().get(0);
        assertEquals("summer", shelf.getCollectionName());
        assertEquals(List.of("NV-2001"), codes(shelf));

        assertTrue(sync(user, shelf(id, Status.MustDeleteShelfToServer, "summer")).getData().getList().isEmpty());
    }

    @Test
    public void aSyncWithoutAValidTokenIsRefused() throws Exception {
        CallResult<CollectionLibraryCore> result = new CallResult<>();
        collections.syncCollection(1002, AGENT, "not-a-token", List.of(shelf(0, Status.MustAddToServer, "x", "BK-1001")), result);

        // a 401 reaches the screens as an expired token
        assertNotNull(result.await().expiredMessage);
    }
}
