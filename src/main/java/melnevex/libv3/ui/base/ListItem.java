/*
 * Holds one list row, set once through a constructor and read back through getters: an id, a kind,
 * a title, an optional subtitle, a selection flag and an order.
 */
package melnevex.libv3.ui.base;

public class ListItem {

  private int id;
  private int kind;
  private String title;
  private String subtitle;
  private boolean selected;
  private int order;

  public ListItem(int id, int kind, String title, boolean selected) {
    this.id = id;
    this.kind = kind;
    this.title = title;
    this.selected = selected;
    // An order of -1 means none was given; only the third constructor stores a caller-supplied
    // order.
    this.order = -1;
  }
  /**
   * This is the only constructor that sets subtitle; the other two leave it null.
   */
  public ListItem(int id, int kind, String title, String subtitle, boolean selected) {
    this.id = id;
    this.kind = kind;
    this.title = title;
    this.subtitle = subtitle;
    this.selected = selected;
    this.order = -1;
  }
  /**
   * The order argument comes before the title here, and subtitle stays null.
   */
  public ListItem(int id, int kind, int order, String title, boolean selected) {
    this.id = id;
    this.kind = kind;
    this.title = title;
    this.selected = selected;
    this.order = order;
  }

  public int getId() {
    return id;
  }
  public int getKind() {
    return kind;
  }
  public String getTitle() {
    return title;
  }
  public String getSubtitle() {
    return subtitle;
  }
  public boolean isSelected() {
    return selected;
  }
  public int getOrder() {
    return order;
  }
}
