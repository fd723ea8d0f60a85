/*
 * Checks DownloadState's JSON round trip: its three paths and its flags survive toJson and the
 * String constructor. The constructor absorbs malformed JSON and leaves every field at its
 * default.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DownloadStateTest {
    @Test
    public void aSavedStateIsRestoredWithItsPathsAndFlags() {
        DownloadState state = new DownloadState("/data/issue.zip", "/data/pp", "/data/ps");
        // Only the complete flag is set, so the restored state must show complete but not
        // extracted.
        state.markComplete();

        DownloadState restored = new DownloadState(state.toJson().toString());

        assertEquals("/data/issue.zip", restored.getFileZip());
        assertEquals("/data/pp", restored.getPpPath());
        assertEquals("/data/ps", restored.getPsPath());
        assertTrue(restored.isComplete());
        assertFalse(restored.isExtracted());
    }

    @Test
    public void malformedJsonLeavesTheDefaults() {
        // No exception escapes the constructor. Its fields stay null and false.
        DownloadState state = new DownloadState("not json");

        assertNull(state.getFileZip());
        assertFalse(state.isComplete());
    }
}
