/*
 * Like h_2, except that get and getDelegate take a receiver and the getter is typed i_2.
 */
package oc;

public abstract interface j_2
  extends l_2, ic.l_2
{
  public abstract Object get(Object receiver);
  
  public abstract Object getDelegate(Object receiver);
  
  public abstract i_2 getGetter();
}
