package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.readerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The in-app web page the drawer and the settings open for terms, privacy and help: it shows the
 * page's title and loads the address it was given; back leaves it when the page has no history.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebViewTest {

    @Test
    public void showsTheTitleAndLoadsThePage() {
        // The page's host is pointed at the backend stand-in by the backend.url setting.
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenWebView.class)
                .putExtra(OpenWebView.EXTRA_URL, "https://help.example/terms")
                .putExtra(OpenWebView.EXTRA_TITLE, "Terms of use");
        OpenWebView page = Robolectric.buildActivity(OpenWebView.class, intent).setup().get();

        assertEquals("Terms of use", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY).replaceAll("/$", "") + "/terms",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }
}
