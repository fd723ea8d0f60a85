/*
 * One review read from JSON by Gson: a verified-purchase flag, a float rating, a date string, the
 * text, reviewer, subject and user id, each exposed through a getter.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ReviewsItem implements Serializable {
    /**
     * Fixed version id keeps serialized reviews compatible when the class changes.
     */
    private static final long serialVersionUID = 7848380314913605699L;
    @SerializedName("MelnevexVeriflyPurchase")
    private boolean _ookbeeveriflypurchase;
    public boolean getMelnevexVeriflyPurchase()
    {
        return _ookbeeveriflypurchase;
    }

    @SerializedName("Rating")
    private float _rating;
    public float getRating()
    {
        return _rating;
    }

    /**
     * The date is kept as the raw JSON string, and nothing here parses it.
     */
    @SerializedName("ReviewDate")
    private String _reviewdate;
    public String getReviewDate()
    {
        return _reviewdate;
    }

    @SerializedName("ReviewText")
    private String _reviewtext;
    public String getReviewText()
    {
        return _reviewtext;
    }

    @SerializedName("Reviewer")
    private String _reviewer;
    public String getReviewer()
    {
        return _reviewer;
    }

    @SerializedName("Subject")
    private String _subject;
    public String getSubject()
    {
        return _subject;
    }

    @SerializedName("UserId")
    private String _userid;
    /**
     * Only this getter turns null into an empty string; the other string getters can return null
     * when their key is missing.
     */
    public String getUserId()
    {
        if (_userid==null)
        {
            return "";
        }
        else
        {
            return _userid;
        }
    }
}
