/*
 * Records a whiteboard session into one stream file in the layout PlaybackView parses: a file
 * header written at construction, then one chunk per recording segment. startRecording opens a
 * segment and schedules a one-shot task after 10 seconds. stopRecording measures the audio file,
 * closes the segment through flushSegment and then either starts the next segment or stops the
 * AudioRecord. flushSegment writes the chunk header and frame sizes, then copies the segment's
 * image file and the new part of the audio file, and uploads the stream when finishing is set.
 */
package app.whiteboard;

import android.media.AudioRecord;

import util.SqlUtils;

import app.action.ActionHandler;
import app.actions.DispatchTask;
import app.base.BaseActivity;
import app.callbacks2.CallbackDispatcher;
import app.callbacks2.MultiCallback;
import ir.meltavel.etodplus.WBStreamRecorder;
import app.callbacks2.UiTask;
import app.camera2.PermissionRequest;
import app.etod.socket.SocketManager;
import app.ui.widget.ActionTask;

import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import compat.ColorPalette;

public final class WhiteBoardRecorder extends WhiteboardView {
    public static final int NO_FLAGS = 0;
    public AudioRecord audioRecord = null;
    public final BaseActivity context;
    public CallbackDispatcher dispatcher;
    public final CallbackDispatcher errorHandler;
    public byte[] lastPayload = null;
    /**
     * End of the audio already copied into the stream; each flush copies from here up to
     * audioLength.
     */
    public long lastAudioOffset = 0;
    public RecordSegment currentSegment = null;
    /**
     * Open segments, added to and removed from under their own lock.
     */
    public final Vector segments = new Vector();
    /**
     * Written as the header's buffer size field.
     */
    public final int chunkSize = 10240;
    public FileOutputStream tempOutput;
    public long startTime = 0;
    public Thread writerThread = null;
    public long audioLength = 0;
    public boolean rotating = false;
    public Timer rotateTimer = null;
    /**
     * Index of the segment being recorded, also naming its image file; starts at 1.
     */
    public int chunkIndex = 1;
    /**
     * finishing makes the next flush close and upload the stream; keepRecording lets stopRecording
     * start a new segment instead of stopping audio.
     */
    public boolean finishing = false;
    public boolean keepRecording = false;

