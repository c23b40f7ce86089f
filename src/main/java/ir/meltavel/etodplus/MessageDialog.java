/*
 * Shows a message box that the server describes, as an activity over the current screen.
 * ShowMessage puts the JSON into the "Params" extra. onCreate parses it to drop a duplicate
 * FormID, play a sound, fill the title and message, show at most one animation and wire the
 * buttons. Clicks on the container and buttons go to MessageDialogClickListener with a mode
 * number. closeDialog and an allowed back press remove the FormID from the shared openFormIds list
 * before finishing, and onDestroy stops and releases any sound player.
 */
package ir.meltavel.etodplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.callbacks2.MessageDialogClickListener;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialog extends Activity {

    /**
     * Shared by all instances. Holds the FormIDs of dialogs now open, so a second dialog with the
     * same FormID closes at once. Entries are removed by closeDialog or when back closes the dialog.
     */
    public static final Vector openFormIds = new Vector<String>();
    /**
     * Stays empty when Params has no FormID, and closeDialog then skips the list removal.
     */
    public String formId = "";
    public JSONObject params;
    /**
     * The player created in onCreate for the "Sound" value, freed in onDestroy.
     */
    public MediaPlayer mp = null;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        // The outer container gets mode 1, whatever the rest of the setup does.
        findViewById(R.id.cnt).setOnClickListener(new MessageDialogClickListener(this, 1));


        // A missing Params key yields "{}", which parses and runs the setup. Only an explicit
        // empty string skips the setup and leaves the layout defaults.
        if (getIntent().getExtras() != null && !getIntent().getExtras().getString("Params", "{}").equals("")){
            try {
                params = new JSONObject(getIntent().getExtras().getString("Params", "{}"));

                if (params.has("FormID")) {
                    formId = params.getString("FormID");
                    // The loop variable shadows the field, hence this.formId. A match finishes the
                    // dialog before any sound or view setup, and only a new FormID is added to the
                    // list.
                    for (final Object formId : openFormIds){
                        if (((String)formId).equals(this.formId) ){
                            finish();
                            return;
                        }
                    }
                    openFormIds.add(this.formId);
                }

                // Four preset names map to bundled raw sounds. Any other value is taken as a URI
                // and prepared synchronously, so a remote source holds up onCreate until it is
                // ready. An IOException is only logged and the dialog still opens, silent.
                if (params.has("Sound") && !params.getString("Sound").equals("")){
                    if (params.getString("Sound").equals("Alert")){
                        mp= MediaPlayer.create(this, R.raw.notifalert);
                        mp.start();
                    } else if (params.getString("Sound").equals("Error")){
                        mp= MediaPlayer.create(this, R.raw.error);
                        mp.start();
                    } else if (params.getString("Sound").equals("Warning")){
                        mp= MediaPlayer.create(this, R.raw.warning);
                        mp.start();
                    } else if (params.getString("Sound").equals("Hint")){
                        mp= MediaPlayer.create(this, R.raw.hint);
                        mp.start();
                    } else{
                        Uri uri = Uri.parse(params.getString("Sound"));
                        mp = new MediaPlayer();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try{
                            mp.setDataSource(uri.toString());
                            mp.prepare();
                            mp.start();
                        }catch (IOException E){
                            E.printStackTrace();
                        }
                    }
                }

                //Set Title
                if (params.has("Title")){
                    findViewById(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.title)).setText(params.getString("Title"));
                    if (params.has("TitleColor")){
                        ((TextView)findViewById(R.id.title)).setTextColor(params.getInt("TitleColor"));
                    }
                    // The scale is cut to whole sp, so 18.7 gives 18.
                    if (params.has("TitleScale")){
                        ((TextView)findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) params.getDouble("TitleScale"));
                    }
                    if (params.has("TitleAlign")){
                        switch (params.getString("TitleAlign"))
                        {
                            // "Left" sets TEXT_ALIGNMENT_TEXT_END and "Right" sets
                            // TEXT_ALIGNMENT_TEXT_START. Any other value keeps the layout's
                            // alignment. The message block below uses the same mapping.
                            case "Left":
                                ((TextView)findViewById(R.id.title)).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                                break;
                            case "Right":
                                ((TextView)findViewById(R.id.title)).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                break;
                            case "Center":
                                ((TextView)findViewById(R.id.title)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                break;
                        }
                    }
                } else{
                    findViewById(R.id.title).setVisibility(View.GONE);
                }

                //Set Text
                if (params.has("Message")){
                    findViewById(R.id.message).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.message)).setText(params.getString("Message"));
                    // The color is read as a packed int and passed straight to setTextColor.
                    if (params.has("MessageColor")){
                        ((TextView)findViewById(R.id.message)).setTextColor(params.getInt("MessageColor"));
                    }
                    if (params.has("MessageScale")){
                        ((TextView)findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) params.getDouble("MessageScale"));
                    }
                    if (params.has("MessageAlign")){
                        switch (params.getString("MessageAlign"))
                        {
                            case "Left":
                                ((TextView)findViewById(R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                                break;
                            case "Right":
                                ((TextView)findViewById(R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                break;
                            case "Center":
                                ((TextView)findViewById(R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                break;
                        }
                    }
                } else{
                    findViewById(R.id.message).setVisibility(View.GONE);
                }

                //Set Animation
                findViewById(R.id.lottieholder).setVisibility(View.GONE);
                findViewById(R.id.videoView2).setVisibility(View.GONE);
                findViewById(R.id.gifholder).setVisibility(View.GONE);
                if (params.has("Animation")){
                    if (params.getString("TypeAnimation").equals("Lottie")){
                        // An empty Lottie source keeps its holder hidden; the Video and Gif
                        // branches show their holder for any value.
                        if (!params.getString("Animation").equals("")){
                            findViewById(R.id.lottieholder).setVisibility(View.VISIBLE);
                            ((LottieAnimationView)findViewById(R.id.lottieholder)).setAnimationFromUrl(params.getString("Animation"));
                            ((LottieAnimationView)findViewById(R.id.lottieholder)).playAnimation();
                        }
                    } else
                    if (params.getString("TypeAnimation").equals("Video")){
                        findViewById(R.id.videoView2).setVisibility(View.VISIBLE);
                        ((VideoView)findViewById(R.id.videoView2)).setVideoPath(params.getString("Animation"));
                        ((VideoView)findViewById(R.id.videoView2)).start();
                    } else
                    if (params.getString("TypeAnimation").equals("Gif")){
                        findViewById(R.id.gifholder).setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions();
                        // Glide loads the source into the holder without the options object.
                        Glide.with(this).load(params.getString("Animation")).into((ImageView)findViewById(R.id.gifholder));
                    }
                }

                //Set Action
                findViewById(R.id.ok).setVisibility(View.GONE);
                findViewById(R.id.accept).setVisibility(View.GONE);
                findViewById(R.id.deny).setVisibility(View.GONE);

                // A missing Type, or any value but "Dialog", gives the single ok button. Its mode
                // is 9 when OkActiom is present, otherwise 0.
                if (!params.has("Type") || !params.getString("Type").equals("Dialog")){
                    findViewById(R.id.ok).setVisibility(View.VISIBLE);
                    if (params.has("OkTitle")){
                        ((Button)findViewById(R.id.ok)).setText(params.getString("OkTitle"));
                    }
                    if (params.has("OkActiom")){
                        ((Button)findViewById(R.id.ok)).setOnClickListener(new MessageDialogClickListener(this, 9));
                    } else{
                        ((Button)findViewById(R.id.ok)).setOnClickListener(new MessageDialogClickListener(this, 0));
                    }
                } else{
                    findViewById(R.id.accept).setVisibility(View.VISIBLE);
                    findViewById(R.id.deny).setVisibility(View.VISIBLE);
                    if (params.has("AcceptTitle")){
                        ((Button)findViewById(R.id.accept)).setText(params.getString("AcceptTitle"));
                    }
                    if (params.has("DenyTitle")){
                        ((Button)findViewById(R.id.deny)).setText(params.getString("DenyTitle"));
                    }
                    // TypeAccept wins over AcceptAction. Point, Status, Badge and Level select
                    // modes 2 to 5, and an unknown value leaves accept without a listener from
                    // this code. AcceptAction alone gives mode 6.
                    if (params.has("TypeAccept")){
                        if (params.getString("TypeAccept").equals("Point")){
                        ((Button)findViewById(R.id.accept)).setOnClickListener(new MessageDialogClickListener(this, 2));
                        } else
                        if (params.getString("TypeAccept").equals("Status")){
                            ((Button)findViewById(R.id.accept)).setOnClickListener(new MessageDialogClickListener(this, 3));
                        } else
                        if (params.getString("TypeAccept").equals("Badge")){
                            ((Button)findViewById(R.id.accept)).setOnClickListener(new MessageDialogClickListener(this, 4));
                        } else
                        if (params.getString("TypeAccept").equals("Level")){
                            ((Button)findViewById(R.id.accept)).setOnClickListener(new MessageDialogClickListener(this, 5));
                        }
                    } else
                    if (params.has("AcceptAction")){
                        ((Button)findViewById(R.id.accept)).setOnClickListener(new MessageDialogClickListener(this, 6));
                    }
                    // Deny gets mode 7 when DenyAction is present, otherwise 8.
                    if (params.has("DenyAction")){
                        ((Button)findViewById(R.id.deny)).setOnClickListener(new MessageDialogClickListener(this, 7));
                    } else{
                        ((Button)findViewById(R.id.deny)).setOnClickListener(new MessageDialogClickListener(this, 8));
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops setup at the failing step. Parts already applied stay, and
                // the rest keeps the layout defaults.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy(){
        // Stop is called only while the sound plays, but release is always called so the native
        // player is freed.
        if (mp != null){
            if (mp.isPlaying()){
                mp.stop();
            }
            mp.release();
        }

        super.onDestroy();
    }

    /**
     * Opens the message box the server describes (its JSON goes in as "Params"), from any context.
     */
    public static void ShowMessage(Context context, JSONObject message) {
        Intent intent = new Intent(context, MessageDialog.class);
        intent.putExtra("Params", message.toString());
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes the dialog as an argument so that click handlers can close it. Vector.remove drops the
     * first matching entry, freeing that FormID for a later dialog.
     */
    public static void closeDialog(MessageDialog thisIntent){
        if (!thisIntent.formId.equals("")) {
            openFormIds.remove(thisIntent.formId);
        }
        thisIntent.finish();
        // The fade runs after finish so it applies to this dialog's exit.
        thisIntent.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onBackPressed() {
        try {
            // Back closes the dialog unless PreventBackClose is true. It also closes when params
            // is null, which happens when Params was an empty string or extras were absent.
            if (params == null || !params.has("PreventBackClose") || !params.getBoolean("PreventBackClose")){
                openFormIds.remove(formId);
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (JSONException e) {
            // If PreventBackClose can't be read as a boolean, the dialog still closes and frees
            // its FormID, but without the fade.
            openFormIds.remove(formId);
            super.onBackPressed();
            e.printStackTrace();
        }
    }
}
