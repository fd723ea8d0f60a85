package app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/** A page of items of one kind */
data class PagedData<T>(
    @SerializedName("items")
    val items: ArrayList<T>?
)
