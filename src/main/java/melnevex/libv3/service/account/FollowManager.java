/*
 * Keeps an app-wide record of what the user follows (book and magazine categories, publishers,
 * authors) and mirrors changes onto a widget tree held in rootWidget. Follow entries built from
 * widgets or codes pass through setFollow, which edits followList and then marks the matching
 * widget in the tree. fetchFollowInfo replaces the list from the shop service, and the tracking
 * methods post follow analytics events for registered users. While rootWidget is null, setFollow
 * changes only the list and addFollowFromWidget does nothing.
 */
package melnevex.libv3.service.account;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.GetUserFollowRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;

public class FollowManager {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static FollowManager instance;

    private List<GetUserFollowInfo> followList = new ArrayList<>();
    /**
     * Tree whose first two sub-lists are searched for follow targets: index 0 for book content and
     * index 1 otherwise.
     */
    private WidgetInfo rootWidget = null;
    private FragmentActivity activity;

    private FollowManager() {

    }

    /**
     * Marks the first widget whose id, before its first dot, equals the follow id and which
     * contains the name for the follow type, e.g. id 42 of type 4 matches "42.publisher"; it looks
     * in the given list, then in the sub-list of its first widget, and returns whether one was
     * found.
     */
    private boolean updateFollowState(List<WidgetInfo> subwidget, GetUserFollowInfo userInfo, boolean isFollow) {
        String roundingName = "";

        if (userInfo.getType() == 3) {
            roundingName = "author";
        } else if (userInfo.getType() == 4) {
            roundingName = "publisher";
        } else if (userInfo.getType() == 1) {
            roundingName = "categories_book";
        } else if (userInfo.getType() == 2) {
            roundingName = "categories_magazine";
        }

        // A type outside 1 to 4 leaves the name empty, which every id contains, so only the number
        // has to match.
        String objectId = String.valueOf(userInfo.getId());
        for (int i = 0; i < subwidget.size(); i++) {
            String id = subwidget.get(i).getId();

            // Every id needs a dot: indexOf gives -1 otherwise and substring throws.
            String codedObjectId = id.substring(0, id.indexOf("."));

            if (codedObjectId.equals(objectId) && id.contains(roundingName)) {
                subwidget.get(i).setIsFollow(isFollow);
                return true;
            }
        }

        // Falls back one level, into the first widget's own sub-list only; the list must be
        // non-empty here.
        subwidget = subwidget.get(0).getSubListSubwidgets();
        for (int i = 0; i < subwidget.size(); i++) {
            String id = subwidget.get(i).getId();

            String codedObjectId = id.substring(0, id.indexOf("."));

            if (codedObjectId.equals(objectId) && id.contains(roundingName)) {
                subwidget.get(i).setIsFollow(isFollow);
                return true;
            }
        }

        return false;
    }

    public void clearFollowList() {
        if (followList != null) {
            followList.clear();;
        }
    }

    public void addFollowFromWidget(WidgetInfo widget, int type, boolean isPublisher, boolean isFollow, int position) {
        // Unlike setFollow, returns before touching the list when there is no tree.
        if (rootWidget == null) return;

        GetUserFollowInfo followInfo = new GetUserFollowInfo();
        String id = widget.getId();
        String codedId = id.substring(0, id.indexOf("."));
        String followId;
        int followType;

        // Publisher widgets become type 4 with a .Publisher code; others become book (1) or
        // magazine (2) categories by content type, e.g. id "42.x" for book content gives code
        // "42.BookCategory" and id 42.
        if (isPublisher) {
            followId = codedId + ".Publisher";
            followType = 4;
        } else {
            if (type == ContentType.BOOK.getIntValue()) {
                followId = codedId + ".BookCategory";
                followType = 1;
            } else {
                followId = codedId + ".MagazineCategory";
                followType = 2;
            }
        }

        followInfo.setCode(followId);
        // The prefix must be numeric or parseInt throws NumberFormatException here.
        followInfo.setId(Integer.parseInt(codedId));
        followInfo.setName(widget.getTitle());
        followInfo.setType(followType);

        setFollow(followInfo, type, isFollow);
    }

