/*
 * The test checks that ShareBundleBuilder stores each non-null argument under its key and leaves
 * null arguments out. The feed bundle gets description, link, message, picture and name, but no
 * caption key for its null argument. The URL bundle gets url and place, stores the boolean true as
 * the string "true", and has no message key.
 */
package social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareBundleBuilderTest {
    @Test
    public void feedAndUrlBundlesCarryTheGivenFieldsAndSkipNulls() {
        ShareBundleBuilder builder = new ShareBundleBuilder();

        // The second argument is null, and the assertions below show that caption is the key it
        // leaves out.
        Bundle feed = builder.buildFeedBundleWithName("A weekly magazine", null, "http://shop.example/m/1",
                "Reading now", "http://shop.example/m/1.jpg", "Issue 1");

        assertEquals("A weekly magazine", feed.getString("description"));
        assertEquals("http://shop.example/m/1", feed.getString("link"));
        assertEquals("Reading now", feed.getString("message"));
        assertEquals("http://shop.example/m/1.jpg", feed.getString("picture"));
        assertEquals("Issue 1", feed.getString("name"));
        assertFalse(feed.containsKey("caption"));

        // A new builder is used, so nothing from the feed call can carry over into the URL bundle.
        Bundle url = new ShareBundleBuilder().buildUrlBundleNoStory("http://shop.example/b/2", null, "Bangkok", true);
        assertEquals("http://shop.example/b/2", url.getString("url"));
        assertEquals("Bangkok", url.getString("place"));
        // The flag is stored as the string "true", not as a boolean, so getString reads it.
        assertEquals("true", url.getString("noStory"));
        assertFalse(url.containsKey("message"));
    }
}
