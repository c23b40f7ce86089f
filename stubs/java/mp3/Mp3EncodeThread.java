/*
 * Stand-in for the ZlwAudioRecorder library's Mp3EncodeThread (under the package name mp3 the
 * app's recorder imports). The library is not in the registry, and its encoder is LAME compiled to
 * native code, which cannot run on the JVM. This thread keeps the library's contract (chunks of
 * 16 kHz mono PCM are queued, the thread is notified, stopSafe finishes the file and then calls
 * back) but writes the samples into the output file as a PCM WAVE stream instead of MP3 frames,
 * which Android's MediaPlayer plays whatever the file is named.
 */
package mp3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mp3EncodeThread extends Thread {
    private static final int SAMPLE_RATE = 16000;

    /** Chunks waiting to be written; the recorder adds to it and notifies this thread. */
    public final List<PcmBuffer> queue = Collections.synchronizedList(new ArrayList<>());
    private final RandomAccessFile out;
    private volatile boolean stopping;
    private Runnable onFinished;
    private long dataBytes;

    public Mp3EncodeThread(File file, int bufferSize) throws FileNotFoundException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        out = new RandomAccessFile(file, "rw");
        try {
            out.setLength(0);
            writeHeader();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /** Writes what is still queued, closes the file and then runs the callback (on this thread). */
    public void stopSafe(Runnable onFinished) {
        this.onFinished = onFinished;
        stopping = true;
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                PcmBuffer next = queue.isEmpty() ? null : queue.remove(0);
                if (next != null) {
                    write(next);
                    continue;
                }
                if (stopping) {
                    break;
                }
                synchronized (this) {
                    if (queue.isEmpty() && !stopping) {
                        wait();
                    }
                }
            }
            writeHeader();
            out.close();
        } catch (IOException | InterruptedException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        if (onFinished != null) {
            onFinished.run();
        }
    }

    private void write(PcmBuffer buffer) throws IOException {
        byte[] bytes = new byte[buffer.size * 2];
        for (int i = 0; i < buffer.size; i++) {
            bytes[i * 2] = (byte) buffer.data[i];
            bytes[i * 2 + 1] = (byte) (buffer.data[i] >> 8);
        }
        out.seek(44 + dataBytes);
        out.write(bytes);
        dataBytes += bytes.length;
    }

    private void writeHeader() throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }
}
