package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import k5.c_2;

/**
 * The hash and revision fields come straight from the response and are never checked here.
 */
public class MagazineInfo implements Serializable {
    private static final long serialVersionUID = 409568768814198963L;
    @c_2("Code") private String _code;
    @c_2("Name") private String _name;
    @c_2("Description") private String _description;
    @c_2("ISBN") private String _isbn;
    @c_2("Hash") private String _hash;
    @c_2("Revision") private int _revision;
    @c_2("IsFetchedFromCache") private boolean _isfetchedfromcache;
    @c_2("CoverUrl") private String _coverurl;
    @c_2("Country") private String _country;
    @c_2("Language") private String _language;
    @c_2("HashExpire") private String _hashexpire;
    @c_2("RealPrice") private int _realprice;
    @c_2("RealPriceCurrency") private String _realpricecurrency;
    @c_2("LatestIssue") private BookInfo _latestissueinfo;
    @c_2("Summary") private String _summary;
    @c_2("MagazineIssueCount") private int _magazineissuecount;
    /**
     * Both subscription lists start empty, so a missing key gives an empty list, not null.
     */
    @c_2("AutoSubscriptions") private List<AutoSubscriptionsInfo> _sublistAutoSubscriptionsinfo = new ArrayList<>();
    @c_2("Subscriptions") private List<AutoSubscriptionsInfo> _sublistsubscriptions = new ArrayList<>();

    /**
     * Only code and name are copied into the older model; every other field, including price and
     * subscriptions, is dropped.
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
