/*
 * Declares Retrofit endpoints for content access: page and asset URL lists, EPUB or PDF issue
 * downloads, freemium config, start and time extension, buffet availability, item URLs, audio
 * chapters and downloads, previews and book lookups. Each method places its arguments into path
 * segments or query parameters and returns an RxJava Observable of the parsed response. No state
 * is kept between calls, and the caller supplies every code.
 */
package melnevex.lib.ookbeeme.new_service

import apimodel.IssueResult
import app.feed.model.ItemInfoResult
import app.feed.model.ItemResult
import model.ItemAccessResult
import response.MagazineIssueResult
import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.BookDataResponse
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueDetailResponse
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueInfoResponse
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse
import result.BuffetStatusResult
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import timeextend.CatalogResult
import promotion.PromotionResult

interface ContentApi {

    /**
     * appCode and issueCode fill the path, while id is sent as a query, e.g. ?id=abc.
     */
    @GET("app/{appCode}/issue/{issueCode}/content/page/pdf/urls")
    fun getPagePdfUrls(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String, @Query("id") id: String): Observable<IssueItemsResponse>

    @GET("app/{appCode}/issue/{issueCode}/download/epub")
    fun downloadIssueEpub(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueInfoResponse>

    /**
     * Unlike most endpoints here, this path has no app/{appCode} prefix, so only issueCode and the
     * id query locate the assets.
     */
    @GET("issue/{issueCode}/content/asset/urls")
    fun getContentAssetUrls(@Path("issueCode") issueCode: String, @Query("id") id: String): Observable<IssueItemsResponse>

    @GET("app/{appCode}/freemium/config")
    fun getFreemiumConfig(@Path("appCode") appCode: String): Observable<FreemiumConfigResult>

    /**
     * This POST carries no request body, so appCode in the path is all the server receives.
     */
    @POST("app/{appCode}/freemium/read/start")
    fun startFreemiumRead(@Path("appCode") appCode: String): Observable<PromotionResult>

    @POST("app/{appCode}/freemium/time/extend")
    fun extendFreemiumTime(@Path("appCode") appCode: String): Observable<CatalogResult>

    /**
     * itemType is a free path segment between appCode and itemCode, so one method serves different
     * item types.
     */
    @GET("app/{appCode}/{itemType}/{itemCode}/buffet/availability")
    fun getBuffetAvailability(@Path("appCode") appCode: String, @Path("itemType") itemType: String, @Path("itemCode") itemCode: String): Observable<BuffetStatusResult>

    /**
     * The placeholder is named effectiveAppCode, and the annotation value must match that segment
     * for Retrofit to fill it.
     */
    @GET("app/{effectiveAppCode}/{itemType}/{itemCode}/itemurl")
    fun getItemUrl(@Path("effectiveAppCode") effectiveAppCode: String, @Path("itemType") itemType: String, @Path("itemCode") itemCode: String): Observable<ItemAccessResult>

    @GET("app/{appCode}/issue/{issueCode}/download/pdf")
    fun downloadIssuePdf(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueDetailResponse>

    @GET("app/{appCode}/audio/{audioId}/chapters")
    fun getAudioChapters(@Path("appCode") appCode: String, @Path("audioId") audioId: String): Observable<ItemResult>

    @GET("app/{appCode}/audio/{audioId}/download")
    fun downloadAudio(@Path("appCode") appCode: String, @Path("audioId") audioId: String): Observable<ItemInfoResult>

    @GET("app/{appCode}/magazineissue/{magazineIssue}/previewurls")
    fun getPreviewUrls(@Path("appCode") appCode: String, @Path("magazineIssue") magazineIssue: String): Observable<MagazineIssueResult>

    /**
     * Retrofit binds by the annotation name pathSample, so the parameter's spelling pathSsample
     * has no effect on the URL.
     */
    @GET("app/{appCode}/book/{pathSample}")
    fun getBookByPath(@Path("appCode") appCode: String, @Path("pathSample") pathSsample: String): Observable<BookDataResponse>

    /**
     * Even the first segment comes from an argument and there is no app prefix, so type chooses
     * the top-level path.
     */
    @GET("{type}/{issueCode}/IsAlacarte")
    fun isAlacarte(@Path("type") type: String, @Path("issueCode") issueCode: String): Observable<IssueResult>

    @GET("app/{appCode}/book/{issueCode}/download/pdf/sample/contentAssets")
    fun getSampleContentAssets(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueItemsResponse>
}
