/*
 * Declares the message endpoints as RxJava Observables, so no request is sent until the Observable
 * is subscribed to. Each call then emits the parsed body or an error. Most app-wide calls have a
 * per-user twin that adds the userId path segment and keeps the same response type.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of MessageService: app messages (app/{appCode}/appmessage...) and a user's
 * messages and notifications (app/{appCode}/user/{userId}/...). An id range is sent as
 * "fromId,toId". Paths are relative, so they resolve against the message service URL.
 */
interface MessageAPIRepo {

    /**
     * Every query value is a String, so the caller formats numeric ids itself before passing them.
     */
    @GET("app/{appCode}/appmessage/newmessagecount")
    fun countNewMessages(@Path("appCode") appCode: String, @Query("afterId") appMessageId: String): Observable<GetCountNewMessageCore>

    /**
     * length and autoDisplayOnly are also Strings, so a flag goes in as its text, for example
     * "true".
     */
    @GET("app/{appCode}/appmessage/messages")
    fun fetchMessages(@Path("appCode") appCode: String, @Query("id") idRange: String, @Query("length") length: String,
                      @Query("autoDisplayOnly") autoDisplayOnly: String): Observable<GetMessageCore>

    /**
     * Takes the same id range, length and flag as fetchMessages, but lists the messages under the
     * given user's path.
     */
    @GET("app/{appCode}/user/{userId}/messages")
    fun fetchMessagesWithToken(@Path("appCode") appCode: String, @Path("userId") userId: String, @Query("id") idRange: String,
                               @Query("length") length: String, @Query("autoDisplayOnly") autoDisplayOnly: String): Observable<GetMessageCore>

    /**
     * Unlike the other paths, this one ends in a slash, and the request URL keeps it.
     */
    @GET("app/{appCode}/user/{userId}/notifications/")
    fun fetchNotifications(@Path("appCode") appCode: String, @Path("userId") userId: String, @Query("id") idRange: String,
                           @Query("length") length: String): Observable<GetNotificationsCore>

    /**
     * A POST with no body: only the path segments say which message was read.
     */
    @POST("app/{appCode}/appmessage/{messageId}/read")
    fun markAppMessageRead(@Path("appCode") appCode: String, @Path("messageId") messageId: String): Observable<SubmitMessageReadCore>

    @POST("app/{appCode}/user/{userId}/message/{messageId}/read")
    fun markUserMessageRead(@Path("appCode") appCode: String, @Path("userId") userId: String,
                            @Path("messageId") messageId: String): Observable<SubmitMessageReadCore>

    /**
     * Returns the same response type as countNewMessages, so one parser handles both counts.
     */
    @GET("app/{appCode}/user/{userId}/unreadcount")
    fun fetchUserMessageCount(@Path("appCode") appCode: String, @Path("userId") userId: String,
                              @Query("afterId") userMessageId: String): Observable<GetCountNewMessageCore>
}
