/*
 * Routes many unrelated callback interfaces through one object, where the integer kind, the target
 * and the payload together decide what each callback does and which types the casts expect. In the
 * upload path, onUploadStart and onUploadProgress write status into the UploadTask's JSON and
 * refresh its form on the UI thread. The OkHttp onResponse and onFailure then check the
 * UploadRequest's cancelled flag before reporting through the target's handleResult or logError.
 * In the live path, the JSON reply for a PlayActivity target is moved to the UI thread and handed
 * to onSuccess, which builds and starts a NodePublisher. The remaining kinds drive dialogs,
 * notification images, phone-call permission and taxi or radio actions.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.nodemedia.NodePublisher;

import ir.meltavel.etodplus.ExamSelectQuestion;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.SelectVirtualClassContacts;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import app.action.ActionHandler;
import app.actions.ActionClickListener3;
import app.etod.socket.ActionListener;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.ResultListener;
import app.etod.socket.SocketManager;
import dialogs.DialogUtils;
import app.callbacks3.LeaderItem;
import app.callbacks3.ResponseCallback;
import app.callbacks3.ScoreSubmitListener;
import app.live.handlers.PlayerClickListener;
import app.live.handlers.StreamHandler;
import app.media.MediaUtils;
import options.TreeOptions;
import app.permission.PermissionCallback;
import tree.TreeNode;
import treeview.TreeViewBuilder;
import upload.UploadRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shared implementation of several callback interfaces; {@code kind} selects the behaviour.
 */
public final class CallbackHub implements ActionCallback, DialogViewCallback, BitmapCallback2, ActionListener, Callback, JsonEventListener, PermissionCallback, ApiCallback, ResultListener {
	/**
	 * Branch selector read by most callbacks; kind 10 comes only from the
	 * SelectVirtualClassContacts constructor.
	 */
	public final int kind;
	/**
	 * Object the callbacks act on; each branch casts it to the type it expects, so a wrong kind
	 * and target pairing fails with a ClassCastException.
	 */
	public final Object target;
	/**
	 * Extra data for the branch, left non-final because onStart replaces it with a
	 * ProgressDialogHelper when kind is 10.
	 */
	public Object payload;

	public CallbackHub(SelectVirtualClassContacts selectVirtualClassContacts) {
		kind = 10;
		target = selectVirtualClassContacts;
		payload = null;
	}

