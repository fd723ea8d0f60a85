package melnevex.libv3.service.shop;

import k5.c_2;

/**
 * Both flags default to false when their key is absent, so a missing result reads as not wished.
 */
public class ObIsUerWishRequestResult {
    @c_2("IsUserWishmagazineResult") private boolean _resultmagazine;
    @c_2("IsUserWishBookResult") private boolean _resultbook;

    public boolean getResultBook(){
        return _resultbook;
    }

    public boolean getResultMagazine(){
        return _resultmagazine;
    }
}
