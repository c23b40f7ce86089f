/*
 * Declares a callable member: invocation with an argument array or an argument map, plus its
 * parameters, return and type parameters, visibility and modifier flags.
 */
package oc;

import java.util.List;
import java.util.Map;

public abstract interface b_2
  extends a_2
{
  public abstract Object call(Object... args);
  
  public abstract Object callBy(Map args);
  
  public abstract List getParameters();
  
  public abstract m_2 getReturnType();
  
  public abstract List getTypeParameters();
  
  public abstract n_2 getVisibility();
  
  public abstract boolean isAbstract();
  
  public abstract boolean isFinal();
  
  public abstract boolean isOpen();
  
  public abstract boolean isSuspend();
}