	/**
	 * Takes the same three values as the next constructor, with the parameters in a different
	 * order so both overloads can exist.
	 */
	public CallbackHub(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	public CallbackHub(Object payload, Object target, int kind) {
		this.kind = kind;
		this.payload = payload;
		this.target = target;
	}

	@Override
	public final
	void onSuccess(Context c, JSONObject j) {
		// Kind 13 stores saved class settings; every other kind assumes a PlayActivity target and
		// starts camera publishing.
		switch (this.kind) {
			case 13: {
				ClassSettingsSaver saver = (ClassSettingsSaver) target;
				VirtualClass virtualClass = saver.owner.classRoom;
				// The settings object comes from payload, not from the reply j, so the caller must
				// put the submitted JSON there.
				virtualClass.classSettings = (JSONObject) payload;
				Toast.makeText(virtualClass, "تنظیمات با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
				saver.dialog.dismiss();
				return;
			}
			default:
				try {
					// Any running player is torn down and nulled before LiveUrl is read, so a
					// reply without LiveUrl still leaves playback stopped.
					if (((PlayActivity) target).nodePlayer != null) {
						((PlayActivity) target).playerContainer.removeAllViews();
						((PlayActivity) target).nodePlayer.stopVideo();
						((PlayActivity) target).nodePlayer.close();
						((PlayActivity) target).nodePlayer.destroy();
						((PlayActivity) target).nodePlayer = null;
					}
					// A missing LiveUrl throws JSONException into the outer catch, which skips all
					// publisher setup.
					String string = j.getString("LiveUrl");
					Log.i("LIVEURL", "Result: " + string);
					((PlayActivity) target).publisher = new NodePublisher(PlayActivity.getActivityContext((PlayActivity) target), "YOUR_NODEMEDIA_LICENSE_KEY");
					((PlayActivity) target).publisher.setAudioEnable(true);
					((PlayActivity) target).publisher.setNodePublisherDelegate(new StreamHandler(this, 0));
					((PlayActivity) target).findViewById(R.id.pushholder).setVisibility(View.VISIBLE);
					((PlayActivity) target).findViewById(R.id.closepusher).bringToFront();
					((PlayActivity) target).findViewById(R.id.push_surface).setVisibility(View.VISIBLE);
					((ImageButton) ((PlayActivity) target).findViewById(R.id.closepusher)).setOnClickListener(new PlayerClickListener(this, 0));
					((PlayActivity) target).publisher.setCameraPreview(((PlayActivity) target).cameraPreview, MediaUtils.getIntOrDefault(j, "camera_postion", 0), MediaUtils.getBooleanOrDefault(j, "camera_front_mirror", true));
					((PlayActivity) target).publisher.setVideoParam(MediaUtils.getIntOrDefault(j, "video_resolution", 1), MediaUtils.getIntOrDefault(j, "video_fps", 15), MediaUtils.getIntOrDefault(j, "video_bitrate", 500000), MediaUtils.getIntOrDefault(j, "video_profile", 1), MediaUtils.getBooleanOrDefault(j, "video_front_mirror", false));
					((PlayActivity) target).publisher.setKeyFrameInterval(MediaUtils.getIntOrDefault(j, "video_keyframe_interval", 1));
					((PlayActivity) target).publisher.setAudioParam(MediaUtils.getIntOrDefault(j, "audio_bitrate", 32000), MediaUtils.getIntOrDefault(j, "audio_profile", 1), MediaUtils.getIntOrDefault(j, "audio_samplerate", 44100));
					((PlayActivity) target).publisher.setDenoiseEnable(MediaUtils.getBooleanOrDefault(j, "audio_denoise", true));
					((PlayActivity) target).publisher.setHwEnable(MediaUtils.getBooleanOrDefault(j, "auto_hardware_acceleration", true));
					((PlayActivity) target).publisher.setBeautyLevel(MediaUtils.getIntOrDefault(j, "smooth_skin_level", 0));
					NodePublisher e = ((PlayActivity) target).publisher;
					// Defaults to an empty key when push_cryptokey is absent or unreadable, so
					// setCryptoKey always receives a non-null string.
					String str = "";
					try {
						if (j.has("push_cryptokey")) {
							str = j.getString("push_cryptokey");
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					e.setCryptoKey(str);
					((PlayActivity) target).publisher.setDynamicRateEnable(MediaUtils.getBooleanOrDefault(j, "DynamicRate", false));
					((PlayActivity) target).publisher.setVideoEnable(MediaUtils.getBooleanOrDefault(j, "Video", true));
					((PlayActivity) target).publisher.setOutputUrl(string);
					((PlayActivity) target).publisher.setKeyFrameInterval(1);
					// Payload is handed over as a second JSON source; the fixed audio, video,
					// denoise, rate and hardware calls after it are applied on top of whatever it
					// set.
					PushActivity.applyEncoderSettings(j, (JSONObject) payload, ((PlayActivity) target).publisher);
					((PlayActivity) target).publisher.setAudioParam(24000, 1, 32000);
					((PlayActivity) target).publisher.setVideoParam(MediaUtils.getIntOrDefault(j, "video_resolution", 1), 12, 350000, 0, MediaUtils.getBooleanOrDefault(j, "video_front_mirror", false));
					((PlayActivity) target).publisher.setDenoiseEnable(false);
					((PlayActivity) target).publisher.setDynamicRateEnable(true);
					((PlayActivity) target).publisher.setHwEnable(true);
					((PlayActivity) target).publisher.startPreview();
					((PlayActivity) target).publisher.start();
					((PlayActivity) target).publisher.setAudioEnable(true);
					// Runs only after start(), once the publisher is live; the camera switch that
					// follows defaults to on when DefaultFront is missing.
					PlayActivity.onPushStarted((PlayActivity) target);
					if (MediaUtils.getBooleanOrDefault(j, "DefaultFront", true)) {
						((PlayActivity) target).publisher.switchCamera();
					}
					((PlayActivity) target).flashOn = false;
					((PlayActivity) target).findViewById(R.id.push_flash2).setOnClickListener(new PlayerClickListener(this, 1));
					((PlayActivity) target).findViewById(R.id.push_switch2).setOnClickListener(new PlayerClickListener(this, 2));
					((PlayActivity) target).findViewById(R.id.pushholder).setVisibility(View.VISIBLE);
					((PlayActivity) target).findViewById(R.id.push_surface).setVisibility(View.VISIBLE);
				} catch (JSONException e3) {
					e3.printStackTrace();
					break;
				}
				break;
		}
	}

	@Override
	public final
	void onConfirm() {
		switch (this.kind) {
			case 0:
				try {
					// Finishes the exam activity, reached through two ActionHandler levels, only
					// when the reply reports Success true; a missing key is only logged.
					if (((JSONObject) payload).getBoolean("Success")) {
						((ExamAnswerClickListener) ((ActionHandler) ((ActionHandler) target).target).target).activity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			case 3: {
				ScoreSubmitListener actionDialog = (ScoreSubmitListener) target;
				Activity c = actionDialog.activity;
				String str = SocketManager.NOT_HAND_SHAKED;
				// Sends a positive disciplinary Gamification action for the member in the dialog's
				// adapter, with the payload text as its description; ResponseCallback kind 3
				// handles the reply.
				ApiRequest sendRequest = new ApiRequest(c, "Gamification", "AddAction");
				sendRequest.addParam("TypeAction", "Disciplinary");
				sendRequest.addParam("Action", "Positive");
				sendRequest.addParam("Description", (String) payload);
				sendRequest.addParam("User_id", actionDialog.adapter.memberTitle);
				sendRequest.send(new ResponseCallback(this, 3));
				return;
			}
			case 5: {
				int i = 0;
				RadioMember ps;
				// Linear search for the member whose userId equals the payload; if none matches,
				// the method returns without emitting anything.
				while (true) {
					Radio radio = (Radio) target;
					if (i >= radio.members.size()) {
						return;
					}
					ps = (RadioMember) radio.members.get(i);
					if (ps.userId.equals((String) payload)) {
						break;
					}
					i++;
				}
				try {
					// The emitted Audio value is the negation of the flag just set, so it is
					// always true; only the found row i is redrawn.
					ps.audioEnabled = false;
					((Radio) target).socket.emit("AltAudioMute", new JSONObject().put("UserID", ps.userId).put("Audio", !ps.audioEnabled));
					((Radio) target).membersList.getAdapter().notifyItemChanged(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			}
			default:
				// Any other kind treats the payload as the status string for the taxi batch.
				Taxi.sendBatchStatus((Taxi) target, (String) payload);
				return;
		}
	}

	@Override
	public final
	void logError(String str) {
		((UploadTask) target).setError("خطا :" + str);
	}

	@Override
	public final
	void onImageReady(Bitmap bitmap) {
		switch (this.kind) {
			case 2: {
				LeaderItem s = (LeaderItem) target;
				s.image = bitmap;
				// postInvalidate lets the bitmap arrive on a worker thread while the redraw
				// happens on the UI thread.
				s.view.postInvalidate();
				return;
			}
			case 4:
				// Kind 4 shows a notification built from the JSON payload, using the bitmap as its
				// image.
				Home.showNotification(bitmap, (JSONObject) payload, (Context) target);
				return;
			// Default kind expects payload to be the inflated contact view; the bitmap is shown
			// there and also cached on the contact.
			default:
				((ImageView) ((View) payload).findViewById(R.id.imageView13)).setImageBitmap(bitmap);
				((GroupChatDialogHandler) target).contacts.image = bitmap;
				return;
		}
	}

	@Override
	public final
	void onPermissionResult(boolean flag, ArrayList arrayList) {
		// When granted, dials the number held in payload directly, for example payload "0912"
		// gives tel:0912.
		if (flag) {
			Intent intent = new Intent("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + (String) payload));
			((TaxiAdmin) target).startActivity(intent);
		} else {
			// When refused, asks the user whether to continue, and ResponseHandler kind 25 handles
			// the answer.
			DialogUtils.showConfirmDialog((TaxiAdmin) target, "مجوزها", "جهت برقراری تماس با مخاطب لطفا مجوز خواسته شده را تایید نمایید\n آیا مایل به ادامه کار هستید؟", new ResponseHandler(this, 25));
		}
	}

	@Override
	public final
	void onDialogCreated(AlertDialog alertDialog, View view) {
		((CheckBox) view.findViewById(R.id.sherkat)).setChecked(true);
		((CheckBox) view.findViewById(R.id.shakhsi)).setChecked(true);
		((CheckBox) view.findViewById(R.id.sayerin)).setChecked(true);
		((CheckBox) view.findViewById(R.id.sade)).setChecked(true);
		((CheckBox) view.findViewById(R.id.mamoli)).setChecked(true);
		((CheckBox) view.findViewById(R.id.moshkel)).setChecked(true);
		((CheckBox) view.findViewById(R.id.besiarmoshkel)).setChecked(true);
		// Every filter checkbox starts checked; the lesson tree is then rebuilt from the payload
		// reply and shown in this container.
		ViewGroup relativeLayout = (RelativeLayout) view.findViewById(R.id.lessontree);
		// A fresh root replaces any earlier tree on the question, so reopening the dialog does not
		// add nodes twice.
		androidx.recyclerview.widget.q0_2 q0Var = (androidx.recyclerview.widget.q0_2) target;
		((ExamSelectClickListener) q0Var.e).question.listAdapter = new TreeNode(null);
		ExamSelectQuestion examSelectQuestion = ((ExamSelectClickListener) q0Var.e).question;
		TreeNode treeNode = ((ExamSelectClickListener) q0Var.e).question.listAdapter;
		JSONObject jSONObject = (JSONObject) payload;
		// Builds the lesson -> season -> part tree from the response
		try {
			// Builds three levels with depths 0, 1 and 2 for lessons, seasons and parts; Seasons
			// and Parts are optional.
			JSONArray jSONArray = jSONObject.getJSONArray("Data");
			for (int i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				String string = jSONObject2.getString("Name");
				TreeNode treeViewAdapter3 = new TreeNode(string, 0);
				// Only lesson ids drop their first character, for example "L42" becomes "42";
				// season and part ids are kept whole.
				treeViewAdapter3.nodeId = jSONObject2.getString("_id").substring(1);
				if (jSONObject2.has("Seasons")) {
					JSONArray jSONArray2 = jSONObject2.getJSONArray("Seasons");
					for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
						JSONObject jSONObject3 = jSONArray2.getJSONObject(i2);
						String string2 = jSONObject3.getString("Name");
						TreeNode treeViewAdapter2 = new TreeNode(string2, 1);
						treeViewAdapter2.nodeId = jSONObject3.getString("_id");
						if (jSONObject3.has("Parts")) {
							JSONArray jSONArray3 = jSONObject3.getJSONArray("Parts");
							for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
								JSONObject jSONObject4 = jSONArray3.getJSONObject(i3);
								String string3 = jSONObject4.getString("Name");
								TreeNode treeViewAdapter = new TreeNode(string3, 2);
								treeViewAdapter.nodeId = jSONObject4.getString("_id");
								treeViewAdapter2.addChild(treeViewAdapter);
							}
						}
						treeViewAdapter3.addChild(treeViewAdapter2);
					}
				}
				// A lesson is attached only after all its seasons parse, so a JSONException drops
				// that lesson and the rest, but earlier lessons stay in the tree.
				treeNode.addChild(treeViewAdapter3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TreeNode treeViewAdapter4 = ((ExamSelectClickListener) q0Var.e).question.listAdapter;
		ExamSelectQuestion examSelectQuestion2 = ((ExamSelectClickListener) q0Var.e).question;
		TreeOptions defaultOpt = new TreeOptions();
		View treeView = new TreeViewBuilder(examSelectQuestion2, defaultOpt, treeViewAdapter4).getView();
		// -1 is MATCH_PARENT for both sizes, so the tree fills the lessontree container.
		treeView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		relativeLayout.addView(treeView);
		view.findViewById(R.id.deny).setOnClickListener(new androidx.appcompat.widget.c_2(this, 14, alertDialog));
		// Accept gets the dialog view so its listener can read the checkbox and tree state; deny
		// gets only the dialog.
		view.findViewById(R.id.accept).setOnClickListener(new ActionClickListener3(this, view, alertDialog, 7));
	}

	@Override
	public final
	void onStart() {
		switch (this.kind) {
			case 10: {
				SelectVirtualClassContacts contacts = (SelectVirtualClassContacts) target;
				// Kind 10 creates the progress helper on start; dismiss later reads payload back
				// as a ResultListener.
				payload = new ProgressDialogHelper(contacts);
				return;
			}
			default:
				return;
		}
	}

	@Override
	public final
	void onResponse(Context context, JSONObject jSONObject) {
		// PlayActivity replies go to onSuccess; any other target must be a
		// SelectVirtualClassContacts activity.
		if (target instanceof PlayActivity) {
			// The reply to PlayActivity's App/GrabLiveChannel: the publisher starts on the UI thread.
			((PlayActivity) target).runOnUiThread(() -> onSuccess(context, jSONObject));
			return;
		}
		Activity contacts = (SelectVirtualClassContacts) target;
		// Replies that arrive after the activity is destroyed are dropped instead of touching its
		// views.
		if (contacts.isDestroyed()) {
			return;
		}
		contacts.runOnUiThread(new ServerResponseHandler(this, 22, jSONObject));
	}

	@Override
	public final void onError(Context context, String str2, String str3) {
		if (target instanceof PlayActivity) {
			// Live errors are only logged, and no publisher is created.
			Log.e("LIVEURL", "Error: " + str3);
			return;
		}
		if (((SelectVirtualClassContacts) target).isDestroyed()) {
			return;
		}
		((SelectVirtualClassContacts) target).runOnUiThread(new ServerResponseHandler(this, 23, str3));
	}

	@Override
	public final
	void onResponse(Call call, Response r0) throws IOException {
		// A cancelled upload closes the response so the connection is released, and reports
		// nothing.
		if (((UploadRequest) payload).cancelled) {
			r0.close();
			return;
		}
		// A trimmed body of "0" means the upload address expired, an empty body is an upload
		// error, and anything else, such as " abc " trimmed to "abc", is passed on as the result.
		String trim = r0.body().string().trim();
		if (trim.equals("0")) {
			((ResultListener) target).logError("آدرس آپلود منقضی شده");
		} else if (!trim.equals("")) {
			((ResultListener) target).handleResult(trim);
		} else {
			((ResultListener) target).logError("خطا در آپلود فایل");
		}
	}

	@Override
	public final
	void handleResult(String str) {
		// Payload filters results; a rejected string does nothing.
		if (!((StringCheck) payload).accepts(str)) {
			return;
		}
		UploadTask task = (UploadTask) target;
		if (!task.context.isDestroyed() && !((UploadTask) target).context.isFinishing()) {
			Vector messages = ((UploadTask) target).context.messages;
			if (messages != null) {
				// Scans under the lock on the messages vector for a temporary message whose uid
				// equals the task's userId.
				synchronized (messages) {
					for (int i = 0; i < ((UploadTask) target).context.messages.size(); i++) {
						try {
							if (!((JSONObject) ((UploadTask) target).context.messages.get(i)).has("Temp")) {
								continue;
							}
							int uid = ((JSONObject) ((UploadTask) target).context.messages.get(i)).getInt("uid");
							if (uid != ((UploadTask) target).userId) {
								continue;
							}
							// Whether a match is found or not, every accepted result ends in
							// exactly one startUpload call with the same arguments.
							UploadTask.startUpload((UploadTask) target, ((UploadTask) target).userId);
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		UploadTask.startUpload((UploadTask) target, ((UploadTask) target).userId);
	}

	/**
	 * Failures reported through the Context overload trigger no action.
	 */
	@Override
	public final
	void onFailure(Context context, String str2) {
	}

	@Override
	public final
	void onUploadStart(UploadRequest uploadRequest) {
		UploadTask task = (UploadTask) target;
		// Keeps the request on the task so it can be cancelled later; the OkHttp callbacks check
		// its cancelled flag.
		task.cancelToken = uploadRequest;
		try {
			((UploadTask) target).payload.put("UploadStatus", 1);
			((UploadTask) target).payload.put("UploadMessage", "در حال آپلود");
			((UploadTask) target).payload.put("UploadProgress", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.context.runOnUiThread(new FormRefreshTask(this, 0));
	}

	@Override
	public final
	void onUploadProgress(int i) {
		try {
			((UploadTask) target).payload.put("UploadStatus", 1);
			((UploadTask) target).payload.put("UploadMessage", "در حال آپلود");
			((UploadTask) target).payload.put("UploadProgress", i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((UploadTask) target).context.runOnUiThread(new FormRefreshTask(this, 1));
	}

	@Override
	public final
	void onFailure(Call call, IOException iOException) {
		// Errors from a cancelled request are expected and are not reported.
		if (((UploadRequest) payload).cancelled) {
			return;
		}
		((ResultListener) target).logError("خطا در آپلود فایل");
	}

	@Override
	public final
	void onCancel() {
		switch (this.kind) {
			// Cancelling these dialogs is a no-op; every other kind closes the Taxi activity.
			case 0:
			case 3:
			case 5:
				return;
			default:
				((Taxi) target).finish();
				return;
		}
	}

	@Override
	public final
	void onPathReady(String str) {
		switch (this.kind) {
			// Kind 2 needs no action when only a path is ready.
			case 2:
				break;
			case 4:
				// Kind 4 shows the notification without an image.
				Home.showNotification(null, (JSONObject) payload, (Context) target);
				break;
			default:
				((GroupChatDialogHandler) target).contacts.runOnUiThread(new UiTask(this, 28));
				return;
		}
	}

	@Override
	public final
	void dismiss() {
		switch (this.kind) {
			// Kind 6 ignores dismissal; others notify the listener held in payload, if any.
			case 6:
				return;
			default: {
				ResultListener listener = (ResultListener) payload;
				if (listener != null) {
					listener.onStart();
				}
				return;
			}
		}
	}
}
