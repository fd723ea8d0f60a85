/*
 * Holds a code and a label that are set once in the constructor; with no setters, neither can
 * change afterwards.
 */
package purchase.item;

public class GroupSelection {
  private String code;
  private String label;
  public GroupSelection(String code,String label)
  {
    this.code = code;
    this.label = label;
  }
  public String getCode() {
    return code;
  }

  public String getLabel() {
    return label;
  }
}
