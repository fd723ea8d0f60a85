/*
 * Renders the course glance entries as list rows, each showing an image loaded with Glide and a
 * name. The host adapter sizes the buying option section from getItemCount, so setGlances decides
 * how many rows that section takes.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import pelvonor.adapter.ItemBinder;
import pelvonor.adapter.MultiTypeAdapter;

public class BuyingOptionBinder extends ItemBinder<BuyingOptionBinder.BuyingOptionHolder> {

    private Context context;
    /**
     * May be null until setGlances runs; that case yields zero rows.
     */
    private List<SkillLaneGlancesInfoServiceV4> glances;

    public BuyingOptionBinder(MultiTypeAdapter host, Context context) {
        super(host);
        this.context = context;
    }

    @Override
    public BuyingOptionHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_skilllane_glance, parent, false);
        return new BuyingOptionHolder(itemView);
    }

    @Override
    public void bindViewHolder(BuyingOptionHolder holder, int position) {
        SkillLaneGlancesInfoServiceV4 glance = glances.get(position);
        // A null entry returns early, so a recycled holder keeps the image and name of whatever it
        // last showed.
        if (glance == null) {
            return;
        }
        Glide.with(context).load(glance.getImageUrl()).into(holder.imageView);
        holder.nameView.setText(glance.getName());
    }

    @Override
    public int getItemCount() {
        return glances == null ? 0 : glances.size();
    }

    public void setGlances(List<SkillLaneGlancesInfoServiceV4> glances) {
        // Keeps the reference as given, so later changes to the list show up in getItemCount and
        // binding.
        this.glances = glances;
    }


    static class BuyingOptionHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;

        public BuyingOptionHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.glance_image);
            nameView = itemView.findViewById(R.id.glance_name);
        }
    }
}
