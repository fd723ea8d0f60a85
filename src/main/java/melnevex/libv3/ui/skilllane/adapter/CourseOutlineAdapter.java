/*
 * Lists a course outline as a header row followed by one row per outline item, routing each
 * position to a binder registered under an OutlineSection key. The outline binder owns the item
 * count, so getTypeAtPosition asks it for its size each time, and the bind and callback methods
 * hand course data and a lesson listener straight to that binder.
 */
package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;

import pelvonor.adapter.EnumMapAdapter;
import model.CourseLesson;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.skilllane.binder.CourseOutlineBinder;
import melnevex.libv3.ui.skilllane.binder.TextHeaderBinder;

public class CourseOutlineAdapter extends EnumMapAdapter<CourseOutlineAdapter.OutlineSection> {

    /**
     * Kept so getTypeAtPosition can read the current outline size without a map lookup.
     */
    private CourseOutlineBinder outlineBinder;
    private boolean outlineEnabled;

    public CourseOutlineAdapter(FragmentActivity activity, boolean enabled) {
        registerBinder(OutlineSection.COURSE_OUTLINE_HEADER, new TextHeaderBinder(this, activity, activity.getString(AppResources.StringIds.course_outline_title)));
        // The enabled flag is passed to the outline binder, which decides what it changes for the
        // rows.
        outlineBinder = new CourseOutlineBinder(this, activity, enabled);
        registerBinder(OutlineSection.COURSE_OUTLINE, outlineBinder);
    }

    @Override
    public OutlineSection getTypeAtPosition(int position) {
        if (position == 0) return OutlineSection.COURSE_OUTLINE_HEADER;
        int outLineItemNumber = outlineBinder.getItemCount() + 1;
        if (position > 0 && position < outLineItemNumber)
            return OutlineSection.COURSE_OUTLINE;
        return OutlineSection.DEFAULT;
    }

    @Override
    public OutlineSection getKeyForBinderIndex(int position) {
        return OutlineSection.values()[position];
    }

    public void bindCourse(SkillLaneInfoServiceV4 skillLaneInfo) {
        CourseOutlineBinder courseOutlineBinder = (CourseOutlineBinder) getBinderForKey(OutlineSection.COURSE_OUTLINE);
        courseOutlineBinder.setSkillLaneInfo(skillLaneInfo);
    }

    public void bindOutlineItems(ArrayList<CourseLesson> courses, String childTitle){
        ((CourseOutlineBinder) getBinderForKey(OutlineSection.COURSE_OUTLINE)).setCourses(courses, childTitle);
    }

    public void setOutlineCallback(AsyncResultAction<CourseLesson> listener) {
        ((CourseOutlineBinder) getBinderForKey(OutlineSection.COURSE_OUTLINE)).setListener(listener);
    }

    enum OutlineSection {
        COURSE_OUTLINE_HEADER, COURSE_OUTLINE, DEFAULT
    }
}
