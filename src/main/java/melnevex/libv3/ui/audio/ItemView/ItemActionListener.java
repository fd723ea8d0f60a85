/*
 * Declares the callbacks for actions on an audio item: play, preview, download, share, playlist
 * changes, saving, liking, rating, tagging, hiding and removal, plus details and menus. Each
 * receives either the AudioBookInfo concerned or an item type with a PopupMenu or identifier.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.view.View;

import app.feed.model.AudioBookInfo;

import melnevex.lib.ui.custom.popupmenu.PopupMenu;

public interface ItemActionListener {
    void onAddToPlaylist(String itemType, PopupMenu popup, int position);

    void onDetails(AudioBookInfo itemInfo);

    void onDownload(String itemType, PopupMenu popup);

    void onFavorite(AudioBookInfo itemInfo);

    void onHide(AudioBookInfo itemInfo);

    void onInfo(AudioBookInfo itemInfo);

    void onLike(AudioBookInfo itemInfo);

    void onMenu(AudioBookInfo itemInfo, View view);

    void onPlay(String itemType, String itemId);

    void onPreview(AudioBookInfo itemInfo);

    void onRate(AudioBookInfo itemInfo, String url);

    void onRemove(AudioBookInfo itemInfo);

    void onReplace(AudioBookInfo itemInfo, String itemType, AudioBookInfo playlist, int position);

    void onSave(AudioBookInfo itemInfo);

    void onShare(String itemType, PopupMenu popup);

    void onTagged(AudioBookInfo itemInfo, String url);

    void onUnsave(AudioBookInfo itemInfo);
}
