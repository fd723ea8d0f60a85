/*
 * Row view for one chapter in the chapter list, showing the title, the duration, a playing or
 * not-playing icon and the download state. setInfo fills all of these from a ChapterInfo. It also
 * sets the chapter index that setDisplayPlayState compares with the music service's current
 * chapter. Subclasses decide what selecting the chapter does.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnevex.lib.AppResources;
import melnevex.lib.v3.audio.ChapterInfo;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

public abstract class ChapterItem extends LinearLayout {

    private TextView titleView;
    private TextView timeView;
    private ImageView playStateIcon;
    private TextView statusView;
    private ImageView bookmarkIcon;

    private Context context;

    private int chapterIndex;
    private Handler handler;

    private TimeFormatter timeFormatter = new TimeFormatter();

    public ChapterItem(Context context) {
        // The index stays -1 until setInfo assigns the real one.
        this(context, -1);
    }

    public ChapterItem(Context context, int chapter) {
        super(context);
        this.context = context;
        this.chapterIndex = chapter;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.Layout.chapter_item, this, true);

        playStateIcon = (ImageView) findViewById(AppResources.IdRes.chapter_play_state);
        playStateIcon.setColorFilter(Color.BLACK);

        titleView = (TextView) findViewById(AppResources.IdRes.chapter_title);
        timeView = (TextView) findViewById(AppResources.IdRes.chapter_duration);

        bookmarkIcon = (ImageView) findViewById(AppResources.IdRes.chapter_icon);
        statusView = (TextView) findViewById(AppResources.IdRes.chapter_download_status);

        handler = new Handler();
    }

    /**
     * Shows the playing icon only when the service exists, its current chapter is this row's index
     * and it is playing. Every other case, including no service, shows the not-playing icon.
     */
    public void setDisplayPlayState() {
        if (MusicService.getInstance() != null && MusicService.getInstance().getCurrentChapterIndex() == chapterIndex &&
                MusicService.getInstance().isPlaying()) {
            playStateIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.chapter_playing));
        } else {
            playStateIcon.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.chapter_not_playing));
        }
    }

    public void setInfo(ChapterInfo info, int index, boolean isActive) {

        // A missing ChapterInfo leaves the row's views untouched and only shows an error toast;
        // any exception from the toast is ignored.
        if (info == null) {
            try {
                Toast.makeText(context, context.getString(AppResources.LibStringIds.chapter_info_error),Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {}
            return;
        }

        titleView.setText(info.getTitle());

        // chapter time formatting
        String duration = timeFormatter.formatDuration(info.getDuration() * 1000L);
        // Set before setDisplayPlayState so the play icon is chosen for the new index.
        this.chapterIndex = index;
        setDisplayPlayState();

        timeView.setText(duration);

        // downloading progress
        AudioDownloader downloader = new AudioDownloader(info, context);

        // Complete download: the local file's length equals the expected size, so neither the icon
        // nor the status text is shown.
        if (downloader.getFile().length() == downloader.getFileSize()) {
            bookmarkIcon.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }
        // chapter is downloading
        else if (downloader.getDownloader().getFile().getName().equals(downloader.getFile().getName())) {
            try {

                bookmarkIcon.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                int bytesDownloaded = downloader.getDownloadProgress();
                // Only values up to 100 are written, so anything larger leaves the text unchanged.
                // Exceptions in this block are ignored.
                if (bytesDownloaded <= 100) {
                    statusView.setText(bytesDownloaded + " " + "%");
                }

            } catch (Exception ex) {}

        } else if(downloader.getFile().length() < downloader.getFileSize() ) {
            bookmarkIcon.getVisibility();
            bookmarkIcon.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        }
    }
    public abstract void onChapterSelected();
}
