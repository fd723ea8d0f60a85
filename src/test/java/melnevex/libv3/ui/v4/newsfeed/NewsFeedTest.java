/*
 * Drives the news feed through the real launch under Robolectric. openFeed starts the backend
 * server, installs a guest session, lets the splash screen hand over to the tab activity, clicks
 * the drawer row and waits for four articles; it stores the activity in the shared tabs field.
 * openFirst needs that field and the list's layout, so it can only run after openFeed; it taps the
 * first card and builds the article page from the intent that was started. The second test adds
 * "a-104" to the server's withdrawn records before opening it, and removes it again in finally.
 */
package melnevex.libv3.ui.v4.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.ui.base.Splashscreen;
import testing.Screens;

/**
 * The news feed tab: the articles service's latest articles, newest first, each opening its own
 * page with the article's text; an article withdrawn after it was listed opens to the service's message alone.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * Set by openFeed and read by openFirst, whose started intent is taken from this activity's
     * shadow.
     */
    private FragmentTabs tabs;

    /** The launcher's start, signed out, then the drawer's news feed row, once its four articles are listed. */
    private RecyclerView openFeed() throws InterruptedException {
        BackendServer.start();
        // Installed before the splash is built, so the launch runs with this session already in
        // place.
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // idleFor moves the paused main looper's clock 250 ms ahead and runs the work due by then,
        // so the splash's start of the next activity has happened before getNextStartedActivity
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Building the tabs activity from the splash's own intent gives it whatever extras the
        // splash put there.
        tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the drawer's news feed row
        ListView drawer = tabs.findViewById(R.id.left_drawer);
        // Every matching row is clicked, since the loop does not stop at a match; rows that are
        // not ListItem are skipped by the instanceof check.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // performItemClick is given no view, with position and id both set to i.
            if (item instanceof ListItem && ((ListItem) item).getId() == 99039) drawer.performItemClick(null, i, i);
        }
        // Runs the work the click posted, including the fragment change, before the fragment is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The feed fragment is registered under the tab's string resource as its tag.
        Fragment feed = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_news_feed));
        assertTrue(feed instanceof NewsFeedFragment);

        RecyclerView list = Screens.list(feed.getView());
        // The articles load asynchronously, so this polls until the adapter holds exactly four
        // items.
        Screens.runUntil(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates its child views only during layout; an exact 1080 by 4000 measure
        // and layout gives room for the cards, so findViewByPosition(0) returns a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps the first (newest) article's card and starts the page the app asks for. */
    private ObNewsFeedArticle openFirst(RecyclerView list) {
        // Depends on the layout done in openFeed; without it findViewByPosition(0) would return
        // null.
        Screens.tap(list.getLayoutManager().findViewByPosition(0).findViewById(AppResources.ViewIds.articleContainer));
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ObNewsFeedArticle.class.getName(), opened.getComponent().getClassName());
        // The newest article, first in the list, is expected to have the id "a-104".
        assertEquals("a-104", opened.getStringExtra(ObNewsFeedArticle.EXTRA_ARTICLE_ID));
        return Robolectric.buildActivity(ObNewsFeedArticle.class, opened).setup().get();
    }

    @Test
    public void feedListsTheNewestArticlesAndOpensOne() throws InterruptedException {
        RecyclerView list = openFeed();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Reading in the dark", ((TextView) first.findViewById(AppResources.ViewIds.articleTitle)).getText().toString());
        assertEquals("Tech desk", ((TextView) first.findViewById(AppResources.ViewIds.articleCreatorName)).getText().toString());

        ObNewsFeedArticle page = openFirst(list);
        TextView content = page.findViewById(com.example.readerapp.R.id.newsArticleContent);
        // The article text arrives after the page starts, so the test polls until it contains the
        // expected phrase.
        Screens.runUntil(() -> content.getText().toString().contains("Night mode"));
        assertEquals("Reading in the dark", ((TextView) page.findViewById(com.example.readerapp.R.id.newsArticleTitle)).getText().toString());
    }

    @Test
    public void withdrawnArticleShowsNothingButTheError() throws InterruptedException {
        RecyclerView list = openFeed();
        // The article's editors withdraw it after the feed listed it; the stand-in gets it back after.
        JsonArray withdrawn = BackendServer.store().records("withdrawn_articles");
        // The array is the server's own record list, so adding to it changes what the server
        // answers from now on.
        withdrawn.add("a-104");
        try {
            ObNewsFeedArticle page = openFirst(list);
            View progress = page.findViewById(com.example.readerapp.R.id.newsArticleProgress);
            // Progress going GONE marks the end of the load, after which the title is checked as
            // still empty.
            Screens.runUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals("", ((TextView) page.findViewById(com.example.readerapp.R.id.newsArticleTitle)).getText().toString());
            assertEquals("Article a-104 was withdrawn", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // Removed by an equal JsonPrimitive value, so the shared record list is left as it was
            // for the other tests.
            withdrawn.remove(new JsonPrimitive("a-104"));
        }
    }
}
