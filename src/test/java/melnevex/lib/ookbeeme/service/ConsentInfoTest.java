package melnevex.lib.ookbeeme.service;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

/**
 * The consent dialog's texts as the course screens read them from the session: nothing stored
 * reads back empty until refresh fills in the defaults; saved texts read back as saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentInfoTest {

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nothingStoredRefreshesToTheDefaults() {
        ConsentInfo consent = new ConsentInfo();
        consent.load();
        assertEquals("", consent.getMessage());

        consent.refresh();

        assertEquals(ConsentInfo.DEFAULT_TITLE, consent.getTitle());
        assertEquals(ConsentInfo.DEFAULT_MESSAGE, consent.getMessage());
    }

    @Test
    public void savedTextsReadBackInANewSession() {
        new UserSession("reader@example.com").getConsentInfo().save();

        ConsentInfo next = new UserSession("reader@example.com").getConsentInfo();
        next.load();

        assertEquals(ConsentInfo.DEFAULT_BUTTON_CAPTION, next.getButtonCaption());
        assertEquals(ConsentInfo.DEFAULT_MESSAGE, next.getMessage());
    }
}
