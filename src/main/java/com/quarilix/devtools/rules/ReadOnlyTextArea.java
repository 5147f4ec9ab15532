/*
 * A wrapping, non-editable text area in control colors with its paste and select operations
 * disabled.
 */
package com.quarilix.devtools.rules;

import java.awt.Insets;

import javax.swing.JTextArea;

/** A TextArea that can't be edited or selected.
 */
public class ReadOnlyTextArea extends JTextArea
{
  public ReadOnlyTextArea()
  {
    this("");
  }


  public ReadOnlyTextArea(String text)
  {
    super(text);
    setLineWrap(true);
    setEditable(false);
    // Selection colors equal the background and control text color, so any selection stays
    // invisible.
    setSelectionColor(RuleResourceBase.controlFace);
    setSelectedTextColor(RuleResourceBase.controlTextColor);
    setWrapStyleWord(true);
    setMargin(new Insets(4, 4, 4, 4));
    setBackground(RuleResourceBase.controlFace);
    setFont(NdDevFont.getFonts().getTextFieldFont());
    setRequestFocusEnabled(false);
  }

  /** Don't allow pasting text
   */
  public void paste()
  {
  };

  
  /** Don't allow selection
   */
  public void select(int selectionStart, int selectionEnd)
  {
  };
}
