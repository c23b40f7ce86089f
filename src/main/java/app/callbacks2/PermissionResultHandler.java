/*
 * Handles a selected index for a virtual class. Index 0 requests camera permission and leaves the
 * outcome to a MultiCallback, and index 1 opens an image picker. From API 33 on, the system photo
 * picker is launched through the activity's imagePickerLauncher; older versions use the
 * ImagePicker library. A failure to launch either picker shows a toast, and any other index does
 * nothing.
 */
package app.callbacks2;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import app.callbacks.MultiCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import app.camera2.PermissionRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import dialogs.PermissionCallback;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;

import ir.meltavel.etodplus.VirtualClass;

public class PermissionResultHandler implements PermissionCallback {
    public final VirtualClass virtualClass;

    public PermissionResultHandler(VirtualClass activity) {
        this.virtualClass = activity;
    }

    // 0: دوربین، 1: انتخاب تصویر از گالری
    @Override
    public void onItemSelected(int resultCode) {
        if (resultCode == 0) {
            // The camera is not opened here; MultiCallback with code 17 receives the permission
            // outcome.
            new PermissionRequest(virtualClass).withPermission(Manifest.permission.CAMERA)
                    .request(new MultiCallback(this, 17));
        } else if (resultCode == 1) {
            String errorMessage;
            // imagePickerLauncher must already be registered by VirtualClass; a null launcher or a
            // launch failure lands in the catch and shows the toast.
            if (Build.VERSION.SDK_INT >= 33) {
                errorMessage = "خطا در انتخاب تصویر";
                try {
                    VirtualClass activity = virtualClass;
                    ActivityResultLauncher resultLauncher = activity.imagePickerLauncher;
                    PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder();
                    builder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                    // ImageOnly keeps videos out of the picker, and the chosen image goes to the
                    // callback registered with the launcher in VirtualClass, not to this handler.
                    resultLauncher.launch(builder.build());
                } catch (Exception e) {
                    Toast.makeText(virtualClass, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                errorMessage = "عدم دسترسی به گالری";
                try {
                    // The picker is set up for a single image, with no video and no camera entry,
                    // browsed by folder.
                    ImagePicker.create(virtualClass)
                            .returnMode(ReturnMode.ALL)
                            .folderMode(true)
                            .toolbarFolderTitle("تصاویر")
                            .toolbarImageTitle("تصویر مورد نظر را انتخاب کنید")
                            .toolbarArrowColor(Color.BLACK)
                            .includeVideo(false)
                            .single()
                            .showCamera(false)
                            .imageDirectory("EtodCamera")
                            .start();
                } catch (Exception e) {
                    Toast.makeText(virtualClass, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
