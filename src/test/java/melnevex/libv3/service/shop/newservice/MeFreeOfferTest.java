package melnevex.libv3.service.shop.newservice;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;

/**
 * Whether an item is free under the Me offer, through NewObService.getObCatalogAPI() as the detail
 * header and the price dialog ask it, against the backend stand-in's buffet offer: a book, an
 * audio book and an issue of the offer come with their entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFreeOfferTest {

    private static final String USER_KEY = "me-offer";

    private ObCatalogAPI catalog;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        catalog = NewObService.Companion.getInstance().getObCatalogAPI();
    }

    @Test
    public void aBookAndAnAudioBookOfTheOfferComeWithTheirEntry() throws Exception {
        CallResult<ObMeFreeRequestResult> book = new CallResult<>();
        catalog.requestMelnevexMeFreeForBook("BK-1002", USER_KEY, book);
        CallResult<ObMeFreeRequestResult> audio = new CallResult<>();
        catalog.requestMelnevexMeFreeForAudio("5016", USER_KEY, audio);
        CallResult<ObMeFreeRequestResult> issue = new CallResult<>();
        catalog.requestGetMelnevexMeFree("MG-CITY-2402", USER_KEY, issue);

        assertEquals("BK-1002", book.await().body.getResult().getCode());
        assertEquals(1, book.body.getResult().getPermissionLevel());
        assertEquals("AU-3001", audio.await().body.getResult().getCode());
        assertEquals("MG-CITY-2402", issue.await().body.getResult().getCode());
    }
}
