package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.util.GridBagItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Table used for listing screenshot paths and descriptions.
 */
public class NdDevScreenshotTable extends JPanel {

  /**
   * Preferred viewport of the table, 500 by 70 pixels; further rows scroll.
   */
  private static final int viewportWidth = 500;
  private static final int viewportHeight = 70;

  /** Generator context. */
  private NdAdvisorBuilderContext context;

  /** The table. */
  ScreenshotEntryTable entryTable;

  /** The add button. */
  private JButton addButton;

  /** The remove button. */
  JButton removeButton;

  /** The edit button. */
  JButton editButton;

  /** Whether the user is warned about duplicates. */
  private boolean warnOnDuplicates;

  /** Reference to the screenshot selection dialog. */
  NdDevScreenshotSelectionDialog selectionDialog = null;

  /**
   * Creates a new screenshot table given the specified context.
   * 
   * @param context
   *          The generator context.
   */
  public NdDevScreenshotTable(NdAdvisorBuilderContext context) {
    this.context = context;

    buildComponents();
  }

  /**
   * Creates and initializes the interface components.
   */
  private void buildComponents() {
    this.setLayout(new GridBagLayout());
    // Create the table
    entryTable = new ScreenshotEntryTable();
    entryTable.setName("ScreenshotTable");

    JScrollPane scrollPane = new JScrollPane(entryTable);

    // One dialog is built per table and reused for every add and edit.
    selectionDialog = new NdDevScreenshotSelectionDialog(context, this);
    selectionDialog.setLocationRelativeTo(entryTable);

    addButton = new JButton(NdStrings.getString("ScreenshotAdd") + "...");
    addButton.setName("AddButton");
    styleButton(addButton);

    addButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        // On cancel the dialog returns an empty array, which isUniqueEntry rejects, so no row is
        // added.
        String[] entry = selectionDialog.showDialog();
        addRow(entry);
        updateButtonStates();
      }
    });

    removeButton = new JButton(NdStrings.getString("ScreenshotRemove"));
    removeButton.setName("RemoveButton");
    styleButton(removeButton);
    removeButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        int row = entryTable.getSelectedRow();
        // With single selection this count is at most 1. Removing at the same index repeatedly
        // still takes the following rows, because later rows shift up.
        int noOfRows = entryTable.getSelectedRowCount();

        if (row != -1) {
          for (int i = 0; i < noOfRows; i++) {
            DefaultTableModel model =
                ((DefaultTableModel) entryTable.getModel());

            model.removeRow(row);
          }

          // Selects the row above the removed one, or the first row when row 0 was removed.
          // Nothing is selected once the table is empty.
          int newRow = (row - 1 > -1) ? row - 1 : 0;

          if (entryTable.getRowCount() > 0) {
            entryTable.setRowSelectionInterval(newRow, newRow);
          }
        } else {
          removeButton.setEnabled(false);
        }
        updateButtonStates();
      }
    });

    // Create edit button
    editButton = new JButton(NdStrings.getString("ScreenshotEdit"));
    editButton.setName("EditButton");
    styleButton(editButton);
    editButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        DefaultTableModel model = (DefaultTableModel) entryTable.getModel();
        int row = entryTable.getSelectedRow();

        // Get current values from the table
        if (row != -1) {
          String[] values =
              { (String) model.getValueAt(row, 0),
               (String) model.getValueAt(row, 1) };
          String[] valuePair = selectionDialog.showDialog(values);

          // The edited row is left out of the duplicate check, so keeping its own path is allowed.
          // A cancelled dialog returns an empty array and leaves the row unchanged.
          if (isUniqueEntry(valuePair, row)) {
            model.setValueAt(valuePair[0], row, 0);
            model.setValueAt(valuePair[1], row, 1);
          }
        } else {
          editButton.setEnabled(false);
        }
        updateButtonStates();
      }
    });

    // Define constraints and add components to the panel
    Insets buttonInsets = new Insets(2, 2, 2, 2);
    // Five equal slots for three buttons give each button one slot's height, with 5 pixel gaps
    // between them.
    JPanel vbox = new JPanel(new GridLayout(5, 1, 0, 5));
    vbox.add(addButton);
    vbox.add(removeButton);
    vbox.add(editButton);

    GridBagItem.layoutComponents(this, new GridBagItem[]{
        new GridBagItem(scrollPane, 0, 1, 1, 3, 1, 1, GridBagConstraints.NORTH,
                        GridBagConstraints.BOTH, buttonInsets, 0, 0),
        new GridBagItem(vbox, 2, 1, 1, 2, 0, 0, GridBagConstraints.NORTH,
                        GridBagConstraints.NONE, buttonInsets, 0, 0),
            });

    updateButtonStates();
  }

  /**
   * Adds a row to the screenshot table if its path is not listed yet.
   * 
   * @param valuePair
   *          The value pair.
   */
  final void addRow(String[] valuePair) {
    DefaultTableModel model = (DefaultTableModel) entryTable.getModel();

    // A duplicate path is dropped, with a warning only while warnOnDuplicates is set.
    if (isNewEntry(valuePair)) {
      model.addRow(valuePair);
    }
  }

  /**
   * Updates the button states.
   */
  final void updateButtonStates() {
    int noOfSelectedRows = entryTable.getSelectedRowCount();
    // Edit needs exactly one selected row; remove needs at least one.
    if (noOfSelectedRows == 0) {
      removeButton.setEnabled(false);
      editButton.setEnabled(false);
    } else if (noOfSelectedRows == 1) {
      removeButton.setEnabled(true);
      editButton.setEnabled(true);
    } else {
      removeButton.setEnabled(true);
      editButton.setEnabled(false);
    }
  }

  /**
   * Styles the specified button.
   * 
   * @param button
   *          The button.
   */
  private void styleButton(JButton button) {
    button.setMargin(new Insets(2, 8, 2, 8));
    // Caps the height at the preferred height, so a layout cannot stretch the button vertically.
    button.setMaximumSize(new Dimension(button.getMaximumSize().width,
                                        button.getPreferredSize().height));
  }

  /**
   * Determines if the specified entry is unique within the table. If duplicate
   * warnings are enabled, a popup is shown when the entry is not unique.
   * 
   * @param valuePair
   *          File content value pair.
   * @param rowIndex
   *          Index of row to update, or -1 for a new row.
   * @return <code>true</code> if the entry is unique; otherwise,
   *         <code>false</code>.
   */
  final boolean isUniqueEntry(String[] valuePair, int rowIndex) {
    // determine whether the path is already in the table
    boolean isNewEntry = true;

    // A null or empty pair counts as not unique, which is how a cancelled dialog is ignored.
    if ((valuePair != null) && (valuePair.length != 0)) {
      String path = valuePair[0];
      int rowCount = entryTable.getRowCount();
      DefaultTableModel model = (DefaultTableModel) entryTable.getModel();

      for (int i = 0; i < rowCount; i++) {
        // Paths are compared by exact, case-sensitive equality in column 0 only; descriptions play
        // no part. With rowIndex -1 every row is checked.
        if (((rowIndex == -1) || (rowIndex != i))
            && ((String) model.getValueAt(i, 0)).equals(path)) {
          isNewEntry = false;
          break;
        }
      }

      // warnOnDuplicates starts false and is set only by setInitialScreenshotEntry, so no warning
      // appears before that method has run.
      if (!isNewEntry && warnOnDuplicates) {
        context.getDialogs().showWarningDialog(this,
                                               NdStrings
                                                   .formatWithOne("FileAlreadyInList",
                                                                  path));
      }
    } else {
      isNewEntry = false;
    }

    return isNewEntry;
  }

  /**
   * Indicates whether the specified entry is unique within the table.
   * 
   * @param valuePair
   *          File content value pair.
   * @return <code>true</code> if the content is unique; otherwise,
   *         <code>false</code>.
   */
  private boolean isNewEntry(String[] valuePair) {
    return isUniqueEntry(valuePair, -1);
  }

  /**
   * Indicates whether the controls should be enabled.
   * 
   * @param enabled
   *          <code>true</code> if the controls are enabled; otherwise,
   *          <code>false</code>.
   */
  private void setControlsEnabled(boolean enabled) {
    entryTable.setEnabled(enabled);
    addButton.setEnabled(enabled);

    // Re-enabling restores remove and edit from the current selection instead of turning both on.
    if (enabled) {
      updateButtonStates();
    } else {
      removeButton.setEnabled(false);
      editButton.setEnabled(false);
    }
  }

  /**
   * Serializes screenshot entries. Each entry is written as path "," description,
   * and ";" separates entries from each other. When a path or description holds "," or ";",
   * every path and description is written URL-encoded, after a leading ";".
   * 
   * @param contentValuePairs
   *          The content value pairs.
   * @return The encoded string.
   */
  private String serialize(String[][] contentValuePairs) {
    // Every entry, including the last, ends with ";". Example: {{"a.png","Main"},{"b.png",""}}
    // gives "a.png,Main;b.png,;", and {{"a.png","Main, top"}} gives ";a.png,Main%2C+top;". The
    // leading ";" is an empty entry, which parseEntries skips, and tells it to decode the texts.
    StringBuffer sbuf = new StringBuffer();
    boolean encoded = false;

    for (int i = 0; i < contentValuePairs.length; i++) {
      encoded |= (contentValuePairs[i][0] + contentValuePairs[i][1]).matches("(?s).*[,;].*");
    }
    if (encoded) {
      sbuf.append(";");
    }
    for (int i = 0; i < contentValuePairs.length; i++) {
      sbuf.append(encoded ? URLEncoder.encode(contentValuePairs[i][0], StandardCharsets.UTF_8)
                          : contentValuePairs[i][0]);
      sbuf.append(",");
      sbuf.append(encoded ? URLEncoder.encode(contentValuePairs[i][1], StandardCharsets.UTF_8)
                          : contentValuePairs[i][1]);
      sbuf.append(";");
    }

    return sbuf.toString();
  }

  /**
   * Parses the specified encoded string into path/description pairs.
   * 
   * @param resources
   *          The encoded string.
   * @return The array of path/description pairs, or <code>null</code> if the
   *         string is <code>null</code>.
   */
  private String[][] parseEntries(String resources) {

    // A null string yields null, which setScreenshotEntry treats as no rows.
    String[][] result = null;

    if (resources != null) {
      // A leading ";" marks a string whose paths and descriptions serialize URL-encoded.
      boolean encoded = resources.startsWith(";");
      // Parse resources
      StringTokenizer tokenizedResources = new StringTokenizer(resources, ";");
      // countTokens skips empty tokens, so "a.png;;b.png" gives two rows and the array size
      // matches the loop.
      result = new String[tokenizedResources.countTokens()][2];

      int index = 0;

      while (tokenizedResources.hasMoreTokens()) {
        String resource = tokenizedResources.nextToken();
        // Only the first two comma-separated parts are read, and a missing description becomes "".
        // Example: "a.png,Main;b.png" parses to {{"a.png","Main"},{"b.png",""}}.
        StringTokenizer elements = new StringTokenizer(resource, ",");
        result[index][0] = elements.nextToken();
        String description = "";
        if (elements.hasMoreTokens()) {
          description = elements.nextToken();
        }
        if (encoded) {
          result[index][0] = URLDecoder.decode(result[index][0], StandardCharsets.UTF_8);
          description = URLDecoder.decode(description, StandardCharsets.UTF_8);
        }
        result[index][1] = description;
        index++;
      }
    }

    return result;
  }

  /**
   * Returns reference to the table utilized.
   * 
   * @return JTable
   */
  protected JTable getScreenshotTable() {
    return entryTable;
  }

  /**
   * Indicates whether the controls in the panel are enabled.
   * 
   * @param enabled
   *          <code>true</code> if the controls are enabled; otherwise,
   *          <code>false</code>.
   */
  @Override
  public void setEnabled(boolean enabled) {

    super.setEnabled(enabled);
    setControlsEnabled(enabled);
  }

  /**
   * Returns the screenshot entries as a two-dimensional array. First index of
   * each pair is screenshot path and second is description.
   * 
   * @return The array of path/description pairs.
   */
  public String[][] getScreenshotEntry() {
    String[][] screenshotEntry = new String[entryTable.getRowCount()][2];

    for (int i = 0; i < screenshotEntry.length; i++) {
      screenshotEntry[i][0] = (String) entryTable.getModel().getValueAt(i, 0);
      screenshotEntry[i][1] = (String) entryTable.getModel().getValueAt(i, 1);
    }

    return screenshotEntry;
  }

  /**
   * Returns an encoded string representation of the screenshot entries. Each
   * entry is path "," description, and ";" separates entries from each other.
   * 
   * @return The content.
   */
  public String getSerializedScreenshotEntry() {
    return serialize(getScreenshotEntry());
  }

  /**
   * Adds the given screenshot entries to this table.
   * 
   * @param resourceBundles
   *          The array of path/description pairs.
   */
  public void setScreenshotEntry(String[][] resourceBundles) {
    // A null array adds nothing. Rows are appended after existing ones, not replacing them.
    int rowCount = ((resourceBundles != null) ? resourceBundles.length : 0);

    for (int i = 0; i < rowCount; i++) {
      addRow(resourceBundles[i]);
    }

    updateButtonStates();
  }

  /**
   * Sets the initial screenshot entries within this table without warning
   * about duplicates.
   * 
   * @param resources
   *          The encoded string. Each entry is path "," description, and ";"
   *          separates entries from each other.
   */
  public void setInitialScreenshotEntry(String resources) {
    // Turned off so that loading stored entries drops duplicates silently, then left on for all
    // later user input.
    warnOnDuplicates = false;
    setScreenshotEntry(parseEntries(resources));
    warnOnDuplicates = true;
  }

  /**
   * Sets the file filter for selecting screenshot images.
   * 
   * @param filter
   *          File filter used for determining valid image file.
   */
  public void setFileFilter(FileFilter filter) {
    selectionDialog.setFileFilter(filter);
  }

  /**
   * Clears the list of files.
   */
  public void clearList() {
    DefaultTableModel model = (DefaultTableModel) entryTable.getModel();

    int numOfEntries = model.getRowCount();
    // Always removes row 0, since the remaining rows shift up after each removal.
    for (int i = 0; i < numOfEntries; i++) {
      model.removeRow(0);
    }

    updateButtonStates();
  }

  /**
   * The table class used to display the screenshot entries.
   */
  class ScreenshotEntryTable extends JTable {

    private DefaultTableModel model;

    /**
     * Creates a new table instance.
     */
    public ScreenshotEntryTable() {
      String[] columnNames =
          { NdStrings.getString("ScreenshotPath"),
           NdStrings.getString("Description") };
      model = new ReadOnlyTableModel(columnNames, 0);

      // Single selection means remove and edit act on one row at a time.
      getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setModel(model);
      setPreferredScrollableViewportSize(new Dimension(viewportWidth,
                                                       viewportHeight));
    }

    /**
     * Handles changes of the row selection.
     * 
     * @param e
     *          The event.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
      super.valueChanged(e);
      // Every selection change refreshes the remove and edit buttons.
      updateButtonStates();
    }
  }

  /**
   * Cells cannot be edited in place, so changes go through the dialog with its path and duplicate
   * checks.
   */
  private class ReadOnlyTableModel extends DefaultTableModel {

    public ReadOnlyTableModel(String[] columnNames, int rowCount) {
      super(columnNames, rowCount);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }
  }
}
