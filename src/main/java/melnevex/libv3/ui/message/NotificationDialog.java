/*
 * Dialog fragment that lists the user's notifications, pages through them while scrolling, and
 * marks rows read as they come into view. It starts from the list passed in its arguments, or else
 * from a JSON copy kept in per-user shared preferences. Reaching the end of the list asks the
 * server for the next page after the last item's id, appends the result and saves the whole list
 * offline again. Read marks lower the host's unread count; when scrolling stops, and again in
 * onDestroy, the list goes back to the host and to preferences. The host is reachable only when
 * the dialog was built through newInstance.
 */
package melnevex.libv3.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import animation.AnimationResources;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.LibResources;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;

public class NotificationDialog extends AnalyticsFragment {


    /**
     * Argument key under which newInstance stores the serializable initial list that onCreate
     * reads back.
     */
    private static final String NOTIFICATION_ARG_KEY ="list_notification_info";

    protected SwipeRefreshLayout.OnRefreshListener refreshListener;
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for the adapter: its getCount and getItem read this field directly, so
     * replacing the list or appending to it shows up after notifyDataSetChanged.
     */
    private List<NotificationsInfo> notifications = new ArrayList<>();
    private ArrayAdapter<NotificationsInfo> adapter;
    private MessageListFragment host;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private ImageView closeButton;
    private DisplayImageOptions imageOptions = config.AppConfig.getInstance().getApiClient().getDisplayOptions();
    private TextView emptyText;
    /**
     * Number of rows asked for in each page request.
     */
    public static final int PAGE_SIZE = 25;
    /**
     * Scroll bookkeeping: onScroll records the first visible and last on-screen rows, and
     * previousFirstVisiblePosition remembers the first visible row as of the last idle state.
     */
    private int lastInScreenPosition = 0;
    private int firstVisiblePosition;
    private int previousFirstVisiblePosition = 0;
    /**
     * Stops onScroll from starting another request; it is set when a request starts and cleared
     * only when a page comes back with rows.
     */
    private boolean isLoading;
    /**
     * Paging cursor sent to the server; before each request it is replaced by the id of the last
     * loaded item whenever the list is not empty.
     */
    private String lastNotificationId = "n";
    private String notificationFilter = "0";
    /**
     * Stays 0 until onStart reads it from the session; it selects the per-user preferences and is
     * sent with each page request.
     */
    private long userId = 0;

    /**
     * No-argument constructor used when the framework rebuilds the fragment; host is not set on
     * this path.
     */
    public NotificationDialog() {
    }

    /**
     * Preferred factory: it wires the host and stores the initial list as an argument so that
     * onCreate can read it.
     */
    public static NotificationDialog newInstance(ListNotificationInfo notificationsInfo,MessageListFragment host) {
        NotificationDialog dialog = new NotificationDialog(host);

        Bundle args = new Bundle();
        args.putSerializable(NOTIFICATION_ARG_KEY,notificationsInfo);
        dialog.setArguments(args);

        return dialog;
    }

    public NotificationDialog(MessageListFragment host) {
        this.host = host;
    }

