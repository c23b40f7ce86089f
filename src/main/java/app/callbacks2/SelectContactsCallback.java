/*
 * Callbacks for the virtual class contact picker. A ready bitmap is shown in imageView13 of the
 * picker's imageTarget view. A created dialog is adjusted for the HomeWork type and its deny and
 * accept buttons get listeners with codes 28 and 29.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectVirtualClassContacts;

public final class SelectContactsCallback implements DialogViewCallback, BitmapCallback {
    public final SelectVirtualClassContacts contacts;

    public SelectContactsCallback(SelectVirtualClassContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        ((ImageView) contacts.imageTarget.findViewById(R.id.imageView13)).setImageBitmap(bitmap);
    }

    @Override
    public final void onBitmapCleared() {

    }

    @Override
    public final void onDialogCreated(AlertDialog dialog, View dialogView) {
        // Only type HomeWork replaces the title with message056 and prefills the name field with
        // message057. Other types keep the layout's texts.
        if (contacts.type.equals("HomeWork"))
            ((TextView) dialogView.findViewById(R.id.textView39)).setText(contacts.getResources().getString(R.string.message056));

        // Deny's listener receives the dialog itself, while accept's listener receives the
        // dialog's content view.
        dialogView.findViewById(R.id.deny).setOnClickListener(new androidx.appcompat.widget.c_2(this, 28, dialog));

        if (contacts.type.equals("HomeWork"))
            ((EditText) dialogView.findViewById(R.id.nameclass)).setText(contacts.getResources().getString(R.string.message057));

        dialogView.findViewById(R.id.accept).setOnClickListener(new androidx.appcompat.widget.c_2(this, 29, dialogView));
    }
}
