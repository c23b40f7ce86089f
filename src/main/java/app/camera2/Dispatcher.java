package app.camera2;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.canhub.cropper.CropImageView;

import app.action.ActionHandler;
import app.actions.ActionClickListener3;
import app.callbacks2.ChatItem;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.SingleStringCallback;
import app.DatabaseHelper;
import app.etod.socket.ApiCallback;

import h2.u_2;

import h5.x_2;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import j0.w_2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.Executor;

import k3.f0_2;

import o4.h0_2;

import org.json.JSONObject;

import app.core.a2_2;
import app.core.d2_2;
import app.core.l1_2;
import app.core.o1_2;

import q.z_2;

import s.y_2;

import w.i0_2;
import w.t0_2;
import w.v0_2;
import w.v_2;

import y.j1_2;
import y.k0_2;
import y.l0_2;
import y.n1_2;
import y.o0_2;
import y.p0;
import y.p1_2;
import y.u0_2;
import y.w0_2;

/**
 * One class serves many unrelated roles. kind selects which role an instance plays, and primary
 * and secondary hold that role's state. Methods cast those fields according to the role, so
 * calling a method meant for another kind fails with a ClassCastException.
 */
public class  Dispatcher implements p0, b0.d_2, x_2, p6.b_2, q7.c_2, ApiCallback, SingleStringCallback, DialogViewCallback {

    public int kind;
    public Object primary,secondary;

    public Dispatcher(Object ob, int type, Object l) {
        this.kind=type;
        secondary=ob;
        this.primary=l;
    }

    public Dispatcher(Object ob, Object l, int kind) {
        this.kind=kind;
        this.primary=ob;
        this.secondary=l;

    }

    /**
     * Only the two listed interface descriptors are accepted. Any other descriptor is logged and
     * rejected with a RemoteException.
     */
    public Dispatcher(IBinder target) throws RemoteException {
        kind=20;
        String descriptor = target.getInterfaceDescriptor();
        if (Objects.equals(descriptor, "android.os.IMessenger")) {
            primary = new Messenger(target);
        } else {
            if (!Objects.equals(descriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                String valueOf = String.valueOf(descriptor);
                Log.w("MessengerIpcClient", "Invalid interface descriptor: ".concat(valueOf));
                throw new RemoteException();
            }
            secondary = new y6.f_2(target);
        }
    }

    public Dispatcher(List l) {
        kind=14;
        primary=l;
        // The array has one slot per format. addCaptionTracks fills it.
        secondary=(new f0_2[l.size()]);
    }

    public Dispatcher(t4.x_2 database, int db) {
        kind=db;
        switch (kind){
            case 15:
                l8.a_2.o(database, "database");
                primary=(database);
                // Uses identity-based membership, so entries are compared by reference, not by
                // equals.
                Set newSetFromMap = Collections.newSetFromMap(new IdentityHashMap());
                l8.a_2.n(newSetFromMap, "newSetFromMap(IdentityHashMap())");
                secondary=(newSetFromMap);
                break;
            default:
                primary=(database);
                secondary=(new InsertionAdapter(this,database,1));
        }
    }

    public Dispatcher(Map m) {
        this.kind=25;
        secondary=f9.b_2.a;
        this.primary=m;
    }

    public Dispatcher(o1_2 resolver) {
        this.kind=5;
        primary=resolver;
    }

    public Dispatcher(int o) {
        this.kind=o;
        switch (o){
            case 16:
                primary=(new MutableLiveData());
                secondary=(new s5.j_2());
                applyMessage(x_2.r);
                break;
            case 18:
                break;
            case 23:
                primary=(new Rect());
                secondary=(new Rect());
                break;
            default:
                primary=(new HashMap());
                break;
        }
    }

    public Dispatcher(Object o) {
        this.kind=22;
        ha.c_2.W(o);
        secondary=(o);
        primary=(new ArrayList());
    }

    public Dispatcher(TextView v) {
        this.kind=1;
        v.getClass();
        primary=v;
    }

    /**
     * extra is ignored, and primary and secondary stay null.
     */
    public Dispatcher(int type, int extra) {
        kind=type;
    }

    public Dispatcher(ea.i_2 r, ea.a_2 r2) {
        kind=26;
        l8.a_2.o(r,"pb");
        l8.a_2.o(r2,"chainTask");
        primary=(r);
        secondary=(r2);
    }

    public Dispatcher(h2.s_2 newMapping, SparseArray current) {
        this.kind=10;
        primary=(newMapping);
        SparseArray sparseArray = new SparseArray(newMapping.b());
        for (int i10 = 0; i10 < newMapping.b(); i10++) {
            int groupType = newMapping.a(i10);
            q2.b_2 value = (q2.b_2) current.get(groupType);
            // getClass() throws a NullPointerException when current has no entry for a group type
            // in the new mapping.
            value.getClass();
            sparseArray.append(groupType, value);
        }
        this.secondary=(sparseArray);
    }

    public Dispatcher(Context context, q.d0_2 items) {
        kind=4;
        primary=((CameraManager) context.getSystemService("camera"));
        this.secondary=(items);
    }

    public Dispatcher(Context context, z_2 z_2Var, LinkedHashSet linkedHashSet) throws w.q_2 {
        this(context, new c7.j_2(), z_2Var, linkedHashSet);
    }

    public Dispatcher(Context context, c7.j_2 parent, z_2 z_2Var, LinkedHashSet linkedHashSet) throws w.q_2 {
        kind=2;
        primary=(new HashMap());
        this.secondary=(parent);
        // z_2Var is declared as z_2, so this test is false only for null. A null z_2Var is
        // replaced with one built from the context.
        if (!(z_2Var instanceof z_2)) {
            z_2Var = z_2.a(context, z.r_2.v());
        }
        context.getClass();
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            // One entry is created per camera id. A duplicate id is impossible because the ids
            // come from a set.
            Map map = (Map) this.primary;
            String str = (String) it.next();
            map.put(str, new d2_2(context, str, z_2Var, (c7.j_2) this.secondary));
        }
    }

    public final boolean isFlagSet(int validationFlags) {
        return ((h2.s_2) primary).a.get(validationFlags);
    }

    public final v0_2 createResult(i0_2 image) {
        if (image == null) {
            return null;
        }
        // Each pending request tags one image. secondary is cleared below, so the next image
        // reaches this check with null unless a new request is set.
        rc.a0_2.n(((x.o_2) secondary) != null, "Pending request should not be null");
        x.o_2 pendingCapture = (x.o_2) secondary;
        // Only the first entry of the pending request's list is used for the tag.
        Pair pair = new Pair(pendingCapture.g, pendingCapture.h.get(0));
        j1_2 tagBundle = j1_2.b;
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put((String) pair.first, pair.second);
        j1_2 build = new j1_2(arrayMap);
        secondary=(null);
        return new v0_2(image, new Size(image.getWidth(), image.getHeight()), new c0.b_2(new i0.d_2(null, build, image.m().h())));
    }

    @Override
    public final Object get() {
        // Builds a new o6.f_2 on every call, from values fetched afresh each time.
        Context context = (Context) ((wb.a_2) primary).get();
        Object databaseConfig = ((wb.a_2) secondary).get();
        return new o6.f_2(context, (o6.d_2) databaseConfig);
    }

