package com.quarilix.devtools.rules;

import com.quarilix.objects.dotnet.NdDotNETLib;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * This class implements a binary composition of listeners. A static method
 * is provided (as with the AWT event model) to combine listeners.
 */

public class CompositeListener
    implements BomResourceChangeListener
{
    /**
     * combine is the only caller of the constructor and never passes null, so both links are
     * always non-null and dispatch calls them without checks.
     */
    private BomResourceChangeListener first;
    private BomResourceChangeListener second;

    //create a composite Listener. Private so that one can
    //use the public static form.

    private CompositeListener(BomResourceChangeListener firstLink,
        BomResourceChangeListener lastLink)
    {
        first = firstLink;
        second = lastLink;
    }//init

    /**
     * Combines the listener list and the new  listener.
     * @param listener  The listener to be combined in the list
     * @param listener2 The new listener to be added.
     * @return The combined listener.
     */
    public static BomResourceChangeListener combine(BomResourceChangeListener listener,
        BomResourceChangeListener listener2)
    {
        // Combining with null returns the other argument unchanged. An empty list is therefore
        // null, and a single listener is never wrapped.
        if (listener == null)
        {
            return listener2;
        }
        if (listener2 == null)
        {
            return listener;
        }
        // The existing list becomes the first link, so events reach listeners in the order they
        // were combined.
        return new CompositeListener(listener, listener2);
    }//combine

    /**
     * If the listener is in the list, removes it.
     * @param listener The listener list.
     * @param listener2 The listener to be removed.
     * @return The resulting listener list.
     */
    protected static BomResourceChangeListener removeListener(BomResourceChangeListener listener,
         BomResourceChangeListener listener2)
    {
        // Comparison is by identity, not equals. Removing from null, or removing the whole chain,
        // yields null.
        if (listener == listener2 || listener == null)
        {
            return null;
        }
        if (listener instanceof CompositeListener)
        {
            return ((CompositeListener)listener).withoutListener(listener2);
        }
        else
        {
            return listener;
        }
    }//removeListener

    /**
     * If the listener is in the list, removes it.
     * @param listener The listener list.
     * @param listener2 The listener to be removed.
     * @return The resulting listener list.
     */
    public static BomResourceChangeListener remove(BomResourceChangeListener listener,
        BomResourceChangeListener listener2)
    {
        return removeListener(listener, listener2);
    }//remove

    /**
     * If the target is a direct link, the other link is returned without being searched, so a
     * listener added twice keeps its other copy.
     */
    private BomResourceChangeListener withoutListener(BomResourceChangeListener listener)
    {
        if (listener == first)
        {
            return second;
        }
        if (listener == second)
        {
            return first;
        }
        BomResourceChangeListener firstListener = removeListener(first, listener);
        BomResourceChangeListener secondListener = removeListener(second, listener);
        // Returning this when nothing was removed keeps the chain's identity, so callers can
        // compare references to detect no change.
        if (firstListener == first && secondListener == second)
        {
            return this;
        }
        else
        {
            return combine(firstListener, secondListener);
        }
    }

    public void onBomResourceAdded(ExternalClassEvent externalClassEvent)
    {
        // Second is notified after first. An exception from first stops delivery to second.
        first.onBomResourceAdded(externalClassEvent);
        second.onBomResourceAdded(externalClassEvent);
    }//onBomResourceAdded

    public void onBomResourceRemoved(ExternalClassEvent externalClassEvent)
    {
        first.onBomResourceRemoved(externalClassEvent);
        second.onBomResourceRemoved(externalClassEvent);
    }//onBomResourceRemoved

    public void onBomResourceChanged(ExternalClassEvent externalClassEvent)
    {
        first.onBomResourceChanged(externalClassEvent);
        second.onBomResourceChanged(externalClassEvent);
    }//onBomResourceChanged

    /**
     * Flattens the chain into name/listener pairs in combine order. Composite nodes are never
     * written, and leaves that are not Serializable are skipped.
     */
    protected void writeChain(ObjectOutputStream objectOutputStream, String string1)
        throws IOException
    {
        if (first instanceof CompositeListener)
        {
            ((CompositeListener)first).writeChain(objectOutputStream, string1);
        }
        else if (first instanceof Serializable)
        {
            NdDotNETLib.writeObjectHelper(objectOutputStream, string1);
            NdDotNETLib.writeObjectHelper(objectOutputStream, first);
        }
        if (second instanceof CompositeListener)
        {
            ((CompositeListener)second).writeChain(objectOutputStream, string1);
        }
        else if (second instanceof Serializable)
        {
            NdDotNETLib.writeObjectHelper(objectOutputStream, string1);
            NdDotNETLib.writeObjectHelper(objectOutputStream, second);
        }
    }//writeChain

    public static void writeListener(ObjectOutputStream objectOutputStream, String string1, EventListener eventListener)
        throws IOException
    {
        // A null listener writes nothing, so no pair appears under this name.
        if (eventListener == null)
        {
            return;
        }
        if (eventListener instanceof CompositeListener)
        {
            ((CompositeListener)eventListener).writeChain(objectOutputStream, string1);
        }
        else if (eventListener instanceof Serializable)
        {
            NdDotNETLib.writeObjectHelper(objectOutputStream, string1);
            NdDotNETLib.writeObjectHelper(objectOutputStream, eventListener);
        }
    }//writeListener
}
