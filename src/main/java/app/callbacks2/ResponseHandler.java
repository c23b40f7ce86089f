/*
 * Serves as one callback object whose behaviour is picked by the integer kind given at
 * construction. It handles Robot screen commands, confirm and cancel in dialogs, API replies, list
 * row binding, list picks and raw socket replies. Each method switches on kind and casts target to
 * the type that kind expects, so a kind paired with the wrong target fails with a
 * ClassCastException. Many kinds make a new handler with this instance as target, so a reply can
 * reach back to the screen: kind 22 sends a request whose reply goes to kind 21, and kind 13
 * builds a kind 12 row binder. Socket replies go to the two-argument onResponse: kind 1 matches
 * pending requests, kind 2 routes pushes, and other kinds finish the broker handshake.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.v1_2;

import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.actions.QuestionActionListener;
import app.adapter.AdapterBase;
import adapters.MedalAdapter;
import app.camera.CameraHolder;
import dialogs.PermissionCallback;
import app.DatabaseHelper;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.BrokerHolder;
import app.etod.socket.JsonEventListener;
import app.etod.socket.PendingCall;
import app.etod.socket.PushOwner;
import app.etod.socket.SocketManager;
import app.etod.socket.SocketOwner;
import app.fonts.TaskRunnable;
import app.media.MediaUtils;
import app.events.EventTask;
import app.timer.ProgressTimer;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Robot;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.StoryView;
import ir.meltavel.etodplus.StoryViewList;
import ir.meltavel.etodplus.StudentSnapshots;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.TaxiStudent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public final class ResponseHandler
		implements
		QuestionActionListener,
		ActionCallback,
		ApiCallback,
		ItemBinder,
		JsonEventListener,
		PermissionCallback {
	/**
	 * The object the current kind acts on; its real type depends on kind, and some kinds reach a
	 * screen through a chain of wrappers.
	 */
	public final Object target;
	// The target again, under the name MultiClickListener's retry buttons (14, 16-19) read it by.
	public final Object owner;
	/**
	 * Chooses the branch taken in every switch below; kinds that a switch does not list fall to
	 * its default branch.
	 */
	public final int kind;

	/**
	 * Needs no setup, so nothing happens here.
	 */
	@Override
	public void onStart() {
	}

	/**
	 * Handles a command that arrives on the Robot screen: it shows the command's title as a new
	 * message, then sends the command on.
	 */
	@Override
	public void onItemAdded(JSONObject jobject) {
		JSONObject newItem = new JSONObject();
		try {
			// When runAction returns true the item is treated as handled, and nothing is listed or
			// sent.
			if (MediaUtils.runAction(((Robot) target), jobject, null))
				return;
			// A missing "Title" throws before the message is inserted, so a broken item leaves the
			// list unchanged.
			newItem.put("Type", 1);
			newItem.put("Time", ((Robot) target).currentTimestamp());
			newItem.put("Title", jobject.getString("Title"));
			String command;
			// The list and adapter are updated under the list's lock, and the view scrolls to row
			// 0 so the newest message shows at the top.
			synchronized (((Robot) target).messages) {
				((Robot) target).messages.add(0, newItem);

				((Robot) target).commandAdapter.notifyItemInserted(0);
				((Robot) target).layoutManager.scrollToPosition(0);
			}

			// Each missing field gets a fallback: "TeacherExam" for the command, a fixed action
			// string, and an empty object for Params.
			if (jobject.has("Command"))
				command = jobject.getString("Command");
			else command = "TeacherExam";
			String action;
			if (jobject.has("Action"))
				action = jobject.getString("Action");
			else action = "Acton";
			JSONObject params = new JSONObject();
			if (jobject.has("Params"))
				params = jobject.getJSONObject("Params");
			((Robot) target)
					.sendRobotCommand(command,
							action,
							params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends lastCommand again. All three keys are read before the send, so if any is missing
	 * nothing is sent.
	 */
	@Override
	public void onReload() {
		try {
			((Robot) target).sendRobotCommand(((Robot) target).lastCommand
					.getString("Command"), ((Robot) target).lastCommand
					.getString("Action"), ((Robot) target).lastCommand
					.getJSONObject("Params"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack() {
		// Without a "Command" in backCommand the screen closes; otherwise the stored back command
		// is sent and the screen stays open.
		if (!((Robot) target).backCommand.has("Command"))
			((Robot) target).finish();
		else
			try {
				((Robot) target)
						.sendRobotCommand(((Robot) target).backCommand
								.getString("Command"), ((Robot) target).backCommand
								.getString("Action"), ((Robot) target).backCommand
								.getJSONObject("Params"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Takes the reply over to the UI thread as a ServerResponseHandler, kind 26 for snapshots and
	 * 27 for the student list, but only while the screen is not destroyed.
	 */
	@Override
	public void onResponse(Context context, JSONObject jobject) {
		switch (kind) {
			case 15 -> {
				if (!((StudentSnapshots) target).isDestroyed())
					((StudentSnapshots) target).runOnUiThread(
							new ServerResponseHandler(this, 26, jobject));
			}
			default -> {
				if (!((StudentsList) target).isDestroyed())
					((StudentsList) target).runOnUiThread(
							new ServerResponseHandler(this, 27, jobject));
			}
		}

	}

	@Override
	public void onCancel() {
		switch (kind) {
			// These dialogs need no clean-up when cancelled.
			case 4, 5, 7, 8 -> {
			}
			case 9 -> ((StaticWBRecorder) ((v1_2) target).f)
					.finish();
			// Cancelling the story dialog resumes the pager, and resumes the timer only when one
			// exists.
			case 10 -> {
				((StoryView) ((ActionClickListener) target).target).storyPager.resumeStory();
				final ProgressTimer timer = ((StoryView) ((ActionClickListener) target).target).timer;
				if (timer != null) {
					timer.resume();
				}
			}
			// For the taxi screens, cancel closes the screen.
			case 25 -> ((TaxiAdmin) ((CallbackHub) target).target)
					.finish();
			default -> ((TaxiStudent) ((MultiCallback) target).source).finish();
		}

	}

	@Override
	public void onConfirm() {
		switch (kind) {
			// Passes the failure on to the adapter's API callback and uses the payload's "Reason",
			// or "" when it has none.
			case 4 -> {
				try {
					((ApiCallback) ((AdapterBase) ((ServerResponseHandler) target).target).apiCallback)
							.onFailure(
									((ApiRequest) ((AdapterBase) ((ServerResponseHandler) target).target).request).context,
									((JSONObject) ((ServerResponseHandler) target).payload)
											.has(
													"Reason") ? ((JSONObject) ((ServerResponseHandler) target).payload)
											.getString(
													"Reason")
											: "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Passes the failure on with the string kept in the task as its message.
			case 5 -> {
				final AdapterBase owner = (AdapterBase) ((TaskRunnable) target).owner;
				((ApiCallback) owner.apiCallback)
						.onFailure(
								((ApiRequest) owner.request).context,
								(String) ((TaskRunnable) target).value);
			}
			case 7 -> ((WhiteboardClickListener) target).recorder.finish();
			case 8 -> ((StaticWBRecorder) ((MultiCallback) ((ServerResponseHandler) target).owner).source)
					.finish();
			// Uploads the whiteboard's current canvas bitmap; the upload reply goes to a v1_2 of
			// kind 9 that holds the recorder and the bitmap.
			case 9 -> {
				final StaticWBRecorder staticWBRecorder = (StaticWBRecorder) ((v1_2) target).f;
				final Bitmap bitmap = staticWBRecorder.whiteboardView.canvasBitmap;
				MediaUtils.compressAndUpload(
						staticWBRecorder,
						bitmap,
						new v1_2(staticWBRecorder, 9,
								bitmap));
			}
			// Asks the server to delete the current story. The same position is sent as
			// "Story_Number" and given to the CameraHolder of kind 11 that gets the reply.
			case 10 -> {
				final int number = ((StoryView) ((ActionClickListener) target).target).position;
				final ApiRequest request = new ApiRequest(
						(StoryView) ((ActionClickListener) target).target,
						"App", "StoryDelete");
				request.putInt(
						((StoryView) ((ActionClickListener) target).target).position,
						"Story_Number");
				request.addParam(
						"MiscID",
						((StoryView) ((ActionClickListener) target).target).miscId);
				request.send(new CameraHolder(number, 11, this));
			}
			// Confirm dials the number held in the listener's payload; the default branch does the
			// same for the student screen.
			case 25 -> TaxiAdmin.callPhone(
					(TaxiAdmin) ((CallbackHub) target).target,
					(String) ((CallbackHub) target).payload);
			default -> TaxiStudent.callPhone(
					(TaxiStudent) ((MultiCallback) target).source,
					(String) ((MultiCallback) target).data);
		}

	}

	@Override
	public void onError(Context context, String code, String message) {
		// Only "ErrorConnection" shows the retry view, with a MultiClickListener of kind 17 or 19;
		// other error codes leave the layout as it is.
		switch (kind) {
			case 15 -> {
				if (code.equals("ErrorConnection"))
					((StudentSnapshots) target).statefulLayout.showRetry(
							new MultiClickListener(this, 17));
			}
			default -> {
				if (code.equals("ErrorConnection"))
					((StudentsList) target).statefulLayout.showRetry(
							new MultiClickListener(this, 19));
			}
		}
	}

	@Override
	public void onItemSelected(int specialNumber) {
		switch (kind) {
			// Kind 22 files a complaint about a member. The same id is sent as both
			// "Discontent_id" and "Reason_id", and the reply goes to kind 21, which shows a Toast.
			case 22 -> {
				try {
					final String id = ((TaxiClickListener) target).taxi.complaints
							.getJSONObject(
									specialNumber).getString("id");
					final ApiRequest request = new ApiRequest(
							((TaxiClickListener) target).taxi,
							"App",
							"DiscontentMember");
					request.addParam(
							"member_id",
							((TaxiClickListener) target).memberData
									.getString("id"));
					request.addParam(
							"Discontent_id",
							id);
					request.encrypted = false;
					request.addParam(
							"Reason_id",
							id);
					request.send(new ResponseHandler(this, 21));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Sends a preset message to the member; kind 23 shows a Toast once the reply succeeds.
			case 24 -> {
				try {
					final String id = ((TaxiClickListener) target).taxi.presetMessages
							.getJSONObject(
									specialNumber).getString("id");
					final ApiRequest request = new ApiRequest(
							((TaxiClickListener) target).taxi,
							"App",
							"SendTaxiMessage");
					request.addParam(
							"User_id",
							((TaxiClickListener) target).memberData
									.getString("id"));
					request.addParam(
							"Message_id",
							id);
					request.send(new ResponseHandler(this, 23));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached from the student screen's complaint dialog (kind 29), whose rows come from
			// studentList; the reply goes to kind 28, which is handled by onSuccess's default
			// Toast.
			default -> {
				try {
					final String id = ((TaxiStudentClickListener) target).student.studentList
							.getJSONObject(
									specialNumber).getString("id");
					final ApiRequest request = new ApiRequest(
							((TaxiStudentClickListener) target).student,
							"App", "DiscontentDriver");
					request.addParam(
							"Discontent_id",
							id);
					request.encrypted = false;
					request.send(new ResponseHandler(this, 28));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Picks the row layout: kind 12 for story viewers, 14 for snapshots, and a student card for
	 * every other kind.
	 */
	@Override
	public int getItemType() {
		return switch (kind) {
			case 12 -> R.layout.card_storymemviewlist;
			case 14 -> R.layout.card_studentsnapshotlist;
			default -> R.layout.card_students;
		};
	}

	@Override
	public void bindItem(GenericViewHolder holder, JSONObject item, int index) {
		switch (kind) {
			// The target is the kind 13 handler, so its own target is the StoryViewList that holds
			// the image loader's context.
			case 12 -> {
				try {
					holder.findTextView(
							R.id.eventtitle).setText(
							item.getString(
									"Name"));
					MediaUtils.loadImage(
							((StoryViewList) ((ResponseHandler) target).target),
							item.getString(
									"Image"),
							holder.findShapedImageView(
									R.id.eventimage),
							false);
					holder.findTextView(
							R.id.onlinetime).setText(
							item.getString(
									"Time"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Here target is the ServerResponseHandler made in onResponse, so two steps lead back
			// to the screen. Any exception is caught, so a bad row is left part-filled rather than
			// stopping the list.
			case 14 -> {
				try {
					holder.findTextView(
							R.id.textView24).setText(
							item.getString(
									"ImageTime"));
					MediaUtils.loadImage(
							((StudentSnapshots) ((ResponseHandler) ((ServerResponseHandler) target).target).target),
							item.getString(
									"Image"),
							holder.findImageView(
									R.id.examimage),
							false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			default -> {
				try {
					MediaUtils.loadImage(
							((StudentsList) ((ResponseHandler) ((ServerResponseHandler) target).target).target),
							item.getString(
									"Image"),
							holder.findShapedImageView(
									R.id.contactimage),
							false);
					holder.findTextView(
							R.id.contactname).setText(
							item.getString(
									"Name"));
					holder.findTextView(
							R.id.scorenum).setText(
							item.getString(
									"ClassName"));
					// Tapping the card hands this row's JSON to an ActionClickListener of kind 1.
					holder.findConstraintLayout(
							R.id.container)
							.setOnClickListener(
									new ActionClickListener(
											this, 1, item));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onSuccess(Context context, JSONObject jobject) {
		switch (kind) {
			// On success the location screen closes.
			case 6 -> {
				((LocationClickListener) target).location.finish();
			}
			case 13 -> {
				try {
					// If "List" is missing or any step fails, a retry is shown instead of the list.
					JSONArray list = jobject.getJSONArray("List");
					((StoryViewList) target).adapter = new MedalAdapter(
							list,
							((StoryViewList) target),
							new ResponseHandler(this, 12));
					((StoryViewList) target).recyclerView
							.setHasFixedSize(true);
					((StoryViewList) target).layoutManager = new LinearLayoutManager(
							((StoryViewList) target), 1, false);
					((StoryViewList) target).recyclerView
							.setLayoutManager(
									((StoryViewList) target).layoutManager);
					((StoryViewList) target).recyclerView
							.setAdapter(((StoryViewList) target).adapter);
					((StoryViewList) target).statefulLayout.showContent();
				} catch (Exception e) {
					e.printStackTrace();
					((StoryViewList) target).statefulLayout
							.showRetry(
									new MultiClickListener(this, 14));
				}
			}
			// Kinds 18, 19 and 20 behave the same. The member menu closes even when "Members" is
			// absent.
			case 18 -> {
				((TaxiClickListener) target).taxi.menu.cancel();
				if (jobject.has("Members"))
					try {
						((TaxiClickListener) target).taxi
								.updateList(
										jobject.getJSONArray("Members"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			case 19 -> {
				((TaxiClickListener) target).taxi.menu.cancel();
				if (jobject.has("Members"))
					try {
						((TaxiClickListener) target).taxi
								.updateList(
										jobject.getJSONArray("Members"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			case 20 -> {
				((TaxiClickListener) target).taxi.menu.cancel();
				if (jobject.has("Members"))
					try {
						((TaxiClickListener) target).taxi
								.updateList(
										jobject.getJSONArray("Members"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			// Kinds 21, 23 and the default branch only confirm with a short Toast.
			case 21 -> {
				Toast.makeText(context,
						"شکایت شما ثبت شد",
						Toast.LENGTH_SHORT)
						.show();
			}
			case 23 -> {
				Toast.makeText(context,
						"پیام شما ارسال شد",
						Toast.LENGTH_SHORT)
						.show();
			}
			// A true "Accept" closes the screen. Otherwise the "DenyReason" is shown, and if that
			// field is missing, nothing is shown.
			case 26 -> {
				try {
					if (jobject.has("Accept") && jobject
							.getBoolean("Accept")) {
						((AcceptDialogListener) target).activity
								.finish();
					} else {
						Toast.makeText(((AcceptDialogListener) target).activity,
								jobject.getString("DenyReason"),
								Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			default -> {
				Toast.makeText(context,
						"شکایت شما ثبت شد",
						Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onFailure(Context context, String error) {
		// Only a connection error on the story viewer list gives a retry; other failures change
		// nothing.
		switch (kind) {
			case 13 -> {
				if (error.equals("ErrorConnection"))
					((StoryViewList) target).statefulLayout
							.showRetry(
									new MultiClickListener(this, 14));
			}
			default -> {
			}
		}
	}

	/**
	 * Takes a raw socket reply, identified by the id of the request it answers.
	 */
	public void onResponse(
			long requestId,
			String response) {
		switch (kind) {
			case 1 -> {
				// Iterates over a copy because the matching entry is removed from the shared list
				// inside the loop.
				for (final PendingCall result : new ArrayList<>(SocketManager.pendingRequests)) {
					if (result.requestId != requestId) {
						continue;
					}
					// The request is removed before its reply is parsed, so a parse failure still
					// clears it.
					SocketManager.removePendingRequest(
							result.requestId);
					final SocketManager manager = ((SocketOwner) target).manager;
					try {
						final Object value = new JSONTokener(response).nextValue();
						final JsonEventListener listener = result.listener;
						final Context context = result.context;
						// The same reply text is parsed again into an object or array. A value of
						// any other type is dropped once the request has been removed.
						if (!(value instanceof JSONObject)) {
							// Array replies are wrapped as a successful result
							if (value instanceof JSONArray) {
								final JSONArray array = new JSONArray(response);
								final JSONObject wrapped = new JSONObject();
								wrapped.put("Data", array);
								wrapped.put("Success", true);
								listener.onResponse(context, wrapped);
							}
							return;
						}
						final JSONObject obj = new JSONObject(response);
						// Only a failed reply whose Reason is "InvalidUser" gets past this test.
						// {"Success":true} or {"Success":false,"Reason":"Busy"} go straight to the
						// listener.
						if (!obj.has("Success") || obj.getBoolean("Success") || !obj.has("Reason")
								|| !obj.getString("Reason").equals("InvalidUser")) {
							listener.onResponse(context, obj);
							return;
						}
						// The session was rejected: drop the stored token
						final SharedPreferences.Editor edit = context
								.getSharedPreferences(
										MediaUtils.getReleaseName(context) + "Plus",
										0).edit();
						// commit writes the cleared token at once, before any dialog is shown.
						edit.putString("Token", "");
						edit.commit();
						// A dialog needs an Activity, so any other context just passes the reply
						// on to the listener.
						if (!(context instanceof Activity)) {
							listener.onResponse(context, obj);
							return;
						}
						final Activity activity = (Activity) context;
						// Holds the manager and the activity and is passed to the alert as its
						// callback.
						final v1_2 callback = new v1_2(manager, 4, activity);
						// The reply arrives on the socket's thread; a dialog is built on the UI thread.
						activity.runOnUiThread(() -> {
						try {
							DialogUtils.showAlert(activity,
									"\u062e\u0637\u0627 \u062f\u0631 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a",
									"\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a \u0634\u0645\u0627 \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f\u0647 \u060c \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0634\u062e\u0635 \u062f\u06cc\u06af\u06cc\u0631\u06cc \u0628\u0631 \u0631\u0648\u06cc \u06cc\u06a9 \u062f\u0633\u062a\u06af\u0627\u0647 \u062f\u06cc\u06af\u0631 \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0627\u0634\u062f",
									callback);
						} catch (Exception ignored) {
						}
						});
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						// The listener gets "ErrorConnection" on the main thread because a screen
						// may update from it.
						final JsonEventListener failedListener = result.listener;
						final Context failedContext = result.context;
						new Handler(Looper.getMainLooper()).post(() -> failedListener.onError(
								failedContext, "ErrorConnection",
								failedContext.getResources().getString(R.string.message002_connection)));
						// Leaves the loop, so at most one pending call is served for each reply.
						break;
					}
				}
			}
			case 2 -> {
				// Handles a push from the server; the manager's context is used for every action
				// and notification.
				final SocketManager manager = ((PushOwner) target).manager;
				JSONObject obj;
				boolean isAppAction;
				try {
					obj = new JSONObject(response);
					// A push without "Type" cannot be routed and is dropped.
					isAppAction = obj.getString("Type").equals("AppAction");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				final Context context = manager.context;
				if (isAppAction) {
					// The action may show a Toast or a screen: it runs on the main thread, not the link's.
					new Handler(Looper.getMainLooper()).post(() -> {
					try {
						MediaUtils.runAction(context, obj.getJSONObject("Action"), null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					});
					return;
				}
				try {
					// "ForceNotif" only posts a notification and skips the other steps.
					if (obj.getString("Type").equals("ForceNotif")) {
						Home.showNotification(context, obj);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					try {
						// A bad "PreNotification" is logged and the push still goes on.
						if (obj.has("PreNotification")) {
							Home.showNotification(context, obj.getJSONObject("PreNotification"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final Activity current = Home.currentActivity;
					// While Home lives (not destroyed or finishing) its main page takes the push on
					// its UI thread (EventTask kind 2); otherwise the background action runs and the
					// push goes to the handlers that need no page.
					if (current != null && !current.isDestroyed() && !current.isFinishing()) {
						if (obj.has("NonBackgroundAction")) {
							new Handler(Looper.getMainLooper()).post(() -> {
							try {
								MediaUtils.runAction(context, obj.getJSONObject("NonBackgroundAction"), null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							});
						}
						final Activity activity = current;
						final MultiCallback listener = new MultiCallback(manager, 8, obj);
						activity.runOnUiThread(
								new EventTask(activity, obj, listener, manager.context, 2));
						return;
					}
					// Without a live page the background action runs at once on the calling
					// thread, and then Home.handlePayload gets the push with a v1_2 of kind 7.
					if (obj.has("BackgroundAction")) {
						MediaUtils.runAction(context, obj.getJSONObject("BackgroundAction"), null);
					}
					Home.handlePayload(obj, new v1_2(manager, 7, obj), context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			default -> {
				((BrokerHolder) target).manager
						.chunkBuffers.clear();
				try {
					JSONObject obj = new JSONObject(
							response);
					// On Accept, the pending callback goes to connectWithSettings and is then
					// nulled. On any other result, or an unreadable reply, it gets "ErrorConnection"
					// once and is nulled.
					// Either way each callback is notified at most once.
					if (obj.getString("Result")
							.equals("Accept")) {
						// The file host is changed in memory and saved to the database only when
						// the value differs.
						if (obj.has("FileHost")) {
							if (!SocketManager.fileHostUrl
									.equals(obj
											.getString(
													"FileHost"))) {
								SocketManager.fileHostUrl = obj
										.getString(
												"FileHost");
								DatabaseHelper
										.getInstance(((BrokerHolder) target).context)
										.saveSetting(
												"0",
												"FileHost",
												obj.getString("FileHost"));
							}
						}
						// The reserve server list is kept as JSON text; a failure here is ignored
						// and does not stop the connect.
						if (obj.has("Reserve"))
							try {
								final JSONArray list = obj
										.getJSONArray("Reserve");
								final SharedPreferences.Editor edit = ((BrokerHolder) target).context
										.getSharedPreferences(
												MediaUtils.getReleaseName(
														((BrokerHolder) target).context) + "ReserveServers",
												0).edit();
								edit.putString(
										"Reserve",
										list.toString());
								edit.apply();
							} catch (Exception ignored) {
							}
						// The whole accepted reply is stored as "Setting" before
						// connectWithSettings uses it.
						try {
							final SharedPreferences.Editor edit2 = ((BrokerHolder) target).context
									.getSharedPreferences(
											MediaUtils.getReleaseName(
													((BrokerHolder) target).context) + "BrokerSetting",
											0).edit();
							edit2
									.putString(
											"Setting",
											obj.toString());
							edit2.apply();
						} catch (Exception ignored) {
						}
						((BrokerHolder) target).manager
								.connectWithSettings(obj,
										((BrokerHolder) target).context,
										((BrokerHolder) target).manager.pendingCallback);
						((BrokerHolder) target).manager.pendingCallback = null;
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Any other result, or an unreadable reply, leaves the pending callback to be told here.
				if (((BrokerHolder) target).manager.pendingCallback != null) {
					((BrokerHolder) target).manager.pendingCallback
							.forwardError(((BrokerHolder) target).context,
									"ErrorConnection",
									((BrokerHolder) target).context
											.getResources().getString(
													R.string.message002_connection));
					((BrokerHolder) target).manager.pendingCallback = null;
				}
				// Whatever the result, the broker socket is closed and cleared and connecting is
				// reset, so a new handshake can start.
				if (((BrokerHolder) target).manager.brokerSocket != null) {
					((BrokerHolder) target).manager.brokerSocket.close();
					((BrokerHolder) target).manager.brokerSocket.disconnect();
					((BrokerHolder) target).manager.brokerSocket = null;
				}
				((BrokerHolder) target).manager.connecting = false;
			}
		}

	}

	/**
	 * Sets owner to the same object as target.
	 */
	public ResponseHandler(Object target, int kind) {
		this.kind = kind;
		this.target = target;
		this.owner = target;
	}
}
