/*
 * Chains tree listeners into a binary tree behind one NdTreeListener, in the same way as the grid
 * listener multicast. combine skips null arguments, remove drops one occurrence matched by
 * reference, and onTreeEvent calls first before second.
 */
package com.quarilix.ui.grids;

public class
		NdTreeListenerMulticast
		implements NdTreeListener
{

	public static final String REVISION = "$Revision$";
	private NdTreeListener first;
	private NdTreeListener second;

	private NdTreeListenerMulticast(NdTreeListener first, NdTreeListener second)
	{
		this.first = first;
		this.second = second;
	}

	public static NdTreeListener combine(NdTreeListener a, NdTreeListener b)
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
			return new NdTreeListenerMulticast(a, b);
		}
	}

	protected static NdTreeListener removeFrom(NdTreeListener a, NdTreeListener oldl)
	{
		if (a == oldl || a == null)
		{
			return null;
		}
		if (a instanceof NdTreeListenerMulticast)
		{
			return ((NdTreeListenerMulticast) a).removeFromChain(oldl);
		}
		return a;
	}

	public static NdTreeListener remove(NdTreeListener a, NdTreeListener oldl)
	{
		return removeFrom(a, oldl);
	}

	/**
	 * Only one matching occurrence is removed; when no branch changed, the same node is returned
	 * and nothing is allocated.
	 */
	private NdTreeListener removeFromChain(NdTreeListener listener)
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
			NdTreeListener f = removeFrom(first, listener);
			NdTreeListener s = removeFrom(second, listener);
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
	public void onTreeEvent(NdTreeEvent e)
	{
		// If first throws, second never receives the event.
		first.onTreeEvent(e);
		second.onTreeEvent(e);
	}
}
