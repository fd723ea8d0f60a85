package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import app.helpshift.HelpShiftDeviceInfo
import callback.ApiCallback
import config.AppConfig
import helpshiftmodel.ReportResponse
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.UploadUrlResponse
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.helpshift.HelpShiftActivity
import melnevex.libv3.service.shop.newservice.model.SupportAttachmentBody
import melnevex.libv3.service.shop.newservice.model.SupportReportBody
import model.SubmitUrlResponse
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The report-a-problem service of the help screens: a signed upload URL for each picked
 * attachment, the uploaded attachment's URL handed back, and the report itself
 * ({report service}/support/app/{appCode}/report). A signed-in user's token goes along, so the
 * report reaches support under the account.
 */
class HelpShiftAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: HelpShiftRetro

    override val serviceUrl: String
        get() = ServiceUrls.getReportProblemServiceUrl() + "/"

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(HelpShiftRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        val builder = chain.request().newBuilder()
            .addHeader("Melnevex-AppCode", StorageUtil.folderName)
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
        if (UserSession2.getInstance().session.isRegistered) {
            builder.addHeader(authorizationHeader(), "Token token=\"" + UserSession2.getInstance().session.session.token.accessToken + "\"")
        }
        return builder.build()
    }

    /** A signed URL to PUT one attachment to. */
    fun requestGetUploadUrl(listener: ApiCallback<UploadUrlResponse>): Disposable {
        return internallCall(service.requestUploadUrl(StorageUtil.folderName), listener)
    }

    /** Hands back the signed URL an attachment was uploaded to, so the report can refer to it. */
    fun requestPostSubmitUrl(uploadUrl: String, listener: ApiCallback<SubmitUrlResponse>): Disposable {
        val body = SupportAttachmentBody().apply {
            this.uploadUrl = uploadUrl
        }
        return internallCall(service.submitAttachment(StorageUtil.folderName, body), listener)
    }

    /** Sends the report the activity's form holds, with its attachments and the device. */
    fun requestReport(activity: HelpShiftActivity, listener: ApiCallback<ReportResponse>): Disposable {
        val body = SupportReportBody().apply {
            this.title = activity.titleText
            this.name = activity.nameText
            this.email = activity.emailText
            this.phone = activity.phoneText
            this.detail = activity.detailText
            this.attachments = activity.selectedMedia?.map { it.url } ?: emptyList()
            this.device = HelpShiftDeviceInfo(ServiceUrls.getReportProblemServiceUrl(), activity).androidSdkLabel
            this.appVersion = AppConfig.getInstance().versionName
        }
        return internallCall(service.report(StorageUtil.folderName, body), listener)
    }
}
