/*
 * Registers a user's push device token with an HTTP PUT, putting appCode, userId and the token in
 * the path and sending a DeviceTokenRequest body.
 */
package melnevex.lib.ookbeeme.new_service

import gcm.DeviceTokenRequest
import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.ActionResult
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceTokenApi {

    @PUT("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
    fun registerDeviceToken(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("deviceToken") deviceToken: String,
        @Body body: DeviceTokenRequest
    ): Observable<ActionResult>
}