    /**
     * Reads the access token from the current session, marks a load in progress and requests one
     * page after nextId with the given filter and size; the results arrive on the callback.
     */
    private void requestNotifications(final String nextId, final String filter, final int pageSize) {
        final String token =  UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();

        isLoading = true;
        ApiClient.Instance.getInstance()
                .getMessageApi().getNotifications(StorageUtil.folderName, userId, token, nextId, filter, pageSize,2,new ApiCallback<GetNotificationsCore>() {
                    @Override
                    public void onError(@NotNull ApiError error) {

                        // On failure the list is replaced by the offline copy, and the list or the
                        // empty text is shown depending on whether that copy has any rows.
                        notifications = loadOfflineNotifications();
                        adapter.notifyDataSetChanged();
                        isLoading = true;
                        loadingLayout.setVisibility(View.GONE);
                        if (notifications.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }

                    @Override
                    public void onComplete(GetNotificationsCore status) {
                        // An empty page leaves isLoading set, so scrolling to the end no longer
                        // fires further requests.
                        if(status.getData().getList().size() > 0){
                            isLoading = false;
                        }
                        host.setUnreadCount(""+status.getData().getList().size());
                        loadingLayout.setVisibility(View.GONE);
                        // The new page is appended to what is already loaded, and the whole list
                        // is then written offline.
                        notifications.addAll(status.getData().getList());
                        saveOfflineNotifications(notifications);
                        adapter.notifyDataSetChanged();
                        if (notifications.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCachingBody(GetNotificationsCore getNotificationsCore) {

                    }
                });
    }

    /**
     * Hands the current list, including read flags, to the host wrapped in a ListNotificationInfo,
     * and also writes it to preferences.
     */
    private void persistNotifications() {
        ListNotificationInfo listNotificationInfo = new ListNotificationInfo();
        listNotificationInfo.setList(notifications);
        host.saveNotificationInfo(listNotificationInfo);

        saveOfflineNotifications(notifications);
    }

    /**
     * Serializes the list with Gson to JSON under "key_offline_notification" in the preferences of
     * the current userId; commit writes synchronously before it returns.
     */
    private void saveOfflineNotifications(List<NotificationsInfo> notifications) {
        SharedPreferences pref = PreferenceHelper.getUserPreferences(getActivity(),String.valueOf(userId));

        Gson gSon = new Gson();

        String jsonString = gSon.toJson(notifications);

        Logger.debug("database", "save notification in dialog");

        pref.edit().putString("key_offline_notification",jsonString).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Expects arguments set by newInstance; an argument list takes priority, and only a null
        // list falls back to the offline copy.
        ListNotificationInfo listNotificationsInfo = (ListNotificationInfo)getArguments().getSerializable(NOTIFICATION_ARG_KEY);

        if (listNotificationsInfo != null) {
            notifications = listNotificationsInfo.getList();
        } else {
            // onCreate runs before onStart, so this read uses whatever userId the fragment holds
            // at that moment, which is 0 on a fresh instance.
            notifications = loadOfflineNotifications();
        }

        // Retaining the instance keeps host and the loaded list across configuration changes
        // instead of rebuilding them from arguments.
        setRetainInstance(true);


        super.onCreate(savedInstanceState);
    }

    /**
     * Returns an empty list when nothing is stored; a Gson parse exception is swallowed, leaving
     * that empty list in place.
     */
    private List<NotificationsInfo> loadOfflineNotifications() {
        List<NotificationsInfo> list = new ArrayList<>();

        SharedPreferences pref = PreferenceHelper.getUserPreferences(getActivity(),String.valueOf(userId));
        String jsonString = pref.getString("key_offline_notification","");
        if(!jsonString.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<NotificationsInfo>>(){}.getType();
            try{
                list = gson.fromJson(jsonString, type);
            } catch (Exception ex) {

            }

            Logger.debug("database", "get data from SharedPreferences in dialog");
        }

        return list;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature must be requested before the dialog gets its content view, so it is
        // done here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = LibResources.AnimationStyles.dialogAnimation;

        return dialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(AppResources.LayoutIds.notificationDialog, container);

        loadingLayout = (RelativeLayout) contentView.findViewById(AppResources.ViewIds.loadingLayout);

        listView = (ListView) contentView.findViewById(AppResources.ViewIds.notificationList);
        listView.setBackgroundColor(Color.WHITE);

        closeButton = (ImageView) contentView.findViewById(AppResources.ViewIds.closeButton);

        swipeRefresh = (SwipeRefreshLayout)contentView.findViewById(AppResources.ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light);

        emptyText = (TextView) contentView.findViewById(AppResources.ViewIds.emptyText);

        adapter = createAdapter();
        listView.setAdapter(adapter);

        // Pull to refresh only redraws the rows and stops the spinner; it sends no network
        // request.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling settles after moving down, the two loops together mark rows from
                // the previous first visible row up to one before the last on-screen row; for
                // example previous 0, first 5, last 12 marks rows 0 through 11.
                if(i == SCROLL_STATE_IDLE) {
                    if(previousFirstVisiblePosition < firstVisiblePosition ) {
                        //--- alway start from previous first visible position
                        for(int did = previousFirstVisiblePosition; did < firstVisiblePosition; did++) {
                            markAsRead(did);
                        }

                        for(int did = firstVisiblePosition; did < lastInScreenPosition; did++) {

                            markAsRead(did);
                        }
                    }

                    previousFirstVisiblePosition = firstVisiblePosition;

                    Logger.debug("scroll", "mPreviousFirstVisiblePosition :" + previousFirstVisiblePosition);
                    Logger.debug("scroll", "idle");

                    // Persists on every idle state, whichever way the list moved.
                    persistNotifications();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Uses the positions stored by the previous callback, before they are updated
                // below, and marks that range inclusive; on the first call both are 0.
                for(int iii = firstVisiblePosition; iii <= lastInScreenPosition ; iii++) {
                    if(notifications.size() > 0 ) {
                        markAsRead(iii);
                    }
                }

                // First visible index plus visible count equals the total only when the last row
                // is on screen, for example 20 + 5 == 25; it also holds for an empty list, 0 + 0
                // == 0.
                if( (i +i1) == i2 ) {
                    if(!isLoading) {
                        loadingLayout.setVisibility(View.VISIBLE);

                        if(notifications.size() != 0) {
                            lastNotificationId = String.valueOf(adapter.getItem(notifications.size() - 1).getId());
                        }

                        requestNotifications(lastNotificationId, notificationFilter,PAGE_SIZE);

                        Logger.debug("scroll", "load");
                    }
                }

                // Stored for the next callback and for the idle handler; for example i = 3 and i1
                // = 6 give last on-screen position 8.
                firstVisiblePosition = i;
                lastInScreenPosition = (i+i1) - 1;

                Logger.debug("scroll", "mCurrentFirstVisiblePosition :" + firstVisiblePosition);
                Logger.debug("scroll", "mLastInScreenPosition :" + lastInScreenPosition);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The link URL serves as the content id, opened as a book; rows without a link do
                // nothing and keep the dialog open.
                String contentId = ((NotificationsInfo)adapterView.getItemAtPosition(position)).getLinkUrl();
                if(contentId != null) {
                    host.openContent(ContentType.BOOK.getIntValue(), contentId, ((NotificationsInfo) adapterView.getItemAtPosition(position)).getTitle(), null);
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationResources.Anim.buttonClick));
                dismiss();
            }
        });



        return contentView;
    }

