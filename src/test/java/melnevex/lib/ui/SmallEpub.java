package melnevex.lib.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * The small two-chapter EPUB under src/test/resources/epub/small, zipped as a reader finds it.
 */
public final class SmallEpub {

    private static final String[] PARTS = {"mimetype", "META-INF/container.xml", "OEBPS/content.opf",
            "OEBPS/toc.ncx", "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml"};

    private SmallEpub() {
    }

    public static byte[] bytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String part : PARTS) {
                zip.putNextEntry(new ZipEntry(part));
                zip.write(read("epub/small/" + part));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    public static Book read() throws IOException {
        return new EpubReader().readEpub(new ByteArrayInputStream(bytes()));
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = SmallEpub.class.getClassLoader().getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
