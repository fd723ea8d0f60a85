/*
 * Gson-mapped pair of a product title and a product description, read from the productTitle and
 * productDescription JSON keys and exposed only through getters.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Description implements Serializable{
    @SerializedName("productTitle")
    private String productTitle;
    @SerializedName("productDescription")
    private String productDescription;

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductTitle() {
        return productTitle;
    }
}
