/*
 * Audio variant of the discover card: it shows a sample play/stop icon on the card and sends both
 * a tap on that icon and the buffet menu's sample action to the abstract onItemClick. After each
 * setInfo overload the parent calls onInfoSet, which here matches the icon to the item's
 * isActivePlaySample flag and registers a sample listener on the ShopItemMenu that setInfo has
 * just built.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ShopItemMenu;

public abstract class AudioDiscoverItemView extends DiscoverItemView {
    /**
     * The parent is built from the activity, and contentType turns on the audio-only checks below.
     */
    public AudioDiscoverItemView(Context context, int contentType, Activity activity) {
        super(activity, contentType);
    }

    /**
     * Clears the playing flag and shows the play icon; updateSampleIcon runs it only when the flag
     * is already false, so in that path it only redraws the icon.
     */
    private Runnable stopSampleAction = new Runnable() {
        @Override
        public void run() {
            magazineInfo.setIsActivePlaySample(false);
            holder.actionIcon.setImageResource(AppResources.DrawableRes.ICON_SAMPLE_PLAY);
        }
    };

    /**
     * Sets the playing flag and shows the stop icon; updateSampleIcon runs it only when the flag
     * is already true.
     */
    private Runnable playSampleAction = new Runnable() {
        @Override
        public void run() {
            magazineInfo.setIsActivePlaySample(true);
            holder.actionIcon.setImageResource(AppResources.DrawableRes.ICON_SAMPLE_STOP);
        }
    };

    /**
     * Does nothing unless this view was built for audio and an item is bound. Example: flag true
     * gives the stop icon, flag false gives the play icon.
     */
    private void updateSampleIcon() {
        if (contentType == ContentType.AUDIO.getIntValue()) {
            if (magazineInfo != null) {
                if (!magazineInfo.isActivePlaySample()) {
                    stopSampleAction.run();
                } else {
                    playSampleAction.run();
                }
            }
        }
    }

    /**
     * Runs from the parent constructor, before this class's field initializers, so the two
     * Runnables are still null here and must not be used.
     */
    @Override
    protected void initViews() {
        super.initViews();

        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setQuickActionListener has supplied a listener, although
                // the listener itself is not called.
                if (quickActionListener != null) {
                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        onItemClick(magazineInfo);
                    }
                }
            }
        });
        // The icon starts as play and visible; onInfoSet corrects it once an item is bound.
        holder.actionIcon.setImageResource(AppResources.DrawableRes.ICON_SAMPLE_PLAY);
        holder.actionIcon.setVisibility(VISIBLE);
    }

    @Override
    protected void onInfoSet() {
        // The parent assigns buffetHelper before it calls this hook, and bindBuffetListener
        // depends on that order.
        super.onInfoSet();
        updateSampleIcon();
        bindBuffetListener();
    }

    private void bindBuffetListener() {
        // The sample code argument is ignored; only the item passed in by the menu reaches
        // onItemClick.
        buffetHelper.setSampleListener(new ShopItemMenu.SampleListener() {
            @Override
            public void onSampleAction(String SampleCode, MagazineInfo magInfo) {
                onItemClick(magInfo);
            }
        });
    }

    public abstract void onItemClick(MagazineInfo currentItem);
}
