/*
 * Supplies the same issue-detail loader as its parent, but keeps the plist in a per-issue sample
 * directory. At construction it picks its own pair of request values. These come from
 * getCurrentPackage and getLocale, or from getDeviceId and getEncodedSecret when the issue is
 * buffet.
 */
package melnevex.libv3.buffet.reader;

import java.io.File;

import config.AppConfig;
import app.magazine2.IssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.v3.utils.FileUtils2;

public class CachedPListSource extends PListSource {
    private String plistUrl;
    private String fallbackUrl;

    public CachedPListSource(IssueInfo issue, int width, String cacheDir) {
        super(issue, width, cacheDir);

        plistUrl = AppConfig.getInstance().getCurrentPackage();
        fallbackUrl = AppConfig.getInstance().getLocale();
        if (issue.isBeBuffet()) {
            plistUrl = AppConfig.getInstance().getDeviceId();
            fallbackUrl = AppConfig.getInstance().getEncodedSecret();
        }
    }

    /**
     * Override this to change plist file location
     */
    @Override
    protected File plistFile() {
        String issueCode = getIssue().getIssueCode();
        File cacheDir = FileUtils2.getSampleDir(AppConfig.getInstance().getContext(), issueCode);
        // The path depends only on the issue code, so every source for one issue reads and writes
        // the same plist.ob file.
        File plistFile = new File(cacheDir, "plist.ob");
        return plistFile;
    }

    @Override
    public AsyncRequest<PListInfo> createLoader() {
        // fallbackUrl goes in the loader's first slot, which the loader sends second to
        // fetchIssueDetail.
        return new DefaultPListLoader(this, fallbackUrl, plistUrl);
    }
}
