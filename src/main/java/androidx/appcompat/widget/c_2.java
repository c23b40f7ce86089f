package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.action.ActionHandler;
import app.adapter.AdapterBase;
import app.callbacks2.CallbackHub;
import app.callbacks2.ChatClickListener2;
import app.callbacks2.SelectContactsCallback;
import app.callbacks3.MedalItem;
import app.callbacks3.ResponseCallback;
import app.camera2.ViewHolderWrapper;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.popup.MenuAdapter;
import app.whiteboard.ContactButton;

import app.helpers.ActionHelper;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.EnterMobile;
import ir.meltavel.etodplus.ExamAnalysis;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectLiveContacts;
import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.Tools.GalleryActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listener whose role is picked by kind; f is the object that built it and e the value it
 * was given (the clicked item, the dialog to close, the dialog view ...). A kind used with any
 * other pair of types fails with ClassCastException.
 */
public final class c_2 implements View.OnClickListener {
    public final int kind;
    public final Object f;
    public final Object e;

    public c_2(Object f, int kind, Object e) {
        this.kind = kind;
        this.f = f;
        this.e = e;
    }

    /**
     * Kind 0: a tap opens the given images full screen.
     */
    public c_2(Context context, String[] images) {
        this.kind = 0;
        this.f = context;
        this.e = images;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Context context = (Context) f;
                context.startActivity(GalleryActivity.createIntent(context, Arrays.asList((String[]) e)));
                return;
            }
            case 2: {
                // A sticker picked in the Chat sticker dialog is sent at once, the same way as the
                // send button sends (ChatClickListener2 kind 5), and the dialog (tag "dialog")
                // closes.
                Chat chat = (Chat) ((app.sticker.ui.MultiTypeAdapter) f).context;
                chat.stickerJson = (JSONObject) e;
                new ChatClickListener2(chat, 5).onClick(view);
                Fragment dialog = chat.getSupportFragmentManager().findFragmentByTag("dialog");
                if (dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismiss();
                }
                return;
            }
            case 3: {
                // Picks an avatar: its category becomes the one sent on OK, and the preview shows
                // its image.
                Avatordialog dialog = (Avatordialog) f;
                try {
                    dialog.currentCategory = ((JSONObject) e).getString("Category");
                    MediaUtils.loadImage(dialog, ((JSONObject) e).getString("Url"), (ImageView) dialog.findViewById(R.id.imageView30), false);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 6: {
                // Zoom on an exam question image.
                MenuAdapter adapter = (MenuAdapter) f;
                try {
                    adapter.context.startActivity(GalleryActivity.createIntent(adapter.context, Arrays.asList(((JSONObject) e).getString("QuestioOptions"))));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 7: {
                // A medal tapped in a member's score pager: asks before the medal is given. The
                // answer goes to ResponseCallback kind 6, which sends Gamification/AddAction.
                AdapterBase grid = (AdapterBase) f;
                try {
                    DialogUtils.showConfirmDialog((Activity) grid.activity, "ثبت مدال",
                            "جهت ثبت مدال " + ((JSONObject) e).getString("Title") + " برای " + ((MedalItem) grid.item).name + " اطمینان دارید؟",
                            new ResponseCallback(this, 6));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 9:
                sendMobileDigits();
                return;
            case 10:
                chargeWallet();
                return;
            case 12: {
                // A member row of ExamAnalysis opens that member's answers.
                ExamAnalysis analysis = (ExamAnalysis) ((ActionHandler) ((app.actions.ResponseTask) ((ActionHandler) f).target).target).target;
                try {
                    JSONObject params = new JSONObject();
                    params.put("Exam_id", analysis.params.getString("Exam_id"));
                    params.put("User_id", ((JSONObject) e).getString("User_id"));
                    Intent intent = new Intent(analysis, ExamResult.class);
                    intent.putExtra("Params", params.toString());
                    analysis.startActivity(intent);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 13: {
                // Cancel on the Chat recording dialog: while recording, asks first (ActionHandler
                // kind 13 stops the recorder and clears the draft); otherwise it just closes.
                a3_2 state = (a3_2) f;
                if (!state.e) {
                    ((AlertDialog) e).dismiss();
                    return;
                }
                DialogUtils.showConfirmDialog((Chat) state.m, "لغو ضبط صدا", "جهت لغو ضبط صدا اطمینان دارید؟ صدای ضبط شده ذخیره نمیشود", new ActionHandler(this, 13));
                return;
            }
            case 16: {
                // A finished exam row opens its result; the row itself is passed as Params.
                Activity activity = (Activity) ((androidx.recyclerview.widget.q0_2) ((app.actions.ResponseTask) ((androidx.recyclerview.widget.q0_2) f).e).target).e;
                Intent intent = new Intent(activity, ExamResult.class);
                intent.putExtra("Params", ((JSONObject) e).toString());
                activity.startActivity(intent);
                return;
            }
            case 24: {
                // Opens a chat with the member of the invite dialog.
                app.callbacks2.LiveInviteDialog dialog = (app.callbacks2.LiveInviteDialog) f;
                try {
                    ActionHelper.startChat(dialog.live, dialog.member.getString("Name"), dialog.member.getString("Thumb"), dialog.name);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 27: {
                // A group button checks every contact of the group, or unchecks them when the
                // whole group is already checked.
                JSONObject group = (JSONObject) e;
                try {
                    SelectLiveContacts.setGroupChecked((SelectLiveContacts) f, group.getString("Name"), !((ContactButton) view).isSelected());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 29:
                createClass();
                return;
            // 8 crop dialog, 14 lesson tree dialog, 23 quality dialog, 25 radio subject dialog, 26
            // group chat dialog, 28 class dialog: the deny button closes its dialog.
            default:
                ((AlertDialog) e).dismiss();
                return;
        }
    }

    /**
     * Kind 9: EnterMobile's Continue. The four entered digits of the masked mobile are sent with
     * the national code; the reply goes to ViewHolderWrapper kind 26, whose confirm (ActionHandler
     * kind 22) opens Login with the code.
     */
    private void sendMobileDigits() {
        EnterMobile mobile = (EnterMobile) f;
        // All four slots must hold a digit first.
        if (mobile.position != 8) {
            try {
                DialogUtils.showMessage(mobile, mobile.getResources().getString(R.string.message002), "ارقام خواسته شده از شماره همراه را وارد کنید", null);
            } catch (Exception ignored) {
            }
            return;
        }
        String digits = ((TextView) mobile.findViewById(R.id.tphone4)).getText().toString()
                + ((TextView) mobile.findViewById(R.id.tphone5)).getText().toString()
                + ((TextView) mobile.findViewById(R.id.tphone6)).getText().toString()
                + ((TextView) mobile.findViewById(R.id.tphone7)).getText().toString();
        JSONObject params = new JSONObject();
        try {
            params.put("CodeMelli", (String) e);
            params.put("Mobile", digits);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            SocketManager.sendRequest(15, mobile, new ViewHolderWrapper(this, null, 26), "School", "VerifyMobile", params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Kind 10: the pay button of Home's wallet dialog (e). The typed amount goes to
     * App/ChargeWallet; an empty one sends nothing. ResponseCallback kind 10 runs the reply's
     * Action; a refusal shows the reply's message.
     */
    private void chargeWallet() {
        Home home = (Home) f;
        String amount = ((EditText) ((Dialog) e).findViewById(R.id.price)).getText().toString().trim();
        if (amount.equals("")) {
            return;
        }
        new ApiRequest(home, "App", "ChargeWallet").addParam("User_id", home.currentUser.optString("User_id", Home.eventUser))
                .addParam("Amount", amount).send(new ResponseCallback(this, 10));
        ((Dialog) e).dismiss();
    }

    /**
     * Kind 29: the accept button of the class/homework dialog of SelectVirtualClassContacts. The
     * checked contacts and the typed name are sent; CallbackHub kind 10 opens the new class.
     */
    private void createClass() {
        app.callbacks2.SelectContactsCallback callback = (SelectContactsCallback) f;
        String title = ((EditText) ((View) e).findViewById(R.id.nameclass)).getText().toString().trim();
        if (title.equals("")) {
            try {
                DialogUtils.showMessage(callback.contacts, callback.contacts.getResources().getString(R.string.message002), "نام را وارد کنید", null);
            } catch (Exception ignored) {
            }
            return;
        }
        try {
            JSONArray data = callback.contacts.liveData.getJSONArray("Contacts");
            JSONArray users = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).has("Checked") && data.getJSONObject(i).getBoolean("Checked"))
                    users.put(data.getJSONObject(i).getString("User_id"));
            }
            JSONObject params = new JSONObject();
            params.put("Title", title);
            params.put("Type", callback.contacts.type);
            params.put("Users", users);
            SocketManager.sendRequest(15, callback.contacts, new CallbackHub(callback.contacts), "App", "CreateVClass", params);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
