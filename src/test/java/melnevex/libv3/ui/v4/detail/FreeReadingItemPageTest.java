package melnevex.libv3.ui.v4.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.v4.detail.ui.common.header.FreemiumTimerHeaderFragment;
import melnevex.libv3.ui.v4.detail.ui.common.header.HeaderDetailFragment;

/**
 * Free reading from an item's page: the tabs are open, the reader signs in through the sign-in
 * dialog and opens the item by its link. Phone state the host lacks, set here: the device's
 * ANDROID_ID and external storage with all-files access.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ItemPagePurchaseTest.DeviceApplication.class)
public class FreeReadingItemPageTest {

    private FragmentTabs tabs;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** A freemium book's page carries the free reading timer's header; a plain free book's does not. */
    @Test
    public void freemiumItemsPageCarriesTheReadingTimer() throws Exception {
        signIn("reader@example.com", "reader-pass");
        open(ContentType.BOOK, "book/BK-1007", "Tea Garden Hours");
        HeaderDetailFragment header = header(tabs.getSupportFragmentManager());
        assertTrue("header " + header, header instanceof FreemiumTimerHeaderFragment);

        open(ContentType.BOOK, "book/BK-1006", "Counting Clouds");
        assertFalse(header(tabs.getSupportFragmentManager()) instanceof FreemiumTimerHeaderFragment);
    }

    private void signIn(String email, String password) throws InterruptedException {
        tabs.showDialog(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.ViewIds.nextLink).performClick();
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText(email);
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText(password);
        dialog.findViewById(AppResources.ViewIds.loginButton).performClick();
        runUntil(() -> !dialog.isShowing() && UserSession2.getInstance().getSession().isRegistered());
    }

    /** Opens the item's page by its link and waits for its title. */
    private void open(ContentType type, String path, String title) throws InterruptedException {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/" + path;
        ContentDetailPresenter.create(type, tabs).linkUrlLoader(link, type).load("");
        runUntil(() -> shownTexts().contains(title));
    }

    /** The header of the newest item page. */
    private static HeaderDetailFragment header(FragmentManager manager) {
        HeaderDetailFragment found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HeaderDetailFragment && fragment.isAdded()) found = (HeaderDetailFragment) fragment;
            HeaderDetailFragment inner = header(fragment.getChildFragmentManager());
            if (inner != null) found = inner;
        }
        return found;
    }

    /** The texts of the activity's window and of every dialog shown over it. */
    private List<String> shownTexts() {
        List<View> roots = new ArrayList<>();
        roots.add(tabs.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most), as the calls report there. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("the screen did not get there; toast " + ShadowToast.getTextOfLatestToast() + ", calls " + BackendServer.store().requests(), condition.getAsBoolean());
    }
}
