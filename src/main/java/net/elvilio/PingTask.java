/*
 * Runnable for two WebSocket jobs. Mode 0 cancels the owner's pending call. Any other mode sends a
 * keep-alive ping, or fails the socket if the previous ping is still unanswered. The check and the
 * flag updates happen under the socket's lock; the failure and the frame write happen after it is
 * released.
 */
package net.elvilio;

import java.io.IOException;
import java.net.SocketTimeoutException;

import buffer.ByteString;

public final class PingTask implements Runnable {
    public final RealWebSocket owner;
    public final int mode;

    public PingTask(RealWebSocket owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.pendingCall.cancel();
                return;
            default:
                RealWebSocket socket = owner;
                MenuItemPresenter writer;
                int pingCount;
                synchronized (socket) {
                    // A closed socket gets no further pings and no timeout failure.
                    if (socket.closed) {
                        return;
                    }
                    writer = socket.writer;
                    // -1 means the previous ping was answered
                    if (socket.awaitingPong) {
                        pingCount = socket.pingCount;
                    } else {
                        pingCount = -1;
                    }
                    // The counter and the awaiting flag are updated on every pass, including the
                    // pass that goes on to fail.
                    socket.pingCount++;
                    socket.awaitingPong = true;
                }

                // With pingCount 3 still awaiting a pong, the message reads "after 2 successful
                // ping/pongs" and the socket fails without sending.
                if (pingCount != -1) {
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append("sent ping but didn't receive pong within ");
                    messageBuilder.append(socket.pingIntervalMillis);
                    messageBuilder.append("ms (after ");
                    messageBuilder.append(pingCount - 1);
                    messageBuilder.append(" successful ping/pongs)");
                    IOException exception = new SocketTimeoutException(messageBuilder.toString());
                    socket.fail(exception, null);
                    return;
                }

                try {
                    // opcode 9 is a ping frame
                    writer.sendFrame(9, ByteString.EMPTY);
                } catch (IOException exception) {
                    // A write error fails the socket just as a missed pong does.
                    socket.fail(exception, null);
                }
        }
    }
}
