/*
 * Serializable Gson model of a meta entry that holds an item code, a hash and a revision, plus a
 * sort index and a total result length, each read through a plain getter.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MetaMagazineIssueInfo implements Serializable {
    private static final long serialVersionUID = 2653666814948736688L;
    @SerializedName("Code") private String _code;
    @SerializedName("Hash") private String _hash;
    @SerializedName("Revision") private int _revision;
    @SerializedName("SortIndex") private int _sortindex;
    /**
     * Primitive ints default to 0 when their keys are missing, so a 0 cannot be told apart from an
     * absent value.
     */
    @SerializedName("TotalResultLength") private int _totalresultlength;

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
