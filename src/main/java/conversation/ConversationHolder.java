package conversation;

/**
 * Holds a live player's controller for its control-bar tasks: HideControlsRunnable hides the bars
 * of target, ActionTask flips controller's toggled state and DispatchTask 5 shows or hides panel.
 */
public final class ConversationHolder {

    public final Object target;
    public final Object controller;
    public final int kind;
    public Object panel;

    public ConversationHolder(Object target, int kind) {
        this.target = target;
        this.controller = target;
        this.kind = kind;
    }
}
