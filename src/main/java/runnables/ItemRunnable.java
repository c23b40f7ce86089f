package runnables;

import android.graphics.Color;

import app.actions.ChatAdapter;
import app.actions.DispatchTask;
import app.actions.MessageViewHolder;

import story.StoryProgressLayout;

/**
 * UI-thread step for an item. 26: one tick of the blink of a chat message the user jumped to
 * (a black shade that fades by 10 each tick, then the timer stops); 28: a story video that cannot
 * play is skipped to the next item.
 */
public final class ItemRunnable implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object item;

    public ItemRunnable(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void run() {
        switch (kind) {
            case 26: {
                ChatAdapter adapter = (ChatAdapter) ((DispatchTask) owner).target;
                MessageViewHolder holder = (MessageViewHolder) item;
                adapter.highlightDelay -= 10;
                if (adapter.highlightDelay <= 0) {
                    holder.frame.setBackgroundColor(Color.TRANSPARENT);
                    if (adapter.blinkTimer != null) {
                        adapter.blinkTimer.cancel();
                    }
                    adapter.blinkTimer = null;
                    return;
                }
                holder.frame.setBackgroundColor(((int) adapter.highlightDelay) << 24);
                return;
            }
            default:
                ((StoryProgressLayout) item).next();
        }
    }
}
