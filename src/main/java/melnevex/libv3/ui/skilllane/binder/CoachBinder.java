/*
 * Supplies the single coach row, a GridView whose cells come from one InstructorAdapter created
 * with the binder. Instructor data goes straight into that shared adapter, and each bind just
 * attaches it to the row's grid.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.adapter.InstructorAdapter;
import pelvonor.adapter.ItemBinder;
import pelvonor.adapter.MultiTypeAdapter;

public class CoachBinder extends ItemBinder<CoachBinder.CoachHolder> {

    private InstructorAdapter instructorAdapter;
    private Context context;

    public CoachBinder(MultiTypeAdapter binderHost, Context context) {
        super(binderHost);
        this.context = context;
        // Created once and reused across binds, so new instructor data reaches whichever grid
        // currently holds it.
        instructorAdapter = new InstructorAdapter(context);
    }

    @Override
    public CoachHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane_coach, parent, false);
        return new CoachHolder(view);
    }

    @Override
    public void bindViewHolder(CoachHolder holder, int position) {
        holder.grid.setAdapter(instructorAdapter);
    }

    @Override
    public int getItemCount() {
        // Always one row however many instructors there are, which matches the single COACH
        // position the detail adapter reserves.
        return 1;
    }

    public void setInstructors(List<SkillLaneInstructorsInfoServiceV4> skillLaneInstructorsInfoServiceV4s) {
        instructorAdapter.setInstructors(skillLaneInstructorsInfoServiceV4s);
        // Notifying the grid adapter refreshes its cells without rebinding the row itself.
        instructorAdapter.notifyDataSetChanged();
    }

    static class CoachHolder extends RecyclerView.ViewHolder {

        private GridView grid;

        public CoachHolder(View itemView) {
            super(itemView);
            grid = (GridView) itemView.findViewById(R.id.coach_grid);
        }
    }

}
