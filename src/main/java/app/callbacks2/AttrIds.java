/*
 * Holds a single public static array of seven integer attribute identifiers.
 */
package app.callbacks2;

public abstract class AttrIds {

    public static final int[] attrIds = {
            2130969933,
            2130969934,
            2130969935,
            2130969936,
            2130969937,
            2130969938,
            2130969939
    };
}
