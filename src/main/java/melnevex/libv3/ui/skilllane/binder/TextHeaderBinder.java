/*
 * Shows one section header row whose text is fixed when the binder is built. The detail adapter
 * creates two of these, one for the coach section and one for the course outline, each reporting a
 * single row.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;
import pelvonor.adapter.ItemBinder;
import pelvonor.adapter.MultiTypeAdapter;

public class TextHeaderBinder extends ItemBinder<TextHeaderBinder.TextHeaderHolder> {
    private Context context;
    /**
     * Set once in the constructor; there is no setter, so changing it needs a new binder.
     */
    private String title;

    public TextHeaderBinder(MultiTypeAdapter binderHost, Context context, String title) {
        super(binderHost);
        this.context = context;
        this.title = title;
    }

    @Override
    public TextHeaderHolder createViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane_header, parent, false);
        return new TextHeaderHolder(headerView);
    }

    @Override
    public void bindViewHolder(TextHeaderHolder holder, int position) {
        // Every bind writes the same title, so recycled header views always show this binder's
        // text.
        holder.titleView.setText(title);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class TextHeaderHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TextHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
        }
    }
}
