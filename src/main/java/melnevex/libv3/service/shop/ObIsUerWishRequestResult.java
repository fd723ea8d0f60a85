/*
 * Gson model with two wish flags, one for each item kind, read from separate keys; a missing key
 * leaves its flag false.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

public class ObIsUerWishRequestResult {
    @SerializedName("IsUserWishmagazineResult") private boolean _resultmagazine;
    @SerializedName("IsUserWishBookResult") private boolean _resultbook;

    public boolean getResultBook(){
        return _resultbook;
    }

    public boolean getResultMagazine(){
        return _resultmagazine;
    }
}
