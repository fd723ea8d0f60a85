package mb;

import java.util.List;

import discover.LoginRequest;
import melnevex.lib.analytic.QueryParam;
import melnevex.lib.data.type.ContentType;

/**
 * What the buffet's links and tabs ask their host to do: navigate to a pending target, show the
 * account or sign-in, open the shelf, explore or load content, keep a pending buy-pack filter,
 * track an event, refresh everything.
 */
public interface ItemClickHandler {

    /** A link's kind (e.g. "m", "b", "au", "mi", "shelf", "buypack") with its content type. */
    void onNavigate(String target, int targetType);

    void onOpenAccount();

    void onAuthChanged(boolean requireLogin);

    void onTitleChanged(String title);

    void onShowLogin(LoginRequest loginRequest);

    void onShelfRequested();

    void onContentTypeChanged(ContentType contentType);

    void onRequireLogin(String source);

    void onTrackEvent(String category, String action, String label, List<QueryParam> params);

    void onFetchMagazine(String issueCode, String superTag, int contentType);

    void onContentSelected(ContentType contentType);

    void onExplore(ContentType contentType, String superTag);

    void onSetPending(String category, String publisher);

    void onRefreshAll();

    void onLoadMagazine(String issueCode, int type);
}
