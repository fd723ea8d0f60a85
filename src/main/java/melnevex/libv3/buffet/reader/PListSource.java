/*
 * Default plist store for an issue. At construction it picks two request values: from
 * getCurrentPackage and getLocale, or from getDeviceId and getEncodedSecret for buffet issues.
 * Each loader it creates receives them with fallbackUrl first.
 */
package melnevex.libv3.buffet.reader;

import config.AppConfig;
import app.magazine2.IssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.PListStore;

public class PListSource extends PListStore {

    private String plistUrl;
    private String fallbackUrl;

    public PListSource(IssueInfo issue, int width, String cacheDir) {
        super(issue, width, cacheDir);
        plistUrl = AppConfig.getInstance().getCurrentPackage();
        fallbackUrl = AppConfig.getInstance().getLocale();
        if (issue.isBeBuffet()) {
            plistUrl = AppConfig.getInstance().getDeviceId();
            fallbackUrl = AppConfig.getInstance().getEncodedSecret();
        }

    }


    @Override
    public AsyncRequest<PListInfo> createLoader() {
        return new PListLoader(this, fallbackUrl, plistUrl);
    }
}
