/*
 * Wraps the Retrofit article API to fetch single articles, paged or source-specific article lists,
 * and categories, and returns only the data payload of each response. A missing payload throws.
 * Every failure goes through parseError, which turns HTTP errors of 400 or more that carry a JSON
 * body into ApiException and rethrows anything else unchanged.
 */
package melnevex.libv3.ui.v4.slothnews

import app.api.ArticleApi
import app.model.SNArticle
import melnevex.lib.ookbeeme.service.ApiResponse
import app.model.Category
import retrofit2.HttpException
import melnevex.lib.service.ServiceUrls

class SlothnewsClient(apiKey: String, loggingEnabled: Boolean = false) : ApiClient(ServiceUrls.backendUrl("https://api.articles-service.example/article/"), apiKey, loggingEnabled) {
    /**
     * Created from the inherited retrofit instance when the client is constructed.
     */
    private var api: ArticleApi = retrofit.create(ArticleApi::class.java)

    // Wraps an HTTP error whose body holds an API response into an ApiException
    private fun parseError(error: Exception): Exception {
        if (error !is HttpException) return error

        if (error.code() < 400) return error

        val json = error.response()?.errorBody()?.string() ?: return error
        val response = gson.fromJson(json, ApiResponse::class.java) ?: return error

        return ApiException(response, error)
    }

    suspend fun getArticle(articleId: String): SNArticle {
        return try {
            val response = api.getArticle(articleId)
            // This exception also passes through parseError, which returns it as is because it is
            // not an HttpException.
            response.data ?: throw Exception("No Data Provided")
        } catch (ex: Exception) {
            throw parseError(ex)
        }
    }

    /**
     * A null page argument is passed on as null; the defaults apply only when an argument is
     * omitted.
     */
    suspend fun getArticles(pageIndex: Int? = 0, pageSize: Int? = 10, categoryId: String? = null): ArrayList<SNArticle> {
        return try {
            val response = api.listArticles(pageIndex, pageSize, categoryId)
            // Here the items sit under pagedData, unlike the source listing below.
            response.data?.pagedData?.items ?: throw Exception("Request successful but no response data provided")
        } catch (ex: Exception) {
            throw parseError(ex)
        }
    }

    suspend fun getArticlesBySource(sourceId: String, pageIndex: Int? = 0, pageSize: Int? = 10): ArrayList<SNArticle> {
        return try {
            val response = api.listUserArticles(sourceId, pageIndex, pageSize)
            response.data?.items ?: throw Exception("Request successful but no response data provided")
        } catch (ex: Exception) {
            throw parseError(ex)
        }
    }

    suspend fun getCategories(): ArrayList<Category> {
        return try {
            val response = api.listCategories()
            response.data?.categories ?: throw Exception("Request successful but no response data provided")
        } catch (ex: Exception) {
            throw parseError(ex)
        }
    }
}
