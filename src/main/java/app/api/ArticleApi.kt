/*
 * Declares Retrofit suspend endpoints for paged article lists, one article by id, the category
 * list and one source's articles, each wrapped in ApiResponse.
 */
package app.api

import melnevex.lib.ookbeeme.service.ApiResponse
import app.model.ArticlePage
import app.model.CategoriesResponse
import app.model.PagedData
import app.model.SNArticle
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ArticleApi {
    /**
     * Retrofit leaves out null query arguments, so pageIndex, pageSize and categoryId are each
     * optional.
     */
    @GET("api/articles")
    suspend fun listArticles(
        @Query("pageIndex") pageIndex: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("categoryId") categoryId: String?
    ): ApiResponse<ArticlePage>

    @GET("api/articles/{articleId}")
    suspend fun getArticle(
        @Path("articleId") articleId: String
    ): ApiResponse<SNArticle>

    @GET("api/categories")
    suspend fun listCategories(): ApiResponse<CategoriesResponse>

    /**
     * sourceId fills the path segment, and results come as PagedData of SNArticle rather than
     * ArticlePage.
     */
    @GET("api/users/{sourceId}/articles")
    suspend fun listUserArticles(
        @Path("sourceId") sourceId: String,
        @Query("pageIndex") pageIndex: Int?,
        @Query("pageSize") pageSize: Int?
    ): ApiResponse<PagedData<SNArticle>>
}
