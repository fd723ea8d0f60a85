/*
 * Holds a magazine's catalog data, from code and name through price, issue count, latest issue,
 * subscription offers, revision, hash and sort index, and moves it through two formats. A Parcel
 * carries only code, name, summary, description, coverPath and realPrice, in an order that
 * writeToParcel and CREATOR must share. JSON goes out through toJson and comes back through the
 * JSONObject constructor using the KEY_ names; toJson writes CoverPath and Subscriptions but never
 * CoverUrl, and the constructor reads CoverUrl but not Subscriptions.
 */
package melnevex.lib.v3.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a magazine information entry.
 */
public class MagazineInfo implements Parcelable {
  /**
   * Key names shared by toJson and the JSON constructor; renaming one changes both the output and
   * which input is accepted.
   */
  private static final String KEY_CODE = "Code";
  private static final String KEY_NAME = "Name";
  private static final String KEY_SUMMARY = "Summary";
  private static final String KEY_DESCRIPTION = "Description";
  private static final String KEY_COVER_URL = "CoverUrl";
  private static final String KEY_COVER_PATH = "CoverPath";
  private static final String KEY_REAL_PRICE = "RealPrice";
  private static final String KEY_ISSUE_COUNT = "MagazineIssueCount";
  private static final String KEY_LATEST_ISSUE = "LatestIssue";
  private static final String KEY_SUBSCRIPTIONS = "Subscriptions";
  private static final String KEY_REVISION = "Revision";
  private static final String KEY_HASH = "Hash";
  private static final String KEY_SORT_INDEX = "SortIndex";

  public static final Parcelable.Creator<MagazineInfo> CREATOR =
      new Parcelable.Creator<MagazineInfo>() {
        @Override
        public MagazineInfo createFromParcel(Parcel parcel) {
          // code is read first because the constructor needs it; the remaining reads follow the
          // order of writeToParcel.
          MagazineInfo returnMagazineInfo = new MagazineInfo(parcel.readString());
          setNameFromParcel(returnMagazineInfo, parcel.readString());
          setSummaryFromParcel(returnMagazineInfo, parcel.readString());
          setDescriptionFromParcel(returnMagazineInfo, parcel.readString());
          setCoverPathFromParcel(returnMagazineInfo, parcel.readString());
          setRealPriceFromParcel(returnMagazineInfo, parcel.readDouble());
          return returnMagazineInfo;
        }

        @Override
        public MagazineInfo[] newArray(int size) {
          return new MagazineInfo[size];
        }
      };

  static void setCoverPathFromParcel(MagazineInfo info, String string) {
    info.coverPath = string;
  }

  static void setDescriptionFromParcel(MagazineInfo info, String string) {
    info.description = string;
  }

    static void setNameFromParcel(MagazineInfo info, String string) {
    info.name = string;
  }

    static void setRealPriceFromParcel(MagazineInfo info, double realPrice) {
    info.realPrice = realPrice;
  }

  static void setSummaryFromParcel(MagazineInfo info, String string) {
    info.summary = string;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int fl) {
    // Fields not written here come back after unparcelling as defaults: coverUrl, hash and
    // latestIssue null, counts and sortIndex 0, subscriptions an empty list.
    parcel.writeString(code);
    parcel.writeString(name);
    parcel.writeString(summary);
    parcel.writeString(description);
    parcel.writeString(coverPath);
    parcel.writeDouble(realPrice);
  }

  private String code;
  private String name;
  private String summary;
  private String description;
  private String coverUrl;
  private String coverPath;
  private double realPrice;
  private int issueCount;
  private MagazineIssueInfo latestIssue;
  /**
   * Starts as an empty list so toJsonArray and getSubscriptions work before setSubscriptions is
   * called; setSubscriptions stores the given reference, not a copy.
   */
  private List<PriceOffer> subscriptions = new ArrayList<PriceOffer>();
  private int revision;
  private String hash;
  private int sortIndex;

  /**
   * Returns an instance of {@code MagazineInfo} filled with the mandatory {@code code} parameter.
   */
  public MagazineInfo(String code) {
    this.code = code;
  }

  /**
   * Converts each offer in list order; an empty list yields an empty array.
   */
  private JSONArray toJsonArray()
  {
	  int size = subscriptions.size();
	  JSONArray array = new JSONArray();
	  
	  for(int i=0; i<size; i++)
	  {
		  array.put(subscriptions.get(i).toJson());
	  }
	  
	  return array;
  }
  
