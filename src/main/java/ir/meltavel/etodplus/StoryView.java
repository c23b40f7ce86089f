/*
 * Shows a sequence of stories passed as JSON in the intent, one page at a time, under a progress
 * row. onCreate parses "Params", which must hold a "Story" array, and "Extra", which may hold
 * "MiscID" and "Owner". It then builds one StoryItem per entry, an ImageView for image stories and
 * an inflated video layout for video stories, and hands them to StoryProgressLayout. Video pages
 * use two ExoPlayer instances kept in fields: remotePlayer streams the story URL and localPlayer
 * loops a placeholder clip. The lifecycle methods pause, resume and release both players. Buttons
 * delegate to listener classes, and downloading asks for storage or media permissions first.
 */
package ir.meltavel.etodplus;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;


import app.base.BaseActivity;

import app.media.MediaUtils;

import androidx.media3.common.MediaItem;

import app.callbacks2.ResponseHandler;
import app.callbacks2.DownloadPermissionCallback;
import app.callbacks2.StoryActionClickListener;
import app.callbacks2.ActionClickListener;
import app.callbacks2.StoryPlayerListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.media3.exoplayer.ExoPlayer;

import callbacks.ReasonCallback;

import app.camera2.PermissionRequest;

import app.timer.ProgressTimer;

import story.StoryItem;
import story.StoryProgressLayout;

