/*
 * Combines tree node listeners into a binary tree of two-listener nodes, using the same rules as
 * the grid cell chain. combine skips null, remove drops a listener by identity and rebuilds only
 * the changed branches, and onNodeEvent calls the first branch before the second.
 */
package com.quarilix.ui.grids;

import java.awt.AWTEvent;

/**
 * Chains two tree node listeners so that both receive each event.
 */
public class NdTreeNodeListenerChain implements NdTreeNodeListener {
  public static final String REVISION = "$Revision$";
  private NdTreeNodeListener first = null;
  private NdTreeNodeListener second = null;

  /**
   * Reached only through combine, so neither field is null.
   */
  private NdTreeNodeListenerChain(NdTreeNodeListener a, NdTreeNodeListener b) {
    first = a;
    second = b;
  }

  /**
   *
   * @param a
   * @param b
   * @return NdTreeNodeListener
   */
  public static NdTreeNodeListener combine(NdTreeNodeListener a, NdTreeNodeListener b) {
    if (a == null) return b;
    if (b == null) return a;
    return new NdTreeNodeListenerChain(a, b);
  }

  protected static NdTreeNodeListener excludeListener(NdTreeNodeListener a, NdTreeNodeListener oldListener) {
    if (a == oldListener || a == null)
      return null;
    else if (a instanceof NdTreeNodeListenerChain)
      return ((NdTreeNodeListenerChain) a).excludeFromChain(oldListener);
    else
      return a;
  }

  /**
   *
   * @param a
   * @param oldListener
   * @return NdTreeNodeListener
   */
  public static NdTreeNodeListener remove(NdTreeNodeListener a, NdTreeNodeListener oldListener) {
    return excludeListener(a, oldListener);
  }

  /**
   * If a direct child matches, only that child is dropped; otherwise both branches are searched,
   * and a chain with nothing removed is returned as it is.
   */
  private NdTreeNodeListener excludeFromChain(NdTreeNodeListener oldL) {
    if (oldL == first)
      return second;
    else if (oldL == second)
      return first;
    else {
      NdTreeNodeListener a2 = excludeListener(first, oldL);
      NdTreeNodeListener b2 = excludeListener(second, oldL);
      if (a2 == first && b2 == second)
        return this;   // Nothing should change
      return combine(a2, b2);
    }
  }

  /**
   *
   * @param node Object
   * @param ev AWTEvent
   */
  @Override
  public void onNodeEvent(Object node, AWTEvent ev) {
    // Needs no null check, because combine only builds a chain from two non-null listeners.
    first.onNodeEvent(node, ev);
    second.onNodeEvent(node, ev);
  }
}
