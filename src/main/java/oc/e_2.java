/*
 * Combines b_2 and xb.a_2 without adding any members.
 */
package oc;

public abstract interface e_2
  extends b_2, xb.a_2
{}
