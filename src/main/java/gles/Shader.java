/*
 * Compiles one GLES 2.0 shader of the given type from source and keeps its handle. When the
 * compile fails, it reads the info log, deletes the shader and throws a RuntimeException with the
 * type, log and source, so no handle to a failed shader is kept. Like every GLES call, this needs
 * a current GL context on the calling thread.
 */
package gles;

import android.opengl.GLES20;

import helpers.ActionHelper;
import logging.GlLog;
import util.SqlUtils;

public final class Shader {
  public final int handle;

  public Shader(int shaderType, String source) {
    ActionHelper.checkNotNullParameter(source, "source");

    int shaderHandle = GLES20.glCreateShader(shaderType);
    GlLog.log("glCreateShader type=" + shaderType);

    GLES20.glShaderSource(shaderHandle, source);
    GLES20.glCompileShader(shaderHandle);

    int[] compiled = new int[1];
    GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compiled, 0);
    if (compiled[0] == 0) {
      String exception = SqlUtils.startBuilder(
        "Could not compile shader ",
        shaderType,
        ": '"
      ).append(GLES20.glGetShaderInfoLog(shaderHandle)).append("' source: ")
        .append(source).toString();
      GLES20.glDeleteShader(shaderHandle);
      throw new RuntimeException(exception);
    }

    handle = shaderHandle;
  }
}
