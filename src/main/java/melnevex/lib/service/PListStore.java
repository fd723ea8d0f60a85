/*
 * Keeps the plist and metabook for one issue in the PDF book directory named by the issue code and
 * folderName. loadPList parses plist.ob as plist XML and then loads metabook.ob as JSON.
 * writePlist stores raw plist bytes and, when a metabook is held in memory, rewrites metabook.ob
 * too. The parsed results are cached in plistInfo and metabook, which the getters, the setters and
 * the PListLoader from createLoader share. Most errors are printed or ignored rather than thrown,
 * so callers see a null or false result instead.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PListInfo;
import melnevex.lib.ookbeeme.service.userapi.newmodel.MetabookInfo;
import melnevex.lib.v3.utils.FileUtils2;

import app.model2.BookFormat;
import app.magazine2.IssueInfo;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class PListStore {

    public static final String PLIST_FILE_NAME = "plist.ob";
    public static final String METABOOK_FILE_NAME = "metabook.ob";

    private PListInfo plistInfo;
    protected MetabookInfo metabook;
    private IssueInfo issue;
    /**
     * Stored and returned by getMode; nothing else in this class reads it.
     */
    private int mode;

    private String folderName;

    public PListStore(IssueInfo issue, int mode, String folderName) {
        this.issue = issue;
        this.mode = mode;
        this.folderName = folderName;
    }

    /**
     * SAX and illegal-state errors are swallowed, so the root is read from whatever the handler
     * built before the failure. The stream is not closed here; loadPList closes it.
     */
    private PListInfo parsePList(InputStream stream) throws IOException {
        final com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
        parser.initParser();
        final com.longevitysoft.android.xml.plist.PListXMLHandler handler = new com.longevitysoft.android.xml.plist.PListXMLHandler();
        parser.setHandler(handler);
        try {
            parser.parse(stream);
        } catch (SAXException | IllegalStateException e) {}

        // The root must be a Dict; any other root type throws ClassCastException, which loadPList
        // catches.
        com.longevitysoft.android.xml.plist.domain.Dict source = (com.longevitysoft.android.xml.plist.domain.Dict) handler.getPlist().getRootElement();
        return new PListInfo(source);
    }

    /**
     * getOrCreateBookDir runs on every call, so plistFile and metabookFile resolve to the same
     * directory for this issue code and folderName.
     */
    protected File plistFile() {
        File bookdir = FileUtils2.getOrCreateBookDir(BookFormat.PDF, issue.getIssueCode(), folderName);
        return new File(bookdir, PLIST_FILE_NAME);
    }

    protected File metabookFile() {
        File bookdir = FileUtils2.getOrCreateBookDir(BookFormat.PDF, issue.getIssueCode(), folderName);
        return new File(bookdir, METABOOK_FILE_NAME);
    }

    /**
     * The bytes are decoded with the platform default charset. On any failure, including a missing
     * file, metabook keeps its previous value.
     */
    public void loadMetabook() {
        try {
            File f = metabookFile();
            FileInputStream fis = new FileInputStream(f);
            byte[] data = CacheFileUtils.readAllBytes(fis);
            String jsonStr = new String(data);
            JSONObject json = new JSONObject(jsonStr);

            metabook = new MetabookInfo(json);
        } catch(Exception e) {
            // a missing or unreadable metabook is ignored
        }
    }

    /**
     * Unlike parsePList, an IO or SAX failure here returns null; an IllegalStateException is not
     * caught and reaches the caller.
     */
    public PListInfo parsePListString(String data) {
        com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
        parser.initParser();
        com.longevitysoft.android.xml.plist.PListXMLHandler handler = new com.longevitysoft.android.xml.plist.PListXMLHandler();
        parser.setHandler(handler);
        boolean success = true;
        try {
            parser.parse(data);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } catch (SAXException e) {
            e.printStackTrace();
            success = false;
        }

        if (!success) {
            return null;
        }

        com.longevitysoft.android.xml.plist.domain.Dict source = (com.longevitysoft.android.xml.plist.domain.Dict) handler.getPlist().getRootElement();
        return new PListInfo(source);
    }

    /**
     * Returns true only when the bytes were written and the stream closed. saveMetabook handles
     * its own failures, so they do not change the result. If the file cannot be opened or written,
     * it returns false.
     */
    public boolean writePlist(byte data[]) {
        try {
            FileOutputStream fos = new FileOutputStream(plistFile());
            try {
                fos.write(data);
                fos.close();
                // Keeps metabook.ob in step with the plist just written.
                if (metabook != null) {
                    saveMetabook();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the metabook's JSON text with the platform default charset. Does nothing while
     * metabook is null.
     */
    public void saveMetabook() {
        if (metabook != null) {
            try {
                FileOutputStream fos = new FileOutputStream(metabookFile());
                try {
                    fos.write(metabook.toJson().toString().getBytes());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the file is absent or reading fails, the cached plistInfo, possibly null, is returned
     * unchanged. The metabook is loaded only after the plist parsed without an exception.
     */
    public PListInfo loadPList() {
        File file = plistFile();
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                plistInfo = parsePList(fis);
                fis.close();
                loadMetabook();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return plistInfo;
    }

    public PListInfo getPlistInfo() {
        return plistInfo;
    }

    public IssueInfo getIssue() {
        return issue;
    }

    public int getMode() {
        return mode;
    }

    public MetabookInfo getMetabook() {
        return metabook;
    }

    /**
     * Each call returns a new PListLoader over this store, so all loaders share its cached state.
     */
    public AsyncRequest<PListInfo> createLoader() {
        return new PListLoader(this);
    }

    public void setPlistInfo(PListInfo plistInfo) {
        this.plistInfo = plistInfo;
    }

    public void setMetabook(MetabookInfo metabook) {
        this.metabook = metabook;
    }

}
