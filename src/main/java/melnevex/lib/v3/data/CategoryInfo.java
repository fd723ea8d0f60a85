/*
 * Holds one category node: an id, a display name, a key, a list of child categories and an image
 * URL. copyWithKey makes a variant of a category that differs only in key, and isSameCategory
 * compares two nodes by id and key. A Parcel carries id, name, key and imageUrl in a fixed order
 * that writeToParcel and CREATOR must share; children are not written, so a category rebuilt from
 * a parcel has an empty child list.
 */
package melnevex.lib.v3.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a category entry. Each category entry holds its information in
 * the following fields.
 * 
 * <ul>
 * <li>category ID</li>
 * <li>category name</li>
 * <li>category key</li>
 * <li>children sub-tree if any</li>
 * <li>image URL</li>
 * </ul>
 */
public class CategoryInfo implements Parcelable {
  public static final String TOP_SELLERS = "_TopSellers";
  public static final String FEATURES = "_Features";
  public static final String NEW_ARRIVALS = "_NewArrivals";
  public static final String SPECIAL_ISSUES = "_SpecialIssues";
  public static final String FREE = "_free";
  public static final String ALL = "_All";
  public static final String LIBRARIES = "_Libraries";
  public static final String EMPTY = "empty";

  public static final String TOP_PAID = "#toppaid";
  public static final String TOP_FREE = "#topfree";
  public static final String NONE = "";

  public static final String SHORTY = "shorty";

  /**
   * Category kinds accepted by the three-argument constructor, which does not read them.
   */
  public enum CategoryType {
    Feature, TopSeller, NewArrival, SpecialIssue, Free, All, LIBRARIES,
  };

  private String id;
  private String name;
  /**
   * Starts non-null so getKey and isSameCategory work on an instance that never had a key set;
   * setKey or parcel reading can still store null.
   */
  private String key = "";
  private List<CategoryInfo> children = new ArrayList<CategoryInfo>();
  private String imageUrl;

  /**
   * Returns an instance of {@code CategoryInfo} filled with empty values.
   */
  public CategoryInfo() {
    // The delegated constructor assigns nothing, so the field initializers alone decide the
    // defaults: id, name and imageUrl null, key as initialized, children an empty list.
    this(null, NONE, null);
  }

  public CategoryInfo(CategoryType type, String key, Resources res) {
  }

  /**
   * Returns an instance of {@code CategoryInfo} copying only {@code id} ,
   * {@code name}, {@code children}, {@code imageUrl} with one overridden field
   * {@code key}.
   * 
   * @param key
   *          a new key value expected to replace existing key value
   * @return the copy
   */
  public CategoryInfo copyWithKey(String key) {
    CategoryInfo returnCategoryInfo = new CategoryInfo();
    returnCategoryInfo.id = this.id;
    returnCategoryInfo.name = this.name;
    // The child list is shared, not copied, so adding a child through either instance shows in
    // both.
    returnCategoryInfo.children = this.children;
    returnCategoryInfo.imageUrl = this.imageUrl;
    returnCategoryInfo.key = key;
    return returnCategoryInfo;
  }

  ByteBuffer toPixelBuffer(Bitmap bitmap) {
    // Capacity is rows times bytes per row, e.g. 100 rows of 400 bytes gives 40000;
    // copyPixelsToBuffer advances the position, so a reader must rewind the buffer first.
    ByteBuffer pixelBuffer =
        ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getRowBytes());
    bitmap.copyPixelsToBuffer(pixelBuffer);
    return pixelBuffer;
  }

  public boolean isSameCategory(CategoryInfo categoryInfo) {
    // Name and imageUrl are ignored; the argument, its id and its key must be non-null or this
    // throws NullPointerException.
    return categoryInfo.getId().equals(this.id)
        && categoryInfo.getKey().equals(this.key);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @return key
   */
  public String getKey() {
    return key;
  }

  /**
   * @return children category tree
   */
  public List<CategoryInfo> getChildren() {
    return children;
  }

  @Override
  public void writeToParcel(Parcel parcel, int fl) {
    // Order must match the reads in CREATOR.
    parcel.writeString(id);
    parcel.writeString(name);
    parcel.writeString(key);
    parcel.writeString(imageUrl);
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setChildren(List<CategoryInfo> children) {
    this.children = children;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public static final Parcelable.Creator<CategoryInfo> CREATOR =
      new Parcelable.Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel parcel) {
          // Starting from the default constructor gives the empty child list that the parcel does
          // not carry.
          CategoryInfo returnCategoryInfo = new CategoryInfo();
          setIdFromParcel(returnCategoryInfo, parcel.readString());
          setNameFromParcel(returnCategoryInfo, parcel.readString());
          setKeyFromParcel(returnCategoryInfo, parcel.readString());
          setImageUrlFromParcel(returnCategoryInfo, parcel.readString());
          return returnCategoryInfo;
        }

        @Override
        public CategoryInfo[] newArray(int size) {
          return new CategoryInfo[size];
        }
      };

  static void setIdFromParcel(CategoryInfo info, String string) {
    info.id = string;
  }

  static void setNameFromParcel(CategoryInfo info, String string) {
    info.name = string;
  }

  static void setKeyFromParcel(CategoryInfo info, String string) {
    info.key = string;
  }

  static void setImageUrlFromParcel(CategoryInfo info, String string) {
    info.imageUrl = string;
  }

}
