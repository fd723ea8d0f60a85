/*
 * Provides a binder that contributes no rows: getItemCount is always zero and binding does
 * nothing.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pelvonor.adapter.ItemBinder;
import pelvonor.adapter.MultiTypeAdapter;

public class PlaceholderBinder extends ItemBinder<PlaceholderBinder.PlaceholderHolder> {
    private Context context;

    public PlaceholderBinder(Context context, MultiTypeAdapter host) {
        super(host);
        this.context = context;
    }

    @Override
    public PlaceholderHolder createViewHolder(ViewGroup parent) {
        // If a holder is still requested, it wraps a bare View built from the stored context, with
        // no layout or content.
        View itemView = new View(context);
        return new PlaceholderHolder(itemView);
    }

    @Override
    public void bindViewHolder(PlaceholderHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    static class PlaceholderHolder extends RecyclerView.ViewHolder{

        public PlaceholderHolder(View itemView) {
            super(itemView);

        }
    }
}
