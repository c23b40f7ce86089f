package app.chat;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.SqlUtils;

import app.DatabaseHelper;
import app.actions.MultiTypeAdapter;
import app.callbacks2.MultiCallback;
import app.callbacks2.UiTask;

import ir.meltavel.etodplus.R;

public class ChatsFragment extends Fragment {
    public Cursor cursor = null;
    /** The cursor of the list on screen while a reload queries its successor. */
    private Cursor shownCursor = null;
    public LinearLayoutManager layoutManager = null;
    public String orderClause;
    public View rootView = null;
    public String tableName;
    public String userId = "";


    /**
     * A null cursor only closes the cursor already held. The list on screen is not touched.
     */
    public final synchronized void bindCursor(Cursor cursor2) {

        if (cursor2 == null) {
            Cursor cursor3 = this.cursor;
            if (cursor3 != null) {
                cursor3.close();
                // Not left in the field, where a later bind or onCreateView would show it closed.
                this.cursor = null;
                return;
            }
            return;
        }
        // A later reload closed this cursor before this bind ran: not shown, that reload binds its own.
        if (cursor2.isClosed()) {
            return;
        }
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        // The old layout manager is read before it is replaced below, because every bind creates a
        // new manager. The value is -1 when no list has been bound yet.
        int o0 = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : -1;
        getActivity();
        this.layoutManager = new LinearLayoutManager(getActivity());
        cursor2.moveToFirst();
        this.cursor = cursor2;
        // onCreateView must have run first, because rootView is dereferenced here without a null
        // check.
        RecyclerView recyclerView2 = (RecyclerView) this.rootView.findViewById(R.id.chats);
        MultiTypeAdapter groupsAdapter = new MultiTypeAdapter(getActivity(),  1, new MultiCallback(this, 1, cursor2));

        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(this.layoutManager);
        recyclerView2.setAdapter(groupsAdapter);
        // The list shown before is closed only now that the new one has replaced it.
        synchronized (this) {
            if (shownCursor != cursor2) {
                if (shownCursor != null) {
                    shownCursor.close();
                }
                shownCursor = null;
            }
        }

        // Only positive values are passed on. A first bind or a value of 0 leaves the new manager
        // at its default.
        if (o0 > 0) {
            this.layoutManager.scrollToPosition(o0);
        }
    }

    /**
     * The previous cursor is cleared before the new query (closed once its successor is shown). The arguments are stored so
     * that the search buttons can rerun the same query.
     */
    public final void reloadChats(String userId2, String tableName2, String orderClause2) {
        synchronized (this) {
            Cursor cursor2 = this.cursor;
            if (cursor2 != null) {
                if (shownCursor == null) {
                    shownCursor = cursor2;
                } else if (shownCursor != cursor2) {
                    cursor2.close();
                }
            }
            this.cursor = null;
        }

        this.userId = userId2;
        this.tableName = tableName2;
        this.orderClause = orderClause2;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
        String searchTxt = "";
        // Without a view, no search text is read and the query runs unfiltered.
        if (this.rootView != null) {
            searchTxt = ((EditText) this.rootView.findViewById(R.id.searchbox)).getText().toString();
            if (searchTxt.equals("")) {
                View view = this.rootView;
                if (view != null) {
                    // The clear button is shown only while the search box holds text (on the UI
                    // thread: the lists reload on a thread of their own).
                    view.post(() -> view.findViewById(R.id.imageButton4).setVisibility(View.GONE));
                }
            } else {
                View view2 = this.rootView;
                if (view2 != null) {
                    view2.post(() -> view2.findViewById(R.id.imageButton4).setVisibility(View.VISIBLE));
                }
                // single quotes are doubled so the search text stays inside the SQL literal
                searchTxt = SqlUtils.concat(" and Name like('%", searchTxt.replace("'", "''"), "%') ");
            }
        }

        // tableName2 is placed verbatim before " where", and orderClause2 verbatim at the end.
        // Only the user id and the search text are quote-escaped. String.valueOf turns a null id
        // into "null".
        this.cursor = databaseHelper.rawQuery(tableName2 + " where User_id='" + String.valueOf(userId2).replace("'", "''") + "' and Type='Chat' " + searchTxt + " " + orderClause2);

        // The query runs even when detached. Binding is posted to the UI thread only while an
        // activity exists.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new UiTask(this, 9));

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_chats, viewGroup, false);

        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            bindCursor(cursor2);
        }

        // Mode 0 reruns the search and mode 1 clears it, matching SearchClickListener.
        this.rootView.findViewById(R.id.search).setOnClickListener(new SearchClickListener(this,  0));
        this.rootView.findViewById(R.id.imageButton4).setOnClickListener(new SearchClickListener(this,  1));
        return this.rootView;
    }

}
