/*
 * Builds the shorter course summary screen: a detail header, the buying options, a coach header
 * and a single coach row, with no course outline. Each section has a binder registered under a
 * SummarySection key, and getTypeAtPosition derives section boundaries from the buying binder's
 * current item count. bindDetail hands one course response to the header, buying and coach
 * binders.
 */
package melnevex.libv3.ui.skilllane.adapter;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import pelvonor.adapter.EnumMapAdapter;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneGlancesInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;
import melnevex.libv3.ui.skilllane.binder.BuyingOptionBinder;
import melnevex.libv3.ui.skilllane.binder.CoachBinder;
import melnevex.libv3.ui.skilllane.binder.SkillLaneAdapter;
import melnevex.libv3.ui.skilllane.binder.TextHeaderBinder;

public class SkillLaneSummaryAdapter extends EnumMapAdapter<SkillLaneSummaryAdapter.SummarySection> {

    /**
     * Kept so position math can read the buying option count directly.
     */
    private BuyingOptionBinder buyingBinder;
    private boolean summaryFlag;

    public SkillLaneSummaryAdapter(FragmentActivity activity) {
        registerBinder(SummarySection.HEADER_DETAIL, new SkillLaneAdapter(this, activity));
        buyingBinder = new BuyingOptionBinder(this, activity);
        registerBinder(SummarySection.BUYING_OPTION, buyingBinder);
        registerBinder(SummarySection.COACH_HEADER, new TextHeaderBinder(this, activity, activity.getString(AppResources.StringIds.coach_title)));
        registerBinder(SummarySection.COACH, new CoachBinder(this, activity));
    }

    @Override
    public SummarySection getTypeAtPosition(int position) {
        if (position == 0) return SummarySection.HEADER_DETAIL;
        int buyingOptNumber = buyingBinder.getItemCount() + 1;
        if (position > 0 && position < buyingOptNumber) return SummarySection.BUYING_OPTION;
        if (position == buyingOptNumber) return SummarySection.COACH_HEADER;
        if (position == buyingOptNumber + 1) return SummarySection.COACH;


        return SummarySection.DEFAULT;
    }

    /**
     * Stores summaryFlag in this adapter, then passes the course header, glances and instructors
     * to their binders.
     */
    public void bindDetail(SkillLaneInfoServiceV4 skillLaneInfo, boolean summaryFlag) {
        this.summaryFlag = summaryFlag;
        bindHeader(skillLaneInfo);
        bindGlances(skillLaneInfo.getGlances());
        bindInstructors(skillLaneInfo.getInstructors());
    }

    private void bindGlances(List<SkillLaneGlancesInfoServiceV4> skillLaneGlancesInfoServiceV4s) {
        ((BuyingOptionBinder)getBinderForKey(SummarySection.BUYING_OPTION)).setGlances(skillLaneGlancesInfoServiceV4s);
    }

    private void bindInstructors(List<SkillLaneInstructorsInfoServiceV4> skillLaneInstructorsInfoServiceV4s) {
        ((CoachBinder)getBinderForKey(SummarySection.COACH)).setInstructors(skillLaneInstructorsInfoServiceV4s);

    }

    private void bindHeader(SkillLaneInfoServiceV4 item) {
        ((SkillLaneAdapter) getBinderForKey(SummarySection.HEADER_DETAIL)).setSkillLane(item);
    }

    @Override
    public SummarySection getKeyForBinderIndex(int position) {
        return SummarySection.values()[position];
    }

    enum SummarySection {
        HEADER_DETAIL, BUYING_OPTION, COACH_HEADER, COACH, DEFAULT
    }
}
