package melnevex.libv3.service.shop;

import java.io.Serializable;

import k5.c_2;

/**
 * Light entry for paged listings; TotalResultLength repeats the full count on each item.
 */
public class MetaMagazineIssueInfo implements Serializable {
    private static final long serialVersionUID = 2653666814948736688L;
    @c_2("Code") private String _code;
    @c_2("Hash") private String _hash;
    @c_2("Revision") private int _revision;
    @c_2("SortIndex") private int _sortindex;
    @c_2("TotalResultLength") private int _totalresultlength;

    public String getCode(){
        return _code;
    }

    public String getHash(){
        return _hash;
    }

    public int getRevision(){
        return _revision;
    }

    public int getSortIndex(){
        return _sortindex;
    }

    public int getTotalResultLength(){
        return _totalresultlength;
    }

}
