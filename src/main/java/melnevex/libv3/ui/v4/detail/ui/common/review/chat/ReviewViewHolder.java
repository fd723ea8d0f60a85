/*
 * Holds the views of one review row and fills them from a ReviewItem. The views are looked up once
 * when the holder is created. bind then sets the name, date and message each time the row is
 * shown, and removes the container margins when an app-wide flag is set.
 */
package melnevex.libv3.ui.v4.detail.ui.common.review.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appconfig.AppConfig;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import logging.Logger;
import review.ReviewItem;
import melnevex.libv3.R;

public class ReviewViewHolder extends RecyclerView.ViewHolder {

  private TextView dateText;
  private TextView nameText;
  private ExpandableTextView contentText;
  private LinearLayout containerLayout;
  private ImageView photoView;
  private ImageView iconView;

  public ReviewViewHolder(View v) {
    super(v);
    bindViews(v);
  }

  protected void bindViews(View v) {
    contentText = (ExpandableTextView) v.findViewById(R.id.pd_chat_item_text);
    dateText = (TextView) v.findViewById(R.id.pd_chat_item_date);
    nameText = (TextView) v.findViewById(R.id.pd_chat_item_name);
    containerLayout = (LinearLayout) v.findViewById(R.id.pd_chat_item_container);
  }

  /**
   * Depends on bindViews having found pd_chat_item_container, and on that container's layout
   * params being MarginLayoutParams for the cast to work.
   */
  public void bind(ReviewItem item) {
    // Some app configurations show review items without outer margins
    if (AppConfig.FULL_WIDTH_REVIEW_ITEM) {
      ((ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
      // The margins are changed directly on the existing params object, so a new layout pass is
      // requested here to apply them.
      containerLayout.requestLayout();
    }
    nameText.setText(item.getName());
    dateText.setText(item.getDate());
    contentText.setText(item.getMessage());
    Logger.e("pzd25","name rev "+item.getName());
    Logger.e("pzd25","date rev "+item.getDate());
  }

}
