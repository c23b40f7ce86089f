/*
 * One click listener for three kinds of view, chosen by mode, with its targets held in untyped
 * fields that are cast on click. Mode 0 opens the Chat activity for a chat row with chat, contact
 * and user ids packed into a Params extra, then hides the row's badge. Mode 1 copies the Value of
 * a JSONObject into a price dialog's field and highlights the clicked text among the children of a
 * layout. Any other mode comes from the StudentTile constructor: it marks the tile active and
 * shows a confirm dialog whose wording depends on whether the live session has started and whether
 * it is a Radio.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ActionHandler;
import app.actions.BaseViewHolder;
import app.callbacks2.CancelCommandCallback;
import app.callbacks2.StudentTile;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;

import dialogs.PriceDialogView;

public final class ChatRowClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    /**
     * Each field's meaning depends on mode: this holds the chat id in mode 0, the price dialog in
     * mode 1 and the sid appended to the dialog text in mode 2.
     */
    public final Object chatId;
    public final Object contactId;
    public final Object container;
    public final Object holder;

    /**
     * Arguments go to owner, chatId, contactId, container and holder in that order; ChatRowAdapter
     * passes the adapter, chat id, contact id, user id (column 7) and holder with mode 0.
     */
    public ChatRowClickListener(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.mode = i;
        this.owner = obj;
        this.chatId = obj2;
        this.contactId = obj3;
        this.container = obj4;
        this.holder = obj5;
    }

    /**
     * Always mode 2; holder is later cast to Activity to read a string resource.
     */
    public ChatRowClickListener(StudentTile studentTile, RTCLive rTCLive, RTCLive rTCLive2, String sid, String n) {
        this.mode = 2;
        this.owner = studentTile;
        this.container = rTCLive;
        this.holder = rTCLive2;
        this.chatId = sid;
        this.contactId = n;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        int i = 0;
        ActionHandler actionHandler;
        switch (this.mode) {
            case 0:
                intent = new Intent(((ChatRowAdapter) this.owner).chatsFragment.getActivity(), Chat.class);
                try {
                    actionHandler = new ActionHandler();
                    actionHandler.putField("Chat_id", (String) this.chatId);
                    actionHandler.putField("Contact_id", (String) this.contactId);
                    // In mode 0, container carries the user id.
                    actionHandler.putField("User_id", (String) this.container);
                    intent.putExtra("Params", actionHandler.toString());

                    ((ChatRowAdapter) this.owner).chatsFragment.startActivity(intent);

                    ((BaseViewHolder) this.holder).findTextView(R.id.badge).setVisibility(View.GONE);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1:
                try {
                    ((EditText) ((PriceDialogView) this.chatId).findViewById(R.id.price)).setText("" + ((JSONObject) this.contactId).getInt("Value"));

                    // Every child is reset to the unselected background and colour before the
                    // clicked view is highlighted, so exactly one child looks selected when holder
                    // is among them.
                    while (i < ((LinearLayout) this.container).getChildCount()) {
                        TextView textView = (TextView) ((LinearLayout) this.container).getChildAt(i);
                        textView.setBackgroundResource(R.drawable.bg_priceunselected);
                        textView.setTextColor(-11184811);
                        i++;
                    }
                    ((TextView) this.holder).setBackgroundResource(R.drawable.bg_priceselected);
                    ((TextView) this.holder).setTextColor(-8687373);
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            default:
                StudentTile studentTile = (StudentTile) this.owner;

                // The tile is set active before any dialog, so later taps do nothing while active
                // stays true.
                if (!studentTile.active) {
                    studentTile.active = true;
                    RTCLive rTCLive = studentTile.live;
                    // A started session uses message051 and message088 with callback kind 0;
                    // otherwise message115 and message116 with kind 1.
                    if (rTCLive.started) {

                        String concat = ((Activity) this.holder).getResources().getString(R.string.message051).concat(" ");

                        // A Radio uses label message070 and any other RTCLive uses message034, the
                        // same choice as in the other branch.
                        String concat2 = concat + (rTCLive instanceof Radio ? rTCLive.getResources().getString(R.string.message070) : rTCLive.getResources().getString(R.string.message034));
                        // The title becomes message051, a space, the label, a space and the sid.
                        String concat3 = concat2 + " " + ((String) this.chatId);

                        DialogUtils.showConfirmDialog(rTCLive, concat3, String.format(rTCLive.getResources().getString(R.string.message088), new Object[]{rTCLive instanceof Radio ? rTCLive.getResources().getString(R.string.message070) : rTCLive.getResources().getString(R.string.message034)}), new CancelCommandCallback(this, 0));

                    } else {
                        String concat4 = String.format(rTCLive.getResources().getString(R.string.message115), new Object[]{rTCLive instanceof Radio ? rTCLive.getResources().getString(R.string.message070) : rTCLive.getResources().getString(R.string.message034)});
                        DialogUtils.showConfirmDialog(rTCLive, concat4, String.format(rTCLive.getResources().getString(R.string.message116), new Object[]{rTCLive instanceof Radio ? rTCLive.getResources().getString(R.string.message070) : rTCLive.getResources().getString(R.string.message034)}), new CancelCommandCallback(this, 1));
                        break;
                    }
                }
                break;
        }
    }
}