    /**
     * Only an unread row changes, so repeated calls for the same position decrement the count at
     * most once; the host's unread count must parse as an integer.
     */
    private void markAsRead(int position) {
        //--- mark as read
        if(!adapter.getItem(position).isRead()) {
            //--- mark as read at list
            adapter.getItem(position).setRead(true);

            Logger.debug("scroll","i "+ position + " :" + adapter.getItem(position).isRead());

            //--- decrease unread
            int unreadValue = Integer.parseInt(host.getUnreadCount()) -1;

            host.setUnreadCount(""+unreadValue);
        }
    }

    /**
     * Resource id 0 is passed because getView inflates its own rows; the count and items come from
     * the notifications field, not the adapter's internal storage.
     */
    private ArrayAdapter<NotificationsInfo> createAdapter() {
        return new ArrayAdapter<NotificationsInfo>(getActivity(),0){
            @Override
            public int getCount() {
                return notifications.size();
            }

            @Override
            public NotificationsInfo getItem(int position) {
                return notifications.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles the row view when the list supplies one and inflates a new row only
                // otherwise.
                if(convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(AppResources.LayoutIds.notificationItem,null);
                }

                NotificationsInfo item = getItem(position);
                ImageView icon = (ImageView)convertView.findViewById(AppResources.ViewIds.notificationIcon);
                TextView title = (TextView) convertView.findViewById(AppResources.ViewIds.title);
                title.setText(item.getTitle());

                TextView detail = (TextView) convertView.findViewById(AppResources.ViewIds.detail);
                detail.setText(item.getDetail());


                TextView date = (TextView) convertView.findViewById(AppResources.ViewIds.date);

                // The date text is set only when the item has a send date.
                if(item.getSendDate() != null) {
                    date.setText(formatRelativeTime(item.getSendDate()));
                }

                return convertView;
            }
        };
    }

    /**
     * Treats part 0 of the difference as days, part 1 as hours and part 2 as minutes. Traces: 800
     * days gives "2 year ago", 400 gives " Last year ", 90 gives "3 month ago", anything from 1 to
     * 59 days gives " Last month", 0 days and 3 hours gives "3 hour ago", and 0 days, 0 hours, 7
     * minutes gives "7 minute ago". An empty parts list returns "".
     */
    private String formatRelativeTime(String fromDateString) {
        String currentDateString = DateUtils2.nowAsIso();
        System.out.print("\n" + currentDateString + " time ");
        Date fromDate = DateUtils2.parseIsoDate(fromDateString);
        Date toDate = DateUtils2.parseIsoDate(currentDateString);
        List<Long> timeDiffParts = DateUtils2.getTimeDifferenceParts(fromDate, toDate);
        if (timeDiffParts.size() == 0) return "";
        String displayString = "";
        System.out.print("\n" + (timeDiffParts.get(0) / 30) + " month ");
        if (timeDiffParts.get(0) >= 365 && timeDiffParts.get(0) / 365 >= 2) {
            displayString = timeDiffParts.get(0)/365 + " year ago";
        } else if (timeDiffParts.get(0) >= 365 && timeDiffParts.get(0) / 365 < 2) {
            displayString = " Last year ";
        } else if (timeDiffParts.get(0) / 30 >= 2) {
            displayString = timeDiffParts.get(0) / 30 + " month ago";
        } else if (timeDiffParts.get(0) / 30 < 2 && timeDiffParts.get(0) != 0) {
            displayString = " Last month";
        } else if (timeDiffParts.get(0) == 0 && timeDiffParts.get(1) != 0) {
            displayString = timeDiffParts.get(1) + " hour ago";
        } else if (timeDiffParts.get(1) == 0) {
            displayString = timeDiffParts.get(2) + " minute ago";
        }
        return displayString;
    }

    @Override
    public void onDestroy() {
        // Persists before the fragment is torn down so the host gets the final read states.
        persistNotifications();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return "notifications";
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        // Must be set before any page request or preference access that should use the signed-in
        // user's id.
        userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        // Phones get a frameless full-screen theme; tablets keep the default dialog look. setStyle
        // only works before the dialog is created, so it is called ahead of super.show.
        if(!AppConfig.isTablet) {
            //--- set the theme
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        }
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        if(!AppConfig.isTablet) {
            //--- set the theme
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        }
        super.show(manager, tag);
    }
}
