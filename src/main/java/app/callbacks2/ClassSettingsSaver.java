/*
 * Click handler that copies the state of eleven on/off switches into a JSON object with keys such
 * as WhiteBoard, Pic and Mic. It sends that object, with the class id, as an UpdateVClassSettings
 * API request on the owner's virtual class. The reply goes to a CallbackHub built from this saver,
 * code 13 and the same settings object, so the owner, dialog and sent values stay reachable when
 * the answer arrives. Switch state is read only at click time, so a switch toggled after the click
 * is not sent until the next click.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;

/** ذخیره تنظیمات کلاس مجازی در سرور */
public class ClassSettingsSaver implements View.OnClickListener {
    public final ClassRoomListener owner;
    /**
     * Each switch feeds exactly one boolean key in onClick; adding a setting needs a field here, a
     * constructor parameter and a put call.
     */
    public final LabeledSwitch whiteBoardSwitch, picSwitch, micSwitch, fileSwitch, textSwitch, videoSwitch, allViewSwitch, autoLockSwitch, editPostSwitch, deletePostSwitch, replyPostSwitch;
    public final AlertDialog dialog;

    public ClassSettingsSaver(ClassRoomListener owner, LabeledSwitch whiteBoardSwitch, LabeledSwitch picSwitch,
                            LabeledSwitch micSwitch, LabeledSwitch fileSwitch, LabeledSwitch textSwitch,
                            LabeledSwitch videoSwitch, LabeledSwitch allViewSwitch, LabeledSwitch autoLockSwitch,
                            LabeledSwitch editPostSwitch, LabeledSwitch deletePostSwitch,
                            LabeledSwitch replyPostSwitch, AlertDialog dialog) {
        this.owner = owner;
        this.whiteBoardSwitch = whiteBoardSwitch;
        this.picSwitch = picSwitch;
        this.micSwitch = micSwitch;
        this.fileSwitch = fileSwitch;
        this.textSwitch = textSwitch;
        this.videoSwitch = videoSwitch;
        this.allViewSwitch = allViewSwitch;
        this.autoLockSwitch = autoLockSwitch;
        this.editPostSwitch = editPostSwitch;
        this.deletePostSwitch = deletePostSwitch;
        this.replyPostSwitch = replyPostSwitch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject settings = new JSONObject();
            settings.put("WhiteBoard", whiteBoardSwitch.isOn());
            settings.put("Pic", picSwitch.isOn());
            settings.put("Mic", micSwitch.isOn());
            settings.put("File", fileSwitch.isOn());
            settings.put("Text", textSwitch.isOn());
            settings.put("Video", videoSwitch.isOn());
            settings.put("AllView", allViewSwitch.isOn());
            settings.put("AutoLock", autoLockSwitch.isOn());
            settings.put("EditPost", editPostSwitch.isOn());
            settings.put("DeletePost", deletePostSwitch.isOn());
            settings.put("ReplyPost", replyPostSwitch.isOn());
            // The class is read from owner at click time, and its classId becomes the Class_id
            // parameter.
            VirtualClass classRoom = owner.classRoom;
            ApiRequest request = new ApiRequest(classRoom, "App", "UpdateVClassSettings");
            request.addParam("Class_id", owner.classRoom.classId);
            try {
                request.params.put("Settings", settings);
            } catch (JSONException e) {}
            // CallbackHub receives this saver, which keeps owner and dialog reachable, along with
            // code 13 and the settings that were sent.
            request.send(new CallbackHub(this, 13, settings));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
