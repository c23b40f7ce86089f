package callbacks;

import android.view.View;

import app.whiteboard.WhiteBoardRecorder;

import ir.meltavel.etodplus.WBStreamRecorder;

/**
 * The two buttons of WBStreamRecorder: 0 starts recording the whiteboard with the microphone,
 * 1 ends it, which closes the last chunk and uploads the recording.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final WBStreamRecorder activity;
    public final int index;

    public ButtonClickListener(WBStreamRecorder activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        WhiteBoardRecorder recorder = activity.streamRecorder;
        switch (index) {
            case 0:
                if (recorder.keepRecording)
                    return;
                recorder.keepRecording = true;
                recorder.startRecording();
                return;
            default:
                if (!recorder.keepRecording || recorder.finishing)
                    return;
                recorder.finishing = true;
                recorder.keepRecording = false;
                recorder.stopRecording();
        }
    }
}
