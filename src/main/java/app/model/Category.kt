package app.model

import com.google.gson.annotations.SerializedName

/** An article category */
data class Category(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
