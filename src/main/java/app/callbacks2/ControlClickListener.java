/*
 * Handles a click on one of the live-room controls, with the action code fixed when the listener
 * is created. Each branch flips a flag on the shared RTCLive (camera, microphone, members list,
 * chat, alternate-user ban, whiteboard). It then retints or shows views to match, and tells the
 * room over the socket when one is connected. Confirm dialogs and the recording request do not
 * finish here: their answers arrive later through ResponseCallback codes 17, 20, 21 and 22.
 */
package app.callbacks2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.widget.ActionTask;
import app.etod.socket.ApiRequest;
import app.callbacks3.ResponseCallback;
import dialogs.DialogUtils;

public final class ControlClickListener implements View.OnClickListener {

  /**
   * Codes 0 and 10 do nothing. Any code not listed here, such as 17 or -1, runs the default
   * whiteboard toggle.
   */
  public final int action;
  public final RTCLive live;

  public ControlClickListener(RTCLive live, int action) {
    this.action = action;
    this.live = live;
  }

  @Override public final void onClick(View view) {
    int color;
    switch(action) {
      case 0:
        break;

      case 1:  // Mute Video
        // The flag is flipped first and the new value tested, so this branch runs when the camera
        // has just been turned off (true becomes false) and gives the button its off tints.
        if(!(live.cameraEnabled = !live.cameraEnabled)){
          ((FloatingActionButton)live.findViewById(R.id.camera)).setBackgroundTintList(ColorStateList.valueOf(-9605779));
          color = -14211289;
        } else {
          ((FloatingActionButton)live.findViewById(R.id.camera)).setBackgroundTintList(ColorStateList.valueOf(-1));
          color = -7645217;
        }
        ((FloatingActionButton)live.findViewById(R.id.camera)).setImageTintList((ColorStateList.valueOf(color)));

        // The track can be null before media exists. The flag and button still change, and
        // onCameraToggled is still called.
        if (live.videoTrack != null) {
          live.videoTrack.setEnabled(live.cameraEnabled);
        }

        live.onCameraToggled(live.cameraEnabled);
        break;

      case 2:  // Mute Audio
        if(!(live.microphoneEnabled = !live.microphoneEnabled)){
          ((FloatingActionButton)live.findViewById(R.id.microphone)).setBackgroundTintList(ColorStateList.valueOf(-9605779));
          color = -14211289;
        } else {
          ((FloatingActionButton)live.findViewById(R.id.microphone)).setBackgroundTintList(ColorStateList.valueOf(-1));
          color = -7645217;
        }
        ((FloatingActionButton)live.findViewById(R.id.microphone)).setImageTintList((ColorStateList.valueOf(color)));

        // Unlike the camera branch, onMicrophoneToggled is reached only when an audio track
        // exists.
        if (live.audioTrack != null) {
          live.audioTrack.setEnabled(live.microphoneEnabled);
          live.onMicrophoneToggled(live.microphoneEnabled);
        }

        // With showMutedMicrophone set, a muted microphone keeps its button visible.
        if (!live.microphoneEnabled && live.showMutedMicrophone) {
          live.findViewById(R.id.microphone).setVisibility(View.VISIBLE);
        }
        break;

      case 3:  // Close Members List
        // Closing goes through a simulated click on the members button, so whichever listener sits
        // on that view does the work. A hidden list makes this a no-op.
        if (live.membersListVisible) {
          live.findViewById(R.id.displaymembers).callOnClick();
        }
        break;

      case 4:  // Members List
        // The count is refreshed from memberarray on each click, and a null array counts as zero.
        // With zero members a hidden list shows message094 instead of opening, but an open list
        // can still be closed.
        live.memberCount = live.memberarray != null ? live.memberarray.length() : 0;
        if (live.memberCount != 0 || live.membersListVisible) {
          // The visibility flag is flipped and then tested. False means the list has just been
          // closed.
          if (!(live.membersListVisible = !live.membersListVisible)) {
            live.findViewById(R.id.memberslistholder).setVisibility(View.GONE);
            live.findViewById(R.id.ownername).setVisibility(View.VISIBLE);
            live.findViewById(R.id.darkback).setVisibility(View.GONE);
            live.findViewById(R.id.closemembrlist).setVisibility(View.GONE);
          } else {
            live.findViewById(R.id.memberslistholder).setVisibility(View.VISIBLE);
            live.findViewById(R.id.ownername).setVisibility(View.GONE);
            live.findViewById(R.id.darkback).setVisibility(View.VISIBLE);
            // Each bringToFront puts its view above the ones raised before it. The dim backdrop
            // ends lowest, then the list, the close button, and finally the members button on top.
            live.findViewById(R.id.darkback).bringToFront();
            live.findViewById(R.id.memberslistholder).bringToFront();
            live.findViewById(R.id.closemembrlist).setVisibility(View.VISIBLE);
            live.findViewById(R.id.closemembrlist).bringToFront();
            live.findViewById(R.id.memberslist).setVisibility(View.VISIBLE);
            live.findViewById(R.id.displaymembers).bringToFront();
          }
        } else {
          Toast.makeText(live, live.getResources().getString(R.string.message094), Toast.LENGTH_SHORT).show();
        }
        break;

      case 5:  // Close Members List
        // Only the views change here. membersListVisible keeps its current value.
        live.findViewById(R.id.memberslistholder).setVisibility(View.GONE);
        live.findViewById(R.id.ownername).setVisibility(View.VISIBLE);
        live.findViewById(R.id.darkback).setVisibility(View.GONE);
        live.findViewById(R.id.closemembrlist).setVisibility(View.GONE);
        break;

      case 6:  // whiteboard
          // A locked whiteboard ignores the click. Closing happens at once and is announced on the
          // socket. Leaving waits for the confirm dialog, whose answer goes to ResponseCallback
          // code 17.
          if (!live.isWhiteboardLocked()) {
            // An enabled board is closed at once with no dialog.
            if (live.whiteboardEnabled) {
              live.whiteboardEnabled = false;
              live.drawingMode = false;
              // Audio follows microphoneEnabled. Video is restored only if
              // the camera was on.
              live.audioTrack.setEnabled(live.microphoneEnabled);
              live.findViewById(R.id.whiteboardholder).setVisibility(View.GONE);
              live.setWhiteboardMode(false);
              live.whiteBoard.setVisibility(View.GONE);
              // active is cleared together with hiding the board, so a later click sees the board
              // as off.
              live.whiteBoard.active = false;
              if (live.cameraEnabled && live.videoTrack != null) {
                live.videoTrack.setEnabled(true);
              }

              // Without a socket only the local state changes and the room is not told.
              if (live.socket != null) {
                try {
                  live.socket.emit("WhiteBoard", new JSONObject().put("Enabled", live.whiteboardEnabled));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
            else {
              // Leaving the room is confirmed first
              DialogUtils.showConfirm(live, live.getResources().getString(R.string.message086), String.format(live.getResources().getString(R.string.message087), ((live instanceof Radio) ? live.getResources().getString(R.string.message070) : live.getResources().getString(R.string.message034))), new ResponseCallback(this, 17));
            }
          }
        break;

      case 7:  // enable/disable comment
        try {
          // The flag is flipped before the emit, so the room receives the new state. A
          // JSONException skips the button and toast updates, but the flag stays flipped.
          live.chatEnabled = !live.chatEnabled;
          if (live.socket != null) {
            live.socket.emit("Command", new JSONObject().put("Type", "ChatEnable").put("Enabled", live.chatEnabled));
          }
          ((ImageButton)live.findViewById(R.id.stopchat)).setBackgroundResource(live.chatEnabled? R.drawable.comment: R.drawable.nocomment);
          ((ImageButton)live.findViewById(R.id.stopchat)).setImageResource(!live.chatEnabled? R.drawable.nocomment: R.drawable.comment);
          // message097 is filled with message117 when chat is now on and message118 when it is
          // off.
          Toast.makeText(live, String.format(live.getResources().getString(R.string.message097), live.chatEnabled?live.getResources().getString(R.string.message117):live.getResources().getString(R.string.message118)), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      case 8:  // ban / unban
        try {
          // The ban flag is flipped first. The tints and the "Disablealts" payload both follow its
          // new value.
          live.altsBanned = !live.altsBanned;
          if(!live.altsBanned){
            ((FloatingActionButton)live.findViewById(R.id.altban)).setImageResource(R.drawable.openalts);
            ((FloatingActionButton)live.findViewById(R.id.altban)).setBackgroundTintList(ColorStateList.valueOf(-9605779));
            ((FloatingActionButton)live.findViewById(R.id.altban)).setImageTintList(ColorStateList.valueOf(-14211289));
          }
          else {
            ((FloatingActionButton)live.findViewById(R.id.altban)).setImageResource(R.drawable.banalts);
            ((FloatingActionButton)live.findViewById(R.id.altban)).setBackgroundTintList(ColorStateList.valueOf(-1));
            ((FloatingActionButton)live.findViewById(R.id.altban)).setImageTintList(ColorStateList.valueOf(-7645217));
          }
          if (live.socket != null) {
            live.socket.emit("Disablealts", new JSONObject().put("Enable", live.altsBanned));
          }
          // The toast appears only when banning, so the inner choice always resolves to
          // message117.
          if (live.altsBanned) {
            Toast.makeText(live, String.format(live.getResources().getString(R.string.message098), live.altsBanned? live.getResources().getString(R.string.message117):live.getResources().getString(R.string.message118)), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      case 9:  // Share url
        // The share sheet sends shareUrl as plain text. Both the subject and the chooser title
        // name the room with message070 for a Radio and message034 otherwise.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(live.getResources().getString(R.string.message095), ((live instanceof Radio)? live.getResources().getString(R.string.message070): live.getResources().getString(R.string.message034))));
        shareIntent.putExtra(Intent.EXTRA_TEXT, live.shareUrl);
        live.startActivity(Intent.createChooser(shareIntent, String.format(live.getResources().getString(R.string.message096), ((live instanceof Radio)? live.getResources().getString(R.string.message070): live.getResources().getString(R.string.message034)))));
        break;

      case 11:  // Stop recording
        // After emitting StopRecord, execution falls into case 10 and its break.
        live.socket.emit("StopRecord");
      case 10:
        break;

      case 12:  // Start recording
        // A fresh Timer is created on each start. ActionTask code 7 first runs after 1000 ms and
        // then every 1000 ms, counting from an elapsedSeconds reset to 0.
        live.recordTimer = new Timer();
        live.elapsedSeconds = 0;
        live.recordTimer.schedule(new ActionTask(this, 7), 1000, 1000);
        ApiRequest request = new ApiRequest(live, "App", "RTCStartStopLiveRecording");
        request.putString("Channel_id", live.channelId);
        request.putBoolean("Start", true);
        // The server's answer to the start request is handled by ResponseCallback code 20.
        request.send(new ResponseCallback(this, 20));

        break;

      case 13:
        // The title and message are message107 and message108, each formatted with the room word.
        // The user's answer goes to ResponseCallback code 21.
        DialogUtils.showConfirm(live, String.format(live.getResources().getString(R.string.message107), ((live instanceof Radio) ? live.getResources().getString(R.string.message070) : live.getResources().getString(R.string.message034))), String.format(live.getResources().getString(R.string.message108), ((live instanceof Radio) ? live.getResources().getString(R.string.message070) : live.getResources().getString(R.string.message034))), new ResponseCallback(this, 21));
        break;

      case 14:
        // The work is posted as UiTask code 25 rather than done inline.
        live.runOnUiThread(new UiTask(this, 25));
        break;

      case 15:  // Send message
        TextView chatInput;
        // AppCompatTextView is checked before EditText. Any other view type shows message090 and
        // returns without sending.
        if (live.findViewById(R.id.chattextrtcplay) instanceof AppCompatTextView) {
          chatInput = (AppCompatTextView)live.findViewById(R.id.chattextrtcplay);
        } else if (live.findViewById(R.id.chattextrtcplay) instanceof EditText){
          chatInput = (EditText)live.findViewById(R.id.chattextrtcplay);
        } else {
          Toast.makeText(live, live.getResources().getString(R.string.message090), Toast.LENGTH_SHORT).show();
          return;
        }

        String text = chatInput.getText().toString();
        // The field is cleared before the emptiness check, so an empty entry just leaves the field
        // blank and sends nothing.
        chatInput.setText("");
        if (!text.equals("")) {
          RTCLive.sendChat(live, text, false);
        }
        break;

      case 16:
        // This confirm uses message091 and message092, and the answer goes to ResponseCallback
        // code 22.
        DialogUtils.showConfirm(live, String.format(live.getResources().getString(R.string.message091), ((live instanceof Radio) ? live.getResources().getString(R.string.message070) : live.getResources().getString(R.string.message034))), String.format(live.getResources().getString(R.string.message092), ((live instanceof Radio) ? live.getResources().getString(R.string.message070) : live.getResources().getString(R.string.message034))), new ResponseCallback(this, 22));
        break;

      default:
        // drawingMode follows the new whiteboard state. The room is told before any view changes,
        // and unlike action 6 there is no lock check.
        live.whiteboardEnabled = !live.whiteboardEnabled;
        live.drawingMode = live.whiteboardEnabled;
        if (live.socket != null) {
          try {
            live.socket.emit("WhiteBoard", new JSONObject().put("Enabled", live.whiteboardEnabled));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        if (live.whiteboardEnabled) {
          live.whiteBoard.setVisibility(View.VISIBLE);
          // Whiteboard mode leaves audio as the microphone is, turns video off and hides the
          // video view.
          live.audioTrack.setEnabled(live.microphoneEnabled);
          live.setWhiteboardMode(true);
          // videoView and videoTrack may be null. Each is touched only when present.
          if (live.videoView != null) {
            live.videoView.setVisibility(View.GONE);
          }
          if (live.videoTrack != null) {
            live.videoTrack.setEnabled(false);
          }
          ((LinearLayout)live.findViewById(R.id.whiteboardholder)).setVisibility(View.VISIBLE);
          ((LinearLayout)live.findViewById(R.id.whiteboardholder)).bringToFront();

          // The layout is updated only once the holder is visible and in front, and the board is
          // marked active after that.
          live.updateWhiteboardLayout();
          live.whiteBoard.active = true;
        } else {
          live.setWhiteboardMode(false);
          live.whiteBoard.setVisibility(View.GONE);
          // When leaving the whiteboard, video comes back only if the camera flag is still on,
          // matching action 6.
          if (live.cameraEnabled && live.videoTrack != null) {
            live.videoTrack.setEnabled(true);
          }
          ((LinearLayout)live.findViewById(R.id.whiteboardholder)).setVisibility(View.GONE);
          live.whiteBoard.active = false;
        }
    }
  }
}
