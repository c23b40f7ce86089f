/*
 * Receives changes to size, position, scale or offset, each as an int and a float.
 */
package app.listeners;

public interface ParamListener {
    public void onSizeChanged(int i, float f);

    public void onPositionChanged(int i, float f);

    public void onScaleChanged(int i, float f);

    public void onOffsetChanged(int i, float f);
}
