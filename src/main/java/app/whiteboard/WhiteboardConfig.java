package app.whiteboard;

/**
 * The whiteboard picture settings a live channel's "WhiteBoardSetting" sends (ImageAspect,
 * ImageQuality, PNG); PushActivity keeps them in whiteboardConfig.
 */
public final class WhiteboardConfig {
    public float imageAspect = 1.0f;
    public int imageQuality = 50;
    public boolean png = false;
}
