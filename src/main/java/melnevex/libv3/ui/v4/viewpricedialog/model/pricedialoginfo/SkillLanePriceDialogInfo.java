package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * Adapts an online course to the price dialog: the course id is its issue and head code, its name
 * the issue and magazine name, its first instructor the author.
 */
public class SkillLanePriceDialogInfo implements PriceDialogItem, Serializable {
    private SkillLaneInfoServiceV4 courseInfo;

    public SkillLanePriceDialogInfo(SkillLaneInfoServiceV4 courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * The first instructor's display name; empty for a course without instructors.
     */
    @Override
    public String getAuthor() {
        if (courseInfo.getInstructors() == null || courseInfo.getInstructors().isEmpty()) {
            return "";
        }
        return courseInfo.getInstructors().get(0).getDisplayName();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public String getCoverUrl() {
        return courseInfo.getPreviewImage();
    }

    @Override
    public String getHeadCode() {
        return courseInfo.getId();
    }

    @Override
    public String getIssueCode() {
        return courseInfo.getId();
    }

    @Override
    public String getIssueName() {
        return courseInfo.getName();
    }

    @Override
    public String getMagazineName() {
        return courseInfo.getName();
    }

    /**
     * Courses have no parent item, so callers always get null here.
     */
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
