package com.quarilix.ui.fields;

import java.util.Hashtable;

/**
 * Creates a <i>Dictonary</i> of paired values to handle data binding for
 * the value of the field. This is implemented using a <i>Hashtable</i>
 * object, where the parameters labelled 'key' are referred to in this
 * class as 'parts'.
 */
class PartBindingTable extends Hashtable
{
    public static final String revision = "$Revision$";

/*
**  Constructors
*/
    public PartBindingTable(int initialCapacity, float loadFactor)
        throws IllegalArgumentException
    {
        // Hashtable throws IllegalArgumentException for a negative capacity or a load factor that
        // is not positive.
        super(initialCapacity, loadFactor);
    }

    /**
     * Creates and initializes an object of the <i>PartBindingTable</i> class
     * with the specified initial capacity.
     */
    public PartBindingTable(int initialCapacity)
    {
        super(initialCapacity);
    }

    /**
     * Creates and initializes an empty object of the <i>PartBindingTable</i>
     * class.
     */
    public PartBindingTable()
    {
        super();
    }

/*
**  Methods
*/

    /**
     * Synchronized method that returns an enumeration of all
     * key parts stroed by this binding list.
     *
     * @return a <i>PartEnumeration</i> object that can be used to
     *         enumerate the bound field parts.
     */
    public synchronized PartEnumeration enumerateParts()
    {
        // Keys are the bound parts. The enumeration reads the live table after the lock is
        // released.
        return new PartEnumeration(keys());
    }

    /**
     * Synchronized method that returns an enumeration of all bound
     * <i>PartState</i> objects stored by this binding list.
     *
     * @return a <i>PartCursor</i> object that can be used to
     *         enumerate the bound field values (linked <i>PartState</i>
     *               objects.)
     */
    public synchronized PartCursor enumerateBindings()
    {
        // Values are the PartState bindings, enumerated in no fixed order.
        return new PartCursor(elements());
    }

    /**
     * Synchronized method that allows a program to
     * determine if a particular binding has been made.
     *
     * @param target the object to query for (contains) in the list.
     *
     * @return true if target object has been bound to an NdFieldPart.
     */
    public synchronized boolean containsBinding(PartState target)
    {
        // Searches the values, not the keys, using equals. A null target throws
        // NullPointerException.
        return contains(target);
    }

    /**
     * Synchronized method that that returns the the stored binding for
     * the speified <i>NdFieldPart</i> object.
     *
     * @param  part The <i>NdFieldPart</i> to query on. Looks for an exact
     *              match. If the <code>part</code> has not been registered
     *               null is returned.
     *
     * @return the associated <i>PartState</i> object or <i>null</i>.
     *
     * @throws NullPointerException if the key is <code>null</code>.
     */
    public synchronized PartState getBinding(NdFieldPart part)
    {
        // Keys are matched by equals and hashCode. A null part throws NullPointerException.
        return (PartState)get(part);
    }

    /**
     * Synchronized method that binds the specified part, <i>part</i>
     * to the specified <i>PartState</i> object, <i>binding</i>.
     * Storing a <i>null</i> object for part or the binding is illegal.
     *
     * @param  part The <i>NdFieldPart</i> to key on.
     * @param  binding The <i>PartState</i> object to bind the part
     *                 to. <i>Null</i> is not a valid value.
     *
     * @return The previous <i>PartState</i> to which the part may have
     *         been bound, or <i>null</i>.
     *
     * @throws NullPointerException if <code>part</code> or <code>binding</code>
     *         is <code>null</code>.
     */
    public synchronized PartState putBinding(NdFieldPart part, PartState binding)
    {
        // An existing binding for an equal part is replaced and returned.
        return (PartState)put(part, binding);
    }

    /**
     * Synchronized method that removes the binding between the specified
     * <i>NdFieldPart</i> object and the <i>PartState</i> object it is
     * bound to, if such a binding has been made.
     *
     * @param part the key corresponding to the binding that is
     *        to be removed.
     *
     * @return the previous <i>PartState</i> object that was bound
     *         to the part.  If the part is not bound to a binding,
     *         a <i>null</i> object is returned.
     */
    public synchronized PartState removeBinding(NdFieldPart part)
    {
        // Returns null when the part had no binding. A null part throws NullPointerException.
        return (PartState)remove(part);
    }
}
