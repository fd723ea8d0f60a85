package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit interface of ShopAPI. Every call is a GET of the full URL ShopAPI builds (from the shop
 * service URL or a link URL the shop handed out), so no path is written here.
 */
interface ShopAPIRetro {

    @GET
    fun requestArticleFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    @GET
    fun requestAudioDetail(@Url url: String): Observable<AudioDetailJson>

    @GET
    fun requestAudioDetailInfoWithLinkUrl(@Url url: String): Observable<AudioDetailJson>

    @GET
    fun requestBackIssue(@Url url: String): Observable<DetailBackIssueResult>

    @GET
    fun requestBookDetail(@Url url: String): Observable<BookDetailInfoResult>

    @GET
    fun requestBookDetailInfoWithLinkUrl(@Url url: String): Observable<BookDetailInfoResult>

    @GET
    fun requestBookDetailUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestBundleParentCode(@Url url: String): Observable<BundleCheckerJson>

    @GET
    fun requestCategoryByLinkUrl(@Url url: String): Observable<CategoryRequestResult>

    @GET
    fun requestCategoryPublisher(@Url url: String): Observable<PublisherCategoryJson>

    @GET
    fun requestCategorySortMenuJson(@Url url: String): Observable<CategorySortMenuJson>

    @GET
    fun requestCorpSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    @GET
    fun requestFeature(@Url url: String): Observable<ObAudioWidgetCoreRequestResult>

    @GET
    fun requestFreemium(@Url url: String): Observable<FreemiumRequestResult>

    @GET
    fun requestFreemiumInfo(@Url url: String): Observable<FreemiumRequestResultServiceV4>

    @GET
    fun requestGetSearchShopInfoByType(@Url url: String): Observable<SearchShopResult>

    @GET
    fun requestIssueByAuthor(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestMagazineDetail(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineDetailByHeadCode(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineDetailInfoWithLinkUrl(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestNewCategory(@Url url: String): Observable<CategoryRequestResult>

    @GET
    fun requestRatingByHeadcode(@Url url: String): Observable<DetailRatingJson>

    @GET
    fun requestRatingByIssueCode(@Url url: String): Observable<DetailRatingJson>

    @GET
    fun requestRelatedBook(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestReview(@Url url: String): Observable<DetailReviewResult>

    @GET
    fun requestSkillLaneDetail(@Url url: String): Observable<DetailSkillLaneRequestResultServiceV4>

    @GET
    fun requestSkillLaneFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    @GET
    fun requestSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    @GET
    fun requestTopchartMenu(@Url url: String): Observable<TopchartCategoriesMenuRequestResult>

    @GET
    fun requestTopchartMenuInfo(@Url url: String): Observable<TopchartPaymentMenuRequestResult>

    @GET
    fun requestTopchartWidgetInfo(@Url url: String): Observable<TopchartWidgetJson>

    @GET
    fun requestWidgetInfo(@Url url: String): Observable<WidgetRequestResultServiceV4>
}
