/*
 * Retrofit declarations of ObSkillLaneAPI's four SkillLane calls, each keyed by the Melnevex
 * account id in the path; only the connection check is a GET, and only the confirmation carries a
 * body.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4
import melnevex.libv3.service.shop.newservice.model.SkillLaneOtpBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ObSkillLaneRetro {

    /**
     * The Int id is turned into text and URL-encoded into the {melnevexId} segment.
     */
    @GET("skilllane/user/{melnevexId}/connection")
    fun requestConnection(@Path("melnevexId") melnevexId: Int): Observable<ProfileSkillLaneRequestResultServiceV4>

    @POST("skilllane/user/{melnevexId}/connect")
    fun requestConnect(@Path("melnevexId") melnevexId: Int): Observable<DefaultValueSkillLaneRequestResultServiceV4>

    /**
     * The one-time code travels in a JSON body rather than in the path.
     */
    @POST("skilllane/user/{melnevexId}/connect/confirm")
    fun requestConfirmConnect(@Path("melnevexId") melnevexId: Int, @Body body: SkillLaneOtpBody): Observable<DefaultValueSkillLaneRequestResultServiceV4>

    @POST("skilllane/user/{melnevexId}/disconnect")
    fun requestDisconnect(@Path("melnevexId") melnevexId: Int): Observable<DefaultValueSkillLaneRequestResultServiceV4>
}
