/*
 * Builds a course detail screen from one course response, placing sections in a fixed order: a
 * detail header, the buying options, a coach header, the coach row, an outline header and the
 * outline rows. Each section has a binder registered under a DetailSection key, and
 * getTypeAtPosition computes section boundaries from the buying and outline binders' current item
 * counts. bindDetail passes the course response to the header, buying, coach and outline binders,
 * while outline rows and their click listener are supplied separately through bindOutlineItems and
 * setOutlineCallback.
 */
package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;

import pelvonor.adapter.EnumMapAdapter;
import model.CourseLesson;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.binder.BuyingOptionBinder;
import melnevex.libv3.ui.skilllane.binder.CoachBinder;
import melnevex.libv3.ui.skilllane.binder.CourseOutlineBinder;
import melnevex.libv3.ui.skilllane.binder.SkillLaneAdapter;
import melnevex.libv3.ui.skilllane.binder.TextHeaderBinder;

public class SkillLaneDetailAdapter extends EnumMapAdapter<SkillLaneDetailAdapter.DetailSection> {


    /**
     * Kept so position math can read the buying option count directly.
     */
    private BuyingOptionBinder buyingBinder;
    /**
     * Kept so bindDetail and the position math can reach the outline binder directly.
     */
    private CourseOutlineBinder outlineBinder;


    public SkillLaneDetailAdapter(FragmentActivity activity) {
        registerBinder(DetailSection.HEADER_DETAIL, new SkillLaneAdapter(this, activity));
        buyingBinder = new BuyingOptionBinder(this, activity);
        registerBinder(DetailSection.BUYING_OPTION, buyingBinder);
        registerBinder(DetailSection.COACH_HEADER, new TextHeaderBinder(this, activity, activity.getString(AppResources.StringIds.coach_title)));
        registerBinder(DetailSection.COACH, new CoachBinder(this, activity));
        registerBinder(DetailSection.COURSE_OUTLINE_HEADER, new TextHeaderBinder(this, activity, activity.getString(AppResources.StringIds.course_outline_title)));
        outlineBinder = new CourseOutlineBinder(this, activity);
        registerBinder(DetailSection.COURSE_OUTLINE, outlineBinder);
    }

    @Override
    public DetailSection getTypeAtPosition(int position) {
        if (position == 0) return DetailSection.HEADER_DETAIL;
        int buyingOptNumber = buyingBinder.getItemCount() + 1;
        if (position > 0 && position < buyingOptNumber) return DetailSection.BUYING_OPTION;
        if (position == buyingOptNumber) return DetailSection.COACH_HEADER;
        // The coach section always takes exactly one position, whatever the number of instructors.
        if (position == buyingOptNumber + 1) return DetailSection.COACH;

        int coachItemNumber = buyingOptNumber + 2;

        if (position == coachItemNumber) return DetailSection.COURSE_OUTLINE_HEADER;

        // Last outline position; outline rows start one after the outline header, so the count of
        // outline rows equals the binder's item count.
        int outLineItemNumber = coachItemNumber + outlineBinder.getItemCount();

        if (position <= outLineItemNumber) return DetailSection.COURSE_OUTLINE;

        return DetailSection.DEFAULT;
    }

    /**
     * Fans one course response out to the outline, header, buying option and coach binders.
     */
    public void bindDetail(SkillLaneInfoServiceV4 skillLaneInfo) {
        outlineBinder.setSkillLaneInfo(skillLaneInfo);
        bindHeader(skillLaneInfo);
        bindGlances(skillLaneInfo.getGlances());
        bindInstructors(skillLaneInfo.getInstructors());
    }

    private void bindGlances(List<SkillLaneGlancesInfoServiceV4> skillLaneGlancesInfoServiceV4s) {
        ((BuyingOptionBinder) getBinderForKey(DetailSection.BUYING_OPTION)).setGlances(skillLaneGlancesInfoServiceV4s);
    }

    private void bindInstructors(List<SkillLaneInstructorsInfoServiceV4> skillLaneInstructorsInfoServiceV4s) {
        ((CoachBinder) getBinderForKey(DetailSection.COACH)).setInstructors(skillLaneInstructorsInfoServiceV4s);
    }

    private void bindHeader(SkillLaneInfoServiceV4 skillLaneInfo) {
        ((SkillLaneAdapter) getBinderForKey(DetailSection.HEADER_DETAIL)).setSkillLane(skillLaneInfo);
    }

    @Override
    public DetailSection getKeyForBinderIndex(int position) {
        return DetailSection.values()[position];
    }

    public void bindOutlineItems(ArrayList<CourseLesson> courses, String childTitle) {
        ((CourseOutlineBinder) getBinderForKey(DetailSection.COURSE_OUTLINE)).setCourses(courses, childTitle);
    }

    public void setOutlineCallback(AsyncResultAction<CourseLesson> listener) {
        ((CourseOutlineBinder) getBinderForKey(DetailSection.COURSE_OUTLINE)).setListener(listener);
    }

    enum DetailSection {
        HEADER_DETAIL, BUYING_OPTION, COACH_HEADER, COACH, COURSE_OUTLINE_HEADER, COURSE_OUTLINE, DEFAULT
    }


}
