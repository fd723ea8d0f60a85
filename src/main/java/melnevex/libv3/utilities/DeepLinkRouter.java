package melnevex.libv3.utilities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.utils.UrlHelper;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;
import melnevex.libv3.ui.v4.sortpage.ArticleListFragment;
import melnevex.libv3.ui.v4.sortpage.ContentTypeListFragment;
import melnevex.libv3.ui.v4.sortpage.SkillLaneListFragment;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;

/**
 * DeepLinkRouter — stateless utility for routing user-facing deep links.
 *
 * Usage:
 *   DeepLinkRouter.route(deepLinkUrl, activity);
 *   DeepLinkRouter.routeWithOptionalLogin(activity, type, url, title, contentTypeInt, showDialog);
 *   Uri melnevexUri = DeepLinkRouter.buildShopUri(intent);
 */
public final class DeepLinkRouter {

    /**
     * Used by showFragment when it logs that no fragment was shown.
     */
    public static final String TAG = Logger.tag(DeepLinkRouter.class);

    // ── Route type constants ─────────────────────────────────────────────────
    public static final int NO_TYPE        = -404;
    /**
     * route picks these from the hint: "skilllane" gives 801 and "widget.skilllane" gives 802. Any
     * other hint gives NO_TYPE, and the link is then dropped.
     */
    public static final int TYPE_SKILL_LANE           = 801;
    public static final int TYPE_WIDGET_SKILL_LANE    = 802;

    /** Route types accepted by {@link #routeWithOptionalLogin}. */
    @IntDef({NO_TYPE, TYPE_SKILL_LANE, TYPE_WIDGET_SKILL_LANE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RouteTypeDef {}

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Routes a full deep-link URL.
     * Migration links open the migration screen when a session token exists;
     * links carrying "url" and "hint" query parameters are routed by their hint.
     */
    public static void route(@NonNull final String url, @NonNull final FragmentActivity activity) {
        // Parsed once for the query parameters; the migration check works on the raw string
        // instead.
        Uri uri = Uri.parse(url);

        if (UrlHelper.INSTANCE.isMigrationUrl(url)) {
            // Only the token itself is checked for null; the session objects leading to it are
            // used directly.
            final UserSession sessionCache = UserSession2.getInstance().getSession().getSession();
            String token = sessionCache.getToken().getAccessToken();
            if (token == null || token.isEmpty()) {
                // With no token, nothing is opened. If the activity is a FragmentTabs, its
                // subscribe flag is cleared; for any other activity the link is ignored.
                if (activity instanceof FragmentTabs) {
                    ((FragmentTabs) activity).setSubscribeFlag(false);
                }
            } else {
                Intent intent = UrlHelper.INSTANCE.buildMigrationIntent(url, sessionCache);
                activity.startActivity(intent);
            }
        } else if (uri.getQueryParameter("url") != null && uri.getQueryParameter("hint") != null) {
            final String hint = uri.getQueryParameter("hint");
            final int routeType;
            final String title;
            // Both parameters are present, but "hint=" yields an empty value, and that case routes
            // nothing.
            if (TextUtils.isEmpty(hint)) {
                return;
            }
            // Substring match, so "widget.skilllane" also maps to SKILLLANE. Its int value is what
            // showFragment later compares.
            final ContentType contentType = parseContentType(hint);
            final String linkUrl = uri.getQueryParameter("url");
            // Exact matches, so "widget.skilllane" does not fall into the "skilllane" branch. A
            // hint such as "book" gets the BOOK content type but NO_TYPE here, so
            // routeWithOptionalLogin opens nothing.
            if (TextUtils.equals(hint, "widget.skilllane")) {
                routeType = TYPE_WIDGET_SKILL_LANE;
                // Links routed through here always carry an empty title.
                title = "";
            } else if (TextUtils.equals(hint, "skilllane")) {
                routeType = TYPE_SKILL_LANE;
                title = "";
            } else {
                routeType = NO_TYPE;
                title = "";
            }
            // Passes false, so deep links navigate without the confirmation dialog.
            routeWithOptionalLogin(activity, routeType, linkUrl, title, contentType.getIntValue(), false);
        }
    }

    /**
     * Routes based on an explicit type constant.
     * Handles routes 801 (skilllane) and 802 (widget.skilllane).
     *
     * @param showGuestAlert When {@code true} and the content warning setting is on,
     *                       asks for confirmation before navigating.
     *                       Pass {@code false} to navigate directly.
     */
    public static void routeWithOptionalLogin(@NonNull final FragmentActivity activity,
                                              @RouteTypeDef int routeType,
                                              final String linkUrl,
                                              @Nullable String title,
                                              int contentType,
                                              final boolean showGuestAlert) {
        // NO_TYPE is rejected here, before any dialog or dispatch.
        if (routeType == NO_TYPE) return;
        if (!showGuestAlert) {
            dispatch(activity, routeType, linkUrl, title, contentType);
        } else {
            // When the warning setting is off, the flow navigates at once, just as with
            // showGuestAlert false.
            if (ApplicationSettings.isShowContentWarning(activity)) {
                DialogHelper.getInstance().confirmMobileData(activity, new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // Only a true result navigates; a false result leaves the user where they
                        // are.
                        if (result) dispatchNow(activity, routeType, linkUrl, title, contentType);
                    }
                });
            } else {
                dispatch(activity, routeType, linkUrl, title, contentType);
            }
        }
    }

