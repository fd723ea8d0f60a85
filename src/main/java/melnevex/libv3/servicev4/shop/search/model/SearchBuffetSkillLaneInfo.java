package melnevex.libv3.servicev4.shop.search.model;

import java.util.List;

import k5.c_2;

/**
 * The SkillLane buffet search payload. widgets has no default, so it stays null when "widgets" is
 * absent.
 */
public class SearchBuffetSkillLaneInfo {
  @c_2(value = "total")
  private int total;
  @c_2(value = "widgets")
  private List<SearchBuffetSkillLaneItemInfo> widgets;

  public int getTotal() {
    return total;
  }

  public List<SearchBuffetSkillLaneItemInfo> getWidgets() {
    return widgets;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setWidgets(List<SearchBuffetSkillLaneItemInfo> widgets) {
    this.widgets = widgets;
  }
}
