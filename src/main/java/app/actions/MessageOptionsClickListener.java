/*
 * Builds and shows the options popup for one chat message as a drop-down under the tapped view.
 * Each menu item added is paired with an action label stored in labels at the same index, and
 * MessageMenuClickListener2 uses that array to turn a clicked position back into Del, Resend,
 * Replay or Share.
 */
package app.actions;

import android.view.View;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.callbacks2.ChatItem;
import androidx.core.content.ContextCompat;
import app.media.MediaUtils;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import java.util.Vector;

public final class MessageOptionsClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final String messageType;
    public final int position;
    public final int uid;

    public MessageOptionsClickListener(ChatAdapter adapter, String messageType, int position, int uid) {
        this.adapter = adapter;
        this.messageType = messageType;
        this.position = position;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        int index = 0;
        // Twenty-five slots is more than the four labels this method can add; unused slots stay
        // null.
        String[] labels = new String[25];
        PowerMenu.Builder menuBuilder = new PowerMenu.Builder(this.adapter.activity);
        // Delete is offered only when messageType equals the adapter's chatId.
        if (this.messageType.equals(this.adapter.chatId)) {
            menuBuilder.addItem(new PowerMenuItem("\u062d\u0630\u0641", false));
            labels[0] = "Del";
            index++;
            // For a negative position, Resend is offered only when no entry in Chat.pendingRows
            // has this uid; the scan runs while holding that Vector's lock.
            if (this.position < 0) {
                synchronized (Chat.pendingRows) {
                    boolean found = false;
                    for (ChatItem item : (Vector<ChatItem>) Chat.pendingRows) {
                        if (item.id == this.uid) {
                            found = true;
                        }
                    }
                    if (!found) {
                        menuBuilder.addItem(new PowerMenuItem("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f", false));
                        labels[index] = "Resend";
                        index++;
                    }
                }
            }
        }
        // Reply and Share need a non-negative position. For example, a message whose type matches
        // chatId at position 3 gets Del, Replay and Share at indices 0 to 2.
        if (this.position >= 0) {
            menuBuilder.addItem(new PowerMenuItem("\u067e\u0627\u0633\u062e", false));
            labels[index] = "Replay";
            index++;
            menuBuilder.addItem(new PowerMenuItem("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc", false));
            labels[index] = "Share";
            index++;
        }
        // With no items there is nothing to show, so no popup is built.
        if (index == 0) {
            return;
        }
        // Colors are ARGB ints: -16777216 is opaque black and -1 is opaque white. Text gravity 17
        // centers the text.
        menuBuilder.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(10.0f)
                .setMenuShadow(10.0f)
                .setTextColor(-16777216)
                .setTextGravity(17)
                .setTextTypeface(MediaUtils.loadRegularFont(this.adapter.activity))
                .setSelectedTextColor(-1)
                .setMenuColor(-1)
                .setAutoDismiss(true)
                .setSelectedMenuColor(ContextCompat.getColor(this.adapter.activity, R.color.colorPrimary))
                .setOnMenuItemClickListener(new MessageMenuClickListener2(this, labels));
        PowerMenu menu = menuBuilder.build();
        menu.showAsDropDown(v);
    }
}
