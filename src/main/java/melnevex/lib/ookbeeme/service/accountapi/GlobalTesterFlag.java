/*
 * Gson-mapped flag read from the isGlobalTester key; it reads false when the key is absent.
 */
package melnevex.lib.ookbeeme.service.accountapi;

public class GlobalTesterFlag {
    @com.google.gson.annotations.SerializedName("isGlobalTester")
    private boolean isGlobalTester;
    
    public boolean isGlobalTester() {
        return isGlobalTester;
    }
}
