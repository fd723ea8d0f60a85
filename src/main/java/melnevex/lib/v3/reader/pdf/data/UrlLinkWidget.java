/*
 * Describes a link that opens a web address taken from the TargetURL entry of a plist Dict. It
 * needs no files, so it is loaded from construction and load does nothing.
 */
package melnevex.lib.v3.reader.pdf.data;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;

public class UrlLinkWidget extends Widget {
    // web url to open
    private static final String targetUrlKey = "TargetURL";
    // whether the url is opened in an external app
    private static final String openInExternalAppKey = "OpenInExternalApp";

    private String targetUrl = "";
    private boolean openInExternalApp;

    public UrlLinkWidget(Dict dict) {
        super(dict);
        type = WidgetType.UrlLink;

        com.longevitysoft.android.xml.plist.domain.String urlVal = dict.getConfiguration(targetUrlKey);
        if (urlVal != null)
            targetUrl = urlVal.getValue();
        // Always true, since no key is read for it, whatever the dictionary holds.
        openInExternalApp = true;
        loaded = true;
    }

    @Override
    public void load(PageInfo pageInfo) {

    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isOpenInExternalApp() {
        return openInExternalApp;
    }
}
