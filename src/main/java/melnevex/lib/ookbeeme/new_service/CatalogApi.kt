/*
 * Declares the catalog service's GET endpoints that CatalogService wraps. Each method maps its
 * arguments onto path segments and query parameters and returns an RxJava Observable of the
 * Gson-parsed body. CatalogService passes that Observable to internallCall, which runs it on the
 * io scheduler and reports on the main thread. Headers common to every call come from
 * CatalogService's interceptor, and only the two SkillLane methods add a header per call. The four
 * methods taking @Url fetch a whole link instead of a path under the catalog base URL.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore
import melnevex.lib.ookbeeme.service.catalogapi.SchemeMagazineIssueInfoCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit interface of CatalogService, on the catalog service's per-app paths
 * (app/{appCode}/books|audios|magazines/...). A list path names the kind of its items; a kind of
 * more than one segment ("books/disney") is kept unencoded.
 */
interface CatalogApi {

    /**
     * kind comes from CatalogService.kindPath. encoded keeps the slash of "books/disney" as a path
     * separator, so the path reads app/X/books/disney/explore rather than holding an escaped %2F.
     */
    @GET("app/{appCode}/{kind}/explore")
    fun getExplore(@Path("appCode") appCode: String, @Path(value = "kind", encoded = true) kind: String): Observable<ExploreCore>

    /**
     * Same path as getExplore with one category's id appended; the subcategories come back in the
     * same ExploreCore shape.
     */
    @GET("app/{appCode}/{kind}/explore/{categoryId}")
    fun getSubCategories(@Path("appCode") appCode: String, @Path(value = "kind", encoded = true) kind: String,
                         @Path("categoryId") categoryId: Int): Observable<ExploreCore>

    /**
     * One page of a category's books. start and length page the list and travel as text, and
     * hideMature is the inverse of the caller's matureAllowed, flipped in CatalogService.
     */
    @GET("app/{appCode}/books/meta")
    fun getBookList(@Path("appCode") appCode: String, @Query("permissionLevel") permissionLevel: Int, @Query("categoryId") categoryId: String,
                    @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                    @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaBookCore>

    /**
     * Audio counterpart of getBookList, with the same query parameters in the same order.
     */
    @GET("app/{appCode}/audios/meta")
    fun getAudioList(@Path("appCode") appCode: String, @Query("permissionLevel") permissionLevel: Int, @Query("categoryId") categoryId: String,
                     @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                     @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaAudioCore>

    /**
     * Picture-book list; unlike the book and audio lists it sends no permissionLevel.
     */
    @GET("app/{appCode}/books/disney/meta")
    fun getDisneybookList(@Path("appCode") appCode: String, @Query("categoryId") categoryId: String,
                          @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                          @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaDisneybookCore>

    /**
     * All of the app's magazines in one answer, with no paging, country or maturity filter.
     */
    @GET("app/{appCode}/magazines/meta")
    fun getSeeAllMagazines(@Path("appCode") appCode: String): Observable<MetaMagazineCore>

    @GET("app/{appCode}/books/search/keyword")
    fun searchBooks(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                    @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaBookCore>

    /**
     * Picture-book search; it answers in the book list shape, MetaBookCore.
     */
    @GET("app/{appCode}/disney/search/keyword")
    fun searchDisneyBooks(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                          @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaBookCore>

    /**
     * Audio keyword search, with the same parameters as searchBooks.
     */
    @GET("app/{appCode}/audios/search/keyword")
    fun searchAudio(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                    @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaAudioCore>

    /**
     * Same query shape as searchBooks, but on the search/author path with the author name as the
     * query.
     */
    @GET("app/{appCode}/books/search/author")
    fun getBooksByAuthor(@Path("appCode") appCode: String, @Query("query") author: String, @Query("start") start: Int, @Query("length") length: Int,
                         @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaBookCore>

    /**
     * CatalogService picks kind as "magazine", "audio" or "book", each a single segment. appCode
     * here is whatever the caller passes, not necessarily the previous package.
     */
    @GET("app/{appCode}/product/{kind}/{code}")
    fun getMagazineDetail(@Path("appCode") appCode: String, @Path("kind") kind: String, @Path("code") code: String): Observable<MagazineDetailCore>

    /**
     * The issue list of one magazine, by the magazine's code.
     */
    @GET("app/{appCode}/product/magazine/{code}/issues")
    fun getMagazineIssues(@Path("appCode") appCode: String, @Path("code") code: String): Observable<ListMagazineIssueCore>

    /**
     * code is the issue path taken from a scheme link and may hold slashes; encoded keeps them as
     * separators instead of escaping them.
     */
    @GET("app/{appCode}/product/magazineissue/{code}/scheme")
    fun getSchemeMagazineIssueInfo(@Path("appCode") appCode: String, @Path(value = "code", encoded = true) code: String): Observable<SchemeMagazineIssueInfoCore>

    /**
     * kind is the item's own kind, "book" or "audio", as the caller gives it.
     */
    @GET("app/{appCode}/product/{kind}/{code}/crosssale")
    fun getCrossSale(@Path("appCode") appCode: String, @Path("kind") kind: String, @Path("code") code: String): Observable<CrossSaleCore>

    /**
     * The app code comes last, after the fixed global segment, so the caller can ask for the
     * packages of any app.
     */
    @GET("app/global/catalogpackage/{appCode}")
    fun getCatalogPackage(@Path("appCode") appCode: String, @Query("hideMature") hideMature: Boolean): Observable<CatalogPackageCore>

    /**
     * A fixed path under the app; it takes no filter or paging.
     */
    @GET("app/{appCode}/playstore/products/withdisney")
    fun getDynamicStore(@Path("appCode") appCode: String): Observable<DynamicStoreCore>

    /**
     * Carries the user's access token per call, as Token token="..." in Authorization, built by
     * CatalogService from the AuthorInfo.
     */
    @GET("app/{appCode}/skilllane/explore")
    fun getSkillLaneExplore(@Path("appCode") appCode: String, @Header("Authorization") authorization: String): Observable<SkillLaneExploreCore>

    /**
     * A SkillLane page at a full link, still sent with the user's token.
     */
    @GET
    fun getSkillLaneCatalog(@Url url: String, @Header("Authorization") authorization: String): Observable<CatalogSkillLaneCore>

    @GET
    fun getCatalog(@Url url: String): Observable<CatalogCore>

    /**
     * The Disney catalog at a given link, parsed as CatalogDisneyCore.
     */
    @GET
    fun getDisneyCatalog(@Url url: String): Observable<CatalogDisneyCore>

    /**
     * The banners at a given link.
     */
    @GET
    fun getBanners(@Url url: String): Observable<BannerCore>
}
