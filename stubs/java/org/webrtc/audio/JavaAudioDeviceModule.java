/*
 * Stand-in for WebRTC's JavaAudioDeviceModule (org.webrtc.audio), part of a native-code library.
 * This plain stand-in is the microphone: while a local AudioTrack made with it lives
 * (startRecording / stopRecording, counted), a thread reads 16-bit mono PCM at 48 kHz from
 * android.media.AudioRecord in 10 ms buffers and hands each to the SamplesReadyCallback as
 * AudioSamples (the app measures the speaker's level from them). Built by
 * builder(context).setSamplesReadyCallback(callback).createAudioDeviceModule().
 */
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    static final int SAMPLE_RATE = 48000;

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private SamplesReadyCallback samplesReadyCallback;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            this.samplesReadyCallback = callback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(context, samplesReadyCallback);
        }
    }

    private final Context context;
    private final SamplesReadyCallback samplesReadyCallback;
    private int users;
    private Thread recorder;
    private volatile boolean recording;

    JavaAudioDeviceModule(Context context, SamplesReadyCallback samplesReadyCallback) {
        this.context = context;
        this.samplesReadyCallback = samplesReadyCallback;
    }

    /** A local audio track starts using the microphone. */
    public synchronized void startRecording() {
        if (users++ > 0) return;
        recording = true;
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "JavaAudioDeviceModule-record");
        recorder.setDaemon(true);
        recorder.start();
    }

    /** A local audio track stops using the microphone. */
    public synchronized void stopRecording() {
        if (users == 0 || --users > 0) return;
        recording = false;
        if (recorder != null) recorder.interrupt();
        recorder = null;
    }

    private void record() {
        AudioRecord audioRecord = null;
        try {
            int frame = SAMPLE_RATE / 100 * 2;
            int minimum = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, 4 * frame));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) return;
            audioRecord.startRecording();
            byte[] buffer = new byte[frame];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                if (samplesReadyCallback != null) {
                    byte[] data = new byte[read];
                    System.arraycopy(buffer, 0, data, 0, read);
                    samplesReadyCallback.onWebRtcAudioRecordSamplesReady(
                            new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, SAMPLE_RATE, data));
                }
            }
        } catch (InterruptedException ignored) {
        } catch (RuntimeException e) {
            // no microphone (or no permission): nothing is recorded
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException ignored) {
                }
                audioRecord.release();
            }
        }
    }

    @Override
    public synchronized void release() {
        users = 0;
        recording = false;
        if (recorder != null) recorder.interrupt();
        recorder = null;
    }
}
