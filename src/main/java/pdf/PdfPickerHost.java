package pdf;

import ir.meltavel.etodplus.helperPages.PDFViewActivity;

/**
 * Holds the PDF page picker while a page is rendered (callbacks2.ResponseTask 5/6): the picker's
 * pdfUri and pageIndex name the page, and the rendered page's file goes back as its result.
 */
public final class PdfPickerHost {

    public final PDFViewActivity activity;

    public PdfPickerHost(PDFViewActivity activity) {
        this.activity = activity;
    }
}
