package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import model.MeResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface MeApi {

    /**
     * userId fills the path, e.g. "42" gives api/melnevex/42/me.
     */
    @GET("api/melnevex/{userId}/me")
    fun getMe(@Path("userId") userId: String): Observable<MeResponse>
}
