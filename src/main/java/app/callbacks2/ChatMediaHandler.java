/*
 * Runs one media action of a chat screen, chosen by kind, and serves as activity-result,
 * permission and item-selection callback. A selection enters through onItemSelected and
 * onPermissionRequest, where kind picks video (2) or image flows and the source picks camera (0)
 * or gallery. Most branches ask for permissions and pass the result to a fresh handler of kind 4,
 * 5, 6 or 7, whose onPermissionResult starts capture or a picker. Picked files come back through
 * onActivityResult, which copies them to a temp file and writes the chat's shared filePath,
 * fileMime and fileSize before updating the attachment views.
 */
package app.callbacks2;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;
import app.camera2.PermissionRequest;
import app.media.MediaUtils;
import app.permission.PermissionCallback;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import java.io.File;
import java.util.ArrayList;

public final class ChatMediaHandler implements ActivityResultCallback, PermissionCallback, PermissionListener, dialogs.PermissionCallback {

    // Selects which media action this instance performs.
    public final int kind;
    /**
     * Every branch reads and writes state on this chat screen, and the constructor never checks it
     * for null.
     */
    public final Chat chat;

    public ChatMediaHandler(final Chat chat, final int kind) {
        this.kind = kind;
        this.chat = chat;
    }

    // Kind 0 receives a picked video URI; the other kinds receive a document pick result.
    @Override
    public void onActivityResult(final Object result) {
        switch (kind) {
            case 0: {
                final Uri uri = (Uri) result;
                if (uri != null) {
                    // The copy always gets an ".mp4" suffix, whatever the picked video's real type
                    // is.
                    final String path = chat.copyUriToTempFile(uri, "picked_video", ".mp4");
                    chat.playVideo(path, null);
                }
                return;
            }
        }
        // Every other kind expects an ActivityResult here; any other type fails the cast.
        final ActivityResult activityResult = (ActivityResult) result;
        // -1 is Activity.RESULT_OK, so a cancelled or failed pick returns here and leaves the
        // current attachment untouched.
        if (activityResult.getResultCode() != -1) return;
        final Intent data = activityResult.getData();
        if (data == null) return;
        final Uri uri = data.getData();
        if (uri == null) return;
        // Only the read and write grant bits from the result intent are kept, as
        // takePersistableUriPermission accepts only those flags.
        final int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // A URI that cannot be persisted throws here; the error is swallowed so the file is
            // still copied below.
            chat.getContentResolver().takePersistableUriPermission(uri, flags);
        } catch (final Exception ignored) {
        }
        final DocumentFile doc = DocumentFile.fromSingleUri(chat, uri);
        // getName is called twice; when it returns null the name falls back to a fixed
        // placeholder.
        final String fileName = doc.getName() != null ? doc.getName() : "selected_file";
        final int dot = fileName.lastIndexOf('.');
        // The extension includes the last dot: "lecture.final.pdf" gives ".pdf", a name with no
        // dot gives "", and ".nomedia" becomes the whole name.
        final String ext = (dot >= 0) ? fileName.substring(dot) : "";
        final String cachedPath = chat.copyUriToTempFile(uri, "picked_file", ext);
        // A failed copy ends here before any chat field changes, so the earlier attachment, if
        // any, stays in place.
        if (cachedPath == null) return;
        chat.filePath = cachedPath;
        chat.fileMime = chat.getContentResolver().getType(uri);
        // With no type from the resolver, the generic binary MIME type is used so later icon
        // lookup always has a value.
        if (chat.fileMime == null) chat.fileMime = "application/octet-stream";
        // The size is read from the cached copy, not from the source URI; File.length returns 0 if
        // the file is missing.
        chat.fileSize = new File(chat.filePath).length();
        ((TextView) chat.findViewById(R.id.atatchinfo)).setText("فایل : " + fileName);
        // The file preview views are shown and the audio and video players hidden and released, so
        // only one kind of attachment is visible at a time.
        chat.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        chat.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        chat.findViewById(R.id.audioplayback).setVisibility(View.GONE);
        chat.findViewById(R.id.videoplayer).setVisibility(View.GONE);
        chat.releasePlayer();
        MediaUtils.setFileIcon(chat, chat.filePath, chat.fileMime, chat.fileSize, (ImageView) chat.findViewById(R.id.contentimage));
    }


    @Override
    public void onPermissionResult(boolean granted) {
        // Kind 4 comes from an image camera request, kind 6 from a video camera request, and the
        // default from kind 7's gallery video request.
        switch (kind) {
            case 4: {
                if (granted) {
                    try {
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo comes back to the chat's own onActivityResult under request
                        // code 5015, not to this handler.
                        chat.startActivityForResult(intent, 5015);
                    } catch (final Exception e) {
                        Toast.makeText(chat, "عدم دسترسی به دوربین", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(chat, "مجوز دوربین الزامی است", Toast.LENGTH_SHORT).show();

                return;
            }
            case 6: {
                if (granted) {
                    try {
                        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // EXTRA_DURATION_LIMIT is in seconds, so recording stops after 600 s, ten
                        // minutes.
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);
                        chat.startActivityForResult(intent, 5014);
                    } catch (final Exception error) {
                        Toast.makeText(chat, "عدم دسترسی به دوربین ویدیو" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(chat, "مجوز دوربین/صدا الزامی است", Toast.LENGTH_SHORT).show();

                return;
            }
            // Kind 7 handlers are made only for video picking below API 33.
            default: {
                if (granted) {
                    try {
                        // The picked document comes back through pickFileLauncher to
                        // onActivityResult as an ActivityResult.
                        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Although ACTION_OPEN_DOCUMENT is used, the MIME filter limits the picker
                        // to video files.
                        intent.setType("video/*");
                        chat.pickFileLauncher.launch(intent);
                    } catch (final Exception e) {
                        Toast.makeText(chat, "عدم دسترسی: مجوز ویدیو را فعال کنید", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(chat, "مجوز دسترسی به ویدیو الزامی است", Toast.LENGTH_SHORT).show();

                return;
            }
        }
    }

    /**
     * Reached through the kind 5 handler passed directly to request for image picking below API
     * 33; it opens the gallery picker for one image.
     */
    @Override
    public void onPermissionResult(final boolean granted, final ArrayList retry) {
        if (granted) {
            try {
                // The picker is set to one image only, no videos and no camera tile, browsing by
                // folder, with a black toolbar arrow (0xFF000000 is opaque black).
                ImagePicker.create(chat)
                        .returnMode(ReturnMode.ALL)
                        .folderMode(true)
                        .toolbarFolderTitle("تصاویر")
                        .toolbarImageTitle("تصویر مورد نظر را انتخاب کنید")
                        .toolbarArrowColor(0xFF000000)
                        .includeVideo(false)
                        .single()
                        .showCamera(false)
                        .imageDirectory(MediaUtils.getReleaseName(chat) + "Camera")
                        .start();
            } catch (final Exception error) {
                Toast.makeText(chat, "عدم دسترسی به گالری", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(chat, "مجوز دسترسی به گالری الزامی است", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItemSelected(final int index) {
        // The selected item's index becomes the source, so item 0 means camera and any other item
        // means gallery.
        onPermissionRequest(index);
    }

    /**
     * kind 2 handles video and every other kind handles images; each branch hands the permission
     * outcome to a new handler rather than to this one.
     */
    public void onPermissionRequest(final int source) {
        switch (kind) {
            case 2: {
                if (source == 0) {
                    final ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    // API 33 and later need the granular media permissions; older versions need
                    // external storage read, plus write below API 29.
                    if (Build.VERSION.SDK_INT >= 33) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    } else {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (Build.VERSION.SDK_INT < 29)
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    }
                    new PermissionRequest(chat)
                            .permissionList(permissions)
                            .request(new BooleanCallbackAdapter(new ChatMediaHandler(chat, 6), 2));
                } else if (Build.VERSION.SDK_INT >= 33) {
                    final PickVisualMediaRequest launchInput = new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build();
                    chat.pickImageLauncher.launch(launchInput);
                } else {
                    final ArrayList<String> permissions = new ArrayList<String>();
                    if (Build.VERSION.SDK_INT >= 33)
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    else
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                    // The kind 7 handler gets the grant result and opens the video document
                    // picker.
                    new PermissionRequest(chat)
                            .permissionList(permissions)
                            .request(new BooleanCallbackAdapter(new ChatMediaHandler(chat, 7), 1));
                }
                return;
            }
            default: {
                if (source == 0) {
                    final ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add(Manifest.permission.CAMERA);
                    if (Build.VERSION.SDK_INT >= 33)
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    else permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                    // The kind 4 handler gets the grant result and starts photo capture.
                    new PermissionRequest(chat)
                            .permissionList(permissions)
                            .request(new BooleanCallbackAdapter(new ChatMediaHandler(chat, 4), 0));
                } else if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        // ACTION_PICK_IMAGES exists only from API 33, matching the guard; the
                        // result returns to the chat under request code 5013.
                        final Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        intent.setType("image/*");
                        chat.startActivityForResult(intent, 5013);
                    } catch (final Exception error) {
                        Toast.makeText(chat, "خطا در انتخاب تصویر", Toast.LENGTH_SHORT).show();
                    }
                } else
                    new PermissionRequest(chat)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .request(new ChatMediaHandler(chat, 5));

                return;
            }
        }
    }

}
