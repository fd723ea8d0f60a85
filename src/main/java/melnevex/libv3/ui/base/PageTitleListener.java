/*
 * Callbacks through which a page reports its new title, its subtitle and the tab index that was
 * selected.
 */
package melnevex.libv3.ui.base;

public interface PageTitleListener {

  void onTitleChanged(String title);

  void onSubtitleChanged(String title);

  void onTabSelected(int tabPos);
}
