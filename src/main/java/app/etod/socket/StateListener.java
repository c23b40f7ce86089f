package app.etod.socket;

public interface StateListener {
    void onComplete();
}
