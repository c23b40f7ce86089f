/*
 * Stand-in for the Vudit viewer's DOCViewer activity (com.praharsh.vudit), which the Maven
 * registry lacks. Started with the extras "file" (a path) and "isPDF". A PDF is shown page under
 * page (android.graphics.pdf.PdfRenderer, scaled to the screen width); any other document shows
 * its file name and size, since Office files have no renderer on the device.
 * The activity must be declared in the manifest.
 */
package com.praharsh.vudit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class DOCViewer extends Activity {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("file");
        boolean isPdf = getIntent().getBooleanExtra("isPDF", false);
        ScrollView scroll = new ScrollView(this);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scroll.addView(pages);
        setContentView(scroll);
        File file = path == null ? null : new File(path);
        setTitle(file == null ? "" : file.getName());
        if (file == null || !file.exists()) {
            pages.addView(message("فایل یافت نشد" + (path == null ? "" : ": " + path)));
            return;
        }
        if (!isPdf) {
            pages.addView(message(file.getName() + " (" + file.length() + " bytes)"));
            return;
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 8;
                pages.addView(image, params);
            }
        } catch (Exception e) {
            pages.addView(message(file.getName() + ": " + e.getMessage()));
        }
    }

    private TextView message(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(32, 32, 32, 32);
        return view;
    }

    @Override
    protected void onDestroy() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
