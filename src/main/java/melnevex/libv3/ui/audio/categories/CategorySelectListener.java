/*
 * Callbacks for category grid taps; AudioCategoriesBook calls onCategoryExpanded for entries with
 * widgets and onItemSelected otherwise.
 */
package melnevex.libv3.ui.audio.categories;

import app.feed.model.AudioBookInfo;

public interface CategorySelectListener {
  void onItemSelected(AudioBookInfo info);

  void onItemRemoved(int position);

  void onItemMoved(int fromPosition, AudioBookInfo info, int toPosition);

  void onCategoryExpanded(AudioBookInfo info);

  void onItemChanged(int widgetPosition, AudioBookInfo widget, int dataSize);
}
