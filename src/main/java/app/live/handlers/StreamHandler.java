package app.live.handlers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.actions.OnActionListener;
import app.base.ActionHandler;
import app.callbacks2.ActionCallback;
import app.callbacks2.CallbackHub;
import app.callbacks2.DispatchTask;
import app.callbacks2.ResponseTask;
import app.errors.Errors;
import app.etod.socket.ApiCallback;
import app.etod.socket.JsonEventListener;
import app.functions.ArgCallback;
import app.functions.TwoArgFunction;
import app.functions.ValueFactory;
import app.functions.VarArgFunction;
import app.live.player.LiveController;
import app.net.SharedLock;
import app.net.TrackedEntry;
import app.pool.TimedPool;
import app.streams.ArrayProducer;
import app.streams.ChainedSubscriber;
import app.streams.ConvertingSubscriber;
import app.streams.QueueDrainer;
import app.streams.SharedConnection;
import app.streams.SharedSubscription;
import app.streams.WrappedSubscriber;
import app.subscriptions.ActionSubscription;
import app.subscriptions.SubscriptionGroup;
import app.util.Requests;

import cn.nodemedia.NodePublisher;
import cn.nodemedia.NodePublisherDelegate;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.lang.ref.SoftReference;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import rx.Producer;
import rx.Subscriber;

/**
 * One class serving many roles: kind selects which interface methods do real work and what target
 * holds. Every cast of target must match the kind the instance was built with.
 */
public final class StreamHandler implements NodePublisherDelegate, ActionCallback, OnActionListener, JsonEventListener, ApiCallback, rx.g_2, VarArgFunction, rx.l_2, ArgCallback, rx.m_2, Producer {
    public int kind;
    public Object target;

    public StreamHandler(Object o, int kind) {
        this.kind = kind;
        this.target = o;
    }

