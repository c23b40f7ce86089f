/*
 * Shows a whiteboard that the user draws on with touch and that is sent, as a compressed image, to
 * a socket channel while it changes. Strokes, clearing and placed pictures all draw through canvas
 * C into the offscreen bitmap Background, and onDraw only copies that bitmap to the screen.
 * Drawing code increments chngid, and a Timer task calls SendPic every PicDelay ms; SendPic
 * uploads a copy only when chngid differs from lastsentchange and no earlier upload is still
 * waiting for its reply. A picture from the image picker or a PDF page goes through EnableBitmap,
 * which saves the board, enters ImageMode, and lets drag, scale and rotate controls redraw it
 * through UpdateImage until it is kept or discarded. The host activity must forward
 * onActivityResult_2, onResume, state saving, state restoring and permission results, and must
 * call Destroy to stop the timer.
 */
package ir.meltavel.etodplus.Controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.greysonparrelli.permiso.Permiso;
import com.isseiaoki.simplecropview.CropImageView;
import com.kbeanie.multipicker.api.entity.ChosenAudio;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.kcode.bottomlib.BottomDialog;
import com.noelchew.multipickerwrapper.library.MultiPickerWrapper;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.xw.repo.BubbleSeekBar;

import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import app.callbacks2.DialogViewCallback;
import ir.meltavel.etodplus.R;
import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;
import ir.meltavel.etodplus.helperPages.PDFViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Needs an Activity as its context, because the menus, dialogs, pickers and socket calls all cast
 * getContext() to Activity, and the PDF dialog uses Cnt's support fragment manager.
 */
public class WhiteBoard extends LinearLayout {

    /*** تنظیم ابعاد تصویر ارسالی به سرور */
    public float ImageAspect = 100;
    /*** تنظیم کیفیت تصویر ارسالی به سرور */
    public int ImageQuality = 100;
    /*** فرمت ارسالی به سرور */
    public boolean PNG = false;

    /*** نمایشگر منوی رنگ */
    FloatingActionMenu actionMenu_color;
    /*** نمایشگر منوی عرض قلم */
    FloatingActionMenu actionMenu_Width;
    /*** نمایشگر منوی ابزارها */
    FloatingActionMenu actionMenu_Tools;

    /*** آخرین بار ارسال تغییرات */
    long lastsentchange = 0;
    /*** آیا در حال ارسال است ؟ */
    public boolean Sending = false;
    /*** فاصله زمانی ارسال تصویر به سرور */
    protected int PicDelay = 500;
    /*** آیا ارسال فعال است ؟ */
    public boolean EnableSending = true;
    /*** مدیریت کننده انتخاب فایل*/
    private MultiPickerWrapper multiPickerWrapper;
    /*** محل ذخیره سازی فایل کش شده */
    private MultiPickerWrapper._CacheLocation cacheLocation = MultiPickerWrapper._CacheLocation.EXTERNAL_STORAGE_APP_DIR;


