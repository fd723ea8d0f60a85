/*
 * Holds the "items" array of a meta-magazine response as a list behind the ListHolder accessors.
 * The list starts empty, getList returns the stored list itself, and setList replaces that
 * reference.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaMagazineInfo implements ListHolder<MetaMagazineInfo> {
  @SerializedName(value = "items")
  private List<MetaMagazineInfo> _list = new ArrayList<>();

  @Override
  public List<MetaMagazineInfo> getList() {
    return _list;
  }

  @Override
  public void setList(List<MetaMagazineInfo> list) {
    _list = list;
  }
}
