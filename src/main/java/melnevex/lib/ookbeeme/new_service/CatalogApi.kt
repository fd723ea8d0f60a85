package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of CatalogService, on the catalog service's per-app paths
 * (app/{appCode}/books|audios|magazines/...). A list path names the kind of its items; a kind of
 * more than one segment ("books/disney") is kept unencoded.
 */
interface CatalogApi {

    @GET("app/{appCode}/{kind}/explore")
    fun getExplore(@Path("appCode") appCode: String, @Path(value = "kind", encoded = true) kind: String): Observable<ExploreCore>

    @GET("app/{appCode}/{kind}/explore/{categoryId}")
    fun getSubCategories(@Path("appCode") appCode: String, @Path(value = "kind", encoded = true) kind: String,
                         @Path("categoryId") categoryId: Int): Observable<ExploreCore>

    @GET("app/{appCode}/books/meta")
    fun getBookList(@Path("appCode") appCode: String, @Query("permissionLevel") permissionLevel: Int, @Query("categoryId") categoryId: String,
                    @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                    @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaBookCore>

    @GET("app/{appCode}/audios/meta")
    fun getAudioList(@Path("appCode") appCode: String, @Query("permissionLevel") permissionLevel: Int, @Query("categoryId") categoryId: String,
                     @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                     @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaAudioCore>

    @GET("app/{appCode}/books/disney/meta")
    fun getDisneybookList(@Path("appCode") appCode: String, @Query("categoryId") categoryId: String,
                          @Query("start") start: String, @Query("length") length: String, @Query("country") country: String,
                          @Query("hideMature") hideMature: Boolean, @Query("orderBy") orderBy: String): Observable<MetaDisneybookCore>

    @GET("app/{appCode}/magazines/meta")
    fun getSeeAllMagazines(@Path("appCode") appCode: String): Observable<MetaMagazineCore>

    @GET("app/{appCode}/books/search/keyword")
    fun searchBooks(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                    @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaBookCore>

    @GET("app/{appCode}/disney/search/keyword")
    fun searchDisneyBooks(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                          @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaBookCore>

    @GET("app/{appCode}/audios/search/keyword")
    fun searchAudio(@Path("appCode") appCode: String, @Query("query") keyword: String, @Query("start") start: Int, @Query("length") length: Int,
                    @Query("hideMature") hideMature: Boolean, @Query("country") country: String?): Observable<MetaAudioCore>
}
