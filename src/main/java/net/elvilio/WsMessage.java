/*
 * Pairs a numeric message type with its payload bytes.
 */
package net.elvilio;

import buffer.ByteString;

public final class WsMessage {
    public final int type;
    public final ByteString data;

    public WsMessage(int type, ByteString data) {
        this.type = type;
        this.data = data;
    }
}
