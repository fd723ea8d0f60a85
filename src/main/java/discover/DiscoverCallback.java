package discover;

import android.widget.BaseAdapter;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

/**
 * What the buffet discover screens ask their host to do with a magazine: read it or a sample,
 * play or pause an audio sample, add it to or remove it from the library, follow it, open a
 * feature or a scheme link; and what they ask about it (in the library, subscribed).
 */
public interface DiscoverCallback {

    void onTrySample(MagazineInfo info, int type);

    /** Pauses the sample playing, if any; true when one was playing. */
    boolean onPauseSample();

    void onOpenScheme(ServiceObserveManager loader, String scheme);

    void onRead(MagazineInfo info, int contentType);

    void onPreview(MagazineInfo info);

    void onOpenFeature(int contentType, String code, MagazineInfo info);

    boolean isSubscribed(MagazineInfo info);

    void onToggleLibrary(MagazineInfo info, int type, boolean addMode);

    void onToggleSubscription(MagazineInfo info, int contentType);

    boolean isInLibrary(MagazineInfo info, int contentType);

    /** Plays the magazine's audio sample; the adapter is refreshed to show the playing state. */
    void onPlaySample(MagazineInfo info, BaseAdapter adapter);

    void onDismiss();

    void onListenNow(MagazineInfo info, Runnable onAddedToLibrary);
}
