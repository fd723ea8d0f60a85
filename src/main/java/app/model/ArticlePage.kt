package app.model

import com.google.gson.annotations.SerializedName

/** One page of the article list: the articles sit under pagedData */
data class ArticlePage(
    @SerializedName("pagedData")
    val pagedData: PagedData<SNArticle>?
)
