/*
 * Extends l_2 with get and getDelegate that take no receiver, and a getter typed g_2.
 */
package oc;

public abstract interface h_2
  extends l_2, ic.a_2
{
  public abstract Object get();
  
  public abstract Object getDelegate();
  
  public abstract g_2 getGetter();
}
