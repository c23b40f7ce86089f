/*
 * Holds a close code and a reason, together with a cancel delay that is fixed at 60000 ms for
 * every frame.
 */
package net.elvilio;

import buffer.ByteString;

public final class CloseFrame {
    public final int code;
    public final ByteString reason;
    public final long cancelAfterMillis;

    public CloseFrame(int code, ByteString reason) {
        this.code = code;
        this.reason = reason;
        long timeoutMillis = 60000L;
        this.cancelAfterMillis = timeoutMillis;
    }
}
