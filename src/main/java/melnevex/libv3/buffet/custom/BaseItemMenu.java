/*
 * Builds and shows the anchored popup menu for one catalogue item, and holds the share and link
 * helpers that subclass click handlers call. The constructor stores the item and fills in a deep
 * link if it has none. showMenu then assembles entries whose set depends on contentType and on the
 * purchaseChecker's library and subscription answers, with the share targets nested under one
 * entry. What a click does is left to the listener that a subclass returns from
 * createMenuListener. In this class purchaseChecker is read only while the menu is built, so
 * setPurchaseChecker must run before showMenu for those labels to appear.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import discover.DiscoverCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.LibResources.LibColorRes;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ui.custom.popupmenu.MenuTitles;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.CacheFileUtils;
import melnevex.libv3.AppResources.ColorRes;
import melnevex.libv3.AppResources.DrawableRes;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.ShareHelper;
import model.ItemAccessResult;

import config.AppConfig;

public abstract class BaseItemMenu {
    protected Context context;
    protected Activity activity;
    /**
     * The item the menu acts on. The constructor may rewrite its link, and createMenuItems,
     * buildShareText and the share helpers read it without null checks.
     */
    protected MagazineInfo magazine;
    private View anchorView;
    /**
     * Integer code compared against ContentType values. It decides which entries appear, and
     * whether fetchLink uses the content-info request or the audio book-info request.
     */
    protected int contentType;
    /**
     * Answers library and subscription questions when the menu is built. While it is null, the
     * library and subscribe entries are added with only their ids set.
     */
    protected DiscoverCallback purchaseChecker;

    public BaseItemMenu(Context context, View anchorView, int contentType, MagazineInfo magazine, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.magazine = magazine;
        // Only a null or empty link is replaced, so an existing link is kept. Example: code "123"
        // with no link gets the AppConfig prefix followed by "://mi/123".
        if(this.magazine != null && (this.magazine.getLink() == null || this.magazine.getLink().isEmpty())) {
            this.magazine.setLinkUrl(AppConfig.getInstance().getSecret() + "://mi/" + this.magazine.getCode());
        }
        this.anchorView = anchorView;
        this.contentType = contentType;
    }

    public interface LinkCallback {
        void onLink(String link);
    }

    /**
     * Shows a loading dialog, requests the item's share link, and passes it to action only on
     * success. On failure nothing is passed, so callers must not wait on action to finish other
     * work.
     */
    private void fetchLink(String id, LinkCallback action) {
        // The dialog is attached to the activity held by AppConfig rather than to the context
        // field. The success and error callbacks below hide it.
        final TimedMessageDialog dialog = new TimedMessageDialog(AppConfig.getInstance().getActivity());
        String progressText = context.getString(StringIds.txt_loading);
        dialog.show(false, progressText);
        // Every type except AUDIO uses requestContentInfo. AUDIO uses fetchBookInfo, whose
        // response exposes the link through the same getData().getLinkUrl() path.
        if (contentType != ContentType.AUDIO.getIntValue())
            CacheFileUtils.requestContentInfo(context, id, contentType, new CacheFileUtils.ResultCallback() {
                @Override
                public void onFailure(ApiError error) {
                    dialog.hide();
                    final Activity activity = AppConfig.getInstance().getActivity();
                    String title = activity.getString(LibStringIds.txt_error_title);
                    String message = activity.getString(LibStringIds.txt_error_message);
                    String okText = context.getString(LibStringIds.txt_ok);
                    // On a content-info failure the user gets an error dialog instead of a link.
                    // It is shown only if the helper returns one, and tapping outside does not
                    // close it.
                    Dialog mOnError = DialogHelper.createCancelableDialog(activity, false, title, message, okText, null, true, true, null, null, null);
                    if (mOnError != null) {
                        mOnError.setCanceledOnTouchOutside(false);
                        mOnError.show();
                    }
                }

                @Override
                public void onSuccess(ItemAccessResult result) {
                    dialog.hide();
                    String linkUrl = result.getData().getLinkUrl();
                    action.onLink(linkUrl);
                }
            });
        else
            CacheFileUtils.fetchBookInfo(context, id, new ApiCallback<ShareInfoResponse>() {
                @Override
                public void onComplete(ShareInfoResponse model) {
                    dialog.hide();
                    String linkUrl = model.getData().getLinkUrl();
                    action.onLink(linkUrl);
                }

                @Override
                public void onCachingBody(ShareInfoResponse body) {
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    // An audio lookup error only closes the loading dialog: no message is shown
                    // and action is not called.
                    dialog.hide();
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                }
            });
    }

    /**
     * Each call builds a new PopupMenu and new entries; nothing is reused from an earlier call.
     */
    public void showMenu() {
        createMenuItems();
    }

    private void createMenuItems() {
        // setItems and show below run while this list is still empty. Every entry is appended
        // afterwards to this same list instance.
        List<PopupMenuItem> menuItems = new ArrayList<>();
        PopupMenu popupMenu = new PopupMenu(context, 1, LayoutIds.layout_popup_menu);
        popupMenu.setCancelable(false);
        popupMenu.setItemListener(createMenuListener());
        popupMenu.setItems(menuItems);
        popupMenu.show(anchorView);

        // The anchor is switched to its selected icon while the menu is open, except for
        // SKILLLANE. Any exception, for example an anchor that is not an ImageView, is ignored so
        // the menu still works.
        try {
            if (contentType != ContentType.SKILLLANE.getIntValue())
                ((ImageView) anchorView).setImageResource(DrawableRes.ic_more_selected);
        } catch (Exception e) {
        }

        // Restores the normal icon on dismiss, under the same SKILLLANE rule and exception
        // handling as when the menu opened.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss() {

                try {
                    if (contentType != ContentType.SKILLLANE.getIntValue())
                        ((ImageView) anchorView).setImageResource(DrawableRes.ic_more);
                } catch (Exception e) {
                }

            }
        });


        // The first entry depends on type: AUDIO gets listen now (id 14), SKILLLANE gets the
        // promotion label (id 13), and all other types get read now (id 13). Listeners tell these
        // apart by title, not id.
        if (contentType == ContentType.AUDIO.getIntValue()) {
            PopupMenuItem menuItem = new PopupMenuItem
                    (14, context.getString(StringIds.txt_listen_now), getDrawable(DrawableRes.ic_popup_menu_read_now));
            menuItem.setGroupId(1);
            menuItem.setTextColor(getDefaultColor());
            menuItems.add(menuItem);
        } else if (contentType == ContentType.SKILLLANE.getIntValue()) {
            PopupMenuItem menuItem = new PopupMenuItem
                    (13, context.getString(LibStringIds.txt_promotion), getDrawable(DrawableRes.ic_popup_menu_read_now));
            menuItem.setGroupId(1);
            menuItem.setTextColor(getDefaultColor());
            menuItems.add(menuItem);
        } else {
            PopupMenuItem menuItem = new PopupMenuItem
                    (13, context.getString(StringIds.txt_read_now), getDrawable(DrawableRes.ic_popup_menu_read_now));
            menuItem.setGroupId(1);
            menuItem.setTextColor(getDefaultColor());
            menuItems.add(menuItem);
        }

        // Created here but appended only after the optional PDF sample entry. For BOOK the order
        // is therefore read, PDF sample, library.
        PopupMenuItem popupLibraryMenuItem = new PopupMenuItem(11);
        if (purchaseChecker != null) {
            // The label and colour follow the current library state. Remove is shown in red, and
            // add uses the default menu colour.
            if (purchaseChecker.isInLibrary(magazine, 101)) {
                popupLibraryMenuItem.setLabel(context.getResources().getString(StringIds.txt_remove_from_library));
                popupLibraryMenuItem.setTextColor(context.getResources().getColor(ColorRes.red));
                popupLibraryMenuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_remove_from_library));
            } else {
                popupLibraryMenuItem.setLabel(context.getResources().getString(StringIds.txt_add_to_library));
                popupLibraryMenuItem.setTextColor(context.getResources().getColor(ColorRes.ic_popup_menu_text_color));
                popupLibraryMenuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_add_to_library));
            }
        }

        if (contentType == ContentType.BOOK.getIntValue()) {
            // Either flag or a PDF sample with at least one page adds the entry. Both branches
            // build the same item, id 21.
            if (magazine.hasPdfSample()) {
                PopupMenuItem menuItem = new PopupMenuItem(21);
                menuItem.setLabel(context.getResources().getString(StringIds.txt_play_pdf_sample));
                menuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_preview));
                menuItem.setTextColor(getDefaultColor());
                menuItems.add(menuItem);
            } else if (magazine.getPdfSample() != null && magazine.getPdfSample().getPageCount() > 0) {
                PopupMenuItem menuItem = new PopupMenuItem(21);
                menuItem.setLabel(context.getResources().getString(StringIds.txt_play_pdf_sample));
                menuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_preview));
                menuItem.setTextColor(getDefaultColor());
                menuItems.add(menuItem);
            }
        }

        // SKILLLANE items get no library entry at all, even when purchaseChecker has set its
        // label.
        if (contentType != ContentType.SKILLLANE.getIntValue())
            menuItems.add(popupLibraryMenuItem);

        // Only MAGAZINE gets a subscribe or unsubscribe entry (id 18), chosen from
        // purchaseChecker.isSubscribed.
        if (contentType == ContentType.MAGAZINE.getIntValue()) {

            PopupMenuItem subscribeMenuItem = new PopupMenuItem(18);
            if (purchaseChecker != null) {
                if (purchaseChecker.isSubscribed(magazine)) {
                    subscribeMenuItem.setLabel(context.getResources().getString(StringIds.txt_unsubscribe));
                    subscribeMenuItem.setTextColor(context.getResources().getColor(ColorRes.unsubscribe_text_color));
                    subscribeMenuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_unsubscribe));
                } else {
                    subscribeMenuItem.setLabel(context.getResources().getString(StringIds.txt_subscribe));
                    subscribeMenuItem.setTextColor(context.getResources().getColor(ColorRes.ic_popup_menu_text_color));
                    subscribeMenuItem.setIcon(getDrawable(DrawableRes.ic_popup_menu_subscribe));
                }
            }
            menuItems.add(subscribeMenuItem);
        }
        if (contentType == ContentType.AUDIO.getIntValue()) {
            String text;
            // The label follows the item's sample-playing flag. An item already playing its sample
            // shows pause, so the same id 19 toggles playback.
            if (!magazine.isActivePlaySample())
                text = context.getString(StringIds.txt_play_sample);
            else
                text = context.getString(StringIds.txt_pause_sample);
            PopupMenuItem sampleItem = new PopupMenuItem
                    (19, text, getDrawable(DrawableRes.ic_popup_menu_preview));
            sampleItem.setTextColor(getDefaultColor());
            menuItems.add(sampleItem);
        } else if (contentType != ContentType.SKILLLANE.getIntValue() && contentType != ContentType.BOOK.getIntValue() && contentType != ContentType.DISNEYBOOK.getIntValue()) {
            PopupMenuItem previewMenuItem = new PopupMenuItem
                    (19, context.getString(LibStringIds.txt_preview), getDrawable(DrawableRes.ic_popup_menu_preview));
            previewMenuItem.setTextColor(getDefaultColor());
            menuItems.add(previewMenuItem);
        }

        // Id 1 is the share entry: it holds the share list as its sub-items.
        PopupMenuItem cancelItem = new PopupMenuItem
                (1, MenuTitles.SHARE,
                        getDrawable(DrawableRes.icShare));
        cancelItem.setTextColor(getDefaultColor());
        menuItems.add(cancelItem);

        // The cancel row (id -1) is not in the main list. It is the first sub-item of the share
        // entry and uses header colours on a dark cerulean background.
        PopupMenuItem closeItem = new PopupMenuItem
                (-1, context.getResources().getString(LibStringIds.txt_cancel),
                        getDrawable(DrawableRes.ic_close));
        closeItem.setTextColor(context.getResources().getColor(LibColorRes.popup_header_text_color));
        closeItem.setBackgroundColor(context.getResources().getColor(ColorRes.dark_cerulean));


        // The share targets use ids 7, 8, 9, 10 and 15. The shop listener maps these action codes
        // to Facebook, Twitter, email, message and Line.
        PopupMenuItem shareFacebookMenuItem = new PopupMenuItem
                (7, context.getString(StringIds.txt_share_facebook), getDrawable(DrawableRes.ic_popup_menu_facebook));
        shareFacebookMenuItem.setTextColor(getDefaultColor());


        PopupMenuItem shareTwitterMenuItem = new PopupMenuItem
                (8, context.getString(StringIds.txt_share_twitter), getDrawable(DrawableRes.ic_popup_menu_twitter));
        shareTwitterMenuItem.setTextColor(getDefaultColor());


        PopupMenuItem shareEmailMenuItem = new PopupMenuItem
                (9, context.getString(StringIds.txt_share_email), getDrawable(DrawableRes.ic_popup_menu_email));
        shareEmailMenuItem.setTextColor(getDefaultColor());


        PopupMenuItem shareMsgMenuItem = new PopupMenuItem
                (10, context.getString(StringIds.txt_share_message), getDrawable(DrawableRes.ic_popup_menu_message));
        shareMsgMenuItem.setTextColor(getDefaultColor());

        PopupMenuItem shareLineMenuItem = new PopupMenuItem
                (15, context.getString(StringIds.txt_share_line), getDrawable(DrawableRes.ic_share_line));
        shareLineMenuItem.setTextColor(getDefaultColor());

        // Sub-item order is cancel first, then Facebook, Twitter, email, message and Line.
        List<PopupMenuItem> shareMenuItems = new ArrayList<>();
        shareMenuItems.add(closeItem);
        shareMenuItems.add(shareFacebookMenuItem);
        shareMenuItems.add(shareTwitterMenuItem);
        shareMenuItems.add(shareEmailMenuItem);
        shareMenuItems.add(shareMsgMenuItem);
        shareMenuItems.add(shareLineMenuItem);
        cancelItem.setSubItems(shareMenuItems);
    }

    /**
     * Subclasses return the listener that reacts to clicks. It is requested once per showMenu
     * call.
     */
    protected abstract PopupMenu.PopupMenuItemListener createMenuListener();


    public void setPurchaseChecker(DiscoverCallback purchaseChecker) {
        this.purchaseChecker = purchaseChecker;
    }

    /**
     * Joins intro, title, middle text, suffix, a newline and the url. There is a space after the
     * intro and after the title, but none between middle and suffix.
     */
    protected String buildShareText(String url) {
        String shareText = context.getResources().getString(StringIds.txt_share_intro) + " "+
                magazine.getTitle() + " " + context.getResources().getString(StringIds.txt_share_middle) +
                context.getResources().getString(StringIds.txt_share_suffix) + "\n" + url;

        // For contentType 1 and 3 only the intro changes, to the alternate intro string; the rest
        // of the text is the same as the default.
        if (this.contentType == 1)
            shareText = context.getResources().getString(LibStringIds.txt_share_intro_alt) + " " +
                    magazine.getTitle() + " " + context.getResources().getString(StringIds.txt_share_middle) +
                    context.getResources().getString(StringIds.txt_share_suffix) + "\n" + url;

        if (this.contentType == 3)
            shareText = context.getResources().getString(LibStringIds.txt_share_intro_alt) + " " +
                    magazine.getTitle() + " " + context.getResources().getString(StringIds.txt_share_middle) +
                    context.getResources().getString(StringIds.txt_share_suffix) + "\n" + url;

        return shareText;
    }

    /**
     * Turns off the content-warning setting so later mature items skip the confirmation dialog.
     * The shop listener calls this when the user ticks the dialog's checkbox.
     */
    protected void updateLoginState(Context context) {
        ApplicationSettings.setShowContentWarning(context, false);
    }

    /**
     * Rebuilds the item's link from the meta info. A book yields a "://b/" link and a magazine a
     * "://mi/" link with the latest issue code. If both are given, the magazine link wins because
     * it is set second.
     */
    public void updateLinkUrl(MetaBookInfo bookInfo, MetaMagazineInfo magazineInfo) {
        if(this.magazine !=null){
            if(bookInfo != null){
                this.magazine.setLinkUrl(AppConfig.getInstance().getSecret() + "://b/" + bookInfo.getCode());
            } if(magazineInfo != null){
                this.magazine.setLinkUrl(AppConfig.getInstance().getSecret() + "://mi/" + magazineInfo.getLatestIssueCode());
            }

        }
    }


    /**
     * ShareHelper builds its share from the item's issue and magazine codes and the content type;
     * deepLinkUrl is not read.
     */
    protected void shareEmail(String deepLinkUrl) {
        ShareHelper shareHelper = new ShareHelper(AppConfig.getInstance().getActivity(),
                magazine.getIssueCode(), magazine.getMagazineCode(), contentType);
        shareHelper.shareEmail();

    }

    protected void shareLine(MagazineInfo magazine) {
        // The issue code comes from the argument, but the magazine code always comes from the
        // field, so both should describe the same item.
        ShareHelper shareHelper = new ShareHelper(AppConfig.getInstance().getActivity(),
                magazine.getIssueCode(), this.magazine.getMagazineCode(), contentType);

        shareHelper.shareLine();
    }

    protected void shareMessage(MagazineInfo magazine) {
        ShareHelper shareHelper = new ShareHelper(AppConfig.getInstance().getActivity(),
                magazine.getIssueCode(), this.magazine.getMagazineCode(), contentType);

        shareHelper.shareSms();
    }

    protected void shareFacebook() {
        ShareHelper shareHelper = new ShareHelper(AppConfig.getInstance().getActivity(),
                magazine.getIssueCode(), magazine.getMagazineCode(), contentType);
        shareHelper.shareFacebook();
    }

    protected void shareTwitter(String url) {
        // Like the other share helpers, this one builds the share from the item's codes; url is
        // not read.
        ShareHelper shareHelper = new ShareHelper(AppConfig.getInstance().getActivity(),
                magazine.getIssueCode(), magazine.getMagazineCode(), contentType);
        shareHelper.shareTwitter();
    }

    // Returns the code part of a "me://" deep link, or "" when it is not one.
    protected String extractCode(String deepLinkUrl){
        // Links shorter than five characters return "". Checks run in order, so "mi/" wins over
        // "b/" and "au/".
        if(deepLinkUrl != null && deepLinkUrl.startsWith("me://")) {
            if (deepLinkUrl.contains("mi/")) {
                return deepLinkUrl.substring(8, deepLinkUrl.length());
            }
            if (deepLinkUrl.contains("b/")) {
                return deepLinkUrl.substring(7, deepLinkUrl.length());
            }
            if (deepLinkUrl.contains("au/")) {
                return deepLinkUrl.substring(8, deepLinkUrl.length());
            }
        }
        return "";
    }

    /**
     * The standard text colour shared by most menu entries.
     */
    private int getDefaultColor() {
        return context.getResources().getColor(ColorRes.ic_popup_menu_text_color);
    }

    /**
     * Loads through ContextCompat against the stored context, so drawables follow that context's
     * theme.
     */
    private Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

}
