/*
 * Abstract class with no members of its own; all behavior comes from a_2.
 */
package encoding;

import l8.a_2;

public abstract class CharsetHelper extends a_2 {}
