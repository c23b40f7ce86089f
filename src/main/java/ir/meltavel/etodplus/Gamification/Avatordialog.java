/*
 * Shows a dialog-style screen for picking an avatar from JSON passed in the "Params" extra.
 * onCreate parses it, sets the title, loads the image whose Category matches CurrentCategory into
 * the preview, and lists all images in a two-column grid through MedalAdapter. The parsed params
 * are kept so onBackPressed can honor a PreventBackClose flag. The background, ok and deny3 views
 * report clicks to AvatarDialogClickListener with codes 0, 1 and 2.
 */
package ir.meltavel.etodplus.Gamification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q0_2;

import app.media.MediaUtils;

import app.callbacks3.AvatarDialogClickListener;

import ir.meltavel.etodplus.R;

import adapters.MedalAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Avatordialog extends Activity {
    /**
     * This stays empty until Details supplies CurrentCategory.
     */
    public String currentCategory = "";
    public JSONObject params;
    public static final int NONE = 0;

    @Override
    public final void onBackPressed() {
        // Back closes with a fade unless params exist and PreventBackClose is true. A non-boolean
        // PreventBackClose throws, and the catch closes without the fade.
        try {
            if (params == null || !(params.has("PreventBackClose") && params.getBoolean("PreventBackClose"))) {
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (JSONException e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatordialog);
        // This listener is set before parsing, so it works even when the payload is missing or
        // bad.
        findViewById(R.id.cnt).setOnClickListener(new AvatarDialogClickListener(this, NONE));

        try {
            if (getIntent().getExtras() != null) {
                // A missing Params value reads as "{}", which parses but has no Details, so the
                // JSONException path runs.
                String paramsStr = getIntent().getExtras().getString("Params", "{}");
                if (!paramsStr.equals("")) {
                    try {
                        // params is stored before Details is read, so the back-press rule applies
                        // even if the rest fails to parse.
                        params = new JSONObject(paramsStr);
                        JSONObject details = params.getJSONObject("Details");
                        ((TextView)findViewById(R.id.textView50)).setText(details.getString("Title"));
                        RecyclerView rv = findViewById(R.id.recyclerView2);
                        rv.setHasFixedSize(true);
                        rv.setLayoutManager(new GridLayoutManager(this, 2));
                        JSONArray avatorarray = details.getJSONArray("Images");
                        currentCategory = details.getString("CurrentCategory");
                        // Only the first matching image is loaded. With no match, the preview
                        // keeps what the layout gives it.
                        for (int i = 0; i < avatorarray.length(); i++) {
                            JSONObject ava = avatorarray.getJSONObject(i);
                            if (ava.getString("Category").equals(currentCategory)) {
                                MediaUtils.loadImage(this, ava.getString("Url"), (ImageView) findViewById(R.id.imageView30), false);
                                break;
                            }
                        }

                        // The adapter gets the full image array, not only the current category.
                        MedalAdapter adapter = new MedalAdapter(avatorarray, this, new q0_2(this, 23));
                        rv.setAdapter(adapter);

                        // ok and deny3 get listeners only when the whole payload parsed.
                        findViewById(R.id.ok).setOnClickListener(new AvatarDialogClickListener(this, 1));
                        findViewById(R.id.deny3).setOnClickListener(new AvatarDialogClickListener(this, 2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


}
