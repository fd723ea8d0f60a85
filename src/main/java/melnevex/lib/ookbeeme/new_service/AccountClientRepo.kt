/*
 * Declares the account, sign-in, profile, device and avatar HTTP endpoints as a Retrofit
 * interface, from which Retrofit generates the client that builds each request. Each method fills
 * the {name} placeholders in its route from its @Path arguments, adds @Query arguments to the
 * query string, and serializes any @Body argument with the configured converter. Every call
 * returns an RxJava Observable, so no request is sent until it is subscribed. The routes start
 * with a slash, so they resolve against the host of the base URL and drop any path it carries. The
 * interface holds no state and puts no order on calls.
 */
package melnevex.lib.ookbeeme.new_service

import app.model.ProfileResult
import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.StatusResponse
import melnevex.lib.ookbeeme.service.accountapi.AccountIdsResponse
import melnevex.lib.ookbeeme.service.accountapi.FacebookConnectBody
import melnevex.lib.ookbeeme.service.accountapi.FacebookLoginBody
import melnevex.lib.ookbeeme.service.accountapi.GlobalTesterResponse
import melnevex.lib.ookbeeme.service.accountapi.LoginBody
import melnevex.lib.ookbeeme.service.accountapi.RefreshBody
import melnevex.lib.ookbeeme.service.accountapi.RegisterBody
import melnevex.lib.ookbeeme.service.accountapi.SignOutBody
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse
import melnevex.lib.ookbeeme.service.userapi.AuthResponse
import melnevex.lib.ookbeeme.service.userapi.AvatarCommitBody
import melnevex.lib.ookbeeme.service.userapi.PasswordChangeBody
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse
import melnevex.lib.ookbeeme.service.userapi.SuccessResponse
import melnevex.lib.ookbeeme.service.userapi.UploadUrlResponse
import melnevex.lib.ookbeeme.service.userapi.account.AccountRequestResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountClientRepo {

    @GET("/melnevex/{melnevexId}/profile")
    fun getProfile(@Path("melnevexId") melnevexId: Int): Observable<ProfileResponse>

    @GET("/melnevex/{melnevexNumericId}/flags")
    fun getFlags(@Path("melnevexNumericId") melnevexNumericId: Int): Observable<GlobalTesterResponse>

    @PUT("/melnevex/{melnevexId}/security/password")
    fun changePassword(@Path("melnevexId") melnevexId: Int, @Body body: PasswordChangeBody): Observable<ActionResult>

    @POST("/register")
    fun register(@Body body: RegisterBody): Observable<StatusResponse>

    /**
     * The email becomes a path segment, and Retrofit percent-encodes it. A space becomes %20 and a
     * slash becomes %2F, so the value cannot split the route.
     */
    @POST("/melnevex/{email}/security/password/requestresetmail")
    fun requestPasswordReset(@Path("email") email: String): Observable<ActionResult>

    @POST("/auth/melnevex/signout")
    fun signOut(@Body body: SignOutBody): Observable<AccountRequestResult>

    @GET("/melnevex/{melnevexNumericId}/security/app/{appCode}/authorizedDevices")
    fun getAuthorizedDevices(
            @Path("melnevexNumericId") melnevexNumericId: Int,
            @Path("appCode") appCode: String
    ): Observable<ProfileResult>

    /**
     * The Boolean goes in the query string, for example /auth/facebook?autoConnect=true. The body
     * carries the login data.
     */
    @POST("/auth/facebook")
    fun loginWithFacebook(@Body body: FacebookLoginBody, @Query("autoConnect") autoConnect: Boolean): Observable<AuthResponse>

    @POST("/auth/refresh")
    fun refreshAuth(@Body body: RefreshBody): Observable<AuthRefreshResponse>

    @POST("/auth")
    fun login(@Body body: LoginBody): Observable<AuthResponse>

    /**
     * All four path values are required, and each is encoded on its own. For example, a deviceId
     * of "a b" is sent as a%20b.
     */
    @DELETE("/melnevex/{melnevexNumericId}/security/app/{appCode}/authorizedDevice/{deviceClass}/{deviceId}")
    fun removeAuthorizedDevice(
            @Path("melnevexNumericId") melnevexNumericId: Int,
            @Path("appCode") appCode: String,
            @Path("deviceClass") deviceClass: String,
            @Path("deviceId") deviceId: String
    ): Observable<Boolean>

    /**
     * Uses PATCH on the same route that getProfile reads. The ProfileDetailInfo is sent as the
     * body.
     */
    @PATCH("/melnevex/{melnevexId}/profile")
    fun updateProfile(@Path("melnevexId") melnevexId: Int, @Body body: ProfileDetailInfo): Observable<ActionResult>

    @PUT("/melnevex/{melnevexId}/avatar/commit")
    fun commitAvatar(@Path("melnevexId") melnevexId: Int, @Body body: AvatarCommitBody): Observable<SuccessResponse>

    @POST("/auth/facebook/connect")
    fun connectFacebook(@Body body: FacebookConnectBody): Observable<AccountIdsResponse>

    /**
     * The format is sent as a query parameter, for example ?imageFormat=png. The Int id fills the
     * path as in the other profile calls.
     */
    @GET("/melnevex/{melnevexId}/avatar/uploadtarget")
    fun getAvatarUploadTarget(@Path("melnevexId") melnevexId: Int, @Query("imageFormat") imageFormat: String): Observable<UploadUrlResponse>
}
