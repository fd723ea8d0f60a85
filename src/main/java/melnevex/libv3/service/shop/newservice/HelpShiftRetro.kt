/*
 * Retrofit builds HelpShiftAPI's three calls from these methods, each relative path resolved
 * against the report service URL, which HelpShiftAPI ends with a slash so the paths append to it.
 */
package melnevex.libv3.service.shop.newservice

import helpshiftmodel.ReportResponse
import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.UploadUrlResponse
import melnevex.libv3.service.shop.newservice.model.SupportAttachmentBody
import melnevex.libv3.service.shop.newservice.model.SupportReportBody
import model.SubmitUrlResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface HelpShiftRetro {

    /**
     * appCode is always StorageUtil.folderName, the same value HelpShiftAPI sends in the
     * Melnevex-AppCode header.
     */
    @GET("support/app/{appCode}/attachment/uploadurl")
    fun requestUploadUrl(@Path("appCode") appCode: String): Observable<UploadUrlResponse>

    @POST("support/app/{appCode}/attachment")
    fun submitAttachment(@Path("appCode") appCode: String, @Body body: SupportAttachmentBody): Observable<SubmitUrlResponse>

    @POST("support/app/{appCode}/report")
    fun report(@Path("appCode") appCode: String, @Body body: SupportReportBody): Observable<ReportResponse>
}
