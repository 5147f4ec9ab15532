/*
 * Holds one field's value as an array of part values plus its display text, which is computed
 * lazily. Each constructor and getValues clones every part value, so neither the caller's array
 * nor the returned array shares part objects with this instance.
 */
package com.quarilix.ui.fields;

import java.awt.datatransfer.DataFlavor;

/**
 * 
 * A FieldValue is a representation of the value of a field and its parts.
 * 
 **/

public class FieldValue
  implements Cloneable {

  // class fields

  public static final DataFlavor DATA_FLAVOR =
    new DataFlavor(flavorClass(),
                   "Field Value");

  // private class methods
  
  private static Class flavorClass() {
    // Builds a throwaway instance through the private constructor only to obtain the class for
    // DATA_FLAVOR; its partValues stays null.
    return new FieldValue().getClass();
  }

  private static NdFieldPartValue[] wrapInArray(NdFieldPartValue value) {
    NdFieldPartValue[] array = new NdFieldPartValue[1];
    
    array[0] = value;
    return array;
  }

  // suppress default constructor
  
  private FieldValue() {
  }
  
  // copy constructor
  
  private FieldValue(FieldValue source) {
    int partCount;
    int index;
    
    partCount = source.partValues.length;
    // The copy constructor also clones each part, but it reuses the cached text, since a String
    // cannot change.
    this.partValues = new NdFieldPartValue[partCount];
    for (index=0; index<partCount; index++) {
      this.partValues[index] =
        (NdFieldPartValue) source.partValues[index].clone();
    }
    this.cachedText =
      source.cachedText;
  }
  
  // constructors
  
  public FieldValue(NdFieldPartValue[] partVals,
                    String txt) {
    int partCount;
    int index;
    
    partCount = partVals.length;
    // Every element of partVals must be non-null, because clone is called on each; an empty array
    // gives a value with no parts.
    this.partValues = new NdFieldPartValue[partCount];
    for (index=0; index<partCount; index++) {
      this.partValues[index] =
        (NdFieldPartValue) partVals[index].clone();
    }
    this.cachedText =
      txt;
  }

  public FieldValue(NdFieldPartValue[] partVals) {
    this(partVals,
         null);
  }
  
  public FieldValue(NdFieldPartValue partVal) {
    // A single part value becomes a one-element array and then gets the same per-part cloning as
    // the array constructors.
    this(wrapInArray(partVal));
  }
  
  // public methods from Cloneable
  
  public Object clone() {
    return new FieldValue(this);
  }
  
  // public methods
  
  public NdFieldPartValue[] getValues() {
    int partCount;
    int index;
    NdFieldPartValue[] copiedArray;
    
    partCount = partValues.length;
    copiedArray =
      new NdFieldPartValue[partCount];
    for (index=0; index<partCount; index++) {
      copiedArray[index] =
        (NdFieldPartValue) partValues[index].clone();
    }
    
    return copiedArray;
  }

  public String toString() {
    // The text is derived at most once from the parts. Text given to the constructor is returned
    // as is, without being checked against the parts.
    if (cachedText == null) {
      cachedText = NdFieldImpl.createFieldStringValue(partValues);
    }
    return cachedText;
  }
  
  // private instance fields
  
  /**
   *
   * The array of part values that constitute the value of the field.
   *
   **/
  
  private NdFieldPartValue[] partValues;
  
  private String              cachedText;
  
}
