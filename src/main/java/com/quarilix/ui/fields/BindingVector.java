package com.quarilix.ui.fields;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The typed methods cast to PartState, so an object of another type added through inherited Vector
 * methods makes them throw ClassCastException.
 */
class BindingVector extends Vector
{
    public static final String revision = "$Revision$";

/*
**  Hidden Constructor
*/
    /**
    *   This constructor does nothing.
    */
    @SuppressWarnings("unused")
    private BindingVector(@SuppressWarnings("rawtypes") Vector wasteAParm)
    {
    // Does nothing
    }

/*
**  Constructors
*/
    /**
    *   Creates an empty vector.
    */
    public BindingVector()
    {
    }

    /**
    *   Creates a vector with the specified number of of elements available
    *   before expanding.
    *   
    *   @param initialCapacity The number of elements to allocate initialy.
    */
    public BindingVector(int initialCapacity)
    {
        // Vector rejects a negative capacity with IllegalArgumentException.
        super(initialCapacity);
    }

    /**
    *   Creates a vector with the specified number of of elements available
    *   initialy, and specifying thr number of elements to add each time
    *   the allocation overflows.
    *   
    *   @param initialCapacity The number of elements to allocate initialy.
    *   @param capacityIncrement The number of elelemts to add to the buffer
    *                            each time it overflows.
    *                            
    *   @throws java.lang.IllegalArgumentException if the <b>initialCapacity</b>
    *        parameter is less than zero.                       
    */
    public BindingVector(int initialCapacity, int capacityIncrement)
    {
        // A capacityIncrement of zero or less makes Vector double its capacity each time it grows.
        super(initialCapacity, capacityIncrement);
    }

/*
**  Public Methods
*/
    /**
    *   Synchronized method to copy the elements of the vector into the array.
    *   passed in the parameter.
    *   
    *   @param anArray An array of type <i>PartState</i> to receive the elements
    *                  of the vector.
    */
    public synchronized void copyElementsTo(PartState[] anArray)
    {
        // The array must hold at least size() elements, or IndexOutOfBoundsException is thrown. An
        // element that is not a PartState causes ArrayStoreException.
        copyInto(anArray);
    }

    /**
    *   Synchronized method to enumerate the elements of the vector.
    *   
    *   @return a PartCursor object that can be used to enumerate the 
    *           contents of the vector.
    */
    public synchronized PartCursor enumerateElements()
    {
        // The returned cursor reads the live vector. The lock is held only while the cursor is
        // created.
        return new PartCursor(elements());
    }

    /**
    *   Synchronized method determines if the specified PartState object
    *   is an element of the iterator.
    *
    *   @param  The <i>PartState</i> to look for in the iterator.
    *   @return A boolean value indicaating if the <i>PartState</i> found.
    */
    public synchronized boolean hasElement(PartState element)
    {
        // Matching uses equals, not identity.
        return contains(element);
    }

    /**
    *   Synchronized method looks for the specified PartState object
    *   and returns its index, or -1 if not found.
    *
    *   @param  The <i>PartState</i> to look for in the iterator.
    *   @return An integer value indicaating the index of the 
    *           <i>PartState</i> or -1 if not found.
    */
    public synchronized int findIndex(PartState element)
    {
        return indexOf(element);
    }

    /**
    *   Synchronized method looks for the specified PartState object
    *   starting at the location specified by the <b>startIndex</b> parameter.
    *   Returns its index, or -1 if not found.
    *
    *   @param  A <i>PartState</i> to look for in the iterator.
    *   @param  An integer specifying a location in the iterator to start
    *           the search from.
    *   @return An integer value indicaating the index of the 
    *           <i>PartState</i> or -1 if not found.
    */
    public synchronized int findIndexFrom(PartState element, int startIndex)
    {
        // A negative startIndex throws IndexOutOfBoundsException.
        return indexOf(element, startIndex);
    }

    /**
    *   Synchronized method looks for the <i>last</i> occurance of the 
    *   specified PartState object and returns its index, or -1 if not found.
    *
    *   @param  The <i>PartState</i> to look for in the iterator.
    *   @return An integer value indicaating the LAST index of the 
    *           <i>PartState</i> or -1 if not found.
    */
    public synchronized int findLastIndex(PartState element)
    {
        return lastIndexOf(element);
    }

