/*
 * Binds the rows of a group list from a database cursor into list items, giving rows whose column
 * 1 equals the user id a swipeable layout with edit and delete buttons and all other rows a plain
 * contact layout. For each position it moves the shared cursor, wires the swipe and button
 * listeners on owned rows, then queries Chat_Content for that chat's newest message to build a
 * preview and a time line, and finally fills the name, image and unread badge. Every method checks
 * first whether the cursor is closed, because the fragment may close it when a reload replaces the
 * list; a closed cursor gives an empty list and binds nothing.
 */
package app.chat;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.daimajia.swipe.SwipeLayout;

import app.actions.BaseViewHolder;
import app.actions.ListBinder;
import app.DatabaseHelper;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import app.text.StringBuilderFactory;

public final class ChatRowAdapter implements ListBinder {
    public final GroupsFragment chatsFragment;
    /**
     * Shared by all rows: each method calls moveToPosition before reading it, so every read
     * depends on that move on the same thread.
     */
    public final Cursor cursor;
    /**
     * Compared with column 1 of each row to pick the owned layout and to add the edit and delete
     * buttons.
     */
    public final String userId;
    /**
     * Read by SwipeStateListener to find the holders of the other visible rows.
     */
    public final RecyclerView recyclerView;

    public ChatRowAdapter(GroupsFragment groupsFragment, Cursor cursor2, String str, RecyclerView recyclerView2) {
        this.chatsFragment = groupsFragment;
        this.cursor = cursor2;
        this.userId = str;
        this.recyclerView = recyclerView2;
    }

    @Override
    public final int getTotalCount() {
        return this.cursor.isClosed() ? 0 : this.cursor.getCount();
    }

    @Override
    public final int getItemSize(int position) {
        if (this.cursor.isClosed()) {
            return 0;
        }
        this.cursor.moveToPosition(position);

        // View type 1 for an owned row and 0 otherwise; for example, column 1 "u7" with userId
        // "u7" gives 1, which getItemKind maps to card_swipablegroup.
        return !this.cursor.getString(1).equals(this.userId) ? 0 : 1;
    }

    @Override
    public final int getItemKind(int kind) {
        // Any kind other than 1 falls back to the contact layout.
        return kind != 1 ? R.layout.card_chatcontacts : R.layout.card_swipablegroup;
    }

    @Override
    public final void bindItem(BaseViewHolder baseViewHolder, int position) {
        String str = "";

        if (this.cursor.isClosed()) {
            return;
        }

        this.cursor.moveToPosition(position);
        // Only owned rows were inflated with the swipe layout, so the SwipeLayout cast below holds
        // only inside this branch.
        if (this.cursor.getString(1).equals(this.userId)) {

            // The chat id is read here so each button listener keeps this row's id after the
            // shared cursor moves on.
            String string = this.cursor.getString(5);

            SwipeLayout swipeLayout = (SwipeLayout) baseViewHolder.root;
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, baseViewHolder.root.findViewById(R.id.bottom_wrapper));
            swipeLayout.setRightSwipeEnabled(true);
            // Opening this row closes the other visible rows; see SwipeStateListener.
            swipeLayout.addSwipeListener(new SwipeStateListener(this, baseViewHolder));

            ((ImageButton) baseViewHolder.root.findViewById(R.id.editrow)).setOnClickListener(new GroupRowClickListener(this, string, 0));
            ((ImageButton) baseViewHolder.root.findViewById(R.id.delrow)).setOnClickListener(new GroupRowClickListener(this, string, 1));
        }

        // Picks the newest message with status from 0 to 9, ordered by tms descending, limited to
        // one row; single quotes in the chat id are doubled so it stays inside the SQL literal.
        Cursor rawQuery = DatabaseHelper.getInstance(this.chatsFragment.getContext()).rawQuery("select * from Chat_Content where status>=0 and status<10 and chat_id='" + String.valueOf(this.cursor.getString(5)).replace("'", "''") + "' order by tms desc limit 1");

        if (rawQuery.moveToFirst()) {
            baseViewHolder.findTextView(R.id.textView43).setVisibility(View.VISIBLE);
            // The preview always starts with column 9 of the message and a colon.
            String string2 = rawQuery.getString(9) + ":";


            // The first non-empty column among 3, 4, 5, 6 and 16 decides the text after the
            // prefix; for example, column 3 empty and column 4 set gives the prefix plus
            // message079, and if all five are empty only the prefix remains.
            if (!rawQuery.getString(3).equals("")) {
                str = StringBuilderFactory.create(string2).append(rawQuery.getString(3)).toString();
            } else if (!rawQuery.getString(4).equals("")) {
                str = StringBuilderFactory.create(string2).append(this.chatsFragment.getResources().getString(R.string.message079)).toString();
            } else if (!rawQuery.getString(5).equals("")) {
                str = StringBuilderFactory.create(string2).append(this.chatsFragment.getResources().getString(R.string.message078)).toString();
            } else if (!rawQuery.getString(6).equals("")) {
                str = StringBuilderFactory.create(string2).append(this.chatsFragment.getResources().getString(R.string.message080)).toString();
            } else if (!rawQuery.getString(16).equals("")) {
                str = StringBuilderFactory.create(string2).append("\u0648\u0627\u06cc\u062a \u0628\u0631\u062f").toString();
            } else {
                str = string2;
            }

            // Cut to its first 100 characters, so a 130-character preview shows 100 and shorter
            // ones stay whole.
            String substring = str.length() > 100 ? str.substring(0, 100) : str;


            baseViewHolder.findTextView(R.id.textView43).setText(substring);
            baseViewHolder.findTextView(R.id.textView41).setText(rawQuery.getString(8));
            baseViewHolder.findTextView(R.id.textView41).setVisibility(View.VISIBLE);

        } else {
            // Hidden when the chat has no matching message, because a recycled holder could still
            // show another row's preview and time.
            baseViewHolder.findTextView(R.id.textView43).setVisibility(8);
            baseViewHolder.findTextView(R.id.textView41).setVisibility(8);
        }
        // One message query is run and closed on every bind.
        rawQuery.close();

        String string3 = this.cursor.getString(5);
        String string4 = this.cursor.getString(0);
        String string5 = this.cursor.getString(7);

        ((ConstraintLayout) baseViewHolder.root.findViewById(R.id.container)).setOnClickListener(new ChatRowClickListener(this, string3, string4, string5, (Object) baseViewHolder, (int) 0));


        baseViewHolder.findTextView(R.id.contactname).setText(this.cursor.getString(2));
        // Column 3 holds the image path, which is resolved to a file path before loading.
        MediaUtils.loadImage(this.chatsFragment.getActivity(), MediaUtils.resolveFilePath(this.cursor.getString(3)), (ShapedImageView) baseViewHolder.root.findViewById(R.id.contactimage), false);


        // Column 6 is the unread count; the badge shows only above zero and is hidden otherwise.
        if (this.cursor.getInt(6) > 0) {
            baseViewHolder.findTextView(R.id.badge).setVisibility(View.VISIBLE);
            baseViewHolder.findTextView(R.id.badge).setText("" + this.cursor.getInt(6));
        } else {
            baseViewHolder.findTextView(R.id.badge).setVisibility(8);
        }

    }

}
