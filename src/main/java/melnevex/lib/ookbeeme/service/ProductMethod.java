/*
 * Serializable Jackson model read from the JSON keys methodCode and productId. It has getters
 * only, so its values arrive through deserialization.
 */
package melnevex.lib.ookbeeme.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProductMethod implements Serializable {

    @JsonProperty("methodCode")
    private String methodCode;
    @JsonProperty("productId")
    private String productId;

    /**
     * @return The methodCode
     */
    public String getMethodCode() {
        return methodCode;
    }

    /**
     * @return The productId
     */
    public String getProductId() {
        return productId;
    }

}
