/*
 * Routes callbacks of several kinds (activity results, a string value, toggle switches, WebRTC
 * recorded audio and permission results) to the screen or helper object held in target, with kind
 * picking the branch inside each method. The image-picking branches open the chosen Uri, decode a
 * Bitmap and hand it to a crop dialog. The audio branch keeps a small voice-activity state machine
 * in the holder's fields. The permission branches either open a dialog or capture intent, or fall
 * through to one shared toast.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.a3_2;

import app.permission.PermissionCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;

import app.camera2.Dispatcher;

import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatItem;
import app.callbacks2.ClassRoomListener;
import app.callbacks2.ExamPerformCallback;
import app.callbacks2.GroupChatDialogHandler;
import app.callbacks2.HomeCallbackHandler;
import app.callbacks2.PermissionResultHandler;
import app.callbacks2.SingleStringCallback;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.SelectGroupChatContacts;
import ir.meltavel.etodplus.VirtualClass;

import java.io.InputStream;
import java.util.ArrayList;

import app.live.handlers.PlayDataCallback;

import app.media.MediaUtils;

import org.webrtc.audio.JavaAudioDeviceModule;

import androidx.activity.result.ActivityResultCallback;

import rtc.LayoutParamsHolder;

import dialogs.DialogUtils;

import app.whiteboard.WhiteboardView;

public final class MultiCallback
        implements
        ActivityResultCallback,
        SingleStringCallback,
        OnToggledListener,
        JavaAudioDeviceModule.SamplesReadyCallback,
        app.permission.PermissionCallback {
    /**
     * Chooses the branch in onActivityResult, onSwitched and onPermissionResult; onValue and
     * onWebRtcAudioRecordSamplesReady ignore it, so target must match whatever those casts expect.
     */
    public final int kind;
    /**
     * Cast to a different type per kind, so pairing a kind with the wrong object fails with
     * ClassCastException when the callback fires.
     */
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object obj) {
        // Only the kind 14 branch reads this, as the mode passed to HomeCallbackHandler.
        int handlerType = 1;
        switch (this.kind) {
            case 12:
                WhiteboardView whiteboardView = (WhiteboardView) this.target;
                Uri uri = (Uri) obj;
                Context context = whiteboardView.activity;
                // A null Uri means nothing was picked, and this branch stays silent rather than
                // showing a toast.
                if (uri != null) {
                    try {
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // The stream is closed right after decoding; if decodeStream throws,
                            // the close is skipped and the catch shows the toast.
                            inputStream.close();
                            // BitmapFactory returns null for data it cannot decode, which gets its
                            // own message instead of reaching the crop dialog.
                            if (bitmap != null) {
                                MediaUtils.showCustomDialog((Activity) whiteboardView.getContext(), R.layout.alert_cropimage, new Dispatcher(whiteboardView, 29, bitmap));
                            } else {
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
                        // Both disk and memory caching are turned off, so picking a Uri that was
                        // loaded before still shows the newly chosen image instead of a cached
                        // copy.
                        RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with(home).load(uri2).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true);
                        requestBuilder.into((ImageView) home.findViewById(R.id.userimage));
                        // The bitmap is decoded scaled before the preview loads, so a decode
                        // failure jumps to the catch before the crop dialog opens.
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
                // Every kind other than 12 and 14 lands here, so any such kind needs a
                // SelectGroupChatContacts target.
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

    @Override
    public void onValue(String value) {
        ChatItem chatItem = (ChatItem) this.target;
        // The value is stored on the item before sendChat runs.
        chatItem.audio = value;
        chatItem.sendChat();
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

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        LayoutParamsHolder layoutParamsHolder = (LayoutParamsHolder) this.target;
        String tag = LayoutParamsHolder.TAG;
        layoutParamsHolder.getClass();
        try {
            byte[] data = audioSamples.getData();
            // Fewer than two bytes cannot hold one 16-bit sample, so such buffers change no state.
            if (data != null && data.length >= 2) {
                double sumOfSquares = 0.0d;
                int index = 0;
                int sampleCount = 0;
                // 16-bit little-endian PCM samples
                while (index + 1 < data.length) {
                    // The high byte is shifted and sign-extended, the low byte is masked to
                    // 0..255, and the short cast keeps 16 signed bits; bytes 0x34,0x12 give 4660
                    // and bytes 0x00,0xFF give -256. An odd trailing byte is ignored.
                    double sample = (short) ((data[index + 1] << 8) | (data[index] & 255));
                    sumOfSquares += sample * sample;
                    sampleCount++;
                    index += 2;
                }
                if (sampleCount == 0) {
                    return;
                }
                // RMS is scaled to full scale, so a steady amplitude of 3277 gives about 0.1 and
                // levelDb about -20.
                double rms = java.lang.Math.sqrt(sumOfSquares / sampleCount) / 32768.0d;
                // Clamping at 1e-9 keeps log10 finite for silence, bottoming out at -180 dB.
                double levelDb = java.lang.Math.log10(rms > 1.0E-9d ? rms : 1.0E-9d) * 20.0d;
                long currentTimeMillis = System.currentTimeMillis();
                // The noise floor only adapts while nobody is speaking
                if (!layoutParamsHolder.speaking) {
                    // An exponential average with weight 0.1 on the new level: a floor of -60 and
                    // a level of -40 give -58. It freezes while speaking so speech does not raise
                    // the baseline.
                    layoutParamsHolder.noiseFloorDb = (levelDb * 0.09999999999999998d) + (layoutParamsHolder.noiseFloorDb * 0.9d);
                }
                // A buffer counts as loud only at 12 dB or more above the floor; with a floor of
                // -58 the threshold is -46.
                boolean loud = levelDb >= layoutParamsHolder.noiseFloorDb + 12.0d;
                if (loud) {
                    // Zero marks that no loud run is in progress; the first loud buffer records
                    // when the run began.
                    if (layoutParamsHolder.loudSince == 0) {
                        layoutParamsHolder.loudSince = currentTimeMillis;
                    }
                    // Speaking turns on only after loudness has lasted at least 150 ms, so short
                    // clicks do not trigger it.
                    if (!layoutParamsHolder.speaking && currentTimeMillis - layoutParamsHolder.loudSince >= 150) {
                        layoutParamsHolder.speaking = true;
                    }
                    layoutParamsHolder.lastLoudAt = currentTimeMillis;
                } else {
                    // Any quiet buffer resets the loud run, so the 150 ms must be continuous.
                    layoutParamsHolder.loudSince = 0L;
                    // Speaking turns off only after 700 ms with no loud buffer, which bridges
                    // short pauses between words.
                    if (layoutParamsHolder.speaking && currentTimeMillis - layoutParamsHolder.lastLoudAt >= 700) {
                        layoutParamsHolder.speaking = false;
                    }
                }
            }
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList list) {
        // Branches that break instead of returning leave a message here for the single show call
        // after the switch.
        Toast toast;
        switch (this.kind) {
            case 10:
                ChatActionListener chatActionListener = (ChatActionListener) this.target;
                final Chat chat = chatActionListener.chat;
                if (granted) {
                    Chat currentChat = Chat.currentInstance;
                    chat.getClass();
                    // On granted microphone access, a recording dialog opens over the chat screen.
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
                    // A denied camera permission opens an explanatory dialog instead of a toast;
                    // any exception from showing it is swallowed.
                    DialogUtils.showDialog(examPerform, "مجوز دوربین", "جهت پاسخ دهی به سوالات آزمون بایستی دوربین خود را فعال کنید", examPerformCallback);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 17:
                final VirtualClass activity = ((PermissionResultHandler) this.target).virtualClass;
                if (granted) {
                    try {
                        // 7051 is the request code the result comes back under. If no activity can
                        // handle the capture intent, the catch turns that into a toast.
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
                // Any kind other than 10, 13 and 17 takes the classroom microphone path, which
                // mirrors the chat path.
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
