/*
 * Sends shop detail page category and publisher data as analytics events, filtering out empty and
 * placeholder values first. Each track method checks its value with isValidId or isValidName.
 * sendEvent then checks that category, action and label are non-empty before passing them to the
 * AnalyticsApplication taken from AppConfig. Values that fail either check are dropped without
 * notice.
 */
package melnevex.libv3.analytics;

import android.app.Activity;
import android.text.TextUtils;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;

public class ShopDetailTracker {

    /**
     * The application is looked up on every call rather than cached, and the cast requires the
     * AppConfig context to be an AnalyticsApplication.
     */
    private void sendEvent(String category, String event, String label, Activity activity) {
        if( !TextUtils.isEmpty(label) && !TextUtils.isEmpty(event) && !TextUtils.isEmpty(category) ) {
            ( (AnalyticsApplication) AppConfig.getInstance().getContext() ).trackEventSimple( category, event, label, activity );
        }
    }

    /**
     * Primary and secondary ids share the "shop-detail-category" category and differ only in the
     * action string.
     */
    public void trackCategoryId(String categoryId, Activity activity) {
        if( isValidId( categoryId ) ) {
            sendEvent( "shop-detail-category", "primary-category-id", categoryId, activity );
        }
    }

    public void trackCategoryName(String categoryName, Activity activity) {
        if( isValidName( categoryName ) ) {
            sendEvent( "shop-detail-category", "primary-category-name", categoryName, activity );
        }
    }

    public void trackPublisherId(String publisherId, Activity activity) {

        if( isValidId( publisherId ) ) {
            sendEvent( "shop-detail-publisher", "publisher-id", publisherId, activity );
        }
    }

    public void trackPublisherName(String publisherName, Activity activity) {

        if( isValidName( publisherName ) ) {
            sendEvent( "shop-detail-publisher", "publisher-name", publisherName, activity );
        }
    }

    public void trackSecondaryCategoryId(String categoryId, Activity activity) {
        if( isValidId( categoryId ) ) {
            sendEvent( "shop-detail-category", "secondary-category-id", categoryId, activity );
        }
    }

    public void trackSecondaryCategoryName(String categoryName, Activity activity) {
        if( isValidName( categoryName ) ) {
            sendEvent( "shop-detail-category", "secondary-category-name", categoryName, activity );
        }
    }

    // "0" stands for a missing id
    public boolean isValidId(String id) {
        // The comparison ignores case, so "0" is rejected and "12" accepted, while "00" passes as
        // a valid id.
        return !TextUtils.isEmpty( id ) && !id.equalsIgnoreCase( "0" );
    }

    // "n/a" and "root" are placeholder names that are not tracked
    public boolean isValidName(String name) {
        // Comparisons ignore case, so "N/A" and "Root" are rejected as well as "n/a" and "root".
        return !TextUtils.isEmpty( name ) && !name.equalsIgnoreCase( "n/a" ) && !name.equalsIgnoreCase( "root" );
    }
}
