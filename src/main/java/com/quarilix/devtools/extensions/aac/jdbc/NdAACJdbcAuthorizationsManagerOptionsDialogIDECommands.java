/*
 * Builds an options page that lists command authorizations from a database, lets the user add,
 * edit, reorder and remove them, and writes them back. createCommandsPanel builds a table backed
 * by CommandTableModel and a column of equal-width buttons. Each button goes through a
 * CommandActionListener to a CommandTable method, which changes the model's row array and then
 * restores the selection. The model reads the Roles and CommandAuthorizations tables in load and
 * rewrites CommandAuthorizations in save, and each runs only when the owning dialog reports a
 * confirmed login. getOptionsComponent must run before fillPage, validatePage or the dialog
 * callbacks, because those read commandTable, which only createCommandsPanel assigns.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.NdDevOptions;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class encapsulates access control IDE commands configuration.
 */
public class NdAACJdbcAuthorizationsManagerOptionsDialogIDECommands extends NdDevOptions implements RuleOptionsPage {

  /**
   * Keeps the owning dialog, which supplies the login state, the database connections and the log
   * that the model uses.
   */
  NdAACJdbcAuthorizationsManagerOptionsDialogIDECommands(NdAdvisorBuilderContext ctx, NdAACJdbcAuthorizationsManagerOptionsDialog aacOptionsDlg2) {
    super(ctx);
    optionsDialog = aacOptionsDlg2;
  }

  /**
   * Panel for displaying commands. Contains CommandTable with buttons.
   */
  JPanel createCommandsPanel() {
    JPanel result = new JPanel();
    result.setLayout(new BorderLayout(1, 0));

    JPanel containingPanel = new JPanel();
    containingPanel.setLayout(new BorderLayout(1, 0));

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout(1, 0));

    // The table is created without a model, and its CommandTableModel is attached just below.
    commandTable = new CommandTable(null);
    commandTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    commandTable.getTableHeader().setReorderingAllowed(false);

    CommandTableModel model = new CommandTableModel(this);
    commandTable.setModel(model);

    tableScrollPane = new JScrollPane(commandTable);
    tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    // The viewport is sized to show 11 rows at a fixed width of 200; for example, a row height of
    // 16 and a margin of 1 give 11 * 17 = 187 pixels.
    int rowHeight = commandTable.getRowHeight();
    int rowMargin = commandTable.getRowMargin();
    int rowsToDisplay = 11;
    int totalHeight = rowsToDisplay * (rowHeight + rowMargin);
    int totalWidth = 200;
    commandTable.setPreferredScrollableViewportSize(new Dimension(totalWidth, totalHeight));
    panel2.add(tableScrollPane, BorderLayout.CENTER);

