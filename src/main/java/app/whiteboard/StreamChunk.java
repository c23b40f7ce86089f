/*
 * One parsed recording chunk as playback uses it. It holds a file stream placed at its first frame
 * image, the frame sizes with the index of the next frame to read, the frame period in
 * milliseconds, and the byte range of its audio in the file.
 */
package app.whiteboard;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public final class StreamChunk {
    public final Vector frameSizes;
    public int index;
    public int length;
    public final int periodMillis;
    public int sequence;
    public FileInputStream stream;
    public final int start;
    public final int end;

    /**
     * Opens its own stream on the playback file and skips to i5, the image start; if opening
     * fails, stream stays null and FrameTask shows no frames from this chunk.
     */
    public StreamChunk(PlaybackView playbackView, int i, int i2, int i3, Vector vector, int i4, int i5) {
        PlaybackView view = playbackView;
        this.length = 0;
        this.index = 0;
        this.stream = null;
        this.sequence = 0;
        this.sequence = i;
        try {
            FileInputStream fileInputStream = new FileInputStream(view.getPlaybackFile());
            this.stream = fileInputStream;
            fileInputStream.skip((long) i5);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        this.start = i2;
        this.end = i2 + i3;
        this.length = i3;
        this.frameSizes = vector;
        this.periodMillis = i4;
    }
}
