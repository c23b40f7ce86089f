/*
 * Handles the two buttons of the video cropper. Type 0 stops playback on cancel; any other type
 * pauses, widens a selection under one second and starts the trim in the background.
 */
package app.media2;

import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

import java.io.File;

import app.tasks.TaskRunner;

public final class CropClickListener implements View.OnClickListener {

    public final int type;
    public final videoCropper cropper;

    public CropClickListener(videoCropper cropper, int type) {
        this.type = type;
        this.cropper = cropper;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                videoCropper cropperToStop = cropper;
                Log.d("videoCropper", "onCancelClicked: started");
                Log.e("videoCropper", "onCancelClicked: statred");
                Log.i("videoCropper", "onCancelClicked: started");
                cropperToStop.videoView.stopPlayback();
                break;
            default:
                videoCropper cropperToTrim = cropper;
                cropperToTrim.playButton.setVisibility(View.VISIBLE);
                cropperToTrim.videoView.pause();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long duration;
                try {
                    // The video length is read from the metadata as text and parsed to a long.
                    // release runs in finally, so the retriever is freed even if reading or
                    // parsing throws, though that exception still leaves onClick.
                    retriever.setDataSource(cropperToTrim.getContext(), cropperToTrim.videoUri);
                    duration = Long.parseLong(retriever.extractMetadata(9));
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                File file = new File(cropperToTrim.videoUri.getPath());
                int sizeDiff = cropperToTrim.selectedDuration;
                // selections shorter than a second are widened before trimming
                if (sizeDiff < 1000) {
                    int end = cropperToTrim.endPosition;
                    int missing = 1000 - sizeDiff;
                    // Example: a 400 selection from 2000 to 2400 in a video 10000 long gives
                    // missing 600, and 7600 remains after the end, so end becomes 3000. With
                    // length 2600 only 200 remains, so start 2000 moves back to 1400. If neither
                    // side has room, the selection stays short.
                    if (duration - end > missing) end = missing + end;
                    else if (cropperToTrim.startPosition > missing) cropperToTrim.startPosition -= missing;
                    cropperToTrim.endPosition = end;
                }
                TaskRunner.execute(new FrameExtractTask(cropperToTrim, file));
                break;
        }
    }
}
