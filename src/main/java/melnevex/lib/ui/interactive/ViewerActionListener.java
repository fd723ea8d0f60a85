package melnevex.lib.ui.interactive;

import java.io.File;

import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.UrlLink;

/**
 * The reader that hosts the page views: it acts on what the user taps on a page (the page itself,
 * links, videos, audio, slideshows) and on the page's top bar, and runs work on the main thread.
 */
public interface ViewerActionListener {
	void onTap(float x, float y);

	void openPage(String pageName);

	void openUrl(UrlLink link);

	void openEmail(EmailLink link);

	void openVideo(File videoFile);

	void playAudio(AudioPlayer audioPlayer, PageInfo pageInfo);

	void openSlideshow(SlideshowButton slideshowButton, PageInfo pageInfo);

	void onLeftButtonClicked();

	void onShareButtonClicked();

	void onPageLayoutChanged();

	void runOnMainThread(Runnable task);
}
