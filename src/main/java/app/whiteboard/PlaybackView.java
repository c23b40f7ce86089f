/*
 * Plays a whiteboard recording from a local file that may still be growing. The file holds a
 * header of sample rate, audio format and buffer size, then chunks, each a 25-byte header, a
 * 3-byte size per frame, the frame images and then the audio. loadNextChunk finds the next
 * complete chunk at dataOffset and hands its offsets to addChunk, which stores a StreamChunk,
 * starts audio once, moves dataOffset past the chunk and recurses. FrameTask timers draw the
 * spinner and the current chunk's frames, and onDraw scales the current bitmap to the screen.
 */
package app.whiteboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioTrack;
import android.widget.LinearLayout;

import app.actions.ResponseTask;
import app.callbacks2.CallbackDispatcher;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

public final class PlaybackView extends LinearLayout {

    public Bitmap loadingBitmap;
    public final Activity activity;
    /**
     * File offset where the next chunk header starts, or at 0 the file header; addChunk moves it
     * past each parsed chunk.
     */
    public int dataOffset = 0;
    /**
     * Offset of the last chunk accepted. Starting at -1 lets offset 0 be parsed, and equality with
     * dataOffset stops the same chunk from being parsed twice.
     */
    public int lastOffset = -1;
    /**
     * Raised only when a chunk's sequence is exactly one above it, so a gap in the sequence
     * freezes it.
     */
    public int lastSequence = 0;
    public boolean downloadComplete = false;
    public boolean downloadFailed = false;
    /**
     * These three defaults are replaced by the file header when offset 0 is parsed; addChunk
     * builds the AudioTrack from them.
     */
    public int bufferSize = 20480;
    public int audioFormat = 2;
    public int sampleRate = 24000;
    public final CallbackDispatcher host;
    /**
     * Always true, so onDraw's width-first fit replaces its earlier scaling.
     */
    public final boolean fitWidth = true;
    public long unusedTimestamp = 0;
    public AudioTrack audioTrack = null;
    public Thread playThread = null;
    public FileInputStream fileStream = null;
    public long positionBytes = 0;
    public StreamChunk currentChunk = null;
    public final Vector chunks = new Vector();
    public boolean started = false;
    public Timer animationTimer = null;
    public float rotation = 0.0f;
    public Bitmap currentBitmap = null;
    public Timer chunkTimer = null;
    public int lastPeriod = 0;

    public PlaybackView(Activity activity, CallbackDispatcher callbackDispatcher) {
        super(activity);
        this.host = callbackDispatcher;
        setWillNotDraw(false);
        this.activity = activity;
    }

