/*
 * Drives PurchaseOptionsHolder inside a Robolectric FragmentActivity and checks which option views
 * it shows and which listener callback each tap fires. setUp initialises AppConfig and logs in a
 * guest session before each test, and the library database lookup later in the test uses that
 * session's getMeKey. open builds a holder, attaches a listener that appends to the shared events
 * log, shows the holder under one fragment tag and idles the main looper so the dialog's view
 * exists. Because the log is kept across both openings within a test, the events string records
 * the order of callbacks from start to end.
 */
package melnevex.libv3.buffet.fragment.new_purchase_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.readerapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import testing.Screens;

/**
 * The purchase options a detail page offers for an item (PurchaseOptionsHolder, as the header
 * opens it): an item the reader's package covers can be added to the library, which stores it as
 * a buffet item and then offers reading only; an item above the package's level offers its
 * prices alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOptionsHolderTest {

    /**
     * Recreated per test; its fragment manager hosts every dialog that open shows.
     */
    private FragmentActivity activity;
    /**
     * Each listener callback appends one token here. JUnit makes a new instance for each test
     * method, so each test starts with an empty log.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        // AppConfig is initialised against the Robolectric application before any holder or
        // database access runs.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit transactions right away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Only the issue code and permission level vary between tests. Per the assertions below, level
     * 0 gets the covered options and level 2 gets the price-only options.
     */
    private static UserLibraryInfo book(String code, int permissionLevel) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(code);
        info.setMagazineName("Harbour Lights");
        info.setItemType(UserLibraryInfo.TYPE_BOOK);
        info.setPermissionLevel(permissionLevel);
        return info;
    }

    private View open(UserLibraryInfo info) {
        PurchaseOptionsHolder holder = new PurchaseOptionsHolder(info);
        holder.setListener(new PurchaseOptionsDialog.Listener() {
            @Override
            public void onPurchased() {
                events.append("purchased;");
            }

            @Override
            public void onOwned() {
                events.append("owned;");
            }

            @Override
            public void onViewPrice() {
                events.append("price;");
            }
        });
        holder.showWithManager(activity.getSupportFragmentManager(), "NEW_PURCHASE_OPTION");
        // Idling the main looper runs any posted fragment transaction, so the lookup by tag below
        // finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NEW_PURCHASE_OPTION");
        assertNotNull(dialog);
        // requireView throws when the dialog has no view, so a dialog that never inflated fails
        // here rather than in the visibility checks.
        return dialog.requireView();
    }

    @Test
    public void coveredItemIsAddedToTheLibraryAndThenOnlyRead() {
        View view = open(book("BK-1003", 0));
        assertEquals(View.VISIBLE, view.findViewById(R.id.purchase_options_add).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.purchase_options_price).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.purchase_options_read).getVisibility());

        // The add tap fires onPurchased and also stores the item in the user library database.
        Screens.tap(view.findViewById(R.id.purchase_options_add));
        assertEquals("purchased;", events.toString());
        // The stored row is read with the same session key that setUp logged in with.
        UserLibraryInfo stored = OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
                .getUserLibraryInfoByIssueCode("BK-1003");
        assertTrue(stored != null && stored.isBeBuffet());

        // commitNow removes the first dialog synchronously, so the second open under the same tag
        // finds the new dialog and not the old one.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentByTag("NEW_PURCHASE_OPTION")).commitNow();
        // Same issue code as before, now stored as a buffet item, so the holder offers read in
        // place of add.
        View again = open(book("BK-1003", 0));
        assertEquals(View.VISIBLE, again.findViewById(R.id.purchase_options_read).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.purchase_options_add).getVisibility());
        Screens.tap(again.findViewById(R.id.purchase_options_read));
        // The log still holds the earlier purchase, so the read tap appends owned after it.
        assertEquals("purchased;owned;", events.toString());
    }

    @Test
    public void itemAboveThePackageOffersItsPricesOnly() {
        // Level 2 puts this book above the package.
        View view = open(book("BK-1004", 2));
        assertEquals(View.GONE, view.findViewById(R.id.purchase_options_add).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.purchase_options_read).getVisibility());

        // Price is the one action left, and its tap fires onViewPrice.
        Screens.tap(view.findViewById(R.id.purchase_options_price));
        assertEquals("price;", events.toString());
    }
}
