package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppVersionInfoTest {
    @Test
    public void theAndroidSuffixIsStrippedAndRecorded() {
        AppVersionInfo android = new AppVersionInfo("2.3_android");
        AppVersionInfo other = new AppVersionInfo("2.3");

        assertEquals("2.3", android.getVersionName());
        assertTrue(android.isAndroid());
        assertEquals("2.3", other.getVersionName());
        assertFalse(other.isAndroid());
    }
}
