/*
 * Holds a placeholder row in a RecyclerView; it binds no data, and its click handler does nothing.
 */
package melnevex.libv3.ui.search.itemview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {

    }
}
