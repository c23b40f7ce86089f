/*
 * Holds per-shape GL state for one program: required attribute objects for vertex position and MVP
 * matrix, and optional extra and texture-coordinate attributes that are null when their name is
 * null. It also keeps a vertex buffer, a matrix, bounds and a location that starts at -1.
 */
package gles;

import android.graphics.RectF;

import attributes.GlAttribute;

import java.nio.FloatBuffer;

import utils.DialogUtils;
import textures.Texture;
import logging.GlLog;
import helpers.ActionHelper;

public final class TexturedShape extends GlObject {
  public Texture texture;
  public float[] matrix = DialogUtils.copyArray(GlLog.defaultMatrix);
  public final GlAttribute texCoordAttribute;
  public FloatBuffer vertexBuffer;
  public final GlAttribute extraAttribute;
  public final GlAttribute positionAttribute;
  public final GlAttribute mvpMatrixAttribute;

  public final RectF bounds;
  public int location;

  public TexturedShape(int program, String vertexPositionName, String vertexMvpMatrixName, String extraName, String textureName) {
    super(program);

    ActionHelper.checkNotNullParameter(vertexPositionName, "vertexPositionName");
    ActionHelper.checkNotNullParameter(vertexMvpMatrixName, "vertexMvpMatrixName");

    // Texture coordinates and the extra attribute are optional, so code reading these fields must
    // handle null.
    this.texCoordAttribute = textureName == null
      ? null
      : new GlAttribute(program, 2, textureName);
    this.vertexBuffer = DialogUtils.newFloatBuffer(8);
    this.extraAttribute = extraName != null
      ? new GlAttribute(program, 1, extraName)
      : null;
    this.positionAttribute = new GlAttribute(program, 2, vertexPositionName);
    this.mvpMatrixAttribute = new GlAttribute(program, 1, vertexMvpMatrixName);
    this.bounds = new RectF();
    this.location = -1;
  }
}
