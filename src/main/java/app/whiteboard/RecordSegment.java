/*
 * Frame byte sizes collected for one recorded segment, matched by index.
 */
package app.whiteboard;

import java.util.Vector;

public final class RecordSegment {
    public final Vector entrySizes = new Vector();
    public int index;
}
