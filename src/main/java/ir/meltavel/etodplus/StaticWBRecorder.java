/*
 * Hosts a blank whiteboard that fills the screen. When Params carries a non-empty Adress, it loads
 * a bitmap from it in the background while a progress dialog shows. onCreate stores Sender,
 * Refrence and SenderName from the same JSON, and the two buttons get WhiteboardClickListener
 * codes 0 and 1. The lifecycle overrides forward save, restore, resume, activity-result and
 * permission-result events to the whiteboard view. Activity results the view reports as handled
 * skip the superclass.
 */
package ir.meltavel.etodplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseActivity;

import app.media.MediaUtils;

import app.callbacks2.MultiCallback;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.WhiteboardClickListener;

import app.whiteboard.BlankWhiteBoardView;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticWBRecorder extends BaseActivity {

    public BlankWhiteBoardView whiteboardView;

    /**
     * These stay empty strings unless Adress is present and non-empty.
     */
    public String sender = "";
    public String senderName = "";
    public String reference = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staticwb);
        final LinearLayout holder = (LinearLayout)findViewById(R.id.holder);

        whiteboardView = new BlankWhiteBoardView(this);

        findViewById(R.id.button11).setOnClickListener(new WhiteboardClickListener(StaticWBRecorder.this, 0));
        findViewById(R.id.button13).setOnClickListener(new WhiteboardClickListener(StaticWBRecorder.this, 1));


        // -1 and -1 are MATCH_PARENT in both directions, so the whiteboard fills the holder.
        holder.addView(whiteboardView, new AbsListView.LayoutParams(-1, -1));


        JSONObject data = new JSONObject();
        if(getIntent().getExtras() != null){
            // A bad Params string leaves data empty, so no image is loaded.
            String params = getIntent().getExtras().getString("Params", "{}");
            try{
                data = new JSONObject(params);
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }

        try {
            // Sender, Refrence and SenderName are read only when Adress is non-empty, and each of
            // them is optional.
            if(data.has("Adress") && !data.getString("Adress").equals("")){
                if (data.has("Sender"))
                    sender = data.getString("Sender");
                if (data.has("Refrence"))
                    reference = data.getString("Refrence");

                if (data.has("SenderName"))
                    senderName = data.getString("SenderName");

                ProgressDialogHelper dialog = new ProgressDialogHelper(StaticWBRecorder.this);
                // MultiCallback code 10 receives the load result together with the progress
                // dialog.
                MediaUtils.loadBitmapAsync(StaticWBRecorder.this, data.getString("Adress"), new MultiCallback(StaticWBRecorder.this, 10, dialog));
        }
        }catch(JSONException ex){
            ex.printStackTrace();
        }


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The null check lets saving proceed even if the view was never created.
        if (whiteboardView != null) {
            whiteboardView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // The persistable variant forwards only outState to the view.
        if (whiteboardView != null) {
            whiteboardView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Restore state.
     */
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // The view restores before super.
        if (whiteboardView != null) {
            whiteboardView.onRestoreInstanceState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view resumes after super.onResume has run.
        if (whiteboardView != null) {
            whiteboardView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (whiteboardView != null) {
            // A result the view handles returns early, so super never sees it.
            if (whiteboardView.handleActivityResult(requestCode, resultCode, data)) {
                // handled
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Here super runs first, unlike for activity results, and the handled flag changes nothing
        // because the method ends either way.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (whiteboardView != null) {
            if (whiteboardView.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
                // handled
                return;
            }
        }
    }
}
