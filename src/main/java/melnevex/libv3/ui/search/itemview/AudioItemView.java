/*
 * Renders one audiobook result in a search list and lets the user play its sample audio or act on
 * it through a popup menu. bindFeature stores the item and asks the shared AudioPlayerManager
 * whether this item is the one playing, then dims the cover and shows the stop icon if it is.
 * Choosing the play entry either stops the player, or fetches the sample URL once over the audio
 * API and hands it to the player, whose callbacks switch the icon. The other menu entries check
 * login where needed and pass the item to itemListener. Tapping the row stops any sample and asks
 * the listener to open the item.
 */
package melnevex.libv3.ui.search.itemview;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.LibraryUtils;

public class AudioItemView extends SearchBookViewHolder {

    /**
     * Item from the last bindFeature; its issue code must parse as a decimal integer such as
     * "1234", because requestSample, isPlaying and bindFeature all convert it and a non-numeric
     * code throws NumberFormatException.
     */
    private FeatureItem item;
    private Context context;
    private ImageView playIcon;
    private PositionListener positionListener;
    /**
     * Sample URL from the last successful getAudioSample response; once it is set, requestSample
     * plays it directly and skips both the network call and the loading dialog.
     */
    private String sampleUrl;
    /**
     * Rebuilt on every bindFeature from the item's fields; showPopupMenu reads its audio id for
     * the access check, so the menu is only meaningful after a bind.
     */
    private AudioBookInfo detailRequest;
    /**
     * Handles menu choices by numeric id, matching the ids built in showPopupMenu: 0 toggles the
     * sample, 3 and 5 need a registered session, and the rest pass the item straight to
     * itemListener or the tab host.
     */
    private PopupMenu.PopupMenuItemListener popupMenuListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu popupMenu, int index, int popupMenuId, List<PopupMenuItem> submenu) {
            if (popupMenuId == 0) {
                //play audio
                if (isPlaying()) {
                    stopPlayback();
                } else {
                    requestSample();
                }
            } else if (popupMenuId == 3) {
                // Unregistered users get a toast and the tab host's login flow instead of the
                // action.
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(context, context.getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                } else {
                    // The tapped entry's title tells the id-3 actions apart: the add-to-wishlist
                    // label calls onClose, and any other label, such as the remove label or the
                    // alternate tab action, calls onPageChanged with page 0.
                    if (submenu.get(index).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                        itemListener.onClose(item);
                    } else {
                        itemListener.onPageChanged(item, 0);
                    }
                }
            } else if (popupMenuId == 5) {
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(context, context.getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                } else {
                    itemListener.onRead(item);
                }
            } else if (popupMenuId == 7) {
                itemListener.onDelete(item);
            } else if (popupMenuId == 8) {
                itemListener.onSubscribe(item);
            } else if (popupMenuId == 9) {
                itemListener.onBuy(item);
            } else if (popupMenuId == 10) {
                itemListener.onLike(item);
            } else if (popupMenuId == 15) {
                itemListener.onRefresh(item);
            } else if (popupMenuId == 11) {
                // addToLibrary takes the issue code as a string rather than the item itself.
                itemListener.addToLibrary(String.valueOf(item.getIssueCode()));
            } else if (popupMenuId == 12) {
                // Shows a fixed report title and audio report message through the tab host.
                SettingHolder.getInstance().getTabHost().showMessage(context.getResources().getString(AppResources.StringIds.reportTitle), context.getString(AppResources.StringIds.audioReportMessage));
            } else if (popupMenuId == 14) {
                itemListener.onDownload(item);
            }
        }

    };

    /**
     * The activity is kept as the context for toasts, resources and menus; the view, content type
     * and image loader go to the base holder.
     */
    public AudioItemView(View v, FragmentActivity context, ContentType contentType, com.bumptech.glide.BitmapTypeRequest<String> loader) {
        super(v, contentType, loader);
        this.context = context;
    }

    /**
     * Plays the bound item's sample, and first fetches its URL if this holder has none stored.
     */
    private void requestSample() {
        if (!TextUtils.isEmpty(sampleUrl)) {
            playSample(sampleUrl, Integer.parseInt(item.getIssueCode()));
            return;
        }
        // Empty title, loading message, not indeterminate and cancelable; both callback paths
        // below dismiss it.
        final ProgressDialog loadingDialog = ProgressDialog.show(rootView.getContext(), "", rootView.getContext().getString(AppResources.StringIds.loading), false, true);
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName,
                item.getIssueCode() + "",
                new ApiCallback<AudioResponse>() {
                    @Override
                    public void onComplete(AudioResponse response) {
                        loadingDialog.dismiss();
                        // Storing the URL lets the next play choice for this holder start without
                        // a request.
                        sampleUrl = response.getData().getSampleFileUrl();
                        // Play Preview
                        playSample(sampleUrl, Integer.parseInt(item.getIssueCode()));
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ApiError error) {
                        loadingDialog.dismiss();
                        Logger.log("Audio.Sample", "REQUEST FAILED");
                    }

                    @Override
                    public void onCachingBody(AudioResponse data) {

                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                    }
                });
    }

    /**
     * stopAndClear acts on the single shared player whatever id it holds, so this also stops a
     * sample started from another row; only this row's icon is hidden.
     */
    private void stopPlayback() {
        AudioPlayerManager.getInstance().stopAndClear();
        playIcon.setVisibility(View.GONE);
    }

    @Override
    public void bindFeature(FeatureItem feature) {
        // item must be set before isPlaying runs below, because isPlaying reads its issue code.
        this.item = feature;

        detailRequest = new AudioBookInfo();
        detailRequest.setId(Integer.parseInt(item.getIssueCode()));
        detailRequest.setLinkUrl(feature.getLinkUrl());
        detailRequest.setAuthorName(item.getDescription());
        detailRequest.setTitle(item.getTitle());
        detailRequest.setImageUrl(item.getImageUrl());

        // While a sample plays, the visible play icon works as a stop button.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
            }
        });

        // Recycled holders are reset here: the row whose id matches the player's current id gets
        // the icon and a cover at half opacity, and any other row gets full opacity with the icon
        // hidden.
        if (isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            coverImage.setAlpha(0.5f);
        } else {
            playIcon.setVisibility(View.GONE);
            coverImage.setAlpha(1.0f);
        }

        super.bindFeature(feature);
    }

    /**
     * Builds the menu fresh on each call. The top level holds read or download, play or pause, an
     * optional tab action and More; the More submenu holds a header, delete, subscribe, buy, like
     * and reload.
     */
    @Override
    protected void showPopupMenu(View actionView) {
        PopupMenuItem headerItem = new PopupMenuItem(-1, context.getResources().getString(melnevex.lib.AppResources.LibStringIds.menuHeader), androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.menuHeaderIcon));
        int popupId = 0;
        // The label follows the playback state, so the id-0 entry reads as pause while this item
        // plays.
        String playText = isPlaying() ? PopupMenuLabels.PAUSE_SAMPLE : PopupMenuLabels.PLAY_SAMPLE;
        PopupMenuItem playAudio = new PopupMenuItem(popupId, playText, androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.playIcon));
        PopupMenuItem goToPage = null;
        // The tab action exists only when the tabActionsEnabled flag is true. Its label depends on
        // the current tab and on whether the session is registered, and the listener's id-3 branch
        // reads that label back.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.tabActionsEnabled)) {
            String tabTitle = SettingHolder.getInstance().getTabHost().getCurrentTabTag();
            if (tabTitle.equals(context.getResources().getString(AppResources.StringIds.alternateTabTitle))) {
                goToPage = new PopupMenuItem(3, context.getString(AppResources.StringIds.alternateTabAction), androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.tabActionIcon));
            } else if (UserSession2.getInstance().getSession().isRegistered()) {
                goToPage = new PopupMenuItem(3, PopupMenuLabels.REMOVE_WISHLIST, androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.tabActionIcon));
            } else {
                goToPage = new PopupMenuItem(3, PopupMenuLabels.ADD_WISHLIST, androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.tabActionIcon));
            }
        }
        PopupMenuItem more = new PopupMenuItem(1, context.getString(melnevex.lib.AppResources.LibStringIds.more), androidx.core.content.ContextCompat.getDrawable(context, AppResources.DrawableRes.moreIcon));
        PopupMenuItem readOnline = null;

        // Access to the audio format picks the first entry: with access it is Download (id 14),
        // and without it Read online (id 5), which the listener allows only for a logged-in user.
        boolean isHavePermission = LibraryUtils.getInstance2().canAccessWithFormat(context, ContentType.AUDIO.getIntValue(), String.valueOf(detailRequest.getAudioId()), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        if (isHavePermission) {
            readOnline = new PopupMenuItem(14, PopupMenuLabels.DOWNLOAD_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.readIcon));
        } else {
            readOnline = new PopupMenuItem(5, PopupMenuLabels.READ_ONLINE_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.readIcon));
        }
        PopupMenuItem deleteBook = new PopupMenuItem(7, PopupMenuLabels.DELETE_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.deleteIcon));
        PopupMenuItem subscribe = new PopupMenuItem(8, PopupMenuLabels.SUBSCRIBE_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.subscribeIcon));
        PopupMenuItem buy = new PopupMenuItem(9, PopupMenuLabels.BUY_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.buyIcon));
        PopupMenuItem like = new PopupMenuItem(10, PopupMenuLabels.LIKE_LABEL, context.getResources().getDrawable(AppResources.DrawableRes.likeIcon));
        PopupMenuItem reload = new PopupMenuItem(15, context.getString(melnevex.lib.AppResources.LibStringIds.reload), context.getResources().getDrawable(AppResources.DrawableRes.reloadIcon));
        // The header uses id -1 and More uses id 1; the listener has no branch for either.
        List<PopupMenuItem> submenu = new ArrayList<>();
        submenu.add(headerItem);
        submenu.add(deleteBook);
        submenu.add(subscribe);
        submenu.add(buy);
        submenu.add(like);
        submenu.add(reload);
        more.setSubItems(submenu);

        List<PopupMenuItem> menuItems = new ArrayList<>();
        PopupMenu popupMenu = new PopupMenu(context, 1, AppResources.LayoutIds.popupMenu);
        popupMenu.setCancelable(false);
        popupMenu.setItemListener(popupMenuListener);

        menuItems.add(readOnline);
        menuItems.add(playAudio);
        // This is the same flag as above, so goToPage is never null when it is added. Outside the
        // alternate tab, itemListener receives the popup through onShowPopupMenu before setItems
        // runs. For example, with access granted and the flag off, the menu is Download, Play
        // sample, More.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.tabActionsEnabled)) {
            menuItems.add(goToPage);
            String tabTitle = SettingHolder.getInstance().getTabHost().getCurrentTabTag();
            if (!tabTitle.equals(context.getResources().getString(AppResources.StringIds.alternateTabTitle))) {
                if (itemListener != null)
                    itemListener.onShowPopupMenu(item, popupMenu);
            }
        }
        menuItems.add(more);

        popupMenu.setItems(menuItems);
        popupMenu.show(actionView);
    }

    @Override
    public void onClick(View view) {
        stopPlayback();
        if (itemListener != null)
            itemListener.onSelectTab(item, item.getTitle());
    }

    @Override
    protected void bindViews(View v) {
        // Base views are bound first; the play icon must exist in this layout, because bindFeature
        // and the playback callbacks use it without a null check.
        super.bindViews(v);
        playIcon = (ImageView) v.findViewById(AppResources.ViewIds.playIcon);
    }

    /**
     * True when the shared player's current id equals this item's issue code as a number; the
     * conversion throws for a non-numeric code.
     */
    private boolean isPlaying() {
        return Integer.valueOf(item.getIssueCode()) == AudioPlayerManager.getInstance().getCurrentId();
    }

    /**
     * The player callbacks drive the icon: it is disabled while loading, shown and enabled when
     * ready, and hidden when playback ends.
     */
    private void playSample(String sampleUrl, int issueId) {
        AudioPlayerManager.getInstance().play(sampleUrl, issueId, new AudioPlayerManager.PlaybackCallback() {
            @Override
            public void onReady() {
                playIcon.setEnabled(true);
                playIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnded() {
                playIcon.setEnabled(true);
                playIcon.setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                playIcon.setEnabled(false);
            }
        });
    }

    @Override
    protected void updateImageStripper() {
        coverImage.setStripper("Audio", 2);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    /**
     * Returns the same id-based listener that showPopupMenu installs on its menus.
     */
    @Override
    protected PopupMenu.PopupMenuItemListener getMenuItemListener() {
        return popupMenuListener;
    }

    @Override
    public ImageView getCoverImage() {
        return coverImage;
    }
}
