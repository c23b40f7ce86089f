package app.camera2;

/**
 * Holds the Robot screen a robot request belongs to, for the runnables that refresh its list
 * (app.callbacks2.RobotRefreshRunnable).
 */
public class RobotHolder {

    public final Object target;

    public RobotHolder(Object target) {
        this.target = target;
    }
}
