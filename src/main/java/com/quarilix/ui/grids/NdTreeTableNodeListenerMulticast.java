/*
 * Package-private multicaster that lets any number of tree-table node listeners share one
 * reference, built as a binary tree of pairs. combine returns the other argument when either is
 * null, remove takes out one occurrence by reference identity, and both node-cell and
 * column-header events go to first and then second.
 */
package com.quarilix.ui.grids;

import java.awt.AWTEvent;

class
		NdTreeTableNodeListenerMulticast
		implements NdTreeTableNodeListener
{

	public static final String REVISION = "$Revision$";

	private NdTreeTableNodeListener first;
	private NdTreeTableNodeListener second;

	private NdTreeTableNodeListenerMulticast(NdTreeTableNodeListener first, NdTreeTableNodeListener second)
	{
		this.first = first;
		this.second = second;
	}

	public static NdTreeTableNodeListener combine(NdTreeTableNodeListener a, NdTreeTableNodeListener b)
	{
		if (a == null)
		{
			return b;
		}
		else if (b == null)
		{
			return a;
		}
		else
		{
			return new NdTreeTableNodeListenerMulticast(a, b);
		}
	}

	protected static NdTreeTableNodeListener removeFrom(NdTreeTableNodeListener a, NdTreeTableNodeListener oldl)
	{
		if (a == oldl || a == null)
		{
			return null;
		}
		if (a instanceof NdTreeTableNodeListenerMulticast)
		{
			return ((NdTreeTableNodeListenerMulticast) a).removeFromChain(oldl);
		}
		return a;
	}

	public static NdTreeTableNodeListener remove(NdTreeTableNodeListener a, NdTreeTableNodeListener oldl)
	{
		return removeFrom(a, oldl);
	}

	/**
	 * A listener stored directly in this node is removed by returning its sibling; otherwise both
	 * branches are searched and the node is rebuilt only if one of them changed.
	 */
	private NdTreeTableNodeListener removeFromChain(NdTreeTableNodeListener listener)
	{
		if (listener == first)
		{
			return second;
		}
		else if (listener == second)
		{
			return first;
		}
		else
		{
			NdTreeTableNodeListener f = removeFrom(first, listener);
			NdTreeTableNodeListener s = removeFrom(second, listener);
			if (f == first && s == second)
			{
				return this;
			}
			else
			{
				return combine(f, s);
			}
		}
	}

	@Override
	public void onNodeCellEvent(Object nodeData, int column, AWTEvent e)
	{
		// The same nodeData, column and event object go to both listeners, so a change one makes
		// to the event is visible to the other.
		first.onNodeCellEvent(nodeData, column, e);
		second.onNodeCellEvent(nodeData, column, e);
	}

	@Override
	public void onColHeaderEvent(int column, AWTEvent e)
	{
		first.onColHeaderEvent(column, e);
		second.onColHeaderEvent(column, e);
	}
}
