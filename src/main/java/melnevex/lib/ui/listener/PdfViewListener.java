/*
 * PDF view callbacks. They supply a PdfSize for the given view info and report opening, closing,
 * page changes and loading state.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.ui.custom.PDF;

public interface PdfViewListener {
	PDF.PdfSize getPdfView(PDFViewInfo info);

	void onPdfOpened(PDFViewInfo info);

	void onPdfClosed();

	void onPdfPageChanged(PDFViewInfo pageInfo);

	void setLoading(boolean loading, PDFViewInfo info);
}
