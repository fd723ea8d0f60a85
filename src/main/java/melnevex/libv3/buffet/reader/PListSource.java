package melnevex.libv3.buffet.reader;

import app.config.MelnevexConfig;
import issue.IssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.PListStore;

public class PListSource extends PListStore {

    private String plistUrl;
    private String fallbackUrl;

    /**
     * Defaults to the package and locale pair, and switches both to the device id and encoded
     * secret for buffet issues.
     */
    public PListSource(IssueInfo issue, int width, String cacheDir) {
        super(issue, width, cacheDir);
        plistUrl = MelnevexConfig.getInstance().getCurrentPackage();
        fallbackUrl = MelnevexConfig.getInstance().getLocale();
        if (issue.isBeBuffet()) {
            plistUrl = MelnevexConfig.getInstance().getDeviceId();
            fallbackUrl = MelnevexConfig.getInstance().getEncodedSecret();
        }

    }


    @Override
    public AsyncRequest<PListInfo> createLoader() {
        // The loader takes fallbackUrl first and plistUrl second, matching its own parameter
        // order.
        return new PListLoader(this, fallbackUrl, plistUrl);
    }
}
