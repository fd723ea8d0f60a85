/*
 * Checks two StorageUtil helpers after AppConfig is set up with the application: the app's primary
 * folder is App/ plus appFolderName under the primary root, with the secondary folder resolving to
 * the same place, and the network check follows the active network that Robolectric's connectivity
 * shadow reports.
 */
package melnevex.lib.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppConfig is initialised with the application context before each test, ahead of every
        // StorageUtil call.
        AppConfig.getInstance().init(context);
    }

    @Test
    public void theAppsFilesLiveInItsFolderUnderTheRoot() {
        File root = StorageUtil.getPrimaryRoot();

        assertEquals(new File(root, "App/" + StorageUtil.appFolderName), StorageUtil.getPrimaryDir());
        assertEquals(StorageUtil.getPrimaryDir(), StorageUtil.getSecondaryDir());
    }

    @Test
    public void theNetworkCountsOnlyWhileConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check passes with the network the connectivity shadow reports by default; clearing
        // the active network info then makes it fail.
        assertTrue(StorageUtil.isNetworkAvailable(context, false));

        shadowOf(manager).setActiveNetworkInfo(null);

        assertFalse(StorageUtil.isNetworkAvailable(context, true));
    }
}
