package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import k5.c_2;

/**
 * One page of reviews; start and length give the window into the totalReviewAvailable reviews.
 */
public class ItemReviewInfo implements Serializable {
    private static final long serialVersionUID = -4451170163473309248L;
    @c_2("totalReviewAvailable") private  int _totalReviewAvailable;
    @c_2("length") private int _length;
    @c_2("start") private int _start;
    /**
     * Starts empty so callers can iterate even when the response has no "Reviews" key.
     */
    @c_2("Reviews") private List<ReviewsItem> _reviewsitem = new ArrayList<>();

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
