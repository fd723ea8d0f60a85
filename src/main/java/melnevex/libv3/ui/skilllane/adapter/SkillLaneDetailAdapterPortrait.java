/*
 * Drives the portrait skill course detail list as one RecyclerView adapter divided into enum
 * sections, each served by a binder registered in the constructor. getTypeAtPosition turns a flat
 * position into a section. It walks the fixed order header, buying options, coach header, coach
 * grid, outline header and lessons, using the live counts of the buying option and outline
 * binders. setData and the course outline setters fetch those binders by section key and cast them
 * to push model data in.
 */
package melnevex.libv3.ui.skilllane.adapter;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ViewClickListener;
import com.arasthel.asyncjob.AsyncJob;
import model.CourseLesson;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.binder.BuyingOptionBinder;
import melnevex.libv3.ui.skilllane.binder.CoachBinder;
import melnevex.libv3.ui.skilllane.binder.CourseOutlineBinder;
import melnevex.libv3.ui.skilllane.binder.SkillLaneAdapter;
import melnevex.libv3.ui.skilllane.binder.TextHeaderBinder;
import pelvonor.adapter.EnumMapAdapter;

public class SkillLaneDetailAdapterPortrait extends EnumMapAdapter<SkillLaneDetailAdapterPortrait.Section> {

    /**
     * Static, so each new adapter replaces the listener seen by every instance.
     */
    private static ViewClickListener callback;
    private BuyingOptionBinder buyingOptionBinder;
    private CourseOutlineBinder courseOutlineBinder;
    private boolean purchased;

    public SkillLaneDetailAdapterPortrait(FragmentActivity activity, ViewClickListener _callback) {
        callback = _callback;
        registerBinder(Section.HEADER_DETAIL, new SkillLaneAdapter(this, activity));
        buyingOptionBinder = new BuyingOptionBinder(this, activity);
        registerBinder(Section.BUYING_OPTION, buyingOptionBinder);
        registerBinder(Section.COACH_HEADER, new TextHeaderBinder(this, activity, activity.getString(R.string.skilllane_coach_title)));
        registerBinder(Section.COACH, new CoachBinder(this, activity));
        registerBinder(Section.COURSE_OUTLINE_HEADER, new TextHeaderBinder(this, activity, activity.getString(R.string.skilllane_course_outline_title)));
        // purchased is still its default false at this point; setData later passes the real value
        // through setPurchased.
        courseOutlineBinder = new CourseOutlineBinder(this, activity, purchased);
        registerBinder(Section.COURSE_OUTLINE, courseOutlineBinder);
        Log.d("20210514","SkillLaneDetailAdapterPortrait Constructor");
    }

    @Override
    public Section getTypeAtPosition(int position) {
        // Order: header, glances, coach header, coach, outline header, outline items
        if(0 == position)
            return Section.HEADER_DETAIL;
        // head is the first buying option row and tail the first row after them; tail is advanced
        // in place below, so the else-if order must not change. Example with 2 buying options and
        // 3 lessons: 0 header, 1-2 buying options, 3 coach header, 4 coach, 5 outline header, 6-8
        // lessons, and 9 or beyond DEFAULT.
        int head = 1;
        int tail = head + buyingOptionBinder.getItemCount();
        if(position >= head && position < tail){
            return Section.BUYING_OPTION;
        }else if(position == tail ){
            // The coach row and both headers take exactly one position each, matching the fixed
            // count of one returned by CoachBinder and TextHeaderBinder.
            return Section.COACH_HEADER;
        }else if(position == (++tail)){
            return Section.COACH;
        }else if(position == (++tail)){
            return Section.COURSE_OUTLINE_HEADER;
        }else if(position <= tail + courseOutlineBinder.getItemCount()){
            return Section.COURSE_OUTLINE;
        }
        return Section.DEFAULT;
    }

    @Override
    public Section getKeyForBinderIndex(int ordinal) {
        return Section.values()[ordinal];
    }

    /**
     * Stores the flag, then hands the same model to the outline, header, buying option and coach
     * binders; the outline binder needs it later for its payment prompt, and null glances give a
     * buying section of zero rows.
     */
    public void setData(SkillLaneInfoServiceV4 skillLaneInfoServiceV4, boolean _isPurcharsed) {
        this.purchased = _isPurcharsed;
        courseOutlineBinder.setSkillLaneInfo(skillLaneInfoServiceV4);
        courseOutlineBinder.setPurchased(purchased);
        bindHeader(skillLaneInfoServiceV4);
        bindGlances(skillLaneInfoServiceV4.getGlances());
        bindInstructors(skillLaneInfoServiceV4.getInstructors());
    }

    private void bindInstructors(List<SkillLaneInstructorsInfoServiceV4> skillLaneInstructorsInfoServiceV4s) {
        CoachBinder coachBinder = (CoachBinder) getBinderForKey(Section.COACH);
        coachBinder.setInstructors(skillLaneInstructorsInfoServiceV4s);
    }

    private void bindGlances(List<SkillLaneGlancesInfoServiceV4> skillLaneGlancesInfoServiceV4s) {
        BuyingOptionBinder buyingOptionBinder = (BuyingOptionBinder) getBinderForKey(Section.BUYING_OPTION);
        buyingOptionBinder.setGlances(skillLaneGlancesInfoServiceV4s);
    }

    private void bindHeader(SkillLaneInfoServiceV4 skillLaneInfoServiceV4) {
        SkillLaneAdapter skillLaneAdapter = (SkillLaneAdapter) getBinderForKey(Section.HEADER_DETAIL);
        skillLaneAdapter.setSkillLane(skillLaneInfoServiceV4);
    }

    /**
     * Declaration order is also the ordinal order that getKeyForBinderIndex reads back.
     */
    enum Section {
        HEADER_DETAIL, BUYING_OPTION, COACH_HEADER, COACH, COURSE_OUTLINE_HEADER, COURSE_OUTLINE, DEFAULT
    }

    public void setCourseOutline(ArrayList<CourseLesson> lessons, String code) {
        // code is stored as the title passed along when a lesson is opened.
        CourseOutlineBinder courseOutlineBinder = (CourseOutlineBinder) getBinderForKey(Section.COURSE_OUTLINE);
        courseOutlineBinder.setCourses(lessons, code);
    }

    /**
     * The listener receives free lessons when their row is tapped and must be set before that
     * happens.
     */
    public void setCourseOutlineListener(AsyncJob.AsyncResultAction<CourseLesson> listener) {
        CourseOutlineBinder courseOutlineBinder = (CourseOutlineBinder) getBinderForKey(Section.COURSE_OUTLINE);
        courseOutlineBinder.setListener(listener);
    }
}
