/*
 * Background task that trims the cropper's source file between its start and end positions into
 * the cropper's trim destination.
 */
package app.media2;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

import java.io.File;

import app.tasks.BackgroundTask;
import app.tasks.VideoTrimmer;

public final class FrameExtractTask extends BackgroundTask {

    public final videoCropper cropper;
    public final File file;

    public FrameExtractTask(videoCropper cropper, File file) { this.cropper = cropper; this.file = file; }

    @Override
    public void process() {
        videoCropper current = cropper;
        try {
            // The positions are read when the task runs, not when it is queued, so any edits made
            // to the cropper before then are used.
            VideoTrimmer.trim(file, videoCropper.getTrimDestination(current), current.startPosition, current.endPosition);
        } catch (OutOfMemoryError e) {
            // running out of memory while trimming goes to the default uncaught handler
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}
