package recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.appcompat.widget.k_2;

import log.Logger2;
import mp3.Mp3EncodeThread;
import mp3.PcmBuffer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制线程<br>
 */
public final class RecordThread extends Thread {

    public final int bufferSize;
    public final AudioRecord recorder;
    public final Recorder owner;

    public RecordThread(final Recorder recorder) {
        owner = recorder;
        // The value is in bytes. The MP3 path uses it as a count of shorts, the PCM path as a
        // count of bytes.
        bufferSize = AudioRecord.getMinBufferSize(16000, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT) * 1;
        Logger2.debug("f", "record buffer size = %s", bufferSize);
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        //如果是Mp3格式,启动编码线程
        if (recorder.config.format == (AudioFormat.MP3)) {
            // One encoder per recorder. An existing one is kept with a warning. If creation fails,
            // recording continues without encoding, since the loop checks for null.
            if (recorder.mp3EncodeThread == null) {
                try {
                    recorder.mp3EncodeThread = new Mp3EncodeThread(recorder.file, bufferSize);
                    recorder.mp3EncodeThread.start();
                } catch (final Exception e) {
                    Logger2.error(e, "f", e.getMessage());
                }
            } else Logger2.warn("f", "mp3EncodeThread != null, 请检查代码");
        }
    }

    @Override
    public void run() {
        super.run();

        if (owner.config.format == AudioFormat.MP3) {
            owner.state = RecordState.RECORDING;
            owner.notifyStateChanged();
            try {
                //音频输入-麦克风
                recorder.startRecording();
                //循环读取数据
                short[] buffer = new short[bufferSize];
                int readSize;
                // Runs until another thread changes owner.state, for example to PAUSE or STOP. The
                // state is read again on every pass.
                while (owner.state == RecordState.RECORDING) {
                    readSize = recorder.read(buffer, 0, buffer.length);
                    Mp3EncodeThread encodeThread = owner.mp3EncodeThread;
                    if (encodeThread != null) {
                        final PcmBuffer pcmBuffer = new PcmBuffer(buffer, readSize);
                        encodeThread.queue.add(pcmBuffer);
                        // notify needs the encoder's monitor, or it throws
                        // IllegalMonitorStateException.
                        synchronized (encodeThread) {
                            encodeThread.notify();
                        }
                    }
                    //转为小端字节序，交给数据监听器
                    byte[] bytes = new byte[bufferSize << 1];
                    for (int i = 0; i < bufferSize; i++) {
                        bytes[i * 2] = (byte) buffer[i];
                        bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                    }
                    if (owner.dataListener != null)
                        owner.handler.post(new k_2(owner, 29, bytes));
                }
                recorder.stop();
            } catch (final Exception e) {
                Logger2.error(e, "f", e.getMessage());
                owner.onError("录音失败");
            }
            // On PAUSE the state is left as is and onFinished is skipped so recording can resume.
            // Otherwise it returns to IDLE.
            if (owner.state != RecordState.PAUSE) {
                owner.state = RecordState.IDLE;
                owner.notifyStateChanged();
                owner.onFinished();
            } else Logger2.debug("f", "暂停");
        } else {
            owner.state = RecordState.RECORDING;
            owner.notifyStateChanged();
            Logger2.debug("f", "开始录制 Pcm");
            FileOutputStream os = null;
            try {
                // Each run rewrites pcmFile and then adds it to owner.files, so segments between
                // pauses accumulate.
                os = new FileOutputStream(owner.pcmFile);
                //音频输入-麦克风
                recorder.startRecording();
                //循环读取数据，写到输出流中
                final byte[] b = new byte[bufferSize];
                while (owner.state == RecordState.RECORDING) {
                    final int readSize = recorder.read(b, 0, b.length);
                    //交给数据监听器
                    if (owner.dataListener != null)
                        owner.handler.post(new k_2(owner, 29, b.clone()));
                    // A negative error code from read makes write throw, which reaches the catch
                    // block and reports failure.
                    os.write(b, 0, readSize);
                    os.flush();
                }
                recorder.stop();
                owner.files.add(owner.pcmFile);
                // Only STOP releases the recorder. A pause keeps it for resuming.
                if (owner.state == RecordState.STOP) {
                    owner.release();
                } else Logger2.info("f", "暂停！");
            } catch (final Exception e) {
                Logger2.error(e, "f", e.getMessage());
                owner.onError("录音失败");
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (owner.state != RecordState.PAUSE) {
                owner.state = RecordState.IDLE;
                owner.notifyStateChanged();
                Logger2.debug("f", "录音结束");
            }
        }
    }
}
