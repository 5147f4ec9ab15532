/*
 * Combines two grid combo listeners into one, nesting chains as a binary tree when more are added.
 * chain skips null arguments. remove prunes a listener anywhere in the tree and rebuilds only the
 * branches that changed. Each event goes to the first subtree and then the second.
 */
package com.quarilix.ui.controls;

// Chains two grid combo listeners so that both receive each event.
public class GridComboChain implements NdGridComboListener
{
    public static final String VERSION_ID =
            "$Revision$";

    private NdGridComboListener first;
    private NdGridComboListener second;

    private GridComboChain(NdGridComboListener firstListener, NdGridComboListener secondListener)
    {
        first = firstListener;
        second = secondListener;
    }

    /**
     * When one argument is null the other is returned as is, so chain(null, null) gives null and a
     * chain never holds a null.
     */
    public static NdGridComboListener chain(NdGridComboListener firstListener, NdGridComboListener secondListener)
    {
        if (null == firstListener)
            return secondListener;
        if (null == secondListener)
            return firstListener;

        return new GridComboChain(firstListener, secondListener);
    }

    private NdGridComboListener removeListener(NdGridComboListener listener)
    {
        if(listener == first)
            return second;
        if(listener == second)
            return first;

        NdGridComboListener newFirst = removeFrom(first, listener);
        NdGridComboListener newSecond = removeFrom(second, listener);

        // Returning this when nothing was removed keeps the same object. For example, removing b
        // from chain(chain(a, b), c) gives newFirst a, so the result is chain(a, c).
        if ((newFirst == first) && (newSecond == second))
            return this;

        return chain(newFirst, newSecond);
    }

    protected static NdGridComboListener removeFrom(NdGridComboListener source, NdGridComboListener listener)
    {
        if(listener == source || source == null)
            return null;

        if (source instanceof GridComboChain)
            return ((GridComboChain)source).removeListener(listener);

        return source;
    }

    public static NdGridComboListener remove(NdGridComboListener source, NdGridComboListener listener)
    {
        return removeFrom(source, listener);
    }

    public void onGridComboEvent(NdGridComboEvent event)
    {
        first.onGridComboEvent(event);
        second.onGridComboEvent(event);
    }
}
