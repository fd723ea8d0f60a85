package melnevex.libv3.buffet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.bindPlayStore;
import static testing.Screens.dialogRoots;
import static testing.Screens.findText;
import static testing.Screens.idleFor;
import static testing.Screens.runUntil;
import static testing.Screens.tapText;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemView;
import melnevex.libv3.buffet.itemview.DiscoverItemView;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.BookPurchaseDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import subscription.SubscribeResult;
import testing.PlayStore;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The buffet's packages as a reader reaches them: the tabs are open, the reader signs in through
 * the sign-in dialog and opens the free reading page from the drawer (PACKAGES and MY PACKAGE);
 * a magazine is unsubscribed from the subscription settings. Phone state the host lacks, set
 * here: the device's ANDROID_ID, external storage with all-files access, and (for the package's
 * store prices) a bound Play Store service that sells nothing, or that returns the purchase a
 * test has marked paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BuffetPackagesTest {

    private ActivityController<FragmentTabs> tabsController;
    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        tabsController = Robolectric.buildActivity(FragmentTabs.class).setup();
        tabs = tabsController.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void settle() throws InterruptedException {
        idleFor(2_000);
    }

    private void signIn(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
    }

    /** Opens the free reading tab from the drawer, as the reader does; it shows PACKAGES and MY PACKAGE. */
    private void openBuffetTab() throws InterruptedException {
        Screens.tapDrawerItem(tabs, 99060);
        runUntil(() -> shownTexts().contains("MY PACKAGE"));
    }

    @Test
    public void myPackageListsTheReadersPlans() throws Exception {
        signIn("tester@example.com", "tester-pass");

        openBuffetTab();
        tap(findText(tabs.getWindow().getDecorView(), "MY PACKAGE"));

        runUntil(() -> shownTexts().contains("Full"));
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("Free trial"));
        assertTrue(BackendServer.store().requests().contains("GET /user/1002/app/ME_102/categories"));
    }

    @Test
    public void chosenPackageEndsUnpaidWithTheStoresMessage() throws Exception {
        bindPlayStore(new PlayStore());
        signIn("reader@example.com", "reader-pass");
        openBuffetTab();
        tap(findText(tabs.getWindow().getDecorView(), "PACKAGES"));
        runUntil(() -> priceOf("prem") != null);

        choosePrice("prem");
        tapText("Google Play");

        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent buy = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("gp.plan.prem.1m", buy.getStringExtra(BuyActivity.EXTRA_SKU));
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
        runUntil(activity::isFinishing);
        assertEquals("Buy fail, response code 3.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPackageEndsSubscribed() throws Exception {
        PaidPlayStore store = new PaidPlayStore();
        bindPlayStore(store);
        signIn("reader@example.com", "reader-pass");
        openBuffetTab();
        tap(findText(tabs.getWindow().getDecorView(), "PACKAGES"));
        runUntil(() -> priceOf("prem") != null);
        assertTrue(!shownTexts().contains("Premium"));
        View row = priceOf("prem");
        while (!(row instanceof BuffetPackageItemView)) row = (View) row.getParent();
        String shownName = ((TextView) row.findViewById(AppResources.ViewIds.fc)).getText().toString();

        choosePrice("prem");
        tapText("Google Play");
        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // The purchase screens cover the tabs, which stop and save their state.
        tabsController.pause().saveInstanceState(new android.os.Bundle()).stop();

        BackendServer.store().records("playstore_paid").add(PaidPlayStore.TOKEN);
        try {
            // The store's purchase screen returns the paid purchase; the reader closes the thank-you note.
            shadowOf(activity).callOnActivityResult(BuyActivity.REQUEST_CODE_BUY, Activity.RESULT_OK, store.purchase());
            runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(BackendServer.store().requests().contains("POST /playstore/app/ME_102/melnevex/1001/claim"));
            // the thank-you names the package bought as the list shows it
            assertTrue(Screens.visibleText(ShadowDialog.getLatestDialog()), Screens.visibleText(ShadowDialog.getLatestDialog()).contains("\"" + shownName + "\" "));
            Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
            runUntil(activity::isFinishing);

            // The tabs come to the front again as the purchase screens close.
            tabsController.restart().resume();
            Screens.tapDrawerItem(tabs, 99060);
            tap(findText(tabs.getWindow().getDecorView(), "MY PACKAGE"));
            runUntil(() -> shownTexts().contains("Premium"));
        } finally {
            BackendServer.store().records("playstore_paid").remove(new JsonPrimitive(PaidPlayStore.TOKEN));
            JsonArray plans = BackendServer.store().records("buffet_plans/1001");
            while (plans.size() > 0) plans.remove(0);
        }
    }

    @Test
    public void unsubscribingAMagazineReachesTheStandIn() throws Exception {
        signIn("reader@example.com", "reader-pass");
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(R.string.setting_subscription));
        runUntil(() -> findInDialogs(tabs.getString(AppResources.StringIds.subscription_tab_magazines).toUpperCase()) != null);
        tap(findInDialogs(tabs.getString(AppResources.StringIds.subscription_tab_magazines).toUpperCase()));
        runUntil(() -> findInDialogs("City Living") != null);

        tap(findInDialogs("City Living"));
        View confirm = null;
        for (View root : dialogRoots()) if (confirm == null) confirm = root.findViewById(melnevex.lib.AppResources.IdRes.dialog_positive);
        assertEquals(tabs.getString(AppResources.StringIds.cancel_subscription_confirm), ((TextView) confirm).getText().toString());
        tap(confirm);

        try {
            runUntil(() -> BackendServer.store().requests().contains("DELETE /app/ME_102/user/1001/magazine/MG-CITY/subscription"));
            runUntil(() -> findInDialogs("City Living") == null);
        } finally {
            // The reader follows the magazine again, as the stand-in's data has it.
            CallResult<SubscribeResult> again = new CallResult<>();
            ApiClient.Instance.getInstance().getLibraryService().subscribe(
                    UserSession2.getInstance().getSession().getSession().getToken(), "MG-CITY", false, again);
            again.await();
        }
    }

    /** The Play Store once a test has paid: it hands out a buy intent and returns the purchase of the asked sku. */
    private static class PaidPlayStore extends PlayStore {
        static final String TOKEN = "token-package";
        private String sku;
        private String payload;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            this.sku = sku;
            this.payload = developerPayload;
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        /** The purchase flow's result: the purchase data and its signature. */
        Intent purchase() {
            String data = "{\"orderId\":\"GPA.0001\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                    + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1765670000000,\"purchaseState\":0,"
                    + "\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"" + TOKEN + "\"}";
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", "signature");
        }
    }

    @Test
    public void previewOfAPackageCardOpensThePreviewDialog() throws Exception {
        Screens.forgetLastCardTap();
        // the store's Package switch, at the top of the store tab
        tap(findText(tabs.getSubscribeSwitch(), tabs.getString(R.string.main_tab_buffet)));
        for (String title : new String[] {"City Living", "Byte Monthly"}) {
            runUntil(() -> cardOf(title) != null);
            // the reader takes a second before the next card's tap, as the card asks
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tap(cardOf(title).findViewById(AppResources.ViewIds.READ_LAYOUT));
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tap(findText(menu.getRootView(), tabs.getString(melnevex.lib.LibResources.LibStringIds.txt_preview)));
            // the preview: its pages, price, share icons and close
            runUntil(() -> preview() != null);
            View dialog = preview().getView();
            assertTrue(Screens.shownTexts(dialog.getRootView()).contains(tabs.getString(com.example.readerapp.R.string.price_label)));
            assertTrue(dialog.findViewById(R.id.action_dialog_shop_bookpdf_pricehelper_2).isShown());
            tap(findText(dialog, tabs.getString(R.string.close)));
            runUntil(() -> preview() == null);
        }
    }

    @Test
    public void theMenuOfAPackageCardOpensItsShareList() throws Exception {
        Screens.forgetLastCardTap();
        tap(findText(tabs.getSubscribeSwitch(), tabs.getString(R.string.main_tab_buffet)));
        runUntil(() -> cardOf("City Living") != null);
        tap(cardOf("City Living").findViewById(AppResources.ViewIds.READ_LAYOUT));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();

        // the menu's share entry opens the places to share to
        View share = findText(menu, "Share");
        assertNotNull(Screens.shownTexts(menu).toString(), share);
        tap(share);
        assertTrue(Screens.shownTexts(menu).toString(), Screens.shownTexts(menu).contains(tabs.getString(AppResources.StringIds.txt_share_facebook)));
    }

    /** The package card of this title, shown on the store's Package page. */
    private View cardOf(String title) {
        shownTexts();
        for (View view : Screens.all(tabs.getWindow().getDecorView())) {
            if (view instanceof DiscoverItemView && view.isShown() && Screens.texts(view).contains(title)) return view;
        }
        return null;
    }

    /** The preview dialog shown over the store, or null. */
    private BookPurchaseDialog preview() {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookPurchaseDialog && fragment.getView() != null && fragment.getView().isShown()) return (BookPurchaseDialog) fragment;
        }
        return null;
    }

    /**
     * Taps the package's first price until its payment methods show: the list is set anew each time
     * the store's prices answer (MyPackagesFragment.showStorePackages), and a tap that came as it was
     * set is lost, so the reader taps again.
     */
    private void choosePrice(String packageId) throws InterruptedException {
        runUntil(() -> {
            if (findInDialogs("Google Play") != null) return true;
            Screens.tap(priceOf(packageId));
            shadowOf(Looper.getMainLooper()).idle();
            return findInDialogs("Google Play") != null;
        });
    }

    /** The first price of the listed package of this id. */
    private View priceOf(String packageId) {
        shownTexts(); // lays the screen out tall enough for every package's row
        View name = findText(tabs.getWindow().getDecorView(), packageId);
        if (name == null) return null;
        View row = name;
        while (!(row instanceof BuffetPackageItemView)) row = (View) row.getParent();
        return row.findViewById(AppResources.ViewIds.first_price_item);
    }

    private static View findInDialogs(String text) {
        for (View root : dialogRoots()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            View found = findText(root, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        Screens.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTexts() {
        return Screens.shownTexts(tabs);
    }
}
