/*
 * Chooses a reader for an issue from its book format.
 */
package melnevex.libv3.buffet.reader;

import android.app.Activity;

import app.model2.BookFormat;
import app.magazine2.IssueData;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.listener.ViewerListener;

public class ReaderFactory {

    /**
     * PDF yields a PdfBuffetReader and Epub an EpubLoader. Any other format, or null, yields null,
     * so the result must be checked.
     */
    public AudioControllerBase createReader(Activity activity, IssueData issueData, ContentType contentType, BookFormat format, ViewerListener listener) {
        if (format == BookFormat.PDF) {
            return new PdfBuffetReader(activity, issueData, listener, false);
        } else if (format == BookFormat.Epub) {
            return new EpubLoader(activity, issueData, listener);
        }

        return null;
    }

    /**
     * Only PDF produces a reader, a PdfReader; Epub and every other format return null.
     */
    public AudioControllerBase createPdfReader(Activity activity, IssueData issueData, ContentType contentType, BookFormat fromIssue, ViewerListener listener) {
        if (fromIssue == BookFormat.PDF) {
            return new PdfReader(activity, issueData, listener, false);
        } else if (fromIssue == BookFormat.Epub) {
        }

        return null;
    }


}
