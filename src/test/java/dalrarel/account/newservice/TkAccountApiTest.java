package dalrarel.account.newservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import dalrarel.account.UpdateResultService;
import response.ReturnItemResponse;

/**
 * Library lending (job 18) through the partner library client the app keeps in
 * TkAccountSingleton, as the readers extend a loan and return an item: against the backend
 * stand-in's loans, an extension moves the due date, a second one is refused, and a returned item
 * can't be returned again.
 */
@RunWith(RobolectricTestRunner.class)
public class TkAccountApiTest {

    private TkAccountApi lending;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        TkAccountSingleton.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        lending = TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI();
    }

    @Test
    public void aLoanIsExtendedOnceOnly() throws Exception {
        CallResult<UpdateResultService> first = new CallResult<>();
        lending.extendBorrow("1001", "BK-1004", first);
        first.await();
        assertTrue(first.body.getData().isSuccess());
        assertTrue(first.body.getData().getMessage().contains("2030-01-29"));

        CallResult<UpdateResultService> second = new CallResult<>();
        lending.extendBorrow("1001", "BK-1004", second);
        second.await();
        assertFalse(second.body.getData().isSuccess());
    }

    @Test
    public void aReturnedItemIsNoLongerOnLoan() throws Exception {
        CallResult<ReturnItemResponse> returned = new CallResult<>();
        lending.returnItem("1002", "BK-1002", returned);
        returned.await();
        assertTrue(returned.body.getData().isSuccess());
        assertTrue(BackendServer.store().records("returned_items").toString().contains("BK-1002"));

        CallResult<ReturnItemResponse> again = new CallResult<>();
        lending.returnItem("1002", "BK-1002", again);
        again.await();
        assertFalse(again.body.getData().isSuccess());
    }
}
