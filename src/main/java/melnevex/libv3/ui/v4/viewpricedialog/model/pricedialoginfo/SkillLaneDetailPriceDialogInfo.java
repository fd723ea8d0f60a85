/*
 * Adapts a course record to the price dialog item contract. The course name serves as head code,
 * issue name and magazine name, and the course id serves as issue code. The author text is built
 * by joining the instructor display names.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInstructorsInfoServiceV4;

import org.apache.commons.lang3.StringUtils;

public class SkillLaneDetailPriceDialogInfo implements PriceDialogItem {

    SkillLaneInfoServiceV4 skillLaneInfo;

    public SkillLaneDetailPriceDialogInfo(SkillLaneInfoServiceV4 info) {
        this.skillLaneInfo = info;
    }

    /**
     * Each display name is appended followed by " , ", then trim drops the outer whitespace and
     * chop removes the last character. For example, names "A" and "B" build "A , B , ", trim gives
     * "A , B ,", and chop leaves "A , B ". With no instructors the result is the empty string, and
     * a null instructor list would throw a NullPointerException in the loop.
     */
    @Override
    public String getAuthor() {
        String distinctInstructorDis = "";
        for (SkillLaneInstructorsInfoServiceV4 item : skillLaneInfo.getInstructors()) {
            distinctInstructorDis = distinctInstructorDis.concat(item.getDisplayName()).concat(" , ");
        }

        return StringUtils.chop(distinctInstructorDis.trim());
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public String getCoverUrl() {
        return skillLaneInfo.getHighlightImage();
    }

    @Override
    public String getHeadCode() {
        return skillLaneInfo.getName();
    }

    @Override
    public String getIssueCode() {
        return skillLaneInfo.getId();
    }

    @Override
    public String getIssueName() {
        return skillLaneInfo.getName();
    }

    @Override
    public String getMagazineName() {
        return skillLaneInfo.getName();
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

}
