package app.callbacks2;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.core.PlayerStateRunnable;
import runnables.ItemRunnable;

import ir.meltavel.etodplus.StoryView;

import java.util.List;

import story.StoryProgressLayout;

/**
 * Only L and x act. Every other callback is empty, so those events never reach the story.
 */
public final class StoryPlayerListener implements h2.a1_2 {
    public final StoryView story;
    public final TextView label;
    public final View view;
    public final PlayerView player;
    public final StoryProgressLayout source;

    /**
     * view and playerView are separate arguments of the same type, kept in separate fields and
     * passed separately.
     */
    public StoryPlayerListener(StoryView story, TextView textView, PlayerView view, PlayerView playerView, StoryProgressLayout storyProgressLayout) {
        this.story = story;
        this.label = textView;
        this.view = view;
        this.player = playerView;
        this.source = storyProgressLayout;
    }

    @Override
    public final void A(boolean enabled) {
    }

    @Override
    public final void C(int first, int second) {
    }

    @Override
    public final void D(int reason, h2.b1_2 oldPosition, h2.b1_2 newPosition) {
    }

    @Override
    public final void E(h2.v1_2 tracks) {
    }

    @Override
    public final void G(h2.l0_2 item, int reason) {
    }

    @Override
    public final void H(p2.m_2 error) {
    }

    /**
     * H takes the same argument type but does nothing. Only this one hands the progress layout to
     * a UI-thread task.
     */
    @Override
    public final void L(p2.m_2 error) {
        this.story.runOnUiThread(new ItemRunnable(this, 28, this.source));
    }

    @Override
    public final void M(h2.r0_2 metadata) {
    }

    @Override
    public final void N(j2.c_2 cues) {
    }

    @Override
    public final void O(h2.o_2 info) {
    }

    @Override
    public final void R(boolean enabled) {
    }

    @Override
    public final void a(int value) {
    }

    @Override
    public final void b(h2.z0_2 commands) {
    }

    @Override
    public final void c(int value) {
    }

    @Override
    public final void d(h2.p0 parameters) {
    }

    @Override
    public final void e(h2.y0_2 error) {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void j(int value) {
    }

    @Override
    public final void k(h2.s1_2 timeline) {
    }

    @Override
    public final void l(boolean enabled) {
    }

    @Override
    public final void n() {
    }

    @Override
    public final void o(boolean enabled) {
    }

    @Override
    public final void p(List list) {
    }

    @Override
    public final void q(int value, boolean enabled) {
    }

    @Override
    public final void r(int value, boolean enabled) {
    }

    @Override
    public final void t(h2.q1_2 parameters) {
    }

    @Override
    public final void u(float volume) {
    }

    @Override
    public final void v(h2.f_2 attributes) {
    }

    /**
     * Every other state value is ignored. The label, view and player are passed to the UI-thread
     * task.
     */
    @Override
    public final void x(int state) {
        // 3: the player is ready to play
        if (state == 3) {
            TextView duration = this.label;
            View sourceView = this.view;
            PlayerView contentView = this.player;
            this.story.runOnUiThread(new PlayerStateRunnable(this, duration, sourceView, contentView, 9));
        }
    }

    @Override
    public final void y(h2.w0_2 error) {
    }

    @Override
    public final void z() {
    }
}
