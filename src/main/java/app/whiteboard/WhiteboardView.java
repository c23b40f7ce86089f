/*
 * Runs a drawing board: an offscreen bitmap that touch strokes are drawn into, which onDraw copies
 * to the view, plus an inflated controls layout with three floating buttons whose circular menus
 * send numeric action codes to MenuActionClickListener. Every edit of the bitmap increments
 * changeCount and posts a redraw, and a Timer runs a DispatchTask for the given chanelId at a
 * fixed period when one is given. Choosing a PDF opens a page viewer whose returned page image
 * starts image mode, where a snapshot of the board is repainted with the image drawn on top at a
 * chosen scale, rotation and dragged position. onTouchEvent and redrawImage are synchronized on
 * this view, and the restore step draws under the same lock. The host activity must forward
 * activity results, saved state and resume to the matching methods here.
 */
package app.whiteboard;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.xw.repo.BubbleSeekBar;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.helperPages.PDFViewActivity;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseActivity;
import app.actions.DispatchTask;
import app.callbacks.MultiCallback;
import app.camera2.Dispatcher;
import app.core.BitTree;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

public class WhiteboardView extends LinearLayout {

	public static final int MODE_DEFAULT = 0;
	public final ConstraintLayout controlsLayout;
	public final FloatingActionButton pencilButton, widthButton, designButton;
	public boolean drawing = false;
	/**
	 * changeCount goes up on every edit of the board bitmap; changeId is sent as LastChnageid by
	 * publishImage.
	 */
	public long changeId = 0, changeCount;
	public final int limit = 500;
	public boolean dirty = false;
	public boolean active = true;
	public FloatingActionMenu pencilMenu, widthMenu, designMenu;
	public Paint paint;
	public Canvas canvas;
	/**
	 * The board itself, sized to the screen once in the constructor; canvas draws into it and
	 * onDraw only copies it.
	 */
	public Bitmap canvasBitmap;
	// -1 means no stroke is in progress
	public float lastX = -1, lastY = -1;
	public float maxProgress = 100;
	public int progress = (int) maxProgress;
	/**
	 * Offset from the image centre to the touch-down point, so that dragging moves the image
	 * without its centre jumping under the finger.
	 */
	public float dragOffsetX = 0, dragOffsetY = 0;
	public Timer timer;
	public Bitmap sourceImage = null;
	/**
	 * Multiplier on the image's own pixel size, kept between minScale and maxScale by
	 * startImageEditing.
	 */
	public float imageScale = 1f;
	public final float minScale = 0.2f, maxScale = 5.0f;
	public float imageCenterX = 0, imageCenterY = 0;
	/**
	 * Degrees the placed image is turned about its centre; startImageEditing resets it to 0.
	 */
	public int rotation = 0;
	/**
	 * Copy of the board taken when image editing starts. redrawImage paints it first each time, so
	 * the image's previous position is wiped.
	 */
	public Bitmap backgroundSnapshot = null;
	/**
	 * While true, touches drag the image instead of drawing, and the three menu buttons stay
	 * hidden.
	 */
	public boolean imageMode = false;
	public Uri pdfUri = null;
	public int pageNumber = 0;
	public final BaseActivity activity;
	/**
	 * Registered in the constructor, so this view has to be built before the host activity is
	 * started; AndroidX throws if registration comes later.
	 */
	public final ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> resultLauncher;

	/**
	 * Any updateIntervalMs of zero or less schedules no task, though the Timer and its thread are
	 * still created.
	 */
	public WhiteboardView(BaseActivity context, String chanelId, int updateIntervalMs) {


		super(context);
		this.activity = context;
		// The layout is inflated with a null root, so its root layout parameters are dropped and
		// the MATCH_PARENT params below take their place.
		ConstraintLayout controls = (ConstraintLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_whiteboardcontrols, null, false);
		controlsLayout = controls;
		addView(controlsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		pencilButton = controls.findViewById(R.id.pencil);

		widthButton = controls.findViewById(R.id.width);
		designButton = controls.findViewById(R.id.design);
        // The single empty state set matches every state, so the pencil button stays tinted black
        // whatever its state.
        ColorStateList cs = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						Color.BLACK
				});
		pencilButton.setBackgroundTintList(cs);

		// One builder is reused for every sub-button; each build() uses the content view set just
		// before it.
		SubActionButton.Builder itemBuilder =
				new SubActionButton.Builder((Activity) getContext());

