/*
 * Models a publisher category response in which ApiResponse carries a data entity holding a list
 * of widgets. Each widget has a link URL, a title and an image URL, all read by Gson.
 */
package melnevex.libv3.servicev4.shop.publisher;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PublisherCategoryJson extends ApiResponse<PublisherCategoryJson.PublisherCategoryDataEntity> {

    public static class PublisherCategoryDataEntity {

        /**
         * Null when the widgets key is absent, as no default list is assigned.
         */
        @SerializedName("widgets")
        private List<PublisherWidgetEntity> widgets;

        public List<PublisherWidgetEntity> getWidgets() {
            return widgets;
        }

        /**
         * Declared static so it needs no enclosing instance, which lets Gson construct it; its
         * fields map to the linkUrl, title and imageUrl keys.
         */
        public static class PublisherWidgetEntity {
            @SerializedName("linkUrl")
            private String linkUrl;

            @SerializedName("title")
            private String title;

            @SerializedName("imageUrl")
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getTitle() {
                return title;
            }
        }


    }

}
