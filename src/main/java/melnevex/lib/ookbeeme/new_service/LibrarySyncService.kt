/*
 * Declares Retrofit endpoints for a user's library, course access, reading-position sync,
 * bookmarks, magazine subscriptions and wish list, each returning an RxJava Single that emits one
 * parsed response or an error. Retrofit fills each {name} segment from the matching @Path
 * argument, serializes @Body objects and appends @Query values. The interface holds no state, and
 * its calls need no particular order. Most paths start with the app code and then the user id, but
 * two put the user id first; since both are Strings, swapped arguments still compile and call the
 * wrong path. Two methods take a whole URL instead of a path template.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Single
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.userapi.TestUserResponse
import model.AudioBookResponse
import retrofit2.http.Query
import subscription.SubscribeResult
import wishremoval.RemoveWishResponse
import wishstatus.WishStatusResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface LibrarySyncService {

    /**
     * The path puts userId before appCode, unlike most endpoints here; for example, userId "u1"
     * and appCode "a1" give "user/u1/app/a1/library/all".
     */
    @GET("user/{userId}/app/{appCode}/library/all")
    fun getMagazineLibrary(
        @Path(value = "userId") userId: String,
        @Path(value = "appCode") appCode: String
    ): Single<GetMagazineLibraryCore>

    /**
     * Redeems a free course through a GET and returns the generic ActionResult, not course data.
     */
    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}/redeem/free")
    fun redeemFreeCourse(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "courseId") courseId: String
    ): Single<ActionResult>

    /**
     * The answer arrives wrapped in ValueBooleanCore, not as a bare Boolean.
     */
    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}/canpurchase")
    fun canPurchaseCourse(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "courseId") courseId: String
    ): Single<ValueBooleanCore>

    @GET
    fun requestCorpSkillLaneStreamingUrl(
        @Url url: String
    ): Single<SkillLaneChapterStreamingUrlResult>

    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}/chapter/{chapterId}")
    fun getChapterStreamingUrl(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "courseId") courseId: String,
        @Path(value = "chapterId") chapterId: String
    ): Single<SkillLaneChapterStreamingUrlResult>

    /**
     * As in getMagazineLibrary, userId comes first in both the path and the parameter list, so
     * argument order matters.
     */
    @GET("user/{userId}/app/{appCode}/flags")
    fun getUserFlags(
        @Path(value = "userId") userId: String,
        @Path(value = "appCode") appCode: String
    ): Single<TestUserResponse>

    /**
     * Takes a full or relative URL instead of a template and decodes the reply as the same course
     * type that getSkillLaneCourse returns.
     */
    @GET
    fun getCourseByUrl(
        @Url url: String
    ): Single<SkillLaneCourseResult>

    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}")
    fun getSkillLaneCourse(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "courseId") courseId: String
    ): Single<SkillLaneCourseResult>

    /**
     * Shares its path shape with deleteSyncBookmark, but here the last segment is a book code,
     * while the DELETE puts a bookmark id there.
     */
    @GET("app/{appCode}/user/{userId}/usersync/bookmark/{bookCode}")
    fun getUserSyncBookmark(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookCode") bookCode: String
    ): Single<UserSyncBookMarkCore>

    /**
     * Differs from submitSyncBookmark only in the final segment ("update" against "sync") and the
     * body type; both answer with ValueBooleanCore.
     */
    @POST("app/{appCode}/user/{userId}/usersync/bookmark/{bookCode}/update")
    fun updateSyncBookmark(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookCode") bookCode: String,
        @Body data: UpdateSyncBookmarkBody
    ): Single<ValueBooleanCore>

    @POST("app/{appCode}/user/{userId}/usersync/bookmark/{bookCode}/sync")
    fun submitSyncBookmark(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookCode") bookCode: String,
        @Body data: SubmitSyncBookmarkBody
    ): Single<ValueBooleanCore>

    /**
     * Reads the stored last page of a book; saveLastPage writes it under the same base path.
     */
    @GET("app/{appCode}/user/{userId}/usersync/lastestpage/{bookCode}")
    fun getUserSyncLastPage(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookCode") bookCode: String
    ): Single<UserSyncLastPageCore>

    /**
     * Every part of the position travels in the path, and no body is sent; bookCode "B1", type "t"
     * and pageIndex "12" give ".../usersync/lastestpage/B1/t/page/12".
     */
    @POST("app/{appCode}/user/{userId}/usersync/lastestpage/{bookCode}/{type}/page/{pageIndex}")
    fun saveLastPage(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookCode") bookCode: String,
        @Path(value = "type") type: String,
        @Path(value = "pageIndex") pageIndex: String
    ): Single<ActionResult>

    /**
     * Posts to "sync/library", while initSyncLibrary posts to "initsync" with its own body type;
     * both return ValueBooleanCore.
     */
    @POST("app/{appCode}/user/{userId}/sync/library")
    fun syncLibrary(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Body data: SyncLibraryRequestBody
    ): Single<ValueBooleanCore>

    @POST("app/{appCode}/user/{userId}/initsync")
    fun initSyncLibrary(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Body data: InitSycLibraryBody
    ): Single<ValueBooleanCore>

    /**
     * Removes one bookmark by its id alone; the book it belongs to is not part of the request.
     */
    @DELETE("app/{appCode}/user/{userId}/usersync/bookmark/{bookmarkId}")
    fun deleteSyncBookmark(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "bookmarkId") bookmarkId: String
    ): Single<ValueBooleanCore>

    @POST("app/{appCode}/user/{userId}/library/{itemCode}")
    fun addToLibrary(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "itemCode") itemCode: String
    ): Single<ActionResult>

    /**
     * addLatestIssue becomes a query string, so headCode "H1" with true gives
     * ".../magazine/H1/subscription?addLatestIssue=true"; unsubscribe uses the same path with
     * DELETE.
     */
    @POST("app/{appCode}/user/{userId}/magazine/{headCode}/subscription")
    fun subscribe(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "headCode") headCode: String,
        @Query("addLatestIssue") addLatestIssue: Boolean
    ): Single<SubscribeResult>

    /**
     * The reply body is decoded directly into a Boolean, not a wrapper type like the other calls.
     */
    @DELETE("app/{appCode}/user/{userId}/magazine/{headCode}/subscription")
    fun unsubscribe(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "headCode") headCode: String
    ): Single<Boolean>

    /**
     * hideMature is appended as "?hideMature=true" or "?hideMature=false", and the list is parsed
     * as AudioBookResponse.
     */
    @GET("app/{appCode}/user/{userId}/wishlist")
    fun getWishList(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Query("hideMature") hideMature: Boolean
    ): Single<AudioBookResponse>

    /**
     * checkWishList, addWish and removeWish share one path and differ only in HTTP method (GET,
     * POST, DELETE) and reply type.
     */
    @GET("app/{appCode}/user/{userId}/wishlist/{itemCode}")
    fun checkWishList(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "itemCode") itemCode: String
    ): Single<WishStatusResult>

    @POST("app/{appCode}/user/{userId}/wishlist/{itemCode}")
    fun addWish(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "itemCode") itemCode: String
    ): Single<ActionResult>

    @DELETE("app/{appCode}/user/{userId}/wishlist/{itemCode}")
    fun removeWish(
        @Path(value = "appCode") appCode: String,
        @Path(value = "userId") userId: String,
        @Path(value = "itemCode") itemCode: String
    ): Single<RemoveWishResponse>
}
