/*
 * Checks a set of Android runtime permissions and, when any is missing, asks for them and reports
 * the outcome to a PermissionCallback. Callers set the context, permissions and description, then
 * call build(), which makes the RuntimePermissionRequest from the values set so far, and only then
 * call start(). Calling start on an unbuilt instance throws NullPointerException. The user's
 * answer comes back asynchronously as an AnalyticEvent on the AnalyticsBus, which this object
 * observes from start until a matching result arrives.
 */
package melnevex.libv3.service.baseservice;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.runtime.permission.PermissionResult;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;

public class PermissionRequester implements Observer {

    /**
     * Every instance uses this same code, and update ignores results that carry any other code.
     */
    private final int requestCode = 1010;

    private RuntimePermissionRequest request;
    private String[] permissions;
    private Context context;
    private String description;

    public PermissionRequester build() {
        request = new RuntimePermissionRequest(context, description, permissions);
        return this;
    }

    public PermissionRequester setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequester setContext(Context context) {
        this.context = context;
        return this;
    }

    public PermissionRequester setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester setDescription(String description) {
        this.description = description;
        return this;
    }


    public PermissionRequester start() {
        if(!allGranted()) {
            AnalyticsBus.getInstance().addObserver(this);
            // onResult(false) fires before the prompt is shown, so callers learn the permissions
            // are missing while the user's answer is still to come.
            if(callback != null) callback.onResult(false);
            request.launchWithCallback(requestCode);
        }else{
            if(callback != null) callback.onResult(true);
        }
        return this;
    }

    private boolean allGranted() {
        return request.hasPermissions();
    }

    private PermissionCallback callback;

    @Override
    public void update(Observable observable, Object obj) {
        if(obj instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) obj;
            if(event.getPayload() instanceof PermissionResult) {
                PermissionResult result = ((PermissionResult) event.getPayload());
                if(result.getRequestCode() == requestCode){
                    // The unbraced if covers only the if/else, so the observer is removed for a
                    // matching result even when no callback is set.
                    if(callback != null)
                        if(result.isPermanentlyDenied()) {
                            callback.onPermanentlyDenied(result.getPermissions());
                        }else{
                            callback.onDenied(result.getPermissions());
                        }

                    AnalyticsBus.getInstance().deleteObserver(this);
                }

            }
        }
    }

    public interface PermissionCallback {
        void onResult(boolean isGranted);
        void onPermanentlyDenied(String[] permissions);
        void onDenied(String[] permissions);
    }
}
