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

import app.DatabaseHelper;
import app.actions.MultiTypeAdapter;
import app.callbacks2.UiTask;

import util.SqlUtils;

import ir.meltavel.etodplus.R;

/**
 * Mirrors ChatsFragment with Type='Group'. It adds a new-group button that is shown only when
 * hasNewGroupPermission is set.
 */
public class GroupsFragment extends Fragment {
    public Cursor cursor;
    /** The cursor of the list on screen while a reload queries its successor. */
    private Cursor shownCursor = null;
    public boolean hasNewGroupPermission;
    public LinearLayoutManager layoutManager;
    public String orderClause;
    public View rootView;
    public String tableName;
    public String userId;


    public GroupsFragment() {
        this.cursor = null;
        this.rootView = null;
        this.layoutManager = null;
        this.userId = null;
        this.hasNewGroupPermission = false;
    }

    public final synchronized void bindCursor(Cursor cursor2, String userId2) {
        // userId is stored even for a null cursor and before the view check, so onCreateView can
        // later bind with it.
        this.userId = userId2;
        if (cursor2 == null) {
            Cursor cursor3 = this.cursor;
            if (cursor3 != null) {
                // A cursor that may still be on screen is closed once a new list replaces it.
                if (shownCursor == null) {
                    shownCursor = cursor3;
                } else {
                    cursor3.close();
                }
            }
            this.cursor = null;
            return;
        }
        // A later reload closed this cursor before this bind ran: not shown, that reload binds its own.
        if (cursor2.isClosed()) {
            return;
        }

        cursor2.moveToFirst();

        this.cursor = cursor2;
        View view = this.rootView;
        // Without a view, the cursor is kept and onCreateView binds it later.
        if (view == null) {
            return;
        }
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.groups);
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        // The value is read from the old manager before a new manager replaces it. It is -1 on the
        // first bind.
        int o0 = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : -1;
        getActivity();
        this.layoutManager = new LinearLayoutManager(getActivity());


        // The adapter receives the RecyclerView so that SwipeStateListener can look up holders of
        // other rows.
        MultiTypeAdapter groupsAdapter = new MultiTypeAdapter(getActivity(),  1, new ChatRowAdapter(this, cursor2, userId2, recyclerView2));

        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(this.layoutManager);
        recyclerView2.setAdapter(groupsAdapter);
        // The list shown before is closed only now that the new one has replaced it.
        if (shownCursor != null && shownCursor != cursor2) {
            shownCursor.close();
        }
        shownCursor = null;

        // Only positive values are passed to the new manager.
        if (o0 > 0) {
            this.layoutManager.scrollToPosition(o0);
        }
    }

    public final synchronized void reloadGroups(String userId2, String tableName2, String orderClause2) {
        // The old cursor is cleared before the query (closed once its successor is shown). The arguments are kept for the
        // search buttons.
        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            // A cursor queried after the shown one was never bound, so it is closed right away.
            if (shownCursor != null) {
                cursor2.close();
            } else {
                shownCursor = cursor2;
            }
        }
        this.cursor = null;

        this.userId = userId2;
        this.tableName = tableName2;
        this.orderClause = orderClause2;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
        String searchTxt = "";
        // Without a view, the query runs without a search filter.
        if (this.rootView != null) {
            searchTxt = ((EditText) this.rootView.findViewById(R.id.searchbox)).getText().toString();
            if (searchTxt.equals("")) {
                View view = this.rootView;
                if (view != null) {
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
        // tableName2 and orderClause2 go in verbatim. Only the user id and the search text are
        // quote-escaped.
        this.cursor = databaseHelper.rawQuery(tableName2 + " where User_id='" + String.valueOf(userId2).replace("'", "''") + "' and Type='Group' " + searchTxt + " " + orderClause2);
        // Binding is posted to the UI thread only while an activity exists.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new UiTask(this, 10));

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_groups, viewGroup, false);
        this.rootView.findViewById(R.id.newgroup).setOnClickListener(new GroupsClickListener(this,  0));
        Cursor cursor2 = this.cursor;
        if (cursor2 != null) {
            bindCursor(cursor2, this.userId);
        }

        // 0 is View.VISIBLE and 8 is View.GONE.
        this.rootView.findViewById(R.id.newgroup).setVisibility(this.hasNewGroupPermission ? 0 : 8);

        // Mode 1 reruns the search. Mode 2 clears the search box and then reloads.
        this.rootView.findViewById(R.id.search).setOnClickListener(new GroupsClickListener(this,  1));
        this.rootView.findViewById(R.id.imageButton4).setOnClickListener(new GroupsClickListener(this,  2));
        return this.rootView;
    }
}