  ByteBuffer toPixelBuffer(Bitmap bitmap) {
    ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getRowBytes());
    bitmap.copyPixelsToBuffer(pixelBuffer);
    return pixelBuffer;
  }

  public JSONObject toJson()
  {
	  // A JSONException stops the puts and is swallowed, so the returned object holds only keys
	  // put before the failure; for example a NaN realPrice, which JSONObject rejects, leaves only
	  // Code through CoverPath. A null field leaves its key out.
	  JSONObject json = new JSONObject();
	  try{
		  json.put(KEY_CODE, code);
		  json.put(KEY_NAME, name);
		  json.put(KEY_SUMMARY, summary);
		  json.put(KEY_DESCRIPTION, description);
		  json.put(KEY_COVER_PATH, coverPath);
		  json.put(KEY_REAL_PRICE, realPrice);
		  json.put(KEY_ISSUE_COUNT, issueCount);
		  // latestIssue must be set first; a null here throws NullPointerException, which the
		  // JSONException handler does not catch.
		  json.put(KEY_LATEST_ISSUE, latestIssue.parseToJson());
		  json.put(KEY_SUBSCRIPTIONS, toJsonArray());
		  json.put(KEY_REVISION, revision);
		  json.put(KEY_HASH, hash);
		  json.put(KEY_SORT_INDEX, sortIndex);
	  } catch (JSONException e) {
		  
	  }
	  
	  return json;
  }

  /**
   * Code, Name, Summary, Description, RealPrice, MagazineIssueCount, LatestIssue and Revision are
   * required and throw JSONException when missing or not convertible; CoverUrl, CoverPath, Hash
   * and SortIndex are read only when present, otherwise staying null or 0. Subscriptions stays the
   * empty list from its initializer.
   */
  public MagazineInfo(JSONObject json) throws JSONException
  {
	  code = json.getString(KEY_CODE);
      name = json.getString(KEY_NAME);
      summary = json.getString(KEY_SUMMARY);
      description = json.getString(KEY_DESCRIPTION);

      if (json.has(KEY_COVER_URL))
      {
    	  coverUrl = json.getString(KEY_COVER_URL);
      }
      
      if (json.has(KEY_COVER_PATH))
      {
    	  coverPath = json.getString(KEY_COVER_PATH);
      }
      
      // getDouble also accepts a numeric string, so "4.99" and 4.99 both give 4.99.
      realPrice = json.getDouble(KEY_REAL_PRICE);
      issueCount = json.getInt(KEY_ISSUE_COUNT);
      JSONObject tempObj = json.getJSONObject(KEY_LATEST_ISSUE);
      latestIssue = new MagazineIssueInfo(tempObj);
      
      // Subscriptions are not read from the JSON here
      revision = json.getInt(KEY_REVISION);
      
      if (json.has(KEY_HASH)) 
      {
    	  hash = json.getString(KEY_HASH);
      }
      
      if (json.has(KEY_SORT_INDEX)) 
      {
    	  sortIndex = json.getInt(KEY_SORT_INDEX);
      }
 
  }
  
  public void setCoverUrl(String coverUrl) {
	this.coverUrl = coverUrl;
  }

  public void setCoverPath(String coverPath) {
    this.coverPath = coverPath;
  }
  
  public void setLatestIssue(MagazineIssueInfo latestIssue) {
	this.latestIssue = latestIssue;
  }
  
  public void setSubscriptions(List<PriceOffer> subscriptions) {
	this.subscriptions = subscriptions;
  }

  public void setSortIndex(int sortIndex) {
	this.sortIndex = sortIndex;
  	}

  public void setHash(String hash) {
    this.hash = hash;
  	}
  
  public String getCoverUrl() {
    return coverUrl;
  	}

  public String getCoverPath() {
    return coverPath;
  	}
    
  public String getCode() {
    return code;
  	}

  public String getName() {
    return name;
  	}

  public double getRealPrice() {
    return realPrice;
  	}

  public String getSummary() {
    return summary;
  	}
  
  public String getDescription() {
    return description;
  	}

  public int getSortIndex() {
  	return sortIndex;
  	}
  
  public String getHash() {
    return hash;
  	}

  public MagazineIssueInfo getLatestIssue() {
	return latestIssue;
  	}
  
  public List<PriceOffer> getSubscriptions() {
	return subscriptions;
  	}


}
