// Stand-in for Google Analytics v4's ecommerce Product (not served): holds the product fields of a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String value) {
        fields.put("id", value);
        return this;
    }

    public Product setName(String value) {
        fields.put("nm", value);
        return this;
    }

    public Product setCategory(String value) {
        fields.put("ca", value);
        return this;
    }

    public Product setPrice(double value) {
        fields.put("pr", Double.toString(value));
        return this;
    }

    public Product setQuantity(int value) {
        fields.put("qt", Integer.toString(value));
        return this;
    }

    /** The fields as hit parameters, each key put after the given prefix ("&pr1id"...). */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hit.put(prefix + field.getKey(), field.getValue());
        }
        return hit;
    }
}
