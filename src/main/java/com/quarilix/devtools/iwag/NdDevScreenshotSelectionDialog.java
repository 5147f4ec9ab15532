package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.FileChooserField;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.rmad.NdWebProjectGeneratorInputValidatorImpl;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * This class creates a dialog that allows the user to select the path and
 * description of a screenshot.
 */
public class NdDevScreenshotSelectionDialog extends JDialog {

  /**
   * Lower bound applied in getPreferredSize, so pack() makes the dialog at least 555 by 155 pixels
   * even when the fields would need less.
   */
  private static final int minWidth = 555;
  private static final int minHeight = 155;

  /** Reference to generator context. */
  private NdAdvisorBuilderContext context;

  /** Reference to dev screenshot table. */
  private NdDevScreenshotTable screenshotTable;

  /** File chooser field for selecting screenshot path. */
  private FileChooserField imagePathField;

  /** TextField for entering screenshot description. */
  private JTextField descriptionField;

  /** Button used to continue. */
  private JButton saveButton;

  /** Button used to cancel. */
  private JButton closeButton;

  /** The result. Index 0 is path and index 1 is description. */
  private String[] result;

  /** Reference used for input validation. */
  private NdWebProjectGeneratorInputValidator inputValidator;

  /**
   * Constructs a dialog for selecting a screenshot.
   * 
   * @param context
   *          Reference to generator context.
   * @param screenshotTable
   *          Reference to screenshot table.
   */
  public NdDevScreenshotSelectionDialog(NdAdvisorBuilderContext context,
                                        NdDevScreenshotTable screenshotTable) {
    // Modal (the true flag), so setVisible(true) in showDialog blocks until cleanAndClose hides
    // the dialog. The context must be non-null, since its main frame becomes the owner.
    super(context.getMainFrame(), NdStrings.getString("ScreenshotDialogTitle"),
          true);
    this.context = context;
    this.screenshotTable = screenshotTable;
    inputValidator = new NdWebProjectGeneratorInputValidatorImpl();
    buildComponents();
  }

  /**
   * Builds the various interface components.
   */
  private void buildComponents() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    this.getContentPane().add(panel, BorderLayout.NORTH);

    imagePathField =
        new FileChooserField(NdStrings.getString("SelectScreenshot"));
    imagePathField.setName("ImagePathField");
    LabeledPanel fieldPanel =
        new LabeledPanel(NdStrings.getString("ScreenshotPath"), imagePathField);
    panel.add(fieldPanel);

    descriptionField = new JTextField();
    descriptionField.setName("DescriptionField");
    LabeledPanel labelPanel =
        new LabeledPanel(NdStrings.getString("Description"), descriptionField);
    panel.add(labelPanel);

    saveButton = new JButton(NdStrings.getString("Save"));
    saveButton.setName("SaveButton");
    saveButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        // The dialog closes only for a valid path. A rejected path shows a warning and keeps the
        // dialog open with the entered values.
        if (checkImagePath()) {
          updateScreenshotEntry();
        }
      }
    });

    closeButton = new JButton(NdStrings.getString("Close"));
    closeButton.setName("CancelButton");
    closeButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        cleanAndClose();
      }
    });

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(saveButton);
    buttonPanel.add(closeButton);
    // Added last, so the buttons sit beneath both fields in the vertical box.
    panel.add(buttonPanel, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Checks if the selected image path is valid. A warning is shown if it is
   * not.
   * 
   * @return <code>true</code> if the path is valid, otherwise
   *         <code>false</code>.
   */
  final boolean checkImagePath() {
    boolean result = true;
    String path = imagePathField.getPath();

    // The validator alone decides the outcome; the initial true is always overwritten.
    result = inputValidator.isImagePathValid(path);

    if (!result) {
      context.getDialogs().showWarningDialog(this,
                                             NdStrings
                                                 .formatWithOne("ScreenshotFileDoesNotExistOrInvalid",
                                                                path));
    }
    return result;
  }

  /**
   * Stores the entered screenshot entry and closes the dialog.
   */
  protected void updateScreenshotEntry() {
    // The description is stored as typed and may be empty.
    result =
        new String[]{ imagePathField.getPath(), descriptionField.getText() };
    cleanAndClose();
  }

  /**
   * Ensures a minimum width and height of the screenshot selection dialog.
   * 
   * @return Dimension The preferred dimension of the dialog.
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = Math.max(d.width, minWidth);
    d.height = Math.max(d.height, minHeight);
    return d;
  }

  /**
   * Hides the screenshot selection dialog.
   */
  public void cleanAndClose() {
    // Hides without disposing, so the table can show the same instance again for every add and
    // edit.
    setVisible(false);
  }

  /**
   * Sets the file filter for selecting screenshot images.
   * 
   * @param filter
   *          File filter used for determining valid image file.
   */
  public void setFileFilter(FileFilter filter) {
    imagePathField.setFileFilter(filter);
  }

  /**
   * Shows the dialog with the given initial values and returns the entered
   * value pair.
   * 
   * @param newScreenshot
   *          Initial values. First index is screenshot image path and second
   *          index is its description.
   * @return The value pair. First index is path and second is description; an
   *         empty array if the dialog was closed without saving.
   */
  public String[] showDialog(String[] newScreenshot) {
    // Reset before each showing, so Close returns an empty array instead of the previous entry.
    // Callers treat length 0 as a cancel.
    result = new String[0];
    // newScreenshot must hold at least two elements: path first, description second.
    imagePathField.setPath(newScreenshot[0]);
    descriptionField.setText(newScreenshot[1]);
    setVisible(true);

    return result;
  }

  /**
   * Returns a value pair containing screen shot content path. Index 0 is path
   * and index 1 is description.
   * 
   * @return The value pair. First index is path and second is description.
   */
  public String[] showDialog() {
    return showDialog(new String[]{ "", "" });
  }

}
