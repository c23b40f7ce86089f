package app.etod.socket;

public class PushOwner {
    public final SocketManager manager;

    public PushOwner(SocketManager manager) {
        this.manager = manager;
    }
}
