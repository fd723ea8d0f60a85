package melnevex.libv3.ui.base.maintab.mylibrary;

import static testing.Screens.runUntil;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import backend.BackendServer;
import dalrarel.SessionManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.DisneyActivity;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Partner-library lending from the library tab: a member of the corporate partner, signed in
 * through the sign-in dialog, finds the picture book the partner library lent them in the library. It
 * opens in the picture-book reader, which extends the loan (the due date moves) and returns the book as the
 * reader is left; loaded again, the library no longer has it. Phone state the host lacks is set
 * here: storage with all-files access, Wi-Fi as the active network, and the ANDROID_ID (the
 * application of LibraryReadersTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PartnerLoanTest {

    private static final String LENT = "The Brave Little Lantern";

    private FragmentTabs tabs;

    @After
    public void restoreTheLoan() {
        JsonObject loan = loan();
        loan.remove("returned");
        loan.addProperty("dueDate", "2030-01-24");
        loan.addProperty("extensions", 0);
        BackendServer.store().records("returned_items").remove(new com.google.gson.JsonPrimitive("DB-4001"));
        SessionManager.getInstance().getSession().setAuthToken(null);
    }

    @Test
    public void aLentBookOpensFromTheLibraryIsExtendedWhileReadAndReturnedOnLeaving() throws Exception {
        tabs = Screens.openLibraryAs("tester@example.com", "tester-pass", LENT);

        DisneyActivity reader = Robolectric.buildActivity(DisneyActivity.class, Screens.tapInLibrary(tabs, LENT, DisneyActivity.class)).setup().get();
        runUntil(() -> "2030-02-07".equals(loan().get("dueDate").getAsString()));

        reader.onBackPressed();
        runUntil(reader::isFinishing);
        assertTrue(loan().get("returned").getAsBoolean());

        // Loaded again (the library's restore page syncs it from the server), the library no longer has the book.
        int before = BackendServer.store().requests().size();
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(R.string.setting_restore_library));
        runUntil(() -> BackendServer.store().requests().subList(before, BackendServer.store().requests().size()).toString()
                .contains("/library/all") && OrmUserLibraryDatabaseManager.getInstance(tabs, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfoByIssueCode("DB-4001") == null);
    }

    /** The partner library's loan of the picture book to the member. */
    private static JsonObject loan() {
        for (JsonElement e : BackendServer.store().records("loans")) {
            JsonObject loan = e.getAsJsonObject();
            if (loan.get("user").getAsInt() == 1002 && "DB-4001".equals(loan.get("itemCode").getAsString())) return loan;
        }
        throw new AssertionError("no loan of DB-4001");
    }
}
