/*
 * Stand-in for pdfium-android's PdfiumCore (com.shockwave.pdfium). The real library renders
 * through native pdfium code that cannot load on the JVM, and the app calls it by minified names
 * with its own document holder (app.data.FileDescriptorCache), so this is a plain stand-in in
 * Java: it reads the page sizes from the PDF itself and renders each page as a blank white page
 * of the right size (no text or images are drawn).
 *   j(descriptor, password)  opens the document: reads the file, finds its pages through the
 *                            catalog's page tree (also inside compressed object streams) and each
 *                            page's MediaBox (inherited from its parents, turned by /Rotate);
 *   getPageCount(document)   the number of pages;
 *   l(document, page)        opens a page;
 *   g / d(document, page)    the page's width / height in points (1/72 inch);
 *   n(document, bitmap, page, x, y, width, height, annotations)
 *                            renders the page into that part of the bitmap (white);
 *   a(document)              closes the document.
 * A page tree that cannot be read gives one US Letter page (612 x 792 points).
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import app.data.FileDescriptorCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class PdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s*\\]");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final float[] LETTER = {612f, 792f};

    private final Context context;
    private final Map<FileDescriptorCache, List<float[]>> documents = new WeakHashMap<>();

    public PdfiumCore(Context context) {
        this.context = context;
    }

    /** Opens the document read from the descriptor (the password is not needed: nothing is decrypted). */
    public FileDescriptorCache j(ParcelFileDescriptor descriptor, String password) throws IOException {
        FileDescriptorCache document = new FileDescriptorCache();
        document.descriptor = descriptor;
        byte[] bytes;
        try (InputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            bytes = readAll(in);
        }
        document.size = bytes.length;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) throw new IOException("not a PDF document");
        List<float[]> pages = pageSizes(text);
        if (pages.isEmpty()) pages.add(LETTER.clone());
        synchronized (documents) {
            documents.put(document, pages);
        }
        return document;
    }

    /** The number of pages in the document. */
    public int getPageCount(FileDescriptorCache document) {
        synchronized (documents) {
            if (!documents.containsKey(document)) throw new IllegalStateException("document is not open");
            return documents.get(document).size();
        }
    }

    /** Opens a page; returns its handle. */
    public long l(FileDescriptorCache document, int pageIndex) {
        size(document, pageIndex);
        long handle = pageIndex + 1L;
        document.entries.put(pageIndex, handle);
        return handle;
    }

    /** The page's width in points. */
    public int g(FileDescriptorCache document, int pageIndex) {
        return Math.round(size(document, pageIndex)[0]);
    }

    /** The page's height in points. */
    public int d(FileDescriptorCache document, int pageIndex) {
        return Math.round(size(document, pageIndex)[1]);
    }

    /** Renders the page into the bitmap at (x, y), width x height pixels: a blank white page. */
    public void n(FileDescriptorCache document, Bitmap bitmap, int pageIndex, int x, int y, int width, int height, boolean annotations) {
        size(document, pageIndex);
        int left = Math.max(0, x), top = Math.max(0, y);
        int right = Math.min(bitmap.getWidth(), x + width), bottom = Math.min(bitmap.getHeight(), y + height);
        if (left == 0 && top == 0 && right == bitmap.getWidth() && bottom == bitmap.getHeight()) {
            bitmap.eraseColor(Color.WHITE);
            return;
        }
        if (right <= left || bottom <= top) return;
        int[] row = new int[right - left];
        java.util.Arrays.fill(row, Color.WHITE);
        for (int line = top; line < bottom; line++) bitmap.setPixels(row, 0, row.length, left, line, row.length, 1);
    }

    /** Closes the document and its descriptor. */
    public void a(FileDescriptorCache document) {
        synchronized (documents) {
            documents.remove(document);
        }
        document.entries.clear();
        try {
            if (document.descriptor != null) document.descriptor.close();
        } catch (IOException | RuntimeException ignored) {
            // a descriptor that cannot be closed is left to the garbage collector
        }
        document.descriptor = null;
    }

    private float[] size(FileDescriptorCache document, int pageIndex) {
        List<float[]> pages;
        synchronized (documents) {
            pages = documents.get(document);
        }
        if (pages == null) throw new IllegalStateException("document is not open");
        if (pageIndex < 0 || pageIndex >= pages.size())
            throw new IllegalArgumentException("page " + pageIndex + " of " + pages.size());
        return pages.get(pageIndex);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The pages' {width, height} in points, in page order. */
    static List<float[]> pageSizes(String pdf) {
        Map<Integer, String> objects = new HashMap<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) objects.put(Integer.parseInt(m.group(1)), m.group(3));
        // objects packed in compressed object streams (PDF 1.5 and later)
        for (String body : new ArrayList<>(objects.values())) {
            if (body.contains("/ObjStm")) unpackObjectStream(body, objects);
        }
        List<Integer> order = new ArrayList<>();
        Matcher root = ROOT.matcher(pdf);
        Integer pagesRoot = null;
        while (root.find()) {
            String catalog = objects.get(Integer.parseInt(root.group(1)));
            Matcher p = catalog == null ? null : PAGES.matcher(catalog);
            if (p != null && p.find()) pagesRoot = Integer.parseInt(p.group(1));
        }
        if (pagesRoot != null) collectPages(pagesRoot, objects, order, 0);
        if (order.isEmpty()) {
            for (Map.Entry<Integer, String> e : objects.entrySet()) {
                if (PAGE_TYPE.matcher(e.getValue()).find()) order.add(e.getKey());
            }
            order.sort(null);
        }
        List<float[]> sizes = new ArrayList<>();
        for (int page : order) sizes.add(pageSize(page, objects));
        return sizes;
    }

    private static void collectPages(int node, Map<Integer, String> objects, List<Integer> out, int depth) {
        String body = objects.get(node);
        if (body == null || depth > 64) return;
        Matcher kids = KIDS.matcher(body);
        if (kids.find() && !PAGE_TYPE.matcher(body).find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) collectPages(Integer.parseInt(ref.group(1)), objects, out, depth + 1);
        } else if (PAGE_TYPE.matcher(body).find()) {
            out.add(node);
        }
    }

    private static float[] pageSize(int page, Map<Integer, String> objects) {
        float[] box = null;
        int rotate = 0;
        boolean rotateFound = false;
        Integer node = page;
        for (int depth = 0; node != null && depth < 64; depth++) {
            String body = objects.get(node);
            if (body == null) break;
            String dict = body.contains("stream") ? body.substring(0, body.indexOf("stream")) : body;
            if (box == null) {
                Matcher mb = MEDIA_BOX.matcher(dict);
                if (mb.find()) {
                    float x0 = Float.parseFloat(mb.group(1)), y0 = Float.parseFloat(mb.group(2));
                    float x1 = Float.parseFloat(mb.group(3)), y1 = Float.parseFloat(mb.group(4));
                    box = new float[]{Math.abs(x1 - x0), Math.abs(y1 - y0)};
                }
            }
            if (!rotateFound) {
                Matcher r = ROTATE.matcher(dict);
                if (r.find()) {
                    rotate = Integer.parseInt(r.group(1));
                    rotateFound = true;
                }
            }
            Matcher parent = PARENT.matcher(dict);
            node = parent.find() ? Integer.valueOf(parent.group(1)) : null;
        }
        if (box == null) box = LETTER.clone();
        if (Math.floorMod(rotate, 180) == 90) box = new float[]{box[1], box[0]};
        return box;
    }

    private static void unpackObjectStream(String body, Map<Integer, String> objects) {
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (start < 0 || end < start) return;
        String dict = body.substring(0, start);
        int dataStart = start + "stream".length();
        if (dataStart < body.length() && body.charAt(dataStart) == '\r') dataStart++;
        if (dataStart < body.length() && body.charAt(dataStart) == '\n') dataStart++;
        byte[] data = body.substring(dataStart, end).getBytes(StandardCharsets.ISO_8859_1);
        if (dict.contains("/FlateDecode")) {
            try {
                Inflater inflater = new Inflater();
                inflater.setInput(data);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                    out.write(buffer, 0, n);
                }
                inflater.end();
                data = out.toByteArray();
            } catch (Exception e) {
                return;
            }
        } else if (dict.contains("/Filter")) {
            return;
        }
        String content = new String(data, StandardCharsets.ISO_8859_1);
        Matcher n = Pattern.compile("/N\\s+(\\d+)").matcher(dict);
        Matcher first = Pattern.compile("/First\\s+(\\d+)").matcher(dict);
        if (!n.find() || !first.find()) return;
        int count = Integer.parseInt(n.group(1));
        int firstOffset = Integer.parseInt(first.group(1));
        if (firstOffset > content.length()) return;
        String[] header = content.substring(0, firstOffset).trim().split("\\s+");
        for (int i = 0; i < count && 2 * i + 1 < header.length; i++) {
            int number = Integer.parseInt(header[2 * i]);
            int from = firstOffset + Integer.parseInt(header[2 * i + 1]);
            int to = 2 * i + 3 < header.length ? firstOffset + Integer.parseInt(header[2 * i + 3]) : content.length();
            if (from <= to && to <= content.length() && !objects.containsKey(number)) objects.put(number, content.substring(from, to));
        }
    }
}
