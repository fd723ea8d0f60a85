package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/** The article categories the service offers */
data class CategoriesResponse(
    @SerializedName("categories")
    val categories: ArrayList<Category>?
)
