package melnevex.libv3.ui.base.maintab.mylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import backend.CallResult;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * The library tab: opened from the tabs the app starts with, it lists the items the backend
 * stand-in holds for the signed-in reader, and not the items of another reader.
 */
@RunWith(RobolectricTestRunner.class)
public class AllMyLibraryFragmentTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void libraryTabListsTheItemsOfTheSignedInReader() throws InterruptedException {
        // The host's part: storage is there and the reader granted the app all-files access.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        signIn("reader@example.com", "reader-pass");
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_all_library), null);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15_000;
        while (!(texts.contains("Harbour Lights") && texts.contains("City Living March 2024"))
                && System.currentTimeMillis() < end) {
            // Let time pass: the list attaches its adapter a second after the view is set up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = shownTexts(tabs.getWindow().getDecorView());
            // Other tests of the run may have added items to the reader's library: scroll as a reader would.
            scrollLists(tabs.getWindow().getDecorView(), texts);
            Thread.sleep(5);
        }

        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_all_library)));
        // The reader's latest purchases come first.
        assertTrue(texts.toString(), texts.contains("Harbour Lights"));
        assertTrue(texts.toString(), texts.contains("City Living March 2024"));
        // Bought by the other reader of the stand-in only.
        assertFalse(texts.toString(), texts.contains("The Quiet Founder"));
    }

    private static void signIn(String username, String password) throws InterruptedException {
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(username, password,
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        AuthorInfo author = signIn.await().body.getData();
        UserSession2.getInstance().loginUser(new UserSession(username), author, false);
    }

    private static void scrollLists(View view, List<String> texts) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                texts.addAll(shownTexts(list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
