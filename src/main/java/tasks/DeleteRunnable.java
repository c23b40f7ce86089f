package tasks;

import android.widget.Toast;

import app.callbacks2.CameraSwitchCallback;
import app.callbacks2.ExamDeleteCallback;
import app.callbacks2.ExamFileCallback;
import app.callbacks2.RTCLiveClickListener;

import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.RTCLive;

import org.webrtc.CameraVideoCapturer;

/**
 * Work after an exam answer file: 10 its download failed, 12 its upload failed (a toast on the
 * exam screen; the file is deleted by the caller). 13 switches RTCLive's camera on the live
 * screen's worker; CameraSwitchCallback follows the result.
 */
public final class DeleteRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public DeleteRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                ExamPerform perform = ((ExamFileCallback) owner).perform;
                Toast.makeText(perform, "خطا در دریافت فایل پاسخ", Toast.LENGTH_SHORT).show();
                return;
            }
            case 12: {
                ExamPerform perform = ((ExamFileCallback) ((ExamDeleteCallback) owner).holder.e).perform;
                Toast.makeText(perform, "خطا در ارسال فایل پاسخ", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                RTCLive live = ((RTCLiveClickListener) owner).live;
                ((CameraVideoCapturer) live.videoCapturer).switchCamera(new CameraSwitchCallback((RTCLiveClickListener) owner));
            }
        }
    }
}
