/*
 * Reads one article by the id in the launching intent and fills the article layout with it.
 * onCreate calls the client with a hand-written Continuation, whose resumeWith posts the result to
 * the main thread. There the progress view is hidden, and either a toast shows the failure or
 * showArticle fills the views. showArticle also reveals the image and the origin link when the
 * article has them, and openOrigin hands the link to an app that can view it.
 */
package melnevex.libv3.ui.v4.newsfeed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.readerapp.R;

import app.model.MediaContent;
import app.model.SNArticle;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.newsfeed.utils.TimeAgoFormatter;
import melnevex.libv3.ui.v4.slothnews.SlothnewsClient;

/**
 * One article of the news feed, opened from its card: the article named by the "articleID" extra
 * is read from the articles service and shown with its writer, time, first image and text. An
 * article that links to its origin offers to open it in the browser.
 */
public class ObNewsFeedArticle extends AppCompatActivity {

    public static final String EXTRA_ARTICLE_ID = "articleID";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_article);
        String articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        // Without an id there is nothing to load, so the activity closes at once.
        if (articleId == null) {
            finish();
            return;
        }
        SlothnewsClient client = new SlothnewsClient(getString(AppResources.StringIds.news_feed_api_key), false);
        // The client's calls suspend; the answer arrives on the network thread and is shown on the
        // main one.
        client.getArticle(articleId, new Continuation<SNArticle>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(final Object result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that comes back after the user has left is ignored, so no views
                        // of a closing activity are touched.
                        if (isFinishing()) {
                            return;
                        }
                        // The progress view is hidden whether the call failed or not.
                        findViewById(R.id.newsArticleProgress).setVisibility(View.GONE);
                        // Seen from Java, the resumed value is the Kotlin Result in its raw form:
                        // a failure arrives as Result.Failure holding the exception, and a success
                        // arrives as the article itself, hence the plain cast below.
                        if (result instanceof Result.Failure) {
                            Toast.makeText(ObNewsFeedArticle.this, ((Result.Failure) result).exception.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            showArticle((SNArticle) result);
                        }
                    }
                });
            }
        });
    }

    private void showArticle(SNArticle article) {
        setTitle(article.getTitle());
        ((TextView) findViewById(R.id.newsArticleTitle)).setText(article.getTitle());
        ((TextView) findViewById(R.id.newsArticleCreator)).setText(article.getCreatedBy().getName());
        ((TextView) findViewById(R.id.newsArticlePublished)).setText(TimeAgoFormatter.toRelativeTime(article.getPublishedAt()));
        ((TextView) findViewById(R.id.newsArticleContent)).setText(Html.fromHtml(article.getContent(), Html.FROM_HTML_MODE_COMPACT));

        // Only the first media item is shown; an article without media, or whose first item has no
        // URL, leaves the image view as the layout declares it.
        if (!article.getMediaContents().isEmpty()) {
            MediaContent image = article.getMediaContents().get(0);
            if (image.getUrl() != null) {
                ImageView imageView = (ImageView) findViewById(R.id.newsArticleImage);
                imageView.setVisibility(View.VISIBLE);
                // Loaded as a bitmap, with both the source and the resized data kept in Glide's
                // disk cache.
                Glide.with(this)
                        .load(image.getUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }

        final String link = article.getLinkUrl();
        // The link view is shown and wired only for an article that has a link.
        if (!link.isEmpty()) {
            TextView linkView = (TextView) findViewById(R.id.newsArticleLink);
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOrigin(link);
                }
            });
            // Some articles are only a pointer to their origin, which then opens at once.
            if (article.isOpenLinkFirst()) {
                openOrigin(link);
            }
        }
    }

    private void openOrigin(String link) {
        // ACTION_VIEW on the parsed link lets the system pick the app that opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
