/*
 * Declares one Retrofit call that posts a UserEventBody to the app's user event log path and emits
 * an ActionResult.
 */
package melnevex.lib.ookbeeme.new_service

import eventlog.UserEventBody
import io.reactivex.Single
import melnevex.lib.ookbeeme.service.ActionResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface UserEventService {
    @POST("app/{appCode}/usereventlog")
    fun logUserEvent(
        @Path(value = "appCode") appCode: String,
        @Body data: UserEventBody
    ): Single<ActionResult>
}
