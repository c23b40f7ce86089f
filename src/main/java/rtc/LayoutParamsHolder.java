package rtc;

import android.content.Context;

import app.callbacks.MultiCallback;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The local media of a live session: the shared EGL context of every renderer (eglBase), the
 * peer connection factory with its microphone module, and the camera capturer with the audio and
 * video sources and tracks made from them. release() frees all of it except the shared context.
 */
public class LayoutParamsHolder {
    public static final String TAG = "PeerConnectionUtils";
    public static final EglBase eglBase = EglBase.create();

    public final Context context;
    public PeerConnectionFactory factory;
    public AudioSource audioSource;
    public VideoSource videoSource;
    public CameraVideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    private JavaAudioDeviceModule audioDeviceModule;
    public boolean frontCamera = true;
    /** Voice detector over the microphone buffers (MultiCallback): the adaptive noise floor in dBFS,
     * when the current loud run began and when the last loud buffer came, and the result. */
    public volatile boolean speaking = false;
    public double noiseFloorDb = -60.0d;
    public long loudSince = 0L;
    public long lastLoudAt = 0L;

    public LayoutParamsHolder(Context context) {
        this.context = context;
    }

    public final void createFactory() {
        if (factory != null) return;
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        // Each recorded buffer goes to the voice detector (MultiCallback kind 0 on this holder).
        audioDeviceModule = JavaAudioDeviceModule.builder(context).setSamplesReadyCallback(new MultiCallback(this, 0)).createAudioDeviceModule();
        factory = PeerConnectionFactory.builder().setAudioDeviceModule(audioDeviceModule).createPeerConnectionFactory();
    }

    public final AudioTrack createAudioTrack(String id) {
        createFactory();
        if (audioSource == null) audioSource = factory.createAudioSource(new MediaConstraints());
        return factory.createAudioTrack(id, audioSource);
    }

    /**
     * The front camera is preferred; the capture size follows quality (percent of 1280x720).
     */
    public final VideoTrack createVideoTrack(String id, int quality) {
        createFactory();
        if (videoCapturer == null) {
            Camera1Enumerator enumerator = new Camera1Enumerator(true);
            String[] names = enumerator.getDeviceNames();
            String chosen = names.length > 0 ? names[0] : null;
            for (String name : names) {
                if (enumerator.isFrontFacing(name)) {
                    chosen = name;
                    break;
                }
            }
            if (chosen == null) return null;
            frontCamera = enumerator.isFrontFacing(chosen);
            videoCapturer = enumerator.createCapturer(chosen, null);
        }
        if (videoSource == null) {
            videoSource = factory.createVideoSource(false);
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            int q = quality <= 0 ? 50 : Math.min(quality, 100);
            videoCapturer.startCapture(1280 * q / 100, 720 * q / 100, 30);
        }
        return factory.createVideoTrack(id, videoSource);
    }

    public final void release() {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException ignored) {
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
    }
}
