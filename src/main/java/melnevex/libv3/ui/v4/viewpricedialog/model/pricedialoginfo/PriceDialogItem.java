/*
 * Contract for anything shown in the price dialog: identity codes, display text, cover, content
 * type and two flags. It extends Serializable, so every implementer inherits that marker.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;

public interface PriceDialogItem extends Serializable {

    String getAuthor();

    ContentType getContentType();

    String getCoverUrl();

    String getHeadCode();

    String getIssueCode();

    String getIssueName();

    String getMagazineName();

    String getParentCode();

    boolean isDisney();

    boolean isMarker();

}