    JPanel panel3 = new JPanel();
    panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));

    // Add is enabled from the start, while the other four buttons start disabled and are switched
    // by CommandTable.valueChanged when the selection changes.
    addButton = new EqualWidthButton(NdStrings.lookup("AddCommandButtonLabel"));
    addButton.addActionListener(new CommandActionListener(ACTION_ADD));
    panel3.add(addButton);

    moveUpButton = new EqualWidthButton(NdStrings.lookup("MoveCommandUpButtonLabel"));
    moveUpButton.addActionListener(new CommandActionListener(ACTION_MOVE_UP));
    moveUpButton.setEnabled(false);
    panel3.add(moveUpButton);

    moveDownButton = new EqualWidthButton(NdStrings.lookup("MoveCommandDownButtonLabel"));
    moveDownButton.addActionListener(new CommandActionListener(ACTION_MOVE_DOWN));
    moveDownButton.setEnabled(false);
    panel3.add(moveDownButton);

    editButton = new EqualWidthButton(NdStrings.lookup("EditCommandButtonLabel"));
    editButton.addActionListener(new CommandActionListener(ACTION_EDIT));
    editButton.setEnabled(false);
    panel3.add(editButton);

    removeButton = new EqualWidthButton(NdStrings.lookup("RemoveCommandButtonLabel"));
    removeButton.addActionListener(new CommandActionListener(ACTION_REMOVE));
    removeButton.setEnabled(false);
    panel3.add(removeButton);

    // The table fills the centre, and the button column sits on the east side.
    containingPanel.add(panel2, BorderLayout.CENTER);
    result.add(containingPanel, BorderLayout.CENTER);
    result.add(panel3, BorderLayout.EAST);

    return result;
  }

  public Component getOptionsComponent() {
    // The panel is built before fillPage runs, because fillPage reads the commandTable that this
    // call assigns.
    JPanel panel = createCommandsPanel();
    fillPage();
    return panel;
  }

  /**
   * The JDialog passed in is not stored; this page reaches its dialog through the one given to the
   * constructor.
   */
  public void setOptionsDialog(JDialog optionsDialog) {
  }

  NdAACJdbcAuthorizationsManagerOptionsDialog getOptionsDialog() {
    return optionsDialog;
  }

  protected void fillPage() {
    CommandTableModel currentElementsTableModel = (CommandTableModel)commandTable.getModel();
    // Rows are loaded only after the dialog reports a confirmed login; otherwise the table keeps
    // its current rows and the page is not marked validated here.
    if (optionsDialog.isLoginConfirmed()) {
      currentElementsTableModel.load();
      setValidated(true);
    }
  }

  protected boolean validatePage(NdDevProperties properties) {
    CommandTableModel currentElementsTableModel = (CommandTableModel)commandTable.getModel();
    // Saving also needs a confirmed login, and save returns at once unless a load succeeded; the
    // method returns true in every case, so a failed save shows only in the log.
    if (optionsDialog.isLoginConfirmed())
      currentElementsTableModel.save();
    return true;
  }

  public boolean onOptionsDialogValidated()
  {
    NdDevProperties p = getProperties2();

    // validatePage does not read the properties and always returns true, so this callback returns
    // true.
    if (!validatePage(p))
      return false;

    return true;
  }

  public String getPresentationName() {
    return NdStrings.lookup("CommandsOptionsNode");
  }

  public String getDescription() {
    return NdStrings.lookup("CommandsOptionsDesc");
  }

  public String getHelpBaseName() {
    return "WorkspaceExtensionsOptions";
  }

  private NdAACJdbcAuthorizationsManagerOptionsDialog optionsDialog;

  private JScrollPane tableScrollPane;

  private CommandTable commandTable;
  /**
   * Action codes run from 0 to 4 in the order move up, move down, add, remove, edit;
   * CommandActionListener switches on them, so each must stay distinct.
   */
  static final int ACTION_MOVE_UP = 0;
  static final int ACTION_MOVE_DOWN = ACTION_MOVE_UP+1;
  static final int ACTION_ADD = ACTION_MOVE_DOWN+1;
  static final int ACTION_REMOVE = ACTION_ADD+1;
  static final int ACTION_EDIT = ACTION_REMOVE+1;

  ///Command buttons.
  private JButton addButton;
  private JButton moveUpButton;
  private JButton moveDownButton;
  private JButton removeButton;
  private JButton editButton;

  /**
   * Holds one CommandAuthorizations row as strings, together with the role labels offered by the
   * edit dialog; a new record starts enabled as "yes" with role "0".
   */
  private static class CommandRecord {
    CommandRecord() {
    }

    String getRowId() {
      return rowId;
    }

    void setRowId(String rowId2) {
      rowId = rowId2;
    }

    String getCommandId() {
      return commandId;
    }

    void setCommandId(String commandId2) {
      commandId = commandId2;
    }

    String getEnabled() {
      return enabled;
    }

    void setEnabled(String enabled2) {
      enabled = enabled2;
    }

    String getRoleName() {
      return roleName;
    }

    void setRoleName(String roleName2) {
      roleName = roleName2;
    }

    String getComments() {
      return comments;
    }

    void setComments(String comments2) {
      comments = comments2;
    }

    String[] getRoleNames() {
      return roleNames;
    }

    void setRoleNames(String[] roleNames2) {
      roleNames = roleNames2;
    }

    /**
     * Copies every field into r2; the roleNames array reference is shared, not duplicated.
     */
    void copyTo(CommandRecord r2) {
      r2.rowId = rowId;
      r2.commandId = commandId;
      r2.roleName = roleName;
      r2.enabled = enabled;
      r2.comments = comments;
      r2.roleNames = roleNames;
    }

    private String rowId = "";
    private String commandId = "";
    private String roleName = "0";
    private String enabled = "yes";
    private String comments = "";
    private String[] roleNames = new String[0];
  };

  /**
   * Edits one CommandRecord through four label/field pairs and a comments area. The fields are
   * filled from the record on construction and written back only when showDialog2 returns OK, so a
   * caller that must keep the original on Cancel passes a copy.
   */
  private class CommandEditDialog extends OkCancelDialog {
    CommandEditDialog(NdAdvisorBuilderContext ctx, CommandRecord r) {
      super(ctx.getMainFrame(), NdStrings.lookup("ConfigureCommand"));
      setTitle(NdStrings.lookup("ConfigureCommand"));
      command = r;
      JPanel containingPanel = new JPanel();
      containingPanel.setLayout(new BorderLayout());

      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new GridLayout(4, 2));

      JLabel idLabel = new JLabel(NdStrings.lookup("CommandIdLabel"));
      idField = new TextField();
      mainPanel.add(idLabel);
      mainPanel.add(idField);

      JLabel nameLabel = new JLabel(NdStrings.lookup("CommandNameLabel"));
      nameField = new TextField();
      mainPanel.add(nameLabel);
      mainPanel.add(nameField);

      JLabel roleLabel = new JLabel(NdStrings.lookup("CommandRoleLabel"));
      // The role choices come from the record's roleNames, so the record must carry them before
      // the dialog is built; setSelectedItem below looks for the record's role label among these
      // items.
      roleComboBox = new JComboBox(command.getRoleNames());
      mainPanel.add(roleLabel);
      mainPanel.add(roleComboBox);

      JLabel enabledLabel = new JLabel(NdStrings.lookup("CommandEnabledLabel"));
      enabledField = new TextField();
      mainPanel.add(enabledLabel);
      mainPanel.add(enabledField);

      JPanel commentsPanel = new JPanel(new GridLayout(1, 2));
      JLabel commentsLabel = new JLabel(NdStrings.lookup("CommandCommentsLabel"));
      commentsArea = new TextArea(5, 1);
      JScrollPane commentsScrollPanel = new JScrollPane(commentsArea);
      commentsPanel.add(commentsLabel);
      commentsPanel.add(commentsScrollPanel);

      // The id field shows rowId and the name field shows commandId.
      idField.setText(r.getRowId());
      nameField.setText(r.getCommandId());
      roleComboBox.setSelectedItem(r.getRoleName());
      enabledField.setText(r.getEnabled());
      commentsArea.setText(r.getComments());

      containingPanel.add(BorderLayout.CENTER, mainPanel);
      containingPanel.add(BorderLayout.SOUTH, commentsPanel);
      addCenterComponent(containingPanel);
    }

  public int showDialog2() {
    int result = super.showDialog2();
    // OK is the only result that writes the fields back into the record.
    if (result == OK_BUTTON) {
      command.setRowId(idField.getText());
      command.setCommandId(nameField.getText());
      // The selected item is the "id:name" role label, which save later splits at the colon.
      command.setRoleName((String)roleComboBox.getSelectedItem());
      command.setEnabled(enabledField.getText());
      command.setComments(commentsArea.getText());
    }
    return result;
  };

  private TextField  idField;
  private TextField  nameField;
  private JComboBox roleComboBox;
  private TextField  enabledField;
  private  TextArea  commentsArea;
  private CommandRecord command;
  }

  /**
   * A JTable that keeps the button states in step with the selection, carries out each button's
   * action on the model and then reselects the affected row.
   */
  private class CommandTable extends JTable {
    CommandTable(TableModel tm)
    {
      super(tm);
    }

    public void valueChanged(ListSelectionEvent e)
    {
      super.valueChanged(e);

      // With no rows there is nothing to check, so the buttons keep their current states.
      if (getRowCount() <= 0) {
        return;
      }
      // Move up is disabled when the first row is selected and move down when the last is, so a
      // single selected row disables both; edit and remove need any selected row.
      boolean isFirstSelected = isRowSelected(0);
      boolean isLastSelected = isRowSelected(getRowCount() - 1);
      int idx = getSelectedRow();
      moveUpButton.setEnabled(!isFirstSelected);
      moveDownButton.setEnabled(!isLastSelected);
      editButton.setEnabled(idx > -1);
      removeButton.setEnabled(idx > -1);
    }

    void moveRowUp() {
      int idx = getSelectedRow();
      CommandTableModel model = (CommandTableModel)getModel();
      // The selection follows the moved row: moving row 3 up swaps rows 2 and 3 and selects row 2.
      // The model rejects row 0 and -1, the value returned when nothing is selected.
      if (model.moveUp(idx)) {
        setRowSelectionInterval(idx - 1, idx - 1);
      }
    }

    void moveRowDown() {
      int idx = getSelectedRow();
      CommandTableModel model = (CommandTableModel)getModel();
      // Moving row 3 of 5 down swaps rows 3 and 4 and selects row 4; the model rejects the last
      // row and -1.
      if (model.moveDown(idx)) {
        setRowSelectionInterval(idx + 1, idx + 1);
      }
    }

    void addCommand() {
      CommandTableModel model = (CommandTableModel)getModel();
      CommandRecord rec = new CommandRecord();
      // The new row id is the row count plus one, as text; with 4 rows it is 5.
      rec.setRowId(model.getRows().length + 1 + "");
      rec.setCommandId("NewCommand");
      // The new record needs the loaded role labels to fill the dialog's role list.
      rec.setRoleNames(model.getRoleNames());
      CommandEditDialog dialog = new CommandEditDialog(getBuilderContext(), rec);
      int result = dialog.showDialog2();
      // Only OK appends the record. The appended last row is then selected.
      if (result == CommandEditDialog.OK_BUTTON) {
        model.appendRow(rec);
        // After the append the length is the old count plus one, so idx - 1 is the new row.
        int idx = model.getRows().length;
        setRowSelectionInterval(idx - 1, idx - 1);
      }
    }

    void editCommand() {
      int idx = getSelectedRow();
      CommandTableModel model = (CommandTableModel)getModel();
      CommandRecord rec = model.getRow(idx);
      if (rec != null) {
        // The dialog edits a copy, and only OK copies it back, so Cancel leaves the stored row
        // unchanged.
        CommandRecord rec2 = new CommandRecord();
        rec.copyTo(rec2);
        CommandEditDialog dialog = new CommandEditDialog(getBuilderContext(), rec2);
        int result = dialog.showDialog2();
        if (result == CommandEditDialog.OK_BUTTON) {
          rec2.copyTo(rec);
          // fireRowChanged refreshes the whole table, not just this row.
          model.fireRowChanged(idx);
        }
      }
    }

    void removeCommand() {
      int idx = getSelectedRow();
      CommandTableModel model = (CommandTableModel)getModel();
      // After a removal the same index is selected again, which now holds the following row. If
      // the last row was removed, the new last row is selected, and nothing is selected once the
      // table is empty. For example, removing row 4 of 5 leaves 4 rows, so row 3 is selected.
      if (model.removeRow(idx)) {
        int rows = model.getRows().length;
        if (rows > 0 && idx < rows)
          setRowSelectionInterval(idx, idx);
        else if (rows > 0)
          setRowSelectionInterval(rows - 1, rows - 1);
      }
    }

    private WorkspaceFileChooser rowEditor = null;
  }

  /**
   * Owns the row array shown in the table and the role labels, plus two maps between role ids and
   * "id:name" labels. Each change replaces or reorders rows and then fires a full data change. The
   * loaded flag records whether the last load read both tables, and save does nothing without it.
   */
  private static class CommandTableModel extends AbstractTableModel {
    CommandTableModel(NdAACJdbcAuthorizationsManagerOptionsDialogIDECommands owner2)
    {
      owner = owner2;
      rows = new CommandRecord[0];
      roleNames = new String[0];
      labelToRoleId = new Hashtable();
      roleIdToLabel = new Hashtable();
      loaded = false;
    }


    public int getColumnCount()
    {
      // The three columns are command id, role label and enabled flag; rowId and comments appear
      // only in the edit dialog.
      return 3;
    }

    public int getRowCount()
    {
      return rows.length;
    }

    public String getColumnName(int column)
    {
      String res = null;
      switch (column)
      {
        case 0: res = NdStrings.lookup("CommandId"); break;
        case 1: res = NdStrings.lookup("RoleId"); break;
        case 2: res = NdStrings.lookup("Enabled"); break;
        default: res = null; break;
      }
      return res;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // Any index outside the table returns null instead of throwing.
      if (columnIndex < 0 || columnIndex > 2 || rowIndex < 0 || rowIndex >= rows.length)
        return null;
      else
      {
        switch (columnIndex) {
          case 0:
            return rows[rowIndex].getCommandId();
          case 1:
            return rows[rowIndex].getRoleName();
          case 2:
            return rows[rowIndex].getEnabled();
          default:
            return null;
        }
      }
    }

    private String trimNull(String s)
    {
      // SQL NULL becomes empty text, and other values lose surrounding spaces, such as the padding
      // that fixed-width char columns return.
      return s == null ? "" : s.trim();
    }

    public synchronized void load()
    {
      // Everything is reset first, so a failed or skipped load leaves no rows and loaded false,
      // and save then writes nothing.
      rows = new CommandRecord[0];
      roleNames = new String[0];
      labelToRoleId.clear();
      roleIdToLabel.clear();
      loaded = false;

      // A null connection skips the queries, but the change is still fired so the table shows the
      // cleared rows.
      Connection con = owner.getOptionsDialog().connect();
      if (con != null)
      {
        try
        {
          String query = "select RoleId, RoleName from Roles";
          Statement stmt = con.createStatement();
          ResultSet rs = stmt.executeQuery(query);
          String roleId, roleName, roleLabel;
          Vector names = new Vector();
          // Each role gets a label built from its id and name, such as "7:Viewer" for id 7 and
          // name Viewer; both maps and the label list are filled from that same label.
          while (rs.next()) {
            roleId = trimNull(rs.getString(1));
            roleName = trimNull(rs.getString(2));
            roleLabel = makeRoleLabel(roleId, roleName);
            labelToRoleId.put(roleLabel, roleId);
            roleIdToLabel.put(roleId, roleLabel);
            names.addElement(roleLabel);
          }
          rs.close();
          stmt.close();
          // Roles are read before commands, because each command's role id is turned into its
          // label through roleIdToLabel.
          roleNames = new String[names.size()];
          names.copyInto(roleNames);

          String commandQuery = "select Id, CommandId, RoleId, Enabled, Comments from CommandAuthorizations";
          Statement commandStmt = con.createStatement();
          ResultSet commandRs = commandStmt.executeQuery(commandQuery);
          String rowId, commandId, commandRoleId, commandRoleName, enabled, comments;
          Vector rowsv = new Vector();
          CommandRecord record;
          while (commandRs.next()) {
            rowId = trimNull(commandRs.getString(1));
            commandId = trimNull(commandRs.getString(2));
            commandRoleId = trimNull(commandRs.getString(3));
            enabled = trimNull(commandRs.getString(4));
            comments = trimNull(commandRs.getString(5));
            record = new CommandRecord();
            record.setRowId(rowId);
            record.setCommandId(commandId);
            // The role id is read as text, trimmed and looked up, so the row holds the role's
            // label rather than its bare id.
            commandRoleName = ((String)roleIdToLabel.get(commandRoleId));
            record.setRoleName(commandRoleName);
            record.setEnabled(enabled);
            record.setComments(comments);
            // Every record shares the same roleNames array.
            record.setRoleNames(roleNames);
            rowsv.addElement(record);
          }
          commandRs.close();
          commandStmt.close();

          rows = new CommandRecord[rowsv.size()];
          rowsv.copyInto(rows);

          // loaded is set only after both result sets have been read; an exception anywhere above
          // leaves it false and is logged.
          loaded = true;
        }
        catch(Exception e)
        {
          owner.getOptionsDialog().log(NdStrings.formatOneArg("CommandInfoRetrievalFailed", e));
        }
        finally
        {
          // The connection is closed on both success and failure.
          owner.getOptionsDialog().closeConnection(con);
        }
      }
      fireTableDataChanged();
    }

    /**
     * Recreates the command table and writes all current rows into it.
     */
    public synchronized void save()
    {
      // Without a successful load nothing is written, so a failed load never replaces the stored
      // table with an empty one.
      if (!loaded) return;

      Connection con = owner.getOptionsDialog().connect();
      if (con != null)
      {
        try
        {
          // The role column holds an "id:name" label, but the table stores the integer id. For
          // example, "3:Admin" is stored as 3. All ids are worked out before the table is dropped.
          int[] roleIds = new int[rows.length];
          for (int i = 0; i < rows.length; ++i)
            roleIds[i] = Integer.parseInt(roleIdFromLabel(rows[i].getRoleName()));
          // The table is dropped and created again rather than updated, so afterwards it holds
          // exactly the rows in the array, inserted in array order.
          Statement stmt = con.createStatement();
          String table = "CommandAuthorizations";
          owner.getOptionsDialog().log(NdStrings.formatOneArg("DroppingTable", table));
          stmt.executeUpdate("DROP TABLE " + table);
          owner.getOptionsDialog().log(NdStrings.formatOneArg("DroppedTable", table));
          owner.getOptionsDialog().log(NdStrings.formatOneArg("CreatingTable", table));
          // The id and enabled flag are char(50), the command id and comments are char(255), and
          // the role id is an integer.
          stmt.executeUpdate("CREATE TABLE CommandAuthorizations(Id char(50), CommandId char(255), RoleId integer, Enabled char(50), Comments char(255))");
          owner.getOptionsDialog().log(NdStrings.formatOneArg("CreatedTable", table));
          owner.getOptionsDialog().log(NdStrings.formatOneArg("UpdatingTable", table));
          PreparedStatement insertStmt = con.prepareStatement("insert into CommandAuthorizations values (?,?,?,?,?)");
          // One insert runs per row, with values bound by position in the same column order as the
          // CREATE TABLE statement.
          for (int i = 0; i < rows.length; ++i) {
            insertStmt.setString(1, rows[i].getRowId());
            insertStmt.setString(2, rows[i].getCommandId());
            insertStmt.setInt(3, roleIds[i]);
            insertStmt.setString(4, rows[i].getEnabled());
            insertStmt.setString(5, rows[i].getComments());
            insertStmt.executeUpdate();
          }
          insertStmt.close();
          owner.getOptionsDialog().log(NdStrings.formatOneArg("UpdatedTable", table));
          stmt.close();
        }
        catch(Exception e)
        {
          // Any failure, such as a role label with no colon or a non-numeric id, is logged here;
          // the connection is still closed and a change is still fired.
          owner.getOptionsDialog().log(NdStrings.formatOneArg("CommandInfoUpdateFailed", e));
        }
        finally
        {
          owner.getOptionsDialog().closeConnection(con);
        }
      }
      fireTableDataChanged();
    }

    public CommandRecord[] getRows() {
      return rows;
    }

    public String[] getRoleNames() {
      return roleNames;
    }

    public String roleIdFromLabel(String label) {
      // Returns the text before the first colon, so "12:Editors" gives 12; a label with no colon
      // makes substring throw.
      return label.substring(0, label.indexOf(':'));
    }

    public String makeRoleLabel(String roleId, String roleName) {
      // Joins the id, a colon and the name; id 5 and name Guest give "5:Guest".
      return roleId + ':' + roleName;
    }

    boolean moveUp(int idx) {
      // Only rows 1 to length-1 can move up; any other index returns false and changes nothing.
      if (idx > 0 && idx < rows.length) {
        CommandRecord r1 = rows[idx];
        CommandRecord r2 = rows[idx - 1];
        rows[idx - 1] = r1;
        rows[idx] = r2;
        fireTableDataChanged();
        return true;
      }
      return false;
    }

    boolean moveDown(int idx) {
      // Only rows 0 to length-2 can move down, so the last row and -1 return false.
      if (idx >= 0 && idx < rows.length - 1) {
        CommandRecord r1 = rows[idx];
        CommandRecord r2 = rows[idx + 1];
        rows[idx + 1] = r1;
        rows[idx] = r2;
        fireTableDataChanged();
        return true;
      }
      return false;
    }

    /**
     * Grows the array by one, copies the old rows and puts rec last; the result is always true.
     */
    boolean appendRow(CommandRecord rec) {
      CommandRecord[] oldRows = rows;
      rows = new CommandRecord[rows.length+1];
      System.arraycopy(oldRows, 0, rows, 0, oldRows.length);
      rows[oldRows.length] = rec;
      fireTableDataChanged();
      return true;
    }

    CommandRecord getRow(int idx) {
      if (idx >= 0 && idx < rows.length)
        return rows[idx];
      else
        return null;
    }

    void fireRowChanged(int idx) {
      // The index is only checked here; any valid index refreshes the whole table.
      if (idx >= 0 && idx < rows.length)
        fireTableDataChanged();
    }

    boolean removeRow(int idx) {
      // Builds an array one shorter, copying the rows before idx as they are and moving each later
      // row down by one; for idx 1 of [a, b, c] the result is [a, c].
      if (idx >= 0 && idx < rows.length) {
        CommandRecord[] oldRows = rows;
        rows = new CommandRecord[rows.length - 1];
        for (int i = 0; i < idx; ++i)
          rows[i] = oldRows[i];
        for (int i = idx + 1; i < oldRows.length; ++i)
          rows[i - 1] = oldRows[i];
        fireTableDataChanged();
        return true;
      }
      return false;
    }


    private NdAACJdbcAuthorizationsManagerOptionsDialogIDECommands owner; ///Owner object.
    private boolean                 loaded;
    private CommandRecord    rows[];
    private String roleNames[];
    /**
     * Both maps are cleared and refilled by load, keyed by label and by role id.
     */
    private Hashtable labelToRoleId;
    private Hashtable roleIdToLabel;
  }

  /**
   * Runs the one CommandTable method chosen by the action code given at construction; each button
   * has its own listener.
   */
  private class CommandActionListener implements ActionListener {
    CommandActionListener(int actionCode)
    {
      action = actionCode;
    }

    public void actionPerformed(ActionEvent ae)
    {
      switch(action) {
        case ACTION_MOVE_UP:
          commandTable.moveRowUp();
          break;
        case ACTION_MOVE_DOWN:
          commandTable.moveRowDown();
          break;
        case ACTION_ADD:
          commandTable.addCommand();
          break;
        case ACTION_REMOVE:
          commandTable.removeCommand();
          break;
        case ACTION_EDIT:
          commandTable.editCommand();
          break;
        default:
          // An unknown action code fails the assertion.
          NdBaseObject.advAssert(false);
          break;
      }
    }

    private int action; ///Action code.
  }

  /**
   * Button whose sizes take the width of the widest sibling button of this kind.
   */
  private static class EqualWidthButton extends JButton {
    EqualWidthButton(String label)
    {
      super(label);
    }

    /**
     * The base helpers return the plain JButton sizes, so a sibling's width is measured without
     * its own widening; calling the overridden getters instead would make each button query the
     * others in turn.
     */
    private Dimension basePreferredSize()
    {
      return super.getPreferredSize();
    }

    private Dimension baseMinimumSize()
    {
      return super.getMinimumSize();
    }

    private Dimension baseMaximumSize()
    {
      return super.getMaximumSize();
    }

    public Dimension getPreferredSize()
    {
      // Widens to the largest base preferred width among EqualWidthButton siblings in the same
      // parent and keeps this button's own height; with widths 60, 85 and 70, each button reports
      // 85. The button must already be in a parent that is a JComponent.
      Dimension pref = super.getPreferredSize();
      double max = pref.width;
      JComponent parent = (JComponent)getParent();
      for (int i = 0; i < parent.getComponentCount(); ++i) {
        Component cmp = parent.getComponent(i);
        if (cmp != this && cmp instanceof EqualWidthButton) {
          EqualWidthButton btn = (EqualWidthButton)cmp;
          Dimension pref2 = btn.basePreferredSize();
          if (pref2.width > max) {
            max = pref2.width;
          }
        }
      }
      return new Dimension((int)max, pref.height);
    }

    public Dimension getMinimumSize()
    {
      // The same widening applies to the minimum size, using each sibling's base minimum width.
      Dimension min = super.getMinimumSize();
      double max = min.width;
      JComponent parent = (JComponent)getParent();
      for (int i = 0; i < parent.getComponentCount(); ++i) {
        Component cmp = parent.getComponent(i);
        if (cmp != this && cmp instanceof EqualWidthButton) {
          EqualWidthButton btn = (EqualWidthButton)cmp;
          Dimension min2 = btn.baseMinimumSize();
          if (min2.width > max) {
            max = min2.width;
          }
        }
      }
      return new Dimension((int)max, min.height);
    }

    public Dimension getMaximumSize()
    {
      // The same widening applies to the maximum size, taking the largest base maximum width among
      // the siblings.
      Dimension max = super.getMaximumSize();
      double mx = max.width;
      JComponent parent = (JComponent)getParent();
      for (int i = 0; i < parent.getComponentCount(); ++i) {
        Component cmp = parent.getComponent(i);
        if (cmp != this && cmp instanceof EqualWidthButton) {
          EqualWidthButton btn = (EqualWidthButton)cmp;
          Dimension max2 = btn.baseMaximumSize();
          if (max2.width > mx) {
            mx = max2.width;
          }
        }
      }
      return new Dimension((int)mx, max.height);
    }
  }
}
