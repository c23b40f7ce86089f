package app.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.s_2;
import androidx.activity.t_2;
import androidx.appcompat.widget.a3_2;
import androidx.camera.lifecycle.c_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.e0_2;

import api.ApiCallback;

import camera.AeConvergenceTask;
import camera.CameraController;
import camera.CapturePipeline;
import camera.CompleterCallback;
import camera.FocusControl;
import camera.PreCaptureTask;
import camera.QueryRunner;
import camera.ResultChecker;
import camera.ResultListener;
import camera.StateRedirect;
import camera.StepFunction;
import camera.TorchTask;
import camera.ZslController;

import cameracore.CameraRuntime;
import cameracore.ExecutorProvider;
import cameracore.ImageAnalyzer;
import cameracore.ImageCaptureError;
import cameracore.ImageFrame;

import chaining.AsyncTransform;

import codec.CodecInfo;
import codec.CodecLookup;
import codec.CodecScorer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;

import concurrency.FutureResult;

import content.ContentWrapper;

import cropping.CropLauncher;
import cropping.CropResultHandler;

import app.camera2.Dispatcher;
import dispatch.RowMapper;

import encoding.CueSerializer;

import errors.CameraInactiveException;

import extractor.StreamInfo;
import extractor.TimeToSampleMapper;

import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatItem;
import app.callbacks2.ClassRoomListener;
import app.callbacks2.ExamPerformCallback;
import app.callbacks2.GroupChatDialogHandler;
import app.callbacks2.HomeCallbackHandler;
import app.callbacks2.PermissionResultHandler;
import app.callbacks2.SingleStringCallback;

import helpers.ActionHelper;

import imagecapture.CaptureRequestHandler;

import imaging.CaptureRequestBuilder;
import imaging.ImageAvailableListener;
import imaging.ImageSource;

import input.ContentInfoSource;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.SelectGroupChatContacts;
import ir.meltavel.etodplus.VirtualClass;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.live.handlers.PlayDataCallback;

import logging.CameraLog;

import mapping.ValueMapper;

import app.media.MediaUtils;

import mediautil.ListenerEvent;
import mediautil.Logger;
import mediautil.MathUtil;
import mediautil.ValueConsumer;

import metrics.ClientMetrics;

import options.CaptureOptionsBuilder;

import org.webrtc.audio.JavaAudioDeviceModule;

import playback.AudioAttributesInfo;
import playback.AudioInfo;
import playback.MediaMetadataInfo;
import playback.PlaybackErrorInfo;
import playback.PlayerEventListener;
import playback.TimelineInfo;
import playback.TrackFormat;
import playback.TrackInfo;

import player.PlaybackSnapshot;
import player.StreamPlayerImpl;

import presenters.MenuPresenter;

import queries.QueryFunction;

import results.ActivityOutcome;
import results.ResultCallback;

import rtc.LayoutParamsHolder;

import scheduling.RescheduleTask;
import scheduling.UploadTask;
import scheduling.WorkScheduler;

import session.RepeatingRequestWaiter;

import storage.EventStore;
import storage.EventStoreApi;
import storage.MetricsSource;
import storage.StoreOperation;

import subtitles.EncodedSample;
import subtitles.SubtitleTranscoder;
import subtitles.TimedCues;

import surface.SurfaceOutputHandle;
import surface.SurfaceRequestHolder;

import sync.GuardedWork;

import text.CueInfo;

import timing.TimeSource;

import tracks.CueOutput;

import transport.DeliveryContext;

import utils.DialogUtils;

import video.FrameReleaseHelper;

import views.ApkInstaller;
import views.ContentInfoBuilder;

import app.whiteboard.WhiteboardView;

/**
 * Each instance pairs a target with a kind. Every switching method casts target (and often its
 * argument) to the type that kind expects, so a mismatched pair fails with ClassCastException.
 * Methods without a switch ignore kind and always treat target as one fixed type.
 */
