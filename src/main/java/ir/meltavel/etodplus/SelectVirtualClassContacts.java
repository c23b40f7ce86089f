/*
 * Reuses the live-contacts picker to choose members for a virtual class, or for homework when the
 * Type extra is HomeWork. Pressing start opens a class settings dialog handled by
 * SelectContactsCallback instead of requesting a live channel. SelectImage opens an image picker,
 * and the first picked image is decoded and passed to a crop dialog with the same callback. type
 * stays VClass when no extras are given.
 */
package ir.meltavel.etodplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;

import app.media.MediaUtils;

import app.callbacks2.SelectContactsCallback;

public class SelectVirtualClassContacts extends SelectLiveContacts {

    /**
     * Taken from the Type extra; only HomeWork changes the start button text.
     */
    public String type = "VClass";

    public static final int UNSET3 = 0;

    /**
     * Set to the view passed to SelectImage.
     */
    public View imageTarget = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-picker results go straight to super; picker results reach super too, after the crop
        // dialog opens.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            ImagePicker.getImages(data);
            Image image = ImagePicker.getFirstImageOrNull(data);

            Bitmap bi = BitmapFactory.decodeFile(image.getPath());

            // The full-size decoded bitmap is cropped, and the result goes to
            // SelectContactsCallback.
            MediaUtils.showCropDialog(this, bi, new SelectContactsCallback(SelectVirtualClassContacts.this), 0, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void SelectImage(View v) {
        imageTarget = v;
        // Single image only, with the camera allowed; captures are saved in a directory named from
        // the release name plus "Camera".
        ImagePicker.create(SelectVirtualClassContacts.this)
                .returnMode(ReturnMode.ALL) // set whether pick and / or camera action should return immediate result or not.
                .folderMode(true) // folder mode
                .toolbarFolderTitle("تصاویر") // toolbar folder selection title
                .toolbarImageTitle("تصویر مورد نظر را انتخاب کنید") // image selection title
                .toolbarArrowColor(0xFF000000) // Toolbar 'up' arrow color
                .includeVideo(false) // Show video on image picker
                .single() // single mode
                .showCamera(true) // show camera or not
                .imageDirectory(MediaUtils.getReleaseName(this) + "Camera")   // directory name for captured image
                .start(); // start image picker activity
    }



    @Override
    public void startLive(){

        MediaUtils.showCustomDialog(this, R.layout.alert_vclasssettings, new SelectContactsCallback(SelectVirtualClassContacts.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras() != null){
            // A missing Type key also falls back to VClass.
            type = getIntent().getExtras().getString("Type", "VClass");
        }

        ((Button)findViewById(R.id.startlive)).setText(getResources().getString(R.string.message054));
        if(type.equals("HomeWork")) {
            ((Button) findViewById(R.id.startlive)).setText(getResources().getString(R.string.message055));
        }

    }
}
