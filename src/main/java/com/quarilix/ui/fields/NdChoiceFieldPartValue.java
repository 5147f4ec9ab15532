/*
 * Holds a choice value and its display string, so a choice part's value can be stored, formatted,
 * copied and pasted apart from the part.
 */
package com.quarilix.ui.fields;

import java.io.Serializable;

public class NdChoiceFieldPartValue
  implements NdFieldPartValue, Serializable
{
  public static final String VERSION_ID
    = "$Revision$";
  private double choice;
  private String choiceString;

  public NdChoiceFieldPartValue(
    double choice,
    String choiceString)
  {
    this.choice = choice;
    this.choiceString = choiceString;
  }

  public NdChoiceFieldPartValue(
    NdChoiceFieldPart part)
  {
    this.choice = part.getChoice();
    // The string is looked up at the index the part finds for the choice.
    this.choiceString = part.getStringAt(
      part.findChoiceIndex(choice));
  }

  public NdChoiceFieldPartValue(
    NdChoiceFieldPartValue original)
  {
    this.choice = original.choice;
    this.choiceString = original.choiceString;
  }

  public synchronized String toString()
  {
    String rv = choiceString;
    if (rv == null) {
      // A null choice string becomes an empty string, so toString never returns null.
      rv = new String();
    }
    return rv;
  }

  public double getChoice()
  {
    return this.choice;
  }

  public Object clone()
  {
    return new NdChoiceFieldPartValue(this);
  }
}
