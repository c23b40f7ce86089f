/*
 * Click listener for the radio screen whose mode picks the action. Modes 0 to 3 show confirmation
 * messages built from paired string resources, each reporting back through a ResponseCallback with
 * codes 24 to 27. Mode 4 exits the radio, 5 opens the radio subject dialog with code 28, and 6
 * recomputes scrolling. Any other mode asks the server for sound.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Toast;

import app.callbacks3.ResponseCallback;
import dialogs.DialogUtils;
import app.media.MediaUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

import org.json.JSONObject;

/** کلیک‌های دکمه‌های صفحه رادیو */
public class RadioActionClickListener implements View.OnClickListener {
    public final Radio radio;
    public final int mode;

    public RadioActionClickListener(Radio radio, int mode) {
        this.radio = radio;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:{
                DialogUtils.showMessage(radio,radio.getResources().getString(R.string.message146),radio.getResources().getString(R.string.message147),new ResponseCallback(this,24));
                break;
            }
            case 1:{
                DialogUtils.showMessage(radio,radio.getResources().getString(R.string.message148),radio.getResources().getString(R.string.message149),new ResponseCallback(this,25));
                break;
            }
            case 2:{
                DialogUtils.showMessage(radio,radio.getResources().getString(R.string.message150),radio.getResources().getString(R.string.message151),new ResponseCallback(this,26));
                break;
            }
            case 3:{
                DialogUtils.showMessage(radio,radio.getResources().getString(R.string.message137),radio.getResources().getString(R.string.message138),new ResponseCallback(this,27));
                break;
            }
            case 4:{
                radio.exitRadio();
                break;
            }
            // Case 6 comes before case 5 here, but the order of cases in a switch has no effect,
            // since each case ends in break.
            case 6:{
                radio.scrollingView.computeScroll();
                break;
            }
            case 5:{
                MediaUtils.showCustomDialog(radio, R.layout.alert_radiosubject,new ResponseCallback(this,28));
                break;
            }
            default:{
                // RequestSound is emitted with an empty JSON payload, and the message145 toast
                // follows right away without waiting for any reply.
                radio.socket.emit("RequestSound", new JSONObject());
                Toast.makeText(radio, radio.getResources().getString(R.string.message145), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
