package com.quarilix.devtools.metaphor;

import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for showing and editing the name and creation date of a rule.
 */
public abstract class RuleInformationDialog implements ActionListener {
  private JDialog dialog;
  private JPanel panel;
  private JTextField ruleIdField;
  private JButton okButton;
  private boolean cancelled;
  private boolean editable;


  /**
   *Constructor for the RuleInformationDialog object
   *
   *@param  nvPair  the rule information to show
   *@param  editPair  is the rule name editable
   */

  public RuleInformationDialog(NdMetaphorRuleInformation nvPair,boolean editPair) {
    // Must be set before buildPanel, which reads it to decide whether the rule name field can be
    // edited.
    editable = editPair;
    buildPanel(nvPair);
  }


  /**
   * Builds the panel with the rule name, creation date and buttons.
   *
   *@param  nvPair  The rule information to show
   */
  private void buildPanel(NdMetaphorRuleInformation nvPair) {
    GridBagConstraints c;

    JLabel rid = new JLabel(NdStrings.getString("RuleName"));
    JLabel date = new JLabel(NdStrings.getString("DateCreated"));
    ruleIdField = new JTextField(30);
    ruleIdField.setText(nvPair.getRuleId());
    ruleIdField.setEditable(editable);
    // A disabled field is also greyed out and cannot take focus, not just read-only.
    ruleIdField.setEnabled(editable);

    JTextField dateField = new JTextField(45);
    dateField.setText(nvPair.getRuleCreationDate());
    dateField.setEditable(false);
    dateField.setEnabled(false);

    okButton = new JButton(NdStrings.getString("OK"));
    okButton.setName("OK");
    JButton cancelButton = new JButton(NdStrings.getString("Cancel"));
    cancelButton.setName("Cancel");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    // The same constraints object is reused for every cell, so each setting carries over to later
    // components until it is overwritten.
    c.anchor = GridBagConstraints.WEST;

    c.gridx = 0;
    c.insets = new Insets(2, 2, 2, 10);
    c.gridy = 0;
    panel.add(rid, c);
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // ipadx is never reset, so the date field and both buttons get the same 80 pixels of extra
    // width.
    c.ipadx = 80;
    panel.add(ruleIdField, c);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    panel.add(date, c);
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 2;
    panel.add(dateField, c);
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    // The 20-pixel top inset sets the button row apart from the fields.
    c.insets = new Insets(20, 2, 2, 10);
    panel.add(okButton, c);
    c.gridx = 1;
    c.gridy = 2;
    panel.add(cancelButton, c);
  }

  /**
   * Shows the dialog modally, centered on the screen.
   *
   * @param parentComponent  The parent component of this dialog
   */
  public void show(Component parentComponent) {
    Frame frame;
    // Only a Frame parent becomes the dialog owner; any other component, or null, gives a null
    // owner.
    if (parentComponent instanceof Frame) {
      frame = (Frame) parentComponent;
    }
    else {
      frame = null;
    }
    // The dialog is modal, so setVisible(true) blocks until closeDialog disposes it. Callers read
    // isCancelled and getRuleId after show returns.
    dialog = new JDialog(frame, true);
    // Closing the window without OK or Cancel counts as cancelled.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        cancelled = true;
      }
    });
    NdUtil.addDefaultKeyBindings(dialog);

    dialog.setTitle(NdStrings.getString("RuleInformation"));
    dialog.setSize(380, 165);
    dialog.getRootPane().setDefaultButton(okButton);


    Toolkit tkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = tkit.getScreenSize();
    int dWidth = dialog.getSize().width;
    int dHeight = dialog.getSize().height;
    // Centers the dialog. For example, a 1024x768 screen and a 380x165 dialog give x = 322 and y =
    // 301. If the screen is smaller than the dialog, the default location is kept.
    int x = (screenSize.width - dWidth) / 2;
    int y = (screenSize.height - dHeight) / 2;
    if (x > 0 && y > 0) {
      dialog.setLocation(x, y);
    }
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.setVisible(true);
  }


  /**
   * Closes the dialog on cancel, or on OK when the input is valid.
   *
   * @param ae  the button event
   */
  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    // A button's action command defaults to its text, so this matches the localized Cancel label,
    // not the name "Cancel" set with setName. OK, including Enter on the default button, counts as
    // not cancelled.
    cancelled = NdStrings.getString("Cancel").equals(cmd);
    // validateInput runs only for OK. When it returns false the dialog stays open.
    if (cancelled || validateInput()) {
      closeDialog();
    }
  }


  /**
   * This method validates the user input
   *
   *@return                 true if the input is valid, else false
   */
  abstract public boolean validateInput();


  /**
   * Was the query cancelled
   *
   *@return    true if cancelled
   */
  public boolean isCancelled() {
    return cancelled;
  }


  /**
   * Get the rule name
   *
   *@return    the text of the rule name field
   */
  public String getRuleId() {
    return ruleIdField.getText();
  }


  private void closeDialog() {
    dialog.dispose();
    dialog = null;
  }


}
