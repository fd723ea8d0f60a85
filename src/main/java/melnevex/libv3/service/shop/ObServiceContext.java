/*
 * Process-wide singleton that builds a token context map from the current user session and keeps
 * an Android Context in a static field. getDataTokenContext reads UserSession2 on each call, so a
 * login or logout shows up in the next map.
 */
package melnevex.libv3.service.shop;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;

public class ObServiceContext {
    public static ObServiceContext INSTANCE = new ObServiceContext();
    private static Context mContext;
    private String appcode = StorageUtil.folderName;

    public Map<String,Object> getDataTokenContext(){
        boolean isTestUser = false;
        // A session that is not registered gets the token "Guest" and IsTestUser false.
        String tokenkey = "Guest";

        if (UserSession2.getInstance().getSession().isRegistered()) {
            isTestUser = UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest();
            tokenkey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        }

        // A fresh HashMap is built on each call, so a caller can change it without affecting later
        // maps.
        Map<String,Object> context = new HashMap<>();
        context.put("TokenKey" , tokenkey);
        context.put("IsTestUser" , isTestUser);
        context.put("AppCode" , appcode);
        context.put("TokenVersion", 2);

        return context;
    }

    public static ObServiceContext getInstance() {
        return INSTANCE;
    }

    /**
     * getContext returns null until this has been called.
     */
    public void createInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
