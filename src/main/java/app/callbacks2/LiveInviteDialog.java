package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;

import com.github.angads25.toggle.widget.LabeledSwitch;

import app.base.BaseActivity;
import app.media.MediaUtils;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the invite dialog for one live-session member once the dialog's view exists. The deny,
 * send and start buttons get listeners that receive this object, and the microphone and video
 * switches get ToggleListener codes 0 and 1. micEnabled and vidEnabled start true and are public
 * state on this object, which every one of those listeners is given.
 */
public final class LiveInviteDialog implements DialogViewCallback {
    public final RTCLive live;
    public final String name;
    public final JSONObject member;
    public boolean micEnabled;
    public boolean vidEnabled;

    public LiveInviteDialog(RTCLive live, String name, JSONObject member) {
        this.live = live;
        this.name = name;
        this.member = member;
        this.micEnabled = true;
        this.vidEnabled = true;
    }
    @Override
    public final void onDialogCreated(AlertDialog dialog, View v) {
        JSONObject member = this.member;
        BaseActivity activity = this.live;

        try {
            v.findViewById(R.id.deny5).setOnClickListener(new InviteClickListener(this, dialog, 0));
            // On a Radio screen the title text changes, and the second and third member views and
            // both switches are hidden, though listeners below are still attached to the hidden
            // switches.
            if(activity instanceof Radio) {
                ((TextView) v.findViewById(R.id.textView48)).setText(activity.getResources().getString(R.string.message111));
                v.findViewById(R.id.imageView7).setVisibility(View.GONE);
                v.findViewById(R.id.imageView8).setVisibility(View.GONE);
                v.findViewById(R.id.memebrname3).setVisibility(View.GONE);
                v.findViewById(R.id.memebrname2).setVisibility(View.GONE);
                v.findViewById(R.id.mic).setVisibility(View.GONE);
                v.findViewById(R.id.vid).setVisibility(View.GONE);
            }

            ((View) v.findViewById(R.id.send)).setOnClickListener(new c_2(
                    this, 24, v));

            LabeledSwitch micSwitch = v.findViewById(R.id.mic);
            micSwitch.setOnToggledListener(new ToggleListener(this, 0));
            LabeledSwitch vidSwitch = v.findViewById(R.id.vid);
            vidSwitch.setOnToggledListener(new ToggleListener(this, 1));

            // A missing Thumb or Name key ends the block here, leaving the name unset and the
            // start button without a listener; the exception is only printed.
            MediaUtils.loadImage(activity, member.getString("Thumb"), (ImageView) v.findViewById(R.id.memebrimg), false);
            ((TextView) v.findViewById(R.id.memebrname)).setText(member.getString("Name"));
            ((Button) v.findViewById(R.id.startmemberlive)).setOnClickListener(new InviteClickListener(this, dialog, 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
