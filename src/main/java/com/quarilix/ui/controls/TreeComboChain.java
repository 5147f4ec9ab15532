/*
 * Joins two tree combo listeners into one, and joins more by nesting chains as a binary tree.
 * chain ignores null arguments. remove searches the whole tree and rebuilds only the branches
 * where it removed something. Each event reaches the first subtree before the second.
 */
package com.quarilix.ui.controls;

// Chains two tree combo listeners so that both receive each event.
public class TreeComboChain implements NdTreeComboListener
{
    public static final String VERSION_ID =
            "$Revision$";

    private NdTreeComboListener first;
    private NdTreeComboListener second;

    private TreeComboChain(NdTreeComboListener firstListener, NdTreeComboListener secondListener)
    {
        first = firstListener;
        second = secondListener;
    }

    public static NdTreeComboListener chain(NdTreeComboListener firstListener, NdTreeComboListener secondListener)
    {
        if (null == firstListener)
            return secondListener;
        if (null == secondListener)
            return firstListener;

        return new TreeComboChain(firstListener, secondListener);
    }

    private NdTreeComboListener removeListener(NdTreeComboListener listener)
    {
        // Only one match is removed: removing a from chain(a, a) gives back a.
        if(listener == first)
            return second;
        if(listener == second)
            return first;

        NdTreeComboListener newFirst = removeFrom(first, listener);
        NdTreeComboListener newSecond = removeFrom(second, listener);

        // An unchanged tree returns this. For example, removing c from chain(chain(c, d), e) makes
        // newFirst d, so the result is chain(d, e).
        if ((newFirst == first) && (newSecond == second))
            return this;

        return chain(newFirst, newSecond);
    }

    protected static NdTreeComboListener removeFrom(NdTreeComboListener source, NdTreeComboListener listener)
    {
        if(listener == source || source == null)
            return null;

        if (source instanceof TreeComboChain)
            return ((TreeComboChain)source).removeListener(listener);

        return source;
    }

    public static NdTreeComboListener remove(NdTreeComboListener source, NdTreeComboListener listener)
    {
        return removeFrom(source, listener);
    }

    public void onTreeComboEvent(NdTreeComboEvent event)
    {
        // first is called before second; if first throws, second is not called.
        first.onTreeComboEvent(event);
        second.onTreeComboEvent(event);
    }
}
