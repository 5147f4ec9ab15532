package com.quarilix.ui.fields;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * This class is used to combine two unicast NdConfirmableListener listeners into
 * a single multicast NdConfirmableListener listener.  <i>ConfirmableListenerPair</i>
 * instances are immutable.
 */
class ConfirmableListenerPair implements NdConfirmableListener
{
    public static final String revision = "$Revision$";

/*
**  Fields
*/

    private NdConfirmableListener first;
    // The first listener in the pair.
    private NdConfirmableListener second;
    // The second listener in the pair.

/*
**  Constructors
*/
    /**
     * Creates a <i>ConfirmableListenerPair<i> that combines the specified
     * listeners.  This constructor is private.  Instances are created by
     * calling <i>combine</i>.
     *
     * @param first The first listener to add.
     * @param second The listener to add.
     */
    private ConfirmableListenerPair(NdConfirmableListener first,
                                    NdConfirmableListener second)
    {
        // The constructor is called only from combine, and only with two non-null listeners.
        this.first = first;
        this.second = second;
    }

/*
**  Factory Methods
*/
    /**
     * Combines the specified listeners.  If either is <i>null</i>,
     * the other is returned.
     *
     * @param first The first listener to add.  Null values are valid.
     * @param second The second listener to add.  Null values are valid.
     */
    public static NdConfirmableListener combine(NdConfirmableListener first, 
                                                NdConfirmableListener second)
    {
        NdConfirmableListener combinedListener;

        if (first == null) {
         combinedListener = second;
        }
        else {
            // A pair is built only when both listeners are non-null, so neither side of a pair is
            // ever null.
            combinedListener = second == null ? first : new ConfirmableListenerPair(first, second);
        }

        return combinedListener;
    }

    /**
     * Looks for the <i>element</i> Listener field in the specified listener
     * and removes element from the list.
     *
     * @param sourceListener The listener for which the list is to be created.
     * Can be a <i>null</i> reference.
     * @param element The listener to remove from the list.
     *
     * @return A listener that is a duplicate of the specified listener, but
     * does not contain the specified element listener.
     */
    protected static NdConfirmableListener removeFrom(NdConfirmableListener sourceListener, NdConfirmableListener element)
    {
        NdConfirmableListener resultingListener;

        // Comparison is by identity, not equals. Removing the whole source listener yields null.
        if (sourceListener == element || sourceListener == null) {
         resultingListener = null;
        }
        else if (sourceListener instanceof ConfirmableListenerPair) {
         ConfirmableListenerPair pair = (ConfirmableListenerPair)sourceListener;
         resultingListener = pair.withoutListener(element);
        }
        else {
         resultingListener = sourceListener;
        }

        return resultingListener;
    }

    /**
     * Looks for the <i>element</i> Listener field in the specified listener
     * and removes element from the list.
     *
     * @param sourceListener The listener for which the list is to be created.
     * Can be a <i>null</i> reference.
     * @param element The listener to remove from the list.
     *
     * @return A listener that is a duplicate of the specified listener, but
     * does not contain the specified element listener.
     */
    public static NdConfirmableListener remove(NdConfirmableListener sourceListener, NdConfirmableListener element)
    {
        return removeFrom(sourceListener, element);
    }

    /**
     * Creates a <i>ConfirmableListenerPair<i> with a listener removed.
     *
     * @param oldl The listener to remove.
     */
    private NdConfirmableListener withoutListener(NdConfirmableListener oldl)
    {
        // A direct match on either side ends the search at this level. If the listener was added
        // more than once, only one copy is dropped here.
        if (oldl == first) {
         return second;
        }
        else if (oldl == second) {
            return first;
        }
        else {
         NdConfirmableListener a2 = removeFrom(first, oldl);
         NdConfirmableListener b2 = removeFrom(second, oldl);
         // When nothing was removed, the same instance is returned, so an unchanged chain keeps
         // its identity.
         if (a2 == first && b2 == second) {
                return this;  // Neither found, didn't change
            }
            // combine drops whichever side became null.
            return combine(a2, b2);
        }
    }

/*
**  Public Methods
*/
    /**
     * A <i>NdConfirmableEvent</i> has been confirmed.
     *
     * @param event a <i>NdConfirmableEvent</i>.
     */
    @Override
    public void confirmableConfirmed(NdConfirmableEvent event)
    {
        // first is notified before second. An exception from first stops the call before second is
        // notified.
        first.confirmableConfirmed(event);
        second.confirmableConfirmed(event);
    }

    /**
     * A <i>NdConfirmableEvent</i> has been canceled.
     *
     * @param event a <i>NdConfirmableEvent</i>.
     */
    @Override
    public void confirmableCanceled(NdConfirmableEvent event)
    {
        first.confirmableCanceled(event);
        second.confirmableCanceled(event);
    }

    /**
     * Recursively write all <code>Serializable</code> listeners to the
     * stream.
     */
    protected void writeTo(ObjectOutputStream s, String k) throws IOException
    {
        // Nested pairs are flattened. Each Serializable leaf is written as the key k followed by
        // the listener, and other leaves are skipped.
        if (first instanceof ConfirmableListenerPair) {
         ConfirmableListenerPair cl =
             (ConfirmableListenerPair)first;
         cl.writeTo(s, k);
        }
        else if (first instanceof Serializable) {
            s.writeObject(k);
            s.writeObject(first);
        }

        if (second instanceof ConfirmableListenerPair) {
         ConfirmableListenerPair cl =
             (ConfirmableListenerPair)second;
         cl.writeTo(s, k);
        }
        else if (second instanceof Serializable) {
            s.writeObject(k);
            s.writeObject(second);
        }
    }

    /**
     * Writes the specified listener, or each <code>Serializable</code>
     * listener it combines, to the stream.
     */
    protected static void writeListener(ObjectOutputStream s, String k, EventListener l) throws IOException
    {
        // A null listener writes nothing to the stream.
        if (l == null) {
            return;
        }

        if (l instanceof ConfirmableListenerPair) {
         ConfirmableListenerPair cl = (ConfirmableListenerPair)l;
         cl.writeTo(s, k);
        }
        else if (l instanceof Serializable) {
            s.writeObject(k);
            s.writeObject(l);
        }
    }
}
