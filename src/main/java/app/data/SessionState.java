/*
 * Holds a token, a timestamp and an untyped list of items, with no methods.
 */
package app.data;

import java.util.ArrayList;

public final class SessionState {
    public final ArrayList items = new ArrayList();
    public String token;
    public long timestamp;
}
