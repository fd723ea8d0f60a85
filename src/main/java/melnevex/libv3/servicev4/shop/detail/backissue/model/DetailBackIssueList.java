/*
 * Wraps the JSON items array of back issues. The constructor starts the list empty, so a missing
 * items key yields an empty list.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DetailBackIssueList {

  @SerializedName("items") private List<DetailBackIssueInfo> items;

  public DetailBackIssueList() {
    items = new ArrayList<>();
  }

  public List<DetailBackIssueInfo> getItems() {
    return items;
  }
}
