package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.etod.socket.ApiCallback;
import app.callbacks2.DispatchTask;
import app.live.handlers.PushTask;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves several roles, chosen by the constructor and by `type`. `target` holds the
 * object for the current role and is cast to it, so calling a role's method on a handler built for
 * another role throws ClassCastException.
 */
public final class ActionHandler implements j.z_2, rx.l_2, ApiCallback, rx.m_2 {
    public Object target;
    public int type;
    public boolean busy;

    public ActionHandler(boolean z, String str) {
        this.type = 4;
        this.busy = z;
        this.target = str;
    }

    public ActionHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public ActionHandler(int i, Object obj, boolean z) {
        this.type = i;
        this.target = obj;
        this.busy = z;
    }

    /**
     * For type 2 the target becomes k2.a_2.a and busy is false. Type 3 leaves target null. Every
     * other type gets an empty SparseBooleanArray, which put and build depend on.
     */
    public ActionHandler(int i) {
        this.type = i;
        if (i != 2) {
            if (i != 3) {
                this.target = new SparseBooleanArray();
                return;
            }
            return;
        }
        this.target = k2.a_2.a;
        this.busy = false;
    }

    /**
     * Only meant before build: build sets busy, so a later call passes false to h7.a_2.k.
     */
    public final void put(int i) {
        h7.a_2.k(!this.busy);
        ((SparseBooleanArray) this.target).append(i, true);
    }

    /**
     * busy is set after the check, so a second build on the same handler passes false to the
     * check.
     */
    public final h2.s_2 build() {
        h7.a_2.k(!this.busy);
        this.busy = true;
        return new h2.s_2((SparseBooleanArray) this.target);
    }

    public final synchronized void release() {
        this.busy = false;
    }

    /**
     * Test-and-set under this object's monitor. notifyAll wakes threads waiting on this object;
     * release does not notify.
     */
    public final synchronized boolean tryAcquire() {
        if (this.busy) {
            return false;
        }
        this.busy = true;
        notifyAll();
        return true;
    }

    @Override
    public final Object call_2(Object obj) {
        rx.Subscriber subscriber = (rx.Subscriber) obj;
        yd.b_2 producer = new yd.b_2(subscriber);
        xd.r_2 parent = new xd.r_2(this, producer, subscriber);
        subscriber.add(parent);
        subscriber.setProducer(producer);
        return parent;
    }

    @Override
    public final boolean x(j.o_2 menu) {
        ToolbarActionBar toolbarActionBar = (ToolbarActionBar) this.target;
        toolbarActionBar.windowCallback.onMenuOpened(108, menu);
        return true;
    }

    /**
     * busy makes a nested call during this block return at once. The popup is dismissed only when
     * it reports showing.
     */
    @Override
    public final void a(j.o_2 menu, boolean closing) {
        if (this.busy) {
            return;
        }
        this.busy = true;
        Toolbar toolbar = ((ToolbarActionBar) this.target).wrapper.a;
        ActionMenuView actionMenuView = toolbar.b;
        if (actionMenuView != null) {
            ActionMenuPresenter presenter = actionMenuView.s0;
            if (presenter != null) {
                presenter.l();
                j.y_2 popup = presenter.q0;
                if (popup != null && popup.b()) {
                    popup.j.dismiss();
                }
            }
        }
        ((ToolbarActionBar) this.target).windowCallback.onPanelClosed(108, menu);
        this.busy = false;
    }

    @Override
    public final void showMessage(Context context, String str) {
        // Type 8 shows nothing. Every other type assumes target is a PushTask. Duration 0 is
        // Toast.LENGTH_SHORT.
        switch (this.type) {
            case 8:
                return;
            default:
                BaseActivity activity = ((PushTask) this.target).activity;
                Toast.makeText(activity, activity.getResources().getString(R.string.message161), 0).show();
                return;
        }
    }

    @Override
    public final void call(Object obj) {
        rx.Subscriber subscriber = (rx.Subscriber) obj;
        // Must run on the main thread because it attaches a listener to a View.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
        r9.a_2 listener = new r9.a_2(this, subscriber);
        ((View) this.target).addOnAttachStateChangeListener(listener);
        subscriber.add(new r9.b_2(this, listener));
    }

