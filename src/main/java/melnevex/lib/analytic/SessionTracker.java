/*
 * Adds the store's events to ScreenTracker. Each method passes a fixed event name and its
 * name/value pairs to logEvent, which tags them with the current screen, app, user and session.
 * The pairs are read two at a time, so each call lists a name before its value. Numbers and flags
 * are turned into text with String.valueOf first. Nothing here keeps state of its own: the user
 * comes from setUserInfo and the session from start on the parent.
 */
package melnevex.lib.analytic;

import android.content.Context;

import melnevex.lib.v3.audio.AudioBook;
import melnevex.libv3.service.shop.BookInfo;

/**
 * The screen tracker of the store's screens and readers, with the store's events: items viewed,
 * opened, bought and shared, banners and categories tapped.
 */
public class SessionTracker extends ScreenTracker {

    public SessionTracker(Context context) {
        super(context);
    }

    /**
     * Sets the screen name to About before logging the view, so later events carry that name too.
     */
    public void trackAboutView() {
        trackScreen("About");
    }

    public void trackEvent(String title, String issueName, String headCode, String type, String issueCode) {
        logEvent("item-action", "title", title, "issue", issueName, "head", headCode, "type", type, "code", issueCode);
    }

    public void trackPurchase(String headCode, String issueName, String headName, String type, String category) {
        logEvent("purchase", "head", headCode, "issue", issueName, "headName", headName, "type", type, "category", category);
    }

    public void trackSubscription(String name, String issueCode) {
        logEvent("subscription", "name", name, "code", issueCode);
    }

    public void trackCategory(String title, String id) {
        logEvent("category", "title", title, "id", id);
    }

    public void logBannerClick(String title, String url) {
        logEvent("banner-click", "title", title, "url", url);
    }

    public void logShare(String way) {
        logEvent("share", "way", way);
    }

    /** A device was removed from the account in the device manager. */
    public void trackDeviceRemoved(String deviceName) {
        logEvent("device-removed", "device", deviceName);
    }

    /** Kind of user the events are counted for: a signed-in member or a guest. */
    public String getUserType() {
        // Follows setUserInfo: a null user key, which is also the value before any call, counts as
        // a guest.
        return getUserId() != null ? "member" : "guest";
    }

    public void trackBookView(BookInfo book, String source) {
        // Reads the code and title from the book, so a null book throws NullPointerException
        // before anything is logged.
        logEvent("book-view", "code", book.getIssueCode(), "title", book.getTitle(), "source", source);
    }

    /**
     * Logs a book-read event, unlike the overload above; for example, minutes 3 and seconds 5 are
     * written as minutes=3 seconds=5.
     */
    public void trackBookView(String issueCode, String title, String author, String headCode, String mode, String user, int minutes, int seconds) {
        logEvent("book-read", "code", issueCode, "title", title, "author", author, "head", headCode, "mode", mode,
                "user", user, "minutes", String.valueOf(minutes), "seconds", String.valueOf(seconds));
    }

    public void trackBookOpened(String issueCode, String title, String author, String mode) {
        logEvent("book-open", "code", issueCode, "title", title, "author", author, "mode", mode);
    }

    public void trackReadingTime(String issueCode, String title, String headCode, String mode, String userType, int seconds) {
        logEvent("reading-time", "code", issueCode, "title", title, "head", headCode, "mode", mode,
                "userType", userType, "seconds", String.valueOf(seconds));
    }

    public void trackAudioOpen(AudioBook audio, boolean premium) {
        logEvent("audio-open", "id", String.valueOf(audio.getAudioId()), "title", audio.getName(), "premium", String.valueOf(premium));
    }

    /**
     * startSeconds and positionSeconds go to the log as given, with no conversion between them.
     */
    public void logAudioOpened(String audioId, String title, String chapterId, boolean premium, String userKey,
                               int startSeconds, int positionSeconds, String mode) {
        logEvent("audio-play", "id", audioId, "title", title, "chapter", chapterId, "premium", String.valueOf(premium),
                "user", userKey, "start", String.valueOf(startSeconds), "position", String.valueOf(positionSeconds), "mode", mode);
    }
}
