/*
 * Gives each kind of message a fixed integer code and works out the kind from three sources: a
 * database cursor row, a JSON post, or separate content strings. All three pickers test in the
 * same priority order (sticker, whiteboard, video, audio, file, image, text), so a message with
 * several contents takes the first match. A value counts as present only if it is not null and not
 * whitespace-only, and when nothing is present the result is UNKNOWN.
 */
package ir.meltavel.etodplus.Models;

import android.database.Cursor;

import org.json.JSONObject;

public enum MessageType {
    UNKNOWN(0),
    TEXT(1),
    IMAGE(2),
    AUDIO(3),
    VIDEO(4),
    FILE(5),
    WHITEBOARD(6),
    STICKER(7);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public static MessageType fromCode(int code) {
        // This is a linear scan, so any code outside 0 to 7, for example 9 or -1, falls back to
        // UNKNOWN.
        for (MessageType t : values()) if (t.code == code) return t;
        return UNKNOWN;
    }

    /* ---------- Pickers ---------- */

    /** From a message cursor row; the first non-empty content column wins. */
    public static MessageType inferFromCursor(Cursor c) {
        try {
            // The numbers are fixed column positions in the cursor's projection. If column 24 is
            // out of range it throws first, and the catch returns UNKNOWN even when the text
            // column holds content.
            if (notEmpty(c.getString(24))) return STICKER;
            if (notEmpty(c.getString(16))) return WHITEBOARD;
            if (notEmpty(c.getString(6)))  return VIDEO;
            if (notEmpty(c.getString(5)))  return AUDIO;
            if (notEmpty(c.getString(13))) return FILE;
            if (notEmpty(c.getString(4)))  return IMAGE;
            if (notEmpty(c.getString(3)))  return TEXT;
        } catch (Exception ignore) {}
        return UNKNOWN;
    }

    /** From a JSON message object */
    public static MessageType fromPost(JSONObject o) {
        try {
            // The JSON keys "Voice" and "Fileid" map to AUDIO and FILE, and a key whose value is
            // JSON null counts as absent.
            if (hasValue(o,"Sticker"))   return STICKER;
            if (hasValue(o,"WhiteBoard"))return WHITEBOARD;
            if (hasValue(o,"Video"))     return VIDEO;
            if (hasValue(o,"Voice"))     return AUDIO;
            if (hasValue(o,"Fileid"))    return FILE;
            if (hasValue(o,"Image"))     return IMAGE;
            if (hasValue(o,"Text"))      return TEXT;
        } catch (Exception ignore) {}
        return UNKNOWN;
    }

    /** From the separate content fields of a message */
    public static MessageType fromLocal(String text, String image, String voice,
                                        String video, String file, String whiteboard,
                                        String sticker) {
        // The parameters are listed text-first but are checked sticker-first, so passing text "hi"
        // together with image "a.jpg" yields IMAGE.
        try { if (notEmpty(sticker)) return STICKER; } catch (Exception ignore) {}
        if (notEmpty(whiteboard)) return WHITEBOARD;
        if (notEmpty(video))      return VIDEO;
        if (notEmpty(voice))      return AUDIO;
        if (notEmpty(file))       return FILE;
        if (notEmpty(image))      return IMAGE;
        if (notEmpty(text))       return TEXT;
        return UNKNOWN;
    }

    private static boolean hasValue(JSONObject o, String key) {
        try { return o.has(key) && !o.isNull(key) && o.getString(key) != null && !o.getString(key).trim().equals(""); }
        catch (Exception e) { return false; }
    }
    /**
     * A whitespace-only string such as "  " counts as empty.
     */
    private static boolean notEmpty(String s) { return s != null && !s.trim().equals(""); }
}
