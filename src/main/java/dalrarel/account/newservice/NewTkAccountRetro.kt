package dalrarel.account.newservice

import dalrarel.account.UpdateResultService
import io.reactivex.Observable
import response.ReturnItemResponse
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit interface of TkAccountApi: returning a borrowed item and extending a loan, each a POST
 * of the full URL TkAccountApi builds for the user and item.
 */
interface NewTkAccountRetro {

    @POST
    fun returnItem(@Url url: String): Observable<ReturnItemResponse>

    @POST
    fun extendBorrow(@Url url: String): Observable<UpdateResultService>
}
