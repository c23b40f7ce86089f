/*
 * Stand-in for the Vudit viewer's TextViewer activity (com.praharsh.vudit), which the Maven
 * registry lacks. Started with the extra "file" (a path); shows the file's text (UTF-8) in a
 * scrolling view. The activity must be declared in the manifest.
 */
package com.praharsh.vudit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TextViewer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("file");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        if (path == null) return;
        File file = new File(path);
        setTitle(file.getName());
        try {
            text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            text.setText(file.getName() + ": " + e.getMessage());
        }
    }
}
