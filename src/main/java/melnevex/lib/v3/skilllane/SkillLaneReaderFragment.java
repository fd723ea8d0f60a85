/*
 * Plays a course's lessons as streams: it takes a list of CourseLesson items, resolves a stream
 * URL for the current lesson and hands it to the base fragment's player through setMediaUrl. A
 * non-corporate lesson with its own link plays that link directly. Otherwise one of two shop API
 * endpoints returns streaming info, and loadStreamUrl picks an HLS URL from it by the quality
 * chosen in a spinner. Once the player reports onPrepared, a handler-driven runnable refreshes the
 * seek bar and time labels every second, and the controls fade in and hide again after five
 * seconds unless a call keeps them shown. Next and previous buttons, track completion and the
 * outline activity's result all change chapter through selectChapter, which records analytics,
 * moves currentIndex and fetches the new URL.
 */
package melnevex.lib.v3.skilllane;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import config.AppConfig;
import callback.ApiCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nineoldandroids.animation.Animator;
import model.CourseLesson;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.player.PlayerListener;
import melnevex.lib.v3.audio.player.TimeFormatter;
import melnevex.lib.v3.utils.ApplicationSettings;

/**
 * The player, its view lifecycle and the start/stop hooks come from BaseAudioFragment; this class
 * supplies the layout, the views, the chapter logic and a PlayerListener that reacts to player
 * events.
 */
public class SkillLaneReaderFragment extends BaseAudioFragment {
    // ── Module config ────────────────────────────────────────────────────────

    private final int fadeDurationMs = 400;


    // ── Views ────────────────────────────────────────────────────────────────
    private View playerContainer;
    private ImageView playPauseButton;
    private ImageView playPauseIcon;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private View controlsView;
    private ImageView rewindButton;
    private ImageView forwardButton;
    private TextView outlineButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView chapterNameText;
    private View volumeButton;
    private ProgressBar loadingBar;

    private View closeButton;
    private Spinner chapterSpinner;
    /**
     * Created lazily in showControls and then reused, so every call can cancel a hide posted by an
     * earlier call.
     */
    private Handler hideHandler;
    /**
     * Delay of 5000 ms before the controls fade out after showControls(true).
     */
    private final int hideDelayMs = 5000;
    /**
     * Step for the rewind and forward buttons: from 45000 ms they seek to 15000 ms or 75000 ms.
     * The sum is not clamped to the track's range.
     */
    private final int skipIntervalMs = 30000;
    /**
     * True only while a hide is pending; hideControlsRunnable checks it, so a showControls(false)
     * call stops any hide.
     */
    private boolean autoHideEnabled;


    /**
     * Chooses both the URL source in fetchChapterUrl and the analytics source label, so
     * setCorporate must be called before a chapter loads.
     */
    private boolean corporate;
    private int orientation;
    /**
     * Main-thread handler created once in setupListeners; it drives progressUpdater, and onDestroy
     * removes the updater from it.
     */
    private Handler handler;
    private TimeFormatter timeFormatter;

    /**
     * Lessons read from the fragment arguments; currentIndex indexes into this list, so it must
     * hold at least one item before getCurrentChapter runs.
     */
    private ArrayList<CourseLesson> outlineItems;
    /**
     * Zero-based position in outlineItems. Only playNextChapter and playPreviousChapter clamp it;
     * setCurrentIndex stores any value.
     */
    private int currentIndex;
    /**
     * Set when the outline activity opens. It makes stop and start toggle play-when-ready on the
     * player instead of pausing or restarting it, and it is cleared at the next start.
     */
    private boolean resumeOnReturn;
    /**
     * Captured in pausePlaybackOnStop, so resumePlaybackOnStart restarts only a track that was
     * playing when the fragment stopped.
     */
    private boolean wasPlayingBeforePause;


    /**
     * Tags the outline activity request, so onActivityResult reacts only to that reply.
     */
    private final int outlineRequestCode = 88;

    /**
     * Streaming URLs for the current chapter from the last reply that carried data. While it is
     * non-null, loadStreamUrl reads from it instead of calling the API, so a quality change reuses
     * it.
     */
    private SkillLaneChapterStreamingUrlInfo streamingInfo;
    /**
     * Sent as custom dimension 12 in both analytics hits; a null or empty label is replaced by ""
     * first.
     */
    private String analyticsLabel;

