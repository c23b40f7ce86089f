/*
 * Handles clicks for the whiteboard's menu items, with the constructor's kind choosing one action.
 * The actions set the shared paint's stroke width, set the paint colour and tint the pencil button
 * to match, ask before clearing the page, pick an image or a PDF, or leave image mode with or
 * without keeping the placed image. Each action reads and writes the WhiteboardView's public
 * fields directly, and most of them first close the menu they belong to. Confirmation and list
 * answers are not handled here: they go back through ActionHandler codes 18 and 19, with this
 * listener as the source.
 */
package app.whiteboard;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;

import app.action.ActionHandler;
import androidx.activity.result.contract.ActivityResultContracts;
import dialogs.ListDialog;
import ir.meltavel.etodplus.R;
import app.media.MediaUtils;
import androidx.activity.result.PickVisualMediaRequest;
import dialogs.DialogUtils;

public final class MenuActionClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick. Kinds 0, 1 and 12 and any unlisted value set stroke widths; 2
     * to 4 are design-menu actions; 5 and 6 leave image mode; 7 to 11 pick colours.
     */
    public final int kind;
    public final WhiteboardView target;
    // The same board under the name the whiteboard's menu callbacks (ActionHandler 18) read.
    public final WhiteboardView editor;

    public MenuActionClickListener(WhiteboardView target, int kind) {
        this.kind = kind;
        this.target = target;
        this.editor = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // Widths by kind go through MediaUtils.dpToPx: 12 gives 1, default gives 2, 0 gives 3
            // and 1 gives 4 dp.
            case 0:
                target.widthMenu.close(true);
                target.paint.setStrokeWidth(MediaUtils.dpToPx(3f, target.getContext()));
                break;
            case 1:
                target.widthMenu.close(true);
                target.paint.setStrokeWidth(MediaUtils.dpToPx(4f, target.getContext()));
                break;
            case 2:
                target.designMenu.close(true);
                // Nothing is cleared here; the user's answer is routed through ActionHandler code
                // 18.
                DialogUtils.showConfirmDialog((Activity) target.getContext(), "پاک کردن صفحه", "جهت پاک کردن صفحه اطمینان دارید؟", new ActionHandler(
                        this, 18
                ));
                break;
            case 3:
                target.designMenu.close(true);

                // On Android 13+ the result launcher is tried first; ImagePicker is the fallback
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The break inside try leaves the switch once launch returns. If launch
                    // throws, a toast is shown and control falls through to the ImagePicker below,
                    // which is also the only path on older SDKs.
                    try {
                        PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder();
                        builder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                        target.resultLauncher.launch(builder.build());
                        break;
                    } catch (Exception e) {
                        Toast.makeText(target.activity, "خطا در انتخاب تصویر", Toast.LENGTH_SHORT).show();
                    }
                }

                // Starts a single-image picker from target.activity, with folder view and a camera
                // option and with videos excluded.
                ImagePicker.create(target.activity)
                        .returnMode(ReturnMode.ALL)
                        .folderMode(true)
                        .toolbarFolderTitle("تصاویر")
                        .toolbarImageTitle("تصویر مورد نظر را انتخاب کنید")
                        .toolbarArrowColor(Color.BLACK)
                        .includeVideo(false)
                        .single()
                        .showCamera(true)
                        .imageDirectory("EtodCamera")   // directory name for captured image
                        .start();
                break;
            case 4: {
                target.designMenu.close(true);

                // With no stored pdfUri the PDF picker opens at once. Otherwise the user chooses
                // between the last file and a new one, and that choice is handled by ActionHandler
                // code 19.
                if (target.pdfUri == null) {
                    WhiteboardView.openPdfPicker(target);
                } else {
                    ListDialog d = ListDialog.newInstance("فایل پی دی اف", target.getResources().getString(R.string.message051), new String[]{
                            "آخرین فایل انتخاب شده",
                            "انتخاب فایل جدید"
                    });
                    d.show(target.activity.getSupportFragmentManager(),
                            "dialog");
                    d.listener = new ActionHandler(this, 19);
                }

                break;
            }
            // Leaves image mode and drops the placed image. The adjust controls are hidden,
            // changeCount is bumped, the snapshot and source image are released, and the three
            // tool buttons come back.
            case 5: {
                target.imageMode = false;
                target.controlsLayout.findViewById(R.id.imageadjust).setVisibility(View.GONE);
                target.changeCount++;
                // postInvalidate only queues a redraw on the UI thread, so the fields cleared
                // below are already null by the time the view draws.
                target.postInvalidate();
                target.backgroundSnapshot = null;
                target.sourceImage = null;
                target.pencilButton.setVisibility(View.VISIBLE);
                target.designButton.setVisibility(View.VISIBLE);
                target.widthButton.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                // Same exit as kind 5, but backgroundSnapshot is painted onto the canvas first;
                // this draw must stay before the snapshot is nulled below.
                // Under the lock the upload timer copies the board with.
                synchronized (target) {
                    // This kind needs backgroundSnapshot to be set when it is clicked, because it
                    // is drawn here before being cleared.
                    target.canvas.drawBitmap(target.backgroundSnapshot, 0, 0, null);
                }

                target.imageMode = false;
                target.controlsLayout.findViewById(R.id.imageadjust).setVisibility(View.GONE);
                target.changeCount++;
                target.postInvalidate();
                target.backgroundSnapshot = null;
                target.sourceImage = null;
                target.pencilButton.setVisibility(View.VISIBLE);
                target.designButton.setVisibility(View.VISIBLE);
                target.widthButton.setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                // A state set with no states matches every view state, so the button shows the
                // colour in all states. The paint colour set below then applies to the following
                // strokes.
                target.pencilButton.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{Color.BLACK}
                ));
                target.pencilMenu.close(true);
                target.paint.setColor(Color.BLACK);
                break;
            }
            case 8: {
                // Same pattern as kind 7, using a fixed opaque ARGB value. The tint and the paint
                // colour are separate literals and must be kept equal by hand.
                target.pencilButton.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{0xFF0B5203}
                ));
                target.pencilMenu.close(true);
                target.paint.setColor(0xFF0B5203);
                break;
            }
            case 9: {
                target.pencilButton.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{0xFF950000}
                ));
                target.pencilMenu.close(true);
                target.paint.setColor(0xFF950000);
                break;
            }
            case 10: {
                target.pencilButton.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{0xFF000393}
                ));
                target.pencilMenu.close(true);
                target.paint.setColor(0xFF000393);
                break;
            }
            case 11: {
                target.pencilButton.setBackgroundTintList(new ColorStateList(
                        new int[][]{new int[0]},
                        new int[]{Color.WHITE}
                ));
                target.pencilMenu.close(true);
                target.paint.setColor(Color.WHITE);
                break;
            }
            case 12: {
                target.widthMenu.close(true);
                target.paint.setStrokeWidth(MediaUtils.dpToPx(1, target.getContext()));
                break;
            }
            // Any kind outside 0 to 12, negative values included, ends up here and sets the 2 dp
            // width.
            default:
                target.widthMenu.close(true);
                target.paint.setStrokeWidth(MediaUtils.dpToPx(2, target.getContext()));
                break;
        }

    }
}
