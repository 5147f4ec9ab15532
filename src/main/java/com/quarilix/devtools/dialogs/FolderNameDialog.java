package com.quarilix.devtools.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Swing-based dialog to query for a folder name.
 * @see com.quarilix.devtools.dialogs.NdDialogFactory
 */
public class FolderNameDialog extends OkCancelDialog {
	private JTextField nameField;
	private NdDialogFactory dialogFactory;

	protected String getDialogName() {
		return "FolderNameDialog";
	}

	/**
	 * Ctor.
	 * @param owner parent frame for this dialog
	 * @param factory the factory that is used to show warnings from this dialog
	 * @param title title used for the dialog
	 * @param name the initial name selected for the folder; may be <b>null</b>
	 */
	public FolderNameDialog(Frame owner, NdDialogFactory factory, String title, String name) {
		super(owner, title, 3, true);
		
		dialogFactory = factory;

		nameField = new JTextField();
    nameField.setName("nameText");
    nameField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter closes with id 0, which goes through confirmClosing just as a button close does.
          requestClose(0);
        }
      }
    });

    getMainPanel().add(BorderLayout.CENTER, nameField);

    if (name != null) {
      nameField.setText(name);
    }

    nameField.selectAll();
  }

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
      // The focus request is deferred so it runs after the activation event has been handled.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          nameField.requestFocus();
        }
      });
    }

    super.processWindowEvent(e);
  }

  protected boolean confirmClosing(int closeId) {
    // Only id 0 needs a non-empty name; other ids close unconditionally. A name of only spaces
    // passes this check.
    if (closeId == 0 && getEnteredName().length() == 0) {
      String warning = NdStrings.getFormattedString("InvalidEmptyName", NdStrings.getString("Folder"));
      dialogFactory.showWarningDialog(this, warning);

      // Returning false keeps the dialog open after the warning.
      return false;
    }

    return true;
  }

  public String getEnteredName() {
    return nameField.getText();
  }
}
