/*
 * Gathers many unrelated adapters behind one class: the integer kind picks the behaviour and the
 * runtime type of the single target field. Dynamic range support comes from camera characteristics
 * on API 33 and up. There the platform profiles are wrapped in a kind-13 instance, and that in a
 * kind-12 instance; otherwise a shared default is used. Menu callbacks forward to whatever menu or
 * view object target holds, and configuration lookups delegate to getConfig. Future, session and
 * capture methods cast target to the object they drive, so later calls must match the target type
 * the constructor chose.
 */
package app.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.activity.n_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.d1_2;
import androidx.appcompat.widget.k2_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;


import app.processing.CameraErrorTask;
import app.processing.MedalItem;
import app.processing.ProcessingNode;

import app.events.CascadingMenu;
import app.events.ConnectivityMonitor;
import app.events.DelayedHoverAction;
import app.events.EventTask;
import app.events.MedalCallback;
import app.events.MenuEntry;
import app.events.MenuInfo;
import app.events.MenuModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;

import app.core.ErrorCallback;
import app.core.SessionCallbacks;
import app.core.SessionController;
import app.core.SessionOpenerImpl;
import app.core.SessionProperties;
import app.core.SessionProperty;
import app.core.SynchronizedSession;

import app.characteristics.ChatCallback;

import app.checks.Checks;

import app.quirks.ConfigQuirk;
import app.quirks.OutputQuirk;
import app.quirks.PreviewQuirk;
import app.quirks.QuirkRegistry;
import app.quirks.SessionCloseQuirk;

import app.capture.DynamicRangeValue;
import app.capture.ImageFrame;
import app.capture.StillCapture;

import app.config.ConfigOption;
import app.config.ConfigReader;
import app.config.LensFacingFilter;
import app.config.LockHolder;
import app.config.MenuPresenter;
import app.config.OptionBundle;
import app.config.OptionConfig;
import app.config.PriorityLevel;

import app.camera2.NodeReference;

import app.futures.ChainedFuture;
import app.futures.CombinedFuture;
import app.futures.ResultCallback;

import app.dynamicrange.DynamicRangeConversions;
import app.dynamicrange.DynamicRangeDefaults;
import app.dynamicrange.DynamicRangeProvider;

import app.scope.EmptyScope;
import app.scope.Scope;

import app.extraquirks.ExtraQuirk;
import app.extraquirks.ExtraQuirkRegistry;

import app.camerainfo.CameraQuirkSet;

import app.logging.Logger;

import util.SqlUtils;


/**
 * Every interface method except z switches on kind, though many have only a default branch and so
 * run the same code for all kinds.
 */
