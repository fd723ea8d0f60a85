package app.model

import com.google.gson.annotations.SerializedName

/** An image of an article */
data class MediaContent(
    @SerializedName("url")
    val url: String?
)
