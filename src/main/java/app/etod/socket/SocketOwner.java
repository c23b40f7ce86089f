package app.etod.socket;

public class SocketOwner {
    public final SocketManager manager;

    public SocketOwner(SocketManager manager) {
        this.manager = manager;
    }
}
