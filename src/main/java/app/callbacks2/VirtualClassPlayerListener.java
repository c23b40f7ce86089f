package app.callbacks2;

import android.view.View;

import h2.a1_2;
import h2.b1_2;
import h2.f_2;
import h2.l0_2;
import h2.o_2;
import h2.p0;
import h2.q1_2;
import h2.r0_2;
import h2.s1_2;
import h2.v1_2;
import h2.w0_2;
import h2.y0_2;
import h2.z0_2;
import j2.c_2;
import p2.m_2;

import ir.meltavel.etodplus.VirtualClass;

import java.util.List;

/**
 * Only R and x react to events. Every other override exists only to satisfy a1_2 and does nothing.
 */
public final class VirtualClassPlayerListener implements a1_2 {

    public final View pausedView;
    public final View pausedOverlay;
    public final VirtualClass virtualClass;

    public  VirtualClassPlayerListener(VirtualClass virtualClass, View view, View view2) {
        this.virtualClass = virtualClass;
        this.pausedView = view;
        this.pausedOverlay = view2;
    }

    @Override
    public final void A(boolean z) {
    }

    @Override
    public final void C(int i, int i2) {
    }

    @Override
    public final void D(int i, b1_2 playerPosition, b1_2 playerPosition2) {
    }

    @Override
    public final void E(v1_2 timelineInfo) {
    }

    @Override
    public final void G(l0_2 mediaItemInfo, int i) {
    }

    @Override
    public final void H(m_2 playbackException) {
    }

    @Override
    public final void L(m_2 playbackException) {
    }

    @Override
    public final void M(r0_2 mediaMetadataInfo) {
    }

    @Override
    public final void N(c_2 cueInfo) {
    }

    @Override
    public final void O(o_2 playbackErrorInfo) {
    }

    @Override
    public final void R(boolean isPlaying) {
        VirtualClass virtualClass = this.virtualClass;
        // Both views are shown when player.h() returns false and hidden otherwise.
        boolean z = !virtualClass.player.h();

        View view = this.pausedView;
        // Either view may be null, so each one is checked separately.
        if (view != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            view.setVisibility(z ? 0 : 8);
        }
        View view2 = this.pausedOverlay;
        if (view2 != null) {
            view2.setVisibility(z ? 0 : 8);
        }
    }

    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(z0_2 playlistMetadataInfo) {
    }

    @Override
    public final void c(int i) {
    }

    @Override
    public final void d(p0 audioAttributesInfo) {
    }

    @Override
    public final void e(y0_2 deviceInfoHolder) {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void j(int i) {
    }

    @Override
    public final void k(s1_2 videoSizeInfo) {
    }

    @Override
    public final void l(boolean z) {
    }

    @Override
    public final void n() {
    }

    @Override
    public final void o(boolean z) {
    }

    @Override
    public final void p(List list) {
    }

    @Override
    public final void q(int i, boolean z) {
    }

    @Override
    public final void r(int i, boolean z) {
    }

    @Override
    public final void t(q1_2 trackInfo) {
    }

    @Override
    public final void u(float f) {
    }

    @Override
    public final void v(f_2 audioInfo) {
    }

    @Override
    public final void x(int i) {
        VirtualClass virtualClass = this.virtualClass;
        // When i is 4, player.l(5, 0) and then player.i() are called before visibility is worked
        // out.
        if (i == 4) {
            virtualClass.player.l(5, 0);
            virtualClass.player.i();
        }
        // The views stay visible unless i is 3 and player.h() is true.
        boolean z = i != 3 || !virtualClass.player.h();

        View view = this.pausedView;
        if (view != null) {
            view.setVisibility(z ? 0 : 8);
        }
        View view2 = this.pausedOverlay;
        if (view2 != null) {
            view2.setVisibility(z ? 0 : 8);
        }
    }

    @Override
    public final void y(w0_2 playerErrorInfo) {
    }

    @Override
    public final void z() {
    }
}
