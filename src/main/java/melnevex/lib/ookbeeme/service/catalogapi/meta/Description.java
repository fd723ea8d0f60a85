package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.io.Serializable;

import k5.c_2;

/**
 * Holds a product title and description read from JSON under the keys named in each annotation.
 */
public class Description implements Serializable{
    @c_2("productTitle")
    private String productTitle;
    @c_2("productDescription")
    private String productDescription;

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductTitle() {
        return productTitle;
    }
}