    public WhiteBoardRecorder(BaseActivity baseActivity, CallbackDispatcher callbackDispatcher) {
        super(baseActivity, "", 200);
        this.context = baseActivity;
        // Removes files left by an earlier session: the audio file, the stream file and the first
        // segment's image file.
        File file = new File(getTempDir(), "AudioFile");
        if (file.exists()) {
            file.delete();
        }
        this.errorHandler = callbackDispatcher;
        try {
            File streamFile = new File(getTempDir(), "TempWBStream");
            if (streamFile.exists()) {
                streamFile.delete();
            }
            File chunkFile = getChunkFile(this.chunkIndex);
            if (chunkFile.exists()) {
                chunkFile.delete();
            }
            // Append mode after deletion, so the stream starts empty; if it cannot be opened the
            // exception is dropped and tempOutput stays null.
            this.tempOutput = new FileOutputStream(streamFile, true);
            // stream header: sample rate, audio format, buffer size
            writeInt32(12000);
            writeInt24(3);
            writeInt32(this.chunkSize);
            try {
                // Asks for audio recording permission only when the check does not return 0.
                if (ColorPalette.checkPermission(baseActivity, "android.permission.RECORD_AUDIO") != 0) {
                    PermissionRequest permissionRequest = new PermissionRequest(baseActivity);
                    permissionRequest.withPermission("android.permission.RECORD_AUDIO").setCallback(new ActionHandler(this, 17));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Repeats every limit milliseconds, the same value flushSegment writes as each chunk's
            // frame period.
            new Timer().schedule(new DispatchTask(this, 2, callbackDispatcher), (long) this.limit, (long) this.limit);
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * Image file of segment i in the temp directory, named by SqlUtils.format from "PicsTemp_" and
     * i.
     */
    public final File getChunkFile(int i) {
        return new File(getTempDir(), SqlUtils.format("PicsTemp_", i));
    }

    public final void stopRecording() {
        // audioRecord is the lock object and must not be null; the length taken under this lock
        // fixes how much audio the segment gets.
        Object obj = this.audioRecord;
        synchronized (obj) {
            this.audioLength = new File(getTempDir(), "AudioFile").length();
        }
        Timer timer = this.rotateTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.rotateTimer = null;
        // chunkIndex already names the next segment while the old one is flushed; any stale image
        // file of the next segment is removed first.
        int i = this.chunkIndex;
        this.chunkIndex = i + 1;
        if (getChunkFile(this.chunkIndex).exists()) {
            getChunkFile(this.chunkIndex).delete();
        }
        // rotating is true only while the finished segment is flushed and its image file deleted.
        this.rotating = true;
        flushSegment(i);
        getChunkFile(i).delete();
        this.rotating = false;
        this.currentSegment = null;
        // Audio stops when recording should not continue or the session is finishing; otherwise
        // the next segment starts at once.
        if (!this.keepRecording || this.finishing) {
            AudioRecord record = this.audioRecord;
            if (record != null) {
                record.stop();
                this.audioRecord.release();
                this.audioRecord = null;
            }
        } else {
            startRecording();
        }
    }

    public final void flushSegment(int index) {
        RecordSegment segment;
        try {
            if (this.segments == null) {
                return;
            }
            // Takes the first segment with this index; this search runs outside the lock used for
            // removal.
            Iterator it = this.segments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    segment = null;
                    break;
                }
                segment = (RecordSegment) it.next();
                if (segment.index == index) {
                    break;
                }
            }
            synchronized (this.segments) {
                this.segments.remove(segment);
            }
            // No matching segment ends the call here, before the finishing upload below.
            if (segment == null) {
                return;
            }
            int elapsed = (int) (System.currentTimeMillis() - this.startTime);
            File chunkFile = getChunkFile(index);
            int size = segment.entrySizes.size();
            // This chunk's audio is what the audio file gained since the last flush.
            int length = (int) (this.audioLength - this.lastAudioOffset);
            // Length counted from the sequence field: 25 fixed header bytes, 3 per frame size, the
            // audio and the image file. Two frames, 4800 audio bytes and 3000 image bytes give 25
            // + 6 + 4800 + 3000 = 7831, which PlaybackView compares with the bytes on disk.
            int i = 25 + (size * 3) + length + ((int) chunkFile.length());
            // chunk header: sequence, chunk length, elapsed time, frame period,
            // audio length, image length, frame count, frame sizes
            writeInt24(index);
            writeInt32(i);
            writeInt32(elapsed);
            writeInt24(this.limit);
            writeInt32(length);
            writeInt32((int) chunkFile.length());
            writeInt24(size);
            for (int i2 = 0; i2 < size; i2++) {
                int i3 = 0;
                if (i2 < segment.entrySizes.size()) {
                    i3 = ((Integer) segment.entrySizes.get(i2)).intValue();
                }
                writeInt24(i3);
            }
            // Images are written before audio, the order PlaybackView expects when it places audio
            // at image start plus image length.
            copyRange(chunkFile, 0, chunkFile.length());
            Object obj = this.audioRecord;
            // Copied under the same lock stopRecording used to measure the audio.
            synchronized (obj) {
                copyRange(new File(getTempDir(), "AudioFile"), this.lastAudioOffset, this.audioLength);
            }
            this.lastAudioOffset = this.audioLength;
        } catch (Exception e) {
        }
        // Closes and uploads the stream whenever finishing is set, even if writing this chunk
        // failed; dispatcher must be set and its target must be a WBStreamRecorder.
        if (this.finishing) {
            try {
                this.tempOutput.flush();
                this.tempOutput.close();
                CallbackDispatcher callbackDispatcher = this.dispatcher;
                SocketManager.uploadLocalFile(((WBStreamRecorder) callbackDispatcher.target), new File(getTempDir(), "TempWBStream").getAbsolutePath(), new MultiCallback(callbackDispatcher, 14, new PermissionRequest(((WBStreamRecorder) callbackDispatcher.target), true)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void publishImage(long j, String str, byte[] payload) {
        // Only keeps the payload and change id and clears dirty; nothing is written to the stream
        // here.
        this.lastPayload = payload;
        this.changeId = j;
        this.dirty = false;
    }

    /**
     * Appends bytes j to j2 of the file to the stream in reads of up to 100 KB and shrinks the
     * last read to end at j2. With j 1000 and j2 150000, 102400 bytes reach 103400, then 46600
     * more reach 150000 and the loop stops; end of file stops it sooner.
     */
    public final void copyRange(File file, long j, long j2) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.skip(j);
            byte[] buffer = new byte[102400];
            long j3 = 0;
            int length = 102400;
            while (true) {
                int read = fileInputStream.read(buffer, 0, length);
                if (read <= 0) {
                    fileInputStream.close();
                    return;
                }
                this.tempOutput.write(buffer, 0, read);
                j3 += (long) read;
                long j4 = j3 + j;
                if (j4 + ((long) length) > j2 && (length = (int) (j2 - j4)) <= 0) {
                    fileInputStream.close();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * The same directory PlaybackView reads its file from, created when missing.
     */
    public final File getTempDir() {
        File file = new File(this.context.getApplicationContext().getFilesDir().getPath());
        File file2 = new File(file, "WBStreamTemp");
        file2.mkdirs();
        return file2;
    }

    /**
     * Resets the clock for the chunk's elapsed time, starts the writer thread only once, registers
     * a new segment under the segments lock and schedules one task after 10 seconds, whose timer
     * stopRecording cancels.
     */
    public final void startRecording() {
        this.startTime = System.currentTimeMillis();
        if (this.writerThread == null) {
            Thread thread = new Thread(new UiTask(this, 2));
            this.writerThread = thread;
            thread.start();
        }
        this.currentSegment = new RecordSegment();
        synchronized (this.segments) {
            this.segments.add(this.currentSegment);
        }
        this.rotateTimer = new Timer();
        this.rotateTimer.schedule(new ActionTask(this, 2), 10000);
    }

    /**
     * Big-endian to match PlaybackView.readInt24; only the low 24 bits are kept, so 16777217 is
     * written as 1. A failed write is caught and does not reach the caller.
     */
    public final void writeInt24(int value) {
        byte[] bytes = new byte[3];
        bytes[0] = (byte) ((value >> 16) & 255);
        bytes[1] = (byte) ((value >> 8) & 255);
        bytes[2] = (byte) (value & 255);
        try {
            this.tempOutput.write(bytes, 0, 3);
        } catch (IOException e) {
            getResources().getString(R.string.message002);
            this.errorHandler.getClass();
        }
    }

    /**
     * Big-endian to match PlaybackView.readInt32, so 7831 becomes 0x00 0x00 0x1E 0x97.
     */
    public final void writeInt32(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 255);
        bytes[1] = (byte) ((value >> 16) & 255);
        bytes[2] = (byte) ((value >> 8) & 255);
        bytes[3] = (byte) (value & 255);
        try {
            this.tempOutput.write(bytes, 0, 4);
        } catch (IOException e) {
            getResources().getString(R.string.message002);
            this.errorHandler.getClass();
        }
    }
}
