/*
 * Holds catalog selection and browsing state in static fields behind one eagerly created instance,
 * so every reader sees the same values whether it goes through getInstance or a static accessor.
 * CatalogManager fills the catalog list and the selected catalog. Code that needs a selection can
 * register a pending callback, which runs when the next non-null selection is set.
 */
package melnevex.libv3.buffet.datacontainer;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListBanner;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.CatalogList;

import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatus;

public class CatalogStore {
    private static CatalogStore instance = new CatalogStore();
    private static ListBanner listBanner;

    public enum CatalogType {BOOKS, MAGAZINES, AUDIO_BOOKS, DISNEY_BOOKS, ONLINE_COURSE}

    private static CatalogInfo selectedCatalog;
    private static MagazineInfo magazineInfo;
    /**
     * Starts as the personal account type until setAccountType changes it.
     */
    private static int accountType = SubscriptionStatus.AccountType.PERSONAL.getValue();
    private static String catalogCode;
    private static String catalogTitle;
    private static List<CatalogInfo> catalogList = new ArrayList<>();
    /**
     * Unlike the other state, this field is per instance. It holds at most one callback, and a
     * later set replaces an earlier one that has not run yet.
     */
    private Runnable pendingCallback;
    private static CatalogInfo catalog;
    private static ExploreItems primaryExploreItems;
    private static List<ExploreItems> exploreItemsList = new ArrayList<>();
    private static ExploreItems secondaryExploreItems;
    private static CatalogInfo previousCatalog;

    /**
     * A non-null selection runs the pending callback and drops it, so it fires once. A null
     * selection leaves it waiting. A callback registered after a selection already exists waits
     * for the next set.
     */
    public void setSelectedCatalog(CatalogInfo selectedCatalog) {
        this.selectedCatalog = selectedCatalog;
        if (pendingCallback != null && selectedCatalog != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    public static CatalogInfo getPreviousCatalog() {
        return previousCatalog;
    }

    public static CatalogStore getInstance() {
        return instance;
    }

    public static void setPreviousCatalog(CatalogInfo previousCatalog) {
        CatalogStore.previousCatalog = previousCatalog;
    }

    public void reset() {

    }

    public CatalogInfo getSelectedCatalog() {
        return selectedCatalog;
    }

    public MagazineInfo getMagazineInfo() {
        return magazineInfo;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getCatalogCode() {
        return catalogCode;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every reader.
     */
    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    public CatalogInfo getCatalog() {
        return catalog;
    }

    public ExploreItems getPrimaryExploreItems() {
        return primaryExploreItems;
    }

    public List<ExploreItems> getExploreItemsList() {
        return exploreItemsList;
    }

    public ExploreItems getSecondaryExploreItems() {
        return secondaryExploreItems;
    }

    public void setListBanner(ListBanner listBanner) {
        CatalogStore.listBanner = listBanner;
    }

    public void setMagazineInfo(MagazineInfo magazineInfo) {
        CatalogStore.magazineInfo = magazineInfo;
    }

    public void setAccountType(int accountType) {
        CatalogStore.accountType = accountType;
    }

    public void setCatalogCode(String catalogCode) {
        CatalogStore.catalogCode = catalogCode;
    }

    public void setCatalogTitle(String catalogTitle) {
        CatalogStore.catalogTitle = catalogTitle;
    }

    public void setPendingCallback(Runnable pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    /**
     * Keeps the CatalogList's own list object instead of copying its entries.
     */
    public void setCatalogListFrom(CatalogList catalogList) {
        CatalogStore.catalogList = catalogList.getList();
    }

    /**
     * Written through this, but the field is static and shared. CatalogManager reads it to
     * override the saved country code.
     */
    public void setCatalog(CatalogInfo catalog) {
        this.catalog = catalog;
    }

    public void setPrimaryExploreItems(ExploreItems primaryExploreItems) {
        this.primaryExploreItems = primaryExploreItems;
    }

    public void setExploreItemsList(List<ExploreItems> exploreItemsList) {
        this.exploreItemsList = exploreItemsList;
    }

    public void setSecondaryExploreItems(ExploreItems secondaryExploreItems) {
        this.secondaryExploreItems = secondaryExploreItems;
    }
}
