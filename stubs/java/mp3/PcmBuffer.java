/*
 * Stand-in piece of the ZlwAudioRecorder library's MP3 encoder (its ChangeBuffer, under the
 * package name mp3 the app's recorder imports): one chunk of recorded 16-bit PCM handed to
 * Mp3EncodeThread. The library is not in the registry; see Mp3EncodeThread for why a stand-in.
 */
package mp3;

public final class PcmBuffer {
    public final short[] data;
    public final int size;

    /** Copies the first readSize samples, as the recorder reuses its read buffer. */
    public PcmBuffer(short[] buffer, int readSize) {
        this.size = Math.max(readSize, 0);
        this.data = new short[this.size];
        System.arraycopy(buffer, 0, this.data, 0, this.size);
    }
}
