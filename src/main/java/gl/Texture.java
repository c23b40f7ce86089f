package gl;

import android.opengl.GLES20;

import action.DeferredAction;
import glutil.GlUtils;

@SuppressWarnings("unused")
public final class Texture {

    public final Integer wrapS, wrapT, minFilter, magFilter;
    public final int target, texture;
    public final int unit;

    /**
     * A null texture generates a new name; a given name is used as it is.
     */
    public Texture(int unit, int target, Integer texture) {
        this(unit, target, texture, null, null, null, null, null);
    }

    public Texture(int unit, int target, Integer texture, Integer wrapS, Integer wrapT, Integer minFilter, Integer initParam, Integer magFilter) {
        this.unit = unit;
        this.target = target;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
        this.minFilter = minFilter;
        this.magFilter = magFilter;

        if (texture == null) {
            int[] tmp = new int[1];
            GLES20.glGenTextures(1, tmp, 0);
            GlUtils.check("glGenTextures");
            this.texture = tmp[0];
        } else this.texture = texture;

        // Only freshly generated textures get the deferred setup, run between bind and unbind so
        // its calls act on this texture.
        if (texture == null) {
            DeferredAction deferredAction = new DeferredAction(this, 2, initParam);
            bind();
            deferredAction.invoke();
            unbind();
        }
    }

    /**
     * Selects this texture's unit.
     */
    public void bind() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, texture);
        GlUtils.check("bind");
    }

    public void unbind() {
        GLES20.glBindTexture(target, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtils.check("unbind");
    }
}
