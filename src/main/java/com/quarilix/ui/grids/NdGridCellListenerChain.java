/*
 * Combines grid cell listeners into a binary tree, where each node holds two non-null listeners,
 * and takes them out again. combine skips null, so a lone listener stays unwrapped. remove matches
 * by identity and rebuilds only the branches that lost a listener. onCellEvent walks the tree
 * depth first, first branch before second. writeListener flattens the same tree onto a stream as
 * pairs of linkage id and listener.
 */
package com.quarilix.ui.grids;

import java.awt.AWTEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Chains two grid cell listeners so that both receive each event.
 */
public class NdGridCellListenerChain implements NdGridCellListener {
  public static final String REVISION = "$Revision$";
  private NdGridCellListener first = null;
  private NdGridCellListener second = null;

  /**
   * Private, so every chain comes from combine, which never passes null; onCellEvent relies on
   * both fields being set.
   */
  private NdGridCellListenerChain(NdGridCellListener a, NdGridCellListener b) {
    first = a;
    second = b;
  }

  /**
   *
   * @param a NdGridCellListener
   * @param b NdGridCellListener
   * @return NdGridCellListener
   */
  public static NdGridCellListener combine(NdGridCellListener a, NdGridCellListener b) {
    if (a == null) return b;
    if (b == null) return a;
    return new NdGridCellListenerChain(a, b);
  }

  /**
   * Compares by identity. For (A,(B,C)), removing B: neither direct child is B, the left side
   * stays A and the right side collapses to C, giving combine(A, C).
   */
  private NdGridCellListener excludeFromChain(NdGridCellListener oldL) {
    if (oldL == first)
      return second;
    else if (oldL == second)
      return first;
    else {
      NdGridCellListener a2 = excludeListener(first, oldL);
      NdGridCellListener b2 = excludeListener(second, oldL);
      // Removing a listener that is not in the chain returns the same chain object without
      // allocating.
      if (a2 == first && b2 == second)
        return this;   // Nothing should change
      return combine(a2, b2);
    }
  }

  /**
   * Returns null when a is the listener to drop or is null, searches inside chains, and keeps any
   * other listener.
   */
  protected static NdGridCellListener excludeListener(NdGridCellListener a, NdGridCellListener oldListener) {
    if (a == oldListener || a == null)
      return null;
    else if (a instanceof NdGridCellListenerChain)
      return ((NdGridCellListenerChain) a).excludeFromChain(oldListener);
    else
      return a;
  }

  /**
   *
   * @param a NdGridCellListener
   * @param oldListener NdGridCellListener
   * @return NdGridCellListener
   */
  public static NdGridCellListener remove(NdGridCellListener a, NdGridCellListener oldListener) {
    return excludeListener(a, oldListener);
  }

  /**
   * @param pos NdGridCellPos
   * @param ev AWTEvent
   */
  @Override
  public void onCellEvent(NdGridCellPos pos, AWTEvent ev) {
    // For combine(combine(a, b), c) this reaches a, b and c in that order; an exception from first
    // keeps second from running.
    first.onCellEvent(pos, ev);
    second.onCellEvent(pos, ev);
  }

  /**
   * Non-serializable leaves are skipped and write nothing.
   */
  protected void writeChildren(ObjectOutputStream oos, String cellLinkageID) throws IOException {
    if (first instanceof NdGridCellListenerChain)
      ((NdGridCellListenerChain) first).writeChildren(oos, cellLinkageID);
    else if (first instanceof Serializable) {
      // the linkage id precedes each serializable listener
      oos.writeObject(cellLinkageID);
      oos.writeObject(first);
    }
    if (second instanceof NdGridCellListenerChain)
      ((NdGridCellListenerChain) second).writeChildren(oos, cellLinkageID);
    else if (second instanceof Serializable) {
      // the linkage id precedes each serializable listener
      oos.writeObject(cellLinkageID);
      oos.writeObject(second);
    }
  }

  protected static void writeListener(ObjectOutputStream oos, String linkageID, EventListener listener) throws IOException {
    if( listener == null ) return;
    if (listener instanceof NdGridCellListenerChain) {
      ( (NdGridCellListenerChain) listener).writeChildren(oos, linkageID);
    }
    else if (listener instanceof Serializable) {
      oos.writeObject(linkageID);
      oos.writeObject(listener);
    }
  }

}
