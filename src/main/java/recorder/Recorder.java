package recorder;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.recording.Callback;
import app.recording.RecordDataListener;
import app.recording.RecordingListener;

import com.zlw.main.recorderlib.recorder.RecordService;

import log.Logger2;
import mp3.Mp3EncodeThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The voice recorder (one shared {@link #instance}): start() records the microphone on a
 * {@link RecordThread} into a file named after the time in RecordService.b's directory and format,
 * stop() ends it. Listeners hear state changes, the finished file and each chunk of audio, all on
 * the main thread.
 */
public final class Recorder {

    public static Recorder instance;

    public Application application;
    public final RecordConfig config = new RecordConfig();
    public volatile RecordState state = RecordState.IDLE;
    public RecordingListener listener;
    public Callback callback;
    public RecordDataListener dataListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The finished recording. */
    public File file;
    /** The PCM segment being recorded (WAV and PCM formats). */
    public File pcmFile;
    /** The PCM segments recorded so far, joined into file at the end. */
    public final List<File> files = new ArrayList<>();
    public Mp3EncodeThread mp3EncodeThread;

    public void start() {
        if (state != RecordState.IDLE && state != RecordState.STOP) {
            Logger2.warn("f", "状态异常当前状态： %s", state.name());
            return;
        }
        if (RecordService.b.format instanceof AudioFormat) {
            config.format = (AudioFormat) RecordService.b.format;
        }
        if (RecordService.b.recordDir != null) {
            config.directory = RecordService.b.recordDir;
        }
        File dir = new File(config.directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        file = new File(dir, name + config.format.extension);
        pcmFile = new File(dir, name + "_tmp.pcm");
        files.clear();
        Logger2.debug("f", "----------------开始录制 %s------------------------", config.format.name());
        new RecordThread(this).start();
    }

    public void stop() {
        if (state == RecordState.IDLE) {
            Logger2.error(null, "f", "状态异常当前状态： %s", state.name());
            return;
        }
        if (state == RecordState.PAUSE) {
            // no thread is recording: finish the file here
            state = RecordState.IDLE;
            notifyStateChanged();
            if (config.format == AudioFormat.MP3) {
                onFinished();
            } else {
                release();
            }
        } else {
            // the record thread sees STOP, leaves its loop and finishes the file
            state = RecordState.STOP;
            notifyStateChanged();
        }
    }

    public void notifyStateChanged() {
        if (listener == null) {
            return;
        }
        handler.post(new StateNotifier(this, 0));
    }

    private void notifyFinished() {
        handler.post(new StateNotifier(this, 1));
    }

    public void onError(String error) {
        Logger2.error(null, "f", error);
    }

    /** MP3: the encoder writes what is queued, closes the file, then the file is handed over. */
    public void onFinished() {
        Mp3EncodeThread encoder = mp3EncodeThread;
        if (encoder == null) {
            notifyFinished();
            return;
        }
        encoder.stopSafe(() -> {
            mp3EncodeThread = null;
            notifyFinished();
        });
    }

    /** WAV and PCM: the segments are joined into file, then the file is handed over. */
    public void release() {
        makeFile();
        if (file.exists()) {
            notifyFinished();
        }
    }

    private void makeFile() {
        if (config.format == AudioFormat.MP3) {
            return;
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            boolean wav = config.format == AudioFormat.WAV;
            if (wav) {
                out.write(new byte[44]);
            }
            long size = 0;
            byte[] buffer = new byte[8192];
            for (File segment : files) {
                try (FileInputStream in = new FileInputStream(segment)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        size += n;
                    }
                }
                segment.delete();
            }
            files.clear();
            if (wav) {
                out.seek(0);
                out.writeBytes("RIFF");
                out.writeInt(Integer.reverseBytes((int) (36 + size)));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(16000));
                out.writeInt(Integer.reverseBytes(16000 * 2));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes((int) size));
            }
        } catch (IOException e) {
            Logger2.error(e, "f", e.getMessage());
            file.delete();
            onError("录音失败");
        }
    }
}
