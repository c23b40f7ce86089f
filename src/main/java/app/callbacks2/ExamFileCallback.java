/*
 * Reacts to the end of a transfer reported through DownloadCallback for the exam screen: on
 * completion the local file is uploaded through SocketManager, and on failure the file is removed.
 */
package app.callbacks2;

import ir.meltavel.etodplus.ExamPerform;

import java.io.File;

import app.etod.socket.SocketManager;
import tasks.DeleteRunnable;
import transfer.DownloadCallback;

public final class ExamFileCallback implements DownloadCallback {

    public final ExamPerform perform;

    public final File file;

    public final boolean deleteAfter;



    public ExamFileCallback(ExamPerform perform, File file, boolean deleteAfter) {

        this.perform = perform;

        this.file = file;

        this.deleteAfter = deleteAfter;

    }



    @Override
    public void onFailed() {

        // A DeleteRunnable with tag 10 is posted to the UI thread before the file is deleted on
        // the calling thread.
        perform.runOnUiThread(new DeleteRunnable(this, 10));
        file.delete();

    }

    @Override
    public void onCompleted() {

        // The upload reads the file by its absolute path and reports to a q0_2 with tag 1.
        SocketManager.uploadLocalFile(perform, file.getAbsolutePath(), new androidx.recyclerview.widget.q0_2(this, 1));

    }

}
