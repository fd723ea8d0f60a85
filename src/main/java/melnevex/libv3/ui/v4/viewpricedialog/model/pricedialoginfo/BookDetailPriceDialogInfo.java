/*
 * Wraps shop detail data so the price dialog can read it through the item contract. The content
 * type and Disney flag come from the caller at construction rather than from the detail data. Most
 * getters forward to the detail data on each call, and only the parent code looks at the concrete
 * payload type.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;

import app.shop.detail.DetailData;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;

public class BookDetailPriceDialogInfo implements PriceDialogItem, Serializable {
    private DetailData detailInfo;
    private ContentType contentType;
    private boolean disney;

    public BookDetailPriceDialogInfo(DetailData detailInfo, ContentType contentType,
                                     boolean disney) {
        this.detailInfo = detailInfo;
        this.contentType = contentType;
        this.disney = disney;
    }

    /**
     * Returns a code only when the payload is a BookDetailInfo whose parent list is non-empty. A
     * null payload fails the instanceof check, and CollectionUtils.isEmpty treats a null list like
     * an empty one, so both cases fall through to null.
     */
    @Override
    public String getParentCode() {
        if (detailInfo.getData() instanceof BookDetailInfo) {
            BookDetailInfo data = (BookDetailInfo) detailInfo.getData();
            if (!CollectionUtils.isEmpty(data.getParentBooks())) {
                // Only the first parent entry is used, so any further parents are ignored, and the
                // cast expects that entry to be a BookDetailParentBook.
                return ((BookDetailParentBook) data.getParentBooks().get(0)).getCode();
            }
        }
        return null;
    }

    @Override
    public String getAuthor() {
        return detailInfo.getAuthor();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return detailInfo.getCoverImageUrl();
    }

    @Override
    public String getHeadCode() {
        return detailInfo.getHeadCode();
    }

    @Override
    public String getIssueCode() {
        return detailInfo.getIssueCode();
    }

    @Override
    public String getIssueName() {
        return detailInfo.getAuthor();
    }

    @Override
    public String getMagazineName() {
        return detailInfo.getIssueName();
    }

    @Override
    public boolean isDisney() {
        return disney;
    }

    @Override
    public boolean isMarker() {
        return detailInfo.isMarker();
    }
}
