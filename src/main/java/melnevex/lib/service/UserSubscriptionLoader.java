/*
 * Loads the current user's subscriptions from an encrypted JSON cache file in the user's directory
 * and keeps the parsed list in subscriptionCache. Later newLoader calls reuse that list without
 * touching the disk. convert creates a new UserSubscriptionSyncTask on the shared API on each call
 * and keeps the latest one. subscriptionCache is never cleared in this class, so this instance
 * does not see later changes to the file or to the current user.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.UserSubscriptionInfo;
import melnevex.lib.property.StorageUtil;

import logging.Logger;

public class UserSubscriptionLoader extends AbstractDataLoader<List<UserSubscriptionInfo>> {

    /**
     * Holds the task most recently created by convert.
     */
    private UserSubscriptionSyncTask subscriptionService;
    private ValueHolder<List<UserSubscriptionInfo>> subscriptionCache;

    @Override
    public ListenableLoader<List<UserSubscriptionInfo>> convert(ValueHolder<List<UserSubscriptionInfo>> value) {
        MelnevexApiService api = ApiManager.getInstance().getApi();
        subscriptionService = new UserSubscriptionSyncTask(api);
        return subscriptionService;
    }

    @Override
    protected ValueHolder<List<UserSubscriptionInfo>> newLoader() {
        // Built once per instance; the user code is read only on this first call.
        if (subscriptionCache == null) {
            File userIdRoot = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());

            // File(parent, child) resolves the leading-slash path under userIdRoot, not under the
            // filesystem root.
            File infoFile = new File(userIdRoot, "/shop/subscription/usersubscription.txt");
            List<UserSubscriptionInfo> value = new ArrayList<>();

            if (infoFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(infoFile);
                    byte[] data = CacheFileUtils.readAllBytes(fis);
                    fis.close();
                    byte[] decryptData = CacheFileUtils.decryptBytes(data, true);
                    String jsonStr = new String(decryptData, "UTF-8");

                    // If reading, decrypting or parsing throws, value stays the empty list set
                    // above.
                    value = new UserSubscriptionParser().listConverter().parse(jsonStr);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonConvertException ex) {
                    Logger.log("JsonConvertException", "convert json error");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                value = new ArrayList<>();
            }

            subscriptionCache = new ValueHolder<List<UserSubscriptionInfo>>(value);
        }
        return subscriptionCache;
    }
}
