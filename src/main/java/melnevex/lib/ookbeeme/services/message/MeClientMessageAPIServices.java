/*
 * Holds path and query fragments for the message API and reads its base URL from ServiceUrls.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.service.ServiceUrls;

public class MeClientMessageAPIServices
{
    /**
     * Fragments starting with "?" must open a query string, while those starting with "&" continue
     * one, so at most one "?" fragment goes into a URL. For example, "/messages" + "?limit=" + 20
     * is valid, and "&length=" + 10 may follow it.
     */
    private static final String PATH_AFTER_ID                = "?afterId=";
    private static final String PATH_AND                     = "&";
    private static final String PATH_APP_CODE                = "app/";
    private static final String PATH_APP_MESSAGE             = "/appmessage";
    private static final String PATH_AUTODISPLAY_ONLY        = "autoDisplayOnly=";
    private static final String PATH_LENGTH                  = "&length=";
    private static final String PATH_LIMIT                   = "?limit=";
    private static final String PATH_LOOK_NAM                = ",";
    private static final String PATH_MESSAGE                 = "/message";
    private static final String PATH_MESSAGES                = "/messages";
    private static final String PATH_NEW_MAGAZINE_COUNT      = "/newmessagecount";
    /**
     * Has slashes on both sides, so the next piece is appended without one of its own.
     */
    private static final String PATH_NOTIFICATIONS           = "/notifications/";
    private static final String PATH_QUESTION                = "?";
    private static final String PATH_SALASH                  = "/";
    private static final String PATH_USER                    = "/user/";
    private static final String ACTION_SENDER                = "sender/";
    private static final String ACTION_MSG_UNREAD_COUNT      = "/unreadcount";
    private static final String ACTION_SUBMIT_MESSAGEREAD    = "/read";

    /**
     * Fetched on each call rather than cached, so it follows any change in ServiceUrls.
     */
    private String getUrlapiPath(){
        return ServiceUrls.getMessageApiUrl();
    }
}