    public final void addCaptionTracks(k3.p_2 out, h0_2 period) {
        for (int i = 0; i < ((f0_2[]) secondary).length; i++) {
            period.a();
            period.b();
            f0_2 track = out.m(period.d, 3);
            u_2 format = (u_2) ((List)primary).get(i);
            String mimeType = format.X;
            // Only the CEA-608 and CEA-708 MIME types are accepted.
            h7.a_2.f("Invalid closed caption MIME type provided: " + mimeType, "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType));
            String id = format.b;
            // Formats without an id fall back to the period's id.
            if (id == null) {
                period.b();
                id = period.e;
            }
            h2.t_2 builder = new h2.t_2();
            builder.a = id;
            builder.k = mimeType;
            builder.d = format.j;
            builder.c = format.f;
            builder.C = format.z0;
            builder.m = format.Z;
            track.b(new u_2(builder));
            ((f0_2[]) secondary)[i] = track;
        }
    }


    /**
     * A no-argument constructor, when present, is preferred over every interface-based default.
     */
    public final c9.m_2 createTypeAdapter(g9.a_2 typeToken) {
        Type type = typeToken.b;
        aa.a_2.y(((Map) primary).get(type));
        Class cls = typeToken.a;
        aa.a_2.y(((Map) primary).get(cls));
        c9.m_2 constructor = null;
        ViewHolderWrapper defaultConstructor = null;
        try {
            AccessibleObject declaredConstructor = cls.getDeclaredConstructor();
            if (!declaredConstructor.isAccessible()) {
                ((f9.b_2) secondary).a(declaredConstructor);
            }
            defaultConstructor = new ViewHolderWrapper(this, declaredConstructor, 24);
        } catch (NoSuchMethodException e) {
        }
        if (defaultConstructor != null) {
            return defaultConstructor;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            // Subinterfaces must be tested before their parents. SortedSet and EnumSet come before
            // Set, and ConcurrentNavigableMap comes before ConcurrentMap; reversing the order
            // would pick the parent's factory.
            if (SortedSet.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(4);
            } else if (EnumSet.class.isAssignableFrom(cls)) {
                constructor = new PermissionRequest(this, 23,type);
            } else if (Set.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(5);
            } else if (Queue.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(6);
            } else {
                constructor = new n8.e_2(7);
            }
        } else if (Map.class.isAssignableFrom(cls)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(8);
            } else if (ConcurrentMap.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(0);
            } else if (SortedMap.class.isAssignableFrom(cls)) {
                constructor = new n8.e_2(1);
            } else if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type actualTypeArguments = parameterizedType.getActualTypeArguments()[0];
                actualTypeArguments.getClass();
                Type typeA = z.r_2.c(actualTypeArguments);
                Class keyClass = z.r_2.w(typeA);
                typeA.hashCode();
                // Maps with a String-assignable key get the same factory as raw or unparameterized
                // maps. Other key types get a different one.
                if (!String.class.isAssignableFrom(keyClass)) {
                    constructor = new n8.e_2(2);
                } else {
                    constructor = new n8.e_2(3);

                }
            } else {
                constructor = new n8.e_2(3);
            }
        }
        // Types that are neither collections nor maps, and have no no-argument constructor, fall
        // through to DateFormatter.
        return constructor != null ? constructor : new DateFormatter(this, cls, type);
    }

    @Override
    public final void onComplete(q7.h_2 completed) {
        Map map = (Map) ((ViewHolderWrapper) this.secondary).pendingTasks;
        map.remove((q7.i_2) this.primary);
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 6: {
                Void r3 = (Void) result;
                ((x.x_2) secondary).e.d0();
                return;
            }
            default: {
                w_2 surfaceOwner = (w_2) this.secondary;
                w.i_2 result2 = (w.i_2) result;
                // A result code of 3 means the surface was provided twice, and the texture is not
                // released in that case.
                rc.a0_2.n(result2.a != 3, "Unexpected result from SurfaceRequest. Surface was provided twice.");
                z.r_2.l("TextureViewImpl", "SurfaceTexture about to manually be destroyed");
                ((SurfaceTexture)primary).release();
                j0.x_2 textureView = surfaceOwner.b;
                if (textureView.j != null) {
                    textureView.j = null;
                }
                return;
            }
        }
    }

    @Override
    public final void v(Throwable t) {
        switch (kind) {
            case 6:
                // Failures are reported only while the request's g flag is unset. A cancellation
                // exception is passed on as is; any other failure is wrapped first.
                if (!((x.q_2) ((x.i_2) this.primary).b).g) {
                    if (t instanceof w.f0_2) {
                        x.m_2 processor = ((x.x_2) this.secondary).f;
                        w.f0_2 cancellationException = (w.f0_2) t;
                        processor.getClass();
                        rc.a0_2.j();
                        processor.f.h.accept(cancellationException);
                    } else {
                        x.m_2 processor2 = ((x.x_2) this.secondary).f;
                        w.f0_2 cancellationException2 = new w.f0_2("Failed to submit capture request", t);
                        processor2.getClass();
                        rc.a0_2.j();
                        processor2.f.h.accept(cancellationException2);
                    }
                    ((x.x_2) this.secondary).e.d0();
                }
                return;
            default:
                // Any failure in the other roles is rethrown as an IllegalStateException.
                throw new IllegalStateException("SurfaceReleaseFuture did not complete nicely.", t);
        }
    }

    public final void executeInTransaction(PreferenceEntry preference) {
        ((t4.x_2) primary).b();
        ((t4.x_2) primary).c();
        // k() runs even when the write throws, while o() is reached only after a successful write.
        try {
            ((t4.d_2)secondary).o(preference);
            ((t4.x_2) primary).o();
        } finally {
            ((t4.x_2) primary).k();
        }
    }

    public final void applyMessage(h1.l1_2 message) {
        ((MutableLiveData)primary).postValue(message);
        // Every message goes to primary. Only the two message types checked below also reach
        // secondary.
        if (message instanceof h5.w_2) {
            ((s5.j_2)secondary).h((h5.w_2) message);
        } else if (message instanceof h5.u_2) {
            h5.u_2 u_2Var = (h5.u_2) message;
            ((s5.j_2)secondary).i(u_2Var.X);
        }
    }

    public final void postResult(e1.d_2 result) {
        int i = result.b;
        // A zero b posts a; any other value posts the code itself.
        if (i == 0) {
            v0.a_2 callback = (v0.a_2)primary;
            ((Handler)secondary).post(new e1.a_2(this, callback, result.a,0));
        } else {
            v0.a_2 callback2 = (v0.a_2)primary;
            ((Handler)secondary).post(new a.d_2(this, callback2, i, 3));
        }
    }

    public void openCamera2(String str, a0.g_2 executor, CameraDevice.StateCallback stateCallback) throws q.f_2 {
        executor.getClass();
        stateCallback.getClass();
        q.s_2 wrappedCallback = new q.s_2(executor, stateCallback);
        q.d0_2 registry = (q.d0_2) this.secondary;
        try {
            ((CameraManager) this.primary).openCamera(str, wrappedCallback, registry.b);
        } catch (CameraAccessException e) {
            throw new q.f_2(e);
        }
    }


    public void registerAvailability(a0.g_2 executor, p.v_2 callback) {
        q.y_2 availabilityCallback;
        q.d0_2 registry = (q.d0_2) this.secondary;
        // One wrapper is kept per callback, so registering the same callback twice passes the same
        // wrapper. The lock covers only the map, not the registration.
        synchronized (registry.a) {
            q.y_2 existing = (q.y_2) registry.a.get(callback);
            if (existing == null) {
                existing = new q.y_2(executor, callback);
                registry.a.put(callback, existing);
            }
            availabilityCallback = existing;
        }

        ((CameraManager) this.primary).registerAvailabilityCallback(availabilityCallback, registry.b);
    }

    public void unregisterAvailability(p.v_2 callback) {
        q.y_2 availabilityCallback;
        // A null callback, or one never registered, leads to a null wrapper being passed to
        // unregister.
        if (callback != null) {
            q.d0_2 registry = (q.d0_2) this.secondary;
            synchronized (registry.a) {
                availabilityCallback = (q.y_2) registry.a.remove(callback);
            }
        } else {
            availabilityCallback = null;
        }
        if (availabilityCallback != null) {
            availabilityCallback.a();
        }
        ((CameraManager) this.primary).unregisterAvailabilityCallback(availabilityCallback);
    }

    @Override
    public final void a(o0_2 listener, Executor executor) {
        ((p0) primary).a(new t0_2(this, listener, 1), executor);
    }

    @Override
    public final int g() {
        return ((p0)primary).g();
    }

    @Override
    public final int getHeight() {
        return ((p0)primary).getHeight();
    }

    @Override
    public final Surface getSurface() {
        return ((p0)primary).getSurface();
    }

    @Override
    public final int getWidth() {
        return ((p0)primary).getWidth();
    }

    @Override
    public final void i() {
        ((p0)primary).i();
    }

    @Override
    public final void j() {
        ((p0)primary).j();
    }

    @Override
    public final int l() {
        return ((p0)primary).l();
    }

    @Override
    public final i0_2 d() {
        // Each image taken from the wrapped reader is tagged through createResult. A null image
        // stays null.
        return createResult(((p0) primary).d());
    }

    @Override
    public final i0_2 m() {
        return createResult(((p0) primary).m());
    }


    public CameraCharacteristics getCharacteristics(String str) throws q.f_2 {
        try {
            return ((CameraManager) primary).getCameraCharacteristics(str);
        } catch (CameraAccessException e) {
            throw q.f_2.a(e);
        }
    }

    public Set getCameraIds() throws q.f_2 {
        // Always returns an empty set.
        return Collections.emptySet();
    }

    public final void addParam(Object value, String name){
        // The value is joined with its name as "name=value" without any encoding.
        String param=name+"="+value;
        ((List)primary).add(param);
    }

    public final Pair resolveSurfaceConfigs(int cameraMode, String cameraId, ArrayList existingSurfaces, HashMap newUseCasesMap){
        // At least one new use case is required, and the camera id must appear in the supported
        // combination list.
        rc.a0_2.f("No new use cases to be bound.", !newUseCasesMap.isEmpty());
        d2_2 supportedSurfacesForThisCid = (d2_2) ((Map) this.primary).get(cameraId);
        if (supportedSurfacesForThisCid == null) {
            throw new IllegalArgumentException(p.w_2.d("No such camera id in supported combination list: ", cameraId));
        }
        l1_2 displayInfo = supportedSurfacesForThisCid.s_3;
        displayInfo.b = displayInfo.a();
        // The size definition is built on first use. After that, only its preview size is
        // refreshed and the other sizes are kept.
        if (supportedSurfacesForThisCid.q == null) {
            supportedSurfacesForThisCid.b();
        } else {
            // Refresh the preview size of the cached size definition
            Size previewSize = supportedSurfacesForThisCid.s_3.e();
            y.h_2 oldDefinition = supportedSurfacesForThisCid.q;
            Size analysisSize = oldDefinition.a;
            Map s720pSizeMap = oldDefinition.b;
            Map s1440pSizeMap = oldDefinition.d;
            Size recordSize = oldDefinition.e;
            Map maximumSizeMap = oldDefinition.f;
            Map ultraMaximumSizeMap = oldDefinition.g;
            supportedSurfacesForThisCid.q = new y.h_2(analysisSize, s720pSizeMap, previewSize, s1440pSizeMap, recordSize, maximumSizeMap, ultraMaximumSizeMap);
        }
        ArrayList surfaceConfigs = new ArrayList();
        for (y.a_2 attached : (ArrayList<y.a_2>) existingSurfaces) {
            surfaceConfigs.add(attached.a);
        }
        ArrayList newUseCases = new ArrayList(newUseCasesMap.keySet());
        ArrayList useCasesPriorityOrder = new ArrayList();
        ArrayList priorities = new ArrayList();
        // Collects each distinct priority once, then sorts them descending. Use cases are then
        // listed by their index, highest priority first. Equal priorities keep newUseCases order.
        // The keys come from a map, so indexOf finds exactly one position.
        for (n1_2 useCase : (ArrayList<n1_2>) newUseCases) {
            int priority = useCase.B();
            if (!priorities.contains(priority)) {
                priorities.add(Integer.valueOf(priority));
            }
        }
        Collections.sort(priorities);
        Collections.reverse(priorities);
        for (Integer priorityValue : (ArrayList<Integer>) priorities) {
            int priority = priorityValue;
            for (n1_2 useCase : (ArrayList<n1_2>) newUseCases) {
                if (priority == useCase.B()) {
                    useCasesPriorityOrder.add(Integer.valueOf(newUseCases.indexOf(useCase)));
                }
            }
        }
        o1_2 dynamicRangeResolver = supportedSurfacesForThisCid.v;
        dynamicRangeResolver.getClass();
        LinkedHashSet existingDynamicRanges = new LinkedHashSet();
        for (y.a_2 attached : (ArrayList<y.a_2>) existingSurfaces) {
            existingDynamicRanges.add(attached.d);
        }
        Set supportedDynamicRanges = ((c.l_2) dynamicRangeResolver.f).M();
        HashSet combinedRanges = new HashSet(supportedDynamicRanges);
        Iterator existingRangeIterator = existingDynamicRanges.iterator();
        while (existingRangeIterator.hasNext()) {
            o1_2.q(combinedRanges, (v_2) existingRangeIterator.next(), (c.l_2) dynamicRangeResolver.f);
        }
        ArrayList fullySpecifiedUseCases = new ArrayList();
        ArrayList partiallySpecifiedUseCases = new ArrayList();
        ArrayList unspecifiedUseCases = new ArrayList();
        for (Integer index : (ArrayList<Integer>) useCasesPriorityOrder) {
            l0_2 useCase = (n1_2) newUseCases.get(index);
            v_2 requested = useCase.i();
            if (Objects.equals(requested, v_2.c)) {
                unspecifiedUseCases.add(useCase);
            } else {
                // The range counts as partially specified when the encoding is 2, or when exactly
                // one of encoding and bit depth is zero. For example, encoding 0 with bit depth 10
                // is partial. Nonzero encoding with nonzero depth is fully specified.
                int encoding = requested.a;
                int partial;
                if (encoding != 2) {
                    int bitDepth = requested.b;
                    if ((encoding == 0 || bitDepth != 0) && (encoding != 0 || bitDepth == 0)) {
                        partial = 0;
                    } else {
                        partial = 1;
                    }
                } else {
                    partial = 1;
                }
                if (partial != 0) {
                    partiallySpecifiedUseCases.add(useCase);
                } else {
                    fullySpecifiedUseCases.add(useCase);
                }
            }
        }
        HashMap resolvedDynamicRanges = new HashMap();
        LinkedHashSet newDynamicRanges = new LinkedHashSet();
        // Fully specified ranges are resolved first, then partial ones, then unspecified ones.
        // Each resolved range narrows combinedRanges at 740, so the most constrained requests
        // claim a range before the flexible ones.
        ArrayList orderedUseCases = new ArrayList();
        orderedUseCases.addAll(fullySpecifiedUseCases);
        orderedUseCases.addAll(partiallySpecifiedUseCases);
        orderedUseCases.addAll(unspecifiedUseCases);
        Iterator orderedIterator = orderedUseCases.iterator();
        v_2 dynamicRange;
        while (true) {
            boolean hasNext = orderedIterator.hasNext();
            // dynamicRange is reset to v_2.d on every pass and is left holding v_2.d when the loop
            // ends. The spec builders below take it as an initial value that is then overwritten.
            dynamicRange = v_2.d;
            if (!hasNext) {
                break;
            }
            n1_2 useCase = (n1_2) orderedIterator.next();
            v_2 requested = useCase.i();
            String useCaseName = useCase.l();
            resolve: {
                // A fully specified request is accepted only if still allowed by the ranges chosen
                // so far. Encoding 1 with bit depth 0 maps only to v_2.d. Everything else goes
                // through the search that follows.
                if (requested.b()) {
                    if (combinedRanges.contains(requested)) {
                        dynamicRange = requested;
                    } else {
                        dynamicRange = null;
                    }
                } else {
                    int encoding = requested.a;
                    int bitDepth = requested.b;
                    if (encoding != 1 || bitDepth != 0) {
                        // The search order is: ranges of already attached surfaces, then ranges
                        // picked earlier in this call, then v_2.d, then the 10-bit options, then
                        // any remaining fully specified candidate other than v_2.d. A null result
                        // ends in the exception at 736.
                        v_2 candidate = o1_2.o(requested, existingDynamicRanges, combinedRanges);
                        String message;
                        found: {
                            if (candidate != null) {
                                message = String.format("Resolved dynamic range for use case %s from existing attached surface.\n%s\n->\n%s",
                                        useCaseName, requested, candidate);
                            } else {
                                candidate = o1_2.o(requested, newDynamicRanges, combinedRanges);
                                if (candidate == null) {
                                    if (o1_2.f(requested, dynamicRange, combinedRanges)) {
                                        message = String.format("Resolved dynamic range for use case %s to no compatible HDR dynamic ranges.\n%s\n->\n%s",
                                                useCaseName, requested, dynamicRange);
                                        z.r_2.l("DynamicRangeResolver", message);
                                        break resolve;
                                    }
                                    if (encoding == 2 && (bitDepth == 10 || bitDepth == 0)) {
                                        LinkedHashSet tenBitCandidates = new LinkedHashSet();
                                        v_2 recommended;
                                        // The recommended 10-bit range is only queried on API 33
                                        // and above. v_2.e is always added after it, so the
                                        // recommended range is tried first.
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            recommended = p.n1_2.a((q.q_2) dynamicRangeResolver.e);
                                            if (recommended != null) {
                                                tenBitCandidates.add(recommended);
                                            }
                                        } else {
                                            recommended = null;
                                        }
                                        tenBitCandidates.add(v_2.e);
                                        v_2 tenBitRange = o1_2.o(requested, tenBitCandidates, combinedRanges);
                                        if (tenBitRange != null) {
                                            message = String.format("Resolved dynamic range for use case %s from %s 10-bit supported dynamic range.\n%s\n->\n%s",
                                                    useCaseName, tenBitRange.equals(recommended) ? "recommended" : "required", requested, tenBitRange);
                                            dynamicRange = tenBitRange;
                                            z.r_2.l("DynamicRangeResolver", message);
                                            break resolve;
                                        }
                                    }
                                    Iterator candidateIterator = combinedRanges.iterator();
                                    while (candidateIterator.hasNext()) {
                                        candidate = (v_2) candidateIterator.next();
                                        rc.a0_2.n(candidate.b(), "Candidate dynamic range must be fully specified.");
                                        if (!candidate.equals(dynamicRange) && o1_2.b(requested, candidate)) {
                                            message = String.format("Resolved dynamic range for use case %s from validated dynamic range constraints or supported HDR dynamic ranges.\n%s\n->\n%s",
                                                    useCaseName, requested, candidate);
                                            break found;
                                        }
                                    }
                                    dynamicRange = null;
                                    break resolve;
                                }
                                message = String.format("Resolved dynamic range for use case %s from concurrently bound use case.\n%s\n->\n%s",
                                        useCaseName, requested, candidate);
                            }
                        }
                        dynamicRange = candidate;
                        z.r_2.l("DynamicRangeResolver", message);
                    } else if (!combinedRanges.contains(dynamicRange)) {
                        dynamicRange = null;
                    }
                }
            }
            if (dynamicRange == null) {
                throw new IllegalArgumentException(String.format("Unable to resolve supported dynamic range. The dynamic range may not be supported on the device or may not be allowed concurrently with other attached use cases.\nUse case:\n  %s\nRequested dynamic range:\n  %s\nSupported dynamic ranges:\n  %s\nConstrained set of concurrent dynamic ranges:\n  %s",
                        useCase.l(), requested, TextUtils.join("\n  ", supportedDynamicRanges), TextUtils.join("\n  ", combinedRanges)));
            }
            o1_2.q(combinedRanges, dynamicRange, (c.l_2) dynamicRangeResolver.f);
            resolvedDynamicRanges.put(useCase, dynamicRange);
            if (!existingDynamicRanges.contains(dynamicRange)) {
                newDynamicRanges.add(dynamicRange);
            }
        }
        Iterator resolvedIterator = resolvedDynamicRanges.values().iterator();
        int bitDepth;
        int requiredBitDepth;
        // requiredBitDepth becomes 10 as soon as any resolved range has bit depth 10. Otherwise it
        // is 8, including when nothing was resolved.
        do {
            if (!resolvedIterator.hasNext()) {
                requiredBitDepth = 8;
                break;
            }
            bitDepth = ((v_2) resolvedIterator.next()).b;
            requiredBitDepth = 10;
        } while (bitDepth != 10);
        p.d_2 featureSettings = new p.d_2(cameraMode, requiredBitDepth);
        // Ten-bit output is only accepted in camera mode 0. Modes 1 and 2 are named in the
        // message, and other values are reported as DEFAULT.
        if (cameraMode != 0 && requiredBitDepth == 10) {
            throw new IllegalArgumentException(String.format("No supported surface combination is found for camera device - Id : %s. Ten bit dynamic range is not currently supported in %s camera mode.",
                    supportedSurfacesForThisCid.g, cameraMode != 1 ? cameraMode != 2 ? "DEFAULT" : "ULTRA_HIGH_RESOLUTION_CAMERA" : "CONCURRENT_CAMERA"));
        }
        for (n1_2 useCase : (ArrayList<n1_2>) newUseCases) {
            int imageFormat = useCase.u();
            // These configs use a fixed 640x480 size. They feed only the feasibility checks at 792
            // and 796, because no concrete sizes have been chosen yet.
            surfaceConfigs.add(y.g_2.a(cameraMode, imageFormat, new Size(640, 480), supportedSurfacesForThisCid.i(imageFormat)));
        }
        y.c_2 streamUseCaseOption = a2_2.a;
        Iterator attachedIterator = existingSurfaces.iterator();
        int hasMatchingUseCase;
        // Result 1 means some attached surface's first capture type, or some new use case's
        // capture type, passes a2_2.c. The stream use case search at 791 runs only when the result
        // is 0.
        matchSearch: while (true) {
            if (!attachedIterator.hasNext()) {
                Iterator useCaseIterator = newUseCases.iterator();
                n1_2 useCase;
                do {
                    if (!useCaseIterator.hasNext()) {
                        hasMatchingUseCase = 0;
                        break matchSearch;
                    }
                    useCase = (n1_2) useCaseIterator.next();
                } while (!a2_2.c(useCase, useCase.d()));
            } else {
                y.a_2 attached = (y.a_2) attachedIterator.next();
                p1_2 captureType = (p1_2) attached.e.get(0);
                if (!a2_2.c(attached.f, captureType)) {
                    continue;
                }
            }
            hasMatchingUseCase = 1;
            break;
        }
        List streamUseCaseConfigs;
        if (supportedSurfacesForThisCid.o && hasMatchingUseCase == 0) {
            streamUseCaseConfigs = supportedSurfacesForThisCid.d(featureSettings, surfaceConfigs);
        } else {
            streamUseCaseConfigs = null;
        }
        boolean isSupported = supportedSurfacesForThisCid.a(featureSettings, surfaceConfigs);
        // This throws only when both the stream use case lookup and the plain combination check
        // fail.
        if (streamUseCaseConfigs == null && !isSupported) {
            throw new IllegalArgumentException("No supported surface combination is found for camera device - Id : "
                    + supportedSurfacesForThisCid.g + ".  May be attempting to bind too many use cases. Existing surfaces: " + existingSurfaces
                    + " New configs: " + newUseCases);
        }
        int maxFrameRate = Integer.MAX_VALUE;
        Range targetFrameRate = null;
        // The target frame rate is the intersection of all attached surfaces' ranges. A range
        // disjoint from the running intersection throws in intersect and is skipped, so the
        // previous value stands. Null ranges are skipped too, unless no target exists yet.
        for (y.a_2 attached : (ArrayList<y.a_2>) existingSurfaces) {
            Range attachedRange = attached.g;
            if (targetFrameRate == null) {
                targetFrameRate = attachedRange;
            } else if (attachedRange != null) {
                try {
                    targetFrameRate = targetFrameRate.intersect(attachedRange);
                } catch (IllegalArgumentException unused) {
                }
            }
            maxFrameRate = supportedSurfacesForThisCid.h(maxFrameRate, attached.b, attached.c);
        }
        ArrayList supportedOutputSizesList = new ArrayList();
        for (Integer index : (ArrayList<Integer>) useCasesPriorityOrder) {
            l0_2 useCase = (n1_2) newUseCases.get(index);
            List sizes = (List) newUseCasesMap.get(useCase);
            int imageFormat = useCase.u();
            supportedSurfacesForThisCid.t.getClass();
            int aspectRatioMode;
            // Only modes 2 and 3 come out of this test. Mode 2 moves sizes matching the aspect
            // ratio of the largest format-256 size to the front. Mode 3 leaves the list order as
            // given.
            if ((y_2) s.k_2.a(y_2.class) == null && (s.c_2) z.r_2.p(supportedSurfacesForThisCid.i).b(s.c_2.class) == null) {
                aspectRatioMode = 3;
            } else {
                aspectRatioMode = 2;
            }
            Rational rational;
            if (aspectRatioMode != 0) {
                if (aspectRatioMode != 1) {
                    if (aspectRatioMode != 2) {
                        rational = null;
                    } else {
                        y.h_2 definition = supportedSurfacesForThisCid.i(256);
                        Integer jpegFormat = 256;
                        Size maxJpegSize = (Size) definition.f.get(jpegFormat);
                        rational = new Rational(maxJpegSize.getWidth(), maxJpegSize.getHeight());
                    }
                } else {
                    rational = z.b_2.c;
                }
            } else {
                rational = z.b_2.a;
            }
            if (rational != null) {
                ArrayList matchingSizes = new ArrayList();
                ArrayList otherSizes = new ArrayList();
                for (Size candidate : (List<Size>) sizes) {
                    if (z.b_2.a(candidate, rational)) {
                        matchingSizes.add(candidate);
                        continue;
                    }
                    otherSizes.add(candidate);
                }
                // Matching sizes go first and the rest follow, each group keeping its original
                // order.
                otherSizes.addAll(0, matchingSizes);
                sizes = otherSizes;
            }
            // Format 35 maps to category 2, 256 to 3, 32 to 4, and every other format to 1.
            int sizeCategory = imageFormat == 35 ? 2 : imageFormat == 256 ? 3 : imageFormat == 32 ? 4 : 1;
            Size forcedSize;
            List orderedSizes;
            // A forced size for this category is put first, and any other copy of it is dropped
            // from the rest of the list.
            if (supportedSurfacesForThisCid.u.a != null && (forcedSize = s.m_2.a(sizeCategory)) != null) {
                ArrayList reordered = new ArrayList();
                orderedSizes = reordered;
                reordered.add(forcedSize);
                for (Size other : (List<Size>) sizes) {
                    if (!other.equals(forcedSize)) {
                        reordered.add(other);
                    }
                }
            } else {
                orderedSizes = sizes;
            }
            supportedOutputSizesList.add(orderedSizes);
        }
        // The total is the product of all list sizes. A use case with no candidate sizes makes it
        // 0, and that case is rejected before the division at 887.
        int combinationCount = 1;
        for (List sizes : (ArrayList<List>) supportedOutputSizesList) {
            combinationCount *= sizes.size();
        }
        if (combinationCount == 0) {
            throw new IllegalArgumentException("Failed to find supported resolutions.");
        }
        // Build every combination of the candidate sizes, one size per use case
        ArrayList allSizeCombinations = new ArrayList();
        for (int i = 0; i < combinationCount; i++) {
            allSizeCombinations.add(new ArrayList());
        }
        // Builds every size combination as a mixed-radix count in which the first list in priority
        // order varies slowest. Each list's index is i % currentRunLength / nextRunLength. For
        // example, with lists of 2 and 3 sizes there are 6 combinations. The first list gets
        // indices 0,0,0,1,1,1 (runs of 3). The second gets 0,1,2,0,1,2 (runs of 1). Combination i
        // therefore holds sizes in useCasesPriorityOrder order, not newUseCases order.
        int nextRunLength = combinationCount / ((List) supportedOutputSizesList.get(0)).size();
        int currentRunLength = combinationCount;
        for (int listIndex = 0; listIndex < supportedOutputSizesList.size(); listIndex++) {
            List sizes = (List) supportedOutputSizesList.get(listIndex);
            for (int i = 0; i < combinationCount; i++) {
                ((List) allSizeCombinations.get(i)).add((Size) sizes.get(i % currentRunLength / nextRunLength));
            }
            if (listIndex < supportedOutputSizesList.size() - 1) {
                int next = nextRunLength / ((List) supportedOutputSizesList.get(listIndex + 1)).size();
                currentRunLength = nextRunLength;
                nextRunLength = next;
            }
        }
        // Each use case's range, in priority order, is intersected into the target. When a target
        // exists, a null or disjoint range is ignored. When none exists yet, the use case's range,
        // even if null, becomes the target.
        for (Integer index : (ArrayList<Integer>) useCasesPriorityOrder) {
            Range useCaseRange = ((n1_2) newUseCases.get(index)).s();
            if (targetFrameRate != null) {
                if (useCaseRange == null) {
                    continue;
                }
                try {
                    useCaseRange = targetFrameRate.intersect(useCaseRange);
                } catch (IllegalArgumentException unused2) {
                    continue;
                }
            }
            targetFrameRate = useCaseRange;
        }
        HashMap attachedSurfaceSpecs = new HashMap();
        HashMap useCaseSpecs = new HashMap();
        HashMap attachedByIndex = new HashMap();
        HashMap useCaseByIndex = new HashMap();
        // This tries each size combination in order and stops at the first one whose stream use
        // case configs match every surface's capture types. On API 33 and above, all of that
        // combination's stream use cases must also be advertised by the camera.
        if (streamUseCaseConfigs != null) {
            for (List combination : (ArrayList<List>) allSizeCombinations) {
                streamUseCaseConfigs = supportedSurfacesForThisCid.d(featureSettings, (List) supportedSurfacesForThisCid.g(cameraMode, existingSurfaces, combination, newUseCases, useCasesPriorityOrder, maxFrameRate, attachedByIndex, useCaseByIndex).first);
                if (streamUseCaseConfigs != null) {
                    int configIndex = 0;
                    int allMatch;
                    while (true) {
                        if (configIndex >= streamUseCaseConfigs.size()) {
                            allMatch = 1;
                            break;
                        }
                        long streamUseCase = ((y.g_2) streamUseCaseConfigs.get(configIndex)).c;
                        boolean containsKey = attachedByIndex.containsKey(configIndex);
                        p1_2 captureType = p1_2.STREAM_SHARING;
                        if (containsKey) {
                            y.a_2 attached = (y.a_2) attachedByIndex.get(configIndex);
                            int count = attached.e.size();
                            List captureTypes = attached.e;
                            if (count == 1) {
                                captureType = (p1_2) captureTypes.get(0);
                                allMatch = 0;
                            } else {
                                allMatch = 0;
                            }
                            // Attached surfaces with more than one capture type are checked as
                            // STREAM_SHARING against their full capture type list.
                            if (!a2_2.b(captureType, streamUseCase, captureTypes)) {
                                break;
                            }
                        } else {
                            if (!useCaseByIndex.containsKey(configIndex)) {
                                throw new AssertionError("SurfaceConfig does not map to any use case");
                            }
                            n1_2 useCase = (n1_2) useCaseByIndex.get(configIndex);
                            p1_2 useCaseCaptureType = useCase.d();
                            List captureTypes;
                            // Only a STREAM_SHARING use case contributes its list of shared
                            // capture types. Other use cases are checked with an empty list.
                            if (useCase.d() == captureType) {
                                i0.b_2 sharingConfig = (i0.b_2) useCase;
                                y.c_2 captureTypesOption = i0.b_2.e;
                                captureTypes = (List) ((w0_2) sharingConfig.r()).t(captureTypesOption);
                            } else {
                                captureTypes = Collections.emptyList();
                            }
                            if (!a2_2.b(useCaseCaptureType, streamUseCase, captureTypes)) {
                                allMatch = 0;
                                break;
                            }
                        }
                        configIndex++;
                    }
                    if (allMatch == 0) {
                        streamUseCaseConfigs = null;
                    }
                }
                if (streamUseCaseConfigs != null) {
                    q.q_2 characteristics = supportedSurfacesForThisCid.i;
                    int allAvailable;
                    availability: {
                        if (Build.VERSION.SDK_INT >= 33) {
                            long[] availableUseCases = (long[]) characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                            if (availableUseCases != null && availableUseCases.length != 0) {
                                HashSet availableSet = new HashSet();
                                for (long value : availableUseCases) {
                                    availableSet.add(value);
                                }
                                Iterator configIterator = streamUseCaseConfigs.iterator();
                                do {
                                    if (!configIterator.hasNext()) {
                                        allAvailable = 1;
                                        break availability;
                                    }
                                } while (availableSet.contains(((y.g_2) configIterator.next()).c));
                            }
                        }
                        allAvailable = 0;
                    }
                    if (allAvailable != 0) {
                        break;
                    }
                    streamUseCaseConfigs = null;
                }
                // The two index maps are cleared only before another combination is tried. After a
                // combination passes (the break at 993), they keep its config-to-surface mapping,
                // which the fallback at 1345 reads.
                attachedByIndex.clear();
                useCaseByIndex.clear();
            }
            // The loop leaves streamUseCaseConfigs null if no combination passed. This throw then
            // needs the plain check to have failed as well.
            if (streamUseCaseConfigs == null && !isSupported) {
                throw new IllegalArgumentException("No supported surface combination is found for camera device - Id : "
                        + supportedSurfacesForThisCid.g + ".  May be attempting to bind too many use cases. Existing surfaces: " + existingSurfaces
                        + " New configs: " + newUseCases);
            }
        }
        Iterator combinationIterator = allSizeCombinations.iterator();
        int streamUseCaseFrameRate = Integer.MAX_VALUE;
        int selectedFrameRate = Integer.MAX_VALUE;
        int foundSupported = 0;
        int foundStreamUseCase = 0;
        List selectedSizes = null;
        List selectedStreamUseCaseSizes = null;
        int streamUseCasesApplied;
        while (true) {
            if (!combinationIterator.hasNext()) {
                streamUseCasesApplied = 1;
                break;
            }
            List combination = (List) combinationIterator.next();
            streamUseCasesApplied = 1;
            int previousFrameRate = streamUseCaseFrameRate;
            Pair result = supportedSurfacesForThisCid.g(cameraMode, existingSurfaces, combination, newUseCases, useCasesPriorityOrder, maxFrameRate, null, null);
            List first = (List) result.first;
            streamUseCaseFrameRate = (Integer) result.second;
            int meetsTarget;
            // A combination misses the target only if a target exists and its rate is below both
            // the attached-surface cap and the target's lower bound. A rate held down by the
            // existing surfaces still counts as meeting it.
            if (targetFrameRate != null && maxFrameRate > streamUseCaseFrameRate && streamUseCaseFrameRate < ((Integer) targetFrameRate.getLower()).intValue()) {
                meetsTarget = 0;
            } else {
                meetsTarget = 1;
            }
            // This pass picks the plain-supported combination with the highest frame rate. It
            // stops early at the first combination that meets the target. It breaks out once both
            // the plain and the stream use case choices meet the target.
            if (foundSupported == 0 && supportedSurfacesForThisCid.a(featureSettings, first)) {
                if (selectedFrameRate == Integer.MAX_VALUE || selectedFrameRate < streamUseCaseFrameRate) {
                    selectedFrameRate = streamUseCaseFrameRate;
                    selectedSizes = combination;
                }
                if (meetsTarget != 0) {
                    selectedFrameRate = streamUseCaseFrameRate;
                    if (foundStreamUseCase != 0) {
                        selectedSizes = combination;
                        streamUseCaseFrameRate = previousFrameRate;
                        break;
                    }
                    selectedSizes = combination;
                    foundSupported = 1;
                }
            }
            if (streamUseCaseConfigs != null && foundStreamUseCase == 0 && supportedSurfacesForThisCid.d(featureSettings, first) != null) {
                if (previousFrameRate == Integer.MAX_VALUE || previousFrameRate < streamUseCaseFrameRate) {
                    previousFrameRate = streamUseCaseFrameRate;
                    selectedStreamUseCaseSizes = combination;
                }
                if (meetsTarget != 0) {
                    if (foundSupported != 0) {
                        selectedStreamUseCaseSizes = combination;
                        break;
                    }
                    selectedStreamUseCaseSizes = combination;
                    foundStreamUseCase = 1;
                    continue;
                }
            }
            // streamUseCaseFrameRate holds the current combination's rate only during the pass.
            // Here it is set back to the best stream use case rate seen so far.
            streamUseCaseFrameRate = previousFrameRate;
        }
        // A stream use case combination alone is not enough; a plain-supported combination is
        // required.
        if (selectedSizes == null) {
            throw new IllegalArgumentException("No supported surface combination is found for camera device - Id : "
                    + supportedSurfacesForThisCid.g + " and Hardware level: " + supportedSurfacesForThisCid.k
                    + ". May be the specified resolution is too large and not supported. Existing surfaces: " + existingSurfaces
                    + " New configs: " + newUseCases);
        }
        // Pick the available AE target FPS range that best fits the target frame rate
        Range targetFpsRange;
        fpsSelection: {
            Range candidateRange;
            if (targetFrameRate != null) {
                Range[] availableRanges = (Range[]) supportedSurfacesForThisCid.i.a(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                exactMatch: {
                    if (availableRanges != null) {
                        // The target is clamped to the chosen combination's frame rate. For
                        // example, a target of [30, 60] with a selected rate of 30 becomes [30,
                        // 30].
                        Range clampedTarget = new Range<>(Math.min(((Integer) targetFrameRate.getLower()).intValue(), selectedFrameRate),
                                Math.min(((Integer) targetFrameRate.getUpper()).intValue(), selectedFrameRate));
                        targetFpsRange = y.f_2.e;
                        int length = availableRanges.length;
                        int bestIntersection = 0;
                        for (int rangeIndex = 0; rangeIndex < length; rangeIndex++) {
                            candidateRange = availableRanges[rangeIndex];
                            Integer lower = (Integer) candidateRange.getLower();
                            pick: {
                                keep: {
                                    // Ranges whose lower bound exceeds the selected frame rate are
                                    // never chosen. An exact match with the clamped target ends
                                    // the search at once.
                                    if (selectedFrameRate >= lower.intValue()) {
                                        if (targetFpsRange.equals(y.f_2.e)) {
                                            targetFpsRange = candidateRange;
                                        }
                                        if (candidateRange.equals(clampedTarget)) {
                                            break exactMatch;
                                        }
                                        noIntersection: {
                                            double currentIntersection;
                                            try {
                                                int intersection = d2_2.f(candidateRange.intersect(clampedTarget));
                                                if (bestIntersection == 0) {
                                                    bestIntersection = intersection;
                                                    break pick;
                                                }
                                                if (intersection < bestIntersection) {
                                                    break keep;
                                                }
                                                currentIntersection = d2_2.f(targetFpsRange.intersect(clampedTarget));
                                            } catch (IllegalArgumentException e) {
                                                break noIntersection;
                                            }
                                            double newIntersection;
                                            double newRatio;
                                            double currentRatio;
                                            try {
                                                newIntersection = d2_2.f(candidateRange.intersect(clampedTarget));
                                                newRatio = newIntersection / d2_2.f(candidateRange);
                                                currentRatio = currentIntersection / d2_2.f(targetFpsRange);
                                            } catch (IllegalArgumentException e) {
                                                break noIntersection;
                                            }
                                            try {
                                                // A larger overlap wins if it covers at least half
                                                // the candidate or a higher share than the current
                                                // choice. An equal overlap wins on a higher share,
                                                // then on a higher lower bound. A smaller overlap
                                                // wins only if the current share is under half and
                                                // the new one is higher.
                                                if (newIntersection > currentIntersection ? newRatio >= 0.5 || newRatio >= currentRatio
                                                        : newIntersection == currentIntersection
                                                        ? newRatio > currentRatio || newRatio == currentRatio && ((Integer) candidateRange.getLower())
                                                        .intValue() > ((Integer) targetFpsRange.getLower()).intValue()
                                                        : currentRatio < 0.5 && newRatio > currentRatio) {
                                                    targetFpsRange = candidateRange;
                                                }
                                                bestIntersection = d2_2.f(clampedTarget.intersect(targetFpsRange));
                                                continue;
                                            } catch (IllegalArgumentException e) {
                                            }
                                        }
                                        // While no candidate overlaps the clamped target,
                                        // candidates are compared by d2_2.e. Ties go to a lower
                                        // bound above the current upper bound, or to a smaller
                                        // d2_2.f.
                                        if (bestIntersection == 0 && (d2_2.e(candidateRange, clampedTarget) < d2_2.e(targetFpsRange, clampedTarget) || d2_2.e(candidateRange,
                                                clampedTarget) == d2_2.e(targetFpsRange, clampedTarget) && (((Integer) candidateRange.getLower())
                                                .intValue() > ((Integer) targetFpsRange.getUpper()).intValue()
                                                || d2_2.f(candidateRange) < d2_2.f(targetFpsRange)))) {
                                            break pick;
                                        }
                                        continue;
                                    }
                                }
                                candidateRange = targetFpsRange;
                            }
                            targetFpsRange = candidateRange;
                        }
                        break fpsSelection;
                    }
                    candidateRange = y.f_2.e;
                }
            } else {
                candidateRange = null;
            }
            // The result is null when there is no target frame rate, and y.f_2.e when the camera
            // reports no AE target FPS ranges.
            targetFpsRange = candidateRange;
        }
        Iterator specIterator = newUseCases.iterator();
        while (specIterator.hasNext()) {
            y.d0_2 useCase = (n1_2) specIterator.next();
            // Size lists are indexed by priority position, so the use case's index in newUseCases
            // is mapped through useCasesPriorityOrder. For example, with newUseCases [A, B] and
            // priority order [1, 0], A takes selectedSizes[1].
            Size resolution = (Size) selectedSizes.get(useCasesPriorityOrder.indexOf(newUseCases.indexOf(useCase)));
            Range defaultRange = y.f_2.e;
            DateFormatter builder = new DateFormatter(2);
            if (resolution == null) {
                throw new NullPointerException("Null resolution");
            }
            builder.resolution = resolution;
            Range expectedRange = y.f_2.e;
            if (expectedRange == null) {
                throw new NullPointerException("Null expectedFrameRateRange");
            }
            builder.expectedFrameRateRange = expectedRange;
            builder.dynamicRange = dynamicRange;
            v_2 resolvedRange = (v_2) resolvedDynamicRanges.get(useCase);
            resolvedRange.getClass();
            builder.dynamicRange = resolvedRange;
            u0_2 options = u0_2.f();
            y.c_2 streamUseCaseKey = o.b_2.j;
            // Only these four options are copied from the use case into the spec's implementation
            // options.
            if (useCase.n(streamUseCaseKey)) {
                options.v(streamUseCaseKey, (Long) useCase.t(streamUseCaseKey));
            }
            y.c_2 zslDisabledKey = n1_2.g0;
            if (useCase.n(zslDisabledKey)) {
                options.v(zslDisabledKey, (Boolean) useCase.t(zslDisabledKey));
            }
            y.c_2 captureModeKey = k0_2.e;
            if (useCase.n(captureModeKey)) {
                options.v(captureModeKey, (Integer) useCase.t(captureModeKey));
            }
            y.c_2 mirrorModeKey = l0_2.K;
            if (useCase.n(mirrorModeKey)) {
                options.v(mirrorModeKey, (Integer) useCase.t(mirrorModeKey));
            }
            builder.implementationOptions = new o.b_2(options);
            if (targetFpsRange != null) {
                builder.expectedFrameRateRange = targetFpsRange;
            }
            useCaseSpecs.put(useCase, builder.build());
        }
        // Stream use cases are applied only when the chosen combination equals the stream use case
        // combination in both frame rate and every size.
        if (streamUseCaseConfigs != null && selectedFrameRate == streamUseCaseFrameRate && selectedSizes.size() == selectedStreamUseCaseSizes.size()) {
            int sizeIndex = 0;
            while (true) {
                int differs;
                if (sizeIndex < selectedSizes.size()) {
                    if (((Size) selectedSizes.get(sizeIndex)).equals(selectedStreamUseCaseSizes.get(sizeIndex))) {
                        sizeIndex++;
                        continue;
                    }
                    differs = 1;
                } else {
                    differs = 0;
                }
                if (differs == 0) {
                    q.q_2 characteristics = supportedSurfacesForThisCid.i;
                    if (Build.VERSION.SDK_INT >= 33) {
                        ArrayList specUseCases = new ArrayList(useCaseSpecs.keySet());
                        for (y.a_2 attached : (ArrayList<y.a_2>) existingSurfaces) {
                            attached.f.getClass();
                        }
                        for (n1_2 useCase : (ArrayList<n1_2>) specUseCases) {
                            y.f_2 spec = (y.f_2) useCaseSpecs.get(useCase);
                            spec.getClass();
                            spec.d.getClass();
                        }
                        long[] availableUseCases = (long[]) characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                        if (availableUseCases != null && availableUseCases.length != 0) {
                            HashSet availableSet = new HashSet();
                            for (long value : availableUseCases) {
                                availableSet.add(value);
                            }
                            HashSet requestedUseCases = new HashSet();
                            Iterator existingIterator = existingSurfaces.iterator();
                            int hasNonDefault;
                            int hasDefault;
                            // Only the first attached surface is examined. A missing or zero
                            // stream use case counts as default.
                            if (existingIterator.hasNext()) {
                                y.a_2 attached = (y.a_2) existingIterator.next();
                                y.d0_2 config = attached.f;
                                y.c_2 streamUseCaseKey = o.b_2.j;
                                if (!config.n(streamUseCaseKey) || ((Long) attached.f.t(streamUseCaseKey)).longValue() == 0L) {
                                    hasNonDefault = 0;
                                    hasDefault = 1;
                                } else {
                                    hasNonDefault = 1;
                                    hasDefault = 0;
                                }
                            } else {
                                hasNonDefault = 0;
                                hasDefault = 0;
                            }
                            Iterator useCaseIterator = specUseCases.iterator();
                            while (useCaseIterator.hasNext()) {
                                y.d0_2 useCase = (n1_2) useCaseIterator.next();
                                y.c_2 streamUseCaseKey = o.b_2.j;
                                // Either every surface has a nonzero stream use case or none does.
                                // For example, one attached surface set to 3 and a new use case
                                // without the key throws.
                                if (!useCase.n(streamUseCaseKey)) {
                                    if (hasNonDefault != 0) {
                                        throw new IllegalArgumentException("Either all use cases must have non-default stream use case assigned or none should have it");
                                    }
                                } else {
                                    long longValue = (Long) useCase.t(streamUseCaseKey);
                                    if (longValue != 0L) {
                                        if (hasDefault != 0) {
                                            throw new IllegalArgumentException("Either all use cases must have non-default stream use case assigned or none should have it");
                                        }
                                        requestedUseCases.add(longValue);
                                        hasNonDefault = 1;
                                        continue;
                                    }
                                    if (hasNonDefault != 0) {
                                        throw new IllegalArgumentException("Either all use cases must have non-default stream use case assigned or none should have it");
                                    }
                                }
                                hasDefault = 1;
                            }
                            int allRequestedAvailable;
                            requestedCheck: {
                                // Requested stream use cases are applied only if none were default
                                // and every one is advertised by the camera. Otherwise the code
                                // falls back to the configs computed per index.
                                if (hasDefault == 0) {
                                    Iterator requestedIterator = requestedUseCases.iterator();
                                    while (true) {
                                        int reachedEnd;
                                        if (requestedIterator.hasNext()) {
                                            if (availableSet.contains((Long) requestedIterator.next())) {
                                                continue;
                                            }
                                            reachedEnd = 0;
                                        } else {
                                            reachedEnd = 1;
                                        }
                                        if (reachedEnd != 0) {
                                            allRequestedAvailable = 1;
                                            break requestedCheck;
                                        }
                                        break;
                                    }
                                }
                                allRequestedAvailable = 0;
                            }
                            if (allRequestedAvailable != 0) {
                                for (y.a_2 attached : (ArrayList<y.a_2>) existingSurfaces) {
                                    y.d0_2 config = attached.f;
                                    o.b_2 implementationOptions = a2_2.a(config, (Long) config.t(o.b_2.j));
                                    if (implementationOptions != null) {
                                        Range defaultRange = y.f_2.e;
                                        DateFormatter builder = new DateFormatter(2);
                                        Size attachedResolution = attached.c;
                                        if (attachedResolution == null) {
                                            throw new NullPointerException("Null resolution");
                                        }
                                        builder.resolution = attachedResolution;
                                        Range expectedRange = y.f_2.e;
                                        if (expectedRange == null) {
                                            throw new NullPointerException("Null expectedFrameRateRange");
                                        }
                                        builder.expectedFrameRateRange = expectedRange;
                                        builder.dynamicRange = dynamicRange;
                                        v_2 attachedRange = attached.d;
                                        if (attachedRange == null) {
                                            throw new NullPointerException("Null dynamicRange");
                                        }
                                        builder.dynamicRange = attachedRange;
                                        builder.implementationOptions = implementationOptions;
                                        Range attachedFrameRate = attached.g;
                                        if (attachedFrameRate != null) {
                                            builder.expectedFrameRateRange = attachedFrameRate;
                                        }
                                        attachedSurfaceSpecs.put(attached, builder.build());
                                    }
                                }
                                for (n1_2 useCase : (ArrayList<n1_2>) specUseCases) {
                                    y.f_2 spec = (y.f_2) useCaseSpecs.get(useCase);
                                    y.d0_2 config = spec.d;
                                    o.b_2 implementationOptions = a2_2.a(config, (Long) config.t(o.b_2.j));
                                    if (implementationOptions != null) {
                                        DateFormatter builder = spec.a();
                                        builder.implementationOptions = implementationOptions;
                                        useCaseSpecs.put(useCase, builder.build());
                                    }
                                }
                            } else {
                                streamUseCasesApplied = 0;
                            }
                        } else {
                            streamUseCasesApplied = 0;
                        }
                    } else {
                        streamUseCasesApplied = 0;
                    }
                    if (streamUseCasesApplied == 0) {
                        // This fallback relies on the index maps left populated by the successful
                        // combination at 918.
                        for (int configIndex = 0; configIndex < streamUseCaseConfigs.size(); configIndex++) {
                            long streamUseCase = ((y.g_2) streamUseCaseConfigs.get(configIndex)).c;
                            if (attachedByIndex.containsKey(configIndex)) {
                                y.a_2 attached = (y.a_2) attachedByIndex.get(configIndex);
                                o.b_2 implementationOptions = a2_2.a(attached.f, streamUseCase);
                                if (implementationOptions != null) {
                                    Range defaultRange = y.f_2.e;
                                    DateFormatter builder = new DateFormatter(2);
                                    Size attachedResolution = attached.c;
                                    if (attachedResolution == null) {
                                        throw new NullPointerException("Null resolution");
                                    }
                                    builder.resolution = attachedResolution;
                                    Range expectedRange = y.f_2.e;
                                    if (expectedRange == null) {
                                        throw new NullPointerException("Null expectedFrameRateRange");
                                    }
                                    builder.expectedFrameRateRange = expectedRange;
                                    builder.dynamicRange = dynamicRange;
                                    v_2 attachedRange = attached.d;
                                    if (attachedRange == null) {
                                        throw new NullPointerException("Null dynamicRange");
                                    }
                                    builder.dynamicRange = attachedRange;
                                    builder.implementationOptions = implementationOptions;
                                    Range attachedFrameRate = attached.g;
                                    if (attachedFrameRate != null) {
                                        builder.expectedFrameRateRange = attachedFrameRate;
                                    }
                                    attachedSurfaceSpecs.put(attached, builder.build());
                                }
                            } else {
                                if (!useCaseByIndex.containsKey(configIndex)) {
                                    throw new AssertionError("SurfaceConfig does not map to any use case");
                                }
                                n1_2 useCase = (n1_2) useCaseByIndex.get(configIndex);
                                y.f_2 spec = (y.f_2) useCaseSpecs.get(useCase);
                                o.b_2 implementationOptions = a2_2.a(spec.d, streamUseCase);
                                if (implementationOptions != null) {
                                    DateFormatter builder = new DateFormatter(spec);
                                    builder.implementationOptions = implementationOptions;
                                    useCaseSpecs.put(useCase, builder.build());
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        return new Pair<>(useCaseSpecs, attachedSurfaceSpecs);
    }

    @Override
    public final void onValue(String path) {
        ChatItem chat = (ChatItem) this.secondary;
        chat.video= path;
        String pathReport = ((String) primary);
        // A non-blank path in primary is downloaded first, with progress 95 and quality 100.
        // Otherwise the chat is sent at once with an empty thumbnail id.
        if (pathReport!=null && pathReport.trim().length() > 0) {
            ChatItem chat2 = (ChatItem) this.secondary;
            chat2.progress = 95;
            chat2.quality = 100;
            chat2.downloadFile((String)primary, new ActionHandler(this, 14));
        } else {
            ChatItem messageItem = (ChatItem) this.secondary;
            messageItem.thumbFileId = "";
            messageItem.sendChat();
        }
    }

    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View bottomSheetView) {
        CropImageView cropImageView = (CropImageView)  bottomSheetView.findViewById(R.id.CropImageView);

        Bitmap bitmap = (Bitmap)primary;
        cropImageView.setImageBitmap(bitmap);

         (bottomSheetView.findViewById(R.id.accept)).setOnClickListener(new ActionClickListener3(
                 this,  alertDialog, cropImageView, 4));
         (bottomSheetView.findViewById(R.id.deny)).setOnClickListener(new androidx.appcompat.widget.c_2(
                 this, 8,  alertDialog));

    }


    @Override
    public final void onSuccess(Context obj, JSONObject objJsonObj){
        // Single quotes in the id are doubled so the id stays one SQL string literal.
        DatabaseHelper.getInstance(obj).executeSql("update Chat_Content set status=10 where _id='" + String.valueOf(primary).replace("'", "''") + "'");
        Chat.currentInstance.reloadMessages((String) primary, 2, false);
    }

    @Override
    public final void onFailure(Context context, String message) {}

    public final Long queryPreferenceLong(String str) {
        t4.z_2 statementAcquire = t4.z_2.r(1, "SELECT long_value FROM Preference where `key`=?");
        statementAcquire.n(1, str);
        ((t4.x_2) primary).b();
        Cursor cursorU = fb.a_2.u((t4.x_2) primary, statementAcquire);
        try {
            // Returns null when no row matches or when the stored value is null. The cursor and
            // statement are released either way.
            return cursorU.moveToFirst() && !cursorU.isNull(0) ?
                    Long.valueOf(cursorU.getLong(0)) : null;
        } finally {
            cursorU.close();
            statementAcquire.w();
        }
    }

    public final synchronized Map getUnmodifiableMap() {
        // The map is copied once on first call. Later changes to primary are not reflected,
        // because secondary is reused after that.
        if (((Map) this.secondary==null)) {
            this.secondary=(Collections.unmodifiableMap(new HashMap(((Map) primary))));
        }
        return (Map) this.secondary;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 22: {
                StringBuilder sb = new StringBuilder(100);
                // Output looks like Name{a, b}, listing the collected entries with no separator
                // after the last one.
                sb.append(secondary.getClass().getSimpleName());
                sb.append('{');
                int size = ((List<String>) primary).size();
                for (int i = 0; i < size; i++) {
                    sb.append(((List<String>)primary).get(i));
                    if (i < size - 1)
                        sb.append(", ");
                }
                sb.append('}');
                return sb.toString();
            }
            case 25:
                return ((Map) primary).toString();
            default:
                return super.toString();
        }
    }

}