    /**
     * Update progress bar & time labels.
     * Runs every second via the handler.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself after each run, so one post starts an endless
            // one-second loop that only removeCallbacks stops. Callers remove it before posting so
            // that only one loop runs.
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    // ── Quality constants ────────────────────────────────────────────────────

    private final int qualityAuto = 0;
    private final int quality1080 = 1;
    private final int quality720 = 2;
    private final int quality480 = 3;
    /**
     * Holds the spinner position as it is, so the quality options array must list its entries in
     * the order of these constants: 0 auto, 1 for 1080, 2 for 720, 3 for 480.
     */
    private int selectedQuality = qualityAuto;

    // ── Fade / state ─────────────────────────────────────────────────────────

    private boolean landscape;

    /**
     * Auto-hide controls runnable.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag matters because showControls(false) clears it; only a hide scheduled by
            // showControls(true) actually hides the controls.
            if (autoHideEnabled) {
                hideControls();
            }
        }
    };

    // ── Fade animation durations (ms) ────────────────────────────────────────

    private final int fadeInDurationMs = 400;
    private final int fadeOutDurationMs = 250;

    /**
     * Prevents duplicate analytics events.
     */
    private int lastAnalyticsIndex = -9999;

    public SkillLaneReaderFragment() {
        // Read by pausePlaybackOnStop: while true, stopping the fragment pauses the player instead
        // of releasing it.
        backgroundPlayback = true;
    }

    /**
     * Play the next chapter if one exists, otherwise keep controls visible.
     */
    private void playNextIfAvailable() {
        // With 4 lessons, indices 0 to 2 move on to the next chapter. At index 3, the last one,
        // the controls are only shown, with no hide timer.
        if (getCurrentIndex() < outlineItems.size() - 1) {
            showControls(true);
            playNextChapter();
        } else {
            showControls(false);
        }
    }

    /**
     * Quality-based stream URL selection logic.
     *
     * @param autoPlay if true, start playing immediately after loading
     */
    private void loadStreamUrl(boolean autoPlay) {
        // Non-null info means a reply for this chapter is cached. The else branch asks the API,
        // and the reply stores the info and calls back into this method.
        if (streamingInfo != null) {
            String url;
            // Auto maps to an empty URL, so it always takes the fallback below. A fixed quality
            // whose URL is empty, for example 720 with no 720 stream, also falls back to
            // getFirstAvailableUrl.
            if (selectedQuality == quality1080) {
                url = streamingInfo.getHls_streaming_url_1080();
            } else if (selectedQuality == quality720) {
                url = streamingInfo.getHls_streaming_url_720();
            } else if (selectedQuality == quality480) {
                url = streamingInfo.getHls_streaming_url_480();
            } else {
                url = "";
            }
            if (TextUtils.isEmpty(url)) {
                url = streamingInfo.getFirstAvailableUrl();
            }

            // The loading bar is hidden before the media is set; onPrepared hides it again once
            // the player is ready.
            setLoading(false);
            // Both the cached path and the fetch path record the chapter. The index check in
            // sendChapterAnalytics keeps a second call for the same chapter from sending again.
            sendChapterAnalytics(getCurrentChapter());
            setMediaUrl(url, autoPlay);
        } else {
            sendChapterAnalytics(getCurrentChapter());
            fetchChapterUrl(getCurrentChapter(), autoPlay);
        }
    }

