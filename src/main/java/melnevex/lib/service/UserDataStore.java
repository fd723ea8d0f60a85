/*
 * Holds per-user state: loader objects reused by key, a set of status flags, a subscription list,
 * and five saved-list caches chosen by book type. Most public methods build an AsyncRequest from
 * ApiManager.getInstance().getApi() and pass it to runRequest or runListRequest. Those attach a
 * listener that forwards the result to the caller's callback, then start the request with the
 * given context. The get-or-create lookups scan their list and add a new loader on a miss, so each
 * key keeps one shared loader for the life of the store, since nothing removes entries.
 */
package melnevex.lib.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.magazine2.IssueInfo;
import melnevex.lib.data.AccountInfo;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.UserSubscriptionInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo;
import melnevex.lib.service.domain.SavedListCache;

public class UserDataStore {

    /**
     * All flags start false. The mark methods only ever set them to true, and setHidden is the
     * only setter that can clear one.
     */
    private class UserFlags {
        boolean enabled = false;
        boolean loaded = false;
        boolean synced = false;
        boolean pending = false;
        boolean allowed = false;
        boolean flushed = false;
        @SuppressWarnings("unused")
        boolean reserved = false;
        @SuppressWarnings("unused")
        boolean locked = false;
        boolean hidden = false;
    }

    private List<PageListLoader> issueInfos = new ArrayList<PageListLoader>();
    private List<EpubInfoLoader> contentInfos = new ArrayList<EpubInfoLoader>();
    private List<SubscriptionLoader> subscriptionLoaders = new ArrayList<SubscriptionLoader>();
    private List<PagePreviewLoader> bookInfos = new ArrayList<PagePreviewLoader>();
    private List<CategoryLoader> pageInfos = new ArrayList<CategoryLoader>();
    /**
     * Indices 0 and 1 serve getRemoveStatus, and indices 2 to 4 serve getCompleteStatus.
     */
    private SavedListCache[] statusTypes =
        new SavedListCache[] {
        new SavedListCache(0, "remove"),
        new SavedListCache(1, "remove"),
        new SavedListCache(0, "complete"),
        new SavedListCache(1, "complete"),
        new SavedListCache(3, "complete"),
    };
    private MagazineIssueCache settings;
    private String userCode;
    private PaysbuyApiClient accountStoreUnused;
    /**
     * getSubscriptions returns this same list object, so callers share it with findSubscription
     * and clearSubscriptions.
     */
    private List<UserSubscriptionInfo> subscriptions = new ArrayList<UserSubscriptionInfo>();
    private AccountLoader accountStore = new AccountLoader();
    private UserFlags flags = new UserFlags();
    private int userId;
    private boolean guestMode;
    /**
     * Kept outside flags; markDirty sets it and nothing here clears it.
     */
    private boolean dirty;
    private ApiManager session;

    public UserDataStore( ApiManager session,
                          String userCode,
                          int userId,
                          boolean guestMode) {
        this.session = session;
        this.userCode = userCode;
        this.userId = userId;
        this.guestMode = guestMode;
        this.flags = new UserFlags();
    }

    @Deprecated
    public void loadAccount(Context context, final ResultCallback<AccountInfo> callback) {
        // Uses the account store of the current request held by the ApiManager singleton, not this
        // instance's accountStore field.
        AccountLoader item = ApiManager.getInstance().getCurrentRequest().getAccountStore();
        AsyncRequest<AccountInfo> request = item.convert( item.getLoader( ) );
        runRequest(context, callback, "", request);
    }

    public <E> void runRequest( Context context,
                                final ResultCallback<E> callback,
                                String code0,
                                AsyncRequest<E> request) {
        // A null callback drops the result. A cancelled request reaches no callback at all.
        request.setListener( new ResultListener<E>() {
            public void onResult(ServiceResult<E> result) {
                if ( callback != null ) {
                    callback.onResult( result );
                }
            }
            public void onCancelled() {

            }
        } );
        request.start( context );
    }

    public <E> void runListRequest( Context context,
                                    final ListCallback<E> callback,
                                    String code0,
                                    AsyncRequest<List<E>> request ) {
        request.setListener( new ResultListener<List<E>>() {
            public void onResult(ServiceResult<List<E>> result) {
                if ( callback != null ) {
                    callback.onListResult( result );
                }
            }
            public void onCancelled() {

            }
        });
        request.start( context );
    }

    /**
     * Goes through runListRequest, so the callback receives the result as a list through
     * onListResult.
     */
    public void loadBookMarks( Context context, final ListCallback<UserSyncBookMarkInfo> callback, String codeUser) {
        AsyncRequest<List<UserSyncBookMarkInfo>> request = ApiManager.getInstance().getApi().getSyncBookMarkInfo(codeUser);
        runListRequest(context, callback, codeUser, request);
    }

