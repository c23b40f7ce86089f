/*
 * Plays one video full screen with a Media3 ExoPlayer, taking its source from the launching
 * intent. onCreate reads a path or a sign and closes the screen when it gets neither. With a path
 * it starts playback at once; with only a sign it sends the sign to the server and does not play
 * yet. playVideo remembers the path and builds a fresh player. onStop releases that player and
 * clears the field, and onStart rebuilds it from the remembered path, so playback starts again
 * when the screen returns. updateLoadingState switches the loading and error views.
 */
package ir.meltavel.etodplus;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.q0_2;

import app.base.BaseActivity;

import androidx.media3.common.MediaItem;

import app.callbacks2.PlayerListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.media3.exoplayer.ExoPlayer;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

public class FullscreenVideoPlayer extends BaseActivity {
    public ExoPlayer player;
    public PlayerView playerView;
    public View loadingContainer;
    public TextView loadingText;
    public TextView errorText;

    /**
     * Attaches the player to playerView, so it must run after onCreate has bound the views. Each
     * call builds a new player, and onStart calls it only when player is null, so onStart never
     * replaces a live player.
     */
    public final void playVideo(String videoPath) {
        // Kept so that onStart can rebuild playback after onStop has released the player.
        currentVideoPath = videoPath;
        // Show loading state
        updateLoadingState(null, true);

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        // Handle both remote URLs and local file paths
        Uri videoUri;
        try {
            // Check if it's a URI already (starts with file://, content://, or http)
            if (videoPath.startsWith("file://") || videoPath.startsWith("content://") || videoPath.startsWith("http")) {
                videoUri = Uri.parse(videoPath);
            } else {
                // It's a local file path, convert to file URI
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    videoUri = Uri.fromFile(videoFile);
                } else {
                    // Not an existing file: treat as URI
                    videoUri = Uri.parse(videoPath);
                }
            }
        } catch (Exception e) {
            // Fallback: treat as URI
            videoUri = Uri.parse(videoPath);
        }

        MediaItem.Builder ibuilder = new MediaItem.Builder();
        ibuilder.setUri(videoUri);

        MediaItem mediaItem = ibuilder.build();
        player.setMediaItem(mediaItem);

        // Register player listener
        player.addListener(new PlayerListener(this, 1));

        // The media item and listener are set before prepare, so the listener sees the whole load
        // from the start.
        player.prepare();
        player.play();
    }


    public static final int DEFAULT_FLAG = 0;

    /**
     * Stays null when only a sign was given and playVideo has not run yet, so onStart then builds
     * nothing.
     */
    private String currentVideoPath;

    @Override
    public final void onStart() {
        super.onStart();
        if (player == null && currentVideoPath != null) {
            playVideo(currentVideoPath);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Parse Params bundle
        String videoPath = "";
        // A non-empty "Params" JSON wins over direct extras. In the fallback, VideoSign is read
        // only when VideoPath is empty, so a path always wins over a sign.
        String videoSign = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String paramsJson = extras.getString("Params", "");
            if (!paramsJson.isEmpty()) {
                try {
                    JSONObject jsonParams = new JSONObject(paramsJson);
                    if (jsonParams.has("VideoPath")) {
                        videoPath = jsonParams.getString("VideoPath");
                    }
                    if (jsonParams.has("VideoSign")) {
                        videoSign = jsonParams.getString("VideoSign");
                    }
                } catch (JSONException e) {
                    // Malformed Params JSON closes the screen before any layout is set.
                    e.printStackTrace();
                    finish();
                    return;
                }
            } else {
                // Fallback: read direct extras
                videoPath = extras.getString("VideoPath", "");
                if (videoPath.isEmpty()) {
                    videoSign = extras.getString("VideoSign", "");
                }
            }
        }
        
        // With neither value the activity finishes before setContentView, so the view fields stay
        // null.
        if (videoPath.isEmpty() && videoSign.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.fullvideoplayer);

        playerView = findViewById(R.id.videoView);
        loadingContainer = findViewById(R.id.loading_container);
        loadingText = findViewById(R.id.loading_text);
        errorText = findViewById(R.id.error_text);

        if (!videoPath.isEmpty()) {
            playVideo(videoPath);
        }
        else {
            String handshakeState = SocketManager.NOT_HAND_SHAKED;
            // The sign is sent as "Data" to the server call NewChat_TranslateVideoPath, and the
            // reply goes to a q0_2 built from this activity and 22.
            ApiRequest api = new ApiRequest(this, "App", "NewChat_TranslateVideoPath");
            api.put("Data", videoSign);
            api.send(new q0_2(this, 22));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The view is detached before release, and the field is nulled so that onStart sees no
            // player and builds a new one.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public final void onStop() {
        // The player is released whenever the screen stops. The null check here and in onDestroy
        // means a player is released once, whichever callback comes first.
        super.onStop();
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    /**
     * Update loading state UI elements
     * @param errorMessage Error message to display (null if no error)
     * @param isLoading Whether currently loading
     */
    public final void updateLoadingState(String errorMessage, boolean isLoading) {
        // Returns silently when the views are not bound yet.
        if (loadingContainer == null) return;

        if (isLoading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }

        if (errorText != null) {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                errorText.setText(errorMessage);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        }

        // The loading text goes back to the standard message only when no error is given, so an
        // error call leaves the current text in place.
        if (loadingText != null && (errorMessage == null || errorMessage.isEmpty())) {
            loadingText.setText(getResources().getString(R.string.message181));
        }
    }

}
