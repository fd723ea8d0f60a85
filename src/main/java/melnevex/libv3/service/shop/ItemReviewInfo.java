/*
 * Serializable Gson model of one page of item reviews: the start offset, page length, total
 * available count and the list from the "Reviews" key.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ItemReviewInfo implements Serializable {
    private static final long serialVersionUID = -4451170163473309248L;
    @SerializedName("totalReviewAvailable") private  int _totalReviewAvailable;
    @SerializedName("length") private int _length;
    @SerializedName("start") private int _start;
    /**
     * Initialised empty, so an absent "Reviews" key yields an empty list instead of null.
     */
    @SerializedName("Reviews") private List<ReviewsItem> _reviewsitem = new ArrayList<>();

    public int getStart(){
        return _start;
    }

    public List<ReviewsItem> getSublistReviewsInfo(){
        return _reviewsitem;
    }

    public int getTotalReviewAvailable(){
        return _totalReviewAvailable;
    }

    public int getlength(){
        return _length;
    }
}
