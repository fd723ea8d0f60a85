/*
 * Adapts a MagazineDetailInfo to the DetailInfo display getters. Summary, language and country
 * come from the magazine itself. Sale date, ISBN, PDF sizes and page count come from
 * getAvailableIssue(), guarded by hasAvailableIssue and hasPdfContent, so a missing issue or
 * missing PDF info yields a default value instead of a null dereference. Only the PDF format is
 * considered.
 */
package shop.detail.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

import org.apache.commons.lang3.StringUtils;

import app.model2.BookFormat;
import com.appconfig.AppConfig;
import melnevex.lib.utils.DateUtils2;

public class MagazineDetailItem implements DetailInfo {
    private MagazineDetailInfo detailInfo;

    public MagazineDetailItem(MagazineDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    @Override
    public String getSummary() {
        return !TextUtils.isEmpty(detailInfo.getSummary()) ? detailInfo.getSummary() : "";
    }

    @Override
    public String getLanguage() {
        return !TextUtils.isEmpty(detailInfo.getLanguage()) ? detailInfo.getLanguage() : "";
    }

    @Override
    public String getSaleDateText() {
        // The && short-circuits, so getAvailableIssue() is dereferenced only after
        // hasAvailableIssue() confirms it is non-null. The date is reformatted exactly as in the
        // book variant.
        return hasAvailableIssue() && !TextUtils.isEmpty(detailInfo.getAvailableIssue().getMelnevexSaleDate()) ? DateUtils2.reformatDate(detailInfo.getAvailableIssue().getMelnevexSaleDate(), AppConfig.INPUT_DATE_FORMAT, "MMMM d , yyyy") : "";
    }


    @Override
    public String getFileSizeText() {
        // Returns "-" when there is no issue or the issue has no PDF info.
        return hasPdfContent() ? detailInfo.getAvailableIssue().getPdfContentInfo().getTotalPagesSizeDisplayText() : "-";
    }

    @Override
    public String getInteractiveSizeText() {
        return hasPdfContent() ? detailInfo.getAvailableIssue().getPdfContentInfo().getInteractiveSizeDisplayText() : "";
    }

    @Override
    public int getPageCount() {
        // Returns 0 when there is no issue or no PDF info.
        return hasPdfContent() ? detailInfo.getAvailableIssue().getPdfContentInfo().getPageCount() : 0;
    }

    @Override
    public String getCountry() {
        return !TextUtils.isEmpty(detailInfo.getCountry()) ? detailInfo.getCountry() : "";
    }

    @Override
    public String getType() {
        List<String> list = new ArrayList<>();
        String returnString = "";
        // The only format checked is PDF. With label L the loop builds "L , ", trim gives "L ,",
        // and chop returns "L ". Without PDF the result is "".
        if (hasPdfContent()) {
            list.add(BookFormat.PDF.getLabel());
        }

        for (String item : list) {
            returnString = returnString.concat(item).concat(" , ");
        }
        return StringUtils.chop(returnString.trim());
    }


    @Override
    public String getIsbn() {
        // Returns null rather than "" when there is no available issue.
        return hasAvailableIssue() ? detailInfo.getAvailableIssue().getIsbn() : null;
    }


    private boolean hasAvailableIssue() {
        return detailInfo.getAvailableIssue() != null;
    }

    private boolean hasPdfContent() {
        // Checks the issue first so that getPdfContentInfo() is never called on a null issue.
        return hasAvailableIssue() && detailInfo.getAvailableIssue().getPdfContentInfo() != null;
    }
}