public class DynamicRangesCompat implements k2_2, ConnectivityMonitor, MedalCallback,
        d1_2, ResultCallback, DynamicRangeProvider, ConfigReader, MenuPresenter, CallbackToFutureAdapter.Resolver {
    // Selects which behaviour this instance provides and how target is interpreted
    public final int kind;
    /**
     * Its runtime type depends on kind; each method casts it to the type its branch expects, so a
     * mismatched kind fails with ClassCastException.
     */
    public Object target;

    /**
     * Used for kind 13: target is the platform DynamicRangeProfiles object, which the default
     * branches of the dynamic range methods convert on each call.
     */
    public DynamicRangesCompat(Object buffer) {
        this.kind = 13;
        this.target = (DynamicRangeProfiles) buffer;
    }

    /**
     * Stores the object as it is; the caller must pass the type that kind's methods cast to, for
     * example a DynamicRangeProvider for kind 12 or an OptionConfig for kind 20.
     */
    public DynamicRangesCompat(Object parameters, int kind) {
        this.kind = kind;
        this.target = parameters;
    }

    /**
     * Kind 21 with a copy of the given set, so later addLensFacing calls add to the copy and leave
     * the caller's set unchanged.
     */
    public DynamicRangesCompat(LinkedHashSet state) {
        this.kind = 21;
        this.target = new LinkedHashSet(state);
    }

    /**
     * Builds target from the kind alone; kinds not listed get EmptyScope, which createHolder then
     * reads as its Scope.
     */
    public DynamicRangesCompat(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new ArrayDeque();
               break;
            case 15:
                this.target = (PreviewQuirk) QuirkRegistry.get(PreviewQuirk.class);
                break;
            case 15 + 1:
                this.target = (OutputQuirk) QuirkRegistry.get(OutputQuirk.class);
                break;
            case 20 + 8:
                this.target = (ExtraQuirk) ExtraQuirkRegistry.get(ExtraQuirk.class);
                break;
            case 20 + 5:
                // Each instance gets its own fresh lock object, so two kind-25 instances never
                // share a lock.
                Object lock = new Object();
                this.target = new LockHolder(lock);
                break;
            case 21:
                this.target = new LinkedHashSet();
                break;
            default:
                this.target = EmptyScope.INSTANCE;
        }
    }

    /**
     * Kind 17 keeps the SessionCloseQuirk, possibly null, that notifySessionsRemoved tests; any
     * other kind keeps the ConfigQuirk's value, or null when the quirk set lacks that quirk.
     */
    public DynamicRangesCompat(CameraQuirkSet cameraInfo, int kind) {
        this.kind = kind;
        if (kind != 17) {
            ConfigQuirk cameraInfoProvider = (ConfigQuirk) cameraInfo.get(ConfigQuirk.class);
            this.target = cameraInfoProvider == null ? null : cameraInfoProvider.value;
        }
        else {
            this.target = (SessionCloseQuirk) cameraInfo.get(SessionCloseQuirk.class);
        }

    }

    /**
     * Returns a kind-12 wrapper around a kind-13 instance when the device is on API 33 or later
     * and reports profiles; if either is missing it returns DynamicRangeDefaults.UNSUPPORTED
     * instead.
     */
    public static DynamicRangesCompat fromCameraCharacteristics(ChatCallback characteristics) {
        DynamicRangesCompat dynamicRangesCompat = null;
        if (Build.VERSION.SDK_INT >= 33) {
            DynamicRangeProfiles dynamicRangeProfiles =
                    (DynamicRangeProfiles) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (dynamicRangeProfiles != null) {
                boolean z = false;
                if (Build.VERSION.SDK_INT >= 33) {
                    z = true;
                }
                Checks.checkState(z, "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.");
                dynamicRangesCompat = new DynamicRangesCompat(new DynamicRangesCompat(dynamicRangeProfiles), 12);
            }
        }
        return dynamicRangesCompat != null ? dynamicRangesCompat : DynamicRangeDefaults.UNSUPPORTED;
    }

    /**
     * Converts each profile constant with DynamicRangeConversions; a constant with no mapping
     * fails the null check, with the value in the message. An empty input returns the shared empty
     * set, and constants that map to equal ranges collapse into one entry of the unmodifiable
     * result.
     */
    public static Set toDynamicRanges(Set dynamicRangeSpecs) {
        if (dynamicRangeSpecs.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet dynamicRanges = new HashSet(dynamicRangeSpecs.size());
        Iterator it = dynamicRangeSpecs.iterator();
        while (it.hasNext()) {
            long dynamicRangeSpec = ((Long) it.next()).longValue();
            DynamicRangeValue dynamicRange = DynamicRangeConversions.toDynamicRange(dynamicRangeSpec);
            Checks.checkNotNull(dynamicRange, "Dynamic range profile cannot be converted to a DynamicRange object: " + dynamicRangeSpec);
            dynamicRanges.add(dynamicRange);
        }
        return Collections.unmodifiableSet(dynamicRanges);
    }

    /**
     * If the closed menu is an EventTask submenu, closes the whole tree by closing its root with
     * false. Then forwards the original menu and flag to the target's ConnectivityMonitor if one
     * is set.
     */
    @Override
    public final void onCloseMenu(MenuModel menu, boolean enabled) {
        switch (this.kind) {
            default:
                EventTask subMenu = null;
                if (menu instanceof EventTask) {
                    subMenu = (EventTask) menu;
                }
                if (subMenu != null) {
                    subMenu.getRootMenu().close(false);
                }
                ConnectivityMonitor cb = ((androidx.appcompat.widget.o_2) target).m;
                if (cb != null) {
                    cb.onCloseMenu(menu, enabled);
                }
                return;
        }
    }

    /**
     * Forwards the mode change to the target view's MedalCallback; with none set the call is
     * dropped.
     */
    @Override
    public final void onMenuModeChange(MenuModel menu) {
        switch (this.kind) {
            default:
                MedalCallback cb = ((ActionMenuView) target).u0;
                if (cb != null) {
                    cb.onMenuModeChange(menu);
                }
                return;

        }
    }

    /**
     * Cancels only the hover actions that z posted with this menu as the token; actions for other
     * menus stay queued.
     */
    @Override
    public final void f(MenuModel menu, MenuItem item) {
        switch (this.kind) {
            default:
                ((CascadingMenu) target).handler.removeCallbacksAndMessages(menu);
                return;

        }
    }

    /**
     * Clears every pending hover action (a null token matches all), then looks the menu up among
     * the showing menus by identity. If the menu is not showing, nothing is posted; otherwise the
     * action gets the next deeper showing menu, or null when the menu is last. With three menus
     * showing and menu at index 1, nextInfo is the entry at index 2; at index 2 it is null.
     */
    @Override
    public final void z(MenuModel menu, MenuEntry item) {
        Handler handler = ((CascadingMenu) this.target).handler;
        MenuInfo nextInfo = null;
        handler.removeCallbacksAndMessages(null);
        int size = ((CascadingMenu) this.target).showingMenus.size();
        int menuIndex = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((MenuInfo) ((CascadingMenu) this.target).showingMenus.get(i)).menu) {
                menuIndex = i;
                break;
            }
        }
        if (menuIndex == -1) {
            return;
        }
        int nextIndex = menuIndex + 1;
        if (nextIndex < ((CascadingMenu) this.target).showingMenus.size()) {
            nextInfo = (MenuInfo) ((CascadingMenu) this.target).showingMenus.get(nextIndex);
        }
        DelayedHoverAction action = new DelayedHoverAction(this, nextInfo, item, menu, 0);
        // Runs after a short hover delay; the menu is the token used to cancel it
        ((CascadingMenu) this.target).handler.postAtTime(action, menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * The early false skips every step below. Otherwise the item id of the submenu's menu item is
     * recorded on the target before forwarding, so it is stored even when no ConnectivityMonitor
     * is set and false is returned.
     */
    @Override
    public final boolean onOpenSubMenu(MenuModel menu) {
        switch (this.kind) {
            default:
                if (menu == ((androidx.appcompat.widget.o_2) target).f) {
                    return false;
                }
                ((androidx.appcompat.widget.o_2) target).u0 = ((EventTask) menu).menuItem.itemId;
                ConnectivityMonitor cb = ((androidx.appcompat.widget.o_2) target).m;
                return cb != null ? cb.onOpenSubMenu(menu) : false;
        }
    }

    /**
     * True only when z0 is set and its listener handled the item. Otherwise false.
     */
    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        switch (this.kind) {
            default:
                ActionMenuView.OnMenuItemClickListener invokeItem = ((ActionMenuView) target).z0;
                return invokeItem != null && invokeItem.onMenuItemClick(item);
        }
    }

    /**
     * Like the other option lookups below, this answers from getConfig, so only kind 20 sees real
     * options; every other kind reads the empty bundle.
     */
    @Override
    public final boolean containsOption(ConfigOption config) {
        switch (this.kind) {
            default:
                return this.getConfig().containsOption(config);
        }
    }

    @Override
    public final PriorityLevel getOptionPriority(ConfigOption config) {
        switch (this.kind) {
            default:
                return this.getConfig().getOptionPriority(config);
        }
    }

    @Override
    public final Object retrieveOptionOrDefault(ConfigOption config, Object valueIfMissing) {
        switch (this.kind) {
            default:
                return this.getConfig().retrieveOptionOrDefault(config,valueIfMissing);
        }
    }

    @Override
    public final void findOptions(ErrorCallback consumer) {
        switch (this.kind) {
            default:
                this.getConfig().findOptions(consumer);
                return;

        }
    }

    @Override
    public final Set getPriorities(ConfigOption config) {
        switch (this.kind) {
            default:
                return this.getConfig().getPriorities(config);
        }
    }

    @Override
    public final Object retrieveOption(ConfigOption config) {
        switch (this.kind) {
            default:
                return this.getConfig().retrieveOption(config);
        }
    }

    @Override
    public final Object retrieveOptionWithPriority(ConfigOption config, PriorityLevel optionPriority) {
        switch (this.kind) {
            default:
                return this.getConfig().retrieveOptionWithPriority(config, optionPriority);
        }
    }

    @Override
    public final Set listOptions() {
        switch (this.kind) {
            default:
                return this.getConfig().listOptions();
        }
    }

    /**
     * Kind 12 asks the wrapped provider. For the instance built by fromCameraCharacteristics, that
     * provider is a kind-13 instance, whose call lands in the default branch. That branch reads
     * the platform's supported profile constants and converts them with toDynamicRanges.
     */
    @Override
    public final Set getSupportedDynamicRanges() {
        switch (this.kind) {
            case 12:
                return ((DynamicRangeProvider) this.target).getSupportedDynamicRanges();
            default:
                return DynamicRangesCompat.toDynamicRanges(((DynamicRangeProfiles) this.target).getSupportedProfiles());
        }
    }

    @Override
    public final Set getCaptureRequestConstraints(DynamicRangeValue dynamicRange) {
        switch (this.kind) {
            case 12:
                return ((DynamicRangeProvider) this.target).getCaptureRequestConstraints(dynamicRange);
            default:
                // Maps the range back to a profile constant known to these profiles; a null result
                // means the range is unsupported, and the check fails before the platform is
                // queried.
                Long dynamicRangeProfile = DynamicRangeConversions.toProfile(dynamicRange, (DynamicRangeProfiles) this.target);
                boolean dynamicRangeIsSupported = dynamicRangeProfile != null;
                Checks.checkArgument("DynamicRange is not supported: " + dynamicRange, dynamicRangeIsSupported);
                return DynamicRangesCompat.toDynamicRanges(((DynamicRangeProfiles) this.target).getProfileCaptureRequestConstraints(dynamicRangeProfile));
        }
    }

    /**
     * Only kind 20 holds an OptionConfig; all other kinds get OptionBundle.EMPTY rather than a
     * failed cast.
     */
    @Override
    public final OptionConfig getConfig() {
        switch (this.kind) {
            case 20:
                return (OptionConfig) this.target;
            default:
                return OptionBundle.EMPTY;
        }
    }

    /**
     * Requires target to be the LinkedHashSet of kind 21. A lens facing of -1 is rejected before
     * any filter is added, and insertion order is kept for later readers of the set.
     */
    public final void addLensFacing(int lensFacing) {
        Checks.checkState(lensFacing != -1, "The specified lens facing is invalid.");
        ((LinkedHashSet) this.target).add(new LensFacingFilter(lensFacing));
    }

    /**
     * Does nothing for any kind; the same holds for T and L below.
     */
    @Override
    public void j(int id) { }

    @Override
    public void T(int id, float value) {
    }

    @Override
    public void L(int id) {
    }

    /**
     * Returns target cast to the platform profiles type, without conversion.
     */
    @Override
    public final DynamicRangeProfiles toDynamicRangeProfiles() {
        return (DynamicRangeProfiles) this.target;
    }

    /**
     * Kind 26 attaches the completer to a ChainedFuture, every other kind to a CombinedFuture. A
     * second call on the same future fails the state check, so each future gets at most one
     * completer; the returned string only tags it.
     */
    @Override
    public final String attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 26:
                Checks.checkState(((ChainedFuture)this.target).completer == null, "The result can only set once!");
                ((ChainedFuture)this.target).completer = completer;
                return "FutureChain[" + this.target + "]";
            default:
                Checks.checkState(((CombinedFuture)this.target).completer == null, "The result can only set once!");
                ((CombinedFuture)this.target).completer =completer;
                return "ListFuture[" + this + "]";
        }
    }


    /**
     * Kinds 8 to 10 ignore success. Otherwise the result is an ImageFrame meant for a
     * ProcessingNode. If the node has been released, the frame is closed at once rather than
     * handed on; else the node runs two tasks built from it.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            default:
                ImageFrame image = (ImageFrame) obj;
                // Throws NullPointerException here if the result is null, before the node is
                // touched.
                image.getClass();
                ProcessingNode node = (ProcessingNode) (MedalItem) ((NodeReference) this.target).node;
                if (node.released.get()) {
                    ((CameraErrorTask) image).close();
                }
                else {
                    node.execute(new androidx.activity.s_2(node, 25, image), new n_2(image, 13));
                }
                return;
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Kind 8 handles a failed session open, kind 9 logs and passes target to SqlUtils.fail,
        // kind 10 closes a synchronized session, and any other kind only logs a warning.
        switch (this.kind) {
            case 8:
                // The opener is stopped and the state read under the controller's state lock, so
                // the state cannot change between the check and finishClose. Only states with
                // index 3, 5 or 6 are closed, and a CancellationException never leads to a close.
                synchronized (((SessionController) this.target).stateLock) {
                    ((SessionOpenerImpl) ((SessionController) this.target).opener.impl).stop();
                    int productivityAppState = SessionProperty.stateIndex(((SessionController) this.target).state);
                    if ((productivityAppState == 3 || productivityAppState == 5 || productivityAppState == 6)
                            && !(throwable instanceof CancellationException)) {
                        Logger.warn("CaptureSession", "Opening session with fail "
                                        .concat(SessionProperty.stateName(((SessionController) this.target).state)),
                                throwable);
                        ((SessionController) this.target).finishClose();
                    }
                    return;
                }
            case 9:
                Logger.error("ProcessingCaptureSession",
                        "open session failed ", throwable);
                SqlUtils.fail(this.target);
                throw null;
            case 10:
                ((SynchronizedSession) this.target).finishClose();
                ((SynchronizedSession) this.target).repository.onClosed((SynchronizedSession) this.target);
                return;
             default:
                 Logger.warn("SurfaceProcessorNode",
                         "Downstream node failed to provide Surface.",
                         throwable);
        }
    }

    /**
     * Needs a kind-17 target. With the quirk present, sessions listed before session in
     * sessionsOld are told they were removed, then the state callback runs, then sessions listed
     * before it in sessionsNew are told they were added. With sessionsOld [A, B, session, C], only
     * A and B are notified; if session is absent, every entry is. Without the quirk, only the
     * callback is dispatched.
     */
    public final void notifySessionsRemoved(SynchronizedSession session, ArrayList sessionsOld,
                                            ArrayList sessionsNew, SessionProperties properties) {
        SessionCloseQuirk quirk = (SessionCloseQuirk) this.target;
        if (quirk != null) {
            // Copying into an ordered set first keeps the list order and notifies a session once
            // even if it appears twice.
            Set oldSessions = new LinkedHashSet();
            for (SynchronizedSession sessionToRemove : (Iterable<? extends SynchronizedSession>) sessionsOld) {
                if (sessionToRemove == session) {
                    break;
                }
                oldSessions.add(sessionToRemove);
            }
            for (SynchronizedSession sessionToRemove : (Iterable<? extends SynchronizedSession>) oldSessions) {
                // Fails with NullPointerException on a null entry before any notification for it.
                sessionToRemove.getClass();
                sessionToRemove.notifyRemoved(sessionToRemove);
            }
        }
        SessionCallbacks.dispatch(properties.stateCallback, session);
        if ((SessionCloseQuirk) this.target != null) {
            Set newSessions = new LinkedHashSet();
            for (SynchronizedSession newSession : (Iterable<? extends SynchronizedSession>) sessionsNew) {
                if (newSession == session) {
                    break;
                }
                newSessions.add(newSession);
            }
            for (SynchronizedSession newSession : (Iterable<? extends SynchronizedSession>) newSessions) {
                newSession.getClass();
                newSession.notifyAdded(newSession);
            }
        }
    }

    /**
     * Needs a target that is a Scope, as the unlisted kinds of the int constructor give. The scope
     * replaces the holder's EmptyScope default, and a null target fails the non-null check before
     * the holder is returned.
     */
    public final ValueHolder createHolder() {
        ValueHolder result = new ValueHolder();
        Scope scope = (Scope) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "<set-?>");
        result.value = scope;

        return result;
    }

    /**
     * Needs a StillCapture target. Takes and clears the stored flash mode in one step while
     * holding its monitor. If none was stored, or it equals the current mode, nothing happens;
     * otherwise applyFlashMode runs. A stored 2 with a current 2 returns early; a stored 1 with a
     * current 2 re-applies.
     */
    public final void resetIfChanged() {
        StillCapture state = (StillCapture) this.target;
            synchronized (state.lockedFlashMode) {
                Integer old = (Integer) state.lockedFlashMode.getAndSet(null);
                if (old == null || old.intValue() == state.getFlashMode()) {
                    return;
                }
                state.applyFlashMode();
            }
    }
}
