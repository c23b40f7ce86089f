package gl;

import android.opengl.GLES20;

import glutil.GlUtils;

@SuppressWarnings("unused")
public final class Framebuffer {

    public final int framebuffer;

    /**
     * Creates one framebuffer name; needs a current GL context on the calling thread.
     */
    public Framebuffer() {
        final int[] tmp = new int[1];
        GLES20.glGenFramebuffers(1, tmp, 0);
        GlUtils.check("glGenFramebuffers");
        framebuffer = tmp[0];
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Binding 0 restores the default framebuffer.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
