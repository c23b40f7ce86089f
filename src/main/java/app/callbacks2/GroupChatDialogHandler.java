/*
 * Drives the create-or-edit group chat dialog by reading and writing SelectGroupChatContacts
 * fields: image, imagePath, pendingView and editGroup. onDialogCreated fills the form when
 * editGroup is set and attaches the button handlers. onBitmapReady stores and shows the chosen
 * picture, and onSuccess posts ServerResponseHandler kind 18 with the response to the UI thread.
 * An empty imagePath is what DialogClickHandler's accept reads as not yet uploaded, so clearing it
 * forces a new upload before the group is created.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.etod.socket.ApiCallback;
import app.media.MediaUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectGroupChatContacts;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles callbacks for the group chat creation dialog.
 <p>Implements three callback interfaces:
 <ul>
   <li>{@link DialogViewCallback} - sets up the dialog layout and click
       handlers.</li>
   <li>{@link ApiCallback} - on a successful response, forwards the
       response JSON to {@link SelectGroupChatContacts} via
       {@link ServerResponseHandler} on the UI thread.</li>
   <li>{@link BitmapCallback} - receives the chosen group image bitmap;
       kinds other than 2 also clear the uploaded image id.</li>
 </ul>
  </p>
 */
public final class GroupChatDialogHandler implements DialogViewCallback, ApiCallback, BitmapCallback {
    public final int kind;
    public final SelectGroupChatContacts contacts;

    public  GroupChatDialogHandler(SelectGroupChatContacts selectGroupChatContacts, int i) {
        kind = i;
        this.contacts = selectGroupChatContacts;
    }

    @Override
    public final void onBitmapReady(Bitmap result) {
        SelectGroupChatContacts groupChatContacts = contacts;
        switch (kind) {
            // Kind 2 keeps the current imagePath, so accept reuses that uploaded id instead of
            // uploading again.
            case 2:
                groupChatContacts.image= result;
                ((ImageView) groupChatContacts.pendingView.findViewById(R.id.imageView13)).setImageBitmap(result);
                return;
            default:
                groupChatContacts.image= result;
                ((ImageView) groupChatContacts.pendingView.findViewById(R.id.imageView13)).setImageBitmap(result);
                // A freshly picked bitmap has no server id yet, and the empty string makes accept
                // upload it first.
                groupChatContacts.imagePath = "";
                return;
        }
    }

    @Override
    public final void onBitmapCleared() {
    }


    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View view) {
        // In edit mode the accept label changes and the stored Image_id becomes imagePath. The
        // Name field fills the name box, and the existing image loads in the background through
        // CallbackHub kind 9.
        if ( contacts.editGroup != null) {
            ((Button) view.findViewById(R.id.accept)).setText( contacts.getResources().getString(R.string.message050));
            try {
                contacts.imagePath = contacts.editGroup.getString("Image_id");
                ((EditText) view.findViewById(R.id.nameclass)).setText( contacts.editGroup.getString("Name"));
                // A missing JSON field throws into the empty catch and stops the remaining steps.
                // For example, without Name, imagePath is set but the name stays blank and no
                // image loads.
                MediaUtils.loadBitmapAsync(contacts, contacts.editGroup.getString("Image"), new CallbackHub(this, 9, view));
            } catch (Exception unused) {
            }
        }
        view.findViewById(R.id.deny).setOnClickListener(new androidx.appcompat.widget.c_2(this, 26, alertDialog));
        // The picture and the imageView14 button share one kind 0 handler that opens the image
        // picker, while accept uses kind 1 to validate and create.
        DialogClickHandler imageClick = new DialogClickHandler( this, view, 0);
        view.findViewById(R.id.imageView14).setOnClickListener( imageClick);
        view.findViewById(R.id.imageView13).setOnClickListener( imageClick);
        view.findViewById(R.id.accept).setOnClickListener(new DialogClickHandler( this, view, 1));
    }


    @Override
    public final void onSuccess(Context context, JSONObject response) {
        try {
            // Only an explicit Success of true goes on; a missing or false field is dropped
            // silently, and onFailure does nothing either.
            if (response.has("Success") && response.getBoolean("Success")) {
                // runOnUiThread puts the response handling on the main thread so it can touch the
                // screen's views.
                contacts.runOnUiThread(new ServerResponseHandler(this, 18, response));
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure( Context context, String str) {
    }
}
