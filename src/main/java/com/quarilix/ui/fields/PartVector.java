package com.quarilix.ui.fields;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A synchronized vector of <i>NdFieldPart</i> objects, implemented
 * using the <i>Vector</i> object.
 */
public class PartVector extends Vector
{
    public static final String revision = "$Revision$";

/*
**  Hidden Constructor
*/
    /**
     * This constructor does nothing.
     */
    @SuppressWarnings("unused")
    private PartVector(@SuppressWarnings("rawtypes") Vector wasteAParm)
    {
    // Does nothing
    }

/*
**  Constructors
*/
    /**
     * Creates an empty vector.
     */
    public PartVector()
    {
    }

    /**
     * Creates a vector with the specified number of of elements available
     * before expanding.
     *
     * @param initialCapacity The number of elements to allocate initialy.
     */
    public PartVector(int initialCapacity)
    {
        // Vector rejects a negative capacity with IllegalArgumentException.
        super(initialCapacity);
    }

    /**
     * Creates a vector with the specified number of of elements available
     * initialy, and specifying thr number of elements to add each time
     * the allocation overflows.
     *
     * @param initialCapacity The number of elements to allocate initialy.
     * @param capacityIncrement The number of elelemts to add to the buffer
     *                          each time it overflows.
     *
     * @throws java.lang.IllegalArgumentException if the <b>initialCapacity</b>
     *          parameter is less than zero.
     */
    public PartVector(int initialCapacity, int capacityIncrement)
    {
        // A capacityIncrement of zero or less makes Vector double its capacity each time it grows.
        super(initialCapacity, capacityIncrement);
    }

/*
**  Public Methods
*/

    /**
     * Synchronized method to copy the elements of the vector into the
     * array passed in the parameter.
     *
     * @param anArray An array of type <i>NdFieldPart</i> to receive the
     *                elements of the vector.
     */
    public synchronized void copyPartsTo(NdFieldPart[] anArray)
    {
        // The array needs room for size() elements, or IndexOutOfBoundsException is thrown. An
        // element that is not an NdFieldPart causes ArrayStoreException.
        copyInto(anArray);
    }

    /**
     * Synchronized method to enumerate the elements of the vector.
     *
     * @return a PartEnumeration object that can be used to enumerate the
     *         contents of the vector.
     */
    public synchronized PartEnumeration enumerateParts()
    {
        // The enumeration reads the live vector. The lock covers only its creation, not the
        // iteration.
        return new PartEnumeration(elements());
    }

    /**
     * Synchronized method determines if the specified  <i>NdFieldPart</i>
     * object is an element of the iterator.
     *
     * @param  The <i>NdFieldPart</i> to look for in the iterator.
     * @return A boolean value indicating if the <i>NdFieldPart</i> found.
     */
    public synchronized boolean hasPart(NdFieldPart anObject)
    {
        // Membership is tested with equals, not identity.
        return contains(anObject);
    }

    /**
     * Synchronized method looks for the specified <i>NdFieldPart</i> object
     * and returns its index, or -1 if not found.
     *
     * @param  The <i>NdFieldPart</i> to look for in the iterator.
     * @return An integer value indicaating the index of the  <i>NdFieldPart
     *         </i> or -1 if not found.
     */
    public synchronized int findPartIndex(NdFieldPart anObject)
    {
        // Returns the first index whose element equals the argument.
        return indexOf(anObject);
    }

    /**
     * Synchronized method looks for the specified <i>NdFieldPart</i> object
     * starting at the location specified by the <b>startIndex</b> parameter.
     * Returns its index, or -1 if not found.
     *
     * @param  A  <i>NdFieldPart</i> to look for in the iterator.
     * @param  An integer specifying a location in the iterator to start the
     *         search from.
     * @return An integer value indicaating the index of the  <i>NdFieldPart
     *         </i> or -1 if not found.
     */
    public synchronized int findPartIndexFrom(NdFieldPart anObject,
                                              int startIndex)
    {
        // A negative startIndex throws IndexOutOfBoundsException.
        return indexOf(anObject, startIndex);
    }

    /**
     * Synchronized method looks for the <i>last</i> occurance of the specified
     * <i>NdFieldPart</i> object and returns its index, or -1 if not found.
     *
     * @param  The <i>NdFieldPart</i> to look for in the iterator.
     * @return An integer value indicaating the LAST index of the  <i>
     *         NdFieldPart</i> or -1 if not found.
     */
    public synchronized int findLastPartIndex(NdFieldPart anObject)
    {
        // Returns the highest index whose element equals the argument.
        return lastIndexOf(anObject);
    }

