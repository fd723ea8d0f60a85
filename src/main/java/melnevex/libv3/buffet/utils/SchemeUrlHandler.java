/*
 * Turns a link string into app actions. The constructor parses it with Uri.parse, and route picks
 * a handler by scheme. For the "me" scheme it also picks by host, and each handler calls
 * ItemClickHandler callbacks. Handlers read the parsed path segments and also cut the raw uri
 * string with indexOf. http links open WebViewPageActivity. Any other scheme launches the package
 * named after "id=" if it is installed, and otherwise views the link. dispatch is a separate
 * public entry that splits query parameters for tracking events. The static s_kind and currentType
 * record the last routed kind and type across all instances.
 */
package melnevex.libv3.buffet.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import config.AppConfig;
import mb.ItemClickHandler;
import discover.LoginRequest;
import melnevex.lib.analytic.QueryParam;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.SchemeMagazineIssueInfoCore;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.libv3.buffet.activity.WebViewPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeUrlHandler {
    /**
     * Raw link text. Handlers take substrings of it rather than of the parsed Uri, so its exact
     * spelling matters.
     */
    private String uri;
    private ItemClickHandler navigator;
    private Context context;
    private ServiceObserveManager config;
    private static final String FRIEND_KIND = "f";
    private static final String LOGIN_KIND = "l";
    private static final String SIGN_IN_KIND = "sp";
    public static final String NEW_KIND = "new";
    private static final String INBOX_KIND = "inbox";
    private static final String NEWS_KIND = "news";
    private static final String PUBLISHER_QUERY = "?pub";
    private static final String CATEGORY_QUERY = "?cat";
    private static final String BOOK_KIND = "book";
    private static final String MAGAZINE_KIND = "mag";
    private static final String AUDIO_KIND = "audio";
    private static final String DISNEY_KIND = "disney";
    private static final String SKU_KIND = "sku";
    private static final String VIEW_KIND = "view";
    private static final String ADD_KIND = "add";
    private static final String PURCHASE_KIND = "purchase";
    private static final String EMAIL_KIND = "email";
    private static final String MAGAZINE_CODE_LABEL = "Magazine code";
    private static final String MAGAZINE_ISSUE_CODE_LABEL = "Magazine issue code";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Overwritten by each handler as soon as it runs, before any navigator check, and stays empty
     * until the first route.
     */
    public static String s_kind = "";
    /**
     * Holds a ContentType int value, set by handleContent, handleMagazineIssue and
     * handleTypedLink.
     */
    public static int currentType = 0;

    /**
     * Assigned in route only for the "me" scheme, and read by firstSegment.
     */
    private List<String> pathSegments;

    /**
     * firstSegment returns a segment only if it appears in this list, so a kind left out here can
     * never be matched by a handler.
     */
    private String[] knownSegments = {"t", "r", "s", "f", "l", "sp", INBOX_KIND,
            NEWS_KIND, NEW_KIND, PUBLISHER_QUERY, CATEGORY_QUERY, BOOK_KIND, MAGAZINE_KIND,
            AUDIO_KIND, DISNEY_KIND, SKU_KIND };
    /**
     * Filled by collectParams and cleared at the start of each dispatch. It is the same list
     * object each time it is passed to onTrackEvent.
     */
    private List<QueryParam> params = new ArrayList<>();

    private static final String REDIRECT_KIND = "r";
    private static final String SHARE_KIND = "s";

    private static final String HTTP_SCHEME = "http";

    public static final String MAGAZINE_HOST = "m";
    public static final String BOOK_HOST = "b";
    public static final String AUDIO_HOST = "au";
    public static final String MAGAZINE_ISSUE_HOST = "mi";
    private static final String MY_PACK_HOST = "mypack";
    public static final String BUY_PACK_HOST = "buypack";
    public static final String PROMOTION_HOST = "promotion";
    public static final String SHELF_HOST = "shelf";
    private static final String SHOP_HOST = "shop";
    private static final String EXPLORE_HOST = "explore";
    private static final String USER_HOST = "u";
    private static final String MESSAGE_HOST = "message";

    /**
     * Hosts with these codes go to handleTypedLink, and typeFromCode maps them to content types.
     */
    private static final String AUDIO_TYPE_CODE = "aa";
    private static final String BOOK_TYPE_CODE = "ab";
    private static final String MAGAZINE_TYPE_CODE = "am";
    private static final String DISNEY_TYPE_CODE = "ad";

    private static final String TAB_KIND = "t";

    /**
     * Routing runs inside the constructor, so navigator, context and uri are assigned before
     * routeFrom reads them.
     */
    public SchemeUrlHandler(ServiceObserveManager config, Context context, String uri, ItemClickHandler navigator) {
        this.config = config;
        this.context = context;
        this.navigator = navigator;
        this.uri = uri;
        routeFrom(uri);
    }

    // The value keeps the separator and ends at the first '&', if any.
    private QueryParam parsePair(String url, String separator) {
        QueryParam pair = new QueryParam();
        if(url == null || url.isEmpty()) return pair;

        int separatorPosition = url.indexOf(separator);
        // An '&' before the separator means the first parameter has no separator, so an empty pair
        // is returned rather than a key that spans two parameters.
        if(separatorPosition < 0 || (url.contains("&") && url.indexOf("&") < separatorPosition)) return pair;

        String key = url.substring(0, separatorPosition);
        pair.setKey(key);

        if(url.contains("&")) {
            int ampersandIndex = url.indexOf("&");
            String value = url.substring(separatorPosition, ampersandIndex);
            pair.setValue(value);
        }else {
            String value = url.substring(separatorPosition);
            pair.setValue(value);
        }

        return pair;
    }

    /**
     * Returns "" when there are no segments or the first one is not known, so callers can compare
     * with equals without a null check.
     */
    private String firstSegment() {
        if(pathSegments.size() > 0) {
            String first = pathSegments.get(0);
            for(String segment : knownSegments) {
                if(segment.equals(first)) return segment;
            }
        }
        return "";
    }

    /**
     * Defaults to MAGAZINE, so "am" and any unknown code both give MAGAZINE.
     */
    private ContentType typeFromCode(String code) {
        ContentType type = ContentType.MAGAZINE;
        if(code.equals(AUDIO_TYPE_CODE)) {
            type = ContentType.AUDIO;
        }else if(code.equals(BOOK_TYPE_CODE)) {
            type = ContentType.BOOK;
        }else if(code.equals(DISNEY_TYPE_CODE)) {
            type = ContentType.DISNEYBOOK;
        }


        return type;
    }

    /**
     * Returns null for an unknown kind, including the "" from firstSegment, and handleShop passes
     * that null on unchanged.
     */
    private ContentType typeFromKind(String kind) {
        ContentType type = null;
        if(kind.equals(AUDIO_KIND)) {
            type = ContentType.AUDIO;
        }else if(kind.equals(BOOK_KIND)) {
            type = ContentType.BOOK;
        }else if(kind.equals(DISNEY_KIND)) {
            type = ContentType.DISNEYBOOK;
        }else if(kind.equals(MAGAZINE_KIND)) {
            type = ContentType.MAGAZINE;
        }
        return type;
    }

    public void dispatch(String uri) {
        if(uri == null || uri.isEmpty()) return;
        params.clear();
        if(uri.contains("?")) {
            if(uri.contains("&")) {
                QueryParam pair = parseQuery(uri);
                collectParams(uri);
                if(navigator != null) navigator.onTrackEvent(uri, pair.getKey(), pair.getValue(), params);
            }else {
                QueryParam pair = parseQuery(uri);
                List<QueryParam> p = new ArrayList<>();
                if(navigator != null) navigator.onTrackEvent(uri, pair.getKey(), pair.getValue(), p);
            }

        }else {
            List<QueryParam> p = new ArrayList<>();
            if(navigator != null) navigator.onTrackEvent(uri, null, null, p);
        }
    }



    /**
     * Recurses once per '&'. Each call drops text up to and including the first '&' and parses the
     * next pair, so the parameter before the first '&' is not added here.
     */
    private void collectParams(String url) {
        String removeHead = url.substring(url.indexOf("&") + 1);

        QueryParam pair = parsePair(removeHead, "=");
        params.add(pair);

        if(removeHead.contains("&")) {
            collectParams(removeHead);
        }
    }

    /**
     * Takes everything after the first '?', so only the first parameter is parsed. Its value stops
     * at the first '&'.
     */
    private QueryParam parseQuery(String uri) {
        String query = uri.substring(uri.indexOf("?") + 1);
        return parsePair(query, "=");
    }


    /**
     * Returns true only if token.ob exists in the app files directory, parses as JSON and is
     * passed to UserSession2.loginUser. A JSON parse failure is printed and gives false.
     */
    private boolean restoreSessionFromFile() {
        File file = new File(context.getFilesDir(), "token.ob");
        if(file.exists()) {
            byte[] bytes = FileUtils2.readFileBytes(file);
            try {
                JSONObject jsonObject = new JSONObject(new String(bytes));
                UserSession ses = new UserSession(jsonObject);
                UserSession2.getInstance().loginUser(ses, ses.getToken(), true);

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns false when the package has no launcher intent. Otherwise it starts the app from the
     * given context.
     */
    public static boolean launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        } else {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
            return true;
        }
    }

    /**
     * A null link is dropped quietly. The "Invalid url" toast comes only from route, for a link
     * with no scheme.
     */
    private void routeFrom(String uri) {
        if(uri == null) return;
        Uri url = Uri.parse(uri);
        route(url);
    }

    /**
     * Only the audio, book, mag and disney segments pick a content type. Any other first segment
     * only sets s_kind.
     */
    private void handleExplore() {
        s_kind = EXPLORE_HOST;
        String first;
        if(navigator == null) return;
        first = firstSegment();
        if(first.equals(AUDIO_KIND)) {
            navigator.onContentSelected(ContentType.AUDIO);
        }else if(first.equals(BOOK_KIND)) {
            navigator.onContentSelected(ContentType.BOOK);
        }else if(first.equals(MAGAZINE_KIND)) {
            navigator.onContentSelected(ContentType.MAGAZINE);
        }else if(first.equals(DISNEY_KIND)) {
            navigator.onContentSelected(ContentType.DISNEYBOOK);
        }
    }

    private void handleBuyPack() {
        s_kind = BUY_PACK_HOST;

        String code = "";
        String promo = "";
        String sku;
        if(navigator == null) return;
        sku = firstSegment();
        if(!sku.isEmpty() && sku.equals(SKU_KIND)) {
            String newUri;
            int i = uri.indexOf(SKU_KIND + PATH_SEPARATOR) + SKU_KIND.length() + 1;
            newUri = uri.substring(i);
            int v = newUri.indexOf(PATH_SEPARATOR);
            if(v < 0) {
                code = newUri;
            }else {
                code = newUri.substring(0, v);
                promo = newUri.substring(v + 1);
            }
        }else {
            uri.contains(BUY_PACK_HOST + PATH_SEPARATOR + PROMOTION_HOST);
        }
        navigator.onSetPending(code, promo);
    }

    private void handleContent(int contentType) {
        String kind = "";
        currentType = contentType;
        int i;
        if(contentType == ContentType.BOOK.getIntValue()) {
            kind = BOOK_HOST;
        }else if(contentType == ContentType.AUDIO.getIntValue()) {
            kind = AUDIO_HOST;
        }else if(contentType == ContentType.DISNEYBOOK.getIntValue()) {
            kind = DISNEY_TYPE_CODE;
        }else {
            kind = MAGAZINE_HOST;
        }
        s_kind = kind;
        String newUri;
        i = uri.indexOf(kind + PATH_SEPARATOR) + kind.length() + 1;
        newUri = uri.substring(i);
        if(navigator != null) {
            navigator.onLoadMagazine(newUri, contentType);
            Logger.log("scheme", "schemeKindMagazine " + newUri);
        }

    }

    /**
     * The text after "mi/" is sent as an issue code. Both the cached and completed replies give
     * onFetchMagazine the magazine code, the issue code and the type, and an error shows a toast.
     * route always passes type 0.
     */
    private void handleMagazineIssue(int type) {
        currentType = type;
        s_kind = MAGAZINE_ISSUE_HOST;

        String newUri;
        int i;
        i = uri.indexOf(MAGAZINE_ISSUE_HOST + PATH_SEPARATOR) + MAGAZINE_ISSUE_HOST.length() + 1;
        newUri = uri.substring(i);
        ApiClient.Instance.getInstance().getCatalogService().getSchemeMagazineIssueInfo(newUri, new ApiCallback<SchemeMagazineIssueInfoCore>() {
            @Override
            public void onCachingBody(SchemeMagazineIssueInfoCore body) {
                navigator.onFetchMagazine(body.getData().getMagazineCode(), body.getData().getCode(), type);
            }

            @Override
            public void onComplete(SchemeMagazineIssueInfoCore data) {
                navigator.onFetchMagazine(data.getData().getMagazineCode(), data.getData().getCode(), type);
            }

            @Override
            public void onError(ApiError errorCore) {
                Toast.makeText(context, "Invalid url magazine issue code", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String message) {

            }


        });

    }

    /**
     * Chooses by the first path segment. The "f" and "s" segments leave s_kind as "u" and do
     * nothing else, and an unknown or missing segment does the same.
     */
    private void handleUser() {
        String first;
        s_kind = USER_HOST;
        first = firstSegment();
        if(!first.isEmpty()) {
            if(first.equals(LOGIN_KIND)) {
                s_kind = LOGIN_KIND;
                boolean stored = restoreSessionFromFile();
                if(!stored) {
                    if(navigator != null) navigator.onShowLogin(null);
                }
            }else if(first.equals(FRIEND_KIND)) {

            }else if(first.equals(REDIRECT_KIND)) {
                s_kind = REDIRECT_KIND;
                if(navigator != null) {
                    int i = uri.indexOf(PATH_SEPARATOR + first + PATH_SEPARATOR);
                    String newUri = uri.substring(i+3);
                    if(i == -1) navigator.onTitleChanged("");
                    else navigator.onTitleChanged(newUri);
                }
            }else if(first.equals(SHARE_KIND)) {

            }else if(first.equals(TAB_KIND)) {
                s_kind = TAB_KIND;
                if(navigator != null) navigator.onRefreshAll();
            }else if(first.equals(SIGN_IN_KIND)) {
                s_kind = SIGN_IN_KIND;
                if(navigator == null) return;
                int index = uri.indexOf(SIGN_IN_KIND + PATH_SEPARATOR) + SIGN_IN_KIND.length() + 1;
                // The local variable shadows the field so that the anonymous LoginRequest can
                // capture the trimmed value.
                String uri = this.uri.substring(index);
                boolean stored = restoreSessionFromFile();
                if(!stored) {
                    if(navigator != null) navigator.onShowLogin(new LoginRequest() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {
                            navigator.onRequireLogin(uri);
                        }

                        @Override
                        public void onComplete() {
                            navigator.onRequireLogin(uri);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    navigator.onRequireLogin(uri);
                }


            }
        }
    }

    private void handleShop() {
        s_kind = SHOP_HOST;
        String type;
        if(navigator == null) return;
        type = firstSegment();
        navigator.onContentTypeChanged(typeFromKind(type));
    }

    private void handleShelf() {
        s_kind = SHELF_HOST;
        if(navigator != null) {
            navigator.onShelfRequested();
        }
    }

    /**
     * Sends true only when the first segment is "inbox". Every other message link sends false.
     */
    private void handleMessage() {
        s_kind = MESSAGE_HOST;
        String first = firstSegment();
        if(!first.isEmpty()) {
            if(first.equals(INBOX_KIND)) {
                if(navigator != null) navigator.onAuthChanged(true);
                return;
            }
        }
        if(navigator != null) navigator.onAuthChanged(false);
    }

    private void handleMyPack() {
        s_kind = MY_PACK_HOST;
        if(navigator != null) navigator.onOpenAccount();
    }

    private void handleTypedLink(String kind, String uri) {
        s_kind = kind;
        if(navigator == null) return;
        if(uri.contains(CATEGORY_QUERY) || uri.contains(PUBLISHER_QUERY)) {
            navigator.onExplore(typeFromCode(kind), uri);
        }else {
            if(firstSegment().equals(NEW_KIND)) {
                navigator.onExplore(typeFromCode(kind), NEW_KIND);
            }else if(kind.equals(DISNEY_TYPE_CODE)) {
                handleContent(ContentType.DISNEYBOOK.getIntValue());
            }else {
                currentType = typeFromCode(kind).getIntValue();
                navigator.onLoadMagazine(uri.substring(uri.indexOf(kind + PATH_SEPARATOR) + kind.length() + 1), currentType);
            }
        }
    }

    /**
     * Falls back to the AppConfig context when none was given. A link with no scheme shows a toast
     * only if some context exists.
     */
    private void route(Uri uri) {
        if(context == null) {
            context = AppConfig.getInstance().getContext();
        }
        if(uri == null || uri.getScheme() == null) {
            if(context != null) Toast.makeText(context, "Invalid url", Toast.LENGTH_SHORT).show();
            return;
        }


        if(uri.getScheme().equals("me") ) {
            final String host = uri.getHost();
            // Segments must be stored before any handler runs, because firstSegment reads them. A
            // host not listed below is ignored.
            pathSegments = uri.getPathSegments();
            if(host.equals(MAGAZINE_HOST)) {
                handleContent(ContentType.MAGAZINE.getIntValue());
            }else if(host.equals(BOOK_HOST)) {
                handleContent(ContentType.BOOK.getIntValue());
            }else if(host.equals(AUDIO_HOST)) {
                handleContent(ContentType.AUDIO.getIntValue());
            }else if(host.equals(MAGAZINE_ISSUE_HOST)) {
                handleMagazineIssue(0);
            }else if(host.equals(MY_PACK_HOST)) {
                handleMyPack();
            }else if(host.equals(BUY_PACK_HOST)) {
                handleBuyPack();
            }else if(host.equals(SHELF_HOST)) {
                handleShelf();
            }else if(host.equals(USER_HOST)) {
                handleUser();
            }else if(host.equals(SHOP_HOST)) {
                handleShop();
            }else if(host.equals(MESSAGE_HOST)) {
                handleMessage();
            }else if(host.equals(MAGAZINE_TYPE_CODE) || host.equals(BOOK_TYPE_CODE) || host.equals(AUDIO_TYPE_CODE) || host.equals(DISNEY_TYPE_CODE)) {
                handleTypedLink(host, uri.toString());
            }else if(host.equals(EXPLORE_HOST)) {
                handleExplore();
            }
        }else if(uri.getScheme().equals(HTTP_SCHEME)) {
            if(context == null) return;
            try {
                Intent web = new Intent(context, WebViewPageActivity.class);
                web.putExtra("url", this.uri);
                context.startActivity(web);
            }catch (ActivityNotFoundException e) {

            }
        }else {
            if(context == null) return;
            // Other schemes: launch the app named after "id=" if installed, otherwise open the link.
            if(!this.uri.isEmpty()) {
                String link = uri.toString();
                int i = link.indexOf("id=") + 3;
                String substring = link.substring(i);
                if(isAppInstalled(context, substring)) {
                    launchApp(context, substring);
                }else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(this.uri));
                        context.startActivity(intent);
                    }catch (ActivityNotFoundException e) {

                    }
                }
            }
        }

    }

    /**
     * Uses the same launcher-intent test as launchApp, so true here means launchApp will start the
     * app.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return (i != null);
    }
}
