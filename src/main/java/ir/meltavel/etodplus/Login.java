/*
 * Shows the login form in a preferences store private to the app. It fills the username field from
 * the "CodeMelli" extra when present. The two click handlers are a LoginClickListener with mode 0
 * for "forget" and mode 1 for the submit button.
 */
package ir.meltavel.etodplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import app.base.BaseActivity;

import app.media.MediaUtils;

import app.callbacks2.LoginClickListener;

public class Login extends BaseActivity {

    public SharedPreferences preferences;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file name is the release name with "Plus" appended, so each release name
        // gets its own store.
        preferences = getSharedPreferences(MediaUtils.getReleaseName(this)+"Plus", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_login);

        String username = "";
        // Without extras, or without the key, the field is set to an empty string.
        if (getIntent().getExtras() != null){
            username = getIntent().getExtras().getString("CodeMelli", "");
        }

        ((EditText)findViewById(R.id.username)).setText(username);

        findViewById(R.id.forget).setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.button).setOnClickListener(new LoginClickListener(this, 1));
    }

}