    /*** زمان بند ارسال دوره ای تصویر به سرور */
    Timer T;
    /*** قلم ترسیم*/
    Paint P;
    /*** لایه کنترل های وایت برد */
    ConstraintLayout B;
    /*** شناسه تغییرات */
    long chngid = 0;
    /*** دکمه انتخاب رنگ*/
    FloatingActionButton FBColor;
    /*** دکمه انتخاب عرض */
    FloatingActionButton FBSize;
    /*** دکمه انتخاب ابزار */
    FloatingActionButton FBTools;
    /*** شعاع قلم*/
    float curradius = 1;
    /*** رنگ فعلی*/
    int curcolor = Color.BLACK;
    /*** مختصات آخرین نقطه ترسیم شده */
    float lastx = -1, lasty = -1;
    /*** مختصات اختلاف موقت روی x */
    float dx = 0, dy = 0;
    /*** تصویر انتخابی کاربر */
    Bitmap Image = null;
    /*** ضریب بزرگنمایی تصویر انتخابی */
    float scale = 1;
    /*** محل نمایش تصویر انتخابی بر روی x */
    float x = 0;
    /*** محل نمایش تصویر انتخابی بر روی y */
    float y = 0;
    /*** زاویه چرخش تصویر انتخاب شده */
    int imagerotate = 0;
    /*** تصویر اصلی پس زمینه */
    Bitmap OriginalBackground = null;
    /*** تعیین وضعیت حالت تصویر */
    boolean ImageMode = false;
    /*** شنونده انتخاب فایل */
    MultiPickerWrapper.PickerUtilListener multiPickerWrapperListener = new MultiPickerWrapper.PickerUtilListener() {
        // Called by the picker wrapper when the permission it asks for before picking a file is
        // refused; it only shows a toast and leaves the board and LastPdf as they were.
        @Override
        public void onPermissionDenied() {
            Toast.makeText(Cnt, "\u0644\u0637\u0641\u0627 \u0645\u062c\u0648\u0632 \u062e\u0648\u0627\u0633\u062a\u0647 \u0634\u062f\u0647 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_SHORT).show();
        }
        // Video, audio and image results are ignored here: this wrapper only starts PDF picks, and
        // pictures come back through ImagePicker in onActivityResult_2 instead.
        @Override
        public void onVideosChosen(List<ChosenVideo> list) {}
        @Override
        public void onAudiosChosen(List<ChosenAudio> list) {}
        @Override
        public void onImagesChosen(List<ChosenImage> list) {}
        @Override
        public void onError(String s) {
            Toast.makeText(Cnt, getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onFilesChosen(List<ChosenFile> list) {
            System.gc();
            // The pick is started in single-file mode, so only the first entry is used.
            ChosenFile FC = list.get(0);
            // A newly picked file opens at page 0, while reopening LastPdf from the tools menu
            // passes on whatever page the viewer last returned.
            lastpage=0;
            Openpdf(new File(FC.getOriginalPath()));
        }
    };
    /*** آخرین فایل انتخاب شده*/
    File LastPdf=null;
    /*** آخرین صفحه پی دی اف انتخاب شده*/
    int lastpage=0;
    /*** کنترل متن مادر*/
    AppCompatActivity Cnt;

    /**
     * Chanelid is captured by the timer task and sent with every upload; if picDelay is zero or
     * less, the Timer is still created but nothing is scheduled, so the board never uploads.
     */
    public WhiteBoard(final AppCompatActivity context, final String Chanelid,final int picDelay) {
        super(context);
        Cnt=context;
        // Only created here: its listener is attached in onResume, so a file pick finishes nothing
        // until the host has called onResume.
        multiPickerWrapper = new MultiPickerWrapper(context, cacheLocation);
        PicDelay = picDelay;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added with match-parent params, so the control layer
        // covers the whole board view.
        B = (ConstraintLayout) inflater.inflate(R.layout.layout_whiteboardcontrols, null, false);
        this.addView(B, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FBColor = B.findViewById(R.id.pencil);
        FBSize = B.findViewById(R.id.width);
        FBTools = B.findViewById(R.id.design);

        // Starts with the same black as the paint, so the colour button always shows the pen's
        // current colour.
        FBColor.setBackgroundTintList(new ColorStateList(
                new int[][]{new int[0]}, new int[]{Color.BLACK}));


        // Must come after FBColor, FBSize and FBTools are looked up, because each menu is attached
        // to one of these buttons.
        BuildTools(B);
        // The image adjustment panel stays hidden until EnableBitmap shows it.
        B.findViewById(R.id.imageadjust).setVisibility(GONE);



        // A LinearLayout skips onDraw by default, so without this call the board bitmap would
        // never reach the screen.
        setWillNotDraw(false);
        Point p = MediaUtils.GetScreenPixels(context);
        // Sized to the screen in pixels rather than to the view, so touch coordinates map one to
        // one onto board pixels and anything beyond the bitmap is clipped by the canvas.
        Background = Bitmap.createBitmap(p.x, p.y, Bitmap.Config.ARGB_8888);
        C = new Canvas(Background);
        P = new Paint();
        P.setColor(curcolor);
        P.setAntiAlias(true);
        P.setStyle(Paint.Style.FILL);
        // Matches the first width option, which also uses one unit through MediaUtils.ToDpi.
        P.setStrokeWidth(MediaUtils.ToDpi(1, this.getContext()));
        // The Timer runs its task on its own background thread, so SendPic, the bitmap copy and
        // the compression all happen off the UI thread and share fields with touch handling.
        T = new Timer();
        if (picDelay > 0)
            T.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Checked on each tick, so turning EnableSending off pauses uploads without
                    // cancelling the timer, and turning it back on resumes them.
                    if (!EnableSending)
                        return;
                    SendPic(Chanelid);
                }
            }, picDelay, picDelay);
        // A new ARGB_8888 bitmap is fully transparent; filling it gives strokes and uploads an
        // opaque white page.
        C.drawColor(Color.WHITE);
    }

    /**
     * Runs on the timer thread. If nothing has changed since the last upload the server confirmed,
     * it does nothing; for example, with chngid 12 and lastsentchange 12 the tick is skipped.
     */
    private void SendPic(String Chanelid) {
        if (lastsentchange == chngid)
            return;
        // Read once: Destroy clears it while a tick may still be running.
        Bitmap Board = Background;
        if (Board == null)
            return;
        // Sending allows only one upload in flight; it is cleared only in SendData's response and
        // error callbacks, so ticks during a slow upload are dropped and a later tick picks up the
        // newest board.
        if (!Sending) {
            Sending = true;
            long changeId = chngid;
            // The upload is built from a bitmap made from the canvas bitmap at this moment; later
            // strokes go into the next upload.
            // Strokes are drawn on the UI thread under the same lock, so the copy never holds half
            // of one.
            Bitmap BB;
            synchronized (this) {
                BB = Bitmap.createBitmap(Board);
            }
            // ImageAspect is a percentage applied to both sides, with the product truncated to
            // int; at 50 a 1080x1920 board is sent as 540x960, and at 100 it keeps its size.
            Bitmap B = Bitmap.createScaledBitmap(BB, (int) (ImageAspect / 100 * Board.getWidth()), (int) (ImageAspect / 100 * Board.getHeight()), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Android's PNG encoder is lossless and ignores the quality value, so ImageQuality
            // only affects the JPEG path.
            if (PNG)
                B.compress(Bitmap.CompressFormat.PNG, ImageQuality, stream);
            else
                B.compress(Bitmap.CompressFormat.JPEG, ImageQuality, stream);
            byte[] byteArray = stream.toByteArray();
            // chngid is taken before the copy, so the id confirmed later is never newer than this
            // image and a stroke drawn meanwhile is uploaded at a later tick.
            SendData(byteArray, Chanelid, changeId);
        }
    }

    /**
     * ارسال اطلاعات جهت تصویر به سرور
     **/
    protected void SendData(byte[] byteArray, String ChnId, final long changeId) {
        // Base64.DEFAULT puts line breaks into the encoded text, so the server must accept wrapped
        // Base64.
        String ImageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // Each upload carries the change id it contains and the last id the server confirmed, so
        // the receiver can tell which range of changes this image covers.
        SocketManager.Get((Activity) getContext(), "App", "PublishWhiteBoardImage")
                .addParam("Chanelid", ChnId).addParam("Chnageid", changeId)
                .addParam("LastChnageid", lastsentchange)
                .addParam("Image", ImageString)
                .Do(new JsonEventListener() {
                    @Override
                    public void onResponse(Context ctx, JSONObject Result) {
                        // lastsentchange advances only when a reply arrives; strokes drawn after
                        // the copy have already pushed chngid higher, so the next tick sends
                        // again.
                        lastsentchange = changeId;
                        Sending = false;
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Context ctx, String Response, String Request) {
                    // lastsentchange is left as it was, so the next tick sends the current board
                    // again.
                    Sending = false;
                        // The toast goes through runOnUiThread, whatever thread delivers this
                        // callback, and is skipped once the activity is finishing or destroyed.
                        final Activity a = (Activity) getContext();
                        if (!a.isDestroyed() && !a.isFinishing())
                            a.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u062f\u0627\u062f\u0647 \u0647\u0627\u06cc \u0648\u0627\u06cc\u062a \u0628\u0631\u062f", Toast.LENGTH_SHORT).show();
                                }
                            });
                    }
                });
    }

    /**
     * Every drawing step goes into this bitmap. onDraw only copies it, and because Destroy sets it
     * to null, onDraw and SendPic check for null before using it.
     */
    protected Bitmap Background;
    /**
     * Wraps Background; strokes, clears and placed pictures all draw through it.
     */
    protected Canvas C;

    @Override
    protected void onDraw(Canvas canvas) {
        if (Background == null)
            return;
        // Checked as well as null, because drawing a recycled bitmap throws.
        if (Background.isRecycled())
            return;
        canvas.drawBitmap(Background, 0, 0, null);
    }

    /**
     * Cancelling the timer stops future ticks, but a tick already running may still finish; that
     * is why SendPic reads Background only once. No touch or button callback may reach the board
     * after this, because C and P are cleared.
     */
    public void Destroy() {

        if (T != null)
            T.cancel();
        T = null;
        P = null;
        Background = null;
        OriginalBackground = null;
        Image = null;
        C = null;

    }

    /**
     * Synchronized on the view, the same lock SendPic takes while it copies Background, so a copy
     * never holds a stroke that is only partly drawn.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Any touch on the board closes open menus, and the same event still goes on to draw or
        // drag.
        if (actionMenu_color.isOpen()) actionMenu_color.close(true);
        if (actionMenu_Width.isOpen()) actionMenu_Width.close(true);
        if (actionMenu_Tools.isOpen()) actionMenu_Tools.close(true);
        // Up or cancel ends the current stroke.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // a tap without movement leaves a single dot
            if (Math.abs(event.getX() - lastx) < 2 && Math.abs(event.getY() - lasty) < 2) {
                // The movement is under 2 pixels on both axes; for example, down at (100,100) and
                // up at (101,100.5) leaves a dot, while up at (110,100) just ends the line.
                C.drawLine(lastx, lasty, event.getX(), event.getY(), P);
                C.drawPoint(lastx, lasty, P);
                chngid += 1;
                postInvalidate();
            }
            // Resetting lastx makes the next down event start a new stroke instead of joining a
            // line to this one; lasty needs no reset because only lastx is tested.
            lastx = -1;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // While a picture is being placed, touches move it instead of drawing.
            if (ImageMode) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Keeps the offset between the finger and the picture's centre so that the
                    // drag keeps the grab point. For example, with the centre at (540,960) and a
                    // touch at (600,1000), the offset is (60,40), and moving the finger to
                    // (700,1000) puts the centre at (640,960).
                    dx = event.getX() - x;
                    dy = event.getY() - y;
                } else {
                    x = event.getX() - dx;
                    y = event.getY() - dy;
                    UpdateImage();
                }
            } else {
                // lastx is -1 after a stroke ends, so a down event only records its point and the
                // first move draws from it.
                if (lastx > 0) {
                    C.drawLine(lastx, lasty, event.getX(), event.getY(), P);
                }
                lastx = event.getX();
                lasty = event.getY();
                // Incremented on every down and move event, even one that draws nothing, which
                // makes the next tick upload.
                chngid += 1;
                // postInvalidate is used because it can be called from any thread, and this
                // counter is also bumped from dialog and button callbacks.
                postInvalidate();
            }
        }
        // Every event is consumed, so the view keeps getting the moves and the up event of each
        // gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Builds three circular menus around the colour, width and tools buttons. One SubActionButton
     * builder is reused, each time with a new ImageView as its content, because a view can only
     * have one parent.
     */
    private void BuildTools(ConstraintLayout B) {
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder((Activity) getContext());
        ImageView I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_circleblack));
        SubActionButton CS1 = itemBuilder.setContentView(I).build();
        CS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the button tint and the paint colour are set, so the button keeps showing
                // the colour that strokes will use.
                FBColor.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]}, new int[]{Color.BLACK}));
                actionMenu_color.close(true);
                P.setColor(Color.BLACK);
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_circlegreen));
        SubActionButton CS2 = itemBuilder.setContentView(I).build();
        CS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBColor.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]}, new int[]{0xFF0B5203}));
                actionMenu_color.close(true);
                P.setColor(0xFF0B5203);
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_circlered));
        SubActionButton CS3 = itemBuilder.setContentView(I).build();
        CS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBColor.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]}, new int[]{0xFF950000}));
                actionMenu_color.close(true);
                P.setColor(0xFF950000);
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_circleblue));
        SubActionButton CS4 = itemBuilder.setContentView(I).build();
        CS4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBColor.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]}, new int[]{0xFF000393}));
                actionMenu_color.close(true);
                P.setColor(0xFF000393);
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_circlewhite));
        SubActionButton CS5 = itemBuilder.setContentView(I).build();
        CS5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBColor.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]}, new int[]{Color.WHITE}));
                actionMenu_color.close(true);
                // On the white board, painting with white covers earlier strokes, so this colour
                // works as a manual eraser.
                P.setColor(Color.WHITE);
            }
        });
        // attachTo makes FBColor open and close this menu, with the five colour buttons fanned
        // around it.
        actionMenu_color = new FloatingActionMenu.Builder((Activity) getContext())
                .addSubActionView(CS1)
                .addSubActionView(CS2)
                .addSubActionView(CS3)
                .addSubActionView(CS4)
                .addSubActionView(CS5)
                .attachTo(FBColor)
                .build();
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_size1));
        SubActionButton S1 = itemBuilder.setContentView(I).build();
        S1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Width.close(true);
                // Widths are 1 to 4 units passed through MediaUtils.ToDpi, so strokes keep their
                // size across screen densities.
                P.setStrokeWidth(MediaUtils.ToDpi(1, getContext()));

            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_size2));
        SubActionButton S2 = itemBuilder.setContentView(I).build();
        S2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Width.close(true);
                P.setStrokeWidth(MediaUtils.ToDpi(2, getContext()));
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_size3));
        SubActionButton S3 = itemBuilder.setContentView(I).build();
        S3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Width.close(true);
                P.setStrokeWidth(MediaUtils.ToDpi(3, getContext()));
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_size4));
        SubActionButton S4 = itemBuilder.setContentView(I).build();
        S4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Width.close(true);
                P.setStrokeWidth(MediaUtils.ToDpi(4, getContext()));
            }
        });
        actionMenu_Width = new FloatingActionMenu.Builder((Activity) getContext())
                .addSubActionView(S1)
                .addSubActionView(S2)
                .addSubActionView(S3)
                .addSubActionView(S4)
                .attachTo(FBSize)
                .build();

        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_eraser));
        SubActionButton T1 = itemBuilder.setContentView(I).build();
        T1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Tools.close(true);
                // Clearing the whole page first asks the user for confirmation; cancelling leaves
                // the board as it is.
                DialogUtils.showConfirmDialog((Activity) getContext(), "\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647", "\u062c\u0647\u062a \u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f", new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // Under the lock the upload timer copies the board with.
                        synchronized (WhiteBoard.this) {
                            C.drawColor(Color.WHITE);
                        }
                        // Bumped so that the next tick uploads the blank page.
                        chngid += 1;
                        postInvalidate();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_picture));
        SubActionButton T2 = itemBuilder.setContentView(I).build();
        T2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu_Tools.close(true);
                // The chosen picture comes back through the host's onActivityResult into
                // onActivityResult_2, which passes it to SetImage and so to the crop dialog.
                ImagePicker.create((Activity) getContext())
                        .returnMode(ReturnMode.ALL)
                        .folderMode(true) // folder mode
                        .toolbarFolderTitle("\u062a\u0635\u0627\u0648\u06cc\u0631") // folder selection title
                        .toolbarImageTitle("\u062a\u0635\u0648\u06cc\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") // image selection title
                        .toolbarArrowColor(Color.BLACK) // Toolbar 'up' arrow color
                        .includeVideo(false) // no videos in the picker
                        .single() // single mode
                        .showCamera(false) // hide camera
                        .start(); // start image picker activity
            }
        });
        I = new ImageView(getContext());
        I.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_pdf));
        SubActionButton T3 = itemBuilder.setContentView(I).build();
        T3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actionMenu_Tools.close(true);
                // The first time, this goes straight to the file picker; once a PDF has been
                // opened, a bottom dialog offers to reopen it or to pick a new file.
                if(LastPdf==null)
                    multiPickerWrapper.getPermissionAndPickSingleFile("application/pdf");
                else {
                    BottomDialog dialog = BottomDialog.newInstance("\u0641\u0627\u06cc\u0644 \u067e\u06cc \u062f\u06cc \u0627\u0641", getResources().getString(R.string.message051),
                            new String[]{"\u0622\u062e\u0631\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647", "\u0627\u0646\u062a\u062e\u0627\u0628 \u0641\u0627\u06cc\u0644 \u062c\u062f\u06cc\u062f"});
                    dialog.show(Cnt.getSupportFragmentManager(), "dialog");
                    dialog.setListener(new BottomDialog.OnClickListener() {
                        @Override
                        public void click(int i) {
                            // Choice 0 reopens LastPdf at lastpage and choice 1 picks a new file;
                            // any other index does nothing.
                            if(i==0)
                              Openpdf(LastPdf);
                            else if(i==1)
                                multiPickerWrapper.getPermissionAndPickSingleFile("application/pdf");
                        }
                    });


                }
            }
        });

        // The start and end angles limit the arc that the three tool buttons fan out on to between
        // -90 and -22 degrees.
        actionMenu_Tools = new FloatingActionMenu.Builder((Activity) getContext())
                .addSubActionView(T1)
                .addSubActionView(T2).
                        addSubActionView(T3)
                .attachTo(FBTools)
                .setStartAngle(-90)
                .setEndAngle(-22)
                .build();

        // Each of the three listeners closes the other two menus when its own menu opens and hides
        // their buttons, so only one menu is visible at a time; closing the menu shows the hidden
        // buttons again.
        actionMenu_Width.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                if (actionMenu_color.isOpen()) actionMenu_color.close(true);
                if (actionMenu_Tools.isOpen()) actionMenu_Tools.close(true);
                FBTools.setVisibility(INVISIBLE);
                FBColor.setVisibility(INVISIBLE);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                FBTools.setVisibility(VISIBLE);
                FBColor.setVisibility(VISIBLE);
            }
        });
        actionMenu_color.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                if (actionMenu_Width.isOpen()) actionMenu_Width.close(true);
                if (actionMenu_Tools.isOpen()) actionMenu_Tools.close(true);
                FBSize.setVisibility(INVISIBLE);
                FBTools.setVisibility(INVISIBLE);

            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                FBSize.setVisibility(VISIBLE);
                FBTools.setVisibility(VISIBLE);
            }
        });
        actionMenu_Tools.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                if (actionMenu_Width.isOpen()) actionMenu_Width.close(true);
                if (actionMenu_color.isOpen()) actionMenu_color.close(true);
                FBSize.setVisibility(INVISIBLE);
                FBColor.setVisibility(INVISIBLE);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                FBSize.setVisibility(VISIBLE);
                FBColor.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Shows a crop dialog; accepting passes the cropped bitmap to EnableBitmap, and denying drops
     * the picture without touching the board. The parameter hides the field of the same name.
     */
    private void ShowCropdialog(final Bitmap Image) {
        MediaUtils.showCustomDialog((Activity) getContext(), R.layout.alert_cropimage, new DialogViewCallback() {
            @Override
            public void onDialogCreated(final AlertDialog B, final View v) {
                final CropImageView CI = v.findViewById(R.id.CropImageView);
                CI.setImageBitmap(Image);
                v.findViewById(R.id.accept).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        B.dismiss();
                        // Read after the dismiss call from the CropImageView reference that is
                        // still held; the cropped result, not the full picture, becomes the placed
                        // image.
                        Bitmap bmp = CI.getCroppedBitmap();
                        EnableBitmap(bmp);
                    }
                });
                v.findViewById(R.id.deny).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        B.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Decodes the picked file and opens the crop dialog. Any exception is swallowed, including the
     * one raised when the picker returns no image, so a failed pick leaves the board unchanged.
     */
    public void SetImage(Image image) {
        try {
            Bitmap bmp = BitmapFactory.decodeFile(image.getPath());
            ShowCropdialog(bmp);
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the board into OriginalBackground before anything else, so that each UpdateImage can
     * restore this clean copy and then draw the picture again at its new place. The picture is
     * drawn into Background itself, not into a separate layer.
     */
    private void EnableBitmap(Bitmap original) {
        OriginalBackground = Bitmap.createBitmap(Background);
        Image = original;
        Point p = MediaUtils.GetScreenPixels((Activity) getContext());
        // Shrinks only pictures wider than the screen, first to fit the width and then the height.
        // For example, on a 1080x1920 screen a 2160x4800 picture gets scale 0.5, and since 2400 is
        // over 1920 it becomes 0.4, or 864x1920. A narrower picture keeps the scale last set, 1 at
        // first.
        if (Image.getWidth() > p.x) {
            scale = p.x / (float) Image.getWidth();
            if (Image.getHeight() * scale > p.y) {
                scale = p.y / (float) Image.getHeight();
            }
        }
        // x and y are the picture's centre, used for placement and as the rotation pivot; int
        // division truncates, so a width of 1081 gives 540.
        x = p.x / 2;
        y = p.y / 2;
        B.findViewById(R.id.imageadjust).setVisibility(VISIBLE);
        // This button keeps the picture: it leaves image mode and drops the saved copy, so the
        // picture stays merged into the board.
        B.findViewById(R.id.imageButton3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageMode = false;
                B.findViewById(R.id.imageadjust).setVisibility(GONE);
                chngid += 1;
                postInvalidate();
                OriginalBackground = null;
                Image = null;
                FBColor.setVisibility(VISIBLE);
                FBTools.setVisibility(VISIBLE);
                FBSize.setVisibility(VISIBLE);
            }
        });
        // This button discards the picture by restoring the board saved before it was placed.
        B.findViewById(R.id.imageButton2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under the lock the upload timer copies the board with.
                synchronized (WhiteBoard.this) {
                    C.drawBitmap(OriginalBackground, 0, 0, null);
                }
                ImageMode = false;
                B.findViewById(R.id.imageadjust).setVisibility(GONE);
                chngid += 1;
                postInvalidate();
                OriginalBackground = null;
                Image = null;
                FBColor.setVisibility(VISIBLE);
                FBTools.setVisibility(VISIBLE);
                FBSize.setVisibility(VISIBLE);
            }
        });


        // The local names hide the scale field, which is why the field is reached as
        // WhiteBoard.this.scale below.
        final BubbleSeekBar scale = B.findViewById(R.id.scale);
        final BubbleSeekBar rotate = B.findViewById(R.id.rotate);
        // The rotation is reset for each new picture, and the slider is set to match.
        imagerotate = 0;
        rotate.setProgress(0);
        rotate.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only user moves redraw, so the setProgress calls here do not trigger an update
                // while the listeners are being set.
                if (fromUser) {
                    imagerotate = progress;
                    UpdateImage();
                }

                super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser);
            }
        });
        // Starts the slider at the fitted scale; its float value is later used directly as the
        // size multiplier.
        scale.setProgress(WhiteBoard.this.scale);
        scale.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                if (fromUser) {
                    WhiteBoard.this.scale = progressFloat;
                    UpdateImage();
                }
            }
        });

        // Entering image mode hides all three menu buttons, so colour, width and tool changes are
        // unavailable until the picture is kept or discarded.
        ImageMode = true;
        FBColor.setVisibility(GONE);
        FBTools.setVisibility(GONE);
        FBSize.setVisibility(GONE);
        UpdateImage();
    }

    /**
     * Holds the same lock as the upload copy. It restores the saved board, then draws the scaled
     * picture centred on (x, y) and rotated about that point. For example, an 800x600 picture at
     * scale 0.5 centred on (540,960) fills (340,810) to (740,1110).
     */
    private synchronized void UpdateImage() {
        if (Image == null)
            return;
        if (OriginalBackground == null)
            return;
        C.drawBitmap(OriginalBackground, 0, 0, null);
        float W = Image.getWidth() * scale;
        float H = Image.getHeight() * scale;
        // A zero size, for example from a scale of 0, returns after the saved board has been
        // restored, so the picture disappears and chngid is not bumped.
        if (W == 0 || H == 0)
            return;
        float nx = x - W / 2;
        float ny = y - H / 2;
        // Saving and restoring the canvas limits the rotation to this one picture, so later
        // strokes are not rotated.
        C.save();
        C.rotate(imagerotate, x, y);
        C.drawBitmap(Image, new Rect(0, 0, Image.getWidth(), Image.getHeight()), new RectF(nx, ny, nx + W, ny + H), null);
        C.restore();
        chngid += 1;
        postInvalidate();
    }

    /**
     * The host must forward its activity results here; true means the result was handled. The PDF
     * page result is checked first, then the file picker wrapper, then ImagePicker.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // 7845: page image returned from PDFViewActivity
        if (requestCode == 7845 && resultCode == Activity.RESULT_OK) {
              // The returned page is kept in lastpage, which Openpdf sends back to the viewer when
              // LastPdf is reopened.
              lastpage = data.getIntExtra("Pagenum",0);
            String pid=data.getStringExtra("PageImage");
            // A page result with no image path counts as handled and places nothing.
            if(pid==null || pid.isEmpty())
                return true;
            // A PDF page skips the crop dialog and is placed at once.
            Bitmap B = BitmapFactory.decodeFile(pid);
            EnableBitmap(B);
        }
        else
        if(multiPickerWrapper.onActivityResult(requestCode, resultCode, data))
            return true;

        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            ImagePicker.getImages(data);
            // In single mode only the first picture matters; a missing one is absorbed by
            // SetImage's catch.
            Image i = ImagePicker.getFirstImageOrNull(data);
            SetImage(i);
            return true;
        }
        return false;
    }
    /**
     * Must run in the host's onResume before any file pick, because Permiso needs the current
     * activity and the picker listener is only attached here; if a listener is already set, it is
     * left as it is.
     */
    public void onResume(){
        Permiso.getInstance().setActivity(Cnt);
        if(multiPickerWrapper.getPickerUtilListener() == null)
            multiPickerWrapper.setPickerUtilListener(multiPickerWrapperListener);
    }
    /**
     * Keeps the wrapper's pending picker path, so that a file pick can still finish if the
     * activity is recreated while the picker is open.
     */
    public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
        outState.putString("picker_path", multiPickerWrapper.pickerPath);
    }

    /**
     * Reads the same key written by onSaveInstanceState; with no saved state, the wrapper keeps
     * its current path.
     */
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            multiPickerWrapper.pickerPath = savedInstanceState.getString("picker_path");
        }
    }

    /**
     * Passes permission results to Permiso, so that the permission requests made through the
     * picker wrapper get their answers.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Remembers the file for the reopen option and starts the viewer at lastpage; request code
     * 7845 sends the result to the first branch of onActivityResult_2.
     */
    private void Openpdf(File Fpath) {
        LastPdf=Fpath;
        // Uri.fromFile gives a file-scheme URI pointing at the picked path.
        final Uri uri = Uri.fromFile(Fpath);
        final Intent i = new Intent(Cnt, PDFViewActivity.class);
        i.putExtra("PageNum", lastpage);
        i.setData(uri);
        Cnt.startActivityForResult(i, 7845);
    }
}
