package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore
import melnevex.lib.ookbeeme.service.catalogapi.SchemeMagazineIssueInfoCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * The catalog of the all-you-can-read store: the explore lists (categories) of a content type,
 * the books, audio books and picture books of a category page by page, every magazine, and the
 * keyword searches. Requests name the app by the previous package, as the catalog paths do.
 *
 * The lists take the order (a field, "rank", "availableDate" or "title", with " desc" appended
 * for the reverse), the permission level the reader has (only free items at 0) and the country
 * of the selected catalog. Their cache key names the list for the screens' own caches; the
 * requests themselves do not carry it.
 */
class CatalogService(context: Context) : BaseApiService(context) {

    private lateinit var service: CatalogApi

    override val serviceUrl: String
        get() = ServiceUrls.getCatalogServiceUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CatalogApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl replaces the device language in Accept-Language.
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        return chain.request().newBuilder()
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(acceptHeader(), "application/json")
            .build()
    }

    private val appCode: String
        get() = AppConfig.getInstance().previousPackage

    /** The catalog path of a content type's lists: magazines (with newspapers), audios, disney books or books. */
    private fun kindPath(contentType: Int): String = when (ContentType.parseType(contentType)) {
        ContentType.MAGAZINE, ContentType.NEWSPAPER -> "magazines"
        ContentType.AUDIO -> "audios"
        ContentType.DISNEYBOOK -> "books/disney"
        else -> "books"
    }

    fun getExplore(contentType: Int, listener: ApiCallback<ExploreCore>): Disposable {
        return internallCall(service.getExplore(appCode, kindPath(contentType)), listener)
    }

    fun getSubCategories(contentType: Int, categoryId: Int, listener: ApiCallback<ExploreCore>): Disposable {
        return internallCall(service.getSubCategories(appCode, kindPath(contentType), categoryId), listener)
    }

    fun getBookList(permissionLevel: Int, categoryId: String, cacheKey: String, start: String, length: String, country: String,
                    matureAllowed: Boolean, orderBy: String, listener: ApiCallback<MetaBookCore>): Disposable {
        return internallCall(service.getBookList(appCode, permissionLevel, categoryId, start, length, country, !matureAllowed, orderBy), listener)
    }

    fun getAudioList(permissionLevel: Int, categoryId: String, cacheKey: String, start: String, length: String, country: String,
                     matureAllowed: Boolean, orderBy: String, listener: ApiCallback<MetaAudioCore>): Disposable {
        return internallCall(service.getAudioList(appCode, permissionLevel, categoryId, start, length, country, !matureAllowed, orderBy), listener)
    }

    fun getDisneybookList(categoryId: String, cacheKey: String, start: String, length: String, country: String,
                          matureAllowed: Boolean, orderBy: String, listener: ApiCallback<MetaDisneybookCore>): Disposable {
        return internallCall(service.getDisneybookList(appCode, categoryId, start, length, country, !matureAllowed, orderBy), listener)
    }

    fun getSeeAllMagazines(listener: ApiCallback<MetaMagazineCore>): Disposable {
        return internallCall(service.getSeeAllMagazines(appCode), listener)
    }

    fun searchBooks(start: Int, length: Int, hideMature: Boolean, keyword: String, country: String?, listener: ApiCallback<MetaBookCore>): Disposable {
        return internallCall(service.searchBooks(appCode, keyword, start, length, hideMature, country), listener)
    }

    fun searchDisneyBooks(start: Int, length: Int, hideMature: Boolean, keyword: String, country: String?, listener: ApiCallback<MetaBookCore>): Disposable {
        return internallCall(service.searchDisneyBooks(appCode, keyword, start, length, hideMature, country), listener)
    }

    fun searchAudio(start: Int, length: Int, hideMature: Boolean, keyword: String, country: String?, listener: ApiCallback<MetaAudioCore>): Disposable {
        return internallCall(service.searchAudio(appCode, keyword, start, length, hideMature, country), listener)
    }

    fun getBooksByAuthor(start: Int, length: Int, hideMature: Boolean, author: String, country: String?, listener: ApiCallback<MetaBookCore>): Disposable {
        return internallCall(service.getBooksByAuthor(appCode, author, start, length, hideMature, country), listener)
    }

    /**
     * The detail of a magazine (its head), book or audio book by code, under the app code the
     * caller names; the kind follows the content type as the catalog paths do.
     */
    fun getMagazineDetail(code: String, contentType: Int, appCode: String, listener: ApiCallback<MagazineDetailCore>): Disposable {
        val kind = when (ContentType.parseType(contentType)) {
            ContentType.MAGAZINE, ContentType.NEWSPAPER -> "magazine"
            ContentType.AUDIO -> "audio"
            else -> "book"
        }
        return internallCall(service.getMagazineDetail(appCode, kind, code), listener)
    }

    /** The issues of a magazine, newest first. */
    fun getMagazineIssues(code: String, listener: ApiCallback<ListMagazineIssueCore>): Disposable {
        return internallCall(service.getMagazineIssues(appCode, code), listener)
    }

    /** The issue a magazine-issue scheme link names (the link's path after its host), with its magazine. */
    fun getSchemeMagazineIssueInfo(issuePath: String, listener: ApiCallback<SchemeMagazineIssueInfoCore>): Disposable {
        return internallCall(service.getSchemeMagazineIssueInfo(appCode, issuePath), listener)
    }

    /** The other-kind counterpart of an item ("book" or "audio"): the audio book of a book, or the book of an audio book. */
    fun getCrossSale(kind: String, code: String, listener: ApiCallback<CrossSaleCore>): Disposable {
        return internallCall(service.getCrossSale(appCode, kind, code), listener)
    }

    /**
     * The catalog packages (the store's catalogs per country) of an app. The scheme of the
     * request already follows ServiceUrls.forceHttp, as every service URL does, so forceHttp
     * needs no more here.
     */
    fun getCatalogPackage(appCode: String, hideMature: Boolean, forceHttp: Boolean, listener: ApiCallback<CatalogPackageCore>): Disposable {
        return internallCall(service.getCatalogPackage(appCode, hideMature), listener)
    }

    /** The Play store products on sale, the picture-book packages among them. */
    fun getDynamicStore(listener: ApiCallback<DynamicStoreCore>): Disposable {
        return internallCall(service.getDynamicStore(appCode), listener)
    }

    /** The SkillLane course categories the author may browse. */
    fun fetchSkillLaneExplore(author: AuthorInfo, listener: ApiCallback<SkillLaneExploreCore>): Disposable {
        return internallCall(service.getSkillLaneExplore(appCode, authorization(author)), listener)
    }

    /** A SkillLane catalog page at the link its explore entry or widget gives. */
    fun fetchSkillLaneCatalog(author: AuthorInfo, url: String, listener: ApiCallback<CatalogSkillLaneCore>): Disposable {
        return internallCall(service.getSkillLaneCatalog(url, authorization(author)), listener)
    }

    /** A catalog page at the link a widget or deep link gives. */
    fun getCatalog(url: String, listener: ApiCallback<CatalogCore>): Disposable {
        return internallCall(service.getCatalog(url), listener)
    }

    fun getDisneyCatalog(url: String, listener: ApiCallback<CatalogDisneyCore>): Disposable {
        return internallCall(service.getDisneyCatalog(url), listener)
    }

    fun getBanners(url: String, listener: ApiCallback<BannerCore>): Disposable {
        return internallCall(service.getBanners(url), listener)
    }

    private fun authorization(author: AuthorInfo): String = "Token token=\"" + author.accessToken + "\""
}
