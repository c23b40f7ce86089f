/*
 * Click handler that reads six on/off switches into a JSON settings object and sends it, with the
 * chat id, as a NewChat_UpdateChatSettings API request on the owner's chat. The reply goes to a
 * ResponseDispatcher built from the owner, this same settings object and the dialog, so the code
 * handling the reply can reach all three.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.meltavel.etodplus.Chat;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;
import app.tasks.ResponseDispatcher;

/** ذخیره تنظیمات چت در سرور */
public class ChatSettingsSaver implements View.OnClickListener {
    public final ChatActionListener owner;
    public final LabeledSwitch picSwitch, micSwitch, fileSwitch, videoSwitch, textSwitch, allViewSwitch;
    public final AlertDialog dialog;

    public ChatSettingsSaver(ChatActionListener owner, LabeledSwitch picSwitch, LabeledSwitch micSwitch,
                           LabeledSwitch fileSwitch, LabeledSwitch videoSwitch, LabeledSwitch textSwitch,
                           LabeledSwitch allViewSwitch, AlertDialog dialog) {
        this.owner = owner;
        this.picSwitch = picSwitch;
        this.micSwitch = micSwitch;
        this.fileSwitch = fileSwitch;
        this.videoSwitch = videoSwitch;
        this.textSwitch = textSwitch;
        this.allViewSwitch = allViewSwitch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Chat chat = owner.chat;
        try {
            JSONObject settings = new JSONObject();
            settings.put("Pic", picSwitch.isOn());
            settings.put("Mic", micSwitch.isOn());
            settings.put("File", fileSwitch.isOn());
            settings.put("Video", videoSwitch.isOn());
            settings.put("Text", textSwitch.isOn());
            settings.put("AllView", allViewSwitch.isOn());
            // SendSticker is sent as false every time; no switch controls it.
            settings.put("SendSticker", false);
            ApiRequest request = new ApiRequest(chat, "App", "NewChat_UpdateChatSettings");
            // The chat and its ChatId are read from owner at click time, not when the saver is
            // built.
            request.addParam("Chat_id", chat.ChatId);
            try {
                request.params.put("Settings", settings);
            } catch (JSONException e) {}
            // Codes 7 and 0 are passed to ResponseDispatcher unchanged; their meaning is decided
            // there.
            request.send(new ResponseDispatcher(owner, settings, dialog, 7, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
