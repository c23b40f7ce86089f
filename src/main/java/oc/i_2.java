/*
 * Combines f_2 and ic.l_2 without adding any members.
 */
package oc;

public abstract interface i_2
  extends f_2, ic.l_2
{}
