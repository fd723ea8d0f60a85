/*
 * Models a rating summary response in which ApiResponse carries one DetailRatingDataEntity. That
 * entity holds an item id, the overall rating, the review count and five separate rate counts, all
 * filled from JSON by Gson.
 */
package melnevex.libv3.servicev4.shop.detail.rating.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class DetailRatingJson extends ApiResponse<DetailRatingJson.DetailRatingDataEntity> {

    /**
     * Gson fills these fields by reflection from the keys named in each annotation; numeric keys
     * that are absent stay at 0.
     */
    public static class DetailRatingDataEntity {
        @SerializedName("itemId")
        private String itemId;

        @SerializedName("overallRating")
        private float overallRating;

        @SerializedName("numberOfReview")
        private int numberOfReview;

        /**
         * rate1 to rate5 are stored exactly as sent; this class neither derives them nor checks
         * them against numberOfReview.
         */
        @SerializedName("rate1")
        private int rate1;

        @SerializedName("rate2")
        private int rate2;

        @SerializedName("rate3")
        private int rate3;

        @SerializedName("rate4")
        private int rate4;

        @SerializedName("rate5")
        private int rate5;

        public String getItemId() {
            return itemId;
        }

        public float getOverallRating() {
            return overallRating;
        }

        public int getNumberOfReview() {
            return numberOfReview;
        }

        public int getRate1() {
            return rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public int getRate4() {
            return rate4;
        }

        public int getRate5() {
            return rate5;
        }
    }

}
