package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import io.reactivex.Observable;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;
import melnevex.lib.property.StorageUtil;

/**
 * The content client the readers fetch an issue's pages through (ApiClient.getFreemiumService()),
 * against the backend stand-in: each call's request goes with the reader the call was made for.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentApiServiceTest {

    private static final List<String> PAGES = List.of("0", "1", "2");

    private ContentApiService content;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        content = ApiClient.getInstance().getFreemiumService();
    }

    @Test
    public void aCallMadeBeforeAnotherReadersCallGoesWithItsOwnReader() throws Exception {
        AuthorInfo reader = LibraryActionsTest.signIn("reader@example.com", "reader-pass");
        AuthorInfo learner = LibraryActionsTest.signIn("learner@example.com", "learner-pass");
        // the reader owns the issue (three pages); the learner is given its sample's two
        Observable<IssueItemsResponse> readers = content.observeItemsByIds(StorageUtil.FOLDER_NAME, StorageUtil.API_HOST, "MG-CITY-2403", PAGES, reader);
        content.observeItemsByIds(StorageUtil.FOLDER_NAME, StorageUtil.API_HOST, "MG-CITY-2403", PAGES, learner);

        CallResult<IssueItemsResponse> pages = new CallResult<>();
        readers.subscribe(pages::onComplete, error -> pages.onError(null));

        assertEquals(3, pages.await().body.getData().getList().size());
    }
}
