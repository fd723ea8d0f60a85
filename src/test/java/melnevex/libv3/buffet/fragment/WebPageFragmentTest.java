package melnevex.libv3.buffet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;

/**
 * The buffet's web page, as the buffet tabs open it for a package managed on the web: a link the
 * reader taps in the page that is not a web link (a mail address here) opens in the phone's app
 * for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WebPageFragmentTest {

    @Test
    public void aMailLinkTappedInThePageOpensThatLink() {
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = System.getProperty(BackendServer.URL_PROPERTY) + "buffet/manage";
        WebPageFragment.newInstance(page).show(tabs.getSupportFragmentManager(), "web");
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(tabs).getNextStartedActivity() != null) { }

        // the page's web view hands the tapped link to its client, as a phone's does
        WebView webView = WebPageFragmentTest.webView(tabs);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com");

        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("mailto:help@example.com", opened.getDataString());
    }

    private static WebView webView(FragmentTabs tabs) {
        return ((WebPageFragment) tabs.getSupportFragmentManager().findFragmentByTag("web")).getView().findViewById(R.id.wv_web);
    }
}
