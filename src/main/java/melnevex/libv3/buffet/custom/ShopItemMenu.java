/*
 * Shop version of the item menu. It supplies the click listener that turns popup selections into
 * share calls, library and subscription toggles, reading, listening and sample playback on the
 * purchaseChecker, logging each action for analytics. Share targets are recognised by action code.
 * Every other entry is recognised by comparing its title with the same string resources
 * BaseItemMenu uses for its label, so a label change has to be made in both places. Most non-share
 * entries first pass a mature-content check, which may show a confirmation dialog before
 * handleAction runs.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.analytics.ItemActionAnalytics;

import config.AppConfig;

public class ShopItemMenu extends BaseItemMenu {
    /**
     * Share analytics tagged with the SHOP click source and bound to this menu's item.
     */
    private ItemActionAnalytics analytics;

    public ShopItemMenu(Context context, View anchorView, int contentType, MagazineInfo magazine, Activity activity) {
        super(context, anchorView, contentType, magazine, activity);
        // The analytics object is created during construction, so it exists before any click
        // arrives.
        if (analytics == null) {
            analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);
            analytics.withMagazine(magazine);
        } else {
            analytics.withMagazine(magazine);
        }
    }

    /**
     * Lets a caller take over play and pause sample clicks instead of purchaseChecker.
     */
    public interface SampleListener {
        void onSampleAction(String title, MagazineInfo magazineInfo);
    }

    /**
     * Built on first request and reused for later showMenu calls on this instance.
     */
    private PopupMenu.PopupMenuItemListener menuListener;

    @Override
    public PopupMenu.PopupMenuItemListener createMenuListener() {
        if (menuListener == null)
            menuListener = new PopupMenu.PopupMenuItemListener() {
                @Override
                public void onItemClick(PopupMenu popupMenu, int position, int action, List<PopupMenuItem> items) {
                    // A null title becomes "" so the equals checks below cannot throw.
                    String title = items.get(position).getTitle();
                    if (title == null) {
                        title = "";
                    }

                    // Each share target is logged twice, once through ItemActionAnalytics and once
                    // as a "discover-item-option" share event, and then the base share helper
                    // runs.
                    if (action == 7) {
                        analytics.share("Facebook", activity);
                        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "share", "Facebook", activity);
                        shareFacebook();

                    } else if (action == 8) {
                        analytics.share("Twitter", activity);
                        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "share", "Twitter", activity);
                        shareTwitter(extractCode(magazine.getLink()));
                    } else if (action == 9) {
                        analytics.share("Email", activity);
                        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "share", "Email", activity);
                        shareEmail(extractCode(magazine.getLink()));
                    } else if (action == 10) {
                        analytics.share("Message", activity);
                        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "share", "Message", activity);
                        shareMessage(magazine);
                    } else if (action == 15) {
                        analytics.share("Line", activity);
                        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "share", "Line", activity);
                        shareLine(magazine);
                    } else if (title.equals(context.getResources().getString(StringIds.txt_unsubscribe)))
                        purchaseChecker.onToggleSubscription(magazine, 101);
                    else if (title.equals(context.getResources().getString(StringIds.txt_remove_from_library)))
                        purchaseChecker.onToggleLibrary(magazine, contentType, true);
                    else if (title.equals(context.getResources().getString(StringIds.txt_play_pdf_sample))) {
                        // Unsubscribe, remove from library and PDF sample act directly, without
                        // the mature-content check.
                        purchaseChecker.onTrySample(magazine, contentType);
                    } else {
                        // Every other title goes through the mature-content check first, including
                        // read, listen, preview, subscribe, add to library, sample, cancel and the
                        // share header.
                        handleMatureAction(title);
                    }
                }
            };

        return menuListener;
    }

    private SampleListener sampleListener;

    // Asks for confirmation before acting on mature content, if the warning is enabled.
    private void handleMatureAction(String title) {
        // A null item stops here with a short toast, so handleAction never sees a null item.
        if (magazine == null) {
            Toast.makeText(context, "null data", Toast.LENGTH_SHORT).show();
            return;
        }


        if (!magazine.isMatureContent()) {
            handleAction(title);
            return;
        }

        // The dialog appears only while the content-warning setting is on. Ticking its checkbox on
        // either button turns that setting off for later clicks.
        if (ApplicationSettings.isShowContentWarning(context)) {
            Resources resource = context.getResources();

            DialogHelper.getInstance().showCheckboxDialog(
                    AppConfig.getInstance().getActivity(),
                    true,
                    resource.getString(LibStringIds.txt_mature_title),
                    resource.getString(LibStringIds.txt_mature_message),
                    resource.getString(LibStringIds.txt_mature_continue),
                    resource.getString(LibStringIds.txt_mature_parental_control),
                    new DialogHelper.OnCheckedPrimaryListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            if (checked) {
                                updateLoginState(AppConfig.getInstance().getActivity());
                            }
                            // Continue performs the chosen action after the optional opt-out.
                            handleAction(title);
                        }
                    },
                    new DialogHelper.OnCheckedSecondaryListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            if (checked) {
                                updateLoginState(AppConfig.getInstance().getActivity());
                            }
                            // The parental-control button enables parental control and posts an
                            // analytics event, but does not perform the chosen action.
                            ApplicationSettings.setParentalControlEnabled(AppConfig.getInstance().getActivity(), true);
                            AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.EVENT_PARENTAL_CONTROL_ENABLED, null));
                        }
                    }
            );
        } else {
            handleAction(title);
        }
    }

    /**
     * Matches the clicked title against the label resources and calls the matching purchaseChecker
     * method. A title that matches nothing does nothing. purchaseChecker is used without a null
     * check, so it must be set before clicks arrive.
     */
    protected void handleAction(String title) {
        // Example: title "Foo" and subtitle "Bar" give the analytics reference "Foo | Bar".
        String clickItemReference = this.magazine.getTitle() + " | " + this.magazine.getSubTitle();
        if (title.equals(context.getResources().getString(StringIds.txt_read_now))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "read-now", clickItemReference, activity);
            // Read now and the SKILLLANE promotion entry both open the item and log the same
            // "read-now" event.
            purchaseChecker.onRead(magazine, contentType);
        } else if (title.equals(context.getResources().getString(LibStringIds.txt_promotion))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "read-now", clickItemReference, activity);
            purchaseChecker.onRead(magazine, contentType);
        } else if (title.equals(context.getResources().getString(StringIds.txt_add_to_library)))
            purchaseChecker.onToggleLibrary(magazine, contentType, true);
        else if (title.equals(context.getResources().getString(StringIds.txt_subscribe)))
            purchaseChecker.onToggleSubscription(magazine, 101);
        else if (title.equals(context.getResources().getString(LibStringIds.txt_preview))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "preview", clickItemReference, activity);
            purchaseChecker.onPreview(magazine);
        } else if (title.equals(context.getResources().getString(StringIds.txt_listen_now))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "listen-now", clickItemReference, activity);
            purchaseChecker.onListenNow(magazine, null);
        } else if (title.equals(context.getResources().getString(StringIds.txt_play_sample))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "play-sample", clickItemReference, activity);
            // A registered SampleListener replaces purchaseChecker for play and pause. It receives
            // the clicked title so it can tell the two apart.
            if (sampleListener != null)
                sampleListener.onSampleAction(title, magazine);
            else
                purchaseChecker.onPlaySample(magazine, null);

        } else if (title.equals(context.getResources().getString(StringIds.txt_pause_sample))) {
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "pause-sample", clickItemReference, activity);
            if (sampleListener != null)
                sampleListener.onSampleAction(title, magazine);
            else
                purchaseChecker.onPauseSample();
        }
    }

    /**
     * Passing null returns sample handling to purchaseChecker.
     */
    public void setSampleListener(SampleListener sampleListener) {
        this.sampleListener = sampleListener;
    }
}
