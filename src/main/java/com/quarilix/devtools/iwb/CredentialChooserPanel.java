/*
 * Lets the user pick how database credentials are obtained. A combo box offers a placeholder plus
 * prompt-at-runtime, save, use-login and custom-class entries, and every piece of code here
 * matches entries by their localized display strings. The main panel holds the combo, an options
 * button and a description area. Listeners in the same package react to combo changes and open a
 * modal options dialog built by createOptionsPanel, which holds the custom class name field.
 * setCredentials maps a credential object onto the combo, validateInput checks the selection, and
 * createCredentials turns the selection back into a new credential object.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;
import com.quarilix.util.credentials.NdPromptCredentials;
import com.quarilix.util.credentials.NdSaveCredentials;
import com.quarilix.util.credentials.NdUseLoginCredentials;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CredentialChooserPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Package-private, like optionsButton, optionsDialog and descriptionLabel, so the listener
   * classes in this package can read and change it directly.
   */
  JComboBox credentialTypeCombo;
  private JLabel customClassLabel;
  /**
   * Created once in buildLayout and added again to each options panel. Swing moves a component to
   * its newest parent, so the typed text survives between openings of the dialog.
   */
  JTextField customClassField;

  final NdAdvisorBuilderContext context;
  /**
   * Last value given to setCredentials, which reapplyCredentials replays; a null input is stored
   * as a new NdSaveCredentials.
   */
  private NdBaseCredentials credentials;
  private String initialValue;

  JButton optionsButton;
  /**
   * Replaced by a new dialog each time the options button is pressed.
   */
  JDialog optionsDialog;

  ParentColorTextArea descriptionLabel;

  public CredentialChooserPanel(NdAdvisorBuilderContext context, String initialValue)
  {
    super();
    this.context = context;
    this.initialValue = initialValue;
    buildLayout();
  }

  private void buildLayout()
  {
    setLayout(new BorderLayout(5,5));
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    customClassField = new JTextField();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(2,2,2,2);

    // combo box
    constraints.gridy++;
    // gridy was incremented from 0, so the combo lands in row 1 and the empty row 0 takes no
    // height in GridBagLayout.
    credentialTypeCombo = new JComboBox();
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    // Entry order only affects display, since lookups elsewhere compare these localized strings.
    // The first entry is a placeholder that validateInput rejects and createCredentials treats as
    // save.
    model.addElement(NdStrings.getString("CredentialSelect"));
    model.addElement(NdStrings.getString("GetCredentialAtRuntime"));
    model.addElement(NdStrings.getString("SaveCredentialForDB"));
    model.addElement(NdStrings.getString("UseLoginCredentialForDB"));
    model.addElement(NdStrings.getString("CustomCredential"));
    credentialTypeCombo.setModel(model);
    panel.add(credentialTypeCombo, constraints);

    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    // button to display options dialog
    constraints.gridx = 1;
    // The button shares row 1 in column 1. A weightx of 0 keeps it at its preferred width while
    // the combo takes the extra space.
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    optionsButton = new JButton("...");
    panel.add(optionsButton, constraints);

    // The listener is attached after the model is filled, so it does not see the selection made
    // while the entries were added.
    credentialTypeCombo.addItemListener(new ItemChangeListener(this));
    optionsButton.setToolTipText(NdStrings.getString("Options"));
    optionsButton.addActionListener(new OptionsButtonListener(this));

    // description
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The description goes in row 2, under the combo, stretched across the width again.
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridx = 0;
    constraints.gridy++;

    descriptionLabel = new ParentColorTextArea("");
    // make font smaller
    Font font = NdDevFont.getFonts().getItalicFont();
    // Keeps the italic dev font's face and style at one point smaller, so a size of 12 becomes 11.
    font = new Font(font.getName(), font.getStyle(), font.getSize() - 1);
    descriptionLabel.setFont(font);
    panel.add(descriptionLabel, constraints);

    add(panel, BorderLayout.CENTER);
  }

  /**
   * Builds a new panel for each dialog. The custom-class label and the shared field sit in one
   * row, with a centered close button spanning both columns below. The custom row is hidden unless
   * the custom entry is selected. This is where customClassLabel is created.
   */
  final JPanel createOptionsPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    constraints.weighty = 0.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(2,2,2,2);

    // custom name text field
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.weightx = 0.0;
    customClassLabel = new JLabel(NdStrings.getString("CustomClass"));
    panel.add(customClassLabel, constraints);
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    panel.add(customClassField, constraints);

    // close button
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridy++;
    constraints.gridwidth = 2;
    constraints.gridx = 0;
    constraints.weighty = 0.0;
    constraints.weightx = 0.0;
    JButton closeButton = new JButton(NdStrings.getString("CloseButtonLabel"));
    // The close listener hides chooser.optionsDialog, which OptionsButtonListener assigns before
    // calling this method.
    closeButton.addActionListener(new CloseButtonListener(this));
    panel.add(closeButton, constraints);

    updateCustomFieldVisibility();
    return panel;
  }

  /**
   * Needs customClassLabel, which exists only after createOptionsPanel has run.
   */
  private void setCustomFieldsVisible(boolean visible)
  {
    customClassLabel.setVisible(visible);
    customClassField.setVisible(visible);
  }

  /**
   * validates the entered user input
   * returns empty string if no errors exist.
   * Returns an error message if validations fails.
   */
  public String validateInput()
  {
    String errorMsg = "";
    // DefaultComboBoxModel selects the first element added to it, so a selection is normally
    // present here.
    String credential = credentialTypeCombo.getSelectedItem().toString();
    if (credential.equals(NdStrings.getString("CredentialSelect")))
    {
      errorMsg = NdStrings.getString("SelectCredentials");
    }
    else if (credential.equals(NdStrings.getString("CustomCredential")))
    {
      String cName = customClassField.getText();
      // A name of only spaces trims to "" and is then reported as not given.
      if (cName.length()>0)
        cName = cName.trim();
      if (cName.length() == 0)
        errorMsg = NdStrings.getString("CustomClassNotGiven");
      else
      {
        try
        {
          // Loads the class and creates an instance to prove three things: the class exists, it
          // has an accessible no-argument constructor, and it is an NdBaseUserPasswordCredentials.
          // Any failure, including a ClassCastException, turns into the returned message.
          NdBaseUserPasswordCredentials credobj  = (NdBaseUserPasswordCredentials)Class.forName(cName).newInstance();
        }
        catch (Exception e)
        {
          errorMsg = e.toString();
        }
      }
    }
    return errorMsg;
  }

  /**
   * Shows the custom-class row only while the custom entry is selected.
   */
  private void updateCustomFieldVisibility()
  {
    if ((credentialTypeCombo.getSelectedItem().toString()).equals(NdStrings.getString("CustomCredential")))
    {
      setCustomFieldsVisible(true);
    }
    else
    {
      setCustomFieldsVisible(false);
    }
  }

  /**
   * Returns a new object for the current selection. Both the placeholder and the save entry fall
   * to the final else and yield NdSaveCredentials. A custom class that fails to load shows an
   * error dialog, and the method returns null.
   */
  public NdBaseUserPasswordCredentials createCredentials()
  {
    String credential = credentialTypeCombo.getSelectedItem().toString();
    NdBaseUserPasswordCredentials credobj = null;

    if (credential.equals(NdStrings.getString("GetCredentialAtRuntime")))
    {
     credobj = new NdPromptCredentials();
    }
    else if (credential.equals(NdStrings.getString("UseLoginCredentialForDB")))
    {
      credobj = new NdUseLoginCredentials();
    }
    else if (credential.equals(NdStrings.getString("CustomCredential")))
    {
      try
      {
        // Trimmed in the same way as in validateInput, so the name that was checked is the one
        // loaded.
        credobj  = (NdBaseUserPasswordCredentials)Class.forName(customClassField.getText().trim()).newInstance();
      }
      catch (Exception e)
      {
        context.getDialogs().showErrorDialog(this, e.getLocalizedMessage());
      }
    }
    //default is save credential
    else
    {
      credobj = new NdSaveCredentials();
    }
    return credobj;
  }

  /**
   * NdSaveCredentials, NdUseLoginCredentials and NdPromptCredentials map to their own entries. Any
   * other credential type reaches the custom branch. Null selects save and stores a new
   * NdSaveCredentials.
   */
  public void setCredentials(NdBaseCredentials newCred)
  {
    if (newCred != null)
    {
      if (newCred instanceof NdSaveCredentials)
      {
        // Changing the selection fires ItemChangeListener, which updates the options button and
        // the description.
        credentialTypeCombo.setSelectedItem(NdStrings.getString("SaveCredentialForDB"));
      }
      else if (newCred instanceof NdUseLoginCredentials)
      {
        credentialTypeCombo.setSelectedItem(NdStrings.getString("UseLoginCredentialForDB"));
      }
      else if (newCred instanceof NdPromptCredentials)
      {
        credentialTypeCombo.setSelectedItem(NdStrings.getString("GetCredentialAtRuntime"));
      }
      else {
        credentialTypeCombo.setSelectedItem(NdStrings.getString("CustomCredential"));
        // Puts the fully qualified name of the concrete class in the field, so that validateInput
        // and createCredentials can load it again.
        customClassField.setText(newCred.getClass().getName());
      }
      credentials = newCred;
    }
    else {
      credentialTypeCombo.setSelectedItem(NdStrings.getString("SaveCredentialForDB"));
      credentials = new NdSaveCredentials();
    }
  }

  /**
   * Brings the combo back in line with the stored credentials. Before any setCredentials call the
   * field is null, so this selects save and stores a new NdSaveCredentials.
   */
  public void reapplyCredentials()
  {
    setCredentials(credentials);
  }

   /**
    * Only the combo and the options button change; the description area and the options dialog are
    * left as they are.
    */
   public void setEnabled(boolean enable) {
     credentialTypeCombo.setEnabled(enable);
     optionsButton.setEnabled(enable);
   }
}