public final class MultiCallback
        implements
        ResultCallback,
        GuardedWork,
        ApiCallback,
        SingleStringCallback,
        OnToggledListener,
        JavaAudioDeviceModule.SamplesReadyCallback,
        CallbackToFutureAdapter.Resolver,
        e0_2,
        ValueMapper,
        ListenerEvent,
        ValueConsumer,
        CodecScorer,
        TimeToSampleMapper,
        AsyncTransform,
        ImageAvailableListener {
    /**
     * A kind not listed in the method being called falls into that method's default branch. The
     * default branch casts target without any check.
     */
    public final int kind;
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 buffers frames for the ZSL controller. Kind 1 counts and then analyses them. Any
     * other kind delivers one frame to a capture handler.
     */
    @Override
    public void onImageAvailable(ImageSource source) {
        switch (this.kind) {
            case 0:
                ZslController zslController = (ZslController) this.target;
                zslController.getClass();
                try {
                    ImageFrame image = source.acquireLatestImage();
                    if (image != null) {
                        zslController.imageBuffer.enqueue(image);
                    }
                } catch (IllegalStateException e) {
                    CameraLog.warn(
                            "ZslControlImpl",
                            "Failed to acquire latest image IllegalStateException = "
                                    + e.getMessage());
                }
                break;
            case 1:
                ImageAnalyzer analyzer = (ImageAnalyzer) this.target;
                // pendingCount is raised under analyzer.lock before handleImage runs, so the count
                // already includes this image when the image is handled.
                synchronized (analyzer.lock) {
                    analyzer.pendingCount = analyzer.pendingCount + 1;
                }
                analyzer.handleImage(source);
                break;
            default:
                CaptureRequestHandler handler = (CaptureRequestHandler) this.target;
                handler.getClass();
                try {
                    ImageFrame image2 = source.acquireLatestImage();
                    if (image2 != null) {
                        handler.onImage(image2);
                    } else {
                        handler.onError(
                                new ImageCaptureError("Failed to acquire latest image", null));
                    }
                } catch (IllegalStateException ex) {
                    handler.onError(
                            new ImageCaptureError("Failed to acquire latest image", ex));
                }
                break;
        }
    }

    /**
     * The returned string serves only as the future's debug label. Kinds 1 and 5 fall into the
     * default branch.
     */
    @Override
    public String attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                CameraController controller = (CameraController) this.target;
                controller.getClass();
                s_2 task =
                        new s_2(
                                controller, 2, completer);
                // The completer is passed to a task on controller.executor, so this method returns
                // before that task runs.
                controller.executor.execute(task);
                return "updateSessionConfigAsync";
            case 2:
                PreCaptureTask preCaptureTask = (PreCaptureTask) this.target;
                FocusControl focusControl = preCaptureTask.cameraControl.focusControl;
                // When the camera is inactive, the future fails at once and no request is
                // submitted.
                if (!focusControl.active) {
                    completer.setException(new CameraInactiveException("Camera is not active."));
                } else {
                    CaptureRequestBuilder requestBuilder = new CaptureRequestBuilder();
                    requestBuilder.templateType = focusControl.templateType;
                    requestBuilder.useRepeatingSurface = true;
                    CaptureOptionsBuilder optionsBuilder = new CaptureOptionsBuilder(0);
                    optionsBuilder.setOption(
                            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
                    requestBuilder.addOptions(optionsBuilder.build());
                    requestBuilder.addCallback(
                            new CompleterCallback(
                                    completer, 1));
                    focusControl.owner.submitRequests(Collections.singletonList(requestBuilder.build()));
                }
                preCaptureTask.captureState.preCaptureTriggered = true;
                return "AePreCapture";
            // Kinds 3, 6, 8 and the default only store the completer. The future stays pending
            // until its holder completes it.
            case 3:
                ((ResultListener) this.target).completer = completer;
                return "waitFor3AResult";
            case 4:
                TorchTask torchTask = (TorchTask) this.target;
                torchTask.cameraControl.torchControl.enableTorch(completer, true);
                return "TorchOn";
            case 6:
                RepeatingRequestWaiter waiter = (RepeatingRequestWaiter) this.target;
                waiter.completer = completer;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
            case 7:
                FutureResult future = (FutureResult) this.target;
                DialogUtils.propagateCancel(false, future, completer, ExecutorProvider.directExecutor());
                return "nonCancellationPropagating[" + future + "]";
            case 8:
                SurfaceRequestHolder holder = (SurfaceRequestHolder) this.target;
                holder.completer = completer;
                return "SettableFuture hashCode: " + holder.hashCode();
            default:
                ((SurfaceOutputHandle) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
        }
    }

    @Override
    public FutureResult apply(Object obj) {
        FutureResult result;
        FutureResult runtimeFuture;
        switch (this.kind) {
            case 0:
                AeConvergenceTask aeTask = (AeConvergenceTask) this.target;
                Boolean triggered = (Boolean) obj;
                aeTask.getClass();
                // A null or false input skips the 3A wait and continues the chain with an
                // immediate null result.
                if (Boolean.TRUE.equals(triggered)) {
                    long timeout = aeTask.timeout;
                    ResultChecker
                            checker = new ResultChecker(1);
                    Set states = CapturePipeline.stateSet;
                    ResultListener listener =
                            new ResultListener(timeout, checker);
                    aeTask.cameraControl.addCaptureResultListener(listener);
                    result = listener.future;
                } else {
                    result = DialogUtils.immediate(null);
                }
                return result;
            case 1:
                // The torch branch always adds a listener. The chain then waits on that listener's
                // future, bounded by TorchTask.checkTimeout.
                TorchTask torchTask = (TorchTask) this.target;
                Void unused = (Void) obj;
                int flashMode = TorchTask.flashMode;
                torchTask.getClass();
                ResultChecker torchChecker =
                        new ResultChecker(4);
                long checkTimeout = TorchTask.checkTimeout;
                Set torchStates = CapturePipeline.stateSet;
                ResultListener torchListener =
                        new ResultListener(checkTimeout, torchChecker);
                torchTask.cameraControl.addCaptureResultListener(torchListener);
                return torchListener.future;

            // The Void input is ignored. The chain continues with runtime.initFuture.
            default:
                CameraRuntime runtime = (CameraRuntime) this.target;
                Void unusedValue = (Void) obj;
                c_2 provider = c_2.f;
                runtimeFuture = runtime.initFuture;
                return runtimeFuture;
        }
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            // In this kind the roles are inverted: target is the error, and obj is the presenter
            // that receives it.
            case 23:
                Exception error = (Exception) this.target;
                ((MenuPresenter) obj).onError(error);
                break;
            case 28:
                SubtitleTranscoder transcoder = (SubtitleTranscoder) this.target;
                TimedCues timedCues = (TimedCues) obj;
                transcoder.getClass();
                long startTimeUs = timedCues.startTimeUs;
                transcoder.encoder.getClass();
                byte[] encoded =
                        CueSerializer.encode(
                                timedCues.cues, timedCues.durationUs);
                EncodedSample sample = new EncodedSample(startTimeUs, encoded);
                transcoder.samples.add(sample);
                long seekTimeUs = transcoder.seekTimeUs;
                // Every sample is kept in samples, but it is written straight away only when
                // seekTimeUs is Long.MIN_VALUE + 1 or the cue starts at or after seekTimeUs.
                // Earlier cues stay buffered and are not written here.
                if (seekTimeUs == -9223372036854775807L || timedCues.startTimeUs >= seekTimeUs) {
                    transcoder.writeSample(sample);
                }
                break;
            default:
                ((CueOutput) this.target).onCues((TimedCues) obj);
                break;
        }
    }

    @Override
    public void onResult(Object obj) {
        int handlerType = 1;
        switch (this.kind) {
            case 1:
                CropResultHandler cropHandler = (CropResultHandler) this.target;
                ActivityOutcome outcome = (ActivityOutcome) obj;
                ActionHelper.checkParameter(
                        cropHandler, "this$0");
                ActionHelper.checkParameter(outcome, "activityRes");
                int resultCode = outcome.resultCode;
                CropLauncher launcher = cropHandler.launcher;
                // -1 is Activity.RESULT_OK. If the intent carries no URI, captureUri is used
                // instead. When both are null, the crop activity finishes with RESULT_CANCELED
                // (0).
                if (resultCode == -1) {
                    Intent intent = outcome.data;
                    Uri data = intent == null ? null : intent.getData();
                    if (data == null) {
                        data = cropHandler.captureUri;
                    }
                    CropImageActivity cropImageActivity = launcher.activity;
                    if (data == null) {
                        cropImageActivity.setResult(0);
                        cropImageActivity.finish();
                    } else {
                        cropImageActivity.b = data;
                        CropImageView cropImageView = cropImageActivity.f;
                        // If the crop view is null, the URI is still stored on the activity but no
                        // load starts.
                        if (cropImageView != null) {
                            cropImageView.setImageUriAsync(data);
                        }
                    }
                } else {
                    CropImageActivity cropImageActivity2 = launcher.activity;
                    cropImageActivity2.setResult(0);
                    cropImageActivity2.finish();
                }
                return;
            case 12:
                WhiteboardView whiteboardView = (WhiteboardView) this.target;
                Uri uri = (Uri) obj;
                Context context = whiteboardView.activity;
                // A null URI is ignored silently here, while kind 14 shows a toast for it.
                if (uri != null) {
                    try {
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            if (bitmap != null) {
                                MediaUtils.showCustomDialog((Activity) whiteboardView.getContext(), R.layout.alert_cropimage, new Dispatcher(whiteboardView, 29, bitmap));
                            } else {
                                // decodeStream returns null for data it cannot decode, and that
                                // case is reported with a toast rather than an exception.
                                Toast.makeText(context, "خطا در خواندن تصویر", 0).show();
                            }
                        }
                    } catch (Exception unused) {
                        Toast.makeText(context, "خطا در انتخاب تصویر", 0).show();
                    }
                }
                return;
            case 14:
                final Home home = (Home) this.target;
                Uri uri2 = (Uri) obj;
                Home current = Home.instance;
                home.getClass();
                if (uri2 != null) {
                    try {
                        Bitmap scaledBitmap = home.decodeScaledBitmap(uri2);
                        // Disk and memory caches are skipped, so picking a new image at the same
                        // URI shows the new content instead of a cached copy.
                        RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with(home).load(uri2).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true);
                        requestBuilder.into((ImageView) home.findViewById(R.id.userimage));
                        MediaUtils.showCropDialog(home, scaledBitmap, new HomeCallbackHandler(home, handlerType), 1, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(home, "مشکل در خواندن تصویر", 0).show();
                    }
                } else {
                    Toast.makeText(home, "تصویری انتخاب نشد", 0).show();
                }
                return;
            default:
                final SelectGroupChatContacts selectGroupChatContacts = (SelectGroupChatContacts) this.target;
                Uri uri3 = (Uri) obj;
                int unset = SelectGroupChatContacts.UNSET2;
                selectGroupChatContacts.getClass();
                if (uri3 != null) {
                    try {
                        InputStream contactsStream = selectGroupChatContacts.getContentResolver().openInputStream(uri3);
                        if (contactsStream != null) {
                            Bitmap contactsBitmap = BitmapFactory.decodeStream(contactsStream);
                            contactsStream.close();
                            if (contactsBitmap != null) {
                                MediaUtils.showCropDialog(selectGroupChatContacts, contactsBitmap, new GroupChatDialogHandler(selectGroupChatContacts, 2), 0, 0);
                            } else {
                                Toast.makeText(selectGroupChatContacts, "خطا در خواندن تصویر", 0).show();
                            }
                        }
                    } catch (Exception unused2) {
                        Toast.makeText(selectGroupChatContacts, "خطا در انتخاب تصویر", 0).show();
                    }
                }
                return;
        }
    }

    /**
     * Returns 1 only when the codec's MIME type equals either the format's MIME type or its
     * alternative MIME type, and the codec reports the format as supported. Otherwise it returns
     * 0.
     */
    @Override
    public int score(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        TrackFormat format = (TrackFormat) this.target;
        Pattern pattern = CodecLookup.pattern;
        codecInfo.getClass();
        String formatMimeType = format.mimeType;
        String codecMimeType = codecInfo.mimeType;
        return (!codecMimeType.equals(
                formatMimeType) && !codecMimeType.equals(
                CodecLookup.getAlternativeMimeType(format))
                ? 0 : 1) != 0
                && codecInfo.isFormatSupported(format, false) ? 1 : 0;
    }

    @Override
    public void d(Object obj) {
        StateRedirect redirect = (StateRedirect) this.target;
        redirect.setState(obj);
    }

    /**
     * Converts a time in microseconds to a sample index, clamped to 0..totalSamples-1. For
     * example, 1,500,000 us at 44,100 Hz gives 66,150. Negative times give 0. Multiplying before
     * dividing keeps precision, but the product overflows a long above about 1.9e14 us at 48,000
     * Hz.
     */
    @Override
    public long toSampleIndex(long timeUs) {
        StreamInfo streamInfo = (StreamInfo) this.target;
        return MathUtil.clamp(timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L);
    }

    @Override
    public void onValue(String value) {
        ChatItem chatItem = (ChatItem) this.target;
        chatItem.text = value;
        chatItem.refresh();
    }

    /**
     * Flag bit 1 asks for read permission on the content URI. On API 25 and above that permission
     * is requested first, and a failure rejects the content by returning false.
     */
    public boolean onCommitContent(ContentWrapper wrapper, int flags, Bundle bundle) {
        View view = (View) this.target;
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfoSource) wrapper.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoSource) wrapper.impl).unwrap();
            // Copies the caller's bundle instead of writing into it, so the caller's extras are
            // left unchanged.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentWrapper contentWrapper = new ContentWrapper(new ClipData(((ContentInfoSource) wrapper.impl).getDescription(), new ClipData.Item(((ContentInfoSource) wrapper.impl).getContentUri())), 2);
        Uri linkUri = ((ContentInfoSource) wrapper.impl).getLinkUri();
        ((ContentInfoBuilder) contentWrapper.impl).setLinkUri(linkUri);
        ((ContentInfoBuilder) contentWrapper.impl).setExtras(bundle);
        // Returns true only when receiveContent returns null.
        return ApkInstaller.receiveContent(view, ((ContentInfoBuilder) contentWrapper.impl).build()) == null;
    }

    public void onDisplayChanged(Display display) {
        FrameReleaseHelper releaseHelper = (FrameReleaseHelper) this.target;
        releaseHelper.getClass();
        if (display != null) {
            // Converts the refresh rate to a frame period. At 60 Hz the period is 16,666,666 ns,
            // and the 80% offset is 13,333,332 ns. The offset multiplies by 80 before dividing by
            // 100 so that integer division does not truncate early.
            releaseHelper.vsyncPeriodNs = (long) (1.0E9d / display.getRefreshRate());
            releaseHelper.vsyncOffsetNs = (releaseHelper.vsyncPeriodNs * 80) / 100;
        } else {
            Logger.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display, both fields take the value Long.MIN_VALUE + 1 rather than a
            // measured period.
            releaseHelper.vsyncPeriodNs = -9223372036854775807L;
            releaseHelper.vsyncOffsetNs = -9223372036854775807L;
        }
    }

    /**
     * Each kind forwards its target to the listener given as obj. Unlisted kinds forward a
     * TimelineInfo.
     */
    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 14:
                AudioAttributesInfo audioAttributesInfo = (AudioAttributesInfo) this.target;
                int playerFlags = StreamPlayerImpl.defaultFlags;
                ((PlayerEventListener) obj).onAudioAttributes(audioAttributesInfo);
                break;
            case 15:
                TrackInfo trackInfo = (TrackInfo) this.target;
                int trackFlags = StreamPlayerImpl.defaultFlags;
                ((PlayerEventListener) obj).onTrackInfo(trackInfo);
                break;
            case 16:
                AudioInfo audioInfo = (AudioInfo) this.target;
                int audioFlags = StreamPlayerImpl.defaultFlags;
                ((PlayerEventListener) obj).onAudioInfo(audioInfo);
                break;
            case 17:
                ((PlayerEventListener) obj).onCues((List) this.target);
                break;
            case 18:
                PlaybackSnapshot snapshot = (PlaybackSnapshot) this.target;
                ((PlayerEventListener) obj).onAudioAttributes(snapshot.info.audioAttributes);
                break;
            case 19:
                MediaMetadataInfo mediaMetadataInfo = (MediaMetadataInfo) this.target;
                ((PlayerEventListener) obj).onMetadata(mediaMetadataInfo);
                break;
            case 20:
                CueInfo cueInfo = (CueInfo) this.target;
                ((PlayerEventListener) obj).onCue(cueInfo);
                break;
            case 21:
                PlaybackErrorInfo playbackErrorInfo = (PlaybackErrorInfo) this.target;
                ((PlayerEventListener) obj).onPlaybackError(playbackErrorInfo);
                break;
            default:
                TimelineInfo timelineInfo = (TimelineInfo) this.target;
                ((PlayerEventListener) obj).onTimeline(timelineInfo);
                break;
        }
    }

    @Override
    public Object map(Object obj) {
        // Writes runtime into the object held in the static c_2.f and returns that same object.
        // Every call therefore shares it, and the last call decides its value.
        Context context = (Context) this.target;
        CameraRuntime runtime = (CameraRuntime) obj;
        c_2 provider = c_2.f;
        provider.e = runtime;
        CameraLog.applyContext(context);
        return provider;
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 3:
                EventStore eventStore = (EventStore) ((EventStoreApi) this.target);
                // Rows older than the cutoff are cleaned. For example, a clock of 10,000 and a
                // cleanupAge of 3,000 give a cutoff of 7,000, and the count returned by the
                // transaction is passed back.
                long cutoff = ((TimeSource) eventStore.clock).now() - eventStore.config.cleanupAge;
                return ((Integer) eventStore.runInTransaction(new StepFunction(2, cutoff, eventStore))).intValue();
            case 4:
                EventStore uploadStore = (EventStore) ((UploadTask) this.target).store;
                uploadStore.getClass();
                uploadStore.runInTransaction(new StoreOperation(uploadStore, 0));
                return null;
            case 5:
                EventStore metricsStore = (EventStore) ((MetricsSource) this.target);
                metricsStore.getClass();
                int statusCode = ClientMetrics.statusCode;
                RowMapper rowMapper = new RowMapper(8);
                HashMap map = new HashMap<>();
                // The dropped-event counts are read inside a transaction and returned as
                // ClientMetrics.
                return (ClientMetrics) metricsStore.runInTransaction(new QueryRunner(metricsStore, "SELECT log_source, reason, events_dropped_count FROM log_event_dropped", map, rowMapper));
            default:
                RescheduleTask rescheduleTask = (RescheduleTask) this.target;
                EventStore pendingStore = (EventStore) rescheduleTask.store;
                pendingStore.getClass();
                // Each delivery context returned by the transaction query is handed to the
                // scheduler in turn.
                for (DeliveryContext deliveryContext : (Iterable<DeliveryContext>) pendingStore.runInTransaction(new QueryFunction(27))) {
                    ((WorkScheduler) rescheduleTask.scheduler).schedule(deliveryContext, 1, false);
                }
                return null;
        }
    }

    @Override
    public void onSwitched(ToggleableView toggleableView, boolean checked) {
        switch (this.kind) {
            case 15:
                ((RTCLive) this.target).togglePanel.setVisibility(checked ? 0 : 8);
                break;
            default:
                ((PlayDataCallback) this.target).activity.footer.setVisibility(checked ? 0 : 8);
                break;
        }
    }

    /**
     * Computes the RMS level of each buffer in dBFS and runs a small voice detector on it. A level
     * only counts as loud when it is at least 12 dB above the adaptive noise floor. Every error is
     * swallowed, so nothing thrown here can reach the audio callback thread.
     */
    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        LayoutParamsHolder layoutParamsHolder = (LayoutParamsHolder) this.target;
        String tag = LayoutParamsHolder.TAG;
        layoutParamsHolder.getClass();
        try {
            byte[] data = audioSamples.getData();
            if (data != null && data.length >= 2) {
                double sumOfSquares = 0.0d;
                int index = 0;
                int sampleCount = 0;
                // 16-bit little-endian PCM samples
                while (index + 1 < data.length) {
                    // Assembles each signed 16-bit sample from a low byte (masked to 0..255) and a
                    // signed high byte. For example, bytes 0x00, 0x80 give -32768. An odd trailing
                    // byte is ignored by the loop condition.
                    double sample = (short) ((data[index + 1] << 8) | (data[index] & 255));
                    sumOfSquares += sample * sample;
                    sampleCount++;
                    index += 2;
                }
                if (sampleCount == 0) {
                    return;
                }
                // Dividing by 32768 normalises so that a full-scale square wave gives rms 1.0,
                // which is 0 dB.
                double rms = java.lang.Math.sqrt(sumOfSquares / sampleCount) / 32768.0d;
                // Clamping rms to 1e-9 keeps log10 away from zero, so digital silence reads -180
                // dB instead of negative infinity.
                double levelDb = java.lang.Math.log10(rms > 1.0E-9d ? rms : 1.0E-9d) * 20.0d;
                long currentTimeMillis = System.currentTimeMillis();
                // The noise floor only adapts while nobody is speaking
                if (!layoutParamsHolder.speaking) {
                    // Exponential moving average with weight 0.1 for the new buffer. For example,
                    // a floor of -60 and a level of -40 move the floor to -58.
                    layoutParamsHolder.noiseFloorDb = (levelDb * 0.09999999999999998d) + (layoutParamsHolder.noiseFloorDb * 0.9d);
                }
                boolean loud = levelDb >= layoutParamsHolder.noiseFloorDb + 12.0d;
                if (loud) {
                    // A loudSince of 0 means no loud run is in progress. Any quiet buffer resets
                    // it, so the 150 ms must be uninterrupted before speaking turns on.
                    if (layoutParamsHolder.loudSince == 0) {
                        layoutParamsHolder.loudSince = currentTimeMillis;
                    }
                    if (!layoutParamsHolder.speaking && currentTimeMillis - layoutParamsHolder.loudSince >= 150) {
                        layoutParamsHolder.speaking = true;
                    }
                    layoutParamsHolder.lastLoudAt = currentTimeMillis;
                } else {
                    layoutParamsHolder.loudSince = 0L;
                    // Speaking stays on until 700 ms have passed since the last loud buffer. Short
                    // pauses between words therefore do not toggle the flag.
                    if (layoutParamsHolder.speaking && currentTimeMillis - layoutParamsHolder.lastLoudAt >= 700) {
                        layoutParamsHolder.speaking = false;
                    }
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Branches that break fall through to the shared toast.show() at the end. Branches that return
     * show nothing here.
     */
    @Override
    public void onPermissionResult(boolean granted, ArrayList list) {
        Toast toast;
        switch (this.kind) {
            case 10:
                ChatActionListener chatActionListener = (ChatActionListener) this.target;
                final Chat chat = chatActionListener.chat;
                if (granted) {
                    Chat currentChat = Chat.currentInstance;
                    chat.getClass();
                    MediaUtils.showCustomDialog(chat, R.layout.alert_recording, new a3_2(
                            chat,
                            3));
                    return;
                } else {
                    toast = Toast.makeText(chat, "مجوز میکروفون الزامی است", 0);
                    break;
                }
            case 13:
                final ExamPerform examPerform = (ExamPerform) this.target;
                ExamPerform currentExam = ExamPerform.current;
                if (granted) {
                    examPerform.onCameraAllowed();
                    return;
                }
                examPerform.getClass();
                ExamPerformCallback examPerformCallback = new ExamPerformCallback(examPerform, 2);
                try {
                    // When camera permission is denied for an exam, a dialog is shown instead of a
                    // toast. Any failure to show it is ignored.
                    DialogUtils.showDialog(examPerform, "مجوز دوربین", "جهت پاسخ دهی به سوالات آزمون بایستی دوربین خود را فعال کنید", examPerformCallback);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 17:
                final t_2 activity = ((PermissionResultHandler) this.target).activity;
                if (granted) {
                    try {
                        // The capture result comes back through the activity's onActivityResult
                        // with request code 7051. If the launch throws, for example because no app
                        // handles the intent, a toast is shown instead.
                        activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 7051);
                        return;
                    } catch (Exception unused2) {
                        toast = Toast.makeText(activity, "عدم دسترسی به دوربین", 0);
                        break;
                    }
                } else {
                    toast = Toast.makeText(activity, "مجوز دوربین الزامی است", 0);
                    break;
                }
            default:
                VirtualClass classRoom = ((ClassRoomListener) this.target).classRoom;
                if (granted) {
                    VirtualClass currentClass = VirtualClass.currentInstance;
                    classRoom.getClass();
                    MediaUtils.showCustomDialog(classRoom, R.layout.alert_recording, new a3_2(
                            classRoom,
                            4));
                    return;
                } else {
                    toast = Toast.makeText(classRoom, "مجوز میکروفون الزامی است", 0);
                    break;
                }
        }
        toast.show();
    }
}
