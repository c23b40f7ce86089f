package ir.meltavel.etodplus.helperPages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.ResponseTask;
import app.data.FileDescriptorCache;
import app.media.MediaUtils;

import com.shockwave.pdfium.PdfiumCore;

import ir.meltavel.etodplus.R;

import pdf.PdfPickerHost;

/**
 * Shows a PDF (the intent's data, from page extra "PageNum") a page at a time; "select" renders
 * the page to an image (ResponseTask 6, off the UI thread) and returns it to the whiteboard
 * (result "PageImage", "Pagenum"; request 7845).
 */
public class PDFViewActivity extends BaseActivity {

    public Uri pdfUri;
    public int pageIndex = 0;
    public int pageCount = 0;
    public ParcelFileDescriptor descriptor;
    public PdfiumCore pdfiumCore;
    public FileDescriptorCache document;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        pdfUri = getIntent().getData();
        pageIndex = getIntent().getIntExtra("PageNum", 0);

        findViewById(R.id.closepage).setOnClickListener(v -> finish());
        findViewById(R.id.prevpage).setOnClickListener(v -> showPage(pageIndex - 1));
        findViewById(R.id.nextpage).setOnClickListener(v -> showPage(pageIndex + 1));
        findViewById(R.id.selectpage).setOnClickListener(v -> selectPage());

        try {
            descriptor = getContentResolver().openFileDescriptor(pdfUri, "r");
            pdfiumCore = new PdfiumCore(this);
            document = pdfiumCore.j(descriptor, null);
            pageCount = pdfiumCore.getPageCount(document);
        } catch (Exception e) {
            e.printStackTrace();
            ((TextView) findViewById(R.id.pagenumber)).setText(getResources().getString(R.string.screens_pdf_error));
            return;
        }
        showPage(pageIndex);
    }

    /**
     * Shows page index (counted from 0), kept inside the document.
     */
    public final void showPage(int index) {
        if (document == null || pageCount == 0) {
            return;
        }
        pageIndex = Math.max(0, Math.min(pageCount - 1, index));
        try {
            pdfiumCore.l(document, pageIndex);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = Math.max(1, width * pdfiumCore.d(document, pageIndex) / Math.max(1, pdfiumCore.g(document, pageIndex)));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfiumCore.n(document, bitmap, pageIndex, 0, 0, width, height, true);
            ((ImageView) findViewById(R.id.pageimage)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.pagenumber)).setText(MediaUtils.toArabicDigits((pageIndex + 1) + " / " + pageCount));
    }

    /**
     * Renders the shown page for the whiteboard; the result goes back when it is written.
     */
    public final void selectPage() {
        ProgressDialogHelper progress = new ProgressDialogHelper(this);
        new Thread(new ResponseTask(new PdfPickerHost(this), 6, progress)).start();
    }

    @Override
    public final void onDestroy() {
        try {
            if (document != null) {
                pdfiumCore.a(document);
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
