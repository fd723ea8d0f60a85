package app.model2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BookFormatTest {

    @Test
    public void aStoredCodeReadsBackAsItsFormat() {
        for (BookFormat format : BookFormat.values()) {
            assertEquals(format, BookFormat.fromCode(format.getCode()));
        }
    }

    @Test
    public void aCodeNoFormatHasReadsAsNone() {
        assertEquals(BookFormat.NONE, BookFormat.fromCode(-404));
    }
}
