package app.etod.socket;

public class SocketConnection {
    public final SocketManager client;

    public SocketConnection(SocketManager client) {
        this.client = client;
    }
}
