package melnevex.lib.ookbeeme.service.accountapi;

/**
 * Absent in the JSON, the flag stays at the Java default of false.
 */
public class GlobalTesterFlag {
    @k5.c_2("isGlobalTester")
    private boolean isGlobalTester;
    
    public boolean isGlobalTester() {
        return isGlobalTester;
    }
}
