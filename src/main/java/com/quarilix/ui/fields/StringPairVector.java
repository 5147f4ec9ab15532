/*
 * Gives a Vector typed accessors and mutators for StringPair elements. Each method is synchronized
 * and delegates to the matching Vector method, casting results to StringPair. Elements added
 * through inherited untyped Vector methods are not checked, so a non-StringPair element makes the
 * casting getters throw ClassCastException. partEnumeration wraps the Vector's element enumeration
 * in a FieldEnumeration.
 */
package com.quarilix.ui.fields;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 *
 * A Vector of StringPairs.
 *
 **/

public class StringPairVector extends Vector {

  public static final String RCS_REVISION =
    "$Revision$";

  private StringPairVector(Vector empty) {}

  // constructors

  public StringPairVector() {
    super();
  }

  public StringPairVector(int initialCapacity) {
    super(initialCapacity);
  }

  public StringPairVector(int initialCapacity,
                           int capacityIncrement) {
    super(initialCapacity,
          capacityIncrement);
  }

  // accessors

  public synchronized void copyPartsInto(StringPair[] anArray) {
    copyInto(anArray);
  }

  public synchronized FieldEnumeration partEnumeration() {
    return new FieldEnumeration(elements());
  }

  public synchronized boolean containsPart(StringPair aPart) {
    return contains(aPart);
  }

  public synchronized int indexOfPart(StringPair aPart) {
    return indexOf(aPart);
  }

  public synchronized int indexOfPartFrom(StringPair aPart,
                                           int positionLimit) {
    // Searches forward starting at positionLimit, using equals, and returns -1 when no match is
    // found.
    return indexOf(aPart,
                   positionLimit);
  }

  public synchronized int lastPositionOf(StringPair aPart) {
    return lastIndexOf(aPart);
  }

  public synchronized int lastPositionOfFrom(StringPair aPart,
                                              int positionLimit) {
    // Searches backward starting at positionLimit, using equals, and returns -1 when no match is
    // found.
    return lastIndexOf(aPart,
                       positionLimit);
  }

  public synchronized StringPair partAt(int position)
      throws ArrayIndexOutOfBoundsException {
    return (StringPair) elementAt(position);
  }

  public synchronized StringPair firstPart()
      throws NoSuchElementException {
    // Throws NoSuchElementException when the vector is empty; lastPart behaves the same way.
    return (StringPair) firstElement();
  }

  public synchronized StringPair lastPart()
      throws NoSuchElementException {
    return (StringPair) lastElement();
  }

  // mutators

  public synchronized void replacePartAt(StringPair newPart,
                                          int position)
      throws ArrayIndexOutOfBoundsException {
    setElementAt(newPart,
                 position);
  }

  public synchronized void removePartAt(int position)
      throws ArrayIndexOutOfBoundsException {
    removeElementAt(position);
  }

  public synchronized void insertPartAt(StringPair newPart,
                                         int position)
      throws ArrayIndexOutOfBoundsException {
    // Later elements shift up by one; position may equal the current size, which appends.
    insertElementAt(newPart,
                    position);
  }

  public synchronized void addPart(StringPair newPart) {
    addElement(newPart);
  }

  public synchronized boolean removePart(StringPair aPart) {
    // Removes only the first element equal to aPart and returns false if there is none.
    return removeElement(aPart);
  }

}
