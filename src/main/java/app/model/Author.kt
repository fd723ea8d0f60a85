package app.model

import com.google.gson.annotations.SerializedName

/** Who wrote an article: the name and picture shown on the article's card */
data class Author(
    @SerializedName("name")
    val name: String,
    @SerializedName("imageUrl")
    val imageUrl: String?
)