    /**
    *   Synchronized method looks for the specified last occurance 
    *   of the <i>PartState</i> object starting at the location specified 
    *   by the <b>startIndex</b> parameter and returns its index, or -1 if 
    *   not found.
    *
    *   @param  A <i>PartState</i> to look for in the iterator.
    *   @param  An integer specifying a location in the iterator to start
    *           the search from.
    *   @return An integer value indicaating the LAST index of the 
    *           <i>PartState</i> or -1 if not found.
    */
    public synchronized int findLastIndexFrom(PartState element, int startIndex)
    {
        // Searches backward from startIndex, inclusive. A startIndex not less than size() throws
        // IndexOutOfBoundsException.
        return lastIndexOf(element, startIndex);
    }

    /**
    *   Synchronized method returns the element at the specified index.
    *
    *   @param  index An integer specifying a location in the iterator to start
    *                 the search from.
    *   @return The element at the specified index.
    *   @throws java.lang.ArrayIndexOutOfBoundsException if the 
    *             <b>elementIndex</b> parameter value is not valid. 
    */
    public synchronized PartState getAt(int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // The cast throws ClassCastException if the slot holds an object that is not a PartState.
        return (PartState)elementAt(elementIndex);
    }

    /**
    *   Synchronized method returns the first element in the iterator.
    *
    *   @return The first element in the iterator.
    *   @throws java.util.NoSuchElementException if the iterator is empty.
    */
    public synchronized PartState getFirst()
        throws NoSuchElementException
    {
        // Throws NoSuchElementException when the vector is empty.
        return (PartState) firstElement();
    }

    /**
    *   Synchronized method returns the last element in the iterator.
    *
    *   @return The last element in the iterator.
    *   @throws java.util.NoSuchElementException if the iterator is empty.
    */
    public synchronized PartState getLast()
        throws NoSuchElementException
    {
        return (PartState)lastElement();
    }

    /**
    *   Synchronized method sets the element at the specified index to 
    *   the object specified by the <b>object</b> parameter.
    *
    *   @param  object An instance of <i>PartState</i> to place in the iterator.
    *   @param  elementIndex An integer specifying a location in the iterator.
    *   @throws java.lang.ArrayIndexOutOfBoundsException if the 
    *             <b>elementIndex</b> parameter value is not valid. 
    */
    public synchronized void setAt(PartState object, int elementIndex)
        throws ArrayIndexOutOfBoundsException
    {
        // The argument order is element then index, as in Vector.setElementAt.
        setElementAt(object, elementIndex);
    }

    /**
    *   Synchronized method removes the object at the specified position 
    *   in the iterator.
    *
    *   @param  elementIndex An integer specifying a position in the receiver
    *                        from which to remove a part.
    *   @throws java.lang.ArrayIndexOutOfBoundsException if the 
    *             <b>elementIndex</b> parameter value is not valid. 
    */
    public synchronized void removeAt(int elementIndex) throws ArrayIndexOutOfBoundsException
    {
        removeElementAt(elementIndex);
    }

    /**
    *   Synchronized method inserts the object specified by the <b>object</b> 
    *   parameter at the specified index into the iterator.
    *
    *   @param  object An instance of <i>PartState</i> to place in the iterator.
    *   @param  elementIndex An integer specifying a position in the receiver
    *                        at which to insert the element.
    *   @throws java.lang.ArrayIndexOutOfBoundsException if the 
    *             <b>elementIndex</b> parameter value is not valid. 
    */
    public synchronized void insertAt(PartState element, int elementIndex) throws ArrayIndexOutOfBoundsException
    {
        // An index equal to size() appends. A larger index throws.
        insertElementAt(element, elementIndex);
    }

    /**
    *   Synchronized method adds the object specified by the <b>object</b> parameter 
    *   at the end of the iterator.
    *
    *   @param  object An instance of <i>PartState</i> to place in the iterator.
    */
    public synchronized void append(PartState element)
    {
        // Elements are appended unchecked, so null and duplicates are accepted.
        addElement(element);
    }

    /**
    *   Synchronized method removes the value specified by the <b>object</b> 
    *   parameter from the iterator.
    *
    *   @param  object An instance of <i>PartState</i> to remove from the iterator.
    *   @returns A boolean indicating the success of the operation.
    */
    public synchronized boolean removeItem(PartState element)
    {
        // Removes only the first element equal to the argument and returns false if none matches.
        return removeElement(element);
    }
}
