/*
 * Click listener for the story screen whose mode picks one of three actions on the current story,
 * read as stories[position]. Mode 0 opens the viewer list, 1 shares the story's ShareUrl, and any
 * other mode downloads the story's media. Errors in reading the story JSON are printed, and the
 * click then does nothing more.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.timer.ProgressTimer;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StoryView;
import ir.meltavel.etodplus.StoryViewList;

import org.json.JSONObject;

/** کلیک‌های استوری: لیست بازدیدکنندگان، اشتراک‌گذاری، دانلود */
public class StoryActionClickListener implements View.OnClickListener {
    public final int mode;
    public final StoryView storyView;

    public StoryActionClickListener(StoryView storyView, int mode) {
        this.storyView = storyView;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:{
                Intent intent = new Intent(storyView, StoryViewList.class);
                intent.putExtra("MiscID", storyView.miscId);
                // The story and its timer are paused before the list opens so the story does not
                // advance behind it; the timer may be null.
                storyView.storyPager.pauseStory();
                ProgressTimer timer = storyView.timer;
                if (timer != null) {
                    timer.pause();
                }
                // Request code 6564 identifies this result when the viewer list returns to
                // StoryView.
                storyView.startActivityForResult(intent, 6564);
                storyView.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                break;
            }
            case 1:{
                try {
                    JSONObject item = storyView.stories.getJSONObject(storyView.position);
                    // A story without ShareUrl shows a toast and returns before any intent is
                    // built.
                    if (!item.has("ShareUrl")) {
                        Toast.makeText(storyView, "امکان اشتراک گذاری وجود ندارد", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String shareUrl = item.getString("ShareUrl");
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    storyView.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری از طریق : "));
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            default:{
                try {
                    JSONObject item = storyView.stories.getJSONObject(storyView.position);
                    // Url is read even when DownloadUrl is present, so a story lacking Url throws
                    // and nothing is downloaded.
                    String mediaUrl = item.getString("Url");
                    String downloadUrl = item.has("DownloadUrl") ? item.getString("DownloadUrl") : mediaUrl;
                    String itemType = item.has("Type") ? item.getString("Type") : "Image";
                    // The media counts as an image only when Type equals Image exactly; a missing
                    // Type defaults to Image, and a value such as Video gives false.
                    StoryView.downloadFile(storyView, downloadUrl, itemType.equals("Image"));
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
        }
    }

}
