/*
 * Stand-in for the ZlwAudioRecorder library's RecordService (com.zlw.main.recorderlib.recorder),
 * which the Maven registry lacks. The app reaches only its shared recording settings by the
 * minified name b: the output format (the app's app.recording.core.RecordingFormat value, held
 * as an enum so this stand-in does not depend on the app) and the directory recordings go to.
 * The recording itself is done by the app's recorder classes, which read these settings.
 */
package com.zlw.main.recorderlib.recorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecordService extends Service {
    /** The shared recording settings. */
    public static final Config b = new Config();

    public static final class Config {
        /** The output format: an app.recording.core.RecordingFormat constant, or null for the recorder's default. */
        public Enum<?> format;
        /** The directory recordings are written to. */
        public String recordDir;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
