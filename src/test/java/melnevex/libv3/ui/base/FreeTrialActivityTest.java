package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.libv3.AppResources;
import testing.Screens;

/**
 * The free-trial screen: declared, so a phone opens it; "connect with Facebook" runs the Facebook
 * sign-in until the Facebook service itself is needed (the SDK's login screen), and "not now"
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialActivityTest {

    @Test
    public void connectRunsTheFacebookSignInUntilFacebookItselfIsNeeded() throws Exception {
        // The host's part: a phone creates the manifest's providers (here the Facebook SDK's
        // start) with the process; the test host only when one is first asked for.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.example.readerapp.FacebookInitProvider");
        Intent open = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), FreeTrialActivity.class));
        assertNotNull("not declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        FreeTrialActivity trial = Robolectric.buildActivity(FreeTrialActivity.class, open).setup().get();

        Screens.tap(trial.findViewById(AppResources.ViewIds.btn_connect_facebook));
        shadowOf(Looper.getMainLooper()).idle();

        Intent facebook = shadowOf(trial).getNextStartedActivity();
        assertNotNull("the Facebook sign-in did not start", facebook);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The login screen is declared, so the sign-in can go on there.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(facebook, 0));

        Screens.tap(trial.findViewById(AppResources.ViewIds.tv_not_now));
        assertTrue(trial.isFinishing());
    }
}
