/*
 * Fetches the subscription options for one msisdn and, on success, adds each item's JSON to
 * subscriptionJson. It writes {"d": [...]} encrypted to <primary dir>/<user
 * code>/shop/subscription/<msisdn>.txt, then posts the result. A failed fetch posts nothing, so
 * listeners hear only about successes.
 */
package melnevex.lib.service;

import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.SubscriptionInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionSyncTask extends ListenableLoader<List<SubscriptionInfo>> {

    private MelnevexApiService api;
    private String msisdn;
    /**
     * Never cleared, so running the task twice writes the first list followed by the second.
     */
    public JSONArray subscriptionJson = new JSONArray();

    public SubscriptionSyncTask(String msisdn, MelnevexApiService apiService){
        this.api = apiService;
        this.msisdn = msisdn;
    }

    private void addSubscriptionsToJson(List<SubscriptionInfo> subscriptions){
        int num = subscriptions.size();
        for(int i=0;i<num;i++){
            SubscriptionInfo subscription = subscriptions.get(i);
            subscriptionJson.put(subscription.parseToJson());
        }
    }

    private boolean saveToFile(byte[] data) {
        File primaryDir = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        // mkdir creates one level only, hence the three steps in parent-first order. If a plain
        // file sits at one of these paths, mkdir fails and the FileOutputStream below fails,
        // giving false.
        if (!primaryDir.isDirectory() || !primaryDir.exists()) {
            primaryDir.mkdir();
        }

        File shopDir = new File(primaryDir,"shop");
        if (!shopDir.isDirectory() || !shopDir.exists()) {
            shopDir.mkdir();
        }

        File subscriptionDir = new File(shopDir,"subscription");
        if (!subscriptionDir.isDirectory() || !subscriptionDir.exists()) {
            subscriptionDir.mkdir();
        }

        // One cache file per msisdn; each successful sync overwrites it.
        File uiFile = new File(subscriptionDir, msisdn + ".txt");
        FileOutputStream out;
        boolean successful;
        try {
            out = new FileOutputStream(uiFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        try {

            out.write(CacheFileUtils.encryptBytes(data, true));
            out.close();


            successful = true;
        } catch (IOException e) {
            e.printStackTrace();
            successful = false;
        } catch (Exception e) {
            e.printStackTrace();
            successful = false;
        }

        return successful;
    }

    @Override
    protected void onStart() {
        AsyncRequest<List<SubscriptionInfo>> request = api.getSubscriptionOptions(msisdn);

        request.setListener(new ResultListener<List<SubscriptionInfo>>() {
            @Override
            public void onResult(ServiceResult<List<SubscriptionInfo>> result) {
                if (result.isSuccess()) {
                    Message message = new Message();
                    message.obj = result;
                    addSubscriptionsToJson(result.getData());
                    JSONObject json = new JSONObject();
                    try {
                        json.put("d",subscriptionJson);
                        String data = json.toString();
                        // The boolean from saveToFile is ignored, so a failed write still leads to
                        // the success being posted.
                        saveToFile(data.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postResult(result);
                }

            }

            @Override
            public void onCancelled() {

            }
        });

        // The context is inherited from ListenableLoader.
        request.start(context);
    }
}
