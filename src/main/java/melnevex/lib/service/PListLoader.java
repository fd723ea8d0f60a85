/*
 * Fetches and parses the plist of the issue held in a PListStore. The asset-file API is asked for
 * one PLIST asset in XML form. The first returned file is downloaded, its raw bytes are handed to
 * the store, and the text is parsed. On success the parsed info is set on the store and posted. A
 * failed request, an empty file list or missing content posts a generic connection error. A parse
 * failure posts a message naming book or magazine with error code 503. If the loader is no longer
 * requesting once parsing ends, nothing is posted.
 */
package melnevex.lib.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.FileInfo;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class PListLoader extends AsyncRequest<PListInfo> {

    /**
     * Supplies the issue code and mode, and receives both the raw plist bytes and the parsed info.
     */
    private PListStore currentIssue;
    private MelnevexApiService api;
    private static final String TYPE_PLIST = "PLIST";
    private static final String FORMAT_XML = "XML";
    /**
     * Appended to the user-facing message posted when parsing fails.
     */
    private static final int ERROR_CODE = 503;

    public PListLoader(PListStore issue) {
        currentIssue = issue;
    }


    @Override
    protected void onStart() {


        List<String> assetIds = new ArrayList<String>();
        assetIds.add("0");
        List<JSONObject> assetList = new ArrayList<JSONObject>();
        MelnevexApiService api = ApiManager.getInstance().getApi();

        // The asset list holds a single entry built by buildDefaultFileRequest for the PLIST type
        // in XML format.
        JSONObject assetObjct = api.buildDefaultFileRequest(assetIds, TYPE_PLIST, FORMAT_XML, 0);

        assetList.add(assetObjct);
        AsyncRequest<List<FileInfo>> request = ApiManager.getInstance().getApi().getAssetFiles(currentIssue.getIssue().getIssueCode(), assetList);
        request.setListener(new ResultListener<List<FileInfo>>() {
            public void onResult(ServiceResult<List<FileInfo>> result) {
                if (result.isSuccess()) {
                    List<FileInfo> fileInfo = result.getData();
                    // An empty file list posts an error result so the request still completes.
                    if (fileInfo.size() > 0) {
                        FileInfo plist = fileInfo.get(0);
                        // Only the first returned file's primary URL is downloaded; any further
                        // files are ignored.
                        UrlDownloader task = new UrlDownloader(plist.getPrimaryUrl(), false);
                        task.setListener(new ResultListener<byte[]>() {
                            public void onResult(ServiceResult<byte[]> bytes) {
                                // A null result and a result with null data both end with the same
                                // connection error.
                                if (bytes == null) {
                                    ServiceResult result = new ServiceResult(null, "Error in connection. Please try again later.", false);
                                    postResult(result);
                                } else {
                                    byte[] content = bytes.getData();
                                    if (content == null) {
                                        ServiceResult result = new ServiceResult(null, "Error in connection. Please try again later.", false);
                                        postResult(result);
                                        return;
                                    }
                                    // The text is decoded with the platform default charset, while
                                    // the store receives the raw bytes unchanged.
                                    String plistText = new String(content);
                                    // The raw bytes are stored before parsing, so they are kept
                                    // even when parsing fails.
                                    currentIssue.writePlist(bytes.getData());
                                    PListInfo pList = parsePList(plistText);
                                    // Checked after parsing, so a loader that stopped requesting
                                    // meanwhile posts neither success nor error.
                                    if (!PListLoader.this.isRequesting()) {
                                        return;
                                    }
                                    if (pList == null) {
                                        // Mode 0 or 2 reads as "magazine", any other mode as
                                        // "book"; mode 1 gives "This book have a problem please
                                        // contact support, error code : 503".
                                        String type = "book";
                                        if (currentIssue.getMode() == 0 || currentIssue.getMode() == 2) {
                                            type = "magazine";
                                        }
                                        ServiceResult result = new ServiceResult(pList, "This " + type + " have a problem please contact support, error code : " + ERROR_CODE, false);
                                        postResult(result);
                                        return;
                                    }
                                    currentIssue.setPlistInfo(pList);
                                    ServiceResult result = new ServiceResult(pList, "", true);
                                    postResult(result);
                                }
                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        task.setCallback(new ApiCallback() {
                            public void onResponse(UrlDownloader task) {
                            }
                        });
                        task.start(context);
                    } else {
                        // An empty file list posts the same error as a failed request, so the
                        // loader still completes.
                        ServiceResult errorResult = new ServiceResult(null, "Error in connection. Please try again later.", false);
                        postResult(errorResult);
                    }
                } else {
                    ServiceResult errorResult = new ServiceResult(null, "Error in connection. Please try again later.", false);
                    postResult(errorResult);
                }
            }

            public void onCancelled() {

            }
        });
        request.start(context);
    }

    /**
     * Returns null when reading or SAX parsing fails, or when there is no document. The cast on
     * line 644 assumes the root element is a Dict.
     */
    private PListInfo parsePList(String strPayload) {
        com.longevitysoft.android.xml.plist.PListXMLParser handler = null;
        boolean parsed = true;
        handler = new com.longevitysoft.android.xml.plist.PListXMLParser();
        handler.initParser();
        com.longevitysoft.android.xml.plist.PListXMLHandler parser = new com.longevitysoft.android.xml.plist.PListXMLHandler();
        // The handler is attached before parse so the document it collects can be read back with
        // getPlist below.
        handler.setHandler(parser);
        try {
            handler.parse(strPayload);
        } catch (IOException e) {
            e.printStackTrace();
            parsed = false;
        } catch (SAXException e) {
            e.printStackTrace();
            parsed = false;
        }

        if (!parsed) {
            return null;
        }

        com.longevitysoft.android.xml.plist.domain.PList plistDoc = parser.getPlist();
        if (plistDoc == null) {
            return null;
        }

        com.longevitysoft.android.xml.plist.domain.Dict plistElement = (com.longevitysoft.android.xml.plist.domain.Dict) plistDoc.getRootElement();

        return new PListInfo(plistElement);
    }

    /**
     * Nothing is stopped here; the isRequesting check in the download listener is what keeps a
     * late download from posting.
     */
    @Override
    protected void onCancelRequest() {
    }
}