    private void fetchChapterUrl(CourseLesson item, final boolean autoPlay) {
        // The loading bar is shown before either path. When a reply carries no data, only a toast
        // appears and the bar stays visible.
        setLoading(true);
        String audioUrl = item.getLinkUrl();
        // A non-corporate lesson with its own link plays that link and always starts playback,
        // whatever autoPlay says. Corporate lessons always go through the API, even when a link
        // exists.
        if (!TextUtils.isEmpty(audioUrl) && !corporate) {
            setMediaUrl(audioUrl, true);
        } else {
            if (corporate) {
                // Integer.parseInt throws NumberFormatException if the lesson number is not
                // numeric. Both endpoints take the lesson's course id and number; the regular one
                // also takes the user's numeric id.
                NewAlacarteClientService.Companion.getInstance().getShopAPI()
                    .requestCorpSkillLaneStreamingUrl(StorageUtil.folderName,
                        item.getCourseId(),
                        Integer.parseInt(item.getNumber()),
                        new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                    @Override
                    public void onComplete(SkillLaneChapterStreamingUrlResult chapterStreamingUrlResult) {
                        if (chapterStreamingUrlResult != null
                            && chapterStreamingUrlResult.getData() != null) {
                            // Caching the info makes the loadStreamUrl call below take its cached
                            // branch and choose a URL by quality; autoPlay passes through from the
                            // caller.
                            streamingInfo = chapterStreamingUrlResult.getData();
                            resetSeekBar();
                            loadStreamUrl(autoPlay);
                        } else {
                            Toast.makeText(getActivity(), "Empty link url",
                                Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCachingBody(SkillLaneChapterStreamingUrlResult chapterStreamingUrlResult) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String expireMessage) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        if (!getActivity().isFinishing()) {

                        }
                    }

                });
            } else {
                // The regular endpoint adds the signed-in user's numeric id from UserSession2, so
                // a session must exist before a non-corporate lesson without a link is loaded.
                NewAlacarteClientService.Companion.getInstance().getShopAPI()
                    .requestSkillLaneStreamingUrl(StorageUtil.folderName,
                        item.getCourseId(),
                        Integer.parseInt(item.getNumber()),
                        UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(),
                        new ApiCallback<SkillLaneChapterStreamingUrlResult>() {

                    @Override
                    public void onComplete(SkillLaneChapterStreamingUrlResult chapterStreamingUrlResult) {
                        if (chapterStreamingUrlResult != null
                            && chapterStreamingUrlResult.getData() != null) {
                            // Same handling as the corporate reply: cache the info, reset the bar
                            // to 0 of 100, then choose a URL.
                            streamingInfo = chapterStreamingUrlResult.getData();
                            resetSeekBar();
                            loadStreamUrl(autoPlay);

                        } else {
                            Toast.makeText(getActivity(), "Empty link url",
                                Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCachingBody(SkillLaneChapterStreamingUrlResult chapterStreamingUrlResult) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String expireMessage) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // No toast is shown while the host activity is finishing; otherwise any
                        // exception thrown while showing the toast is swallowed.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            Toast.makeText(getActivity(), "Empty link url",
                                Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }


    private void setupChapterSpinner() {
        // Fills the spinner with the quality_options entries and hides it with GONE.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this.getActivity(),
            AppResources.ArrayRes.quality_options,
            android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chapterSpinner.setVisibility(View.GONE);
        chapterSpinner.setAdapter(adapter);
        chapterSpinner.setOnItemSelectedListener(null);
        // Restores the stored quality, so a rebuilt spinner shows the current choice.
        chapterSpinner.setSelection(selectedQuality);
        chapterSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls(false);
                return false;
            }
        });
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the selected item's text white; the null check covers a spinner that has
                // no child view yet.
                TextView textView = (TextView) parent.getChildAt(0);
                if (textView != null) {
                    textView.setTextColor(Color.WHITE);
                }
                showControls(true);
                // The position becomes the quality code directly. loadStreamUrl(true) then picks
                // the matching URL from the cached info, or fetches the info first when none is
                // cached, and starts playback.
                selectedQuality = position;
                chapterSpinner.setSelection(selectedQuality);
                loadStreamUrl(true);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showControls(true);
            }
        });
    }

    private boolean hasFullAccess() {
        // Access is granted when the device id equals StorageUtil.folderName or when the current
        // app id is 0.
        boolean isFree = AppConfig.getInstance().getDeviceId().equals(StorageUtil.folderName);
        int appId = ApplicationSettings.getCurrentAppId(null, 2);
        return isFree || appId == 0;
    }

    private boolean isControlsVisible() {
        // Binds views on demand, so a call made before bindViews does not read a null
        // controlsView. If the fragment has no view yet, bindViews returns early and controlsView
        // stays null.
        if (controlsView == null) {
            bindViews();
        }
        return controlsView.getVisibility() == View.VISIBLE;
    }

    public static SkillLaneReaderFragment newInstance(ArrayList<CourseLesson> data) {
        // The list is stored under the same key that onCreate reads back.
        SkillLaneReaderFragment fragment = new SkillLaneReaderFragment();
        Bundle args = new Bundle();
        args.putSerializable("COURSE_OUTLINE_DATA_KEY", data);
        fragment.setArguments(args);
        return fragment;
    }

    private void pausePlayback() {
        // Both helpers check isPlaying first, so the player listener's onPaused and onStarted can
        // call them without a second pause or start.
        if (getPlayer().isPlaying()) {
            getPlayer().pause();
        }
    }

    private void resumePlayback() {
        if (!getPlayer().isPlaying()) {
            getPlayer().start();
        }
    }

