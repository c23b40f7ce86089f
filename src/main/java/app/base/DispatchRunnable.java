package app.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.v1_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Worker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.actions.ActionClickListener;
import app.actions.MultiTypeAdapter;
import app.actions.RefreshViewHolder;
import app.actions.VirtualChatAdapter;
import app.action.ActionHandler;
import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatClickListener2;
import app.callbacks2.ChatDeleteCallback;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.media3.AudioVisualizerPlayer;
import app.network.ResponseCallback;
import app.requests.RequestCallback;
import app.sticker.StickerFadeState;
import app.ui.widget.ActionTask;

import app.base.t0_2;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Runs one of several deferred tasks on target; kind selects which one. */
public final class DispatchRunnable implements Runnable {
    /**
     * kind picks the branch of run(), and each branch casts target to its own type, so a kind
     * paired with the wrong target fails with ClassCastException only when run.
     */
    public final int kind;
    public final Object target;

    /**
     * The read lock is held only while the ids are collected; observers are called after it is
     * released. On IllegalStateException or SQLiteException the error is logged and yb.p_2.b is
     * used as the id set.
     */
    private void notifyInvalidatedTables() {
        Lock readLock = ((t4.l_2) target).a.h.readLock();
        l8.a_2.n(readLock, "readWriteLock.readLock()");
        readLock.lock();
        Set invalidatedTableIds;
        try {
            try {
                // compareAndSet(true, false) lets only one run claim the pending flag. Because of
                // short-circuiting, the flag is left untouched when b() is false.
                if (!((t4.l_2) target).b() || !((t4.l_2) target).f.compareAndSet(true, false) || ((t4.l_2) target).a.g().W().H()) {
                    return;
                }
                x4.b_2 writableDatabase = ((t4.l_2) target).a.g().W();
                // The query and its cleanup statement run in one transaction. endTransaction sits
                // in finally, so the transaction is closed even when the query throws.
                writableDatabase.S();
                try {
                    invalidatedTableIds = queryInvalidatedTableIds();
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (IllegalStateException | SQLiteException e) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                invalidatedTableIds = yb.p_2.b;
            }
        } finally {
            readLock.unlock();
            ((t4.l_2) target).getClass();
        }
        // Iteration holds tracker.j's monitor, so the observer collection cannot change while each
        // observer receives the id set.
        if (!invalidatedTableIds.isEmpty()) {
            t4.l_2 tracker = (t4.l_2) target;
            synchronized (tracker.j) {
                Iterator iterator = tracker.j.iterator();
                while (true) {
                    l.e_2 observerIterator = (l.e_2) iterator;
                    if (!observerIterator.hasNext()) {
                        return;
                    }
                    ((t4.k_2) ((Map.Entry) observerIterator.next()).getValue()).a(invalidatedTableIds);
                }
            }
        }
    }

    /**
     * Runs b() on the pending callback under the f lock. A null j means nothing is pending, and
     * the call does nothing.
     */
    private void flushPending() {
        synchronized (((q7.l_2) target).f) {
            q7.b_2 pendingCallback = (q7.b_2) ((q7.l_2) target).j;
            if (pendingCallback == null) {
                return;
            }
            pendingCallback.b();
        }
    }

    /**
     * d() is followed by a second b() check. Only if b() still holds afterwards is c forced to 1
     * and e() called.
     */
    private void releaseOnTimeout() {
        p7.a_2 wakeLock = (p7.a_2) target;
        synchronized (wakeLock.a) {
            if (wakeLock.b()) {
                Log.e("WakeLock", wakeLock.j + " ** IS FORCE-RELEASED ON TIMEOUT **");
                wakeLock.d();
                if (wakeLock.b()) {
                    wakeLock.c = 1;
                    wakeLock.e();
                }
            }
        }
    }

    /**
     * The value is taken and reset under the lock, so a concurrent write is either picked up here
     * or left for the next run. i() runs outside the lock.
     */
    private void dispatchPendingValue() {
        Object pendingValue;
        synchronized (((androidx.lifecycle.a0_2) target).a) {
            pendingValue = ((androidx.lifecycle.a0_2) target).f;
            ((androidx.lifecycle.a0_2) target).f = androidx.lifecycle.a0_2.k_3;
        }
        ((androidx.lifecycle.a0_2) target).i(pendingValue);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 0 to 28 falls to default and reloads the current chat's messages.
        switch (kind) {
            case 0:
                t0_2 actionBar = (t0_2) target;
                Window.Callback callback = actionBar.b;
                Menu menu = actionBar.v();
                // w() here pairs with v() in finally, so v() runs even if a window callback
                // throws.
                j.o_2 menuBuilder = menu instanceof j.o_2 ? (j.o_2) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    menu.clear();
                    // The menu is cleared before repopulating. If either callback returns false it
                    // is cleared again, so a half-built menu is never kept.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
            case 1:
                g.h_2 drawable = (g.h_2) target;
                drawable.a(true);
                drawable.invalidateSelf();
                return;
            case 2:
                v1_2 widget = (v1_2) target;
                widget.k0 = null;
                widget.drawableStateChanged();
                return;
            case 3:
                SearchView$SearchAutoComplete autoComplete = (SearchView$SearchAutoComplete) target;
                // The n flag is cleared only after the keyboard request, so the request happens
                // once per set.
                if (autoComplete.n) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.n = false;
                    return;
                }
                return;
            case 4:
                Toolbar toolbar = (Toolbar) target;
                ActionMenuView actionMenuView = toolbar.b;
                if (actionMenuView != null) {
                    androidx.appcompat.widget.o_2 presenter = actionMenuView.s0;
                    if (presenter != null) {
                        presenter.n();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                q5.t_2 pendingTask = (q5.t_2) target;
                // getAndSet(null) lets only one run see the held value, so removeCallbacks runs at
                // most once for it.
                if (((a0.c_2) pendingTask.j).b.getAndSet(null) != null) {
                    ((Handler) pendingTask.e).removeCallbacks((a0.c_2) pendingTask.j);
                    return;
                }
                return;
            case 6:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // drainQueue sets j to 4 while draining and returns at once if it finds 4.
                    // Resetting j to 1 before rethrowing lets a later drain start.
                    synchronized (((a0.g_2) target).b) {
                        ((a0.g_2) target).j = 1;
                        throw e;
                    }
                }
            case 7:
                ((z8.b_2) target).cancel(true);
                return;
            case 8:
                b0.l_2 callbackHolder = (b0.l_2) target;
                callbackHolder.e = null;
                callbackHolder.b = null;
                return;
            case 9:
                n1.h_2 autoScroller = (n1.h_2) target;
                // Each frame reposts this runnable until the scroll finishes or f() returns false,
                // then k0 is cleared to stop the loop.
                if (autoScroller.k0) {
                    // Y marks the first frame: start times are stamped and h is reset to 0.5.
                    if (autoScroller.Y) {
                        autoScroller.Y = false;
                        n1.a_2 startScroller = autoScroller.b;
                        startScroller.getClass();
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        startScroller.e = startTime;
                        startScroller.g = -1L;
                        startScroller.f = startTime;
                        startScroller.h = 0.5f;
                    }
                    n1.a_2 scroller = autoScroller.b;
                    boolean isFinished;
                    // The scroll counts as finished only when g is positive and now is past g + i.
                    // A g of -1 means no stop time has been set.
                    if (scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) {
                        isFinished = false;
                    } else {
                        isFinished = true;
                    }
                    if (!isFinished && autoScroller.f()) {
                        // Action 3 is ACTION_CANCEL. It is sent once, guarded by Z, so the view
                        // drops the gesture that started the auto-scroll.
                        if (autoScroller.Z) {
                            autoScroller.Z = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            autoScroller.f.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (scroller.f != 0) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float rampValue = scroller.a(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - scroller.f;
                            scroller.f = currentAnimationTimeMillis;
                            // 4r(1 - r) peaks at 1 when r = 0.5. For example r = 0.5, elapsed = 16
                            // and d = 0.2 give 1 * 16 * 0.2 = 3.2, truncated to 3.
                            int delta = (int) ((((rampValue * 4.0f) + ((-4.0f) * rampValue * rampValue)) * elapsed) * scroller.d);
                            autoScroller.m0.scrollListBy(delta);
                            WeakHashMap viewMap = h1.y0_2.a;
                            autoScroller.f.postOnAnimation(this);
                            return;
                        }
                        // f is zero only when the start block above never ran.
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    autoScroller.k0 = false;
                    return;
                }
                return;
            case 10:
                ((q1.g_2) target).q(0);
                return;
            case 11:
                x1.f_2 dragCallback = (x1.f_2) target;
                q1.g_2 dragHelper = dragCallback.b;
                int peekDistance = dragHelper.o;
                int gravity = dragCallback.a;
                boolean isLeftEdge;
                // Gravity 3 is LEFT and 5 is RIGHT.
                if (gravity == 3) {
                    isLeftEdge = true;
                } else {
                    isLeftEdge = false;
                }
                DrawerLayout drawerLayout = dragCallback.d;
                View drawerView = isLeftEdge ? drawerLayout.d(3) : drawerLayout.d(5);
                if (drawerView != null) {
                    int childLeft;
                    if (isLeftEdge) {
                        // Peek position shows only peekDistance of the drawer. A 300-wide left
                        // drawer with a peek of 20 sits at -280; in a 1080-wide layout the right
                        // drawer sits at 1060.
                        childLeft = (-drawerView.getWidth()) + peekDistance;
                    } else {
                        childLeft = (drawerLayout.getWidth() - peekDistance) + 0;
                    }
                    boolean shouldPeek;
                    // shouldPeek is true only when the drawer is exposed less than the peek
                    // position.
                    if ((!isLeftEdge || drawerView.getLeft() >= childLeft) && (isLeftEdge || drawerView.getLeft() <= childLeft)) {
                        shouldPeek = false;
                    } else {
                        shouldPeek = true;
                    }
                    if (shouldPeek && drawerLayout.g(drawerView) == 0) {
                        x1.d_2 layoutParams = (x1.d_2) drawerView.getLayoutParams();
                        dragHelper.t(drawerView, childLeft, drawerView.getTop());
                        layoutParams.c = true;
                        drawerLayout.invalidate();
                        // When one drawer peeks, the drawer on the opposite edge is passed to b().
                        int otherGravity = dragCallback.a == 3 ? 5 : 3;
                        View otherDrawer = drawerLayout.d(otherGravity);
                        if (otherDrawer != null) {
                            drawerLayout.b(otherDrawer);
                        }
                        // q0 ensures the cancel event reaches the children only once, ending
                        // touches they were tracking.
                        if (!drawerLayout.q0) {
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                            }
                            cancelEvent.recycle();
                            drawerLayout.q0 = true;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 12:
                aa.a_2.y(target);
                SystemClock.uptimeMillis();
                throw null;
            case 13:
                dispatchPendingValue();
                return;
            case 14:
                ((g3.m_2) target).e();
                return;
            case 15:
                notifyInvalidatedTables();
                return;
            case 16:
                ViewPager viewPager = (ViewPager) target;
                // State 0 is SCROLL_STATE_IDLE; populate() then runs against the idle pager.
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            case 17:
                Object worker = target;
                try {
                    // Both a result and any Throwable go to m, so m is completed on every path.
                    h5.o_2 result = ((Worker) worker).g();
                    ((Worker) worker).m.h(result);
                    return;
                } catch (Throwable e) {
                    ((Worker) worker).m.i(e);
                    return;
                }
            case 18:
                e6.a_2 ticker = (e6.a_2) target;
                // The tick reposts itself through m while f is set, passing the time elapsed since
                // j.
                if (ticker.f && (e6.f_2) ticker.b != null) {
                    long now = SystemClock.uptimeMillis();
                    ((e6.f_2) ticker.b).b(now - ticker.j);
                    ((Handler) ticker.m).post((Runnable) ticker.n);
                    return;
                }
                return;
            case 19:
                // The warning is logged only when b() accepts the TIMEOUT exception.
                if (((q7.i_2) target).b(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            case 20:
                releaseOnTimeout();
                return;
            case 21:
                flushPending();
                return;
            case 22:
                p.v0_2 settleRunnable = (p.v0_2) target;
                // b is cleared first so a new settle can be scheduled from within the calls below.
                settleRunnable.b = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settleRunnable.e;
                q1.g_2 viewDragHelper = bottomSheetBehavior.M;
                // While the drag helper is still settling, it continues toward c. Otherwise state
                // 2, STATE_SETTLING, hands c to F.
                if (viewDragHelper != null && viewDragHelper.g()) {
                    settleRunnable.a(settleRunnable.c);
                    return;
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.F(settleRunnable.c);
                    return;
                } else {
                    return;
                }
            case 23:
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                return;
            case 24:
                ChatActionListener chatListener = ((StickerFadeState) target).chatListener;
                PermissionRequest permissionRequest = new PermissionRequest(this, 26);
                chatListener.getClass();
                String socketState = SocketManager.NOT_HAND_SHAKED;
                // The sticker list is requested over ApiRequest; the reply goes to a
                // RequestCallback built from chatListener and permissionRequest.
                new ApiRequest(chatListener.chat, "App", "GetStickers").execute(new RequestCallback(chatListener, 26, permissionRequest));
                return;
            case 25:
                Object clickListener = target;
                try {
                    // Dispatch is by payload "Type". getString throws on a missing key, which
                    // abandons the whole click and only prints the trace.
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Misc")) {
                        // The view event is recorded only when MiscID exists, but the Action runs
                        // either way.
                        if (((JSONObject) ((ActionClickListener) clickListener).payload).has("MiscID")) {
                            Activity activity = (Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context;
                            String handshakeState = SocketManager.NOT_HAND_SHAKED;
                            JSONObject eventParams = new JSONObject();
                            String miscId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("MiscID");
                            try {
                                eventParams.put("Miscid", miscId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String userId = Home.eventUser;
                            try {
                                eventParams.put("User_id", userId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SocketManager.sendRequest(15, activity, null, "App", "RecordEventView", eventParams);
                        }
                        MediaUtils.runAction((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ((JSONObject) ((ActionClickListener) clickListener).payload).getJSONObject("Action"), (JSONObject) ((ActionClickListener) clickListener).payload);
                        return;
                    }
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("RTCLive")) {
                        String channelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        Intent rtcIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, RTCLive.class);
                        rtcIntent.putExtra("Channel_id", channelId);
                        rtcIntent.putExtra("Role", "Viewer");
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(rtcIntent);
                        return;
                    }
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("RTCLiveRadio")) {
                        String radioChannelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        Intent radioIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, Radio.class);
                        radioIntent.putExtra("Channel_id", radioChannelId);
                        radioIntent.putExtra("Role", "Viewer");
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(radioIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Live")) {
                        String liveChannelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        Intent liveIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, PlayActivity.class);
                        // This screen takes "ChannelID", while the live RTC and radio screens take
                        // "Channel_id" with Role "Viewer".
                        liveIntent.putExtra("ChannelID", liveChannelId);
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(liveIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Exam")) {
                        Intent examIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamPerform.class);
                        examIntent.putExtra("Params", ((JSONObject) ((ActionClickListener) clickListener).payload).toString());
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(examIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("ExamTeacher")) {
                        Intent studentsIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamStudents.class);
                        // If a field is missing, the screen still starts, without the Params
                        // extra.
                        try {
                            ActionHandler studentsParams = new ActionHandler();
                            studentsParams.putField("Exam_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Exam_id"));
                            studentsParams.putField("Exam_Title", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("EventTitle"));
                            studentsIntent.putExtra("Params", studentsParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(studentsIntent);
                        return;
                    } else if (!((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("ExamResult")) {
                        // A type not matched by any branch does nothing.
                        if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("VClass") || ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Lesson")) {
                            Intent classIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, VirtualClass.class);
                            try {
                                ActionHandler classParams = new ActionHandler();
                                classParams.putField("Class_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Class_id"));
                                classParams.putField("Type", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type"));
                                classIntent.putExtra("Params", classParams.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(classIntent);
                            return;
                        }
                        return;
                    } else {
                        ((JSONArray) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).data).remove(((ActionClickListener) clickListener).position);
                        ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).notifyItemRemoved(((ActionClickListener) clickListener).position);
                        Intent resultIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamResult.class);
                        try {
                            ActionHandler resultParams = new ActionHandler();
                            resultParams.putField("Exam_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Exam_id"));
                            resultParams.putField("Exam_Title", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("EventTitle"));
                            resultIntent.putExtra("Params", resultParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(resultIntent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 26:
                Object responseCallback = target;
                try {
                    ((JSONObject) ((ResponseCallback) responseCallback).payload).put("Failed", true);
                    ((JSONObject) ((ResponseCallback) responseCallback).payload).put("Loading", false);
                    ((VirtualChatAdapter) ((ResponseCallback) responseCallback).owner).showFailedMessage(((ResponseCallback) responseCallback).position, (JSONObject) ((ResponseCallback) responseCallback).payload, (RefreshViewHolder) ((ResponseCallback) responseCallback).holder);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 27:
                ActionTask actionTask = (ActionTask) target;
                Chat chat = ((ChatClickListener2) actionTask.target).chat;
                AudioVisualizerPlayer player = chat.mediaPlayer;
                // With no player, the timer is cancelled and cleared, so no more ticks follow.
                if (player == null) {
                    Timer timer = chat.t;
                    if (timer != null) {
                        timer.cancel();
                    }
                    ((ChatClickListener2) actionTask.target).chat.t = null;
                    return;
                }
                chat.updateMediaTime(player);
                if (((ChatClickListener2) actionTask.target).chat.mediaPlayer.getMediaPlayer().getDuration() != 0.0f) {
                    ((ChatClickListener2) actionTask.target).chat.mediaPlayer.getMediaPlayer().getCurrentPosition();
                    return;
                }
                return;
            case 28:
                ChatDeleteCallback chatDeleteCallback = (ChatDeleteCallback) target;
                // 0 is VISIBLE and 8 is GONE, which swaps the row back to its primary view.
                chatDeleteCallback.state.holder.primaryView.setVisibility(0);
                chatDeleteCallback.state.holder.secondaryView.setVisibility(8);
                return;
            default:
                Chat.currentInstance.reloadMessages("", 4, false);
                return;
        }
    }

    /**
     * Arguments are ordered target first, then kind.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Collects the first column of rows flagged invalidated = 1. It must run inside the caller's
     * transaction.
     */
    public final zb.i_2 queryInvalidatedTableIds() {
        zb.i_2 tableIds = new zb.i_2();
        Cursor cursor = ((t4.l_2) target).a.m(new x4.a_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (cursor.moveToNext()) {
                tableIds.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable e) {
            // The cursor goes to v8.g_2.x on both paths, with the thrown error or with null.
            v8.g_2.x(cursor, e);
            throw e;
        }
        v8.g_2.x(cursor, null);
        zb.i_2 invalidatedIds = l8.a_2.g(tableIds);
        // The cleanup statement runs only when ids were found. Reaching here with h null throws
        // IllegalStateException.
        if (!invalidatedIds.isEmpty()) {
            if (((t4.l_2) target).h != null) {
                x4.i_2 cleanupStatement = ((t4.l_2) target).h;
                if (cleanupStatement == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                cleanupStatement.v();
            } else {
                throw new IllegalStateException("Required value was null.".toString());
            }
        }
        return invalidatedIds;
    }

    /**
     * Claims the executor by setting j to 4 and bumping m. If another drain already holds 4, it
     * returns without polling.
     */
    public final void drainQueue() {
        boolean wasInterrupted = false;
        boolean hasStarted = false;
        try {
            while (true) {
                Runnable runnable;
                a0.g_2 executor = (a0.g_2) target;
                synchronized (executor.b) {
                    if (!hasStarted) {
                        if (executor.j == 4) {
                            return;
                        }
                        executor.m++;
                        executor.j = 4;
                        hasStarted = true;
                    }
                    // Polling happens under the lock, and tasks run outside it, so a task may
                    // enqueue more work.
                    runnable = (Runnable) executor.b.poll();
                    if (runnable == null) {
                        // An empty queue releases the claim, so the next submit can start a new
                        // drain.
                        executor.j = 1;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag so each task starts uninterrupted. The flag
                // is restored in finally if any interrupt was seen.
                wasInterrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // RuntimeExceptions are logged and draining continues. Errors escape to run(),
                    // which resets j.
                    z.r_2.n("SequentialExecutor", "Exception while executing runnable " + runnable, e);
                }
            }
        } finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
