/*
 * Describes a link to another layout page by name, read from the PageName entry of a plist Dict.
 * It needs no files, so it is marked loaded in the constructor and load does nothing.
 */
package melnevex.lib.v3.reader.pdf.data;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;

public class PageLinkWidget extends Widget {
    // name of the destination layout page
    private static final String pageNameKey = "PageName";

    private String pageName = "";

    public PageLinkWidget(Dict dict) {
        super(dict);
        type = WidgetType.PageLink;
        try {
            pageName = dict.getConfiguration(pageNameKey).getValue();
        } catch (NullPointerException e) {
        }
        loaded = true;
    }

    @Override
    public void load(PageInfo pageInfo) {
        // nothing to load
    }

    public String getPageName() {
        return pageName;
    }
}
