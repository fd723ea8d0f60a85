/*
 * One POST through which LogService sends a LogBody, serialized as {"message": ...}, under the
 * user's id.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.ActionResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface LogApi {

    @POST("app/{appCode}/user/{userId}/log")
    fun sendLog(@Path("appCode") appCode: String, @Path("userId") userId: Int, @Body body: LogBody): Observable<ActionResult>
}