    public void setFollow(GetUserFollowInfo userInfo, int type, boolean isFollow) {
        // Unfollow removes the first entry with the same code; follow appends without checking, so
        // a code already listed is added again.
        if (!isFollow) {
            for (int i = 0; i < followList.size(); i++) {
                if (followList.get(i).getCode().equals(userInfo.getCode())) {
                    followList.remove(i);
                    break;
                }
            }
        } else {
            followList.add(userInfo);
        }

        // With no tree only the list changes.
        if (rootWidget == null) return;

        // Publishers may sit under either branch, so branch 0 is tried and branch 1 only when
        // nothing matched; other types go to branch 0 for book content and branch 1 otherwise.
        if (userInfo.getType() == 4) {

            if (!updateFollowState(rootWidget.getSubListSubwidgets().get(0).getSubListSubwidgets(), userInfo, isFollow)) {
                updateFollowState(rootWidget.getSubListSubwidgets().get(1).getSubListSubwidgets(), userInfo, isFollow);
            }

        } else {

            List<WidgetInfo> widgetsToUpdate = type == ContentType.BOOK.getIntValue() ? rootWidget.getSubListSubwidgets().get(0).getSubListSubwidgets() : rootWidget.getSubListSubwidgets().get(1).getSubListSubwidgets();

            updateFollowState(widgetsToUpdate, userInfo, isFollow);

        }
    }

    public void setFollowByCode(int type, int contentType, String code, String name, boolean isFollow) {
        GetUserFollowInfo info = new GetUserFollowInfo();

        // The code must contain a dot; otherwise substring throws before the number check below.
        String codedId = code.substring(0, code.indexOf("."));
        String followId;

        // Types map to the same suffixes as addFollowFromWidget, plus .Author for 3; any other
        // type keeps the code as given.
        if (type == 1) {
            followId = codedId + ".BookCategory";
        } else if (type == 2) {
            followId = codedId + ".MagazineCategory";
        } else if (type == 4) {
            followId = codedId + ".Publisher";
        } else if (type == 3) {
            followId = codedId + ".Author";
        } else {
            followId = code;
        }

        info.setCode(followId);
        // A non-numeric prefix drops the change silently.
        try {
            info.setId(Integer.parseInt(codedId));
        } catch (NumberFormatException e) {
            return;
        }
        info.setName(name);
        info.setType(type);

        setFollow(info, contentType, isFollow);
    }

    public void fetchFollowInfo() {
        // Asks for all four follow types, 1 to 4.
        List<Byte> types = new ArrayList<>();

        types.add(0, (byte) 1);
        types.add(1, (byte) 2);
        types.add(2, (byte) 3);
        types.add(3, (byte) 4);

        NewObService.Companion.getInstance().getObShopAPI().requestGetUserFollowInfo(types, new ApiCallback<GetUserFollowRequestResult>() {
            @Override
            public void onCachingBody(GetUserFollowRequestResult getUserFollowRequestResult) {
                // Both cached and fresh results replace the whole list; a null result, an error or
                // an expired token leave it as it was.
                if (getUserFollowRequestResult == null || getUserFollowRequestResult.getResult() == null)
                    return;
                setFollowList(getUserFollowRequestResult.getResult());
            }

            @Override
            public void onComplete(GetUserFollowRequestResult getUserFollowRequestResult) {
                if (getUserFollowRequestResult == null || getUserFollowRequestResult.getResult() == null)
                    return;
                setFollowList(getUserFollowRequestResult.getResult());
            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    public void trackFollowStart() {
        // Events are posted only for registered users; for others nothing is sent.
        if (UserSession2.getInstance().getSession().isRegistered()) {
            AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.FOLLOW_START, null));
        }
    }

    public void trackFollowStop() {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.FOLLOW_STOP, null));
        }
    }

    public static FollowManager getInstance() {
        if (instance == null) {
            instance = new FollowManager();
        }

        return instance;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public WidgetInfo getRootWidget() {
        return rootWidget;
    }

    /**
     * Returns the held list itself, so changes made by the caller show here.
     */
    public List<GetUserFollowInfo> getFollowList() {
        return followList;
    }

    public void setRootWidget(WidgetInfo widget) {
        this.rootWidget = widget;
    }

    /**
     * Stores the given list as it is, replacing the old one.
     */
    public void setFollowList(List<GetUserFollowInfo> followedObjects) {
        this.followList = followedObjects;
    }
}
