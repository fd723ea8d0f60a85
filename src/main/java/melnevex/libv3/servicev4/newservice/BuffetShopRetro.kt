package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit interface of BuffetShopAPI. Every call is a GET of the full search URL BuffetShopAPI
 * builds on the buffet catalog and courses hosts, so no path is written here.
 */
interface BuffetShopRetro {

    @GET
    fun requestGetSearchShopInfoByAudioType(@Url url: String): Observable<SearchBuffetAudioResult>

    @GET
    fun requestGetSearchShopInfoByMag(@Url url: String): Observable<SearchBuffetMagResult>

    @GET
    fun requestGetSearchShopInfoByType(@Url url: String): Observable<SearchBuffetResult>

    @GET
    fun requestGetSearchShopInfoBySkillLaneType(@Url url: String): Observable<SearchBuffetSkillLaneResult>
}
