/*
 * Feeds a list view with course instructors, one row per instructor showing a circular avatar and
 * the full name. The list is supplied through setInstructors and read again on every getCount and
 * getView call. Rows are recycled through a view holder stored in each view's tag, so layout
 * lookups happen only when a new row is inflated.
 */
package melnevex.libv3.ui.skilllane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.lib.ui.mylibrary.CircleTransform;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;

public class InstructorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SkillLaneInstructorsInfoServiceV4> instructors;

    public InstructorAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Before setInstructors is called, or after it is given null, the list shows no rows.
        if (instructors == null) {
            return 0;
        }
        return instructors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkillLaneInstructorsInfoServiceV4 item = instructors.get(position);

        // A null entry in the list is drawn as an empty placeholder view instead of a row.
        if (item == null) return new View(context);


        InstructorViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof InstructorViewHolder)) {
            // Inflate when there is no view to reuse or the recycled view was not inflated here,
            // so its tag is not an InstructorViewHolder.
            convertView = inflater.inflate(AppResources.LayoutIds.item_instructor, null);
            holder = new InstructorViewHolder();

            holder.nameView = (TextView) convertView
                    .findViewById(AppResources.ViewIds.instructor_name);
            holder.avatarView = (ImageView) convertView
                    .findViewById(AppResources.ViewIds.instructor_image);

            convertView.setTag(holder);
        } else {
            // A recycled row already holds its view references in the tag, so only the content
            // below is rebound.
            holder = (InstructorViewHolder) convertView.getTag();
        }

        // Loads the avatar asynchronously through Glide, cropped to a circle by CircleTransform.
        Glide.with(this.context).load(item.getImage())
                .transform(new CircleTransform(context)).into(holder.avatarView);

        // First and last names are joined with a single space.
        holder.nameView.setText(
                item.getFirstName() + " " + item.getLastName()
        );


        return convertView;
    }

    /**
     * Keeps the given list as is; later changes to that list show up on the next redraw.
     */
    public void setInstructors(List<SkillLaneInstructorsInfoServiceV4> instructors) {
        this.instructors = instructors;
    }

    static class InstructorViewHolder {
        TextView nameView;
        ImageView avatarView;
    }
}
