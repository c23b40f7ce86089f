/*
 * Combines l_2 and ic.p_2 without adding any members.
 */
package oc;

import ic.p_2;

public abstract interface k_2
  extends l_2, p_2
{}
