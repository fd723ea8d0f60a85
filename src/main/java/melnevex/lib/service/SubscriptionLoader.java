/*
 * Loads cached subscription info for one subscription code and supplies a task that refreshes it.
 * newLoader reads the encrypted file under the current user's shop/subscription directory,
 * decrypts it, decodes it as UTF-8 and parses it with a list converter. Any missing file or
 * failure leaves an empty list. convert ignores its argument and returns a new
 * SubscriptionSyncTask built with the current API.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.SubscriptionInfo;
import melnevex.lib.property.StorageUtil;

public class SubscriptionLoader extends AbstractDataLoader<List<SubscriptionInfo>> {

    /**
     * Key for this loader: UserDataStore.getSubscriptionLoader matches on it, and it names the
     * cache file.
     */
    private String subscriptionCode;

    public SubscriptionLoader(String subscriptionCode1) {
        subscriptionCode = subscriptionCode1;
    }

    @Override
    public ListenableLoader<List<SubscriptionInfo>> convert(ValueHolder<List<SubscriptionInfo>> value) {
        // value not needed
        MelnevexApiService api = ApiManager.getInstance().getApi();
        // Each call returns a new SubscriptionSyncTask for this code, using the API taken from
        // ApiManager.
        return new SubscriptionSyncTask(subscriptionCode, api);
    }

    @Override
    protected ValueHolder<List<SubscriptionInfo>> newLoader() {
        // For user code u1 and subscription s9 the file is <primary
        // dir>/u1/shop/subscription/s9.txt.
        File fileSubscription = new File(  StorageUtil.getPrimaryDir(),
                ApiManager.getInstance().getCurrentRequest().getUserCode()+"/shop/subscription/"+subscriptionCode+".txt" );

        // Starts as an empty list, so any read, decrypt or parse failure below still returns an
        // empty list rather than null.
        List<SubscriptionInfo> subscriptionInfos = new ArrayList<SubscriptionInfo>();
        if (fileSubscription.exists()) {
            try {
                FileInputStream in = new FileInputStream(fileSubscription);
                try {
                    // The whole file is read and the stream closed before decryption; decryption
                    // uses flag true, matching encryptBytes in MagazineUpdater.
                    byte[] encoded = CacheFileUtils.readAllBytes(in);
                    in.close();
                    byte[] decoded = CacheFileUtils.decryptBytes(encoded, true);
                    String s = new String(decoded, "UTF-8");

                    // The decrypted text must be an object holding its list under "d", e.g.
                    // {"d":[{...}]}.
                    JsonConverter<List<SubscriptionInfo>> converter = new SubscriptionInfoParser().listConverter();
                    subscriptionInfos = converter.parse(s);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonConvertException e) {
                    Logger.log("JsonConvertException", "convert json error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            subscriptionInfos = new ArrayList<SubscriptionInfo>();
        }
        return new ValueHolder<List<SubscriptionInfo>>(subscriptionInfos);
    }

    public String getSubscriptionCode() {
        return subscriptionCode;
    }
}
