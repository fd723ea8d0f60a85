/*
 * Shows a full-screen dialog with two message lists, app-wide messages and the signed-in user's
 * inbox, switched by a ViewSwitcher and two radio tabs. Pages come from the message API as the
 * user scrolls to the bottom of a list. Each page is appended to a display list that the adapters
 * read directly, cached as JSON in shared preferences, and replaced by that cache when a request
 * fails. Rows that scroll into view are marked read: local flags and unread badges drop at once,
 * and the id is either sent to the server or queued; outside autoDisplay mode the queue is stored
 * on dismiss and re-sent from onStart. When autoDisplay is on for a registered user, app and inbox
 * messages are merged into the app list by date.
 */
package melnevex.libv3.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import org.jetbrains.annotations.NotNull;
import com.appconfig.AppConfig;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.MessageMappingInfo;
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * Most fields come in app/inbox pairs, and the code for one list touches only its own pair;
 * startMessageId, showInbox and listEnded are shared by both lists.
 */
public class MessageDialog extends AnalyticsFragment {
  /**
   * Argument key read in onCreateDialog; whenever an arguments bundle is set, its value (false if
   * the key is absent) replaces the autoDisplay given to the constructor.
   */
  public static final String AUTO_DISPLAY = "auto_display";
  public static final String LIST_MESSAGE_INFO = "list_message_info";
  /**
   * Number of messages asked for per page when paging by scroll.
   */
  public static final int PAGE_SIZE = 25;
  /**
   * When true, the tab bar is hidden, registered users get the merged list and markAutoRead, and
   * onDismiss saves nothing; the value is also passed to the app message requests.
   */
  private boolean autoDisplay;
  protected SwipeRefreshLayout inboxRefresh;
  protected SwipeRefreshLayout appRefresh;
  protected SwipeRefreshLayout.OnRefreshListener refreshListener;
  private MainTabController tabHost;
  private ListView appListView;
  private ListView inboxListView;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions imageOptions = ImageOptions.defaultOptions();
  private ArrayAdapter<MessageInfo> appAdapter;
  private ArrayAdapter<MessageInfo> inboxAdapter;
  private TextView appEmptyView;
  private TextView inboxEmptyView;
  /**
   * Set before each app request and cleared only when a page comes back non-empty, so it also
   * marks the end of the list: after an empty page or an error it stays true and onScroll never
   * asks for another page.
   */
  private boolean appLoading;
  /**
   * Same role as appLoading for the inbox list.
   */
  private boolean inboxLoading;
  private RelativeLayout appLoadingLayout;
  private RelativeLayout inboxLoadingLayout;
  /**
   * Set by setStartMessage; while non-null, the scroll listeners request only this one message
   * (limit 1) instead of paging, and the value "0" requests nothing.
   */
  private String startMessageId;
  private boolean showInbox;
  private Context context;
  private ViewSwitcher tabSwitcher;
  /**
   * Shared by both lists: set once the single start message has been requested, so neither list
   * asks again and the loading row stays hidden.
   */
  private boolean listEnded;
  /**
   * Rows the app adapter shows; the adapter reads this field on every call, so reassigning it, as
   * the error path does, is picked up by the next notify.
   */
  private List<MessageInfo> appDisplayList = new ArrayList<>();
  private List<MessageInfo> userDisplayList = new ArrayList<>();
  /**
   * True while the app list is the visible child of tabSwitcher; tab clicks and itemClickListener
   * read it.
   */
  private boolean showingApp = true;
  private TextView appUnreadBadge;
  private TextView inboxUnreadBadge;
  private int appUnreadCount = 0;
  private int inboxUnreadCount = 0;
  /**
   * Positions saved at the end of each onScroll pass: the first visible row, and the last visible
   * row (first + visible count - 1). PrevFirst holds the first row at the last idle state, so the
   * idle handler can mark rows that were scrolled past.
   */
  private int appLastVisible = 0;
  private int appPrevFirstVisible = 0;
  private int appFirstVisible = 0;
  private int inboxLastVisible = 0;
  private int inboxPrevFirstVisible = 0;
  private int inboxFirstVisible = 0;
  /**
   * True until updateFirstLoadFlag sees a non-empty page; while true, the app onScroll pages from
   * "n" instead of the last loaded id.
   */
  private boolean appFirstLoad = true;
  /**
   * Cleared by the inbox onScroll on its first pass that has rows.
   */
  private boolean inboxFirstLoad = true;
  /**
   * Ids marked read while offline; written to preferences in onDismiss outside autoDisplay mode,
   * and re-sent by submitOfflineReads on the next onStart.
   */
  private List<Integer> offlineAppReadIds = new ArrayList<>();
  private List<Integer> offlineInboxReadIds = new ArrayList<>();
  /**
   * Offset sent with scroll-driven app requests; it is never reassigned in this class, so paging
   * moves only by fromId.
   */
  private String initialOffset = "0";
  private ImageView closeButton;
  private RadioButton inboxTabRadio;
  private RadioButton appTabRadio;
  /**
   * Opens a tapped row's link through the tab controller as book content, with the row's title,
   * then closes the dialog; a row without a link does nothing. Needs unreadCounter, which the
   * no-argument constructor leaves null.
   */
  private AdapterView.OnItemClickListener linkClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      String url = ((MessageInfo) adapterView.getItemAtPosition(i)).getLinkUrl();
      if (url != null) {
        unreadCounter.showDialog(ContentType.BOOK.getIntValue(), url, ((MessageInfo) adapterView.getItemAtPosition(i)).getTitle(), null);
        dismiss();
      }
    }
  };
  /**
   * Rebuilt on each sortMessages call.
   */
  private Comparator<MessageInfo> messageComparator;
  /**
   * App messages fetched by loadInitialAppMessages; merged with userMessages into appDisplayList,
   * and used by markAutoRead to tell which server list a row came from.
   */
  private List<MessageInfo> appMessages = new ArrayList<>();
  private List<MessageInfo> userMessages = new ArrayList<>();
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      MessageInfo messageInfo = (MessageInfo) adapterView.getItemAtPosition(i);
      if (!messageInfo.isRead()) {
        if (showingApp) {
          submitAppRead(messageInfo.getId());
        } else {
          submitUserRead(messageInfo.getId());
        }
      }
    }
  };
  private String[] promotionImageUrls =
      new String[] { "http://www.247freemag.com/wp-content/uploads/2014/01/melnevex-buffet-23-790x433.jpg",
          "http://italmatic-asia.com/wp-content/uploads/2013/07/Special_Promotions.png",
          "http://www.theadvisoracademy.com/wp-content/uploads/2014/04/header_promotion.jpg",
          "http://www.pandabed.com/images/promotion.png"
      };
  /**
   * Tab controller that holds the total unread badge as a string; read-mark paths lower it by one
   * and loaders overwrite it with the sum of both counts. It also opens message links.
   */
  private MainTabController unreadCounter;

  /**
   * Keeps the controller as unreadCounter and keeps context for adapters, preferences and toasts.
   */
  public MessageDialog(boolean autoDisplay, MainTabController tabHost, Context context) {
    this.unreadCounter = tabHost;
    this.autoDisplay = autoDisplay;
    this.context = context;
  }

  /**
   * Leaves context and unreadCounter null; setUnreadCallback can supply the controller, but
   * context is assigned only by the other constructor.
   */
  public MessageDialog() {
  }

  /**
   * Required by the base fragment; this method and update both do nothing here.
   */
  @Override protected void rebuildContent() {

  }

  @Override
  public void update(Observable observable, Object data) {

  }

  /**
   * Overlays one transparent, clickable view per image link on the loaded image, scaling each
   * link's rectangle from bitmap pixels to the size the image is drawn at. The container is
   * emptied and the image view re-added first, so a second call for a reused row does not stack
   * hotspots. Example: a 1000x500 bitmap drawn at 500x250 gives ratios of 0.5, so a link at left
   * 200, top 100, size 300x80 becomes a 150x40 view at x 100, y 50.
   */
  void drawImageHotspots(Bitmap bmp, int imageHeight, int imageWidth, FrameLayout hsContainer, ImageView backgroundImageView, MessageInfo messageInfo) {
    hsContainer.removeAllViews();
    hsContainer.addView(backgroundImageView);

    float bmpWidth = bmp.getWidth();
    float bmpHeight = bmp.getHeight();

    // Width and height ratios are kept apart, so a stretched image still gets matching hotspots.
    float ratioWidth = imageWidth / bmpWidth;
    float ratioHeight = imageHeight / bmpHeight;


    for (final MessageMappingInfo imgLink : messageInfo.getImageLinks()) {
      View v = new View(getActivity());


      float iLWidth = imgLink.getWidth();
      float iLHeight = imgLink.getHeight();

      v.setVisibility(View.VISIBLE);
      // Alpha 0 hides the hotspot but keeps it touchable, which an INVISIBLE or GONE view would
      // not be.
      v.setAlpha(0.0f);
      // The int casts truncate sizes to whole pixels.
      v.setLayoutParams(new FrameLayout.LayoutParams(((int) (iLWidth * ratioWidth)), ((int) (iLHeight * ratioHeight))));

      v.setX(imgLink.getLeft() * ratioWidth);
      v.setY(imgLink.getTop() * ratioHeight);
      v.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Opens the hotspot's URL through the deep link handler as book content.
          DeepLinkHandler.openErrorLink(imgLink.getLinkUrl(), null, 0, getActivity(), ContentType.BOOK.getIntValue(), false);
        }
      });
      hsContainer.addView(v);
    }
  }

  /**
   * Re-sends every read id stored by saveOfflineIdsToPrefs, one request per id. App ids are always
   * sent; inbox ids are sent only for a registered user, because that queue lives in preferences
   * keyed by the user's id.
   */
  private void submitOfflineReads() {
    List<Integer> appReadIds = loadOfflineAppIds();
    if (appReadIds.size() > 0) {
      for (Integer id : appReadIds) {
        submitAppRead(id);
      }
    }
    if(UserSession2.getInstance().getSession().isRegistered()) {
      List<Integer> userReadIds = loadOfflineUserIds();
      if (userReadIds.size() > 0) {
        for (Integer id : userReadIds) {
          submitUserRead(id);
        }
      }
    }
  }

  /**
   * Parses the controller's unread text as a decimal int and writes it back one lower; text that
   * is not a number throws NumberFormatException.
   */
  private void decrementBadge(){
    int unReadMsg = Integer.parseInt(unreadCounter.getUnreadCount());
    unreadCounter.setUnreadCount("" + --unReadMsg);
  }

  /**
   * Reads the app list saved by saveMessagesToPrefs as JSON. A missing key gives an empty list,
   * and a parse failure is swallowed and also gives the empty list.
   */
  private List<MessageInfo> loadAppMessagesFromPrefs() {
    String messageInfoString = PreferenceHelper.getAppPreferences(context).getString("key_app_message", "");
    List<MessageInfo> messageInfoList = new ArrayList<>();
    if (!messageInfoString.isEmpty()) {
      Gson gson = new Gson();
      Type messageListType = new TypeToken<List<MessageInfo>>() {}.getType();
      try {
        messageInfoList = gson.fromJson(messageInfoString, messageListType);
      } catch (Exception e) {
      }
      Logger.log("database", "get app message from SharedPreferences in dialog");
    }
    return messageInfoList;
  }

  /**
   * Same as loadAppMessagesFromPrefs, but for the queued app read ids.
   */
  private List<Integer> loadOfflineAppIds() {
    String messageInfoString = PreferenceHelper.getAppPreferences(context).getString("key_offline_app_message", "");
    List<Integer> messageInfoList = new ArrayList<>();
    if (!messageInfoString.isEmpty()) {
      Gson gson = new Gson();
      Type messageListType = new TypeToken<List<Integer>>() {}.getType();
      try {
        messageInfoList = gson.fromJson(messageInfoString, messageListType);
      } catch (Exception e) {
      }
      Logger.log("database", "get offline app message from SharedPreferences in dialog");
    }
    return messageInfoList;
  }

  /**
   * Reads the queued inbox read ids from the signed-in user's preferences, keyed by user id; this
   * needs a session with a token.
   */
  private List<Integer> loadOfflineUserIds() {
    String messageInfoString =
        PreferenceHelper.getUserPreferences(context, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()))
            .getString("key_offline_user_message", "");
    List<Integer> messageInfoList = new ArrayList<>();
    if (!messageInfoString.isEmpty()) {
      Gson gson = new Gson();
      Type messageListType = new TypeToken<List<Integer>>() {}.getType();
      try {
        messageInfoList = gson.fromJson(messageInfoString, messageListType);
      } catch (Exception e) {
      }
      Logger.log("database", "get offline user message from SharedPreferences in dialog");
    }
    return messageInfoList;
  }

  /**
   * Reads the cached inbox list from the signed-in user's preferences; an empty or unparsable
   * value gives an empty list.
   */
  private List<MessageInfo> loadUserMessagesFromPrefs() {
    String messageInfoString = PreferenceHelper.getUserPreferences(context, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()))
        .getString("key_user_message", "");
    List<MessageInfo> messageInfoList = new ArrayList<>();
    if (!messageInfoString.isEmpty()) {
      Gson gson = new Gson();
      Type messageListType = new TypeToken<List<MessageInfo>>() {}.getType();
      try {
        messageInfoList = gson.fromJson(messageInfoString, messageListType);
      } catch (Exception e) {
      }
      Logger.log("database", "get user message from SharedPreferences in dialog");
    }
    return messageInfoList;
  }

  /**
   * Fills the app list for a registered user in autoDisplay mode. It fetches a page of app
   * messages, then, inside that callback, a page of the user's messages; it adds both unread
   * counts and merges the rows into appDisplayList through refreshAppList. The second request
   * waits for the first, so both lists are filled before the merge. Each request continues after
   * its own list's last id.
   */
  private void loadInitialAppMessages() {
    String appFromId;
    if (this.appMessages.size() == 0) {
      appFromId = "n"; // n = null
    } else {
      appFromId = String.valueOf(this.appMessages.get(this.appMessages.size() - 1).getId());
    }
    // Set before the request so repeated onScroll calls at the bottom do not start a second fetch.
    appLoading = true;
    ApiClient.Instance.getInstance()
        .getMessageApi()
        .getMessages(config.AppConfig.getInstance().getCurrentPackage(), appFromId, initialOffset, PAGE_SIZE, autoDisplay, new ApiCallback<GetMessageCore>() {
          @Override public void onComplete(GetMessageCore messageList) {
            updateFirstLoadFlag(messageList);

            for (MessageInfo messageInfo : messageList.getData().getList()) {
              if (!messageInfo.isRead()) {
                appUnreadCount = appUnreadCount + 1;
              }
            }
            appMessages.addAll(messageList.getData().getList());
            String userFromId;
            if (userMessages.size() == 0) {
              userFromId = "n"; // n = null
            } else {
              userFromId = String.valueOf(userMessages.get(userMessages.size() - 1).getId());
            }

            ApiClient.Instance.getInstance()
                .getMessageApi()
                .getMessagesWithToken(config.AppConfig.getInstance().getCurrentPackage(), UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                    UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), userFromId, initialOffset, PAGE_SIZE, 2, autoDisplay,
                    new ApiCallback<GetMessageCore>() {
                      @Override public void onComplete(GetMessageCore getMessageCore) {
                        updateFirstLoadFlag(getMessageCore);
                        // Only a non-empty inbox page reopens paging; an empty one leaves
                        // appLoading true, so the merged list stops loading.
                        if (getMessageCore.getData().getList().size() > 0) {
                          appLoading = false;
                        } else {
                          appLoading = true;
                        }
                        for (MessageInfo messageInfo : getMessageCore.getData().getList()) {
                          if (!messageInfo.isRead()) {
                            inboxUnreadCount = inboxUnreadCount + 1;
                          }
                        }
                        userMessages.addAll(getMessageCore.getData().getList());
                        refreshAppList();
                      }

                      @Override public void onCachingBody(GetMessageCore getMessageCore) {
                      }

                      @Override public void onError(@NotNull ApiError error) {
                      }

                      @Override public void onTokenExpired(@NotNull String message) {
                      }
                    });
          }

          @Override public void onCachingBody(GetMessageCore messageList) {
          }

          // On an error neither list changes and appLoading stays true, so scrolling asks for
          // nothing more.
          @Override public void onError(@NotNull ApiError error) {
          }

          @Override public void onTokenExpired(@NotNull String message) {
          }
        });
  }

  /**
   * Fetches one page of app messages after fromId and appends it to appDisplayList, then updates
   * the list, the empty view and both badges and caches the whole list. On error the cached list
   * replaces the display list instead.
   */
  private void loadAppPage(String fromId, String offset, int limit) {
    appLoading = true;
    ApiClient.Instance.getInstance()
        .getMessageApi()
        .getMessages(StorageUtil.folderName, fromId, offset, limit, autoDisplay, new ApiCallback<GetMessageCore>() {
          @Override public void onComplete(GetMessageCore getMessageCore) {
            updateFirstLoadFlag(getMessageCore);

            // With no rows returned, appLoading is not cleared, so this is the last request
            // scrolling makes.
            if (getMessageCore.getData().getList().size() > 0) {
              appLoading = false;
            }
            appLoadingLayout.setVisibility(View.GONE);

            appDisplayList.addAll(getMessageCore.getData().getList());
            appAdapter.notifyDataSetChanged();

            if (appDisplayList.isEmpty()) {
              appListView.setVisibility(View.GONE);
              appEmptyView.setVisibility(View.VISIBLE);
            } else {
              appListView.setVisibility(View.VISIBLE);
              appEmptyView.setVisibility(View.GONE);
            }

            for (MessageInfo messageInfo : getMessageCore.getData().getList()) {
              if (!messageInfo.isRead()) {
                appUnreadCount = appUnreadCount + 1;
              }
            }
            appUnreadBadge.setText("" + appUnreadCount);
            if (appUnreadCount == 0) {
              appUnreadBadge.setVisibility(View.INVISIBLE);
            } else {
              appUnreadBadge.setVisibility(View.VISIBLE);
            }

            // The controller shows both lists together; for example, 3 unread app messages and 2
            // inbox messages show "5".
            unreadCounter.setUnreadCount("" + (appUnreadCount + inboxUnreadCount));
            // The whole accumulated list is cached, not just the new page, so the cache matches
            // what is on screen.
            saveMessagesToPrefs(appDisplayList, true);
          }

          @Override public void onError(@NotNull ApiError error) {
            // Reassigning the field works because the adapter reads appDisplayList directly;
            // appLoading is left true, so scrolling does not retry the failed page.
            appDisplayList = loadAppMessagesFromPrefs();
            appAdapter.notifyDataSetChanged();
            appLoading = true;
            appLoadingLayout.setVisibility(View.GONE);
            if (appDisplayList.isEmpty()) {
              appListView.setVisibility(View.GONE);
              appEmptyView.setVisibility(View.VISIBLE);
            } else {
              appListView.setVisibility(View.VISIBLE);
              appEmptyView.setVisibility(View.GONE);
            }
          }

          @Override public void onCachingBody(GetMessageCore getMessageCore) {
          }

          @Override public void onTokenExpired(@NotNull String message) {
          }
        });
  }

  /**
   * Same flow as loadAppPage but for the inbox, keyed by user id and token; refresh is passed
   * through in the autoDisplay position of the call. It sets inboxLoading before the request, so
   * the scroll callbacks that come before the answer do not ask for the same page again.
   */
  private void loadUserPage(String fromId, String offset, int limit, boolean refresh) {
    String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
    inboxLoading = true;
    ApiClient.Instance.getInstance()
        .getMessageApi()
        .getMessagesWithToken(StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getUserId(), token, fromId, offset, limit, 2, refresh,
            new ApiCallback<GetMessageCore>() {
              @Override public void onComplete(GetMessageCore getMessageCore) {
                // As in loadAppPage, only a non-empty page clears inboxLoading.
                if (getMessageCore.getData().getList().size() > 0) {
                  inboxLoading = false;
                } else {
                  inboxLoading = true;
                }
                inboxLoadingLayout.setVisibility(View.GONE);

                userDisplayList.addAll(getMessageCore.getData().getList());
                saveMessagesToPrefs(userDisplayList, false);
                inboxAdapter.notifyDataSetChanged();
                if (userDisplayList.isEmpty()) {
                  inboxListView.setVisibility(View.GONE);
                  inboxEmptyView.setVisibility(View.VISIBLE);
                } else {
                  inboxListView.setVisibility(View.VISIBLE);
                  inboxEmptyView.setVisibility(View.GONE);
                }

                for (MessageInfo messageInfo : getMessageCore.getData().getList()) {
                  if (!messageInfo.isRead()) {
                    inboxUnreadCount = inboxUnreadCount + 1;
                  }
                }
                unreadCounter.setUnreadCount("" + (appUnreadCount + inboxUnreadCount));
                inboxUnreadBadge.setText("" + inboxUnreadCount);
                if (inboxUnreadCount == 0) {
                  inboxUnreadBadge.setVisibility(View.INVISIBLE);
                } else {
                  inboxUnreadBadge.setVisibility(View.VISIBLE);
                }
              }

              @Override public void onError(@NotNull ApiError error) {
                // The cached inbox replaces the display list, and inboxLoading stays true, so
                // scrolling stops asking.
                userDisplayList = loadUserMessagesFromPrefs();
                inboxAdapter.notifyDataSetChanged();
                inboxLoading = true;
                inboxLoadingLayout.setVisibility(View.GONE);
                if (userDisplayList.isEmpty()) {
                  inboxListView.setVisibility(View.GONE);
                  inboxEmptyView.setVisibility(View.VISIBLE);
                } else {
                  inboxListView.setVisibility(View.VISIBLE);
                  inboxEmptyView.setVisibility(View.GONE);
                }
              }

              @Override public void onCachingBody(GetMessageCore getMessageCore) {
              }

              @Override public void onTokenExpired(@NotNull String message) {
              }
            });
  }

  /**
   * Serialises the list to JSON with Gson and commits it synchronously: app messages go to the
   * shared app preferences, inbox messages to the preferences of the current user id.
   */
  private void saveMessagesToPrefs(List<MessageInfo> messageInfoList, boolean isAppMessage) {
    Gson gson = new Gson();
    String messageInfoString = gson.toJson(messageInfoList);
    if (isAppMessage) {
      PreferenceHelper.getAppPreferences(context).edit().putString("key_app_message", messageInfoString).commit();
    } else {
      PreferenceHelper.getUserPreferences(context, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()))
          .edit()
          .putString("key_user_message", messageInfoString)
          .commit();
    }
    Logger.log("database", "save messageInfo in dialog");
  }

  /**
   * Same storage scheme for the queued read ids; each write replaces the previous queue under its
   * key.
   */
  private void saveOfflineIdsToPrefs(List<Integer> messageIdList, boolean isAppMessage) {
    Gson gson = new Gson();
    String messageIdString = gson.toJson(messageIdList);
    if (isAppMessage) {
      PreferenceHelper.getAppPreferences(context).edit().putString("key_offline_app_message", messageIdString).commit();
    } else {
      PreferenceHelper.getUserPreferences(context, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()))
          .edit()
          .putString("key_offline_user_message", messageIdString)
          .commit();
    }

    Logger.log("database", "save offline id message in dialog");
  }

  /**
   * Clears appFirstLoad once any response carries rows; after that, the app onScroll pages from
   * the last loaded id. A response with null data leaves the flag as it is.
   */
  private void updateFirstLoadFlag(GetMessageCore getMessageCore) {
    if (appFirstLoad && getMessageCore.getData() != null && getMessageCore.getData().getList().size() > 0) {
      appFirstLoad = false;
    }
  }

  /**
   * Fills one row from a message, setting each text field only when its value is non-null. With an
   * image URL, the image view is shown and loaded asynchronously, and MessageImageListener then
   * sizes it and adds the link hotspots; without one, the placeholder is shown.
   */
  private void bindMessageView(View view, MessageInfo messageInfo) {
    final ImageView imageViewContent = (ImageView) view.findViewById(AppResources.ViewIds.message_image);
    final FrameLayout containerLayout = (FrameLayout) view.findViewById(AppResources.ViewIds.message_image_container);
    final ImageView imagePlaceholder = (ImageView) view.findViewById(AppResources.ViewIds.message_placeholder);
    final TextView messageTextHeader = (TextView) view.findViewById(AppResources.ViewIds.message_header);
    final TextView messageTextTitle = (TextView) view.findViewById(AppResources.ViewIds.message_subtitle);
    final TextView messageTextDetail = (TextView) view.findViewById(AppResources.ViewIds.message_body);
    final TextView messageTextDate = (TextView) view.findViewById(AppResources.ViewIds.message_date);

    if (messageInfo.getImageUrl() == null) {
      imagePlaceholder.setVisibility(View.VISIBLE);
      imageViewContent.setVisibility(View.GONE);
      if (messageInfo.getTitle() != null) {
        messageTextHeader.setText(messageInfo.getTitle());
      }
    } else {
      imageViewContent.setVisibility(View.VISIBLE);
      imagePlaceholder.setVisibility(View.GONE);
      if (messageInfo.getTitle() != null) {
        messageTextHeader.setText(messageInfo.getTitle());
      }

      // The listener gets this row's container and image view, so the hotspots land in this row.
      imageLoader.displayImage(messageInfo.getImageUrl(), imageViewContent, imageOptions,
          new MessageImageListener(this, messageInfo, containerLayout, imageViewContent));
    }

    if (messageInfo.getSubtitle() != null) {
      messageTextTitle.setText(messageInfo.getSubtitle());
    }

    if (messageInfo.getBody() != null) {
      messageTextDetail.setText(messageInfo.getBody());
    }

    if (messageInfo.getDate() != null) {
      messageTextDate.setText(DateUtils2.formatParsedDate(DateUtils2.dateTimeFormat, messageInfo.getDate()));
    }
  }

  /**
   * Rebuilds appDisplayList from appMessages followed by userMessages, then sorts it newest first;
   * sortMessages notifies the app adapter. Both source lists only grow, so each call shows
   * everything fetched so far.
   */
  private void refreshAppList() {
    appDisplayList.clear();
    appDisplayList.addAll(appMessages);
    appDisplayList.addAll(userMessages);

    sortMessages(appDisplayList);

    appLoadingLayout.setVisibility(View.GONE);
  }

  /**
   * Marks the app row at this adapter position read, once: a row already read is skipped, so
   * repeated scroll passes over it change nothing. For a newly read row it lowers the app count
   * and badge and the controller's total, then queues the id when the app is not in online mode,
   * or sends it at once otherwise. The position must be within appDisplayList.
   */
  private void markAppMessageRead(int currentFirstVisiblePosition) {
    Logger.log("scrollpos", "Pos : " + currentFirstVisiblePosition + "\n" + "ID : " + appAdapter.getItem(currentFirstVisiblePosition).getId());
    if (!appAdapter.getItem(currentFirstVisiblePosition).isRead()) {
      appAdapter.getItem(currentFirstVisiblePosition).setRead(true);
      Logger.log("scroll", "app " + currentFirstVisiblePosition + " :" + appAdapter.getItem(currentFirstVisiblePosition).isRead());
      appUnreadCount = appUnreadCount - 1;
      appUnreadBadge.setText("" + appUnreadCount);
      if (appUnreadCount == 0) {
        appUnreadBadge.setVisibility(View.INVISIBLE);
      } else {
        appUnreadBadge.setVisibility(View.VISIBLE);
      }

      decrementBadge();
      if (!AppConfig.isOnlineMode(context)) {
        offlineAppReadIds.add(appAdapter.getItem(currentFirstVisiblePosition).getId());
      } else {
        submitAppRead(appAdapter.getItem(currentFirstVisiblePosition).getId());
      }
    }
  }

  /**
   * Read marking for the merged list shown in autoDisplay mode. The row's origin is found by
   * membership in appMessages (List.contains), with the inbox otherwise. The source list is
   * cached, and the id is sent to the matching endpoint, or queued when no network is available.
   * Unlike markAppMessageRead, it leaves the per-tab counts alone and lowers only the controller's
   * total.
   */
  private void markAutoRead(int currentFirstVisiblePosition) {
    int autoId = appAdapter.getItem(currentFirstVisiblePosition).getId();
    boolean isRead = appAdapter.getItem(currentFirstVisiblePosition).isRead();

    if (!isRead) { // Mark as Read.
      appAdapter.getItem(currentFirstVisiblePosition).setRead(true);
      decrementBadge();
      Logger.log("scroll", "Auto msg read " + currentFirstVisiblePosition + " :" + isRead);

      // The merged rows are the same objects held in appMessages and userMessages, so the read
      // flag set above is already in the list cached next.
      if (appMessages.contains(appAdapter.getItem(currentFirstVisiblePosition))) {
        saveMessagesToPrefs(appMessages, true);
        if (!AppHelper.isNetworkAvailable(context)) {
          offlineAppReadIds.add(autoId);
        } else {
          submitAppRead(autoId);
        }
      } else {
        saveMessagesToPrefs(userMessages, false);
        if (!AppHelper.isNetworkAvailable(context)) {
          offlineInboxReadIds.add(autoId);
        } else {
          submitUserRead(autoId);
        }
      }
    }
  }

  /**
   * Inbox counterpart of markAppMessageRead: it marks the row once, lowers the inbox count, the
   * badge and the controller total, then queues or sends the id.
   */
  private void markUserMessageRead(int currentFirstVisiblePosition) {
    if (!inboxAdapter.getItem(currentFirstVisiblePosition).isRead()) {
      inboxAdapter.getItem(currentFirstVisiblePosition).setRead(true);
      Logger.log("scroll", "inbox " + currentFirstVisiblePosition + " :" + inboxAdapter.getItem(currentFirstVisiblePosition).isRead());
      inboxUnreadCount = inboxUnreadCount - 1;
      inboxUnreadBadge.setText("" + inboxUnreadCount);
      if (inboxUnreadCount == 0) {
        inboxUnreadBadge.setVisibility(View.INVISIBLE);
      } else {
        inboxUnreadBadge.setVisibility(View.VISIBLE);
      }

      decrementBadge();

      if (!AppConfig.isOnlineMode(context)) {
        offlineInboxReadIds.add(inboxAdapter.getItem(currentFirstVisiblePosition).getId());
      } else {
        submitUserRead(inboxAdapter.getItem(currentFirstVisiblePosition).getId());
      }
    }
  }

  /**
   * Sorts newest first by comparing rhs's date with lhs's, so every message needs a date. It
   * always invalidates the app adapter, whatever list is passed; its only caller passes
   * appDisplayList.
   */
  private void sortMessages(List<MessageInfo> messageInfoList) {
    messageComparator = new Comparator<MessageInfo>() {
      @Override public int compare(MessageInfo lhs, MessageInfo rhs) {
        return rhs.getDate().compareTo(lhs.getDate());
      }
    };

    Collections.sort(messageInfoList, messageComparator);
    appAdapter.notifyDataSetInvalidated();
  }

  /**
   * Sends one app read mark with no user token. All callbacks are empty, so the outcome never
   * changes local state or the offline queue.
   */
  private void submitAppRead(int id) {
    ApiClient.Instance.getInstance().getMessageApi().markAppMessageRead(StorageUtil.folderName, null, id, 2, new ApiCallback<SubmitMessageReadCore>() {
      @Override public void onCachingBody(SubmitMessageReadCore messageList) {
      }

      @Override public void onComplete(SubmitMessageReadCore messageList) {
      }

      @Override public void onError(@NotNull ApiError error) {
      }

      @Override public void onTokenExpired(@NotNull String message) {
      }
    });
  }

  /**
   * Sends one inbox read mark with the session's user id and access token; as in submitAppRead,
   * the callbacks are empty.
   */
  private void submitUserRead(int id) {
    String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
    ApiClient.Instance.getInstance()
        .getMessageApi()
        .markUserMessageRead(StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getUserId(), token, id, 2,
            new ApiCallback<SubmitMessageReadCore>() {
              @Override public void onCachingBody(SubmitMessageReadCore messageList) {
              }

              @Override public void onComplete(SubmitMessageReadCore messageList) {
              }

              @Override public void onError(@NotNull ApiError error) {
              }

              @Override public void onTokenExpired(@NotNull String message) {
              }
            });
  }

  /**
   * Switches to the inbox child of tabSwitcher only from the app tab and only for a registered
   * user; a guest gets a toast and stays on the app list.
   */
  private void showInboxTab() {
    if (showingApp) {
      if (!UserSession2.getInstance().getSession().isRegistered()) { // Guest User.
        Toast.makeText(context, "Please login for this action.", Toast.LENGTH_SHORT).show();
      } else { // User Tab

        appTabRadio.setTextColor(Color.parseColor("#000000"));
        inboxTabRadio.setTextColor(Color.parseColor("#ffff3b30"));
        tabSwitcher.showNext();
        showingApp = false;
      }
    }
  }

  /**
   * Must be called before the view is created: onCreateView reads showInbox to pick the tab. While
   * a message id is set, the scroll listeners request that single message instead of pages, and
   * onStart skips re-sending queued reads.
   */
  public void setStartMessage(boolean inbox, String messageId) {
    startMessageId = messageId;
    showInbox = inbox;
  }

  /**
   * Arguments, when present, override the constructor's autoDisplay before the view is built; the
   * title feature is requested before any content is added to the window.
   */
  @Override
  @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (getArguments() != null) {
      autoDisplay = getArguments().getBoolean(AUTO_DISPLAY);
    }
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    dialog.getWindow().getAttributes().windowAnimations = melnevex.lib.AppResources.AnimationStyles.dialog_animation;

    return dialog;
  }

  /**
   * Binds the layout and creates both adapters before attaching them, then wires the refresh,
   * scroll, tab and close listeners; the scroll listeners drive both paging and read marking.
   */
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(AppResources.LayoutIds.dialog_message, container);
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    tabSwitcher = (ViewSwitcher) v.findViewById(AppResources.ViewIds.message_switcher);
    appLoadingLayout = (RelativeLayout) v.findViewById(AppResources.ViewIds.app_loading_layout);
    inboxLoadingLayout = (RelativeLayout) v.findViewById(AppResources.ViewIds.inbox_loading_layout);
    appUnreadBadge = (TextView) v.findViewById(AppResources.ViewIds.app_unread_badge);
    inboxUnreadBadge = (TextView) v.findViewById(AppResources.ViewIds.inbox_unread_badge);
    initAppAdapter();
    initUserAdapter();

    appListView = (ListView) v.findViewById(AppResources.ViewIds.app_message_list);
    inboxListView = (ListView) v.findViewById(AppResources.ViewIds.inbox_message_list);

    closeButton = (ImageView) v.findViewById(AppResources.ViewIds.close_button);

    appEmptyView = (TextView) v.findViewById(AppResources.ViewIds.app_empty_text);
    inboxEmptyView = (TextView) v.findViewById(AppResources.ViewIds.inbox_empty_text);

    appListView.setAdapter(appAdapter);
    inboxListView.setAdapter(inboxAdapter);

    closeButton = (ImageView) v.findViewById(AppResources.ViewIds.close_button);
    appRefresh = (SwipeRefreshLayout) v.findViewById(AppResources.ViewIds.app_swipe_refresh);
    appRefresh.setColorSchemeResources(android.R.color.holo_red_light);
    // Pull to refresh only redraws rows from the current list and stops the spinner; it fetches
    // nothing.
    appRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        appAdapter.notifyDataSetChanged();
        appRefresh.setRefreshing(false);
      }
    });

    inboxRefresh = (SwipeRefreshLayout) v.findViewById(AppResources.ViewIds.inbox_swipe_refresh);
    inboxRefresh.setColorSchemeResources(android.R.color.holo_red_light);
    inboxRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        inboxAdapter.notifyDataSetChanged();
        inboxRefresh.setRefreshing(false);
      }
    });

    appListView.setOnItemClickListener(itemClickListener);
    inboxListView.setOnItemClickListener(itemClickListener);

    RelativeLayout tabLayout = (RelativeLayout) v.findViewById(AppResources.ViewIds.sliding_tabs);
    // With the tab bar hidden, the user cannot switch tabs by hand in autoDisplay mode.
    if (autoDisplay) {
      tabLayout.setVisibility(View.GONE);
    }
    if (!autoDisplay) {
      initUserAdapter();
      inboxListView.setAdapter(inboxAdapter);
      inboxListView.setOnItemClickListener(itemClickListener);
    }

    // Setting the listener makes AbsListView call onScroll straight away. With an empty list, the
    // last-in-screen position 0 equals the item count 0 and appLoading is false, so that first
    // call requests the first page.
    appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops after moving down, every row from the first row at the previous
        // idle through the last visible row is marked; for example, previous first 2, current
        // first 6 and last visible 10 marks rows 2 to 10. The list is then cached with its new
        // read flags.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          if (appPrevFirstVisible < appFirstVisible) {
            for (int i = appPrevFirstVisible; i < appFirstVisible; i++) {
              markAppMessageRead(i);
            }
            for (int i = appFirstVisible; i <= appLastVisible; i++) {
              markAppMessageRead(i);
            }
          }

          appPrevFirstVisible = appFirstVisible;

          Logger.log("scroll", "mPreviousFirstVisiblePosition :" + appPrevFirstVisible);
          Logger.log("scroll", "idle");
          saveMessagesToPrefs(appDisplayList, true);
        }
      }

      // Runs on every scroll step. It marks rows from the previous pass's first visible row
      // through the current last visible row, requests the next page when the bottom row is on
      // screen and no request is pending, then saves the new positions. Example: a previous first
      // of 4 and a current first of 7 with 5 rows visible marks rows 4 to 11.
      @Override public void onScroll(AbsListView absListView, int currentFirstVisiblePosition, int visibleItemCount, int totalItemCount) {
        String appFromId = "n";
        if (!appFirstLoad) { // After the first page arrived, continue paging from the last loaded id.
          if (appDisplayList.size() < 1) {
            return;
          }
          // The cursor is the last row's id, read through the adapter, so the next page continues
          // after it.
          appFromId = String.valueOf(appAdapter.getItem(appDisplayList.size() - 1).getId());
          Logger.log("scroll", "FromID : " + appFromId);
          if (appDisplayList.size() > 0) {

            // The upper bound stops at the last visible row. The check against the list size
            // skips an index only when it equals the size.
            for (int i = appFirstVisible; i < (currentFirstVisiblePosition + visibleItemCount); i++) {
              if (i != appDisplayList.size()) {

                // Registered users in autoDisplay mode see the merged list, so markAutoRead picks
                // the endpoint by each row's origin; everyone else sees only app rows.
                if (autoDisplay) {
                  if (UserSession2.getInstance().getSession().isRegistered()) {
                    markAutoRead(i);
                  } else {
                    markAppMessageRead(i);
                  }
                } else {
                  markAppMessageRead(i);
                }
              }
            }
          }
        } else {
          if (appDisplayList.size() > 0) {

            for (int i = appFirstVisible; i < (currentFirstVisiblePosition + visibleItemCount); i++) {
              if (i != appDisplayList.size()) {

                if (autoDisplay) {
                  if (UserSession2.getInstance().getSession().isRegistered()) {
                    markAutoRead(i);
                  } else {
                    markAppMessageRead(i);
                  }
                } else {
                  markAppMessageRead(i);
                }
              }
            }
          }
        }

        // lastInScreen is one past the last visible index, so equality with totalItemCount means
        // the bottom row is on screen. For example, first 20 with 5 rows visible out of 25 gives
        // 25 == 25, and the next page is requested unless one is pending.
        final int lastInScreen = currentFirstVisiblePosition + visibleItemCount;
        if ((lastInScreen == totalItemCount) && !appLoading) {
          if (!listEnded) {
            appLoadingLayout.setVisibility(View.VISIBLE);
          }
          // Without a start message, the list pages normally. With one meant for the app list,
          // that single message is requested once (offset "0", limit 1) and listEnded blocks later
          // requests; with one meant for the inbox, the app list just hides its loading row.
          if (startMessageId == null) {
            if (autoDisplay && UserSession2.getInstance().getSession().isRegistered()) {
              loadInitialAppMessages();
            } else {
              loadAppPage(appFromId, initialOffset, PAGE_SIZE);
            }
          } else {
            if (!showInbox) {
              // Returns before saving positions when the id is "0" or has already been requested.
              if (startMessageId.equals("0") || listEnded) {
                return;
              }
              loadAppPage(startMessageId, "0", 1);
              listEnded = true;
            } else {
              appLoadingLayout.setVisibility(View.GONE);
            }
          }
          Logger.log("scroll", "load");
        }

        // Saved for the next pass and for the idle handler.
        appFirstVisible = currentFirstVisiblePosition;
        appLastVisible = lastInScreen - 1;
        Logger.log("scroll", "mCurrentFirstVisiblePosition :" + appFirstVisible);
        Logger.log("scroll", "mLastInScreenPosition :" + appLastVisible);
      }
    });

    // Mirrors the app listener for the inbox; without a start message, inbox pages are requested
    // only for a registered user.
    inboxListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          // Marks rows passed while scrolling down, then caches the inbox with its read flags.
          if (inboxPrevFirstVisible < inboxFirstVisible) {
            for (int i = inboxPrevFirstVisible; i < inboxFirstVisible; i++) {
              markUserMessageRead(i);
            }
            for (int i = inboxFirstVisible; i < inboxLastVisible; i++) {
              markUserMessageRead(i);
            }
          }
          inboxPrevFirstVisible = inboxFirstVisible;

          Logger.log("scroll", "mPreviousFirstVisiblePositionInbox :" + inboxPrevFirstVisible);
          Logger.log("scroll", "idle");
          saveMessagesToPrefs(userDisplayList, false);
        }
      }

      @Override public void onScroll(AbsListView absListView, int currentFirstVisiblePosition, int visibleItemCount, int totalItemCount) {
        String userFromId = "n";
        if (!inboxFirstLoad) { // Once rows are loaded, continue paging from the last loaded id.
          if (userDisplayList.size() < 1) {
            return;
          }
          userFromId = String.valueOf(inboxAdapter.getItem(userDisplayList.size() - 1).getId());
        } else {
          if (userDisplayList.size() > 0) {
            userFromId = String.valueOf(inboxAdapter.getItem(userDisplayList.size() - 1).getId());
            // Visible inbox rows are marked read on the first pass that has data, and only then;
            // later passes only page. The upper bound stops at the last visible row.
            for (int i = inboxFirstVisible; i < (currentFirstVisiblePosition + visibleItemCount); i++) {
              if (i != userDisplayList.size()) {
                markUserMessageRead(i);
              }
            }
            // Cleared only after a pass that had rows, so an empty inbox keeps paging from "n".
            inboxFirstLoad = false;
          }
        }

        final int lastInScreen = currentFirstVisiblePosition + visibleItemCount;
        if ((lastInScreen == totalItemCount) && !inboxLoading) {
          if (!listEnded) {
            inboxLoadingLayout.setVisibility(View.VISIBLE);
          }
          if (startMessageId == null) {
            if (UserSession2.getInstance().getSession().isRegistered()) {
              loadUserPage(userFromId, "0", PAGE_SIZE, false);
            }
          } else {
            // With a start message for the inbox, only that message is requested, once; with one
            // for the app list, the inbox hides its loading row.
            if (showInbox) {
              if (startMessageId.equals("0") || listEnded) {
                return;
              }
              loadUserPage(startMessageId, "0", 1, false);
              listEnded = true;
            } else {
              inboxLoadingLayout.setVisibility(View.GONE);
            }
          }
          Logger.log("scroll", "loadInbox");
        }

        inboxFirstVisible = currentFirstVisiblePosition;
        inboxLastVisible = lastInScreen - 1;
        Logger.log("scroll", "mCurrentFirstVisiblePositionInbox :" + inboxFirstVisible);
        Logger.log("scroll", "mLastInScreenPositionInbox :" + inboxLastVisible);
      }
    });
    // The tab colours start with the app tab selected, matching the first child of tabSwitcher
    // that is shown while showingApp is true.
    appTabRadio = (RadioButton) v.findViewById(AppResources.ViewIds.app_tab_radio);
    inboxTabRadio = (RadioButton) v.findViewById(AppResources.ViewIds.inbox_tab_radio);
    appTabRadio.setTextColor(getResources().getColor(melnevex.lib.AppResources.ColorIds.tab_text_selected));
    inboxTabRadio.setTextColor(getResources().getColor(AppResources.ColorIds.tab_text_normal));
    appTabRadio.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        appTabRadio.setChecked(true);
        inboxTabRadio.setChecked(false);
        appTabRadio.setTextColor(getResources().getColor(melnevex.lib.AppResources.ColorIds.tab_text_selected));
        inboxTabRadio.setTextColor(getResources().getColor(AppResources.ColorIds.tab_text_normal));
        if (!showingApp) {
          tabSwitcher.showPrevious();
          showingApp = true;
        }
      }
    });
    // Switching to the inbox needs a registered user; a guest gets a toast instead.
    inboxTabRadio.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        inboxTabRadio.setChecked(true);
        appTabRadio.setChecked(false);
        inboxTabRadio.setTextColor(getResources().getColor(melnevex.lib.AppResources.ColorIds.tab_text_selected));
        appTabRadio.setTextColor(getResources().getColor(AppResources.ColorIds.tab_text_normal));
        if (showingApp) {
          if (!UserSession2.getInstance().getSession().isRegistered()) { // Guest User.
            Toast.makeText(context, "Please login for this action.", Toast.LENGTH_SHORT).show();
          } else { // LoggedIn User.
            tabSwitcher.showNext();
            showingApp = false;
          }
        }
      }
    });
    // Taps in both lists go to linkClickListener, which opens the row's link.
    appListView.setOnItemClickListener(linkClickListener);
    inboxListView.setOnItemClickListener(linkClickListener);
    // Applies setStartMessage's choice of tab only now, after the tab views are bound.
    if (showInbox) {
      showInboxTab();
    }
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        dismiss();
      }
    });
    return v;
  }

  /**
   * Builds an ArrayAdapter whose getItem and getCount read appDisplayList instead of the adapter's
   * own storage, so the list can be changed or replaced directly and a notify call redraws it. The
   * layout id 0 passed to the super constructor goes unused, since getView inflates the row layout
   * itself. The inflater comes from context, so context must be set.
   */
  private void initAppAdapter() {
    appAdapter = new ArrayAdapter<MessageInfo>(context, 0) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = inflater.inflate(AppResources.LayoutIds.item_message, null);
        }
        // Lookup view for data population
        MessageInfo messageInfo = getItem(position);

        bindMessageView(convertView, messageInfo);

        return convertView;
      }

      @Override public MessageInfo getItem(int position) {
        return appDisplayList.get(position);
      }

      @Override public int getCount() {
        return appDisplayList.size();
      }
    };
  }

  /**
   * Same scheme as initAppAdapter, reading userDisplayList.
   */
  private void initUserAdapter() {
    inboxAdapter = new ArrayAdapter<MessageInfo>(context, 0) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
          LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = inflater.inflate(AppResources.LayoutIds.item_message, null);
        }
        // Lookup view for data population
        MessageInfo messageInfo = getItem(position);

        bindMessageView(convertView, messageInfo);

        return convertView;
      }

      @Override public MessageInfo getItem(int position) {
        return userDisplayList.get(position);
      }

      @Override public int getCount() {
        return userDisplayList.size();
      }
    };
  }

  /**
   * Supplies the tab controller used for the total unread badge and for opening links, for
   * instances built with the no-argument constructor.
   */
  public void setUnreadCallback(MainTabController tabHost) {
    this.unreadCounter = tabHost;
  }

  /**
   * Outside autoDisplay mode, caches both display lists and writes the offline read queues, the
   * inbox pair only for a registered user. The stored queues are replaced by this dialog's
   * in-memory ids.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    Logger.log("msg_dissmiss", "dismiss");
    if (!autoDisplay) {
      saveMessagesToPrefs(appDisplayList, true);
      saveOfflineIdsToPrefs(offlineAppReadIds, true);
      if (UserSession2.getInstance().getSession().isRegistered()) {
        saveMessagesToPrefs(userDisplayList, false);
        saveOfflineIdsToPrefs(offlineInboxReadIds, false);
      }
    }
    super.onDismiss(dialog);
  }

  /**
   * Records the screen view, then re-sends stored read ids unless the dialog was opened for a
   * single start message.
   */
  @Override public void onStart() {
    super.onStart();
    trackScreen();

    if (startMessageId == null) {
      submitOfflineReads();
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Screen name reported by trackScreen.
   */
  @Override protected String getScreenName() {
    return "messages";
  }

  /**
   * Picks the frameless full-screen theme when the app config has full screen off; setStyle runs
   * before super.show, because the dialog is built with the style current at that point.
   */
  @Override public int show(FragmentTransaction transaction, String tag) {
    if (!AppConfig.fullscreenEnabled) {
      setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_NoActionBar_Fullscreen);
    }
    return super.show(transaction, tag);
  }

  /**
   * Same style choice for the FragmentManager form of show.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    if (!AppConfig.fullscreenEnabled) {
      setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_NoActionBar_Fullscreen);
    }
    super.show(manager, tag);
  }
}
