package melnevex.libv3.ui.v4.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * The news feed tab: the articles service's latest articles, newest first, each opening its own
 * page with the article's text.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void feedListsTheNewestArticlesAndOpensOne() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_news_feed), "");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment feed = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_news_feed));
        assertTrue(feed instanceof NewsFeedFragment);

        RecyclerView list = findList(feed.getView());
        awaitItems(list, 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Reading in the dark", ((TextView) first.findViewById(AppResources.ViewIds.articleTitle)).getText().toString());
        assertEquals("Tech desk", ((TextView) first.findViewById(AppResources.ViewIds.articleCreatorName)).getText().toString());

        first.findViewById(AppResources.ViewIds.articleContainer).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ObNewsFeedArticle.class.getName(), opened.getComponent().getClassName());
        assertEquals("a-104", opened.getStringExtra(ObNewsFeedArticle.EXTRA_ARTICLE_ID));

        ObNewsFeedArticle page = Robolectric.buildActivity(ObNewsFeedArticle.class, opened).setup().get();
        TextView content = page.findViewById(com.example.readerapp.R.id.newsArticleContent);
        awaitText(content, "Night mode");
        assertEquals("Reading in the dark", ((TextView) page.findViewById(com.example.readerapp.R.id.newsArticleTitle)).getText().toString());
    }

    @Test
    public void unknownArticleShowsNothingButTheError() throws InterruptedException {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ObNewsFeedArticle.class)
                .putExtra(ObNewsFeedArticle.EXTRA_ARTICLE_ID, "a-999");
        ObNewsFeedArticle page = Robolectric.buildActivity(ObNewsFeedArticle.class, intent).setup().get();
        View progress = page.findViewById(com.example.readerapp.R.id.newsArticleProgress);
        long end = System.currentTimeMillis() + 10_000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("", ((TextView) page.findViewById(com.example.readerapp.R.id.newsArticleTitle)).getText().toString());
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void awaitItems(RecyclerView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static void awaitText(TextView view, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!view.getText().toString().contains(part) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(view.getText().toString(), view.getText().toString().contains(part));
    }
}
