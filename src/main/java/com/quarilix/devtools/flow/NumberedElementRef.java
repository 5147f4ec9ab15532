/*
 * Attaches a number to an element-index pair. Both are set once in the constructor and read back
 * through getters.
 */
package com.quarilix.devtools.flow;

public class NumberedElementRef
{
  private int number;
  private ElementIndexPair elementRef;

  public int getNumber() {return number;}
  public ElementIndexPair getElementRef() {return elementRef;}

  public NumberedElementRef(int number, ElementIndexPair elementRef)
  {
    super();
    this.number = number;
    this.elementRef = elementRef;
  }
}