    // ── Play/Pause button pulse animation ────────────────────────────────────

    /**
     * Three-stage animation: ZoomIn -> FadeOut -> Gone.
     */
    private void pulsePlayIcon() {
        // The icon becomes visible when the 400 ms zoom starts. When the zoom ends, a 250 ms
        // fade-out follows, and the icon is set GONE only when that fade finishes.
        YoYo.with(Techniques.ZoomIn)
            .duration(400)
            .withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    playPauseIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                playPauseIcon.setVisibility(View.GONE);
                            }
                        })
                        .playOn(playPauseIcon);
                }
            })
            .playOn(playPauseIcon);
    }

    private void updateNavigationButtons() {
        // Passing false for setClickOnly changes only colour and clickability, and the listeners
        // attached in setupListeners stay. With 3 lessons at index 0, previous is grey and next is
        // enabled; at index 2 it is the other way round.
        if (getCurrentIndex() == 0) {
            setPreviousEnabled(false, false);
        } else {
            setPreviousEnabled(true, false);
        }
        if (getCurrentIndex() >= this.outlineItems.size() - 1) {
            setNextEnabled(false, false);
        } else {
            setNextEnabled(true, false);
        }
    }

    /**
     * Update play/pause and play icon images based on current playback state.
     *
     * @param animatePulse true to play a pulse animation on the center icon
     */
    private void updatePlayIcons(boolean animatePulse) {
        // The caller pauses or starts the player first, so the state read here picks the images
        // for the new state.
        boolean playing = getPlayer().isPlaying();
        if (playing) {
            playPauseButton.setImageResource(AppResources.DrawableRes.playing_button_image);
            playPauseIcon.setImageResource(AppResources.DrawableRes.playing_overlay_image);
        } else {
            playPauseButton.setImageResource(AppResources.DrawableRes.paused_button_image);
            playPauseIcon.setImageResource(AppResources.DrawableRes.paused_overlay_image);
        }
        if (animatePulse) {
            pulsePlayIcon();
        }
    }

    // ── Analytics ────────────────────────────────────────────────────────────

    private void sendProgressAnalytics(int progressPercent) {
        // Stores the percent in the same field that sendChapterAnalytics uses for the chapter
        // index. A hit is sent only when the value differs from the last one stored there, and
        // dimension 9 carries the percent.
        if (lastAnalyticsIndex != progressPercent) {
            String chapterId = getCurrentChapter().getId();
            if (TextUtils.isEmpty(chapterId)) {
                chapterId = "";
            }
            if (TextUtils.isEmpty(analyticsLabel)) {
                analyticsLabel = "";
            }

            HitBuilders.ScreenViewBuilder viewBuilder = new HitBuilders.ScreenViewBuilder();
            viewBuilder.setCustomDimension(6, "video");
            viewBuilder.setCustomDimension(8, chapterId);
            viewBuilder.setCustomDimension(12, analyticsLabel);
            viewBuilder.setCustomDimension(9, String.valueOf(progressPercent));
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackScreen("reader", viewBuilder);
            lastAnalyticsIndex = progressPercent;
        }
    }

    private void sendChapterAnalytics(CourseLesson item) {
        // Returns early when the last recorded value equals the current index, so a chapter change
        // sends one hit for each chapter across its several calls. Example: at index 2 already
        // recorded, selectChapter(3) returns here, moves to 3, and the hit for 3 is sent once its
        // URL loads.
        if (lastAnalyticsIndex == getCurrentIndex()) {
            return;
        }
        // The id comes from the current chapter, while dimension 9 takes the number of the item
        // passed in. Every call site passes getCurrentChapter(), so both describe the same lesson.
        String chapterId = getCurrentChapter().getId();
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "";
        }
        if (TextUtils.isEmpty(analyticsLabel)) {
            analyticsLabel = "";
        }

        HitBuilders.ScreenViewBuilder viewBuilder = new HitBuilders.ScreenViewBuilder();
        viewBuilder.setCustomDimension(6, "video");
        viewBuilder.setCustomDimension(8, chapterId);
        viewBuilder.setCustomDimension(12, analyticsLabel);
        viewBuilder.setCustomDimension(9, item.getNumber());
        // Dimension 2 adds the user-type label, which the progress hit does not send.
        viewBuilder.setCustomDimension(2, getSourceLabel());
        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackScreen("reader", viewBuilder);
        lastAnalyticsIndex = getCurrentIndex();
    }

    // ── Seek bar helpers ─────────────────────────────────────────────────────

    private void resetSeekBar() {
        // Sets a bar of 0 out of 100 until the next progress tick replaces the max with the real
        // duration in ms.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        durationText.setText("00:00");
        currentTimeText.setText("00:00");
    }

    /**
     * Enable or disable the next button.
     *
     * @param enabled       whether the button is clickable
     * @param setClickOnly  if true, also attach the click listener when enabling
     */
    private void setNextEnabled(boolean enabled, boolean setClickOnly) {
        if (enabled) {
            // Enabling clears the grey filter. The click listener is attached only when
            // setClickOnly is true, and each such call replaces the earlier listener.
            nextButton.clearColorFilter();
            nextButton.setClickable(true);
            if (setClickOnly) {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playNextChapter();
                    }
                });
            }
        } else {
            nextButton.setColorFilter(Color.GRAY);
            nextButton.setClickable(false);
        }
    }

    /**
     * Enable or disable the previous button.
     *
     * @param enabled      whether the button is clickable
     * @param setClickOnly if true, also attach the click listener when enabling
     */
    private void setPreviousEnabled(boolean enabled, boolean setClickOnly) {
        if (enabled) {
            // Same pattern as the next button: a grey filter marks the disabled state, and a
            // listener is added only when setClickOnly is true.
            previousButton.clearColorFilter();
            previousButton.setClickable(true);
            if (setClickOnly) {
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playPreviousChapter();
                    }
                });
            }
        } else {
            previousButton.setColorFilter(Color.GRAY);
            previousButton.setClickable(false);
        }
    }

    /**
     * Show or hide the center loading progress bar.
     * Does nothing if the view is not bound yet.
     */
    private void setLoading(boolean loading) {
        ProgressBar bar = loadingBar;
        // Returns without effect while the bar is not bound, so callers need not check the view
        // state.
        if (bar == null) {

            return;
        }
        if (loading) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Force display the native Android volume UI panel.
     * Uses AudioManager to trigger the volume bar overlay.
     */
    private void showVolumeUi() {
        // Writing back the current music-stream volume leaves the level unchanged. Flag 1 is
        // AudioManager.FLAG_SHOW_UI, which makes the system show its volume panel.
        AudioManager am = (AudioManager) getActivity().getSystemService("audio");
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 1);
    }

    /**
     * Update the duration and current-time labels.
     */
    private void updateTimeLabels() {
        int duration = getPlayer().getDuration();
        // Only positive values are written, so the labels keep the "00:00" set by resetSeekBar
        // until the player reports a duration and a position.
        if (duration > 0) {
            durationText.setText(timeFormatter.formatDuration(duration));
        }
        int currentPos = getPlayer().getCurrentPosition();
        if (currentPos > 0) {
            currentTimeText.setText(timeFormatter.formatDuration(currentPos));
        }
    }

    private void updateProgress() {
        // Update seek bar max
        int duration = getPlayer().getDuration();
        // Once a duration is known, the bar works in milliseconds; until then it keeps the max of
        // 100 from resetSeekBar.
        if (duration > 0) {
            seekBar.setMax(duration);
        }
        // Update seek bar progress
        int position = getPlayer().getCurrentPosition();
        if (position > 0) {
            seekBar.setProgress(position);
        }
        // Update buffer progress
        int bufferPercent = getPlayer().getBufferPercentage();
        // The buffered percent becomes a position on the same scale: 50 percent of a 200000 ms
        // track gives 100000. The product is an int, so it stays in range only for durations below
        // about 21474836 ms.
        int bufferProgress = bufferPercent * getPlayer().getDuration() / 100;
        seekBar.setSecondaryProgress(bufferProgress);

        updateTimeLabels();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Nothing is bound when the fragment has no view, and every field keeps its previous
        // value.
        if (this.getView() == null) {
            return;
        }

        // Each lookup is cast to the widget type used in this class, so the layout's views under
        // these ids must be of those types.
        playPauseButton = (ImageView) this.getView().findViewById(AppResources.IdRes.play_pause_button);
        playPauseIcon = (ImageView) this.getView().findViewById(AppResources.IdRes.play_pause_icon);
        currentTimeText = (TextView) this.getView().findViewById(AppResources.IdRes.current_time_text);
        durationText = (TextView) this.getView().findViewById(AppResources.IdRes.duration_text);
        seekBar = (SeekBar) this.getView().findViewById(AppResources.IdRes.seek_bar);
        controlsView = this.getView().findViewById(AppResources.IdRes.controls_view);
        playerContainer = this.getView().findViewById(AppResources.IdRes.player_container);
        rewindButton = (ImageView) this.getView().findViewById(AppResources.IdRes.rewind_button);
        forwardButton = (ImageView) this.getView().findViewById(AppResources.IdRes.forward_button);
        outlineButton = (TextView) this.getView().findViewById(AppResources.IdRes.outline_button);
        previousButton = (ImageView) this.getView().findViewById(AppResources.IdRes.previous_button);
        nextButton = (ImageView) this.getView().findViewById(AppResources.IdRes.next_button);
        chapterNameText = (TextView) this.getView().findViewById(AppResources.IdRes.chapter_name_text);
        volumeButton = this.getView().findViewById(AppResources.IdRes.volume_button);
        loadingBar = (ProgressBar) this.getView().findViewById(AppResources.IdRes.loading_bar);

        chapterSpinner = (Spinner) this.getView().findViewById(AppResources.IdRes.chapter_spinner);
        closeButton = this.getView().findViewById(AppResources.IdRes.close_button);
    }

    @Override
    protected void restoreOrientation() {
        super.restoreOrientation();
        // The landscape flag comes from onConfigurationChanged; when it is set, the host is asked
        // for portrait after the base restore.
        if (landscape) {
            getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void pausePlaybackOnStop() {
        // Recorded before any branch runs, so resumePlaybackOnStart knows whether to restart.
        wasPlayingBeforePause = getPlayer().isPlaying();
        // Exceptions from the player are printed and ignored, so stopping the fragment does not
        // fail here.
        try {
            if (!backgroundPlayback) {
                releasePlayer();
            } else if (resumeOnReturn) {
                player.setPlayWhenReady(false);
            } else {
                getPlayer().pause();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void resumePlaybackOnStart() {
        // Nothing happens before the root view exists. A released player is rebuilt with
        // preparePlayer(true); otherwise the branch mirrors the one chosen when stopping.
        if (rootView != null) {
            if (player == null) {
                preparePlayer(true);
            } else if (resumeOnReturn) {
                player.setPlayWhenReady(true);
            } else if (wasPlayingBeforePause) {
                getPlayer().start();
            }
        }

        // Cleared on every start, so the outline-return behaviour covers a single stop/start
        // cycle.
        resumeOnReturn = false;
    }

    @Override
    protected void onResetView() {
        super.onResetView();
        // Shows the loading bar again whenever the base class resets the view.
        setLoading(true);
    }

    /**
     * Get the source label for analytics based on user type.
     * Corporate users get "Corporate/<name>" when a corporate entry exists,
     * otherwise "Buffet"; all other users get "A-La-Carte".
     *
     * @return analytics source label string
     */
    public String getSourceLabel() {
        if (corporate) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                return "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName();
            }
            return "Buffet";
        }
        return "A-La-Carte";
    }

    /**
     * Show the player controls, optionally auto-hiding after a delay.
     */
    @Override
    protected void showControls(boolean autoHide) {
        // The fade runs only while the controls are hidden, so repeated calls just restart the
        // hide timer. Visibility is set when the animation starts, so the fade can be seen.
        if (controlsView.getVisibility() != View.VISIBLE) {
            YoYo.with(Techniques.FadeIn)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        controlsView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }


                })
                .duration(fadeInDurationMs)
                .playOn(controlsView);
        }

        if (hideHandler == null) {
            hideHandler = new Handler();
        }
        // Each call cancels the pending hide first, so the latest call decides: true hides the
        // controls 5000 ms later, false keeps them up.
        hideHandler.removeCallbacks(hideControlsRunnable);
        autoHideEnabled = false;
        if (autoHide) {
            hideHandler.postDelayed(hideControlsRunnable, hideDelayMs);
            autoHideEnabled = true;
        }
    }

    /**
     * Toggle the visibility of the controls
     */
    @Override
    protected void toggleControls() {
        // The base toggle runs first. Then hidden controls are shown with auto-hide, and visible
        // ones are hidden.
        super.toggleControls();
        if (!isControlsVisible()) {
            showControls(true);
        } else {
            hideControls();
        }
    }

    /**
     * Skip to the next chapter in the outline.
     * Stays on the last chapter when already there.
     */
    public void playNextChapter() {
        // Clamped to the last index, so at the end the current chapter reloads: with 5 lessons at
        // index 4, nextIndex 5 becomes 4.
        int nextIndex = getCurrentIndex() + 1;
        int maxIndex = this.outlineItems.size() - 1;
        if (nextIndex > maxIndex) {
            nextIndex = maxIndex;
        }
        selectChapter(nextIndex);
    }

    /**
     * Skip to the previous chapter in the outline.
     */
    public void playPreviousChapter() {
        // Clamped at 0, so at the first chapter the same chapter loads again.
        int prevIndex = getCurrentIndex() - 1;
        if (prevIndex < 0) {
            prevIndex = 0;
        }
        selectChapter(prevIndex);
    }

    /**
     * Jump to a specific chapter by index.
     */
    public void selectChapter(int index) {
        // The hit for the outgoing chapter is sent first, unless it was already recorded; the new
        // chapter's hit follows from loadStreamUrl. The URL is fetched with autoPlay false, but
        // the non-corporate direct-link path starts playback anyway.
        sendChapterAnalytics(getCurrentChapter());
        setCurrentIndex(index);
        updateNavigationButtons();
        fetchChapterUrl(getCurrentChapter(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showControls(true);
        // A missing index extra falls back to chapter 0.
        if (this.outlineRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent throws here and the exception is swallowed, leaving the
                // current chapter unchanged.
                int newIndex = data.getIntExtra("COURSE_OUTLINE_INDEX_RESULT_KEY", 0);
                selectChapter(newIndex);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation and sets landscape, which restoreOrientation reads later.
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        onLayoutChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty list and then replaces it with the argument; if reading the
        // arguments throws, the empty list stays. A Bundle without the key returns null, which
        // setupListeners checks.
        if (outlineItems == null) {
            outlineItems = new ArrayList();
        }
        try {
            this.outlineItems = (ArrayList<CourseLesson>) getArguments().getSerializable("COURSE_OUTLINE_DATA_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // handler is created in setupListeners. If that never ran, the failure here is caught;
            // otherwise this stops the one-second loop.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {

        }
    }

    private void onLayoutChanged() {

    }

    // ── Controls visibility ──────────────────────────────────────────────────

    /**
     * Hide the player controls (fade-out animation).
     */
    @Override
    protected void hideControls() {
        // Fades out only when the controls are not already GONE. GONE is set after the fade ends,
        // so isControlsVisible still reports visible during the fade.
        if (controlsView.getVisibility() != View.GONE) {
            YoYo.with(Techniques.FadeOut)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        controlsView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }


                })
                .duration(fadeInDurationMs)
                .playOn(controlsView);
        }
    }

    /**
     * Refresh the chapter name display.
     */
    private void refreshChapterName() {
        // Concatenating with "" writes "null" when the lesson has no name, instead of failing.
        chapterNameText.setText("" + getCurrentChapter().getName());
    }

    // ── Seek helpers ─────────────────────────────────────────────────────────

    /**
     * Seek to the specified position (ms).
     */
    private void seekToPosition(int timeMs) {
        // The offset is passed on unchanged, so rewind and forward can give values below 0 or past
        // the end.
        getPlayer().seekTo(timeMs);
    }

    private void onSeekChanged(int progressMs) {
    }

    private CourseLesson getCurrentChapter() {
        // Throws IndexOutOfBoundsException when currentIndex lies outside the list, which includes
        // any index into an empty list.
        return outlineItems.get(getCurrentIndex());
    }

    private void checkAccess(int index) {
        boolean enabled = hasFullAccess();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Matches the "reader" screen name used in the analytics hits.
     */
    protected String getScreenName() {
        return "reader";
    }

    public boolean isCorporate() {
        return corporate;
    }

    public void setCurrentIndex(int index) {
        // Stores the index with no range check; getCurrentChapter needs a valid index afterwards.
        currentIndex = index;
    }

    public void setCorporate(boolean corporate) {
        this.corporate = corporate;
    }

    public void setAnalyticsLabel(String label) {
        analyticsLabel = label;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected PlayerListener createPlayerListener() {
        return new PlayerListener() {
            @Override
            public void onCompletion() {
                // At the end of a track, the icons switch to the paused state and the next chapter
                // loads if there is one.
                updatePlayIcons(false);
                playNextIfAvailable();
            }

            @Override
            public void onPrepared() {
                Logger.log("SkillLane", "onPreparedTrack");
                Logger.log("SkillLane", "wasPlaying : " + isPlaybackActive());
                Logger.log("SkillLane", "ChapterName : " + getCurrentChapter().getName());

                // When the base reports playback as inactive, the newly prepared track is paused
                // so it waits for the user.
                if (!isPlaybackActive()) {
                    pausePlayback();
                }
                // Each prepared track gets a new listener, which replaces the one set for the
                // previous track.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // Progress is in milliseconds once the max equals the duration, so the
                            // label follows the thumb while it is dragged.
                            long progressTime = seekBar.getProgress();
                            if (progressTime > 0L) {
                                currentTimeText.setText(timeFormatter.formatDuration(progressTime));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The updater stops during a drag, so its one-second writes do not pull
                        // the thumb away from the finger.
                        showControls(false);
                        handler.removeCallbacks(progressUpdater);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        showControls(true);
                        // The seek happens only when the finger lifts, to the thumb's position,
                        // and then the updater resumes.
                        int pos = seekBar.getProgress();
                        getPlayer().seekTo(pos);
                        handler.post(progressUpdater);
                    }
                });
                try {
                    // Removing the updater before posting it keeps a single one-second loop when
                    // tracks are prepared one after another.
                    handler.removeCallbacks(progressUpdater);
                    handler.post(progressUpdater);
                } catch (Exception e) {
                }
                // With the track ready, the navigation buttons, icons and chapter name refresh,
                // the loading bar hides and the controls show with auto-hide.
                onLayoutChanged();
                updateNavigationButtons();
                updatePlayIcons(false);
                refreshChapterName();
                setLoading(false);
                showControls(true);
                Logger.log("NAN KRUB", getCurrentChapter().getNumber());
                checkAccess(getCurrentIndex());
            }

            @Override
            public void onPaused() {
                pausePlayback();
            }

            @Override
            public void onStarted() {
                resumePlayback();
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(int what, int extra, int position) {
            }

        };
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; the ids looked up in bindViews must exist in it.
        return AppResources.Layout.skill_lane_reader;
    }

    @Override
    protected View getContainerView() {
        // Returns null until bindViews has found the container.
        return playerContainer;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        orientation = getScreenOrientation();
        // The handler and the formatter are created once and reused if setupListeners runs again.
        if (handler == null) {
            handler = new Handler();
        }
        if (timeFormatter == null) {
            timeFormatter = new TimeFormatter();
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPlayer().isPlaying()) {
                    pausePlayback();
                    updatePlayIcons(true);
                } else {
                    resumePlayback();
                    updatePlayIcons(true);
                }
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: at 20000 ms, rewind seeks to -10000 and forward seeks to 50000, both
                // passed as they are.
                int currentPosition = getPlayer().getCurrentPosition();
                seekToPosition(currentPosition - skipIntervalMs);
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = getPlayer().getCurrentPosition();
                seekToPosition(currentPosition + skipIntervalMs);
            }
        });
        // Outline and chapter buttons are wired only when lessons exist; with a null or empty list
        // the buttons stay grey and cannot be clicked.
        if (outlineItems != null && !outlineItems.isEmpty()) {
            outlineButton.setVisibility(View.VISIBLE);
            outlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag makes the stop/start hooks toggle play-when-ready while the outline
                    // is open. The list and index go along so the outline can mark the playing
                    // lesson, and the reply returns through onActivityResult under request code
                    // 88.
                    resumeOnReturn = true;
                    showControls(false);
                    Intent courseOutlineIntent = new Intent(
                        SkillLaneReaderFragment.this.getActivity(), SkillLaneCourseOutline.class);
                    courseOutlineIntent.putExtra("COURSE_OUTLINE_DATA_KEY", outlineItems);
                    courseOutlineIntent.putExtra("COURSE_OUTLINE_PLAYING_POSITION_KEY", currentIndex);
                    SkillLaneReaderFragment.this.startActivityForResult(
                        courseOutlineIntent, outlineRequestCode);
                }
            });
            // These calls attach the click listeners once; updateNavigationButtons later changes
            // only the enabled look.
            setPreviousEnabled(true, true);
            setNextEnabled(true, true);
        } else {
            outlineButton.setVisibility(View.GONE);
            setPreviousEnabled(false, false);
            setNextEnabled(false, false);
        }
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVolumeUi();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The initial chapter name requires at least one lesson. Loading stays visible until
        // onPrepared, and the controls show with auto-hide.
        setupChapterSpinner();
        refreshChapterName();
        setLoading(true);
        showControls(true);
    }
}
