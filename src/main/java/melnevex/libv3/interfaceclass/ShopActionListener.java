/*
 * Navigation callbacks for the shop. Most take a URL or id naming a target such as a product,
 * author, category, review or order. Cart and settings take no arguments. Link and collection add
 * a title, and the toggle passes a boolean isToggled and a tag string.
 */
package melnevex.libv3.interfaceclass;

public interface ShopActionListener {
    void onOpenProduct(String id);
    void onOpenCollection(String url, String title);
    void onOpenBanner(String url);
    void onOpenAuthor(String url);
    void onOpenPublisher(String url);
    void onOpenSearch(String url);
    void onOpenCategory(String url);
    void onOpenTag(String url);
    void onOpenRating(String url);
    void onOpenShare(String url);
    void onOpenReview(String url);
    void onOpenCart();
    void onOpenWishlist(String url);
    void onOpenOrder(String url);
    void onOpenProfile(String url);
    void onOpenHelp(String url);
    void onOpenSettings();
    void onOpenLink(String title, String url);
    void onOpenToggle(boolean isToggled, String flurryTag);
    void onOpenAllFeature(String title, int tabId);
    void onOpenLibraryReading(String id);
}
