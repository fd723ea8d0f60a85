/*
 * Reports item-level user actions in the shop as analytics events through the application-wide
 * AnalyticsApplication. A ClickSource fixed at construction supplies the event category, each
 * action method supplies a fixed action string, and the label is an item title set beforehand
 * through one of the chainable with... methods. Callers therefore set the title first and then
 * call the action. For example, new
 * ItemActionAnalytics(ClickSource.SHOP).withTitle("X").readNow(activity) sends category
 * "shop-item-click", action "read-now" and label "X". share is the exception and takes its title
 * directly.
 */
package melnevex.libv3.analytics;

import android.app.Activity;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.service.shop.WidgetInfo;

public class ItemActionAnalytics {

    /**
     * Obtained by casting the context held by AppConfig, so that context must be an
     * AnalyticsApplication or construction throws ClassCastException.
     */
    private AnalyticsApplication application;


    /**
     * Category of every event sent by this instance; it does not change after construction.
     */
    private ClickSource categoryTracker;
    /**
     * Created lazily on the first title set and null until then.
     */
    private TitleHolder titleHolder;


    public ItemActionAnalytics(ClickSource source) {
        application = (AnalyticsApplication) AppConfig.getInstance().getContext();
        categoryTracker = source;
    }

    /**
     * Labels used as the event category, one for each place the click can come from.
     */
    public enum ClickSource {
        SHOP("shop-item-click"),
        SHOP_DETAIL("shop-detail-item-click");

        private String label;

        ClickSource(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }


    /**
     * Returns an empty string when no title was ever set, so an action fired before any with...
     * call is sent with an empty label; a title explicitly set to null comes back as null.
     */
    private String getTitle() {
        if( titleHolder != null ) {
            return titleHolder.getTitle();
        }

        return "";
    }


    /**
     * Reuses the same holder, so a later call overwrites the earlier title for all following
     * events.
     */
    private void setTitle(String title) {
        if( titleHolder == null ) {
            titleHolder = new TitleHolder();
        }

        titleHolder.setTitle( title );
    }


    public void addToLibrary(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "add-to-library", getTitle(), activity );
    }

    public void addWishlist(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "add-wishlist", getTitle(), activity );
    }

    public void buyPurchaseOption(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "buy-purchase-option", getTitle(), activity );
    }

    public void listenNow(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "listen-now", getTitle(), activity );
    }

    public void pauseSample(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "pause-sample", getTitle(), activity );
    }

    public void playSample(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "play-sample", getTitle(), activity );
    }

    public void preview(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "preview", getTitle(), activity );
    }

    public void readNow(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "read-now", getTitle(), activity );
    }

    public void removeFromLibrary(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "remove-from-library", getTitle(), activity );
    }

    public void removeWishlist(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "remove-wishlist", getTitle(), activity );
    }

    public void subscribe(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "subscribe", getTitle(), activity );
    }

    public void trySample(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "try-sample", getTitle(), activity );
    }

    public void unsubscribe(Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "unsubscribe", getTitle(), activity );
    }

    /**
     * Ignores the stored title and uses the one passed in, leaving the stored title unchanged.
     */
    public void share(String title, Activity activity) {
        application.trackEventSimple( categoryTracker.getLabel(), "share", title, activity );
    }


    /**
     * Returns this so the title can be set and an action sent in one chained expression.
     */
    public ItemActionAnalytics withTitle(String title) {
        setTitle( title );
        return this;
    }

    /**
     * These methods call getTitle on the given object, so a null argument throws
     * NullPointerException.
     */
    public ItemActionAnalytics withMagazine(MagazineInfo magazineInfo) {
        setTitle( magazineInfo.getTitle() );
        return this;
    }

    public ItemActionAnalytics withUserLibrary(UserLibraryInfo userLibraryInfo) {
        setTitle( userLibraryInfo.getTitle() );
        return this;
    }

    public ItemActionAnalytics withWidget(WidgetInfo widgetInfo) {
        setTitle( widgetInfo.getTitle() );
        return this;
    }


    /**
     * Inner, non-static class, so each holder belongs to one ItemActionAnalytics instance.
     */
    public class TitleHolder {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