    /**
     * Kind 7 gets a LinkedHashSet and kind 8 a SoftReference to a three-slot String array. Any
     * other value is rewritten to kind 6 with a pool timed in minutes, so no other kind survives
     * this constructor.
     */
    public StreamHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new LinkedHashSet();
                break;
            case 8:
                this.target = new SoftReference(new String[3]);
                break;
            default:
                this.kind = 6;
                this.target = new TimedPool(TimeUnit.MINUTES);
                break;
        }
    }

    public StreamHandler(TimeUnit unit) {
        this.kind = 6;
        this.target = new TimedPool(unit);
    }

    /**
     * For kind 16, target is the Class to convert to. The converter is added to the downstream
     * subscriber so unsubscribing that subscriber also cancels it. Other kinds pass this handler
     * itself.
     */
    public final Subscriber wrap(Subscriber subscriber) {
        switch (this.kind) {
            case 14:
                return new ChainedSubscriber(this, subscriber, subscriber, 0);
            case 16:
                ConvertingSubscriber converting = new ConvertingSubscriber(subscriber, (Class) this.target);
                subscriber.add(converting);
                return converting;
            default:
                return new ConvertingSubscriber(this, subscriber, subscriber);
        }
    }

    @Override
    public final Object call_2(Object value) {
        // Only kind 13 builds something of its own; 14, 16 and every other kind go through wrap,
        // which branches per kind.
        switch (this.kind) {
            case 13:
                return new rx.k_2(1, null, null);
            case 14:
                return wrap((Subscriber) value);
            case 16:
                return wrap((Subscriber) value);
            default:
                return wrap((Subscriber) value);
        }
    }

    @Override
    public final Object call(Object... args) {
        // Arity is fixed at two; any other count fails before target is touched.
        if (args.length != 2) {
            throw new RuntimeException("Func2 expecting 2 arguments.");
        }
        return ((TwoArgFunction) this.target).call(args[0], args[1]);
    }

    @Override
    public final void call(Object o) {
        switch (this.kind) {
            case 9:
                rx.h_2 completableSubscriber = (rx.h_2) o;
                // Kind 9: target is an array of sources sharing one group and one once flag, so
                // only one terminal path can claim the flag.
                rx.j_2[] sources = (rx.j_2[]) this.target;
                SubscriptionGroup group = new SubscriptionGroup();
                ((rx.e_2) completableSubscriber).c(group);
                AtomicBoolean once = new AtomicBoolean();
                rx.e_2 inner = new rx.e_2(once, group, (rx.e_2) completableSubscriber);
                for (rx.j_2 source : sources) {
                    // Stop at once if the group is cancelled or the flag is already taken; later
                    // sources are then never subscribed.
                    if (group.unsubscribed) {
                        return;
                    }
                    if (source != null) {
                        if (once.get() || group.unsubscribed) {
                            return;
                        }
                        source.c(inner);
                    } else {
                        NullPointerException nullPointerException = new NullPointerException("One of the sources is null");
                        if (once.compareAndSet(false, true)) {
                            group.unsubscribe();
                            ((rx.e_2) completableSubscriber).b(nullPointerException);
                            return;
                        } else {
                            rx.j_2.c.getClass();
                            return;
                        }
                    }
                }
                return;
            case 11:
                subscribeTo((Subscriber) o);
                return;
            case 12:
                subscribeTo((Subscriber) o);
                return;
            case 15:
                subscribeTo((Subscriber) o);
                return;
            default:
                subscribeTo((Subscriber) o);
                return;
        }
    }

    /**
     * Kinds 11, 12 and 15 are a per-subscriber factory, a fixed array and a fixed error. Every
     * other kind takes the shared-connection path below.
     */
    public final void subscribeTo(Subscriber subscriber) {
        switch (this.kind) {
            case 11:
                rx.o_2 source;
                try {
                    // The factory runs once per subscriber. If it throws, the error goes to this
                    // subscriber instead of escaping subscribeTo.
                    source = (rx.o_2) ((ValueFactory) this.target).call();
                } catch (Throwable th) {
                    Errors.report(th, subscriber);
                    return;
                }
                source.m(new WrappedSubscriber(subscriber, subscriber));
                return;
            case 12:
                subscriber.setProducer(new ArrayProducer(subscriber, (Object[]) this.target));
                return;
            case 15:
                subscriber.onError((Throwable) this.target);
                return;
            default:
                // Target is an AtomicReference to the current shared connection. A missing or
                // unsubscribed connection is replaced by compare-and-set, and a thread that loses
                // the race restarts from the top.
                while (true) {
                    SharedConnection connection = (SharedConnection) ((AtomicReference) this.target).get();
                    boolean added = true;
                    if (connection == null || connection.isUnsubscribed()) {
                        SharedConnection fresh = new SharedConnection((AtomicReference) this.target);
                        fresh.add(new ActionSubscription(new rx.c_2(fresh, 2)));
                        boolean swapped = false;
                        AtomicReference currentRef = (AtomicReference) this.target;
                        while (true) {
                            // Retry only while the reference still holds the value first read.
                            // Once another thread has replaced it, give up and rerun the outer
                            // loop.
                            if (!currentRef.compareAndSet(connection, fresh)) {
                                if (currentRef.get() != connection) {
                                    break;
                                }
                            } else {
                                swapped = true;
                                break;
                            }
                        }
                        if (swapped) {
                            connection = fresh;
                        } else {
                            continue;
                        }
                    }
                    // Subscribers live in a copy-on-write array published by compareAndSet. For
                    // example, three entries are copied into a new four-slot array with the new
                    // entry last.
                    SharedSubscription entry = new SharedSubscription(connection, subscriber);
                    while (true) {
                        AtomicReference subscribers = connection.subscribers;
                        SharedSubscription[] current = (SharedSubscription[]) subscribers.get();
                        // TERMINATED means this connection has shut down. The entry is not added
                        // and the outer loop fetches or creates another connection.
                        if (current == SharedConnection.TERMINATED) {
                            added = false;
                            break;
                        }
                        int length = current.length;
                        SharedSubscription[] next = new SharedSubscription[length + 1];
                        System.arraycopy(current, 0, next, 0, length);
                        next[length] = entry;
                        boolean stored = false;
                        while (true) {
                            if (subscribers.compareAndSet(current, next)) {
                                stored = true;
                                break;
                            }
                            if (subscribers.get() != current) {
                                break;
                            }
                        }
                        if (stored) {
                            break;
                        }
                    }
                    // Adding the entry first ties it to the subscriber's unsubscription;
                    // setProducer then makes the entry the source of this subscriber's requests.
                    if (added) {
                        subscriber.add(entry);
                        subscriber.setProducer(entry);
                        return;
                    }
                }
        }
    }

    @Override
    public final void onFinish() {
        ((PushButtonListener) this.target).activity.runOnUiThread(new DispatchTask(this, 8));
    }

    @Override
    public final void onAction(JSONObject object) {
        ((PushButtonListener) ((StreamHandler) ((ResponseTask) this.target).target).target).activity.onMessageReceived(object);
    }

    @Override
    public final void onResult(Context context, JSONObject object) {
        // Results arriving after the activity is gone or destroyed are dropped and never posted to
        // its UI thread.
        Activity activity = ((PushButtonListener) this.target).activity;
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        ((PushButtonListener) this.target).activity.runOnUiThread(new ResponseTask(this, 7, object));
    }

    /**
     * Synchronized on this handler; target must be a Set, as the kind 7 constructor provides.
     */
    public final synchronized void unregister(TrackedEntry item) {
        ((Set) this.target).remove(item);
    }

    @Override
    public final void onError(Context context, String status, String message) {
        PushButtonListener listener = (PushButtonListener) this.target;
        if (listener.activity == null || listener.activity.isDestroyed()) {
            return;
        }
        ((PushButtonListener) this.target).activity.runOnUiThread(new ResponseTask(this, 8, message));
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Audio accepted: the flag is set, the sound controller started, the microphone button shown
     * and mic audio enabled, in that order.
     */
    @Override
    public final void onSuccess(Context context, JSONObject object) {
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.audioActive = true;
        ((LiveController) (((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity).mPresenter).start();
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.findViewById(R.id.microphone).setVisibility(0);
        ((LiveController) (((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity).mPresenter).setAudioEnabled(true);
    }

    /**
     * Only event 2001 and events 2004/2005 are acted on, each posted to the UI thread as
     * StopPusherTask mode 0 or 1. All other ids are ignored.
     */
    @Override
    public final void onEventCallback(NodePublisher nodePublisher, int eventId, String msg) {
        if (eventId != 2001) {
            if (eventId == 2005 || eventId == 2004) {
                ((PlayActivity) ((CallbackHub) this.target).target).runOnUiThread(new StopPusherTask(this, 1));
                return;
            }
            return;
        }
        ((PlayActivity) ((CallbackHub) this.target).target).runOnUiThread(new StopPusherTask(this, 0));
    }

    /**
     * Hides both push views, then tears down an existing publisher. Exceptions during teardown are
     * ignored so the field is still cleared and playback restarted.
     */
    @Override
    public final void onConfirm() {
        ((PlayActivity) ((PlayerClickListener) this.target).owner.target).findViewById(R.id.pushholder).setVisibility(8);
        ((PlayActivity) ((PlayerClickListener) this.target).owner.target).findViewById(R.id.push_surface).setVisibility(8);
        if (((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher != null) {
            try {
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.stopPreview();
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.stop();
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.release();
            } catch (Exception unused) {
            }
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher = null;
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).refreshLayout();
            // Only a hint after the publisher is dropped; the runtime may ignore it.
            System.gc();
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).restartPlayback();
        }
    }

    /**
     * Failure turns the audio toggle back off and shows a short toast.
     */
    @Override
    public final void onFailure(Context context, String msg) {
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.trouchListviewtoggle.setOn(false);
        Toast.makeText(context, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u0635\u062f\u0627", 0).show();
    }

    @Override
    public final void request(long n) {
        // Zero or negative requests are ignored. Positive ones are added to the outstanding count
        // through Requests.add, and then a drain runs.
        if (n > 0) {
            Requests.add(((QueueDrainer) this.target).requested, n);
            ((QueueDrainer) this.target).drain();
        }
    }

    /**
     * The empty block only acquires and releases the lock, so it returns after any current holder
     * has let go.
     */
    public final void lockOwner() {
        synchronized ((SharedLock) this.target) {
        }
    }
}
