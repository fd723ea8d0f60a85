package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/** Article model matching API spec */
data class SNArticle(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("sourceType")
    val sourceType: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("mediaContents")
    val mediaContents: ArrayList<MediaContent>,
    @SerializedName("originLink")
    val linkUrl: String,
    @SerializedName("hashTags")
    val tags: ArrayList<String>,
    @SerializedName("originPublishedDate")
    val publishedAt: String,
    @SerializedName("categoryInfo")
    val categoryInfo: Category?,
    @SerializedName("createdBy")
    val createdBy: Author,
    @SerializedName("isOpenLinkFirst")
    val isOpenLinkFirst: Boolean = false
)
