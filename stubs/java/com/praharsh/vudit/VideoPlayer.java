/*
 * Stand-in for the Vudit viewer's VideoPlayer activity (com.praharsh.vudit), which the Maven
 * registry lacks. Started with the extra "file" (a path); plays it full screen in a VideoView
 * with the system media controls. The activity must be declared in the manifest.
 */
package com.praharsh.vudit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("file");
        FrameLayout root = new FrameLayout(this);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (path == null) return;
        setTitle(new File(path).getName());
        MediaController controller = new MediaController(this);
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(Uri.fromFile(new File(path)));
        video.start();
    }
}
