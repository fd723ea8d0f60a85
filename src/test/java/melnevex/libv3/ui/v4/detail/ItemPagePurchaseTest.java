package melnevex.libv3.ui.v4.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.ui.base.BuyWebMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import testing.Screens;
import testing.DeviceApplication;

/**
 * Buying from an item's page, as a reader does it: the tabs are open, the reader signs in through
 * the sign-in dialog, opens the item by its link and taps its price button. The stand-in's own
 * buyer (buyer@example.com) buys, so what other tests buy can't cross these. Phone state the host
 * lacks, set here: the device's ANDROID_ID, external storage with all-files access, and (for store
 * billing) a bound Play Store service, which the billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ItemPagePurchaseTest {

    private ActivityController<FragmentTabs> tabsController;
    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        // The host's part: storage is there and the reader granted the app all-files access.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        tabsController = Robolectric.buildActivity(FragmentTabs.class).setup();
        tabs = tabsController.get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new app process starts with an empty cart and a new cart dialog (both live in memory only).
        ShoppingCartDialog.instance = null;
        ShoppingCartDialog.CartState.getItems().clear();
        ShoppingCartDialog.CartState.getPayItems().clear();
        ShoppingCartDialog.CartState.getPaymentMethods().clear();
        ShoppingCartDialog.CartState.resetTotal();
    }

    /** Lets the calls the screens started answer here, not in the next test. */
    @After
    public void settle() throws InterruptedException {
        idleFor(2_000);
    }

    private void signIn(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
    }

    /** Opens the item's page by its link and waits for its title. */
    private void openItem(String code, String title) throws InterruptedException {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/book/" + code;
        ContentDetailPresenter.create(ContentType.BOOK, tabs).linkUrlLoader(link, ContentType.BOOK).load("");
        runUntil(() -> shownTexts().contains(title));
    }

    /** Taps the price button once it offers the price (it stays disabled until the item's options load). */
    private void tapBuy() throws InterruptedException {
        runUntil(() -> findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.main_action_layout) != null
                && findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.main_action_layout).isEnabled());
        Screens.tap(findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.main_action_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The price dialog's rows, as shown: the row of the given text is tapped. */
    private void tapRow(String text) {
        View label = null;
        List<View> roots = dialogRoots();
        Collections.reverse(roots);
        for (View root : roots) {
            View list = root.findViewById(AppResources.ViewIds.price_list);
            label = list == null ? null : findText(list, text);
            if (label != null) break;
        }
        assertNotNull("no row " + text, label);
        View row = label;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        Screens.tap(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedOutReaderIsAskedToSignIn() throws Exception {
        openItem("BK-1005", "Night Train South");

        tapBuy();

        runUntil(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tabs.getString(melnevex.libv3.R.string.login_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInReaderSeesStoreWebAndCarrierOptions() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1002", "The Quiet Founder");
        // the price button shows the item's price
        runUntil(() -> shownTexts().contains("249.00 THB")
                && findText(findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.main_action_layout), "249.00 THB") != null);

        tapBuy();

        runUntil(() -> shownTexts().contains("AIS mobile billing"));
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.contains("Credit or debit card"));
        assertTrue(texts.toString(), texts.contains("Mobile wallet"));
        // The store's row: the item's title over its Play price.
        int title = texts.lastIndexOf("The Quiet Founder");
        assertEquals(texts.toString(), "249.00 THB", texts.get(title + 1));
    }

    @Test
    public void priceDialogIsShownAgainWhenTheReaderComesBack() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1002", "The Quiet Founder");
        tapBuy();
        runUntil(() -> shownTexts().contains("Credit or debit card"));

        // the reader leaves the app with the price dialog open, and comes back
        tabsController.pause().stop();
        tabsController.restart().resume();

        // the dialog is made again once, and the screen then rests with its rows
        Screens.runEachTaskUntil(() -> shadowOf(Looper.getMainLooper()).isIdle());
        boolean rests = shadowOf(Looper.getMainLooper()).isIdle();
        // a dialog made again without end keeps the main looper busy: the tabs' pause ends it, so
        // the case fails here and does not hang
        if (!rests) tabsController.pause();
        assertTrue(rests);
        runUntil(() -> shownTexts().contains("Credit or debit card"));
    }

    @Test
    public void storeBillingEndsUnpaidWithAMessage() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1002", "The Quiet Founder");
        tapBuy();
        runUntil(() -> shownTexts().contains("Credit or debit card"));

        tapRow("The Quiet Founder");

        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent buy = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("gp.bk-1002", buy.getStringExtra(BuyActivity.EXTRA_SKU));
        // The phone's store service, which this host lacks: a binder the billing stand-in answers unpaid.
        bindPlayStore(new Binder());
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
        runUntil(activity::isFinishing);
        assertEquals("Buy fail, response code 3.", ShadowToast.getTextOfLatestToast());
        assertFalse(inLibrary(1005, "BK-1002"));
        // The steps of the purchase reached the stand-in's log, each with its product.
        boolean logged = false;
        for (JsonElement e : BackendServer.store().records("purchase_logs")) {
            logged |= "gp.bk-1002".equals(e.getAsJsonObject().get("productId").getAsString());
        }
        assertTrue(logged);
    }

    @Test
    public void freeBookIsAddedToTheLibrary() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1006", "Counting Clouds");

        // a free item's price button stays disabled: the page's read-now button takes it
        runUntil(() -> shownTexts().contains(tabs.getString(melnevex.libv3.R.string.read_now)));
        Screens.tap(findText(dialogRoots().get(dialogRoots().size() - 1), tabs.getString(melnevex.libv3.R.string.read_now)));

        runUntil(() -> inLibrary(1005, "BK-1006"));
    }

    private static boolean inLibrary(int userId, String code) {
        for (JsonElement e : BackendServer.store().userById(userId).getAsJsonArray("library")) {
            if (code.equals(e.getAsString())) return true;
        }
        return false;
    }

    /** Puts the item into the cart through its web payment row; the cart's dialog then shows. */
    private void addToCart(String code, String title) throws InterruptedException {
        openItem(code, title);
        tapBuy();
        runUntil(() -> shownTexts().contains("Credit or debit card"));
        tapRow("Credit or debit card");
        runUntil(() -> shownTexts().contains(tabs.getString(AppResources.StringIds.view_cart)));
    }

    @Test
    public void cartTakesTwoItemsAndOpens() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        addToCart("BK-1005", "Night Train South");
        tapText(tabs.getString(AppResources.StringIds.close));
        addToCart("BK-1002", "The Quiet Founder");

        tapText(tabs.getString(AppResources.StringIds.view_cart));

        runUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("") instanceof ShoppingCartDialog);
        idleFor(2_000);
        assertEquals(2, ShoppingCartDialog.CartState.getItems().size());
        List<String> texts = Screens.shownTexts(((DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("(Night Train South)"));
        assertTrue(texts.toString(), texts.contains("(The Quiet Founder)"));
        // the payment method list's first row, all methods
        assertTrue(texts.toString(), texts.contains(tabs.getString(AppResources.StringIds.all)));
    }

    /**
     * Checks the cart out on the web: the checkout page opens, its browser asks the checkout
     * address, which sends it on to the callback address; the page closes with its result, which
     * the host hands back to the tabs.
     */
    private BuyWebMainView checkOutOnTheWeb(boolean paid) throws Exception {
        tapText(tabs.getString(AppResources.StringIds.view_cart));
        runUntil(() -> findShown(tabs.getSupportFragmentManager(), AppResources.ViewIds.spin_category) != null);
        // Check out stays disabled on "All": the reader picks the cart's payment method (its logo) first
        Screens.tap(findShown(tabs.getSupportFragmentManager(), AppResources.ViewIds.spin_category));
        runUntil(() -> methodList() != null && methodList().getChildCount() > 1);
        Screens.tap(methodList().getChildAt(1));
        runUntil(() -> findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.button_checkout).isEnabled());
        Screens.tap(findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.button_checkout));
        runUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent pay = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BuyWebMainView.class.getName(), pay.getComponent().getClassName());
        if (paid) {
            // The payment provider, which can't be had, takes this payment as paid.
            JsonArray reserved = BackendServer.store().records("web_payments");
            BackendServer.store().records("web_paid").add(reserved.get(reserved.size() - 1).getAsJsonObject().get("reference"));
        }
        BuyWebMainView page = Robolectric.buildActivity(BuyWebMainView.class, pay).setup().get();
        HttpURLConnection checkout = (HttpURLConnection) new URL(pay.getStringExtra(BuyWebMainView.KEY_URL)).openConnection();
        checkout.setInstanceFollowRedirects(false);
        assertEquals(302, checkout.getResponseCode());
        WebView webView = page.findViewById(AppResources.ViewIds.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, checkout.getHeaderField("Location"), null);
        assertTrue(page.isFinishing());
        shadowOf(tabs).receiveResult(pay, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void webPaymentGoesThroughTheCheckoutPageAndComesBackUnpaid() throws Exception {
        int reserved = BackendServer.store().records("web_payments").size();
        signIn("buyer@example.com", "buyer-pass");
        addToCart("BK-1002", "The Quiet Founder");

        BuyWebMainView page = checkOutOnTheWeb(false);

        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra(BuyWebMainView.KEY_PURCHASE_RESULT, true));
        assertEquals("Not paid", ShadowToast.getTextOfLatestToast());
        assertFalse(inLibrary(1005, "BK-1002"));
        assertEquals(reserved + 1, BackendServer.store().records("web_payments").size());
    }

    @Test
    public void paidWebPaymentSaysSoAndReloadsTheLibrary() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        addToCart("BK-1005", "Night Train South");

        checkOutOnTheWeb(true);

        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        assertTrue(inLibrary(1005, "BK-1005"));
    }

    @Test
    public void cartClosedWhileACodeIsCheckedTakesTheRefusalQuietly() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        addToCart("BK-1002", "The Quiet Founder");
        tapText(tabs.getString(AppResources.StringIds.view_cart));
        runUntil(() -> findShown(tabs.getSupportFragmentManager(), AppResources.ViewIds.spin_category) != null);
        Screens.tap(findShown(tabs.getSupportFragmentManager(), AppResources.ViewIds.spin_category));
        runUntil(() -> methodList() != null && methodList().getChildCount() > 1);
        Screens.tap(methodList().getChildAt(1));
        runUntil(() -> findShown(tabs.getSupportFragmentManager(), melnevex.libv3.R.id.button_checkout).isEnabled());
        DialogFragment cart = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("");
        View spinner = cart.getView().findViewById(melnevex.libv3.R.id.progress_bar);

        // the reader types a code the store doesn't know, sends it with the keyboard's Enter, and
        // closes the cart with the back key; the network thread sends the request only then
        TestScheduler network = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            EditText code = (EditText) findShown(tabs.getSupportFragmentManager(), AppResources.ViewIds.edt_discount_code);
            code.setText("NOSUCHCODE");
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            cart.getDialog().onBackPressed();
            runUntil(() -> !cart.isAdded());
            network.triggerActions();

            // the refusal reaches the closed cart, which takes it without a crash
            runUntil(() -> spinner.getVisibility() == View.GONE);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** Pays the item by the carrier: the number, the OTP the reader types, then "Buy". */
    private void payByCarrier(String phone, boolean rightOtp) throws InterruptedException {
        askCarrierToCharge(phone);
        runUntil(() -> inDialogs(AppResources.ViewIds.otp_edit) != null);
        String wrong = sentOtp().equals("0000") ? "1111" : "0000";
        ((EditText) inDialogs(AppResources.ViewIds.otp_edit)).setText(rightOtp ? sentOtp() : wrong);
        Screens.tap(inDialogs(AppResources.ViewIds.confirm_button));
        shadowOf(Looper.getMainLooper()).idle();
        tapText("Buy");
    }

    /** Chooses the carrier's row on the price button and asks the operator to charge the number. */
    private void askCarrierToCharge(String phone) throws InterruptedException {
        tapBuy();
        runUntil(() -> shownTexts().contains("AIS mobile billing"));
        tapRow("AIS mobile billing");
        runUntil(() -> inDialogs(AppResources.ViewIds.send_otp_button) != null);
        ((EditText) inDialogs(AppResources.ViewIds.mobile_number_input)).setText(phone);
        ((CheckBox) inDialogs(AppResources.ViewIds.terms_checkbox)).setChecked(true);
        Screens.tap(inDialogs(AppResources.ViewIds.send_otp_button));
    }

    /** The OTP the operator sent by SMS for the latest charge. */
    private static String sentOtp() {
        JsonArray sent = BackendServer.store().records("carrier_transactions");
        return sent.get(sent.size() - 1).getAsJsonObject().get("otp").getAsString();
    }

    @Test
    public void carrierPaymentEndsAsTheOperatorSays() throws Exception {
        // The operator serves this number (the stand-in charges only the lines a test names).
        BackendServer.store().records("carrier_lines").add("0812345678");
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1001", "Small Steps to Big Savings");

        payByCarrier("0812345678", false);
        runUntil(() -> "The OTP is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inLibrary(1005, "BK-1001"));

        payByCarrier("0812345678", true);
        runUntil(() -> "Payment complete.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(inLibrary(1005, "BK-1001"));
    }

    @Test
    public void refusedCarrierLineEndsInTheOperatorsMessage() throws Exception {
        signIn("buyer@example.com", "buyer-pass");
        openItem("BK-1002", "The Quiet Founder");

        askCarrierToCharge("0811112222");

        runUntil(() -> "This number can't be charged.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(inDialogs(AppResources.ViewIds.otp_edit) == null);
        assertFalse(inLibrary(1005, "BK-1002"));
    }

    private static View inDialogs(int id) {
        List<View> roots = dialogRoots();
        Collections.reverse(roots);
        for (View root : roots) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    @Test
    public void unknownItemSaysItCantBeShown() throws Exception {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/book/BK-9999";
        ContentDetailPresenter.create(ContentType.BOOK, tabs).linkUrlLoader(link, ContentType.BOOK).load("");

        runUntil(() -> "Can't get info.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOlderPaymentScreenShowsThePageItIsGiven() {
        String url = System.getProperty(BackendServer.URL_PROPERTY) + "payment";
        melnevex.lib.v3.shop.BuyWebMaineView page = Robolectric.buildActivity(melnevex.lib.v3.shop.BuyWebMaineView.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** The list of the popup the cart's payment method opens (the newest window), or null. */
    private ListView methodList() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(tabs.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        if (popup instanceof com.android.internal.policy.DecorView) return null;
        for (View view : Screens.all(popup)) {
            if (view instanceof ListView) return (ListView) view;
        }
        return null;
    }

    private View findShown(FragmentManager manager, int id) {
        List<Fragment> fragments = new ArrayList<>(manager.getFragments());
        Collections.reverse(fragments);
        for (Fragment fragment : fragments) {
            View root = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    ? ((DialogFragment) fragment).getDialog().getWindow().getDecorView() : fragment.getView();
            View found = root == null ? null : root.findViewById(id);
            if (found != null) return found;
            found = findShown(fragment.getChildFragmentManager(), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the activity's window and of every dialog shown over it. */
    private List<String> shownTexts() {
        return Screens.shownTexts(tabs);
    }
}