    /**
     * Reads three bytes as a big-endian unsigned value, adding 256 to undo Java's signed bytes:
     * 0x00 0x5D 0xC0 gives 0 + 93·256 + 192 = 24000. Bytes past end of file stay 0 because the
     * read count is ignored, and -1 comes back only on IOException.
     */
    public static int readInt24(FileInputStream fileInputStream) {
        byte[] bytes = new byte[3];
        int i = 0;
        try {
            fileInputStream.read(bytes, 0, 3);
            int i2 = bytes[0];
            if (i2 < 0) {
                i2 += 256;
            }
            int i3 = i2 << 16;
            int i4 = bytes[1];
            if (i4 < 0) {
                i4 += 256;
            }
            int i5 = i3 + (i4 << 8);
            int i6 = bytes[2];
            if (i6 < 0) {
                i6 += 256;
            }
            i = i5 + i6;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return i;
    }

    /**
     * Same as readInt24 with four bytes; a first byte of 128 or more overflows into a negative
     * int, and four 0xFF bytes equal the -1 error result.
     */
    public static int readInt32(FileInputStream fileInputStream) {
        byte[] bytes = new byte[4];
        int i = 0;
        try {
            fileInputStream.read(bytes, 0, 4);
            int i2 = bytes[0];
            if (i2 < 0) {
                i2 += 256;
            }
            int i3 = i2 << 24;
            int i4 = bytes[1];
            if (i4 < 0) {
                i4 += 256;
            }
            int i5 = i3 + (i4 << 16);
            int i6 = bytes[2];
            if (i6 < 0) {
                i6 += 256;
            }
            int i7 = i5 + (i6 << 8);
            int i8 = bytes[3];
            if (i8 < 0) {
                i8 += 256;
            }
            i = i7 + i8;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return i;
    }

    /**
     * Same directory the recorder writes its temp files to; the directory is created on every
     * call.
     */
    public final File getPlaybackFile() {
        File file = new File(this.activity.getApplicationContext().getFilesDir().getPath());
        File file2 = new File(file, "WBStreamTemp");
        file2.mkdirs();
        return new File(file2, "CurrentPlayingFile");
    }

    /**
     * Returns true only when a whole chunk was found and parsed. A chunk not yet fully on disk
     * returns false without changing lastOffset, so a later call retries it from the same
     * dataOffset.
     */
    public final boolean loadNextChunk() {
        if (this.lastOffset == this.dataOffset) {
            return false;
        }
        File playbackFile = getPlaybackFile();
        try (FileInputStream fileInputStream = new FileInputStream(playbackFile)) {
            fileInputStream.skip((long) this.dataOffset);
            int i = this.dataOffset;
            // The file header takes the first 11 bytes (4 + 3 + 4) and is read only when parsing
            // starts at offset 0.
            if (i == 0) {
                // file header: sample rate, audio format, buffer size
                this.sampleRate = readInt32(fileInputStream);
                int format = readInt24(fileInputStream);
                this.bufferSize = readInt32(fileInputStream);
                i += 4 + 3 + 4;
                this.audioFormat = format;
            }
            // chunk header: sequence, chunk length, elapsed time, frame period,
            // audio length, image length, frame count, frame sizes
            int sequence = readInt24(fileInputStream);
            int i3 = i + 3;
            int chunkLength = readInt32(fileInputStream);
            if (chunkLength == -1) {
                return false;
            }
            int length = (int) playbackFile.length();
            int i4 = this.dataOffset;
            // i is where this chunk's header starts, and chunkLength counts from there to the end
            // of its audio, so a header at 11 with length 7831 needs a file of at least 7842
            // bytes.
            if (length - i < chunkLength) {
                return false;
            }
            if (this.lastSequence + 1 == sequence) {
                this.lastSequence = sequence;
            }
            // From here the chunk counts as consumed, so the recursive call from addChunk will not
            // parse it again.
            this.lastOffset = i4;
            // The elapsed-time field is read and discarded.
            readInt32(fileInputStream);
            int i5 = i3 + 4 + 4;
            int period = readInt24(fileInputStream);
            int audioLength = readInt32(fileInputStream);
            int imageLength = readInt32(fileInputStream);
            int frameCount = readInt24(fileInputStream);
            Vector vector = new Vector();
            // i7 points at the frame size list, and after the loop at the image data: with a
            // header at 11 and two frames, 11 + 25 = 36, plus 6 gives 42.
            int i7 = i5 + 3 + 4 + 4 + 3;
            for (int i8 = 0; i8 < frameCount; i8++) {
                vector.add(Integer.valueOf(readInt24(fileInputStream)));
                i7 += 3;
            }
            // Audio follows the images, so 3000 image bytes and 4800 audio bytes give images at 42
            // to 3042 and audio at 3042 to 7842.
            addChunk(sequence, playbackFile, i7, i7 + imageLength, period, imageLength, audioLength, vector);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Parameters are sequence, file, image start, audio start, frame period, image length, audio
     * length and frame sizes; the StreamChunk takes the audio start and length as its range and
     * opens its own stream at the image start.
     */
    public final void addChunk(int i, File file, int i2, int i3, int i4, int i5, int i6, Vector vector) {
        this.chunks.add(new StreamChunk(this, i, i3, i6, vector, i4, i2));
        // Only the first accepted chunk creates and starts the AudioTrack and its playback thread.
        if (this.audioTrack == null) {
            AudioTrack track = new AudioTrack(3, this.sampleRate, 4, this.audioFormat, this.bufferSize, 1);
            // A track whose state is not 1 is dropped, and the return below then leaves dataOffset
            // equal to lastOffset, so later loadNextChunk calls return false.
            if (track.getState() != 1) {
                track = null;
            }
            this.audioTrack = track;
            if (track == null) {
                return;
            }
            track.play();
            Thread thread = new Thread(new ResponseTask(this, 3, file));
            this.playThread = thread;
            thread.start();
        }
        // Moves to the next chunk header, here 3042 + 4800 = 7842; the recursive call then parses
        // each further chunk already complete on disk, one stack frame per chunk.
        this.dataOffset = i3 + i6;
        loadNextChunk();
    }

    /**
     * Runs its body once per view; the spinner timer turns 25 degrees every 100 ms, 250 degrees
     * per second.
     */
    public final void startLoading() {
        if (!this.started) {
            this.started = true;
            if (this.loadingBitmap == null) {
                this.loadingBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.pngloading);
            }
            if (this.animationTimer == null) {
                Timer timer = new Timer();
                this.animationTimer = timer;
                timer.schedule(new FrameTask(this, 0), 100, 100);
            }
            postInvalidate();
        }
    }

    /**
     * Keeps one frame timer at the current chunk's period, replacing it only when the period
     * changes; Timer.schedule rejects a period of zero or less.
     */
    public final void restartChunkTimer() {
        if (this.currentChunk != null) {
            if (this.chunkTimer == null || this.lastPeriod != this.currentChunk.periodMillis) {
                if (this.chunkTimer != null) {
                    this.chunkTimer.cancel();
                    this.chunkTimer = null;
                }
                this.lastPeriod = this.currentChunk.periodMillis;
                Timer timer = new Timer();
                this.chunkTimer = timer;
                timer.schedule(new FrameTask(this, 1), (long) this.currentChunk.periodMillis, (long) this.currentChunk.periodMillis);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(-16777216);
        if (this.currentBitmap != null) {
            Point screenSize = MediaUtils.getScreenSize((Activity) getContext());
            float width = (float) this.currentBitmap.getWidth();
            float height = (float) this.currentBitmap.getHeight();
            // Scales down to fit the screen, keeping the aspect ratio: 2160x1080 on a 1080-wide
            // screen becomes 1080x540.
            if (width > ((float) screenSize.x)) {
                float f = ((float) screenSize.x) / width;
                width *= f;
                height *= f;
            }
            if (height > ((float) screenSize.y)) {
                float f2 = ((float) screenSize.y) / height;
                width *= f2;
                height *= f2;
            }
            // Fills the screen width unless the height would exceed the screen, and otherwise
            // fills the height; width briefly holds the height and the last lines swap it into
            // place. 800x600 on 1080x1920 gives 1080x810, while 600x800 on 1920x1080 would need
            // 2560 rows and becomes 810x1080.
            if (this.fitWidth) {
                float aspect = (float) this.currentBitmap.getWidth() / this.currentBitmap.getHeight();
                float f3 = (float) screenSize.x;
                width = f3 / aspect;
                if (width > ((float) screenSize.y)) {
                    width = (float) screenSize.y;
                    f3 = width * aspect;
                }
                float f4 = f3;
                height = width;
                width = f4;
            }
            // Centers the image, so 1080x810 on 1080x1920 gets left 0 and top 555.
            float left = (screenSize.x - width) / 2.0f;
            float top = (screenSize.y - height) / 2.0f;
            canvas.drawBitmap(this.currentBitmap, new Rect(0, 0, this.currentBitmap.getWidth(), this.currentBitmap.getHeight()), new RectF(left, top, left + width, height + top), (Paint) null);
        } else {
            canvas.drawColor(-1);
        }
        // While loading, a translucent layer covers the frame and the canvas turns about its
        // center before the spinner is drawn, so only the spinner rotates; its side is one eighth
        // of the canvas width.
        if (this.started) {
            canvas.drawColor(1996488704);
            canvas.rotate(this.rotation, (float) (canvas.getWidth() / 2), (float) (canvas.getHeight() / 2));
            int size = canvas.getWidth() / 8;
            int left = (canvas.getWidth() - size) / 2;
            int top = (canvas.getHeight() - size) / 2;
            if (this.loadingBitmap != null) {
                canvas.drawBitmap(this.loadingBitmap, new Rect(0, 0, this.loadingBitmap.getWidth(), this.loadingBitmap.getHeight()), new Rect(left, top, left + size, top + size), (Paint) null);
            }
        }
    }
}
