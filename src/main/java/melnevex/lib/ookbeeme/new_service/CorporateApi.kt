/*
 * One PUT through which CorporateService sends the session's corporate record, serialized by Gson,
 * under the user's id.
 */
package melnevex.lib.ookbeeme.new_service

import corporate.CorpDataResult
import corporate.CorporateInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface CorporateApi {

    @PUT("app/{appCode}/user/{userId}/corporate")
    fun updateCorporateData(@Path("appCode") appCode: String, @Path("userId") userId: Int, @Body body: CorporateInfo): Observable<CorpDataResult>
}