    public void loadLastPages( Context context, final ResultCallback<UserSyncLastPageInfo> callback, String code0) {
        AsyncRequest<UserSyncLastPageInfo> request = ApiManager.getInstance().getApi().getSyncLastPageInfo(code0);
        runRequest(context, callback, code0, request);
    }

    public void loadWishList( Context context,
                              final ResultCallback<UserWishListInfo> callback,
                              String userCode,
                              int bookId) {
        // Builds its request from removeUserSyncBookMark(bookId), and the result reaches the
        // callback as UserWishListInfo.
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().removeUserSyncBookMark(bookId);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadWishListItems( Context context,
                                   final ResultCallback<UserWishListInfo> callback,
                                   String userCode) {
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().removeUserWishBook(userCode);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadWishListCodes( Context context,
                                   final ResultCallback<UserWishListInfo> callback,
                                   String userCode) {
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().removeUserWishMagazine(userCode);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadFollowers( Context context,
                                final ResultCallback<UserFollowInfo> callback,
                                String userCode,
                                int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().submitUserFollowAuthor(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadFollowings(Context context,
                               final ResultCallback<UserFollowInfo> callback,
                               String userCode,
                               int endReached) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().submitUserFollowMagazineCategory(userCode, endReached);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadFollowRecords(Context context,
                                  final ResultCallback<UserFollowInfo> callback,
                                  String userCode,
                                  int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().submitUserFollowBookCategory(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadFollowCounts( Context context,
                                  final ResultCallback<UserFollowInfo> callback,
                                  String userCode,
                                  int endReached) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().submitUserFollowPublisher(userCode, endReached);
        runRequest(context, callback, userCode, request);
    }

    public void addWishList( Context context, final ResultCallback<UserWishListInfo> callback, String code, int pageIndex, int pageSize, int position, String deviceType) {
        // Arguments go to submitSyncBookMark in the order code, page index, page size, position,
        // device type.
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().submitSyncBookMark(code, pageIndex, pageSize, position, deviceType);
        runRequest(context, callback, code, request);
    }

    public void loadWishListEntries( Context context,
                                     final ResultCallback<UserWishListInfo> callback,
                                     String userCode,
                                     int offset) {
        // Builds its request from submitSyncLastPage(userCode, offset).
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().submitSyncLastPage(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    public void unfollowAuthor( Context context,
                            final ResultCallback<UserFollowInfo> callback,
                            String userCode,
                            int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().unfollowAuthor(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    public void loadSubscriptions(Context context,
                                   final ResultCallback<UserFollowInfo> callback,
                                   String userCode,
                                   int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().unfollowMagazineCategory(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    public void loadSubscriptionPage(Context context,
                                     final ResultCallback<UserFollowInfo> callback,
                                     String userCode,
                                     int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().unfollowBookCategory(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    public void loadFollowSummary(Context context,
                                   final ResultCallback<UserFollowInfo> callback,
                                   String userCode,
                                   int offset) {
        AsyncRequest<UserFollowInfo> request = ApiManager.getInstance().getApi().unfollowPublisher(userCode, offset);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadWishListSummary( Context context,
                              final ResultCallback<UserWishListInfo> callback,
                              String userCode) {
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().submitUserWishBook(userCode);
        runRequest(context, callback, userCode, request);
    }

    @Deprecated
    public void loadWishListStatus( Context context,
                                    final ResultCallback<UserWishListInfo> callback,
                                    String userCode) {
        AsyncRequest<UserWishListInfo> request = ApiManager.getInstance().getApi().submitUserWishMagazine(userCode);
        runRequest(context, callback, userCode, request);
    }

    public PageListLoader getIssueInfo( PListStore store ) {
        int i, cnt = issueInfos.size();
        for ( i = 0; i < cnt; i++ ) {
            PageListLoader item = issueInfos.get( i );
            // Matches on the store's issue code; a null issue code throws NullPointerException
            // here.
            if ( store.getIssue().getIssueCode().equals(item.getIssueCode()) ) {
                return item;
            }
        }
        // On a miss the new loader is kept, so later calls with the same issue code return it.
        PageListLoader item = new PageListLoader( store );
        issueInfos.add( item );
        return item;
    }

    public EpubInfoLoader getContentInfo( IssueInfo info ) {
        for ( EpubInfoLoader item : contentInfos ) {
            if ( item.isSameIssue(info) ) {
                return item;
            }
        }
        EpubInfoLoader item = new EpubInfoLoader( info );
        contentInfos.add(item);
        return item;
    }

    /**
     * Created on first use and then reused for every later call.
     */
    public MagazineIssueCache getSettings() {
        if ( settings == null ) {
            settings = new MagazineIssueCache();
        }
        return settings;
    }

    // types 0 and 2 share one list, type 3 has its own, all others share the last one
    public SavedListCache getCompleteStatus( int bookType ) {
        switch ( bookType ) {
            case 0:
            case 2:
                return statusTypes[2];
            case 3:
                return statusTypes[4];
            // Every type other than 0, 2 and 3 lands here; for example, bookType 1 or 5 both get
            // the cache built with (1, "complete").
            default:
                return statusTypes[3];
        }
    }

    public SavedListCache getRemoveStatus( int bookType ) {
        // Type 0 gets its own cache at index 0; every other type shares index 1.
        switch ( bookType ) {
            case 0:
                return statusTypes[0];
            default:
                return statusTypes[1];
        }
    }

    public PagePreviewLoader getBookInfo( String bookCode, String deviceType, int bookType ) {
        int i, cnt = bookInfos.size();
        for ( i = 0; i < cnt; i++ ) {
            PagePreviewLoader item = bookInfos.get( i );
            // Matches on bookCode alone. A later call with the same code but another deviceType or
            // bookType gets the first loader, built with the first call's values.
            if ( bookCode.equals(item.getBookCode()) ) {
                return item;
            }
        }
        PagePreviewLoader item = new PagePreviewLoader( bookCode, deviceType, bookType );
        bookInfos.add( item );
        return item;
    }

    public CategoryLoader getPageInfo(String filter,
                                      String code,
                                      int flags,
                                      int parentId) {
        // A candidate is built first so isSameKey can compare it; on a match the candidate is
        // dropped and the stored loader is returned.
        CategoryLoader item =
            new CategoryLoader(
                filter,
                code,
                flags,
                parentId);
        for ( CategoryLoader info : pageInfos ) {
            if ( info.isSameKey( item ) ) {
                return info;
            }
        }
        pageInfos.add( item );
        return item;
    }

    public SubscriptionLoader getSubscriptionLoader( String subscriptionCode ) {
        int i, cnt = subscriptionLoaders.size();
        for ( i = 0; i < cnt; i++ ) {
            SubscriptionLoader item = subscriptionLoaders.get(i);
            // equals is called on the argument, so a null subscriptionCode throws
            // NullPointerException.
            if ( subscriptionCode.equals( item.getSubscriptionCode() ) ) {
                return item;
            }
        }
        SubscriptionLoader item = new SubscriptionLoader(subscriptionCode);
        subscriptionLoaders.add( item );
        return item;
    }

    @Deprecated
    public UserSubscriptionInfo findSubscription( String magazineCode ) {
        int i, cnt = subscriptions.size();
        for ( i = 0; i < cnt; i++ ) {
            UserSubscriptionInfo item = subscriptions.get(i);
            if ( magazineCode.equals(item.getMagazineCode()) ) {
                return item;
            }
        }
        // Null when no held subscription has this magazine code.
        return null;
    }

    public boolean isLoggedIn() {
        boolean result = false;

        try {
            // False for "d", for "guest" in any letter case, and for a null userCode, whose
            // NullPointerException is caught. For example, "Guest" gives false and "u1" gives
            // true.
            if ( !userCode.equals( "d" ) && !userCode.toLowerCase().equals("guest") ) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }


    /* MARK: setters */
    public void markReady() {
        // Sets synced, which isReady reads.
        flags.synced = true;
    }

    public void markDone() {
        // Sets pending, which isDone reads.
        flags.pending = true;
    }

    public void markLoaded() {
        flags.loaded = true;
    }

    public void markDirty() {
        dirty = true;
    }

    public void setHidden(boolean val) {
        // Writes flags.enabled, which isHidden reads. It is separate from markHidden, which sets
        // flags.hidden for isMarkedHidden.
        flags.enabled = val;
    }

    public void markHidden() {
        flags.hidden = true;
    }

    public void markEnabled() {
        // Sets allowed, which isEnabled reads.
        flags.allowed = true;
    }

    public void markFlushed() {
        flags.flushed = true;
    }

    public void clearSubscriptions() {
        subscriptions.clear();
    }


    /* MARK: getters */
    public AccountLoader getAccountStore() {
        return accountStore;
    }

    public List<UserSubscriptionInfo> getSubscriptions() {
        return subscriptions;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public boolean isEnabled() {
        return flags.allowed;
    }

    public boolean isFlushed() {
        return flags.flushed;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isReady() {
        return flags.synced;
    }

    public boolean isDone() {
        return flags.pending;
    }

    public boolean isLoaded() {
        return flags.loaded;
    }

    public boolean isHidden() {
        return flags.enabled;
    }

    public boolean isMarkedHidden() {
        return flags.hidden;
    }

    public boolean isGuest() {
        return guestMode;
    }

    /**
     * Receives single results from runRequest.
     */
    public interface ResultCallback<T> {
        void onResult( ServiceResult<T> result );
    }

    /**
     * Receives list results from runListRequest.
     */
    public interface ListCallback<T> {
        void onListResult( ServiceResult<List<T>> result );
    }
}
