/*
 * A TimerTask that switches on type, and each type needs its own kind of target and payload. Type
 * 0 posts a chat row update to the UI thread. Type 1 fades a highlight. Type 2 appends the
 * whiteboard recorder's latest bytes to its chunk file. Type 3 snapshots, compresses and publishes
 * the whiteboard canvas. Type 4 expires socket requests that have timed out, type 5 sends a queued
 * socket request, and any other type posts work for a live invitation. run() executes on the
 * Timer's thread, so all view work goes through runOnUiThread.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;

import app.callbacks2.CallbackDispatcher;
import app.etod.socket.JsonEventListener;
import app.etod.socket.PendingCall;
import app.etod.socket.SocketManager;
import app.live.handlers.LiveInvitationTask;
import app.whiteboard.WhiteBoardRecorder;
import app.whiteboard.WhiteboardView;

import runnables.ItemRunnable;

import requests.ActionPayload;

import ir.meltavel.etodplus.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONObject;

public final class DispatchTask extends TimerTask {
    public final Object target;
    public final Object payload;
    public final int type;

    public DispatchTask(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((ChatAdapter) target).activity.runOnUiThread(new ItemRunnable(this, 26, (MessageViewHolder) payload));
                break;
            case 1:
                ((VirtualChatAdapter) target).highlightAlpha -= 10;
                if(((VirtualChatAdapter) target).highlightAlpha <= 0) {
                    ((VirtualChatAdapter) target).virtualClass.runOnUiThread(new BackgroundColorRunnable(this,0));
                    if(((VirtualChatAdapter) target).highlightTimer != null)
                        ((VirtualChatAdapter) target).highlightTimer.cancel();
                    ((VirtualChatAdapter) target).highlightTimer = null;
                }
                ((VirtualChatAdapter) target).virtualClass.runOnUiThread(new BackgroundColorRunnable(this,1));
                break;
            case 2:
                // Nothing is written while the board is rotating or finishing, once keepRecording
                // is off, or before a segment exists.
                if(!((WhiteBoardRecorder) target).rotating && !((WhiteBoardRecorder) target).finishing &&
                        ((WhiteBoardRecorder) target).keepRecording && ((WhiteBoardRecorder) target).currentSegment != null) {
                    ((WhiteBoardRecorder) target).currentSegment.index = ((WhiteBoardRecorder) target).chunkIndex;
                    // A tick with no new bytes still adds a 0-size entry, so entrySizes gets one
                    // entry for each tick while recording.
                    if(((WhiteBoardRecorder) target).lastPayload == null)
                        ((WhiteBoardRecorder) target).currentSegment.entrySizes.add(0);
                    else {
                        File checkFile = ((WhiteBoardRecorder) target).getChunkFile(((WhiteBoardRecorder) target).currentSegment.index);
                        // creates a new file output stream
                        try {
                            if (((WhiteBoardRecorder) target).currentSegment != null) {
                                // Append mode puts each tick's bytes after the earlier ones in the
                                // same chunk file. The size is recorded only after the write, so
                                // on an exception lastPayload stays set and is tried again on the
                                // next tick.
                                FileOutputStream fos = new FileOutputStream(checkFile, true);
                                fos.write(((WhiteBoardRecorder) target).lastPayload, 0, ((WhiteBoardRecorder) target).lastPayload.length);
                                fos.close();
                                ((WhiteBoardRecorder) target).currentSegment.entrySizes.add(((WhiteBoardRecorder) target).lastPayload.length);
                                ((WhiteBoardRecorder) target).lastPayload = null;
                            }
                        } catch (FileNotFoundException e) {
                            // the message is looked up but not reported
                            CallbackDispatcher dispatcher = (CallbackDispatcher) payload;
                            String message = ((WhiteBoardRecorder) target).getResources().getString(R.string.message002);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 3:
                if(((WhiteboardView) target).active) {
                    // The payload for this type is the content reference string that is handed on
                    // to publishImage.
                    String contentRefrence = (String) payload;
                    // Read once: the screen's release clears it while a tick may still be running.
                    Bitmap canvasBitmap = ((WhiteboardView) target).canvasBitmap;
                    if (canvasBitmap == null)
                        break;
                    // A snapshot is made only when the change id differs from changeCount and no
                    // snapshot is already pending. dirty is set first, so later ticks skip until
                    // it is reset. oldChangeId holds the count that matches this copy.
                    if(((WhiteboardView) target).changeId != ((WhiteboardView) target).changeCount &&
                            !((WhiteboardView) target).dirty) {
                        ((WhiteboardView) target).dirty = true;
                        //cache current version of canvas
                        long oldChangeId = ((WhiteboardView) target).changeCount;
                        // Strokes are drawn on the UI thread under the board's lock, so the copy
                        // never holds half of one.
                        Bitmap copy;
                        synchronized (target) {
                            copy = Bitmap.createBitmap(canvasBitmap);
                        }
                        // The copy is scaled to maxProgress percent. For example, 50 on a
                        // 1080x1920 canvas gives 540x960, and the int casts truncate any fraction.
                        Bitmap bitmap = Bitmap.createScaledBitmap(copy,
                                (int)(((WhiteboardView) target).maxProgress/100f * copy.getWidth()),
                                (int)(((WhiteboardView) target).maxProgress/100f * copy.getHeight()),
                                true);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // PNG is used while drawing and JPEG otherwise. progress is the quality
                        // value, which Android ignores for PNG.
                        bitmap.compress(((WhiteboardView) target).drawing?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG,
                                ((WhiteboardView) target).progress, bytes);
                        //compress done, publish
                        ((WhiteboardView) target).publishImage(oldChangeId, contentRefrence, bytes.toByteArray());
                    }
                }
                break;
            case 4:
                // a removed request shifts the next one into the same index
                for(int i = 0; i< SocketManager.pendingRequests.size(); ) {
                    PendingCall theCall = (PendingCall) SocketManager.pendingRequests.elementAt(i);
                    // A call expires once its start time plus its timeout has passed. For example,
                    // a start at 10,000 ms with a 5 s timeout expires after 15,000 ms.
                    if(theCall.startMillis + theCall.timeoutSeconds*1000 < System.currentTimeMillis()) {
                        // If the removal fails, the index is advanced so the loop cannot revisit
                        // the same call forever. In either case the listener gets a "Timeout"
                        // error with a localized message, which needs payload to be a Context.
                        if(!SocketManager.removePendingRequest(theCall.requestId))
                            i++;
                        theCall.listener.onError((Context) payload,"Timeout",
                                ((Context) payload).getResources().getString(R.string.message002_connection));
                    } else
                        i++;
                }
                break;
            case 5:
                // For this type, target carries the request fields and payload is the Context, and
                // each field is cast to the type sendRequest expects.
                ActionPayload data = (ActionPayload) target;
                SocketManager.sendRequest(data.level,(Context)payload,(JsonEventListener) data.listener,
                        (String)data.event,(String)data.path,(JSONObject) data.params);
                break;
            default:
                ((LiveInvitationTask) ((CallbackDispatcher)target).target).activity.runOnUiThread(new app.callbacks2.DispatchTask(
                        this, 6));
                break;
        }
    }
}
