package model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the item URL service ({@code app/{appCode}/{itemType}/{itemCode}/itemurl}): the link
 * that opens or shares the item.
 */
public class ItemAccessResult extends ApiResponse<ItemAccessResult.ItemAccess> {

    public static class ItemAccess {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return url;
        }

        public String getLinkUrl() {
            return url;
        }
    }
}