public class StoryView extends BaseActivity {
    /**
     * Parsed from Params' "Story" array; once onCreate passes its checks it holds at least one
     * entry.
     */
    public JSONArray stories;
    /**
     * True only when Extra's "Owner" string equals Home.eventUser; false when the key is absent.
     */
    public boolean isOwner = false;
    public StoryProgressLayout storyPager;
    public int position = 0;
    /**
     * Extra's "MiscID", or empty when the key is absent.
     */
    public String miscId = "";
    /**
     * Passed as the index to the delete button's listener.
     */
    public static final int defaultIndex = 0;
    public JSONObject params = null;
    /**
     * Replaced by each playRemoteVideo call; released and nulled in onDestroy.
     */
    public ExoPlayer remotePlayer = null;
    public ExoPlayer localPlayer = null;
    /**
     * An extra countdown a story page may run beside its progress indicator; it is paused while
     * another screen is in front and resumed on return. Null while no page runs one.
     */
    public ProgressTimer timer = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storyview);
        String storyInfo = "{}";
        String extra = "{}";
        // A missing "Params" extra leaves "{}", which has no "Story" key, so the array lookup
        // below throws and the screen closes.
        storyInfo = getIntent().getExtras().getString("Params", storyInfo);
        extra = getIntent().getExtras().getString("Extra", extra);
        try {
            JSONObject extraParams = new JSONObject(extra);
            if (extraParams.has("MiscID")) {
                this.miscId = extraParams.getString("MiscID");
            }

            params = new JSONObject(storyInfo);
            stories = params.getJSONArray("Story");
            if (extraParams.has("Owner")) {
                this.isOwner = extraParams.getString("Owner").equals(Home.eventUser);
            }
        } catch (JSONException e) {
            // Any JSON error in either extra closes the screen; the return is needed because
            // finish() only schedules closing.
            e.printStackTrace();
            finish();
            return;
        }

        // An empty story array also closes the screen instead of showing a progress row with no
        // pages.
        if (stories.length() == 0) {
            finish();
            return;
        }

        // The up, share and down buttons share one listener class; the second argument tells them
        // apart.
        findViewById(R.id.upbutton).setOnClickListener(new StoryActionClickListener(this,0));

        findViewById(R.id.share).setOnClickListener(new StoryActionClickListener(this,1));

        findViewById(R.id.down).setOnClickListener(new StoryActionClickListener(this,2));

        final String _extra = extra;
        findViewById(R.id.del).setOnClickListener(new ActionClickListener(this, defaultIndex, _extra));

        ArrayList<StoryItem> sv = new ArrayList<StoryItem>();
        for (int ix = 0; ix < stories.length(); ix++) {
            try {
                JSONObject st = stories.getJSONObject(ix);
                // A story without "Type" is treated as an image.
                String stType = "Image";
                if (st.has("Type")) {
                    stType = st.getString("Type");
                }

                if (stType.equals("Image")) {
                    ImageView imgView = new ImageView(this);
                    // An image page's duration comes from "Timeout", defaulting to 7; video pages
                    // get a fixed 10000 instead.
                    sv.add(new StoryItem(st.has("Timeout") ? st.getInt("Timeout") : 7, imgView));
                } else if (stType.equals("Video")) {
                    View container =  LayoutInflater.from(StoryView.this).inflate(R.layout.storyviewvideo, null, false);
                    sv.add(new StoryItem(10000, container));
                } else {
                    // An unknown type closes the whole viewer, even when other stories are valid;
                    // the toast asks the user to update the app.
                    Toast.makeText(this, "نسخه نرم افزار شما قادر به نمایش این استوری نمیباشد ، لطفا نرم افزار خود را بروز رسانی کنید", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } catch (JSONException ex) {
                // A malformed entry is skipped, so the page list can be shorter than stories, and
                // page indexes then no longer match indexes into stories.
                ex.printStackTrace();
            }
        }
        storyPager = new StoryProgressLayout(this, sv, findViewById(R.id.container), new ResponseHandler(this, 11));
        storyPager.showCurrent();
    }

    /**
     * Builds a fresh player, attaches it to videoView and streams url. StoryPlayerListener
     * receives its events together with the wait text view, the placeholder view and the progress
     * layout.
     */
    public static void playRemoteVideo(final StoryView storyView, PlayerView videoView, String url, final TextView viewsCount, PlayerView videoView_, StoryProgressLayout storyPager) {
        storyView.remotePlayer = new ExoPlayer.Builder(storyView).build();
        videoView.setPlayer(storyView.remotePlayer);
        MediaItem mediaItem = MediaItem.fromUri(url);
        storyView.remotePlayer.setMediaItem(mediaItem);
        storyView.remotePlayer.prepare();
        storyView.remotePlayer.addListener(new StoryPlayerListener(storyView, viewsCount, videoView_, videoView, storyPager));
        storyView.remotePlayer.play();

    }

    // The names StoryProgressLayout (Kotlin) reads the story's state by: the streamed player
    // (remotePlayer), the looping placeholder player (localPlayer), the page shown (position)
    // and the progress row (storyPager).
    public final ExoPlayer getMainPlayer() {
        return remotePlayer;
    }

    public final void setMainPlayer(ExoPlayer player) {
        remotePlayer = player;
    }

    public final ExoPlayer getFlickerPlayer() {
        return localPlayer;
    }

    public final void setFlickerPlayer(ExoPlayer player) {
        localPlayer = player;
    }

    public final int getCurrentPosition() {
        return position;
    }

    public final void setCurrentPosition(int currentPosition) {
        position = currentPosition;
    }

    public final StoryProgressLayout getProgressLayout() {
        return storyPager;
    }

    /** Loops the placeholder video in the page's flicker view while the story video loads. */
    public final void prepareFlickerVideo(PlayerView flickerVideo) {
        playLocalVideo(this, flickerVideo);
    }

    /** Streams the page's video into mainVideo; waitMessage shows until it is ready. */
    public final void playVideo(PlayerView mainVideo, String url, TextView waitMessage, PlayerView flickerVideo, StoryProgressLayout layout) {
        playRemoteVideo(this, mainVideo, url, waitMessage, flickerVideo, layout);
    }

    /**
     * Extracts the placeholder clip to a file and plays it in videoView_. Repeat mode 2 is
     * Player.REPEAT_MODE_ALL, so the single clip loops until it is paused or released.
     */
    public static void playLocalVideo(final StoryView storyView, PlayerView videoView_) {
        try {
            File livingPhotoVideoFile = MediaUtils.extractFlickerVideo(storyView);
            storyView.localPlayer = new ExoPlayer.Builder(storyView).build();
            videoView_.setPlayer(storyView.localPlayer);
            Uri playUri = Uri.fromFile(livingPhotoVideoFile);
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            itemBuilder.setUri(playUri);
            MediaItem mediaItem = itemBuilder.build();
            storyView.localPlayer.setMediaItem(mediaItem);
            storyView.localPlayer.setRepeatMode(2);
            storyView.localPlayer.prepare();
            storyView.localPlayer.play();
        } catch (Exception ex) {
            // If extraction fails, the exception comes before the player is built, so localPlayer
            // keeps its previous value and the page simply has no placeholder.
            ex.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Release frees each player's decoders; nulling the fields keeps onPause and onResume from
        // touching released players.
        if (this.remotePlayer != null) {
            this.remotePlayer.release();
            this.remotePlayer = null;
        }

        if (this.localPlayer != null) {
            this.localPlayer.release();
            this.localPlayer = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes progress and the streamed video whatever the request or result code. The
        // placeholder player restarts in onResume instead.
        storyPager.resumeStory();
        if (this.remotePlayer != null) {
            this.remotePlayer.play();
        }
    }

    public static void downloadFile(final StoryView storyView, String url, boolean isImage) {
        // The toast appears before permission is granted, so it shows even if the request is later
        // refused.
        Toast.makeText(storyView, "در حال دانلود و ذخیره فایل", Toast.LENGTH_SHORT).show();
        String[] permissions;
        // Android 13 and later use the image and video read permissions, Android 10 to 12 storage
        // read only, and older versions both write and read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        PermissionRequest permissionBuilder = new PermissionRequest(storyView).permissions(permissions);
        // A reason is explained before the system prompt; DownloadPermissionCallback receives url
        // and isImage to perform the download.
        permissionBuilder.explainReasonBeforeRequest = true;
        permissionBuilder.explainReasonCallback = new ReasonCallback(14);
        permissionBuilder.request(new DownloadPermissionCallback(storyView, url, isImage));

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both players are paused while another screen is in front, and onResume restarts
        // whichever exist.
        if (this.remotePlayer != null) {
            this.remotePlayer.pause();
        }
        if (this.localPlayer != null) {
            this.localPlayer.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.remotePlayer != null) {
            this.remotePlayer.play();
        }
        if (this.localPlayer != null) {
            this.localPlayer.play();
        }
    }
}
