/*
 * Click handler tied to a classroom screen through a ResponseTask, whose target is a
 * ClassRoomListener and whose payload is a JSON object. Action 0 builds the menu popup from that
 * payload, sizes it from the row count and screen width, and maps clicked rows to command strings.
 * Any other action scrolls the content list back to the top.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Toast;

import app.media.MediaUtils;
import app.popup.MenuItem2;
import app.popup.MenuPopup;

import ir.meltavel.etodplus.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final ResponseTask owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = action;
        ResponseTask responseTask = this.owner;
        switch (i) {
            case 0:
                MenuPopup menuPopup = new MenuPopup(((ClassRoomListener) responseTask.target).classRoom);
                // strArr holds one command per row, in the same order as items, so a row index
                // selects its command; i2 ends as the index of the last row.
                String[] strArr = new String[4];
                ArrayList items = new ArrayList();
                try {
                    int i2 = 0;
                    // Owners get a first row that toggles the session: "Stop" while activated,
                    // "Play" otherwise.
                    if (((JSONObject) responseTask.payload).has("isOwner") && ((JSONObject) responseTask.payload).getBoolean("isOwner")) {
                        if (((ClassRoomListener) responseTask.target).classRoom.activated) {
                            items.add(new MenuItem2(R.drawable.ic_menuepause, "توقف " + ((ClassRoomListener) responseTask.target).classRoom.sessionLabel));
                            strArr[0] = "Stop";
                        } else {
                            items.add(new MenuItem2(R.drawable.ic_menueplay, "شروع " + ((ClassRoomListener) responseTask.target).classRoom.sessionLabel));
                            strArr[0] = "Play";
                            Toast.makeText(((ClassRoomListener) responseTask.target).classRoom, "کلاس شروع شد", Toast.LENGTH_SHORT).show();
                        }
                        i2 = 1;
                    }
                    // The members row is shown unless "ShowMembers" is present and false.
                    if (!((JSONObject) responseTask.payload).has("ShowMembers") || ((JSONObject) responseTask.payload).getBoolean("ShowMembers")) {
                        strArr[i2] = "Mem";
                        i2++;
                        items.add(new MenuItem2(R.drawable.ic_menumembers, "لیست مخاطبین"));
                    }
                    items.add(new MenuItem2(R.drawable.ic_menusetting, "تنظیمات"));
                    strArr[i2] = "Setting";
                    float f = MediaUtils.getScreenSize(((ClassRoomListener) responseTask.target).classRoom).x;
                    MediaUtils.getScreenSize(((ClassRoomListener) responseTask.target).classRoom);
                    // Height is 50 dp per row; an owner with members visible ends with i2 = 2,
                    // giving 3 rows, or 150 dp.
                    int popupHeight = MediaUtils.dpToPx(50.0f, ((ClassRoomListener) responseTask.target).classRoom) * (i2 + 1);
                    // Non-positive results other than -1 and -2 become 480.
                    if (popupHeight <= 0 && popupHeight != -1 && popupHeight != -2) {
                        popupHeight = 480;
                    }
                    menuPopup.popupHeight = popupHeight;
                    // Width is the screen width divided by 2.5, so 1080 px gives 432; non-positive
                    // values other than -1 become -2.
                    int screenWidth = (int) (f / 2.5f);
                    menuPopup.popupWidth = (screenWidth <= 0 && screenWidth != -1) ? -2 : screenWidth;
                    menuPopup.showIconsFlag = true;
                    menuPopup.dimOnShow = true;
                    menuPopup.itemList.addAll(items);
                    // The v1_2 listener with code 11 receives the command array.
                    menuPopup.adapter.itemClickListener = new androidx.recyclerview.widget.v1_2(this, 11, strArr);
                    // The popup is anchored at the menu button and shifted left by one
                    // twenty-fifth of the screen width, so a 1080 px screen gives an offset of -43
                    // px.
                    menuPopup.showPopup(((ClassRoomListener) responseTask.target).classRoom.findViewById(R.id.menubutton), -(int) (f / 25.0f));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                ((ClassRoomListener) responseTask.target).classRoom.contentList.scrollToPosition(0);
                return;
        }
    }

    public MenuClickListener(ResponseTask responseTask, int i) {
        this.action = i;
        this.owner = responseTask;
    }
}
