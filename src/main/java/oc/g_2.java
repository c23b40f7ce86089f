/*
 * Combines f_2 and ic.a_2 without adding any members.
 */
package oc;

public abstract interface g_2
  extends f_2, ic.a_2
{}
