/*
 * Lets the user pick members for a group chat, reusing the contact list, search and selection
 * logic of the live-contacts screen it extends. onCreate reads User_id and an optional Edit object
 * from the Params extra. When Edit is present, onContactsReady pre-checks the contacts listed in
 * its Members array. The start button opens a group-settings dialog instead of requesting a live
 * channel, and images from the older picker go through a crop dialog. createGroup sends the
 * checked User_id values, title, image and edit data in one NewChat_CreateGroup request.
 */
package ir.meltavel.etodplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import app.callbacks.MultiCallback;

import app.callbacks2.GroupChatDialogHandler;

import app.media.MediaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;

public class SelectGroupChatContacts extends SelectLiveContacts {

    public static final int UNSET2 = 0;
    public String userId;
    public Bitmap image = null;
    public String imagePath = "";
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Its result goes to MultiCallback with code 16.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher =
            registerForActivityResult(new PickVisualMedia(), new MultiCallback(SelectGroupChatContacts.this, 16)
            );
    /**
     * Set to the view passed to SelectImage each time a picker is opened.
     */
    public View pendingView = null;
    /**
     * Group being edited, parsed from the Edit key of the Params extra; null means a new group.
     * Its Members array is matched against contact User_id values.
     */
    public JSONObject editGroup = null;

    // Sends the checked contacts to the server to create (or edit) a group chat.
    public static void createGroup(SelectGroupChatContacts contacts, String title, String image) {
        try {
            // Only contacts whose Checked flag exists and is true are collected; e.g. three
            // contacts where only the second has Checked=true give Users = [that contact's
            // User_id]. A contact without User_id throws, and no request is sent.
            JSONArray data = contacts.liveData.getJSONArray("Contacts");

            JSONArray users = new JSONArray();

            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).has("Checked") && data.getJSONObject(i).getBoolean("Checked"))
                    users.put(data.getJSONObject(i).getString("User_id"));
            }

            ApiRequest request = new ApiRequest(contacts, "App", "NewChat_CreateGroup");
            request.addParam("User_id", contacts.userId);
            try {
                // Users goes straight into params as a JSONArray rather than through addParam; if
                // that put fails, the request still goes out without it.
                request.params.put("Users", users);
            } catch (JSONException ex) {
            }
            request.addParam("Title", title);
            request.addParam("Image", image);
            JSONObject edit = contacts.editGroup;
            // A new group sends an empty string for Edit; an edit sends the whole group object
            // serialized as JSON text.
            request.addParam("Edit", edit == null ? "" : edit.toString());
            request.send(new GroupChatDialogHandler(contacts, 1));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void SelectImage(View v) {

        pendingView = v;

        // Below API 33 (TIRAMISU) ImagePicker opens instead; onActivityResult takes its image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            try {
                // Restricts the system photo picker to images; if launching throws, a short toast
                // is shown and no picker opens.
                PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build();
                pickImageLauncher.launch(request);
            } catch (Exception ex) {
                Toast.makeText(this, "خطا در باز کردن انتخاب‌گر تصاویر", Toast.LENGTH_SHORT).show();
            }
        else
            ImagePicker.create(this).includeVideo(false).single().start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results ImagePicker recognizes are handled here.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            ImagePicker.getImages(data);
            Image image = ImagePicker.getFirstImageOrNull(data);

            // The file is decoded to a full-size bitmap and handed to the crop dialog, whose
            // result goes to GroupChatDialogHandler with code 3.
            Bitmap bi = BitmapFactory.decodeFile(image.getPath());

            MediaUtils.showCropDialog(this, bi, new GroupChatDialogHandler(this, 3), 0, 0);
        }
        // super runs in both cases, including after a picker result was handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startLive(){
        // Replaces the base live-channel request: pressing start opens the group settings dialog,
        // whose actions go to GroupChatDialogHandler with code 0.
        MediaUtils.showCustomDialog(this, R.layout.alert_groupchatsetting, new GroupChatDialogHandler(this, 0));
    }


    @Override
    public void onContactsReady(){

        // Only edit mode pre-selects anything.
        if(editGroup == null)
            return;

        try {
            JSONArray groups = editGroup.getJSONArray("Members");

            // Each contact's User_id is compared with every member id, so cost grows as contacts
            // times members. Matched contacts get Checked=true, and unmatched ones keep whatever
            // flag they had.
            for (int i = 0; i < contactList.length(); i++) {

                String name = contactList.getJSONObject(i).getString("User_id");
                boolean match = false;
                for (int z = 0; z < groups.length(); z++) {
                    if (groups.getString(z).equals(name)) {
                        match = true;
                        break;
                    }
                }

                if (match) {
                    contactList.getJSONObject(i).put("Checked", true);
                }

            }

            // One refresh after all flags are set; a JSON error skips it and can leave the list
            // partly checked.
            contactAdapter.notifyDataSetChanged();
        }catch(Exception ex){}
    }

    @Override
    public String getLiveType(){
        // Value the base startLive would place in its Type parameter.
        return "ChatMemberList";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate sets the layout and starts loading contacts, so the startlive button
        // exists by the next line.
        super.onCreate(savedInstanceState);

        ((Button)findViewById(R.id.startlive)).setText("شروع گفتگوی گروهی");
        JSONObject data = new JSONObject();
        if(getIntent().getExtras() != null){
            // A missing Params key falls back to {}. That has no User_id, so getString throws and
            // the activity finishes.
            String params = getIntent().getExtras().getString("Params", "{}");
            try{
                data = new JSONObject(params);


                userId = data.getString("User_id");
                if(data.has("Edit")){
                    editGroup = data.getJSONObject("Edit");
                    ((Button)findViewById(R.id.startlive)).setText("ویرایش گروه");
                }
            }catch(JSONException ex){
                // Any parse failure or missing User_id ends the screen; an Edit value that is not
                // an object also lands here.
                finish();
                ex.printStackTrace();
            }
        }else{
            // Without extras there is no user id to send, so the screen closes.
            finish();
        }
    }


}
