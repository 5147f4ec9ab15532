package com.quarilix.ui.util;

/**
 * This class is the chain of listeners used to maintain the list of listeners
 * for the timer.
 *
 */
class ListenerChain implements TimerListener
{
	/**
	 * An immutable binary tree of listeners; adding or removing builds a new head, so a chain
	 * already being notified never changes.
	 */
	public static final String REVISION = "$Revision$";


	/**
	 * The constructor is a private constructor, it simply sets the 2 elements of the chain.
	 */
    private ListenerChain(TimerListener a, TimerListener b)
    {
        // first holds the earlier listeners, so notification follows adding order; if first
        // throws, second is not notified.
        first = a;
        second = b;
    }

    /**
     * Notifies all the listeners on the list. The first and the second listener.
     * If one of the listeners happen to be ListenerChain then recursive calls are
     * made. The chain is not copied before notification.
     */
    public void timerFired(TimerEvent newEvent)
    {
    	// notify the first listener (which might be a ListenerChain also)
        first.timerFired(newEvent);

        // notify the second listener (which might be a ListenerChain also)
        second.timerFired(newEvent);
    }

	/**
	 * Creates a timer listener chain as a combination of the 2 timer listeners given.
	 * If either one of the listeners is null the other is returned, otherwise a chain
	 * of both.
	 */
    public static TimerListener combine(TimerListener a, TimerListener b)
    {
        // No duplicate check: a listener added twice is notified twice and needs two removals.
        if (a == null)
        	return b;
        else if (b == null)
            return a;
        else
            return new ListenerChain(a, b);
    }


	/**
	 * Removes a listener from the chain, the head of the chain
	 * is passed in, a new head will be returned.
	 */
	protected static TimerListener removeFromChain(TimerListener a, TimerListener b)
    {
        // Compares by identity; a plain listener other than b is kept unchanged.
        if ((a == b) || (a == null))
            return null;
        else if (a instanceof ListenerChain)
        	return ((ListenerChain)a).removeFromSelf(b);
        else
            return a;
    }

    /**
     * Removes the given timer listener from the given chain. So the head of the
     * chain is passed in, the new head will be returned.
     */
	public static TimerListener removeListener(TimerListener a, TimerListener b)
	{
		return removeFromChain(a, b);
	}

    /**
     * Returns the processed listener chain, if there is nothing to be done, the
     * current object is returned.
     */
	private TimerListener removeFromSelf(TimerListener b)
	{
		// E.g. removing B from ((A,B),C): B is neither first nor second, so the first chain
		// shrinks to A and the result is (A,C).
		TimerListener result;

		// handle the first case optimized, if we need to remove the first element
		// of the current listener chain, only return the second element of the chain
		if (b == first)
			result = second;
		// handle the second case optimized, if we need to remove the second element
		// of the current listener chain, only return the first element of the chain
		else if (b == second)
			result = first;
		// we have to process the whole chain now, ask the first element to remove from the
		// listener chain and ask the second element to remove from the chain as well
		else
		{
			// remove from first
			TimerListener processedFirst = removeFromChain(first, b);
			// remove from second
			TimerListener processedSecond = removeFromChain(second, b);

			// if the processed first and the first elements are the same and the
			// second and processed second are the same, nothing is to be done
			if ((processedFirst == first) &&
				(processedSecond == second))
				// we don't need to create any new lists
				result = this;
			else
				// otherwise we need to create a new list and return it
				result = combine(processedFirst, processedSecond);
		}

		// Returning this when nothing matched lets callers detect "no change" by identity.
		return result;
	}

	// private construction only
    private TimerListener first;
    private TimerListener second;
}