		// pencil sub buttons
		ImageView blackIcon = new ImageView(getContext());
		blackIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_circleblack));
		SubActionButton black = itemBuilder.setContentView(blackIcon).build();
		// Action codes: the colours use 7 to 11, the widths 12, 13, 0 and 1, and the design menu
		// 2, 3 and 4.
		black.setOnClickListener(new MenuActionClickListener(this, 7));
		ImageView greenIcon = new ImageView(getContext());

		greenIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_circlegreen));
		SubActionButton green = itemBuilder.setContentView(greenIcon).build();
		green.setOnClickListener(new MenuActionClickListener(this, 8));
		ImageView redIcon = new ImageView(getContext());
		redIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_circlered));
		SubActionButton red = itemBuilder.setContentView(redIcon).build();
		red.setOnClickListener(new MenuActionClickListener(this, 9));
		ImageView blueIcon = new ImageView(getContext());
		blueIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_circleblue));
		SubActionButton blue = itemBuilder.setContentView(blueIcon).build();
		blue.setOnClickListener(new MenuActionClickListener(this, 10));
		ImageView whiteIcon = new ImageView(getContext());

		whiteIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_circlewhite));
		SubActionButton white = itemBuilder.setContentView(whiteIcon).build();
		white.setOnClickListener(new MenuActionClickListener(this, 11));

		FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder((Activity) getContext()).
				addSubActionView(black).
				addSubActionView(green).
				addSubActionView(red).
				addSubActionView(blue).
				addSubActionView(white);
		pencilMenu = builder.attachTo(pencilButton).build();

		// width

		ImageView w1Icon = new ImageView(getContext());
		w1Icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_size1));
		SubActionButton w1 = itemBuilder.setContentView(w1Icon).build();
		w1.setOnClickListener(new MenuActionClickListener(this, 12));
		ImageView w2Icon = new ImageView(getContext());
		w2Icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_size2));
		SubActionButton w2 = itemBuilder.setContentView(w2Icon).build();
		w2.setOnClickListener(new MenuActionClickListener(this, 13));
		ImageView w3Icon = new ImageView(getContext());
		w3Icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_size3));
		SubActionButton w3 = itemBuilder.setContentView(w3Icon).build();
		w3.setOnClickListener(new MenuActionClickListener(this, 0));
		ImageView w4Icon = new ImageView(getContext());
		w4Icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_size4));
		SubActionButton w4 = itemBuilder.setContentView(w4Icon).build();
		w4.setOnClickListener(new MenuActionClickListener(this, 1));


		FloatingActionMenu.Builder widthbuilder = new FloatingActionMenu.Builder((Activity) getContext()).
				addSubActionView(w1).
				addSubActionView(w2).
				addSubActionView(w3).
				addSubActionView(w4);

		widthMenu = widthbuilder.attachTo(widthButton).build();

		ImageView deleteIcon = new ImageView(getContext());


		deleteIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_eraser));
		SubActionButton deleteAll = itemBuilder.setContentView(deleteIcon).build();
		deleteAll.setOnClickListener(new MenuActionClickListener(this, 2));
		ImageView imageIcon = new ImageView(getContext());


		imageIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_picture));
		SubActionButton image = itemBuilder.setContentView(imageIcon).build();
		image.setOnClickListener(new MenuActionClickListener(this, 3));
		ImageView imagePdf = new ImageView(getContext());

		imagePdf.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_pdf));
		SubActionButton pdf = itemBuilder.setContentView(imagePdf).build();
		pdf.setOnClickListener(new MenuActionClickListener(this, 4));

		// design sub buttons
		FloatingActionMenu.Builder designbuilder = new FloatingActionMenu.Builder((Activity) getContext()).
				addSubActionView(deleteAll).addSubActionView(image).addSubActionView(pdf).
				setStartAngle(-90).
				setEndAngle(-22);
		// The design menu fans its three items over the arc from -90 to -22 degrees set above.
		designMenu = designbuilder.attachTo(designButton).build();


		widthMenu.setStateChangeListener(new ImageMenuStateListener(this));
		pencilMenu.setStateChangeListener(new StrokeMenuStateListener(this));
		designMenu.setStateChangeListener(new ColorMenuStateListener(this));

		// The scale and rotate panel stays hidden until startImageEditing shows it.
		controls.findViewById(R.id.imageadjust).setVisibility(GONE);

		setWillNotDraw(false);
		Point screenSize = MediaUtils.getScreenSize(context);
		// ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 screen costs about 8.3 MB. The size is
		// fixed here and does not follow later screen changes.
		canvasBitmap = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// One dp converted to pixels. drawLine ignores the FILL style and always strokes with this
		// width.
		paint.setStrokeWidth(MediaUtils.dpToPx(1, getContext()));
		timer = new Timer();
		// The first run waits one full interval, then repeats at that interval.
		if (updateIntervalMs > 0)
			timer.schedule(new DispatchTask(this, 3, chanelId), updateIntervalMs, updateIntervalMs);
		// A new bitmap starts fully transparent, so it is filled white before any stroke.
		canvas.drawColor(Color.WHITE);
		resultLauncher = context.registerForActivityResult(
				new ActivityResultContracts.PickVisualMedia(), new MultiCallback(this, 12));

	}

	/**
	 * Opens the system document picker for on-device PDFs. The result comes back with request code
	 * 9101, which handleActivityResult only sees if the host forwards it.
	 */
	public static void openPdfPicker(WhiteboardView whiteboard) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		whiteboard.activity.startActivityForResult(intent, 9101);
	}

	/**
	 * Sends the image bytes Base64-encoded with the DEFAULT flag, which wraps the text with line
	 * breaks. The keys are spelled as the receiver expects them.
	 */
	public void publishImage(long ownchangeId, String chanelId, byte[] imageData) {
		String encodedImage = android.util.Base64.encodeToString(imageData, android.util.Base64.DEFAULT);
		Activity context = (Activity) getContext();
		String ACTION = SocketManager.NOT_HAND_SHAKED;
		JSONObject args = new JSONObject();
		// Each put has its own try, so a failing key is logged and the remaining keys are still
		// added.
		try {
			args.put("Chanelid", chanelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The ids go in as doubles, which hold a long exactly only up to 2^53.
			args.put("Chnageid", (double) ownchangeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			args.put("LastChnageid", (double) changeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			args.put("Image", encodedImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BitTree jo = new BitTree(this, ownchangeId, 5);

		try {
			// Any exception from the send is swallowed, so the caller gets no sign of a failure.
			SocketManager.sendRequest(15, context, jo, "App", "PublishWhiteBoardImage", args);
		} catch (Exception e) {
		}

	}

	/**
	 * Returns true when this board consumed the result. The PDF flow is 9101 from the document
	 * picker, then 7845 from PDFViewActivity, which carries the page image path.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		BaseActivity context = this.activity;
		if (requestCode == 7845 && resultCode == Activity.RESULT_OK) {
			// The page number comes from the viewer's result, with 0 if the extra is absent.
			pageNumber = data.getIntExtra("Pagenum", 0);
			String finalPath = data.getStringExtra("PageImage");
			// A missing or empty path still counts as handled but leaves the board unchanged.
			if (finalPath != null && !finalPath.equals("")) {
				Bitmap selectedImage = BitmapFactory.decodeFile(finalPath);
				if (selectedImage == null) {
					Toast.makeText(getContext(), "Could not load the page image.", Toast.LENGTH_SHORT).show();
					return true;
				}
				startImageEditing(selectedImage);
			}
			return true;
		}


		if (requestCode == 9101 && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				try {
					// Only the read and write grant bits are kept. Taking the grant throws for
					// URIs that cannot be persisted; that is ignored, so the PDF still opens for
					// this session.
					int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					context.getContentResolver().takePersistableUriPermission(uri, flags);
				} catch (Exception ignored) {
				}
				// A newly picked document always opens at page 0.
				pageNumber = 0;
				pdfUri = uri;
				Intent intent = new Intent(context, PDFViewActivity.class);
				intent.putExtra("PageNum", pageNumber);
				intent.setData(pdfUri);
				context.startActivityForResult(intent, 7845);
			}
			// A picker result arriving with code 9101 is also checked here, since this branch
			// returns true either way.
			if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
				Image image = ImagePicker.getFirstImageOrNull(data);
				if (image != null)
					try {
						Bitmap selectedImage = BitmapFactory.decodeFile(image.getPath());
						MediaUtils.showCustomDialog((Activity) getContext(), R.layout.alert_cropimage, new Dispatcher(this, 29, selectedImage));
					} catch (Exception ignored) {
					}
			}
			return true;
		}
		// The first picked image is decoded and passed, with action code 29, to a Dispatcher
		// behind the crop dialog. Decode or dialog errors are ignored, and the result still counts
		// as handled.
		if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
			Image image = ImagePicker.getFirstImageOrNull(data);
			if (image != null)
				try {
					Bitmap selectedImage = BitmapFactory.decodeFile(image.getPath());
					MediaUtils.showCustomDialog((Activity) getContext(), R.layout.alert_cropimage, new Dispatcher(this, 29, selectedImage));
				} catch (Exception ignored) {
				}
			return true;
		}
		// False leaves the result for the host to handle.
		return false;
	}

	/**
	 * Keeps the drawing (as a PNG file in the cache) and the open PDF page across a recreation of
	 * the host screen.
	 */
	public final void onSaveInstanceState(Bundle outState) {
		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			// The file name is fixed, so each save overwrites the last one. Only the path goes
			// into the Bundle, while the pixels stay in the file.
			java.io.File file = new java.io.File(getContext().getCacheDir(), "whiteboard_drawing.png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
				// PNG is lossless, so the quality argument of 100 has no effect. If writing fails,
				// no path key is stored and the restore draws nothing.
				canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				outState.putString("WhiteboardDrawingFile", file.getAbsolutePath());
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		outState.putInt("WhiteboardPage", pageNumber);
		if (pdfUri != null) outState.putParcelable("WhiteboardPdf", pdfUri);
	}

	/** Puts back what onSaveInstanceState kept: the drawing, the PDF and its page. */
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null Bundle means a fresh start, with nothing to put back.
		if (savedInstanceState == null) return;
		// Falls back to the current page when the key is absent.
		pageNumber = savedInstanceState.getInt("WhiteboardPage", pageNumber);
		Uri uri = savedInstanceState.getParcelable("WhiteboardPdf");
		if (uri != null) pdfUri = uri;
		String drawing = savedInstanceState.getString("WhiteboardDrawingFile");
		// The saved image is drawn at the origin over the current board without clearing it. After
		// rotating from 1080x1920 to a 1920x1080 board, only its top 1080 rows show, and the right
		// 840 columns keep the white fill.
		if (drawing != null && canvas != null) {
			Bitmap saved = BitmapFactory.decodeFile(drawing);
			if (saved != null) {
				// Under the lock the upload timer copies the board with.
				synchronized (this) {
					canvas.drawBitmap(saved, 0, 0, null);
				}
				// Counted as an edit so that code watching changeCount sees the restored content.
				changeCount++;
				postInvalidate();
			}
		}
	}

	/** The host screen is in front again: the board is drawn afresh. */
	public final void onResume() {
		// Redraws the view from canvasBitmap, which keeps its content while the host screen is
		// away.
		postInvalidate();
	}

	/**
	 * Returns true when the permission result was for the board. The board itself asks for no
	 * runtime permission (images come through the photo picker, PDFs through the document
	 * picker), so its results are the host's.
	 */
	public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		return false;
	}

	public final void startImageEditing(Bitmap image) {
		// Copies the board as it stands, before the image is placed, so each repositioning can
		// start from it.
		backgroundSnapshot = Bitmap.createBitmap(canvasBitmap);
		sourceImage = image;
		Point screenSize = MediaUtils.getScreenSize((Activity) getContext());
		// imageScale is only set when the image is wider than the screen; otherwise the value from
		// the last edit, or 1 at first, remains. For example, a 2000x4000 image on 1080x1920 gives
		// 0.54, and because 2160 is taller than 1920 the scale becomes 0.48.
		if (sourceImage.getWidth() > screenSize.x) {
			imageScale = screenSize.x / (float) sourceImage.getWidth();
			if (sourceImage.getHeight() * imageScale > screenSize.y)
				imageScale = screenSize.y / (float) sourceImage.getHeight();
		}
		// Clamped to 0.2 to 5 so the scale slider mapping below stays within 0 to 100.
		if (imageScale < minScale) imageScale = minScale;
		if (imageScale > maxScale) imageScale = maxScale;
		imageCenterX = screenSize.x / 2f;
		imageCenterY = screenSize.y / 2f;
		View controls = controlsLayout;
		controls.findViewById(R.id.imageadjust).setVisibility(VISIBLE);
		// The two image buttons send action codes 5 and 6.
		controls.findViewById(R.id.imageButton3).setOnClickListener(new MenuActionClickListener(this, 5));
		controls.findViewById(R.id.imageButton2).setOnClickListener(new MenuActionClickListener(this, 6));

		BubbleSeekBar scaleSeek = controls.findViewById(R.id.scale);
		BubbleSeekBar rotateSeek = controls.findViewById(R.id.rotate);
		rotation = 0;
		rotateSeek.setProgress(0);
		rotateSeek.setOnProgressChangedListener(new BrushSizeSeekListener(this));
		// Maps the scale linearly onto the slider. For example, 0.48 gives (0.48-0.2)/4.8 of about
		// 0.058, so the slider shows 5.8.
		float normalized = (imageScale - minScale) / (maxScale - minScale);
		scaleSeek.setProgress(normalized * 100);
		scaleSeek.setOnProgressChangedListener(new ScaleSeekListener(this));
		// From here on, touches drag the image, and the menus cannot be opened because their
		// buttons are gone.
		imageMode = true;
		pencilButton.setVisibility(GONE);
		designButton.setVisibility(GONE);
		widthButton.setVisibility(GONE);

		redrawImage();
	}

	// Restores the snapshot and draws the placed image on top, scaled and rotated around its center
	public final synchronized void redrawImage() {
		if (sourceImage == null || backgroundSnapshot == null) return;
		// Repainting the snapshot first erases the image at its previous position.
		canvas.drawBitmap(backgroundSnapshot, 0, 0, null);
		float scaledWidth = sourceImage.getWidth() * imageScale;
		float scaledHeight = sourceImage.getHeight() * imageScale;
		// A zero size returns after the snapshot is already repainted, without counting the change
		// or posting a redraw.
		if (scaledWidth == 0 || scaledHeight == 0) return;
		float x = imageCenterX - scaledWidth / 2f;
		float y = imageCenterY - scaledHeight / 2f;
		// save and restore keep the rotation from affecting later strokes drawn on the same
		// canvas.
		canvas.save();
		// Turns clockwise by rotation degrees about the image centre, so the image spins in place.
		canvas.rotate(rotation, imageCenterX, imageCenterY);
		canvas.drawBitmap(sourceImage, new Rect(0, 0, sourceImage.getWidth(), sourceImage.getHeight()), new RectF(x, y, x + scaledWidth, y + scaledHeight), null);
		canvas.restore();
		changeCount++;
		postInvalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so a recycled board shows nothing instead.
		if (canvasBitmap == null) return;
		if (canvasBitmap.isRecycled()) return;
		canvas.drawBitmap(canvasBitmap, 0, 0, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Once cancelled, a Timer accepts no new tasks, so attaching this same view again leaves
		// it without periodic dispatch.
		if (timer != null) timer.cancel();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent event) {
		// Any touch on the board closes whichever menus are open.
		if (pencilMenu.isOpen()) pencilMenu.close(true);
		if (widthMenu.isOpen()) widthMenu.close(true);
		if (designMenu.isOpen()) designMenu.close(true);

		// A lift within 2 px of the last point in both axes leaves a dot, so a tap at (100,100)
		// lifted at (101,100) is drawn. Only lastX is reset, which ends the stroke.
		if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if ((Math.abs(event.getX() - lastX) < 2) && (Math.abs(event.getY() - lastY) < 2)) {
				canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
				canvas.drawPoint(lastX, lastY, paint);
				changeCount++;
				postInvalidate();
			}
			lastX = -1;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// For example, with the centre at (540,960), touching down at (600,1000) stores the
			// offset (60,40), and moving to (700,1100) puts the centre at (640,1060).
			if (imageMode) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dragOffsetX = event.getX() - imageCenterX;
					dragOffsetY = event.getY() - imageCenterY;
				} else {
					imageCenterX = event.getX() - dragOffsetX;
					imageCenterY = event.getY() - dragOffsetY;
					redrawImage();
				}
				return true;
			}
			// The first point of a stroke only records the position. A stroke starting at x of 0
			// or less also draws no segment for its first move.
			if (lastX > 0) {
				canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
			}
			lastX = event.getX();
			lastY = event.getY();
			changeCount++;
			postInvalidate();
		}
		// Other actions, such as secondary pointer events, change nothing but are still consumed.
		return true;
	}
}
