package zip.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ZipParametersTest {
    @Test
    public void theRootFolderGetsForwardSlashesAndATrailingSeparator() throws Exception {
        ZipParameters params = new ZipParameters();
        params.setRootFolder("books\\2024");
        params.setPassword("secret");

        assertEquals("books/2024/", params.getRootFolder());
        assertEquals(8, params.getCompressionMethod());

        ZipParameters copy = (ZipParameters) params.clone();
        assertEquals("books/2024/", copy.getRootFolder());
        assertArrayEquals("secret".toCharArray(), copy.getPassword());
    }

    @Test
    public void anEmptyRootFolderIsKeptAsGivenAndANullPasswordIsIgnored() {
        ZipParameters params = new ZipParameters();
        params.setRootFolder("");
        params.setPassword((String) null);

        assertEquals("", params.getRootFolder());
        assertNull(params.getPassword());
    }
}
