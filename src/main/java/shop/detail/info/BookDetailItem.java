/*
 * Adapts a BookDetailInfo model to the DetailInfo display getters. Missing text becomes "", a
 * missing file size becomes "-", and a missing page count becomes 0. PDF content info is checked
 * before EPUB info, so when both exist the PDF values win for size and page count, while getType
 * lists both formats.
 */
package shop.detail.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

import org.apache.commons.lang3.StringUtils;

import app.model2.BookFormat;
import com.appconfig.AppConfig;
import melnevex.lib.utils.DateUtils2;

public class BookDetailItem implements DetailInfo {
    /**
     * The wrapped model, read on every call. None of the getters checks whether detailInfo itself
     * is null.
     */
    private BookDetailInfo detailInfo;

    public BookDetailItem(BookDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }


    @Override
    public String getSummary() {
        // TextUtils.isEmpty is true for both null and "", so a null summary is returned as "".
        return !TextUtils.isEmpty(detailInfo.getSummary()) ? detailInfo.getSummary() : "";
    }

    @Override
    public String getLanguage() {
        return !TextUtils.isEmpty(detailInfo.getLanguage()) ? detailInfo.getLanguage() : "";
    }


    @Override
    public String getSaleDateText() {
        // Reformats the sale date from AppConfig.INPUT_DATE_FORMAT into full month name, day, a
        // spaced comma, then year. An absent or empty date gives "".
        return !TextUtils.isEmpty(detailInfo.getMelnevexSaleDate()) ? DateUtils2.reformatDate(detailInfo.getMelnevexSaleDate(), AppConfig.INPUT_DATE_FORMAT, "MMMM d , yyyy") : "";
    }


    @Override
    public String getFileSizeText() {
        // A PDF uses its display text. An EPUB shows its raw byte count, so 2048 becomes "2048
        // Bytes". With neither format the result is "-".
        if (detailInfo.getPdfContentInfo() != null) {
            return detailInfo.getPdfContentInfo().getTotalPagesSizeDisplayText();
        } else if (detailInfo.getEpubContentInfo() != null) {
            return detailInfo.getEpubContentInfo().getFileSizeInBytes() + " Bytes";
        }
        return "-";

    }

    @Override
    public String getInteractiveSizeText() {
        // Only PDF content has an interactive size. Without PDF info the result is "".
        return detailInfo.getPdfContentInfo() != null ? detailInfo.getPdfContentInfo().getInteractiveSizeDisplayText() : "";
    }

    @Override
    public int getPageCount() {
        // Takes the page count from PDF info first, then EPUB, and returns 0 when neither exists.
        if (detailInfo.getPdfContentInfo() != null) {
            return detailInfo.getPdfContentInfo().getPageCount();
        } else if (detailInfo.getEpubContentInfo() != null) {
            return detailInfo.getEpubContentInfo().getPageCount();
        }
        return 0;
    }

    @Override
    public String getCountry() {
        return !TextUtils.isEmpty(detailInfo.getCountry()) ? detailInfo.getCountry() : "";
    }

    @Override
    public String getType() {
        // Labels are collected in a fixed order, PDF first and then Epub.
        List<String> list = new ArrayList<>();
        String returnString = "";
        if (detailInfo.getPdfContentInfo() != null) {
            list.add(BookFormat.PDF.getLabel());
        }

        if (detailInfo.getEpubContentInfo() != null) {
            list.add(BookFormat.Epub.getLabel());
        }

        // For labels A and B the loop builds "A , B , ". trim leaves "A , B ,", and chop removes
        // the last character, giving "A , B ". With no formats, chop of "" returns "".
        for (String item : list) {
            returnString = returnString.concat(item).concat(" , ");
        }
        return StringUtils.chop(returnString.trim());
    }


    @Override
    public String getIsbn() {
        // Returned unchanged, so this may be null, unlike the text getters above.
        return detailInfo.getIsbn();
    }
}
