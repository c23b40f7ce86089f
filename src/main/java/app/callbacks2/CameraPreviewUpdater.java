/*
 * Runnable that ClassPictureUploader posts to the VirtualClass UI thread after a capture attempt;
 * its kind picks the outcome, and both outcomes end with the camera_preview view set to GONE.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Toast;

import ir.meltavel.etodplus.R;

public final class CameraPreviewUpdater implements Runnable {
    public final ClassPictureUploader owner;
    public final int kind;

    public  CameraPreviewUpdater(ClassPictureUploader owner,int kind) {

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ClassPictureUploader p = CameraPreviewUpdater.this.owner;
        // Kind 0 follows a saved image; any other value, such as the 1 passed by onError, shows
        // the error toast first.
        switch (kind) {
            case 0:
                p.virtualClass.findViewById(R.id.camera_preview).setVisibility(View.GONE);
                return;
            default:
                Toast.makeText(p.virtualClass, "خطا در ثبت تصویر", Toast.LENGTH_SHORT).show();
                p.virtualClass.findViewById(R.id.camera_preview).setVisibility(View.GONE);
                return;
        }
    }
}
