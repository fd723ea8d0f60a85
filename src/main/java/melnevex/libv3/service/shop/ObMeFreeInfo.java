package melnevex.libv3.service.shop;

import java.io.Serializable;

import k5.c_2;

/**
 * Dates are kept as raw strings and never parsed here.
 */
public class ObMeFreeInfo implements Serializable {
    private static final long serialVersionUID = -7470980293041095121L;
    @c_2("magazineCode") private String _magazineCode;
    @c_2("magazineName") private String _magazineName;
    @c_2("code") private String _code;
    @c_2("issueName") private String _issueName;
    @c_2("title") private String _title;
    @c_2("releaseDate") private String _releaseDate;
    @c_2("permissionLevel") private int _permissionLevel;
    @c_2("digitalPageCount") private int _digitalPageCount;
    @c_2("digitalFormat") private String _digitalFormat;
    @c_2("digitalSizeDisplayText") private String _digitalSizeDisplayText;
    /**
     * Byte counts are int, so sizes past Integer.MAX_VALUE (about 2 GB) cannot be held.
     */
    @c_2("digitalSizeByteCount") private int _digitalSizeByteCount;
    @c_2("digitalInteractiveSizeDisplayText") private String _digitalInteractiveSizeDisplayText;
    @c_2("digitalInteractiveSizeByteCount") private int _digitalInteractiveSizeByteCount;
    @c_2("paperPrintLength") private int _paperPrintLength;
    @c_2("coverImageUrl") private String _coverImageUrl;
    @c_2("availableDate") private String _availableDate;

    /**
     * The getter name lacks a "t" but returns the issue name; renaming it breaks callers.
     */
    public String geIssueName(){
        return _issueName;
    }

    public String getAvailableDate(){
        return _availableDate;
    }

    public String getCode(){
        return _code;
    }

    public String getCoverImageUrl(){
        return _coverImageUrl;
    }

    public String getDigitalFormat(){
        return _digitalFormat;
    }

    public int getDigitalInteractiveSizeByteCount(){
        return _digitalInteractiveSizeByteCount;
    }

    public String getDigitalInteractiveSizeDisplayText(){
        return _digitalInteractiveSizeDisplayText;
    }

    public int getDigitalPageCount(){
        return _digitalPageCount;
    }

    public int getDigitalSizeByteCount(){
        return _digitalSizeByteCount;
    }

    public String getDigitalSizeDisplayText(){
        return _digitalSizeDisplayText;
    }

    public String getMagazineCode(){
        return _magazineCode;
    }

    public String getMagazineName(){
        return _magazineName;
    }

    public int getPaperPrintLength(){
        return _paperPrintLength;
    }

    public int getPermissionLevel(){
        return _permissionLevel;
    }

    public String getReleaseDate(){
        return _releaseDate;
    }

    public String getTitle(){
        return _title;
    }
}
