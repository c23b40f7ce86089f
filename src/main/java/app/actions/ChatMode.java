package app.actions;

/**
 * How ChatActivity talks with the other user; it travels in the intent as the ordinal (extra
 * "mode").
 */
public enum ChatMode {
    TEXT,
    VOICE,
    VIDEO
}
