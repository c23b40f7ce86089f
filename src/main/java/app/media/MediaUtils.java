/*
 * Static helper collection for the app: it formats digits, money and JSON values, loads images
 * through Glide, uploads and downloads files with progress dialogs, interprets server-sent JSON
 * action objects, opens files by MIME type and drives one shared audio player. runAction is the
 * dispatcher: a JSON object selects one branch by which key it holds, can be skipped by
 * checkCondition, and can chain further actions through ActionSet and MoreActions. Downloads by
 * default name their local file after md5Hex of the URL, so asking again for the same URL finds
 * the existing file and returns it without network access. The audio player keeps its state in
 * static fields shared by every row set up through setupAudioItem, so starting one clip stops any
 * other.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.canhub.cropper.CropImageView;
import com.jt.gallery.GalleryActivity;
import com.praharsh.vudit.DOCViewer;
import com.praharsh.vudit.TextViewer;
import com.praharsh.vudit.VideoPlayer;
import com.yanzhenjie.permission.AndPermission;

import app.callbacks2.BitmapCallback;
import app.callbacks2.BitmapCallback2;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.ResultCallback;
import app.callbacks2.ResultCallback2;
import app.callbacks2.StringCallback;

import ir.meltavel.etodplus.Controls.CustomDialogClass;
import ir.meltavel.etodplus.EtoudPlus;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.MessageDialog;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Ringing;
import app.etod.socket.ApiCallback;
import app.etod.socket.ResultListener;
import app.etod.socket.SocketManager;
import upload.UploadRequest;
import ir.meltavel.etodplus.StoryView;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiReason;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import stream.customalert.CustomAlertDialogue;

public class MediaUtils {

    /**
     * Replaces each ASCII digit with the Arabic-Indic digit at code point U+0660 plus that digit's
     * value and leaves every other character alone, so in "Tel 10" only the 1 and the 0 change.
     * Null passes through as null, so callers can apply it to optional text.
     */
    public static String toArabicDigits(String m) {
        if (m == null) {
            return null;
        }
        m = m.replace("0", "\u0660");
        m = m.replace("1", "\u0661");
        m = m.replace("2", "\u0662");
        m = m.replace("3", "\u0663");
        m = m.replace("4", "\u0664");
        m = m.replace("5", "\u0665");
        m = m.replace("6", "\u0666");
        m = m.replace("7", "\u0667");
        m = m.replace("8", "\u0668");
        m = m.replace("9", "\u0669");
        return m;
    }

    /**
     * Groups thousands with the pattern "#,###", so 1234567 becomes "1,234,567" and 0 stays "0".
     * The separator character comes from the default locale's format symbols.
     */
    public static String FormatMoney(int amount) {
        java.text.DecimalFormat decim = new java.text.DecimalFormat("#,###");
        return decim.format(amount);
    }

    /**
     * Grouped amount with Arabic-Indic digits: 2500 becomes "2,500" in FormatMoney, then its four
     * digits are replaced and the comma is left as is.
     */
    public static String FarsinumMoney(int amount) {
        return toArabicDigits(FormatMoney(amount));
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range input, so "12a" and "99999999999"
     * both give 0. A caller cannot tell a real 0 from a failed parse.
     */
    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Copies every key of after into base and overwrites keys that base already has; after is not
     * changed. A failed put is printed and the loop goes on with the next key.
     */
    public static void Merge(JSONObject base, JSONObject after) {
        Iterator<?> keys = after.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                base.put(key, after.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends the elements of jarr to the end of mainJarr in reverse order, so jarr [A,B,C] added
     * to mainJarr [X] gives [X,C,B,A]. Every element must be a JSONObject; the first one that is
     * not ends the copy silently, and the elements already appended stay in place.
     */
    public static void copyJsonArrayReversed(JSONArray jarr, JSONArray mainJarr) {
        try {

            for (int i = jarr.length() - 1; i >= 0; i--) {
                mainJarr.put(mainJarr.length(), jarr.getJSONObject(i));
            }

        } catch (Exception e) {

        }
    }

    public static void setLabel(TextView target, String Value) {
        target.setText(Value);
    }


    /**
     * Builds a fresh Typeface from the bundled asset on every call with nothing cached, so callers
     * that style many views should keep the result.
     */
    public static Typeface loadRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/regular.ttf");
    }

    public static String resolveUrl(String file) {
        if (file == null)
            return "";
        if (file.contains("file:"))
            return file;
        if (file.contains("/"))
            return file;
        if (file.contains("\\"))
            return file;

        return SocketManager.fileHostUrl + file;
    }

    /**
     * Same rules as resolveUrl: a local path containing a slash comes back unchanged.
     */
    public static String resolveFilePath(String file) {
        return resolveUrl(file);
    }

    /**
     * The ReleaseName string resource is the prefix this class uses for its storage folders and
     * for the map preference file name.
     */
    public static String getReleaseName(Context from) {
        return from.getResources().getString(R.string.ReleaseName);
    }

    /**
     * Fraction of the full display width in pixels, read from the system resources rather than
     * from an Activity window; with a width of 1080 pixels, 50 gives 540.0.
     */
    public static double GetPercentPageHorizontal(float percent) {
        return ((float) Resources.getSystem().getDisplayMetrics().widthPixels / 100.0) * percent;
    }

    /**
     * Same as the horizontal version for height: with 1920 pixels, 25 gives 480.0.
     */
    public static double GetPercentPageVertical(float percent) {
        return ((float) Resources.getSystem().getDisplayMetrics().heightPixels / 100.0) * percent;
    }

    /**
     * Left-pads with zeros to at least 20 characters, so "123" becomes seventeen zeros followed by
     * 123, and longer strings come back unchanged. Null is first turned into twenty 'Z'
     * characters, which the zero loop then leaves as they are.
     */
    public static String Pad20(String m) {
        if (m == null) {
            m = "";
            while (m.length() < 20) {
                m = "Z" + m;
            }
        }
        while (m.length() < 20) {
            m = "0" + m;
        }
        return m;

    }

    /**
     * Converts with the context's display metrics and truncates toward zero: at density 2.75, 10dp
     * is 27.5 pixels and comes back as 27.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Like dpToPx, but SP units also follow the user's font scale through the scaled density.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts to whole pixels first, then divides by the scaled density: at density 2 and font
     * scale 1.0, 10dp gives 20px and then 10. The truncation to int in the middle can lose a
     * fraction of a unit.
     */
    public static int dpToSp(float dp, Context context) {
        return (int) (dpToPx(dp, context) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The view's layout params must already be LinearLayout.LayoutParams, that is, the view must
     * sit in a LinearLayout, or the cast throws. The values are raw pixels, so use dpToPx for
     * density-independent margins. Setting the params back on the view is what makes it lay out
     * again.
     */
    public static void SetLLMargins(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.bottomMargin = bottom;
        params.rightMargin = right;
        view.setLayoutParams(params);
    }

    /**
     * Inflates the layout into a non-cancelable dialog with a transparent background and hands
     * both the dialog and its view to the callback before showing it, so the caller wires its own
     * views while the dialog is still hidden. The same AlertDialog is returned for later
     * dismissal.
     */
    public static AlertDialog showCustomDialog(final Activity activity, int layout, final DialogViewCallback alertBuilder) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(layout, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        // Optional close button: a layout without the alertclose id gets no close handler and must
        // dismiss the dialog some other way. When the id is present, the view must be a
        // FloatingActionButton for the cast to work.
        View ClsView = dialogView.findViewById(R.id.alertclose);
        if (ClsView != null)
        ((FloatingActionButton) ClsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);

        // The callback runs before show(), so listeners and content are in place when the dialog
        // first appears.
        alertBuilder.onDialogCreated(alertDialog, dialogView);

        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        // Asks for the soft keyboard to open together with the dialog, for layouts that contain
        // text input.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        // Clearing these two window flags after show() lets views inside the inflated layout, such
        // as text fields, take focus and receive the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        return alertDialog;

    }


    /**
     * Shows the spinner right away; keep the returned holder and call dismiss() on it when the
     * work ends.
     */
    public static LoadingHolder ShowLoading(Activity activity) {
        return new LoadingHolder(activity);
    }


    /**
     * Owns one spinner dialog tied to one Activity. The constructor and dismiss() both check that
     * the Activity still exists, because showing or closing a dialog on a finishing or destroyed
     * Activity fails. If the constructor's check fails, no dialog is made and a later dismiss()
     * does nothing.
     */
    public static class LoadingHolder {

        /**
         * Stays null when the constructor bailed out, and dismiss() then returns at once.
         */
        Activity hostActivity;
        ACProgressFlower dialog = null;

        public LoadingHolder(Activity context) {
            if (context == null)
                return;
            if (context.isFinishing())
                return;
            if (context.isDestroyed())
                return;
            hostActivity = context;
            // Builder or show() errors are swallowed; dialog then stays null or unshown, and
            // dismiss() is harmless either way.
            try {
                dialog = new ACProgressFlower.Builder(context)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(context.getResources().getString(R.string.message181))
                        .fadeColor(Color.DKGRAY).build();
                dialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Once the Activity is finishing, the dialog is left to go away with its window instead of
         * being dismissed here.
         */
        public void dismiss() {
            if (hostActivity == null)
                return;
              if (hostActivity.isFinishing())
                return;
            if (hostActivity.isDestroyed())
                return;

            if (dialog != null)
                dialog.dismiss();
        }
    }


    /**
     * Multiplies by the display density and truncates; for DIP units this is the same as dpToPx,
     * so 16dp at density 3 gives 48.
     */
    public static int ToDpi(float dp, Context context)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Inserts at the front: [A,B] becomes [S,A,B].
     */
    public static void prependJsonObject(JSONObject sender, JSONArray arrayobj) {
        prependJsonObject(sender, arrayobj, 0);
    }

    /**
     * Inserts sender at index position by building the new order in a temporary array and then
     * writing it back over arrayobj, which grows by one. Trace for [A,B] with position 1: A goes
     * to slot 0, sender to slot 1 and B to slot 2, giving [A,S,B]. A position at or past the end,
     * or a negative one, is never matched and sender is appended. Every existing element must be a
     * JSONObject; if one is not, the exception fires before the write-back and arrayobj stays
     * unchanged.
     */
    public static void prependJsonObject(JSONObject sender, JSONArray arrayobj, int position) {
        try {
            JSONArray tempJar = new JSONArray();
            int Ptr = 0, ins = 0;
            boolean inserted = false;

            // Ptr walks the source and ins walks the destination. The sender's slot moves ins
            // without moving Ptr, so the loop still ends only after every source element has been
            // copied.
            while (Ptr < arrayobj.length()) {
                if (position == ins) {
                    tempJar.put(ins, sender);
                    ins++;
                    inserted = true;
                } else {
                    tempJar.put(ins, arrayobj.getJSONObject(Ptr));
                    Ptr++;
                    ins++;
                }
            }

            // The position was not reached inside the loop, which includes an empty source array,
            // so sender goes at the end.
            if (!inserted) {
                tempJar.put(ins, sender);
            }

            // Overwrites indices 0 to n-1 and adds index n, so the array is updated in place for
            // every caller that holds a reference to it.
            for (int k = 0; k < tempJar.length(); k++) {
                arrayobj.put(k, tempJar.getJSONObject(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads with placeholder and error drawables and does not add tap-to-enlarge.
     */
    public static void loadImage(Context contextin, String url, ImageView target) {
        loadImage(contextin, url, target, false);
    }

    /**
     * Resizes the image to width by height and center-crops it before showing it. With toscreen
     * set, tapping the image also opens it full screen through SetimageFullScreen.
     */
    public static void loadImage(Context contextin, String url, ImageView target, boolean toscreen, int width, int height) {
        Glide.with(contextin)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.error_image)
                                .placeholder(R.drawable.placeholder_image)
                )
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().override(width, height))
                .centerCrop()
                .into(target);

        if (toscreen)
            SetimageFullScreen(contextin, url, target);
    }

    public static void loadImageResized(Context contextin, String url, ImageView target, int width, int height) {
        loadImage(contextin, url, target, false, width, height);
    }

    /**
     * Same as the sized variant but without override or centerCrop, so the view's own scale type
     * decides how the image fits.
     */
    public static void loadImage(Context contextin, String url, ImageView target, boolean toscreen) {
        Glide.with(contextin)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.error_image)
                                .placeholder(R.drawable.placeholder_image)
                )
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(target);
        if (toscreen)
            SetimageFullScreen(contextin, url, target);
    }

    /**
     * Uses a custom target and sets the drawable by hand. When Glide clears the request, the view
     * gets the error image instead of being left empty.
     */
    public static void loadImageWithTarget(Context contextin, String url, final ImageView target) {
        Glide.with(contextin)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.error_image)
                                .placeholder(R.drawable.placeholder_image)
                )
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        target.setImageResource(R.drawable.error_image);
                    }
                });

    }


    /**
     * Downloads and decodes on a new plain thread, so both callbacks run on that background thread
     * and not on the UI thread; callers must post back before touching views. If the body is not a
     * decodable image, decodeStream returns null and onImageReady receives null. Network failures
     * go to onPathReady with a fixed error text in place of a path.
     */
    public static void getBitmapFromURL(final String src, final BitmapCallback2 imageLoad) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    imageLoad.onImageReady(myBitmap);
                } catch (IOException e) {
                    imageLoad.onPathReady("خطا در دانلود");
                } finally {
                    // Runs after success and failure alike, so the connection is always released.
                    if (connection != null)
                        connection.disconnect();
                }

            }
        }).start();

    }


    /**
     * Hands the bitmap to the listener instead of a view, resized and center-cropped to width by
     * height. Failure sends a fixed error text through onPathReady. onLoadCleared is empty, so the
     * listener is not told when Glide clears the request.
     */
    public static void loadBitmapCropped(Context contextin, String url, int width, int height, final BitmapCallback2 listener) {
        Glide.with(contextin)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions().override(width, height))
                .centerCrop()
                .placeholder(R.drawable.placeholder_image)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onImageReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onPathReady("خطا در دانلود تصویر");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }


    /**
     * Same as loadBitmapCropped, but the bitmap keeps its source size without resize or crop.
     */
    public static void loadBitmapAsync(Context contextin, String url, final BitmapCallback2 listener) {
        Glide.with(contextin)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholder_image)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onImageReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onPathReady("خطا در دانلود تصویر");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }


    /**
     * Receives the drawable produced by LoadImageDrawable.
     */
    public interface Loaded {
        public void Loaded(Drawable result);
    }

    /**
     * Only a successful load reaches target.Loaded. The anonymous target does not override the
     * failure callback, so a URL that cannot load produces no call at all.
     */
    public static void LoadImageDrawable(Context contextin, String url, final Loaded target) {
        Glide.with(contextin)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.error_image)
                                .placeholder(R.drawable.placeholder_image)
                )
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.Loaded(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }


    /**
     * Size of the default display as Display.getSize reports it, which can leave out system
     * decorations such as the navigation bar.
     */
    public static Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Returns x as widthPixels and y as heightPixels from the default display's DisplayMetrics.
     */
    public static Point GetScreenPixels(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        size.y = metrics.heightPixels;
        size.x = metrics.widthPixels;

        return size;
    }


    /**
     * Checks with has first, so a missing key quietly returns Default. A value that is present but
     * cannot be read as the requested type prints the JSONException and also returns Default.
     */
    public static String GetParamS(JSONObject params, String Param, String Default) {
        try {
            if (params.has(Param))
                return params.getString(Param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Default;
    }

    /**
     * Same pattern as GetParamS for int; a stored number such as 3.9 is accepted by getInt and
     * truncated to 3.
     */
    public static int getIntOrDefault(JSONObject params, String Param, int Default) {
        try {
            if (params.has(Param))
                return params.getInt(Param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Default;
    }

    /**
     * Same pattern for boolean; org.json also accepts the strings "true" and "false".
     */
    public static boolean getBooleanOrDefault(JSONObject params, String Param, boolean Default) {
        try {
            if (params.has(Param))
                return params.getBoolean(Param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Default;
    }

    /**
     * Same pattern for double: a missing key or a value that is not numeric returns Default.
     */
    public static double GetParamD(JSONObject params, String Param, double Default) {
        try {
            if (params.has(Param))
                return params.getDouble(Param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Default;
    }

    /**
     * Same pattern for long: a missing key or a value that is not numeric returns Default.
     */
    public static long GetParamL(JSONObject params, String Param, long Default) {
        try {
            if (params.has(Param))
                return params.getLong(Param);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Default;
    }



    /**
     * Today's date in the Persian calendar in Y/m/d form, from the device clock and time zone.
     */
    public static String CurDate() {
        PersianDate pd = new PersianDate();
        return new PersianDateFormat("Y/m/d").format(pd);
    }

    /**
     * Current hour and minute in H:i form, from the same calendar.
     */
    public static String CurTime() {
        PersianDate pd = new PersianDate();
        return new PersianDateFormat("H:i").format(pd);
    }


    /**
     * Timestamp that uses only underscores as separators, so it can go into a file name without
     * slashes or colons.
     */
    public static String DatedFileName() {
        PersianDate pd = new PersianDate();
        return new PersianDateFormat("Y_m_d_H_i").format(pd);
    }



    /**
     * Builds an object from parallel arrays in which keys[k] maps to values[k]. values must be at
     * least as long as keys. A later duplicate key overwrites an earlier one, and a failed put is
     * printed and skipped.
     */
    public static JSONObject GetJson(String[] keys, Object[] values) {
        JSONObject object = new JSONObject();
        for (int k = 0; k < keys.length; k++) {
            try {
                object.put(keys[k], values[k]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Entry point for fluent building: JsonStr().Set("a", 1).Set("b", "x").toString() gives
     * {"a":1,"b":"x"}.
     */
    public static JSONBuilder JsonStr() {
        return new JSONBuilder();
    }

    /**
     * Wraps one JSONObject. Each Set adds or replaces a key and returns the same builder, so calls
     * chain. A put that JSONObject rejects, such as a NaN or infinite double, is printed and that
     * key is skipped.
     */
    public static class JSONBuilder {

        JSONObject target = new JSONObject();

        /**
         * Serializes the current contents; the builder stays usable and can take more keys
         * afterward.
         */
        @Override
        public String toString() {
            return target.toString();
        }

        public JSONBuilder Set(String key, JSONObject value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }


        public JSONBuilder Set(String key, String value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public JSONBuilder Set(String key, int value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public JSONBuilder Set(String key, boolean value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public JSONBuilder Set(String key, double value) {
            try {
                target.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

    }


    /**
     * Runs the action with no extra data, so a Story branch receives "{}" as its Extra.
     */
    public static boolean runAction(Context context, JSONObject Action) {
        return runAction(context, Action, null);
    }

    /**
     * Decides whether an action should be skipped. The object names a class, a public static field
     * on that class and an expected value; the field is read by reflection and compared after
     * toString and trim. On a match, optional keys can narrow the test further, and only when the
     * test still holds is IgnoreAction run and true returned. A missing key, an unknown class or
     * field, or a null field value all end in false.
     */
    public static boolean checkCondition(Context context, JSONObject IgnoreObj) {
        try {
            if (IgnoreObj != null) {
                if (IgnoreObj.has("Class")) {
                    String ClassName = IgnoreObj.getString("Class");
                    String Field = IgnoreObj.getString("Field");
                    String Value = IgnoreObj.getString("Value");

                    Class myClass;
                    try {
                        // Reads a public static field by name and compares it with the expected value
                        myClass = Class.forName(ClassName);
                        Field f = myClass.getField(Field);
                        Object obj1 = null; // Not needed for static field
                        Object obj = f.get(obj1);
                        if (obj.toString().trim().equals(Value)) {
                            boolean Ignore = true;
                            // Activityrunning looks for the name among the activities declared in
                            // this app's package info, ignoring case. This tests whether the
                            // activity is declared, not whether it is running at the moment.
                            if (IgnoreObj.has("Activityrunning")) {
                                String ActivityID = IgnoreObj.getString("Activityrunning");
                                Ignore = false;

                                try {
                                    PackageManager pm = context.getPackageManager();
                                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                                    for (int i = 0; i < pi.activities.length; i++) {
                                        if (pi.activities[i].name.equalsIgnoreCase(ActivityID)) {
                                            Ignore = true;
                                            break;
                                        }
                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }


                            }

                            // TopActivityrunning matches the top activity's class name of each
                            // running task. It resets Ignore first, so when both keys are present
                            // this test alone decides. On newer Android versions getRunningTasks
                            // reports only the caller's own tasks.
                            if (IgnoreObj.has("TopActivityrunning")) {
                                String ActivityID = IgnoreObj.getString("TopActivityrunning");
                                Ignore = false;


                                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
                                for (ActivityManager.RunningTaskInfo info : taskInfo) {
                                    ComponentName topActivity = info.topActivity;
                                    if (topActivity.getClassName().equalsIgnoreCase(ActivityID)) {
                                        Ignore = true;
                                        break;
                                    }
                                }
                            }

                            // IgnoreAction runs through runAction before true is returned, and the
                            // caller then drops its own action.
                            if (Ignore) {
                                if (IgnoreObj.has("IgnoreAction")) {
                                    MediaUtils.runAction(context, IgnoreObj.getJSONObject("IgnoreAction"));
                                }

                                return true;
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Interprets one server-sent action. The IgnoreCondition check comes first, and when it holds
     * the method returns true and runs nothing else. Otherwise exactly one branch runs, chosen by
     * the first key found in the order below, and then MoreActions runs as a further action. After
     * running it returns false, so true means only that the action was skipped. A JSON error
     * anywhere is printed and ends the handling of that object.
     */
    public static boolean runAction(Context context, JSONObject Action, JSONObject ext) {
        try {

            if (Action.has("IgnoreCondition")) {
                if (checkCondition(context, Action.getJSONObject("IgnoreCondition")))
                    return true;
            }


            // The order of this chain matters: an object holding both Toast and UrlOpen only shows
            // the toast, because Toast is tested first.
            if (Action.has("IgnoreTaxi"))
                IgnoreTaxi(context);
            else
            if (Action.has("TaxiStart") && Action.getBoolean("TaxiStart"))
                toggleTaxi(context, true);
            else
            if (Action.has("TaxiIgnore") && Action.getBoolean("TaxiIgnore"))
                toggleTaxi(context, false);
            else if (Action.has("Notif"))
                Home.GenerateNotif(Action.getJSONObject("Notif"), context);
            else if (Action.has("ShareText")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Action.getString("Subject"));
                sendIntent.putExtra(Intent.EXTRA_TEXT, Action.getString("Text"));
                // FLAG_ACTIVITY_NEW_TASK is added only when context is not an Activity, because
                // starting an activity from any other context needs a new task.
                context.startActivity(Intent.createChooser(sendIntent, Action.getString("Title")).addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (Action.has("ActionSet")) {
                // Runs each child in order with no extra data. Their return values are ignored, so
                // a child that is skipped does not stop the rest.
                JSONArray SS = Action.getJSONArray("ActionSet");
                for (int o = 0; o < SS.length(); o++) {
                    MediaUtils.runAction(context, SS.getJSONObject(o));
                }
            } else if (Action.has("AppUpdateUrl")) {
                // Forwarded only while the Home screen instance exists and is alive; otherwise the
                // update request is dropped.
                if (Home.Page != null) {
                    if (!Home.Page.isDestroyed() && !Home.Page.isFinishing())
                        Home.Page.UpdateApk(Action);
                }

            } else if (Action.has("Toast")) {
                Toast.makeText(context, Action.getString("Toast"), Toast.LENGTH_SHORT).show();
            } else if (Action.has("Finish")) {
                ((Activity) context).finish();
            } else if (Action.has("CloseApplication")) {

                if (Home.Page != null)
                    if (!Home.Page.isDestroyed() && !Home.Page.isFinishing())
                        Home.Page.finish();

                // Ends the whole process after finishing Home, so nothing later in the chain runs,
                // including MoreActions.
                System.exit(0);
            } else if (Action.has("UrlOpen")) {
                // Opened in a new task by whichever app handles ACTION_VIEW for the parsed URI.
                String URL = Action.getString("UrlOpen");
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            } else if (Action.has("Intent")) {

                // Params defaults to an empty JSON object string and is passed only when ActParams
                // is absent.
                String parames = "{}";
                if (Action.has("Params"))
                    parames = Action.getJSONObject("Params").toString();
                try {
                    String targetActivity = Action.getString("Intent");
                    // The target is a fully qualified class name loaded by reflection. An unknown
                    // name throws ClassNotFoundException, which is caught, and nothing starts.
                    Intent via = new Intent(context, Class.forName(targetActivity));
                    via.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Action.has("ClearTop"))
                        if (Action.getBoolean("ClearTop"))
                            via.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // ActParams puts each entry in as a separate string extra, read with getString
                    // so numbers arrive as text. Without ActParams, the whole Params object goes
                    // into a single "Params" extra.
                    if (Action.has("ActParams")) {
                        JSONObject actparams = Action.getJSONObject("ActParams");
                        Iterator<String> SS = actparams.keys();
                        while (SS.hasNext()) {
                            String S = SS.next();
                            via.putExtra(S, actparams.getString(S));
                        }

                    } else
                        via.putExtra("Params", parames);

                    // RequestCode needs context to be an Activity, because the result-bearing
                    // start goes through this cast.
                    if (Action.has("RequestCode")) {
                        int RequestCode = Action.getInt("RequestCode");
                        Activity activity = (Activity) context;
                        activity.startActivityForResult(via, RequestCode);
                    } else {
                        context.startActivity(via);
                    }
                } catch (ClassNotFoundException e) {

                }


            } else if (Action.has("MessageDialog")) {
                // With JustinApp present, the dialog shows only while Home is alive; without the
                // key it always shows.
                boolean JustinApp = true;
                if (Action.has("JustinApp"))
                    JustinApp = (Home.Page != null && !Home.Page.isDestroyed() && !Home.Page.isFinishing());
                if (JustinApp)
                    MessageDialog.ShowMessage(context, Action.getJSONObject("MessageDialog"));
            } else if (Action.has("Story")) {
                // The whole action object and the caller's extra object go in as JSON strings for
                // the story screen to parse.
                Intent via = new Intent(context, StoryView.class);
                via.putExtra("Params", Action.toString());
                via.putExtra("Extra", ext == null ? "{}" : ext.toString());
                if (!(context instanceof Activity)) via.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(via);
            } else if (Action.has("Ringing")) {
                // Starts from the application context in a new task that is kept out of recents,
                // so it works whatever context called. Params and IgnoreCondition are forwarded as
                // strings, and IgnoreCondition is "" when absent.
                Context context1 = (Context) EtoudPlus.getInstance().getApplicationContext();
                Intent ringingApp = new Intent();
                ringingApp.setClass(context1, Ringing.class);
                ringingApp.putExtra("Params", Action.getString("Params"));
                String IgnoreCondition = "";
                if (Action.has("IgnoreCondition"))
                    IgnoreCondition = Action.getString("IgnoreCondition");
                ringingApp.putExtra("IgnoreCondition", IgnoreCondition);
                ringingApp.setAction(Ringing.class.getName());
                ringingApp.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                context1.startActivity(ringingApp);
            }

            // Runs after whichever branch above ran, with no extra data, so one object can chain a
            // second action.
            if (Action.has("MoreActions"))
                MediaUtils.runAction(context, Action.getJSONObject("MoreActions"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends an IgnoreTaxi request and shows the server's Message text as a toast; failures are not
     * reported to the user.
     */
    private static void IgnoreTaxi(Context context) {
        SocketManager.Get(context, "App", "IgnoreTaxi")
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(Context context, JSONObject data) {
                        try {
                            Toast.makeText(context, data.getString("Message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Context context, String Erros) {

                    }
                });
    }


    /**
     * false shows the reason dialog and clears the Home flag at once, with no server call. true
     * asks the server first and opens the Taxi screen only when the reply has Enabled set to true;
     * any other reply shows its DenyReason text.
     */
    public static void toggleTaxi(Context context, boolean truefalse) {

        if (!truefalse) {
            TaxiReason.ShowDialog(context);
            Home.TaxiEnabled = false;
        } else
            SocketManager.Get(context, "App", "EnableTaxi")
                    .send(new ApiCallback() {
                        @Override
                        public void onSuccess(Context contextx, JSONObject data) {
                            try {
                                if (data.has("Enabled") && data.getBoolean("Enabled")) {
                                    // Started from the outer context captured when the request was
                                    // sent, not from the context the callback receives.
                                    Intent via = new Intent(context, Taxi.class);
                                    context.startActivity(via);
                                } else
                                    Toast.makeText(contextx, data.getString("DenyReason"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Context contextx, String Erros) {

                        }
                    });
    }


    /**
     * Wraps the single URL in an array for the gallery version.
     */
    public static void SetimageFullScreen(Context context, String url, ImageView image) {
        SetimageFullScreen(context, new String[]{url}, image);
    }

    /**
     * Only installs a click listener, which replaces any earlier one on the view; the gallery
     * opens with the URLs when the image is tapped.
     */
    public static void SetimageFullScreen(final Context activityContext, final String[] urls, final ImageView image) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityContext.startActivity(GalleryActivity.newIntent(activityContext, Arrays.asList(urls)));
            }
        });
    }

    /**
     * Exact, case-sensitive match against the string entries; entries that cannot be read as
     * strings are skipped.
     */
    public static boolean FindinArray(JSONArray array, String value) {
        for (int o = 0; o < array.length(); o++) {
            try {
                if (array.getString(o).equals(value))
                    return true;

            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Free-form crop with no fixed aspect ratio.
     */
    public static void showCropDialog(final Activity activity, final Bitmap bitmap, final BitmapCallback cropEvent) {
        showCropDialog(activity, bitmap, cropEvent, 0, 0);
    }

    /**
     * Shows the crop dialog with the bitmap loaded. A RatioX of 0 leaves the aspect free; any
     * other value fixes RatioX:RatioY. Accept delivers the cropped bitmap and deny calls
     * onBitmapCleared, and in both cases the dialog is dismissed first.
     */
    public static void showCropDialog(final Activity activity, final Bitmap bitmap, final BitmapCallback cropEvent, final int RatioX, final int RatioY) {
        MediaUtils.showCustomDialog(activity, R.layout.alert_cropimage, new DialogViewCallback() {
            @Override
            public void onDialogCreated(final AlertDialog alertDialog, View dialogView) {
                final CropImageView mCropView = dialogView.findViewById(R.id.CropImageView);
                mCropView.setImageBitmap(bitmap);
                if (RatioX != 0)
                    mCropView.setAspectRatio(RatioX, RatioY);

                dialogView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        Bitmap crop = mCropView.getCroppedImage();
                        cropEvent.onBitmapReady(crop);

                    }
                });


                dialogView.findViewById(R.id.deny).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        cropEvent.onBitmapCleared();
                    }
                });
            }
        });
    }


    /**
     * Result of the two-file upload: both server file ids on success, or the reason of the first
     * failure.
     */
    public interface DoubleUploadEvent {
        public void Done(String FileID1, String FileID2);
        public void Failed(String reason);
    }

    /**
     * Uploads raw bytes with a percentage dialog that is created now but only shown on
     * onUploadStart. The listener's callbacks may come off the UI thread, so each one re-checks
     * that the Activity is alive and then posts to it. If the Activity is gone, that event is
     * dropped and uploadEvent is not called for it. The dialog is dismissed before the success or
     * error callback.
     */
    public static void UploadFile(final Activity activity, byte[] stream, final ResultCallback2 uploadEvent) {
        final DownloadUploadDialog progressDialog = new DownloadUploadDialog(activity, true);
        SocketManager.uploadStream(activity, stream, new ResultListener() {
            @Override
            public void logError(String reason) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Dismiss();
                        uploadEvent.onError(reason);
                    }
                });
            }

            @Override
            public void handleResult(String FileID) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Dismiss();
                        uploadEvent.onPathReady(FileID);
                    }
                });
            }

            @Override
            public void onUploadStart(UploadRequest obj) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Show();
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onUploadProgress(int Percent) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.SetProgressPercent(Percent);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the byte upload, reading the local file at filePath instead.
     */
    public static void UploadFile(final Activity activity, String filePath, final ResultCallback2 uploadEvent) {

        final DownloadUploadDialog progressDialog = new DownloadUploadDialog(activity, true);
        SocketManager.uploadLocalFile(activity, filePath, new ResultListener() {
            @Override
            public void logError(String reason) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Dismiss();
                        uploadEvent.onError(reason);
                    }
                });
            }

            @Override
            public void handleResult(String FileID) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Dismiss();

                        uploadEvent.onPathReady(FileID);
                    }
                });
            }

            @Override
            public void onUploadStart(UploadRequest obj) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Show();
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onUploadProgress(int Percent) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.SetProgressPercent(Percent);
                    }
                });
            }
        });
    }


    /**
     * Uploads two files one after the other under one dialog, and the second starts only after the
     * first returns its id. percent1 is the share of the bar, from 0 to 1, given to the first
     * file. With 0.4, the first file at 50% shows 20 and the second at 50% shows 40 + 30 = 70.
     */
    public static void UploadFile(final Activity activity, String filePath1, String filePath2, final DoubleUploadEvent uploadEvent, final float percent1) {

        final DownloadUploadDialog progressDialog = new DownloadUploadDialog(activity, true);

        SocketManager.uploadLocalFile(activity, filePath1, new ResultListener() {
            @Override
            public void logError(String reason) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Dismiss();
                        uploadEvent.Failed(reason);
                    }
                });
            }

            @Override
            public void handleResult(final String FileID) {
                // Chained inside the first result, so the two uploads never overlap and FileID
                // stays available for the final Done call.
                SocketManager.uploadLocalFile(activity, filePath2, new ResultListener() {
                    @Override
                    public void logError(String reason) {
                        if (activity.isDestroyed())
                            return;
                        if (activity.isFinishing())
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null)
                                    progressDialog.Dismiss();
                                uploadEvent.Failed(reason);
                            }
                        });
                    }

                    @Override
                    public void handleResult(String FileID2) {
                        if (activity.isDestroyed())
                            return;
                        if (activity.isFinishing())
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null)
                                    progressDialog.Dismiss();

                                uploadEvent.Done(FileID, FileID2);
                            }
                        });
                    }

                    // The dialog is already showing from the first upload, so nothing is done
                    // here.
                    @Override
                    public void onUploadStart(UploadRequest obj) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onUploadProgress(final int Percent) {
                        if (activity.isDestroyed())
                            return;
                        if (activity.isFinishing())
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // second file continues from where the first file's share ended
                                if (progressDialog != null)
                                    progressDialog.SetProgressPercent((int) (percent1 * 100) + (int) ((Percent) * (1.0f - percent1)));
                            }
                        });
                    }
                });


            }

            @Override
            public void onUploadStart(UploadRequest obj) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.Show();
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onUploadProgress(int Percent) {
                if (activity.isDestroyed())
                    return;
                if (activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first file fills 0 to percent1*100 of the bar: Percent 100 with
                        // percent1 0.4 gives 40, where the second file's range starts.
                        if (progressDialog != null)
                            progressDialog.SetProgressPercent((int) ((float) Percent * percent1));
                    }
                });
            }
        });
    }

    /**
     * Encodes the bitmap in memory as JPEG at quality 80 and uploads the bytes through the byte
     * version of UploadFile.
     */
    public static void compressAndUpload(final Activity activity, Bitmap bitmap, final ResultCallback2 uploadEvent) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        UploadFile(activity, stream.toByteArray(), uploadEvent);
    }


    /**
     * Picks an icon by exact MIME string and makes the icon open the file when tapped. mime must
     * not be null, because a switch on a null String throws. A path containing "http" in any case
     * is downloaded first and opened from the local copy; any other path opens directly.
     */
    public static void setFileIcon(Activity activity, String path, String mime, long Size, ImageView target) {
        switch (mime) {
            case "application/pdf":
                target.setImageResource(R.drawable.ic_pdf_file);
                break;
            case "video/x-msvideo":
            case "video/mpeg":
            case "video/mp4":
            case "video/ogg":
            case "video/webm":
            case "video/3gpp":
            case "video/3gpp2":
            case "video/x-matroska":
                target.setImageResource(R.drawable.ic_video_file);
                break;
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                target.setImageResource(R.drawable.ic_word_file);
                break;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                target.setImageResource(R.drawable.ic_xlsx_file);
                break;
            case "application/epub+zip":
            case "application/zip":
            case "application/gzip":
            case "application/x-bzip":
            case "application/x-7z-compressed":
                target.setImageResource(R.drawable.ic_zip_file);
                break;
            case "image/jpeg":
            case "image/tiff":
            case "image/webp":
            case "image/bmp":
            case "image/jpg":
            case "image/png":
                target.setImageResource(R.drawable.ic_image_file);
                break;
            case "text/plain":
                target.setImageResource(R.drawable.ic_text_file);
                break;
            case "application/vnd.android.package-archive":
                target.setImageResource(R.drawable.ic_apk_file);
                break;
            case "audio/3gpp2":
            case "audio/x-matroska":
            case "audio/midi audio/x-midi":
            case "audio/aac":
            case "audio/ogg":
            case "audio/wav":
            case "audio/3gpp":
            case "audio/mpeg":
            case "audio/opus":
                target.setImageResource(R.drawable.ic_audio_file);
                break;
            default:
                target.setImageResource(R.drawable.ic_unknown_file);
                break;
        }

        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path.toLowerCase().contains("http")) {
                    // tosavegallery is true here, so image, video and audio types are saved in the
                    // public pictures folder when storage is writable.
                    requestStorageAndDownload(activity, path, Size, new StringCallback() {
                        @Override
                        public void onSuccess(String Filepath) {
                            openFileWithIntent(activity, Filepath, mime);
                        }

                        @Override
                        public void onError(String Error) {
                            Toast.makeText(activity, Error, Toast.LENGTH_SHORT).show();
                        }
                    }, true, mime);
                } else
                    openFileWithIntent(activity, path, mime);
            }
        });
    }

    /**
     * Tries an external viewer first, through a FileProvider content URI with read permission
     * granted. If that throws, for example because the path lies outside the provider's configured
     * folders or no app handles the type, it falls back to the app's own viewers by MIME type. A
     * type with no viewer, or a second failure, ends in a toast that names the type.
     */
    public static void openFileWithIntent(Activity activity, String filepath, String mime) {
        Uri contentUri;
        try {
            // The authority must match the provider declared for this app as its package name plus
            // ".provider".
            contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filepath));
            // The builder's setType is replaced by setDataAndType, so the chosen app sees the MIME
            // type passed in.
            activity.startActivity(ShareCompat.IntentBuilder.from(activity)
                    .setStream(contentUri)
                    .setType("text/html").getIntent()
                    .setAction(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, mime)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            e.printStackTrace();
            try {

                switch (mime) {
                    case "application/pdf":
                        {
                            Intent intent = new Intent(activity, DOCViewer.class);
                            intent.putExtra("file", filepath);
                            intent.putExtra("isPDF", true);
                            activity.startActivity(intent);

                        }
                        break;
                    case "application/msword":
                    case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    case "application/vnd.ms-excel":
                    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                        {
                            Intent intent = new Intent(activity, DOCViewer.class);
                            intent.putExtra("file", filepath);
                            intent.putExtra("isPDF", false);
                            activity.startActivity(intent);

                        }
                        break;


                    case "video/x-msvideo":
                    case "video/mpeg":
                    case "video/mp4":
                    case "video/ogg":
                    case "video/webm":
                    case "video/3gpp":
                    case "video/3gpp2":
                    case "video/x-matroska":
                        Intent intent = new Intent(activity, VideoPlayer.class);
                        intent.putExtra("file", filepath);
                        intent.putExtra("isPDF", false);
                        activity.startActivity(intent);

                        break;

                    case "image/jpeg":
                    case "image/tiff":
                    case "image/webp":
                    case "image/bmp":
                    case "image/jpg":
                    case "image/png":
                        activity.startActivity(GalleryActivity.newIntent(activity, Arrays.asList(filepath)));

                        break;

                    case "text/plain":
                         intent = new Intent(activity, TextViewer.class);
                        intent.putExtra("file", filepath);
                        intent.putExtra("isPDF", false);
                        activity.startActivity(intent);

                        break;
                    case "application/vnd.android.package-archive":
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                        break;

                    default:
                        Toast.makeText(activity, "هیچ برنامه ای جهت باز کردن این فایل یافت نشد:" + mime, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e2) {
                Toast.makeText(activity, "هیچ برنامه ای جهت باز کردن این فایل یافت نشد:" + mime, Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Returns filesDir/foldername and creates it when it is missing; an existing folder is
     * returned as is, and the mkdirs result is not checked.
     */
    public static File getFilesSubDir(Context context, String foldername) {
        // Create an instance of File class by
        // passing the path of the directory
        File file = new File(context.getApplicationContext().getFilesDir().getPath(), foldername);
        // Create Directory
        file.mkdirs();
        return file;
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset. It serves as a stable file
     * name, so the same URL always maps to the same cached file. Returns "" only when MD5 is
     * unavailable.
     */
    public static String md5Hex(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));

            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Progress dialog variant built on CustomDialogClass; the upload flag is accepted but not
     * used. SetProgress casts both counts to int.
     */
    public static class CircularDownloadUploadDialog {
        CustomDialogClass barProgressDialog;
        Activity activity;

        public CircularDownloadUploadDialog(Activity activity, boolean upload) {
            this.activity = activity;
            barProgressDialog = new CustomDialogClass(activity);
           }

        public void Show() {
            this.barProgressDialog.show();
        }

        public void SetProgressPercent(int percent) {
            barProgressDialog.setProgress(percent);
        }

        public void SetProgress(long current, long max) {
            barProgressDialog.setMaxProgress((int) (max));
            barProgressDialog.setProgress((int) current);
        }

        public void Dismiss() {
            barProgressDialog.dismiss();
        }

    }


    /**
     * Horizontal, non-cancelable progress dialog whose title depends on the upload flag. Max
     * starts at 100, so SetProgressPercent works directly. SetProgress replaces max with the
     * total, after which percentages no longer fill the bar, so use only one of the two on a
     * dialog.
     */
    public static class DownloadUploadDialog {
        ProgressDialog barProgressDialog;
        Activity activity;

        public DownloadUploadDialog(Activity activity, boolean upload) {
            this.activity = activity;
            barProgressDialog = new ProgressDialog(activity);
            barProgressDialog.setTitle(upload ? "در حال آپلود" : "در حال دانلود");
            barProgressDialog.setMessage("لطفا منتظر بمانید...");
            barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressDialog.setProgress(0);
            barProgressDialog.setMax(100);
            barProgressDialog.setCancelable(false);
        }

        public void Show() {
            this.barProgressDialog.show();
        }

        public void SetProgressPercent(int percent) {
            barProgressDialog.setProgress(percent);
        }

        public void SetProgress(long current, long max) {
            barProgressDialog.setMax((int) (max));
            barProgressDialog.setProgress((int) current);
        }

        public void Dismiss() {
            barProgressDialog.dismiss();
        }

    }

    /**
     * No explicit target file, so the name comes from the URL hash.
     */
    public static void requestStorageAndDownload(final Activity activity, final String Url, final long filesize, final StringCallback events, final boolean tosavegallery, String mime) {
        requestStorageAndDownload(activity, Url, filesize, events, null, tosavegallery, mime);
    }


    /**
     * Asks for write-storage permission at runtime. On grant it downloads; on denial it reports a
     * fixed message through events.onError when events is not null.
     */
    public static void requestStorageAndDownload(final Activity activity, final String URL, final long filesize, final StringCallback events, final String targetfile, final boolean tosavegallery, final String mime) {

        AndPermission.with(activity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    downloadFile(activity, URL, filesize, events, targetfile, tosavegallery, mime);
                })
                .onDenied(permissions -> {
                    if (events != null)
                        events.onError("مجوز دسترسی به حافظه الزامی است");
                })
                .start();

    }

    /**
     * True for the image, video and audio types that downloadFile saves in the public pictures
     * folder when asked to.
     */
    public static boolean GalleryMime(String mime) {
        switch (mime) {
            case "video/x-msvideo":
            case "video/mpeg":
            case "video/mp4":
            case "video/ogg":
            case "video/webm":
            case "video/3gpp":
            case "video/3gpp2":
            case "video/x-matroska":
            case "image/jpeg":
            case "image/tiff":
            case "image/webp":
            case "image/bmp":
            case "image/jpg":
            case "image/png":
            case "audio/3gpp2":
            case "audio/x-matroska":
            case "audio/midi audio/x-midi":
            case "audio/aac":
            case "audio/ogg":
            case "audio/wav":
            case "audio/3gpp":
            case "audio/mpeg":
            case "audio/opus":
                return true;
        }
        return false;
    }


    /**
     * Inserts the image into the media store with the app name as its description, then broadcasts
     * a media scan of the original path. Any exception returns false.
     */
    public static boolean saveImageToGallery(Context context, String imagePath, String nameofFile) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, nameofFile, context.getResources().getString(R.string.app_name));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates a media store video entry from seven values and returns its content Uri for the
     * caller to write into. Returns null when the insert throws, and the insert itself can also
     * return null.
     */
    public static Uri GetVideoGalleyUri(Context context, String nameofFile) {
        try {
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Video.Media.TITLE, nameofFile);
            values.put(MediaStore.Video.Media.BUCKET_ID, nameofFile);
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "فایل ویدیو");
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, nameofFile);
            values.put(MediaStore.Video.Media.DESCRIPTION, context.getResources().getString(R.string.app_name));
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {

        }

        return null;
    }


    /**
     * Downloads Url to a local file with a progress dialog, or reuses the file if it already
     * exists. The name is md5Hex(Url) plus the extension MimeTypeMap gives for mime. Gallery types
     * go to the public pictures folder when togallery is set and storage is writable; everything
     * else goes to the release's Downloads folder. A non-null targetfile overrides the location.
     */
    public static void downloadFile(final Activity activity, final String Url, final long filesize, final StringCallback events, final String targetfile, final boolean togallery, final String mime) {

        final String Filename = md5Hex(Url);
        String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        fileExtension = "." + fileExtension;

        boolean tomedia = false;

        File dirPath = null;
        if (togallery && mime != null && GalleryMime(mime)) {
            dirPath = getPicturesDirectory(activity);
            // tomedia records that the file lands in the pictures folder, which later triggers the
            // media store copy.
            tomedia = (dirPath != null);
        }
        if (dirPath == null)
            dirPath = GetFileStorage(activity, MediaUtils.getReleaseName(activity)+"Downloads");



        dirPath.mkdirs();
        File file = new File(dirPath, Filename + fileExtension);
        String ap = targetfile;
        if (targetfile != null) {
            // A targetfile without a dot gets the extension: "/x/song" with "audio/mpeg" becomes
            // "/x/song.mp3". A path with a dot anywhere, even in a folder name, is used unchanged.
            if (!ap.contains("."))
                ap = ap + fileExtension;
            file = new File(ap);
        }

        final String Savefilemayname = ap;

        // Cache hit: success is reported synchronously, before this method returns, and no dialog
        // is shown.
        if (file.exists()) {
            if (events != null)
                events.onSuccess(file.getAbsolutePath());
            return;
        }

        try {
            final DownloadUploadDialog progressDialog = new DownloadUploadDialog(activity, false);

            final boolean tomeida_ins = tomedia;

            // The timeout of 600000 ms is ten minutes. The listener's callbacks may come off the
            // UI thread, so each one checks the Activity and posts to it.
            DownloadImpl.getInstance().with(activity)
                    .target(file)
                    .setDownloadTimeOut(600000)
                    .setUniquePath(true)
                    .setForceDownload(true)
                    .url(Url)
                    .enqueue(new DownloadListenerAdapter() {
                        /**
                         * download start
                         *
                         * @param url                url
                         * @param userAgent          ua
                         * @param contentDisposition ContentDisposition
                         * @param mimetype           the file MimeType
                         * @param contentLength      file length
                         * @param extra              extra Extra
                         */
                        @Override
                        public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDialog.Show();
                                    }
                                });

                            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        }

                        /**
                         * @param url        url
                         * @param downloaded downloaded bytes
                         * @param length     total length
                         * @param usedTime   elapsed time
                         */
                        @Override
                        public void onProgress(String url, long downloaded, long length, long usedTime) {
                            super.onProgress(url, downloaded, length, usedTime);
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The caller's filesize wins when it is not zero; with 0
                                        // the server's length is used, so 512 of 2048 bytes shows
                                        // a quarter bar. When both are 0, max becomes 0.
                                        long fs = filesize;
                                        if (length > 0 && filesize == 0)
                                            fs = length;
                                        progressDialog.SetProgress(downloaded, fs);
                                    }
                                });

                        }

                        /**
                         * Result Msg callback, if throwable != null, state is filed, otherwise is success.
                         *
                         * @param throwable the throwable, if state ==filed
                         * @param path      the file path, if state==success
                         * @param url       url
                         * @param extra     extra Extra
                         */
                        @Override
                        public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                            // Failure: the dialog closes and a fixed error text is reported;
                            // returning true ends the handling here.
                            if (throwable != null) {
                                if (!activity.isDestroyed() && !activity.isFinishing())
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.Dismiss();
                                            if (events != null)
                                                events.onError("خطای دانلود");
                                        }
                                    });
                                return true;
                            }
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.Dismiss();
                                        if (events != null)
                                            events.onSuccess(path.getPath());
                                        // The media store copy is named after targetfile when one
                                        // was given, otherwise after the URL hash.
                                        if (tomeida_ins)
                                            saveImageToGallery(activity, path.getPath(), Savefilemayname == null ? Filename : Savefilemayname);

                                    }
                                });
                            return super.onResult(throwable, path, url, extra);
                        }


                    });
        } catch (Exception e) {
            // Failures while building or enqueuing the request are reported the same way as
            // download failures.
            if (events != null)
                events.onError("خطای دانلود");
        }

    }

    /**
     * Variant without a dialog, for callers that show their own progress. On API 30 and higher
     * without all-files access, it opens the system settings page and reports an error at once, so
     * the caller must try again after the user grants access.
     */
    public static void DownloadFile(final Activity activity, final String Url, final long filesize, final ResultCallback events, final String targetfile) {


        if(Build.VERSION.SDK_INT >= 30){
            if (!Environment.isExternalStorageManager()){
                Intent getpermission = new Intent();
                getpermission.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                getpermission.setData(uri);
                activity.startActivity(getpermission);
                events.onError("مجوز دسترسی به حافظه الزامی است");
                return;
            }
        }

        AndPermission.with(activity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    downloadWithCallback(activity, Url, events, targetfile);
                })
                .onDenied(permissions -> {
                    events.onError("مجوز دسترسی به حافظه الزامی است");
                })
                .start();

    }

    /**
     * Same caching and download as downloadFile, but with no file extension and no gallery copy.
     * onComplete is called when the download starts, not when it ends; onSuccess or onError is the
     * real end.
     */
    public static void downloadWithCallback(final Activity activity, final String Url, final ResultCallback events, final String targetfile) {
        final String Filename = md5Hex(Url);
        File dirPath = GetFileStorage(activity, MediaUtils.getReleaseName(activity)+"Downloads");


        dirPath.mkdirs();
        File file = new File(dirPath, Filename);
        if (targetfile != null)
            file = new File(targetfile);

        if (file.exists()) {
            events.onSuccess(file.getAbsolutePath());
            return;
        }


        try {

            DownloadImpl.getInstance().with(activity)
                    .target(file)
                    .setDownloadTimeOut(600000)
                    .setUniquePath(true)
                    .setForceDownload(true)
                    .url(Url)
                    .enqueue(new DownloadListenerAdapter() {
                        @Override
                        public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        events.onComplete();
                                    }
                                });

                            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        }

                        /**
                         * @param url        url
                         * @param downloaded downloaded bytes
                         * @param length     total length
                         * @param usedTime   elapsed time
                         */
                        @Override
                        public void onProgress(String url, long downloaded, long length, long usedTime) {
                            super.onProgress(url, downloaded, length, usedTime);
                            // The progress callback posts an empty runnable, so events hears
                            // nothing about progress.
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                        }

                        /**
                         * Result Msg callback, if throwable != null, state is filed, otherwise is success.
                         *
                         * @param throwable the throwable, if state ==filed
                         * @param path      the file path, if state==success
                         * @param url       url
                         * @param extra     extra Extra
                         */
                        @Override
                        public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                            if (throwable != null) {
                                if (!activity.isDestroyed() && !activity.isFinishing())
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            events.onError("خطای دانلود");
                                        }
                                    });
                                return true;
                            }
                            if (!activity.isDestroyed() && !activity.isFinishing())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        events.onSuccess(path.getPath());
                                    }
                                });
                            return super.onResult(throwable, path, url, extra);
                        }


                    });
        } catch (Exception e) {
            events.onError("خطای دانلود");
        }

    }


    /**
     * Pictures/<release>Files on shared storage, or null when shared storage is not mounted
     * writable; the folder is not created here.
     */
    public static File getPicturesDirectory(Context context) {
        File folderpath = null;

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            folderpath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MediaUtils.getReleaseName(context) + "Files");
        }
        return folderpath;
    }


    /**
     * A folder under the shared storage root when it is mounted writable. Otherwise it falls back
     * to private storage: getFilesSubDir already appends foldername and it is appended once more,
     * which gives filesDir/foldername/foldername.
     */
    public static File GetFileStorage(Context context, String foldername) {
        File file = null;
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            File root = Environment.getExternalStorageDirectory();
            return new File(root, foldername);
        } else
            file = getFilesSubDir(context, foldername);

        return new File(file, foldername);
    }


    /**
     * True only for the mounted read-only state; an unmounted card does not count as read-only
     * under this test.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only when shared storage is mounted read-write.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Extracts every entry of Zip into Folder and returns the first path segment of the archive's
     * names, or "" on any failure. Each entry's canonical path must stay inside Folder, otherwise
     * the whole extraction stops. Extracted files get the entry's timestamp when it is positive.
     */
    private static String unpackZip(File Zip, File Folder)
    {
        InputStream is;
        ZipInputStream zis;
        String filename;
        String rootname = "";
        try
        {
            is = new FileInputStream(Zip);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            // count also acts as a first-file flag. It stays -2 until file data is read, so
            // rootname is taken from every directory entry up to and including the first file
            // entry; for "pkg/" followed by "pkg/a.txt" it ends as "pkg".
            int count = -2;

            while ((ze = zis.getNextEntry()) != null)
            {

                if (count == -2)
                    rootname = ze.getName().split("/")[0];

                filename = ze.getName();

                String basePath = Folder.getCanonicalPath();
                String entryPath = new File(Folder, filename).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator))
                    throw new IOException("Zip entry is outside the target folder: " + filename);

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File ioss = new File(Folder,filename);
                // For a file entry its parent folder is created, for a directory entry the entry
                // itself.
                if (!ze.isDirectory())
                    ioss = ioss.getParentFile();
                if (!ioss.isDirectory()) {
                    boolean success = ioss.mkdirs();
                    if (!success)
                        return "";
                }
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(new File(Folder, filename));

                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();

                long time = ze.getTime();
                if (time > 0)
                    new File(Folder, filename).setLastModified(time);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
        return rootname;
    }


    /**
     * Fifteen characters, each drawn from the 62 digits and letters with java.util.Random, which
     * gives 62^15 possible strings.
     */
    public static String GenRandom() {

        String AlphaNumericString = "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(15);
        for (int i = 0; i < 15; i++) {
            sb.append(AlphaNumericString
                    .charAt(random.nextInt(62)));
        }
        return sb.toString();

    }

    /**
     * Shows the keyboard only if the view accepted focus; SHOW_IMPLICIT marks the request as not
     * made explicitly by the user.
     */
    public static void requestFocusAndShowKeyboard(final View view, Context context) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window.
     */
    public void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Unpadded minutes and zero-padded seconds, with leftover milliseconds dropped: 125000 ms
     * gives "2:05" and 3725000 ms gives "62:05".
     */
    public static String formatMillis(long millis) {
        long second = (millis / 1000);
        long minute = 0;
        if (second >= 60) {
            minute = (long) Math.floor(second / 60.0);
            second = second - (minute * 60);
        }
        String Min = second + "";
        return "" + (minute + "") + ":" + (Min.length() == 1 ? "0" + Min : (Min + "")) + "";
    }
    /**
     * md5Hex of the path that is playing; "" means nothing is loaded. Rows compare their own hash
     * with it to know whether they own the player.
     */
    public static String currentAudioHash = "";
    /**
     * Button of the row now bound to the player. It is rebound as rows are recycled and cleared
     * when playback completes.
     */
    public static ImageButton playButton = null;
    public static TextView durationView = null;
    /**
     * Last "duration | position" text, restored into a row that is bound again while its clip
     * plays.
     */
    public static String durationText = "";
    /**
     * Text shown once playback ends: the duration followed by zero time.
     */
    public static String currentTitle = "";
    public static SeekBar seekBar = null;
    /**
     * The one player shared by all rows; null when idle.
     */
    public static android.media.MediaPlayer mediaPlayer = null;
    public static Timer progressTimer = null;
    /**
     * Set around programmatic seek bar updates so that onProgressChanged does not treat them as
     * user seeks.
     */
    public static boolean suppressProgress = false;
    /**
     * True while the user drags the bar; the timer then stops moving it.
     */
    public static boolean updatingProgress = false;

    /**
     * Stops and releases the player, cancels the timer and unbinds every shared view; durationText
     * is kept.
     */
    public static void clearPlayerState() {
        currentAudioHash = "";
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        currentAudioHash = "";
        playButton = null;
        currentTitle = "";
        MediaUtils.seekBar = null;
        durationView = null;
    }

    /**
     * Binds one list row to an audio path. Rows are matched to the shared player by md5Hex(path):
     * a row for another clip is reset to the play icon and unbound if it held the bound views,
     * while a row for the clip that is playing takes over the player's button, bar and text. The
     * file is cached by hash under the release's AudioFiles folder; tapping plays it and downloads
     * it first when it is missing.
     */
    public static void setupAudioItem(final Activity activity, final String path, final ImageButton playaudio, final TextView timing, final ProgressBar progressBar, final SeekBar seekBar) {
        timing.setText("");
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        final String fileid = md5Hex(path);
        // A recycled row may still be registered as the bound view of an earlier clip, so it is
        // released here before it is reused.
        if (!fileid.equals(currentAudioHash)) {
            if (playButton == playaudio)
                playButton = null;
            if (MediaUtils.seekBar == seekBar)
                MediaUtils.seekBar = null;

            if (durationView == timing)
                durationView = null;
            seekBar.setProgress(0);

            playaudio.setImageResource(R.drawable.ic_play_button);
        } else
        if (mediaPlayer != null) {
            playButton = playaudio;
            playaudio.setImageResource(R.drawable.ic_pause_button);
            MediaUtils.seekBar = seekBar;
            durationView = timing;
            // suppressProgress keeps these setProgress calls from seeking the player.
            suppressProgress = true;
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            MediaUtils.seekBar.setMax(mediaPlayer.getDuration());
            suppressProgress = false;
            if (durationView != null)
                durationView.setText(durationText);
        }


        File dirPath = GetFileStorage(activity, MediaUtils.getReleaseName(activity) + "AudioFiles");


        dirPath.mkdirs();
        final File audioFile = new File(dirPath, fileid);
        // A zero-length file, such as one left by a failed download, is deleted so that the row
        // treats it as missing.
        if (audioFile.exists())
            if (audioFile.length() == 0)
                audioFile.delete();

        if (audioFile.exists()) {
            if (seekBar != null)
                seekBar.setVisibility(View.VISIBLE);

            // Idle rows show the cached size in bytes; the playing row shows its last time text.
            if (!fileid.equals(currentAudioHash))
                timing.setText(toArabicDigits(audioFile.length() + " بایت"));
            else
                timing.setText(durationText);
        } else if (seekBar != null)
            seekBar.setVisibility(View.GONE);
        if (seekBar != null)
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Seeks and resumes only for the clip that is playing and only on changes that
                    // suppressProgress does not mark, so a user drag both moves and resumes
                    // playback.
                    if (!fileid.equals(currentAudioHash))
                        return;
                    if (suppressProgress)
                        return;
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                        mediaPlayer.start();
                        playaudio.setImageResource(R.drawable.ic_pause_button);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (!fileid.equals(currentAudioHash))
                        return;
                    updatingProgress = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (!fileid.equals(currentAudioHash))
                        return;
                    updatingProgress = false;
                }
            });
        playaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioFile.exists()) {
                    Play(audioFile);
                } else {
                    playaudio.setVisibility(View.GONE);
                    timing.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Downloads straight into audioFile's path, so a later tap finds the cached
                    // file; filesize is 0 and no extension is added.
                    DownloadFile(activity, path, 0, new ResultCallback() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSuccess(String Filepath) {
                            playaudio.setVisibility(View.VISIBLE);
                            timing.setVisibility(View.VISIBLE);
                            timing.setText("---");
                            progressBar.setVisibility(View.GONE);
                            Play(audioFile);
                        }

                        @Override
                        public void onError(String Error) {
                            playaudio.setVisibility(View.VISIBLE);
                            timing.setVisibility(View.VISIBLE);
                            timing.setText(activity.getResources().getString(R.string.message002));
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                        }
                    }, audioFile.getAbsolutePath());
                }

            }

            // Same clip with a live player: toggles pause and resume. Another clip: stops the old
            // one, restores its row, rebinds the shared views to this row and starts fresh. The
            // same clip without a player also falls through to a fresh start.
            private void Play(File audioFile) {
                if (fileid.equals(currentAudioHash)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            if (playButton != null)
                                playButton.setImageResource(R.drawable.ic_play_button);
                            return;
                        } else {
                            mediaPlayer.start();
                            if (playButton != null)
                                playButton.setImageResource(R.drawable.ic_pause_button);
                            return;
                        }
                    }
                } else {

                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (playButton != null)
                            playButton.setImageResource(R.drawable.ic_play_button);
                        if (MediaUtils.seekBar != null)
                            MediaUtils.seekBar.setProgress(0);
                        if (durationView != null)
                            durationView.setText(currentTitle);
                        progressTimer.cancel();
                        progressTimer = null;
                    }


                    currentAudioHash = fileid;
                    playButton = playaudio;
                    MediaUtils.seekBar = seekBar;
                    durationView = timing;
                }

                // prepare() is synchronous, which suits a local file. On IOException the player is
                // released, the cached file is deleted so the next tap downloads it again, and a
                // toast is shown.
                try {
                    mediaPlayer = new android.media.MediaPlayer();

                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if (seekBar != null)
                        seekBar.setVisibility(View.VISIBLE);


                    // Seeking to 0 right after start makes playback begin at the start; the
                    // duration is read after prepare, when it is known.
                    mediaPlayer.seekTo(0);
                    int mp3Duration = mediaPlayer.getDuration();

                    timing.setText(MediaUtils.toArabicDigits(formatMillis(mp3Duration) + " | 00:00"));
                    mediaPlayer.setVolume(100, 100);


                    // On completion, and only if this clip is still current: the timer is
                    // cancelled, the bar is reset under suppressProgress, the player is released
                    // and all shared views are unbound so the next tap starts fresh.
                    mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(android.media.MediaPlayer mp) {
                            if (!fileid.equals(currentAudioHash))
                                return;
                            if (progressTimer != null) {
                                progressTimer.cancel();
                                progressTimer = null;
                            }

                            if (MediaUtils.seekBar != null) {
                                suppressProgress = true;
                                MediaUtils.seekBar.setProgress(0);
                                suppressProgress = false;
                            }


                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            if (playButton != null)
                                playButton.setImageResource(R.drawable.ic_play_button);
                            if (MediaUtils.seekBar != null)
                                MediaUtils.seekBar.setProgress(0);
                            if (durationView != null)
                                durationView.setText(currentTitle);
                            currentAudioHash = "";
                            playButton = null;
                            currentTitle = "";
                            MediaUtils.seekBar = null;
                            durationView = null;
                        }
                    });
                } catch (IOException e) {
                    currentAudioHash = "";
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                    mediaPlayer = null;
                    e.printStackTrace();
                    audioFile.delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
                        }
                    });

                    return;
                }


                // Ticks once per second after a one-second delay. Timer runs on its own thread, so
                // each tick posts to the UI thread.
                progressTimer = new Timer();

                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A released player ends the timer.
                                if (mediaPlayer == null) {
                                    if (progressTimer != null)
                                        progressTimer.cancel();
                                    progressTimer = null;
                                    return;
                                }
                                try {
                                    if (mediaPlayer != null) {
                                        // At the end position the timer stops and the bar resets,
                                        // and the rest of the cleanup is left to the completion
                                        // listener.
                                        if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) {
                                            if (progressTimer != null) {
                                                progressTimer.cancel();
                                                progressTimer = null;
                                            }

                                            if (MediaUtils.seekBar != null) {
                                                suppressProgress = true;
                                                MediaUtils.seekBar.setProgress(0);
                                                suppressProgress = false;
                                            }
                                            return;
                                        }
                                    }

                                    // A 185000 ms clip at 62000 ms gives "3:05 | 1:02", in
                                    // Arabic-Indic digits.
                                    durationText = toArabicDigits(formatMillis(mediaPlayer.getDuration()) + " | " + formatMillis(mediaPlayer.getCurrentPosition()));
                                    if (durationView != null)
                                        durationView.setText(durationText);
                                    currentTitle = toArabicDigits(formatMillis(mediaPlayer.getDuration()) + " | " + formatMillis(0));
                                    // Skipped while the user drags; otherwise the progress and
                                    // then the max are updated on every tick.
                                    if (MediaUtils.seekBar != null && !updatingProgress) {
                                        suppressProgress = true;
                                        MediaUtils.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                        MediaUtils.seekBar.setMax(mediaPlayer.getDuration());
                                        suppressProgress = false;
                                    }
                                } catch (Exception e) {
                                    // Calls on a player that has been released throw, and the
                                    // timer then stops.
                                    if (progressTimer != null)
                                        progressTimer.cancel();
                                    progressTimer = null;
                                }
                            }
                        });
                    }

                }, 1000, 1000);

                playaudio.setImageResource(R.drawable.ic_pause_button);
            }


        });
    }

    /**
     * Renders a drawable resource into a new ARGB bitmap at its intrinsic size. Before Lollipop
     * the drawable is wrapped and mutated, so drawing it does not change the shared instance.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Decodes URL-safe Base64, which uses '-' and '_' in place of '+' and '/', and reads the bytes
     * as UTF-8; padding is optional. It is the inverse of Urlencode: "aGk" gives "hi".
     */
    public static String Urldecode(String data){
            byte[] dataDec = Base64.decode(data, Base64.URL_SAFE);
        String decodedString = "";
        try {
            decodedString = new String(dataDec, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return decodedString;
    }

    /**
     * URL-safe Base64 of the UTF-8 bytes with no padding and no line breaks, so "hi" becomes "aGk"
     * rather than "aGk=".
     */
    public static String Urlencode(String Message) {
        String encoded = "";
        try {
                    encoded = Base64.encodeToString(Message.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return encoded;
    }

    /**
     * Copies an asset once into the app's data folder and returns that copy. Later calls return
     * the existing file without comparing it with the asset. On failure both streams are closed,
     * the partial file is deleted and null is returned.
     */
    public static File GetAssetFile(Activity context, String sourcePath) {
        File dir = new File("/data/data/"+ context.getApplicationContext().getPackageName() + "/assetfile/");
        if (!(dir.exists())) {
            dir.mkdirs();
        }
        File file = new File(dir, sourcePath );
        if (file.exists())
            return file;

        // Initialize the assetManager
        AssetManager assetManager = context.getAssets() ;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(sourcePath);
            file.createNewFile();
            out = new FileOutputStream(file);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return file;
        } catch(IOException e) {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            file.delete();
            return null;
        }
    }

    /**
     * The copy of the flicker.mp4 asset, or null if it cannot be copied.
     */
    public static File extractFlickerVideo(Activity context) {
        return GetAssetFile(context, "flicker.mp4");
    }

    /** Writes the camera's picture (the result's "data" extra) to the file as JPEG; false when it can't. */
    public static boolean saveCameraPicture(Intent data, File file) {
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null)
            return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until the end of the stream; neither stream is closed here.
     */
    private static void copyFile(final InputStream in, final OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read ;
        while((read = in.read(buffer))!= -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Zero-padded minutes and seconds from whole seconds: 65 gives "01:05" and 3600 gives "60:00";
     * minutes go past two digits for long values.
     */
    public static String  formatSeconds(int time) {
        int mins = time / 60;
        String sec = time - (mins * 60) + "";
        String mi = mins + "";
        if (mi.length() == 1)
            mi = "0" + mi;
        if (sec.length() == 1)
            sec = "0" + sec;
        return  mi + ":" + sec;
    }

    /**
     * Empty string when the field is missing or cannot be read.
     */
    public static String  GetFieldS(JSONObject object, String field)
    {
        return GetFieldS(object, field,"");
    }


        /**
         * No has check: getString throws for a missing key and the catch returns DefaultValue; a
         * null object also ends in the catch.
         */
        public static String GetFieldS(JSONObject object, String field, String DefaultValue) {
        try {
            return object.getString(field);
        } catch (Exception e) {
            return DefaultValue;
        }
    }

    /**
     * Returns 0 when the field is missing or is not a number.
     */
    public static int GetFieldI(JSONObject object, String field)
    {
        return GetFieldI(object, field,0);
    }

    /**
     * Same pattern for int: a missing key, a value that is not numeric or a null object all return
     * DefaultValue.
     */
    public static int GetFieldI(JSONObject object, String field, int DefaultValue) {
        try {
            return object.getInt(field);
        } catch (Exception e) {
            return DefaultValue;
        }
    }

    public static String  GetFieldS(JSONArray object, int index, String field)
    {
        return GetFieldS(object, index, field, "");
    }

    /**
     * Reads field from the object at index; a bad index, an element that is not an object or a
     * missing field all return DefaultValue.
     */
    public static String GetFieldS(JSONArray object, int index, String field, String DefaultValue) {
        try {
            return object.getJSONObject(index).getString(field);
        } catch (Exception e) {
            return DefaultValue;
        }
    }

    public static int GetFieldI(JSONArray object,  int index, String field)
    {
        return GetFieldI(object, index, field, 0);
    }

    /**
     * Same as the string version for int values at an array index.
     */
    public static int GetFieldI(JSONArray object,  int index, String field, int DefaultValue) {
        try {
            return object.getJSONObject(index).getInt(field);
        } catch (Exception e) {
            return DefaultValue;
        }
    }

    public static void applyMapSetting(MapView mapView) {
        SharedPreferences sharedPreferences = mapView.getContext().getSharedPreferences(MediaUtils.getReleaseName(mapView.getContext()) + "MapSetting", Context.MODE_PRIVATE);
        String ms = sharedPreferences.getString("Map","");
        if (!ms.equals("")) {
            try {
                JSONObject map = new JSONObject(ms);
                String FMap = map.getString("Resource");
                if (FMap.equals("MAPNIK")) {
                    mapView.setTileSource(TileSourceFactory.MAPNIK);
                } else if (FMap.equals("Default")) {
                    mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                } else if (FMap.equals("BASE_OVERLAY_NL")) {
                    mapView.setTileSource(TileSourceFactory.BASE_OVERLAY_NL);
                } else if (FMap.equals("ChartbundleENRH")) {
                    mapView.setTileSource(TileSourceFactory.ChartbundleENRH);
                } else if (FMap.equals("ChartbundleWAC")) {
                    mapView.setTileSource(TileSourceFactory.ChartbundleWAC);
                } else if (FMap.equals("FIETS_OVERLAY_NL")) {
                    mapView.setTileSource(TileSourceFactory.FIETS_OVERLAY_NL);
                } else if (FMap.equals("HIKEBIKEMAP")) {
                    mapView.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                } else if (FMap.equals("OPEN_SEAMAP")) {
                    mapView.setTileSource(TileSourceFactory.OPEN_SEAMAP);
                } else if (FMap.equals("OpenTopo")) {
                    mapView.setTileSource(TileSourceFactory.OpenTopo);
                } else if (FMap.equals("PUBLIC_TRANSPORT")) {
                    mapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);
                } else if (FMap.equals("WIKIMEDIA")) {
                    mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                } else if (FMap.equals("Custom")) {
                    XYTileSource source = new XYTileSource(map.getString("MapTitle"), map.getInt("minZoom"), map.getInt("MaxZoom"), map.getInt("TileW"), map.getString("TileExt"), new String[]
                            {map.getString("TileUrl1"), map.getString("TileUrl2"), map.getString("TileUrl3")}, map.getString("TileCopyright"), new TileSourcePolicy(map.getInt("MaxConcurrent"), map.getInt("TilePolicy")));
                    mapView.setTileSource(source);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A BitmapDrawable returns its own bitmap rather than a copy, so callers must not recycle it.
     * Any other drawable is drawn into a new bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * osmdroid GPS provider set to a minimum of 30 seconds and 25 meters between location updates.
     */
    public static GpsMyLocationProvider GetLocationProvider(Context context) {

        GpsMyLocationProvider _locationProvider = new GpsMyLocationProvider(context);
        _locationProvider.setLocationUpdateMinDistance(25);
        _locationProvider.setLocationUpdateMinTime(30 * 1000);
        return _locationProvider;
    }
}
