/*
 * Opens a sample of a catalogue magazine or book in the PDF reader. openMagazine and openBook copy
 * fields from their catalogue model into a new UserLibraryInfo flagged as a sample and look up
 * buffet and library membership by issue code. They then derive the numeric issue type and hand
 * the record to startReader. startReader shows a loading dialog on the UI thread, builds a PDF
 * reader through ReaderFactory with a listener that hides the dialog, and submits the reader to
 * AppRuntime.
 */
package melnevex.libv3.buffet.reader;

import androidx.fragment.app.FragmentActivity;

import app.model2.BookFormat;
import app.magazine2.IssueInfo;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

public class BuffetLauncher {

    public void openMagazine(FragmentActivity act, String issueCode, MagazineInfo magazineInfo, int itemType) {

        // A fresh record is built on each call; nothing here reads an existing library entry.
        UserLibraryInfo info = new UserLibraryInfo();
        info.setMagazineName(magazineInfo.getTitle());
        info.setIsBuffet(LibraryDownloadManager.isBuffetIssue(issueCode));
        info.setIsALaCarte(LibraryDownloadManager.containsLibraryCode(issueCode));
        info.setIssueCode(issueCode);
        info.setCoverUrl(magazineInfo.getImageUrl());
        info.setMagazineCode(magazineInfo.getCode());
        info.setAuthor(magazineInfo.getSubTitle());
        info.setMagazineName(magazineInfo.getTitle());
        // Magazines take their permission level from the catalogue, while openBook fixes it at 3.
        info.setPermissionLevel(magazineInfo.getPermissionLevel());
        // The int code becomes a name through itemTypeName; for example 2 gives "Newspaper".
        info.setItemType(itemTypeName(itemType));
        info.setSupportPdf(magazineInfo.isSupportsPdf());
        info.setSupportEpub(magazineInfo.isSupportsEpub());
        info.setSupportIxvavel(magazineInfo.isSupportsIxvavel());
        info.setSample(true);

        // The checks run in the order shown on the record filled above, and the first one that
        // holds sets the type. If none holds, the starting value 1 stays.
        int magazineIssueType = 1;
        if (info.isBookType()) {
            magazineIssueType = 1;
        } else if (info.isCartoonType()) {
            magazineIssueType = 10;
        } else if (info.isMagazineType()) {
            magazineIssueType = 0;
        } else if (info.isNewsPaperType()) {
            magazineIssueType = 2;
        } else if (info.isAudioType()) {
            magazineIssueType = 3;
        } else if (info.isDisney()) {
            magazineIssueType = 5;
        } else if (info.isSkilllane()) {
            magazineIssueType = 8;
        }

        info.setMagazineIssueType(magazineIssueType);
        startReader(act, info);
    }

    public void openBook(FragmentActivity act, String issueCode, BookInfo bookInfo, int itemType) {

        UserLibraryInfo info = new UserLibraryInfo();
        info.setMagazineName(bookInfo.getTitle());
        info.setIsBuffet(LibraryDownloadManager.isBuffetIssue(issueCode));
        info.setIsALaCarte(LibraryDownloadManager.containsLibraryCode(issueCode));
        info.setIssueCode(issueCode);
        info.setCoverUrl(bookInfo.getCoverUrl());
        info.setMagazineCode(bookInfo.getCode());
        info.setAuthor(bookInfo.getAuthor());
        info.setMagazineName(bookInfo.getTitle());
        // Books always get permission level 3, whatever the catalogue says.
        info.setPermissionLevel(3);
        info.setItemType(itemTypeName(itemType));
        info.setSupportPdf(bookInfo.isPDFFormat());
        info.setSupportEpub(bookInfo.isEpubFormat());
        info.setSupportIxvavel(bookInfo.isIxvavelFormat());
        info.setSample(true);

        // Same ordered checks as openMagazine, so both paths give the same type for the same
        // record.
        int magazineIssueType = 1;
        if (info.isBookType()) {
            magazineIssueType = 1;
        } else if (info.isCartoonType()) {
            magazineIssueType = 10;
        } else if (info.isMagazineType()) {
            magazineIssueType = 0;
        } else if (info.isNewsPaperType()) {
            magazineIssueType = 2;
        } else if (info.isAudioType()) {
            magazineIssueType = 3;
        } else if (info.isDisney()) {
            magazineIssueType = 5;
        } else if (info.isSkilllane()) {
            magazineIssueType = 8;
        }

        info.setMagazineIssueType(magazineIssueType);
        startReader(act, info);
    }

    /**
     * Only showing the dialog goes through runOnUiThread. The reader is built and submitted on the
     * calling thread.
     */
    public void startReader(final FragmentActivity activity, UserLibraryInfo info) {
        ReaderFactory factory = new ReaderFactory();
        final TimedMessageDialog dialog = new TimedMessageDialog(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(true, activity.getResources().getString(AppResources.StringIds.loading));
            }
        });
        // The reader is always created in PDF format with the record's content type. onResult and
        // onFinished do nothing, so only onStart and onCancel hide the dialog.
        final AudioControllerBase controller = factory.createPdfReader(activity, info, info.getContentType(), BookFormat.PDF, new ViewerListener() {

            @Override
            public void onCancel() {
                dialog.hide();
            }

            @Override
            public void onStart() {
                dialog.hide();
            }

            @Override
            public void onResult(IssueInfo issue, BookFormat format) {

            }

            @Override
            public void onFinished(boolean event) {

            }
        });
        // Hands the reader to AppRuntime as its task, the same runtime whose current task
        // TempFileRemover stops before deleting files.
        AppRuntime.getInstance().submitTask(controller);
    }

    /**
     * Maps item type codes to names. Codes not listed, such as 4, fall through default to
     * "Magazine", the same result as 0.
     */
    private String itemTypeName(int itemType) {
        String itemName = "Magazine";
        switch (itemType) {
            default:
            case 0:
                itemName = "Magazine";
                break;
            case 1:
                itemName = "Book";
                break;
            case 2:
                itemName = "Newspaper";
                break;
            case 3:
                itemName = "Audio";
                break;
            case 5:
                itemName = "Disney";
                break;
            case 8:
                itemName = "Skilllane";
                break;
            case 10:
                itemName = "Cartoon";
                break;
        }
        return itemName;
    }
}
