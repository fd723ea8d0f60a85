/*
 * Callbacks a host implements so the notification dialog can open content, store the notification
 * list, read and write the unread count as a string, require login, show messages and receive a
 * token.
 */
package melnevex.libv3.ui.message;

import app.feed.model.AudioBookInfo;

import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;

public interface MessageListFragment {
    void openContent(int contentType, String contentId, String title, AudioBookInfo info);
    void saveNotificationInfo(ListNotificationInfo info);
    void refresh();
    void setUnreadCount(String count);
    void onLoginRequired();
    String getUnreadCount();
    void showMessage(String title, String message);
    void setToken(String token);
}
