/*
 * Adds the isConst and isLateinit flags to the callable contract of b_2.
 */
package oc;

public abstract interface l_2
  extends b_2
{
  public abstract boolean isConst();
  
  public abstract boolean isLateinit();
}