    /**
     * Synchronized method looks for the specified last occurance of the <i>
     * NdFieldPart</i> object starting at the location specified by the
     * <b>startIndex</b> parameter and returns its index, or -1 if not found.
     *
     * @param  A <i>NdFieldPart</i> to look for in the iterator.
     * @param  An integer specifying a location in the iterator to start the
     *         search from.
     * @return An integer value indicaating the LAST index of the  <i>
     *         NdFieldPart</i> or -1 if not found.
     */
    public synchronized int findLastPartIndexFrom(NdFieldPart anObject,
                                                  int startIndex)
    {
        // Searches backward from startIndex, inclusive. A startIndex not less than size() throws
        // IndexOutOfBoundsException.
        return lastIndexOf(anObject, startIndex);
    }

    /**
     * Synchronized method returns the element at the specified index.
     *
     * @param  elementIndex An integer specifying a location in the iterator to
     *                      start the search from.
     * @return The element at the specified index.
     *
     * @throws java.lang.ArrayIndexOutOfBoundsException if the <b>elementIndex</b>
     *          parameter value is not valid.
     */
    public synchronized NdFieldPart getPartAt(int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // Throws ClassCastException if the slot holds an object that is not an NdFieldPart, for
        // example one added through an inherited Vector method.
        return (NdFieldPart)elementAt(elementIndex);
    }

    /**
     * Synchronized method returns the first element in the iterator.
     *
     * @return The first element in the iterator.
     *
     * @throws java.util.NoSuchElementException if the iterator is empty.
     */
    public synchronized NdFieldPart getFirstPart()
        throws NoSuchElementException
    {
        // Throws NoSuchElementException when the vector is empty.
        return (NdFieldPart) firstElement();
    }

    /**
     * Synchronized method returns the last element in the iterator.
     *
     * @return The last element in the iterator.
     *
     * @throws java.util.NoSuchElementException if the iterator is empty.
     */
    public synchronized NdFieldPart getLastPart()
        throws NoSuchElementException
    {
        // Throws NoSuchElementException when the vector is empty.
        return (NdFieldPart)lastElement();
    }

    /**
     * Synchronized method sets the element at the specified index to the object
     * specified by the <b>object</b> parameter.
     *
     * @param  object An instance of <i>NdFieldPart</i> to place in the iterator.
     * @param  elementIndex An integer specifying a location in the iterator.
     *
     * @throws java.lang.ArrayIndexOutOfBoundsException if the <b>elementIndex
     *         </b> parameter value is not valid.
     */
    public synchronized void setPartAt(NdFieldPart object, int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // The argument order is element then index, as in Vector.setElementAt.
        setElementAt(object, elementIndex);
    }

    /**
     * Synchronized method removes the object at the specified position in the
     * iterator.
     *
     * @param  elementIndex An integer specifying a position in the receiver
     *                      from which to remove a part.
     *
     * @throws java.lang.ArrayIndexOutOfBoundsException if the <b>elementIndex</b>
     *          parameter value is not valid.
     */
    public synchronized void removePartAt(int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // Later elements shift down by one, so indexes held elsewhere become stale.
        removeElementAt(elementIndex);
    }

    /**
     * Synchronized method inserts the object specified by the <b>object</b>
     * parameter at the specified index into the iterator.
     *
     * @param  object An instance of <i>NdFieldPart</i> to place in the iterator.
     * @param  elementIndex An integer specifying a position in the receiver at
     *         which to insert the part.
     *
     * @throws java.lang.ArrayIndexOutOfBoundsException if the <b>elementIndex</b>
     *         parameter value is not valid.
     */
    public synchronized void insertPartAt(NdFieldPart object, int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // An index equal to size() appends, and a larger index throws. Later elements shift up by
        // one.
        insertElementAt(object, elementIndex);
    }

    /**
     * Synchronized method adds the object specified by the <b>object</b>
     * parameter at the end of the iterator.
     *
     * @param  object An instance of <i>NdFieldPart</i> to place in the iterator.
     */
    public synchronized void appendPart(NdFieldPart object)
    {
        // Null and duplicate parts are accepted without checks.
        addElement(object);
    }

    /**
     * Synchronized method removes the value specified by the <b>object</b>
     * parameter from the iterator.
     *
     * @param  object An instance of <i>NdFieldPart</i> to remove from the iterator.
     *
     * @returns A boolean indicating the success of the operation.
     */
    public synchronized boolean removePart(NdFieldPart object)
    {
        // Only the first element equal to the argument is removed. Returns false when none
        // matches.
        return removeElement(object);
    }
}
