/*
 * Serializable Gson model of one magazine as returned by the shop service, with identity, pricing,
 * cache and hash data, its latest issue as a BookInfo, and two subscription lists. Each field maps
 * to the JSON key named in its annotation and is read only through a getter.
 * parseToOlderMagazineInfo converts it to the melnevex.lib.data.MagazineInfo type and carries over
 * only the code and the name.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MagazineInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 409568768814198963L;
    @SerializedName("Code") private String _code;
    @SerializedName("Name") private String _name;
    @SerializedName("Description") private String _description;
    @SerializedName("ISBN") private String _isbn;
    @SerializedName("Hash") private String _hash;
    @SerializedName("Revision") private int _revision;
    @SerializedName("IsFetchedFromCache") private boolean _isfetchedfromcache;
    @SerializedName("CoverUrl") private String _coverurl;
    @SerializedName("Country") private String _country;
    @SerializedName("Language") private String _language;
    @SerializedName("HashExpire") private String _hashexpire;
    @SerializedName("RealPrice") private int _realprice;
    @SerializedName("RealPriceCurrency") private String _realpricecurrency;
    /**
     * Nested issue object, which stays null when the "LatestIssue" key is absent.
     */
    @SerializedName("LatestIssue") private BookInfo _latestissueinfo;
    @SerializedName("Summary") private String _summary;
    @SerializedName("MagazineIssueCount") private int _magazineissuecount;
    /**
     * Both subscription lists start empty, so their getters return an empty list rather than null
     * when the keys are absent.
     */
    @SerializedName("AutoSubscriptions") private List<AutoSubscriptionsInfo> _sublistAutoSubscriptionsinfo = new ArrayList<>();
    @SerializedName("Subscriptions") private List<AutoSubscriptionsInfo> _sublistsubscriptions = new ArrayList<>();

    /**
     * Builds a fresh object of the melnevex.lib.data type and copies only the code and the name
     * into it; price, cover, hash and issue data are not copied.
     */
    public melnevex.lib.data.MagazineInfo parseToOlderMagazineInfo(){
        melnevex.lib.data.MagazineInfo item = new melnevex.lib.data.MagazineInfo();
        item.setMagazineCode(_code);
        item.setMagazineName(_name);
        return item;
    }

    public String getCode(){
        return _code;
    }

    public String getCountry(){
        return _country;
    }

    public String getCoverUrl(){
        return _coverurl;
    }

    public String getDescription(){
        return _description;
    }

    public String getHash(){
        return _hash;
    }

    public String getHashExpire(){
        return _hashexpire;
    }

    public String getISBN(){
        return _isbn;
    }

    /**
     * Returns the "IsFetchedFromCache" flag exactly as the server sent it, or false when the key
     * is absent.
     */
    public boolean getIsFetchedFromCache(){
        return _isfetchedfromcache;
    }

    public String getLanguage(){
        return _language;
    }

    public BookInfo getLatestIssueInfo(){
        return _latestissueinfo;
    }

    public int getMagazineIssueCount(){
        return _magazineissuecount;
    }

    public String getName(){
        return _name;
    }

    public int getRealPrice(){
        return _realprice;
    }

    public String getRealPriceCurrency(){
        return _realpricecurrency;
    }

    public int getRevision(){
        return _revision;
    }

    public List<AutoSubscriptionsInfo> getSubListAutoSubscriptionsInfo(){
        return _sublistAutoSubscriptionsinfo;
    }

    public List<AutoSubscriptionsInfo> getSubListSubscriptions(){
        return _sublistsubscriptions;
    }

    public String getSummary(){
        return _summary;
    }
}