    /**
     * For type 8 the JSON argument is ignored. busy is copied into running, and both icons and the
     * sending row follow it.
     */
    @Override
    public final void handleEvent(Context context, JSONObject jSONObject) {
        switch (this.type) {
            case 8:
                VirtualClass virtualClass = (VirtualClass) this.target;
                boolean z = this.busy;
                virtualClass.activated = z;
                ImageButton imageButton = (ImageButton) virtualClass.findViewById(R.id.playstop);
                if (z) {
                    imageButton.setImageResource(R.drawable.ic_stopcircle);
                    // The toast text is chosen only by isHomework.
                    String string = ((VirtualClass) this.target).isHomework ? "\u062a\u06a9\u0644\u06cc\u0641 \u0634\u0631\u0648\u0639 \u0634\u062f" : "\u06a9\u0644\u0627\u0633 \u0634\u0631\u0648\u0639 \u0634\u062f";
                    Toast.makeText((VirtualClass) this.target, string, 0).show();
                } else {
                    imageButton.setImageResource(R.drawable.ic_playcircle);
                    String string2 = ((VirtualClass) this.target).isHomework ? "\u062a\u06a9\u0644\u06cc\u0641 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f" : "\u06a9\u0644\u0627\u0633 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f";
                    Toast.makeText((VirtualClass) this.target, string2, 0).show();
                }
                VirtualClass virtualClass2 = (VirtualClass) this.target;
                boolean z2 = virtualClass2.activated;
                ImageView imageView = (ImageView) virtualClass2.findViewById(R.id.bulp);
                if (z2) {
                    imageView.setImageResource(R.drawable.ic_light_bulb_on);
                    VirtualClass virtualClass3 = (VirtualClass) this.target;
                    // sendingholder is touched only for homework with sendingHidden false. 0 is
                    // VISIBLE and 8 is GONE.
                    if (virtualClass3.isHomework && !virtualClass3.sendingHidden) {
                        virtualClass3.findViewById(R.id.sendingholder).setVisibility(0);
                        return;
                    }
                    return;
                }
                imageView.setImageResource(R.drawable.ic_light_bulb_off);
                VirtualClass virtualClass4 = (VirtualClass) this.target;
                if (virtualClass4.isHomework && !virtualClass4.sendingHidden) {
                    virtualClass4.findViewById(R.id.sendingholder).setVisibility(8);
                    return;
                }
                return;
            default:
                // Needs Thumb and EventTitle in the task data and Url in the event. A missing key
                // throws JSONException, caught below, and views changed before it stay changed.
                try {
                    JSONObject data = ((PushTask) this.target).data;
                    String thumb = data.getString("Thumb");
                    String eventTitle = data.getString("EventTitle");
                    ((PushTask) this.target).activity.findViewById(R.id.playholder).setVisibility(0);
                    ((PushTask) this.target).activity.playerVisible = true;
                    ((PushTask) this.target).activity.findViewById(R.id.playerseconds).setVisibility(8);
                    MediaUtils.loadImage(((PushTask) this.target).activity, thumb, (ImageView) ((PushTask) this.target).activity.findViewById(R.id.playerimage), false);
                    ((TextView) ((PushTask) this.target).activity.findViewById(R.id.playername)).setText(eventTitle);
                    ((PushTask) this.target).activity.findViewById(R.id.play_surface).setVisibility(0);
                    ((PushTask) this.target).data.getInt("Width");
                    ((PushTask) this.target).data.getInt("Height");
                    ((PushTask) this.target).activity.pushing = false;
                    ((PushTask) this.target).activity.playerSwitch.setOn(true);
                    ((PushTask) this.target).activity.pushSwitch.setOn(false);
                    // busy alone decides whether the switch row shows.
                    if (this.busy) {
                        ((PushTask) this.target).activity.findViewById(R.id.switchholder).setVisibility(0);
                    } else {
                        ((PushTask) this.target).activity.findViewById(R.id.switchholder).setVisibility(8);
                    }
                    // Posted to the main looper and run 1500 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(this, 9), 1500L);
                    String url = jSONObject.getString("Url");
                    Log.i("TAGRTMP", "Result: " + url);
                    // Any previous player is released and dropped before a new one is built.
                    // Errors from release are swallowed.
                    if (((PushTask) this.target).activity.player != null) {
                        try {
                            ((p2.g0_2) ((PushTask) this.target).activity.player).R();
                        } catch (Exception e) {
                        }
                        ((PushTask) this.target).activity.player = null;
                    }
                    if (((PushTask) this.target).activity.player != null) {
                        ((p2.g0_2) ((PushTask) this.target).activity.player).R();
                    }
                    PushActivity pushActivity = ((PushTask) this.target).activity;
                    p2.q_2 builder = new p2.q_2(((PushTask) this.target).activity);
                    // The values 250, 500, 700 and 2000 (ms) here must stay in step with those
                    // passed to the constructor below. min 700 is not below 250 or 500, and max
                    // 2000 is not below min.
                    p2.i_2.a("bufferForPlaybackMs", 250, 0, "0");
                    p2.i_2.a("bufferForPlaybackAfterRebufferMs", 500, 0, "0");
                    p2.i_2.a("minBufferMs", 700, 250, "bufferForPlaybackMs");
                    p2.i_2.a("minBufferMs", 700, 500, "bufferForPlaybackAfterRebufferMs");
                    p2.i_2.a("maxBufferMs", 2000, 700, "minBufferMs");
                    g3.d_2 allocator = new g3.d_2();
                    builder.b(new p2.i_2(allocator, 700, 2000, 250, 500));
                    c3.m_2 mediaSourceFactory = new c3.m_2(new m2.l_2(((PushTask) this.target).activity, new c7.j_2()), new k3.l_2());
                    h7.a_2.k(!builder.t);
                    builder.d = new p2.n_2(mediaSourceFactory, 1);
                    pushActivity.player = builder.a();
                    h2.f_2 audioAttributes = new h2.f_2(1, 0, 1, 1, 0);
                    ((p2.g0_2) ((PushTask) this.target).activity.player).V(audioAttributes);
                    ((p2.g0_2) ((PushTask) this.target).activity.player).a0(1.0f);
                    ((PushTask) this.target).activity.playView.setPlayer(((PushTask) this.target).activity.player);
                    ((PushTask) this.target).activity.playView.setUseController(false);
                    p2.r_2 player = ((PushTask) this.target).activity.player;
                    h2.l0_2 mediaItem = h2.l0_2.a(url);
                    ((h2.h_2) player).r(mediaItem);
                    ((p2.g0_2) ((PushTask) this.target).activity.player).Q();
                    p2.g0_2 playerImpl = (p2.g0_2) ((PushTask) this.target).activity.player;
                    playerImpl.i0();
                    if (playerImpl.Z) {
                        playerImpl.Z = false;
                        playerImpl.U(1, 9, Boolean.FALSE);
                        p2.z_2 event = new p2.z_2(false, 1);
                        playerImpl.l.l(23, event);
                    }
                    ((h2.h_2) ((PushTask) this.target).activity.player).j();
                    // Routes audio to the speaker in mode 0 (MODE_NORMAL). Failures are ignored so
                    // playback still starts.
                    try {
                        ((PushTask) this.target).activity.audioManager.setMode(0);
                        ((PushTask) this.target).activity.audioManager.setSpeakerphoneOn(true);
                        ((PushTask) this.target).activity.audioManager.stopBluetoothSco();
                        ((PushTask) this.target).activity.audioManager.setBluetoothScoOn(false);
                        ((PushTask) this.target).activity.audioManager.setWiredHeadsetOn(false);
                    } catch (Exception e2) {
                    }
                    ((PushTask) this.target).activity.getClass();
                    ((ImageButton) ((PushTask) this.target).activity.findViewById(R.id.closeplayer)).bringToFront();
                    return;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
