/*
 * Holds two constant arrays of resource attribute ids, in their listed order.
 */
package app.ui.widget;

public abstract class AttrIds {

    public static final int[] themeAttrs = {16842948};

    public static final int[] cardSliderAttrs = {
            2130968650, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831,
            2130968832, 2130968833};
}
