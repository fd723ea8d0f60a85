package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links the app does not show itself: a web page opens in the browser, a store page in the store
 * app, and a link the app keeps for later ("web:") opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    @Test
    public void webAndStoreLinksLeaveTheApp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new DeepLinkHandler(activity).handleDeepLink("https://help.example/faq", "");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example/faq", browser.getDataString());

        new DeepLinkHandler(activity).handleDeepLink("melnevex://www.help.example/faq", "");
        assertEquals("http://www.help.example/faq", shadowOf(activity).getNextStartedActivity().getDataString());

        new DeepLinkHandler(activity).handleDeepLink("melnevex://web:later", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
