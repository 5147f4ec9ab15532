/*
 * Keeps the chooser's options button and description in step with the combo selection; the button
 * is enabled only for the custom-class entry.
 */
package com.quarilix.devtools.iwb;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener
{
  final CredentialChooserPanel chooser;

  ItemChangeListener(CredentialChooserPanel chooser)
  {
    this.chooser = chooser;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Every entry is a String from the panel's model, so this cast holds.
    String selection = (String) chooser.credentialTypeCombo.getSelectedItem();

    if (selection == null || selection.length() <= 0)
    {
      chooser.optionsButton.setEnabled(false);
      // reset description
      chooser.descriptionLabel.setText("");
    }
    else if (selection.equals(NdStrings.getString("CustomCredential")))
    {
      chooser.optionsButton.setEnabled(true);
      chooser.descriptionLabel.setText("");
    }
    else if (selection.equals(NdStrings.getString("SaveCredentialForDB")))
    {
      // Choosing save also clears any custom class name left in the field.
      chooser.optionsButton.setEnabled(false);
      chooser.customClassField.setText("");
    }
    else
    {
      chooser.optionsButton.setEnabled(false);
      chooser.descriptionLabel.setText("");
    }
  }
}
