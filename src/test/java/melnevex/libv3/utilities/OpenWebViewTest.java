package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.readerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import testing.Screens;

/**
 * The in-app web page the drawer and the settings open for terms, privacy and help: it shows the
 * page's title and loads the address it was given; back leaves it when the page has no history.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebViewTest {

    @Test
    public void showsTheTitleAndLoadsThePage() throws InterruptedException {
        BackendServer.start();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        // the drawer's terms row
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ListItem && ((ListItem) item).getId() == 99034) drawer.performItemClick(null, i, i);
        }
        Screens.idleFor(500);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OpenWebView.class.getName(), opened.getComponent().getClassName());
        OpenWebView page = Robolectric.buildActivity(OpenWebView.class, opened).setup().get();

        assertEquals("Terms", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView webView = page.findViewById(R.id.web_view);
        // the placeholder host is pointed at the backend stand-in when the backend.url setting is set
        assertEquals(System.getProperty(BackendServer.URL_PROPERTY) + "terms", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        Screens.tap(page.findViewById(R.id.back_button));
        assertTrue(page.isFinishing());
    }
}
