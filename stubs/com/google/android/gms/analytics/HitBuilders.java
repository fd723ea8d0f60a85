// Stand-in for Google Analytics v4's HitBuilders (not served): builds the parameter map of a hit as the real builders do.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> params = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        protected HitBuilder() {
        }

        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            params.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        /**
         * Takes the utm_* campaign values (and gclid) out of a url or a bare query string.
         */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String utmParams) {
            if (utmParams == null) {
                return (T) this;
            }
            Uri uri = Uri.parse(utmParams.contains("?") ? utmParams : "http://campaign/?" + utmParams);
            putQueryValue(uri, "utm_campaign", "&cn");
            putQueryValue(uri, "utm_content", "&cc");
            putQueryValue(uri, "utm_medium", "&cm");
            putQueryValue(uri, "utm_source", "&cs");
            putQueryValue(uri, "utm_term", "&ck");
            putQueryValue(uri, "gclid", "&gclid");
            return (T) this;
        }

        private void putQueryValue(Uri uri, String name, String key) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(key, value);
            }
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            int index = 1;
            for (Product product : products) {
                hit.putAll(product.build("&pr" + index));
                index++;
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }
}