    // ── Private dispatch ──────────────────────────────────────────────────────

    private static void dispatch(FragmentActivity activity, int routeType,
                                  String linkUrl, String title, int contentType) {
        // Any other route type matches no case, and nothing opens.
        switch (routeType) {
            case TYPE_SKILL_LANE:
                openSkillLane(activity, linkUrl, title, contentType);
                break;
            case TYPE_WIDGET_SKILL_LANE:
                showFragment(activity, linkUrl, title, contentType);
                break;
        }
    }

    /**
     * From route, type 801 only comes with the "skilllane" hint, which maps to SKILLLANE, so the
     * activity branch is taken. The presenter branch is reached only by direct
     * routeWithOptionalLogin calls that pass another content type.
     */
    private static void openSkillLane(FragmentActivity activity, String linkUrl,
                                       String title, int contentType) {
        if (ContentType.parseType(contentType) == ContentType.SKILLLANE) {
            Intent intent = new Intent(activity, SkillLaneDetailActivity.class);
            intent.putExtra("LINK_URL_KEY", linkUrl);
            intent.putExtra("DETAIL_TITLE_KEY", title);
            activity.startActivity(intent);
        } else {
            ContentDetailPresenter
                .create(ContentType.parseType(contentType), activity)
                .linkUrlLoader(linkUrl, ContentType.parseType(contentType))
                .load(title);
        }
    }

    /**
     * From route, the "widget.skilllane" hint gives SKILLLANE and so a SkillLaneListFragment.
     * ARTICLE gets its own list, and every other type gets the generic list.
     */
    private static void showFragment(FragmentActivity activity, String linkUrl,
                                      String title, int contentType) {
        DialogFragment dialogFragment = null;
        if (contentType == ContentType.SKILLLANE.getIntValue()) {
            dialogFragment = SkillLaneListFragment.newInstance(linkUrl, title);
        } else if (contentType == ContentType.ARTICLE.getIntValue()) {
            dialogFragment = ArticleListFragment.newInstance(linkUrl, title);
        } else {
            dialogFragment = ContentTypeListFragment.newInstance(linkUrl, title,
                    ContentType.parseType(contentType));
        }
        if (dialogFragment != null) {
            // The title doubles as the fragment tag, and it is empty for links coming from route.
            dialogFragment.show(activity.getSupportFragmentManager(), title);
        } else {
            Logger.debug(TAG, "DialogFragment is null maybe type not matched");
        }
    }

    /**
     * The first match wins in the listed order. For example, "audiobook" contains "book" and
     * returns BOOK before "audio" is checked. A hint matching none of the words returns NONE.
     */
    private static ContentType parseContentType(String hint) {
        if (hint.contains("skilllane"))   return ContentType.SKILLLANE;
        if (hint.contains("book"))        return ContentType.BOOK;
        if (hint.contains("magazine"))    return ContentType.MAGAZINE;
        if (hint.contains("newspaper"))   return ContentType.NEWSPAPER;
        if (hint.contains("audio"))       return ContentType.AUDIO;
        if (hint.contains("novel"))       return ContentType.NOVEL;
        if (hint.contains("disney"))      return ContentType.DISNEYBOOK;
        return ContentType.NONE;
    }

    /**
     * Builds an {@code melnevex://shop/…} deep-link {@link Uri} from the current intent.
     *
     * @param intent the incoming intent carrying the shop URI as its data
     * @return an {@code melnevex://shop/…} URI, or {@code melnevex://} if parsing fails;
     *         never {@code null}
     */
    @NonNull
    public static Uri buildShopUri(@NonNull Intent intent) {
        try {
            Uri uri = intent.getData();
            List<String> params = uri.getPathSegments();
            // Lowercased only for keyword matching; the id comes from the original segments, so
            // its case is kept.
            String deepLink = uri.toString().toLowerCase();
            StringBuilder sb = new StringBuilder("");
            if (deepLink.contains("book")) {
                sb.append("/book").append("/issue").append("?id=").append(params.get(2));
            } else if (deepLink.contains("magazine")) {
                sb.append("/magazine").append("?id=").append(params.get(2));
            } else if (deepLink.contains("audio")) {
                sb.append("/audio").append("?id=").append(params.get(2));
            } else if (deepLink.contains("course")) {
                sb.append("/course").append("?id=").append(params.get(2));
            }
            return Uri.parse("melnevex://shop" + sb.toString()).buildUpon().build();
        } catch (Exception e) {
            return Uri.parse("melnevex://").buildUpon().build();
        }
    }

    /**
     * Has the same effect as dispatch; the confirmation callback in routeWithOptionalLogin calls
     * it.
     */
    static void dispatchNow(FragmentActivity activity, int routeType,
                             String linkUrl, String title, int contentType) {
        dispatch(activity, routeType, linkUrl, title, contentType);
    }
}
