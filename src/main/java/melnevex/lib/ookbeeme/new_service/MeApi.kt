package melnevex.lib.ookbeeme.new_service

import io.reactivex.b0
import model.MeResponse
import ve.f
import ve.s

interface MeApi {

    /**
     * userId fills the path, e.g. "42" gives api/melnevex/42/me.
     */
    @f("api/melnevex/{userId}/me")
    fun getMe(@s("userId") userId: String): b0<MeResponse>
}
