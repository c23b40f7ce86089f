package app.callbacks2;

import android.view.View;
import android.widget.EditText;

import dialogs.DialogUtils;
import app.media.MediaUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectGroupChatContacts;

/** Handles click events for the group chat creation dialog.
 <p>Kind 0 opens the image picker. Otherwise the accept action:
 <ol>
  <li>If no image is set, shows an error dialog.</li>
  <li>If the name field is empty, shows an error dialog.</li>
  <li>If the image has not yet been uploaded ({@code imagePath} empty),
      uploads it via {@link MediaUtils#compressAndUpload} with a
      {@link MultiCallback}.</li>
  <li>Otherwise calls {@link SelectGroupChatContacts#createGroup} directly.</li>
 </ol>
  </p>
 */
public final class DialogClickHandler implements View.OnClickListener{

    public final int kind;
    public final GroupChatDialogHandler owner;
    public final View view;

    public DialogClickHandler(GroupChatDialogHandler groupChatDialogHandler, View view, int i) {
        kind = i;
        owner= groupChatDialogHandler;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0:
                // Uses the dialog view captured at construction, not the clicked view.
                owner.contacts.SelectImage(this.view);
                return;
            default:
                GroupChatDialogHandler groupChatDialogHandler = owner;
                View dialogView = this.view;

                // Checks run image first, then name, so only the first missing item is reported.
                if (groupChatDialogHandler.contacts.image == null) {
                    try {
                        // The click ends here whether or not the dialog could be shown.
                        DialogUtils.showDialog(groupChatDialogHandler.contacts, "گفتگو", "تصویر گفتگو را مشخص کنید", null);
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                } else {
                    String trim = ((EditText) dialogView.findViewById(R.id.nameclass)).getText().toString().trim();
                    // Trimming first means a name of only spaces counts as empty.
                    if (trim.equals("")) {
                        try {
                            DialogUtils.showDialog(groupChatDialogHandler.contacts, "گفتگو", "عنوان گفتگو را مشخص کنید", null);
                            return;
                        } catch (Exception unused2) {
                            return;
                        }
                    } else if (groupChatDialogHandler.contacts.imagePath.equals("")) {
                        // The trimmed name is passed to the MultiCallback, which receives the
                        // upload result.
                        MultiCallback uploaded = new MultiCallback( this, 9, trim);
                        // MultiCallback's kind 9 creates the group in onError and shows the upload
                        // error in onPathReady; the upload gives the file id to onPathReady.
                        MediaUtils.compressAndUpload(groupChatDialogHandler.contacts, groupChatDialogHandler.contacts.image, new ResultCallback2() {
                            @Override
                            public void onPathReady(String fileId) {
                                uploaded.onError(fileId);
                            }

                            @Override
                            public void onError(String message) {
                                uploaded.onPathReady(message);
                            }
                        });
                        return;
                    } else {
                        SelectGroupChatContacts.createGroup( groupChatDialogHandler.contacts, trim, groupChatDialogHandler.contacts.imagePath);
                        return;
                    }
                }
        }

    }

}
