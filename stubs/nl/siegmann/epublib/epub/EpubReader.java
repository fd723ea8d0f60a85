// Stand-in for epublib (not served): reads an EPUB from a zip stream - container, package document (metadata, manifest, spine) and NCX table of contents.
package nl.siegmann.epublib.epub;

import android.net.Uri;
import android.util.Xml;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.namespace.QName;

/**
 * Resource hrefs are kept relative to the folder of the package document, as in the manifest; files
 * the manifest does not list are not part of the book.
 */
public class EpubReader {

    private static final String CONTAINER = "META-INF/container.xml";
    private static final String NCX_MEDIA_TYPE = "application/x-dtbncx+xml";

    public Book readEpub(InputStream in) throws IOException {
        Map<String, byte[]> entries = readEntries(in);
        byte[] container = entries.get(CONTAINER);
        // With no container document this throws, unlike epublib, which falls back to a default
        // package path of OEBPS/content.opf and reads the book from there.
        if (container == null) {
            throw new IOException("no " + CONTAINER + " in the epub");
        }
        try {
            String opfPath = readRootFilePath(container);
            byte[] opf = opfPath == null ? null : entries.get(opfPath);
            if (opf == null) {
                throw new IOException("package document " + opfPath + " not found");
            }
            String opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Book book = new Book();
            book.setOpfResource(new Resource(null, opf, opfPath.substring(opfDir.length()),
                    "application/oebps-package+xml"));
            String tocId = readPackage(book, opf, opfDir, entries);
            Resource ncx = book.getResources().getById(tocId);
            if (ncx == null) {
                for (Resource resource : book.getResources().getAll()) {
                    if (NCX_MEDIA_TYPE.equals(resource.getMediaType())) {
                        ncx = resource;
                    }
                }
            }
            if (ncx != null) {
                readNcx(book, ncx);
            }
            return book;
        } catch (XmlPullParserException e) {
            throw new IOException("malformed epub xml", e);
        }
    }

    private static Map<String, byte[]> readEntries(InputStream in) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if (entry.isDirectory()) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            while ((n = zip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            entries.put(entry.getName(), out.toByteArray());
        }
        return entries;
    }

    private static XmlPullParser parserFor(byte[] xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(xml), null);
        return parser;
    }

    private static String readRootFilePath(byte[] container) throws XmlPullParserException, IOException {
        XmlPullParser parser = parserFor(container);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
                return parser.getAttributeValue(null, "full-path");
            }
        }
        return null;
    }

    /** Fills metadata, manifest and spine; returns the id the spine names as its table of contents. */
    private static String readPackage(Book book, byte[] opf, String opfDir, Map<String, byte[]> entries)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = parserFor(opf);
        String tocId = null;
        List<String> spineIds = new ArrayList<>();
        boolean inMetadata = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && parser.getName().equals("metadata")) {
                inMetadata = false;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("metadata")) {
                inMetadata = true;
            } else if (inMetadata && name.equals("title")) {
                book.getMetadata().getTitles().add(parser.nextText().trim());
            } else if (inMetadata && name.equals("meta") && parser.getAttributeValue(null, "property") != null) {
                String property = parser.getAttributeValue(null, "property");
                book.getMetadata().getOtherProperties().put(new QName(property), parser.nextText().trim());
            } else if (name.equals("item")) {
                String href = Uri.decode(parser.getAttributeValue(null, "href"));
                byte[] data = entries.get(resolve(opfDir, href));
                if (data != null) {
                    book.getResources().add(new Resource(parser.getAttributeValue(null, "id"), data, href,
                            parser.getAttributeValue(null, "media-type")));
                }
            } else if (name.equals("spine")) {
                tocId = parser.getAttributeValue(null, "toc");
            } else if (name.equals("itemref")) {
                spineIds.add(parser.getAttributeValue(null, "idref"));
            }
        }
        for (String id : spineIds) {
            Resource resource = book.getResources().getById(id);
            if (resource != null) {
                book.getSpine().getSpineReferences().add(new SpineReference(resource));
            }
        }
        return tocId;
    }

    private static void readNcx(Book book, Resource ncx) throws XmlPullParserException, IOException {
        String ncxDir = ncx.getHref().contains("/") ? ncx.getHref().substring(0, ncx.getHref().lastIndexOf('/') + 1) : "";
        XmlPullParser parser = parserFor(ncx.getData());
        List<List<TOCReference>> levels = new ArrayList<>();
        levels.add(book.getTableOfContents().getTocReferences());
        List<String[]> open = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("navPoint")) {
                    open.add(new String[2]);
                    levels.add(new ArrayList<TOCReference>());
                } else if (!open.isEmpty() && name.equals("text") && open.get(open.size() - 1)[0] == null) {
                    open.get(open.size() - 1)[0] = parser.nextText().trim();
                } else if (!open.isEmpty() && name.equals("content")) {
                    open.get(open.size() - 1)[1] = parser.getAttributeValue(null, "src");
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("navPoint")) {
                String[] point = open.remove(open.size() - 1);
                List<TOCReference> children = levels.remove(levels.size() - 1);
                String src = point[1] == null ? "" : Uri.decode(point[1]);
                int hash = src.indexOf('#');
                String href = resolve(ncxDir, hash < 0 ? src : src.substring(0, hash));
                TOCReference reference = new TOCReference(point[0], book.getResources().getByHref(href),
                        hash < 0 ? null : src.substring(hash + 1));
                reference.getChildren().addAll(children);
                levels.get(levels.size() - 1).add(reference);
            }
        }
    }

    /** The path of a relative href seen from a folder, with "." and ".." steps worked out. */
    private static String resolve(String dir, String href) {
        List<String> parts = new ArrayList<>();
        for (String part : (dir + href).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return String.join("/", parts);
    }
}
