/*
 * Provides a Swing options page for viewing and editing the rows of the OperationAuthorizations
 * database table. When the owning dialog reports a confirmed login, the table model loads the
 * Operations, Roles and OperationEnablers tables into "id:name" labels and lookup maps, then loads
 * every authorization row with its ids shown as those labels. The buttons beside the table act on
 * the selected row through AuthorizationTable, which changes the model's in-memory entry array,
 * and AuthorizationDialog edits one entry at a time. On validation the whole array is written back
 * by dropping, recreating and refilling the database table. The panel must be built before
 * fillPage runs, because fillPage reads the table's model.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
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

/** This class implements the 'Authorizations' tab for the AAC JDBC
 Authorizations Manager Options dialog. */
public class NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations extends NdDevOptions implements RuleOptionsPage {
  /** Constructor. */
  NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations(NdAdvisorBuilderContext context,
			      NdAACJdbcAuthorizationsManagerOptionsDialog dialog) {
    super(context);
    // The dialog supplies connect, closeConnection, log and the login state. The table model
    // reaches it through getDialog.
    this.dialog = dialog;
  }

  /** Creates the Authorizations panel. */
  JPanel createAuthorizationsPanel() {
    JPanel topPanel = new JPanel();
    // The table panel sits in the center and takes any extra space, while the button column stays
    // at its preferred width to the east.
    topPanel.setLayout(new BorderLayout(1, 0));

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(1, 0));

    // Left panel contains the table of authorizations
    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BorderLayout(1, 0));

    // The table starts with no model and gets an AuthorizationTableModel at once. fillPage,
    // validatePage and every AuthorizationTable action cast getModel() to that type.
    table = new AuthorizationTable(null);
    // Only one row can be selected, so every button action works on getSelectedRow alone.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    AuthorizationTableModel model = new AuthorizationTableModel(this);
    table.setModel(model);
    scrollPane = new JScrollPane(table);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    int rowHeight = 0;
    // The viewport is sized to show eleven rows. For example, a row height of 16 plus a margin of
    // 1 gives 17, which makes the table 187 pixels tall and 200 wide.
    rowHeight = table.getRowHeight() + table.getRowMargin();
    table.setPreferredScrollableViewportSize(new Dimension(200, rowHeight * 11));
    leftPanel.add(scrollPane, BorderLayout.CENTER);

    // Right panel contains buttons to add and remove, and move authorizations
    JPanel rightPanel = new JPanel();
    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

    // All five buttons are EqualWidthButtons in the same parent, so the vertical BoxLayout gives
    // them the width of the widest label.
    addButton =
      new EqualWidthButton(NdStrings.lookup("AddAuthorizationButtonLabel"));
    addButton.addActionListener(new ActionCodeListener(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.ACTION_ADD));
    rightPanel.add(addButton);

    moveUpButton =
      new EqualWidthButton(NdStrings.lookup("MoveAuthorizationUpButtonLabel"));
    moveUpButton.addActionListener(new ActionCodeListener(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.ACTION_MOVE_UP));
    // Move, edit and remove stay disabled until AuthorizationTable.valueChanged sees a selection.
    // Add is the only button that is always enabled.
    moveUpButton.setEnabled(false);
    rightPanel.add(moveUpButton);

    moveDownButton =
      new EqualWidthButton(NdStrings.lookup("MoveAuthorizationDownButtonLabel"));
    moveDownButton.addActionListener(new ActionCodeListener(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.ACTION_MOVE_DOWN));
    moveDownButton.setEnabled(false);
    rightPanel.add(moveDownButton);

    editButton =
      new EqualWidthButton(NdStrings.lookup("EditAuthorizationButtonLabel"));
    editButton.addActionListener(new ActionCodeListener(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.ACTION_EDIT));
    editButton.setEnabled(false);
    rightPanel.add(editButton);

    removeButton =
      new EqualWidthButton(NdStrings.lookup("RemoveAuthorizationButtonLabel"));
    removeButton.addActionListener(new ActionCodeListener(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.ACTION_REMOVE));
    removeButton.setEnabled(false);
    rightPanel.add(removeButton);

    // Assemble the top level panel
    panel.add(leftPanel, BorderLayout.CENTER);
    topPanel.add(panel, BorderLayout.CENTER);
    topPanel.add(rightPanel, BorderLayout.EAST);

    return topPanel;
  }

  /** Creates the options dialog component. */
  public Component getOptionsComponent() {
    // The panel is created before fillPage because fillPage reads table.getModel(). Calling it
    // first would find a null table.
    JPanel component = createAuthorizationsPanel();
    fillPage();
    return component;
  }

  /**
   * The page keeps the dialog given to its constructor and ignores the one the host passes here.
   */
  public void setOptionsDialog(JDialog dialog) {
    // No-op
  }

  /** Gets the dialog. */
  NdAACJdbcAuthorizationsManagerOptionsDialog getDialog() {
    return dialog;
  }

  protected void fillPage() {
    AuthorizationTableModel model = (AuthorizationTableModel)table.getModel();
    // Without a confirmed login nothing is loaded and the page is not marked validated, so the
    // table stays empty.
    if (dialog.isLoginConfirmed()) {
      model.load();
      setValidated(true);
    }
  }
  
  protected boolean validatePage(NdDevProperties devProps) {
    AuthorizationTableModel model = (AuthorizationTableModel)table.getModel();
    if (dialog.isLoginConfirmed()) {
      // Saving also needs a confirmed login, and save itself returns at once unless a load
      // completed. The method reports success even when save logs a failure.
      model.save();
    }
    return true;
  }

  public boolean onOptionsDialogValidated() {
    // Runs the same save path as validatePage, using the properties from getProperties2.
    return validatePage(getProperties2());
  }

  public String getPresentationName() {
    return NdStrings.lookup("AuthorizationsOptionsNode");
  }

  public String getDescription() {
    return NdStrings.lookup("AuthorizationsOptionsDesc");
  }
  
  public String getHelpBaseName() {
      return "WorkspaceExtensionsOptions";
  }

  private NdAACJdbcAuthorizationsManagerOptionsDialog dialog;
  /**
   * Distinct codes that pick, inside ActionCodeListener, which AuthorizationTable method a button
   * calls.
   */
  static final int ACTION_MOVE_UP   = 0;
  static final int ACTION_MOVE_DOWN = 1;
  static final int ACTION_ADD		= 2;
  static final int ACTION_REMOVE	= 3;
  static final int ACTION_EDIT = 4;

  /**
   * One listener class serves all five buttons. The code fixed at construction chooses the action,
   * and any other code reaches advAssert(false).
   */
  private class ActionCodeListener implements ActionListener {
    public ActionCodeListener(int actionCode) {
      this.actionCode = actionCode;
    }

    public void actionPerformed(ActionEvent e) {
      switch (actionCode) {
      case ACTION_MOVE_UP:
	table.moveUp();
	break;
      case ACTION_MOVE_DOWN:
	table.moveDown();
	break;
      case ACTION_ADD:
        table.addAuthorization();
	break;
      case ACTION_REMOVE:
	table.removeAuthorization();
	break;
      case ACTION_EDIT:
	table.editAuthorization();
	break;
      default:
	NdBaseObject.advAssert(false);
      }
    }

    private int actionCode;
  }
  
  /** Manages the table containing the user's authorizations. */
  private static class AuthorizationTableModel extends AbstractTableModel {
    AuthorizationTableModel(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations owner) {
      this.owner = owner;
      // The arrays start empty, not null, so getRowCount is 0 and save is skipped until a load
      // succeeds.
      entries = new AuthorizationEntry[0];
      operationLabels = new String[0];
      operationLabelToId = new Hashtable();
      operationIdToLabel = new Hashtable();
      roleLabels = new String[0];
      roleLabelToId = new Hashtable();
      roleIdToLabel = new Hashtable();
      enablerLabels = new String[0];
      enablerLabelToId = new Hashtable();
      enablerIdToLabel = new Hashtable();
      loaded = false;
    }

    public int getColumnCount() {
      return 4;
    }

    public int getRowCount() {
      return entries.length;
    }

    public String getColumnName(int column) {
      switch (column) 
      {
	      case 0:		// folder
	        return NdStrings.lookup("Folder");
	      case 1:		// operation label
	        return NdStrings.lookup("OperationId");
	      case 2:		// role label
	        return NdStrings.lookup("RoleId");
	      case 3:		// enabler label
	        return NdStrings.lookup("EnablerId");
	      default:
	        return null;
      }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // A row outside the array, or a column outside the checked range, gives null instead of an
      // exception.
      if ((columnIndex < 0) || (columnIndex > 4)) {
	      return null;
      }
      if ((rowIndex < 0) || (rowIndex >= entries.length)) {
	      return null;
      }

      switch (columnIndex) {
      case 0:
        return entries[rowIndex].getFolder();
      case 1:
        return entries[rowIndex].getOperationId();
      case 2:
        return entries[rowIndex].getRoleId();
      case 3:
        return entries[rowIndex].getEnablerId();
      default:
        return null;
      }
    }
    
    private String trimOrEmpty(String str) {
    	// A null column value becomes "", so every loaded field is a non-null string. For example,
    	// " 7 " becomes "7".
    	if (str == null)
    		return "";
    	return str.trim();
    }

    /** Populates the model (and thereby the table). */
    public synchronized void load() {
      // Clear out the table
      entries = new AuthorizationEntry[0];
      // Everything is cleared and loaded is reset before connecting. If the connection or any
      // query fails, save will not overwrite the database from a partial model.
      operationLabels = new String[0];
      operationLabelToId.clear();
      operationIdToLabel.clear();
      roleLabels = new String[0];
      roleLabelToId.clear();
      roleIdToLabel.clear();
      enablerLabels = new String[0];
      enablerLabelToId.clear();
      enablerIdToLabel.clear();
      loaded = false;

      // Connect to the database
      Connection conn = owner.getDialog().connect();
      // If connect returns null, no query runs. The table ends empty but is still refreshed by
      // fireTableDataChanged below.
      if (conn != null) {
	try {
      // Query Operations table
      {
        // Each row becomes a label such as id "3" with name "Read", giving "3:Read". Both maps
        // record the pair, and the label array keeps result-set order for the dialog's combo
        // boxes.
        String query = "select OperationId, Operation from Operations";
        String operationId, operationName, operationLabel;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        Vector resultsVect = new Vector();
        while (rs.next()) {
          operationId = trimOrEmpty(rs.getString(1));
          operationName = trimOrEmpty(rs.getString(2));
          operationLabel = operationLabel(operationId, operationName);
          // A repeated id replaces the earlier map entries, but both labels stay in the choice
          // array.
          operationLabelToId.put(operationLabel, operationId);
          operationIdToLabel.put(operationId, operationLabel);
          resultsVect.addElement(operationLabel);
        }
        rs.close();
        stmt.close();
        operationLabels = new String[resultsVect.size()];
        resultsVect.copyInto(operationLabels);
      }

      // Query Roles table
      {
        // Roles are read the same way as operations, into roleLabels and the two role maps.
        String query = "select RoleId, RoleName from Roles";
        String roleId, roleName, roleLabel;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        Vector resultsVect = new Vector();
        while (rs.next()) {
          roleId = trimOrEmpty(rs.getString(1));          
          roleName = trimOrEmpty(rs.getString(2));
          roleLabel = roleLabel(roleId, roleName);
          roleLabelToId.put(roleLabel, roleId);
          roleIdToLabel.put(roleId, roleLabel);          
          resultsVect.addElement(roleLabel);
        }
        rs.close();
        stmt.close();
	roleLabels = new String[resultsVect.size()];
        resultsVect.copyInto(roleLabels);
      }

      // Query OperationEnablers table
      {
        // Enablers are read the same way, into enablerLabels and the two enabler maps.
        String query = "select OperationEnablerId, OperationEnablerName from OperationEnablers";
        String operationEnablerId, operationEnablerName, 
               enablerLabel;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        Vector resultsVect = new Vector();
        while (rs.next()) {
          operationEnablerId = trimOrEmpty(rs.getString(1));
          operationEnablerName = trimOrEmpty(rs.getString(2));
          enablerLabel = enablerLabel(operationEnablerId, operationEnablerName);
          enablerLabelToId.put(enablerLabel, operationEnablerId);
          enablerIdToLabel.put(operationEnablerId, enablerLabel);          
          resultsVect.addElement(enablerLabel);
        }
        rs.close();
        stmt.close();
	enablerLabels = new String[resultsVect.size()];
        resultsVect.copyInto(enablerLabels);
      }

      // Query OperationAuthorizations table
      {
	      // This query runs last because its ids are turned into labels through the maps filled
	      // above. An id with no matching lookup row leaves that entry field null.
	      String query = "select OperationAuthorizationId, RepositoryFolder, OperationId, RoleId, OperationEnablerId from OperationAuthorizations";
				String operationAutId, folder, operationId, roleId, operationEnablerId;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        Vector resultsVect = new Vector();
        
        while (rs.next()) {
        	operationAutId = trimOrEmpty(rs.getString(1));
        	folder = trimOrEmpty(rs.getString(2));
        	operationId = trimOrEmpty(rs.getString(3));
        	roleId = trimOrEmpty(rs.getString(4));
        	operationEnablerId = trimOrEmpty(rs.getString(5));
          AuthorizationEntry entry = new AuthorizationEntry();
          entry.setId(operationAutId);
          entry.setFolder(folder);
		  entry.setOperationId((String)operationIdToLabel.get(operationId));
		  entry.setRoleId((String)roleIdToLabel.get(roleId));
		  entry.setEnablerId((String)enablerIdToLabel.get(operationEnablerId));
          // Every entry shares the model's three label arrays, which AuthorizationDialog uses as
          // combo-box choices.
          entry.setOperationChoices(operationLabels);
          entry.setRoleChoices(roleLabels);
          entry.setEnablerChoices(enablerLabels);
          resultsVect.addElement(entry);
        }
        rs.close();
        stmt.close();
        entries = new AuthorizationEntry[resultsVect.size()];
        resultsVect.copyInto(entries);
        // loaded becomes true only after all four queries finish. Any exception skips this line,
        // so save will do nothing.
        loaded = true;
      }
      
    } catch (Exception e) {		
      // The failure is only logged through the dialog. Label arrays assigned before the failure
      // keep their contents, while entries stays empty.
      owner.getDialog().log(
        NdStrings.formatOneArg("AuthorizationInfoRetrievalFailed", e));
    } finally {
      // The connection is closed on both success and failure.
      owner.getDialog().closeConnection(conn);
    }
  }
  // Refreshes the table whether or not loading worked.
  fireTableDataChanged();
    }
    
    /** Writes the model out to the database. */
    public synchronized void save() {
      // This guard keeps a page that was never loaded, or failed to load, from dropping the stored
      // rows.
      if (!loaded)
	return;

      // Connect to the database
      Connection conn = owner.getDialog().connect();
      if (conn != null) {
	try {
      Statement stmt = conn.createStatement();
      String tableName;

      // To date, the Operations, Roles, and OperationEnablers tables are read-only

      // Drop, create, and update OperationAuthorizations table
      tableName = "OperationAuthorizations";
      owner.getDialog().log(NdStrings.formatOneArg("DroppingTable", tableName));
      // The table is dropped and recreated, then every entry is inserted in model order, so the
      // stored rows are exactly the rows shown. Every insert is built before the drop, so an
      // entry that cannot be written, such as a non-numeric id rejected by Integer.parseInt,
      // stops the save while the stored rows are intact. Any exception is only logged. The
      // connection is still closed in finally.
      // Operation, role and enabler values are inserted unquoted into integer columns, so the text
      // before ':' in each label must be a number.
      String[] inserts = new String[entries.length];
      for (int i = 0; i < entries.length; ++i) {
	// The id is parsed as a number and quotes in the folder are doubled so
	// that user input cannot alter the statement
	inserts[i] = "insert into OperationAuthorizations values (" +
		 	   Integer.parseInt(entries[i].getId().trim()) + "," +
		 	   "'" + entries[i].getFolder().replace("'", "''") + "'," +
		 	    operationIdOf(entries[i].getOperationId()) + "," +
		 	    roleIdOf(entries[i].getRoleId()) + "," +
		 	    enablerIdOf(entries[i].getEnablerId()) +
		 	   ")";
      }
      stmt.executeUpdate("DROP TABLE OperationAuthorizations");
      owner.getDialog().log(NdStrings.formatOneArg("DroppedTable", tableName));
      owner.getDialog().log(NdStrings.formatOneArg("CreatingTable", tableName));
      // The recreated columns are in the same order as the insert values. For example, id "2",
      // folder "a'b", operation "3:Read", role "1:Admin" and enabler "5:X" become values
      // (2,'a''b',3,1,5).
      stmt.executeUpdate("CREATE TABLE OperationAuthorizations(OperationAuthorizationId integer, RepositoryFolder " +
      					 "char(255), OperationId integer, " +
      					 " RoleId integer, OperationEnablerId integer)");
      owner.getDialog().log(NdStrings.formatOneArg("CreatedTable", tableName));
      owner.getDialog().log(NdStrings.formatOneArg("UpdatingTable", tableName));
      for (int i = 0; i < inserts.length; ++i) {
	stmt.executeUpdate(inserts[i]);
      }
      owner.getDialog().log(NdStrings.formatOneArg("UpdatedTable", tableName));
      
      stmt.close();
    } catch (Exception e) {
      owner.getDialog().log(
        NdStrings.formatOneArg("AuthorizationInfoUpdateFailed", e));
    }
    finally {
      owner.getDialog().closeConnection(conn);
    }
    }
    // Repaints the table even though the entries themselves are not changed by saving.
    fireTableDataChanged();
   }
    
    public AuthorizationEntry[] getEntries() {
      return entries;
    }

    public String[] getOperationChoices() {
      return operationLabels;
    }

    public String operationIdOf(String operationLabel) {
      // Returns the text before the first ':'. For example, "3:Read:Write" gives "3". A string
      // without ':' makes indexOf return -1, and substring then throws. During save that exception
      // is caught and logged.
      return operationLabel.substring(0, operationLabel.indexOf(':'));
    }

    public String operationLabel(String operationId, String operationName) {
      // The inverse of operationIdOf. The id must not contain ':', though the name may.
      return operationId+":"+operationName;
    }

    public String[] getRoleChoices() {
      return roleLabels;
    }

    public String roleIdOf(String roleLabel) {
      // Splits role labels at the first ':', just as operationIdOf does.
      return roleLabel.substring(0, roleLabel.indexOf(':'));
    }

    public String roleLabel(String roleId, String roleName) {
      return roleId+":"+roleName;
    }

    public String[] getEnablerChoices() {
      return enablerLabels;
    }

    public String enablerIdOf(String enablerLabel) {
      // Splits enabler labels at the first ':', just as operationIdOf does.
      return enablerLabel.substring(0, enablerLabel.indexOf(':'));
    }

    public String enablerLabel(String enablerId, String enablerName) {
      return enablerId+":"+enablerName;
    }

    boolean moveEntryUp(int index) {
      // Index 0, an index past the end, and -1 (no selection) are rejected and the array is left
      // alone. For index 2, entries 1 and 2 swap places.
      if (index <= 0 || index >= entries.length) {
        return false;
      }

      AuthorizationEntry row = entries[index];
      AuthorizationEntry rowBelow = entries[index-1];
      entries[index-1] = row;
      entries[index] = rowBelow;
      fireTableDataChanged();
      return true;
    }

    boolean moveEntryDown(int index) {
      // Rejects the last index and -1. With 3 entries, index 2 returns false and index 1 swaps
      // entries 1 and 2.
      if (index < 0 || index >= entries.length - 1) {
        return false;
      }

      AuthorizationEntry row = entries[index];
      AuthorizationEntry rowBelow = entries[index+1];
      entries[index+1] = row;
      entries[index] = rowBelow;
      fireTableDataChanged();
      return true;
    }
    
    boolean addEntry(AuthorizationEntry authEntry) {
        // Grows the array by one and appends the entry at the end. It always returns true.
        AuthorizationEntry[] newEntries = new AuthorizationEntry[entries.length + 1];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);
        newEntries[entries.length] = authEntry;
        entries = newEntries;
        fireTableDataChanged();
        return true;
    }
    
    AuthorizationEntry getEntry(int index){
    	if ((index < 0) || (index >= entries.length))
    		return null;
    	return entries[index];
    }
    
    void entryEdited(int index){
    	// The entry was already changed in place through copyTo, so only a repaint is needed.
    	// Out-of-range indexes are ignored.
    	if ((index < 0) || (index >= entries.length))
    		return;
    	fireTableDataChanged();
    }
	    
    boolean removeEntry(int index) {
        if ((index < 0) || (index >= entries.length))
          return false;
        // Builds a copy one shorter that skips the index. For example, removing index 1 from
        // [a,b,c,d] gives [a,c,d].
        AuthorizationEntry[] newEntries = new AuthorizationEntry[entries.length - 1];
        for (int i = 0; i < index; i++)
        	newEntries[i] = entries[i];
        for (int i = index + 1; i <  entries.length; i++) {
        	newEntries[i-1] = entries[i];
        }
	    entries = newEntries;
        fireTableDataChanged();        
        return true;
    }
	    
    private NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations owner;
    private AuthorizationEntry[] entries;
    private String[] operationLabels;
    private Hashtable operationLabelToId;
    private Hashtable operationIdToLabel;
    private String[] roleLabels;
    private Hashtable roleLabelToId;
    private Hashtable roleIdToLabel;
    private String[] enablerLabels;
    private Hashtable enablerLabelToId;
    private Hashtable enablerIdToLabel;
    private boolean loaded;
  }

  /**
   * Holds one table row as strings. The operation, role and enabler fields hold the "id:name"
   * labels shown in the table, and the choice arrays are references to the model's label arrays.
   */
  private static class AuthorizationEntry {
    AuthorizationEntry() {
      id = "";
      folder = "";
      // These defaults are not labels. AuthorizationDialog's non-editable combos ignore a
      // setSelectedItem value missing from their list, so OK stores the combo's current selection
      // instead, which is the first label unless changed.
      operationId = "1";
      roleId = "1";
      enablerId = "1";      
    }

    String getId() {
      return id;
    }

    void setId(String id) {
      this.id = id;
    }

    String getFolder() {
      return folder;
    }

    void setFolder(String folder) {
      this.folder = folder;
    }

    String getOperationId() {
      return operationId;
    }

    void setOperationId(String operationId) {
      this.operationId = operationId;
    }

    String getRoleId() {
      return roleId;
    }

    void setRoleId(String roleId) {
      this.roleId = roleId;
    }

    String getEnablerId() {
      return enablerId;
    }

    void setEnablerId(String enablerId) {
      this.enablerId = enablerId;
    }
    
    String[] getOperationChoices() {
      return operationChoices;
    }

    void setOperationChoices(String[] choices) {
      this.operationChoices = choices;
    }
    
    String[] getRoleChoices() {
      return roleChoices;
    }

    void setRoleChoices(String[] choices) {
      this.roleChoices = choices;
    }
    
    String[] getEnablerChoices() {
      return enablerChoices;
    }

    void setEnablerChoices(String[] choices) {
      this.enablerChoices = choices;
    }

    
    void copyTo(AuthorizationEntry to) {
      // Strings are shared, but since they are immutable the copy can be edited on its own. The
      // choice arrays are shared by reference, not duplicated.
      to.id = id;
      to.folder = folder;
      to.operationId = operationId;
      to.roleId = roleId;
      to.enablerId = enablerId;
      to.operationChoices = operationChoices;
      to.roleChoices = roleChoices;
      to.enablerChoices = enablerChoices;      
    }

    private String id;
    private String folder;
    private String operationId;
    private String roleId;
    private String enablerId;
    private String[] operationChoices;
    private String[] roleChoices;
    private String[] enablerChoices;
  }

  /**
   * A modal form that edits the fields of one AuthorizationEntry. The entry is written only when
   * OK is pressed.
   */
  private class AuthorizationDialog extends OkCancelDialog  {

    AuthorizationDialog(NdAdvisorBuilderContext builderContext, AuthorizationEntry entry) {
      super(builderContext.getMainFrame(), NdStrings.lookup("ConfigureAuthorization"));
      setTitle(NdStrings.lookup("ConfigureAuthorization"));
      this.entry = entry;

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JPanel panel2 = new JPanel();
      // Five label and field pairs are added row by row into a five-by-two grid.
      panel2.setLayout(new GridLayout(5, 2));
      JLabel idLabel = 
	new JLabel(NdStrings.lookup("AuthorizationIdLabel"));
      idField = new TextField();
      panel2.add(idLabel);
      panel2.add(idField);

      JLabel folderLabel = 
	new JLabel(NdStrings.lookup("AuthorizationFolderLabel"));
      folderField = new TextField();
      panel2.add(folderLabel);
      panel2.add(folderField);      
      
      JLabel operationIdLabel = 
	new JLabel(NdStrings.lookup("AuthorizationOperationIdLabel"));
      // The combo boxes list the entry's choice arrays, so their items are the labels loaded by
      // the model.
      operationCombo = new JComboBox(this.entry.getOperationChoices());
      panel2.add(operationIdLabel);
      panel2.add(operationCombo);

      JLabel roleIdLabel = 
	new JLabel(NdStrings.lookup("AuthorizationRoleIdLabel"));
      roleCombo = new JComboBox(this.entry.getRoleChoices());
      panel2.add(roleIdLabel);
      panel2.add(roleCombo);
            
      JLabel enablerIdLabel = 
    	new JLabel(NdStrings.lookup("AuthorizationEnablerIdLabel"));
      enablerCombo = new JComboBox(this.entry.getEnablerChoices());
      panel2.add(enablerIdLabel);
      panel2.add(enablerCombo);
      
      // The values are set after the combos are filled, because setSelectedItem only matches a
      // label already in the list.
      idField.setText(entry.getId());
      folderField.setText(entry.getFolder());
      operationCombo.setSelectedItem(entry.getOperationId());
      roleCombo.setSelectedItem(entry.getRoleId());
      enablerCombo.setSelectedItem(entry.getEnablerId());

      panel.add(BorderLayout.CENTER, panel2);
      addCenterComponent(panel);
    }

    public int showDialog2() {
      // Cancel leaves the entry untouched. The id is stored as typed, and save later requires it
      // to parse as an integer.
      int ok = super.showDialog2();
      if (ok == OK_BUTTON) {
	entry.setId(idField.getText());
	entry.setFolder(folderField.getText());
	entry.setOperationId((String) operationCombo.getSelectedItem());
	entry.setRoleId((String) roleCombo.getSelectedItem());
	entry.setEnablerId((String) enablerCombo.getSelectedItem());
      }
      return ok;
    }

    private AuthorizationEntry entry;
    private TextField idField;
    private TextField folderField;
    private JComboBox operationCombo;
    private JComboBox roleCombo;
    private JComboBox enablerCombo;
  }

  /** This is a JButton that always has the same horizontal dimensions
  as other EqualWidthButton subcomponents of its parent container. */
  private static class EqualWidthButton extends JButton {
    EqualWidthButton(String text) {
      super(text);
    }

    /** Bypass overridden methods to go right to base JComponent
    implementations. */
    private Dimension basePreferredSize() {
      // These helpers call the JButton sizes directly. Calling a sibling's overridden
      // getPreferredSize would make it scan its siblings in turn, looping back to this button
      // without end.
      return super.getPreferredSize();
    }

    /** Bypass overridden methods to go right to base JComponent
    implementations. */
    private Dimension baseMinimumSize() {
      return super.getMinimumSize();
    }

    /** Bypass overridden methods to go right to base JComponent
    implementations. */
    private Dimension baseMaximumSize() {
      return super.getMaximumSize();
    }

    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      // The result is the widest base preferred width among this button and the other
      // EqualWidthButtons in the same parent, with this button's own height. For example, own
      // widths of 60, 80 and 95 all become 95. Other kinds of child are ignored.
      double width = dim.width;
      // Look at parent's other children
      JComponent comp = (JComponent) getParent();
      for (int i = 0; i < comp.getComponentCount(); i++) {
        Component child = comp.getComponent(i);
        if ((child != this) && (child instanceof EqualWidthButton)) {
          EqualWidthButton button = (EqualWidthButton) child;
          Dimension buttonDim = button.basePreferredSize();
          if (buttonDim.width > width) {
            width = buttonDim.width;
          }
        }
      }
      return new Dimension((int) width, dim.height);
    }

    public Dimension getMinimumSize() {
      Dimension dim = super.getMinimumSize();
      // Uses the same widest-sibling rule for the minimum width, with base minimum sizes.
      double width = dim.width;
      // Look at parent's other children
      JComponent comp = (JComponent) getParent();
      for (int i = 0; i < comp.getComponentCount(); i++) {
        Component child = comp.getComponent(i);
        if ((child != this) && (child instanceof EqualWidthButton)) {
          EqualWidthButton button = (EqualWidthButton) child;
          Dimension buttonDim = button.baseMinimumSize();
          if (buttonDim.width > width) {
            width = buttonDim.width;
          }
        }
      }
      return new Dimension((int) width, dim.height);
    }

    public Dimension getMaximumSize() {
      Dimension dim = super.getMaximumSize();
      // Uses the same widest-sibling rule for the maximum width, so BoxLayout cannot stretch any
      // button past the others.
      double width = dim.width;
      // Look at parent's other children
      JComponent comp = (JComponent) getParent();
      for (int i = 0; i < comp.getComponentCount(); i++) {
        Component child = comp.getComponent(i);
        if ((child != this) && (child instanceof EqualWidthButton)) {
          EqualWidthButton button = (EqualWidthButton) child;
          Dimension buttonDim = button.baseMaximumSize();
          if (buttonDim.width > width) {
            width = buttonDim.width;
          }
        }
      }
      return new Dimension((int) width, dim.height);
    }
  }

  /**
   * Links the button row to the model. It enables buttons from the selection, forwards each action
   * to the model, and moves the selection so it follows the affected entry.
   */
  private class AuthorizationTable extends JTable {

    AuthorizationTable(TableModel dm) {
      super(dm);
    }

    public void valueChanged(ListSelectionEvent e) {
      super.valueChanged(e);
      // Based on the selected row, enable or disable the move up and
      // move down buttons
      if (getRowCount() <= 0)
	return;
      // With one row selected, the first row disables Move Up and the last disables Move Down, so
      // in a one-row table both are disabled. With no selection, row is -1 and edit and remove are
      // disabled.
      boolean selectedFirst = isRowSelected(0);
      boolean selectedLast = isRowSelected(getRowCount() - 1);
      int row = getSelectedRow();
      moveUpButton.setEnabled(!selectedFirst);
      moveDownButton.setEnabled(!selectedLast);
      // Disable edit and remove buttons if no row is selected
      editButton.setEnabled(row > -1);
      removeButton.setEnabled(row > -1);      
    }

    void moveUp() {
      int selRow = getSelectedRow();
      // With no selection selRow is -1, which the model rejects, so the selection is not touched.
      boolean moved = ((AuthorizationTableModel) getModel()).moveEntryUp(selRow);
      if (moved) {
	setRowSelectionInterval(selRow - 1, selRow - 1);
      }
    }

    void moveDown() {
      int selRow = getSelectedRow();
      boolean moved = ((AuthorizationTableModel) getModel()).moveEntryDown(selRow);
      if (moved) {
	// The selection moves down one row along with the moved entry.
	setRowSelectionInterval(selRow + 1, selRow + 1);
      }
    }
    
    void addAuthorization() {
      AuthorizationTableModel model = (AuthorizationTableModel) getModel();
      AuthorizationEntry authEntry = new AuthorizationEntry();
      // The suggested id is the current row count plus one. With 3 entries it is "4".
      int myId = model.getEntries().length + 1;
      authEntry.setId(""+myId);
      authEntry.setOperationChoices(model.getOperationChoices());
      authEntry.setRoleChoices(model.getRoleChoices());
      authEntry.setEnablerChoices(model.getEnablerChoices());
      AuthorizationDialog aDialog = new AuthorizationDialog(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.this.getBuilderContext(), authEntry);
      int result = aDialog.showDialog2();
      if (result == AuthorizationDialog.OK_BUTTON) {
      	model.addEntry(authEntry);
        // The new entry is appended last, so its row is length - 1.
        int idx = model.getEntries().length;
        setRowSelectionInterval(idx - 1, idx - 1);
      }
    }
    
    void editAuthorization() {
      // With no selection, getEntry(-1) returns null and nothing happens.
      int selRow = getSelectedRow();
      AuthorizationTableModel model = (AuthorizationTableModel) getModel();
      AuthorizationEntry authEntry = model.getEntry(selRow);
      if (authEntry != null) {
        AuthorizationEntry newEntry = new AuthorizationEntry();
        // The dialog edits a copy, and it is copied back only on OK.
        authEntry.copyTo(newEntry);
  		AuthorizationDialog aDialog = new AuthorizationDialog(NdAACJdbcAuthorizationsManagerOptionsDialogAuthorizations.this.getBuilderContext(), newEntry);
		int result = aDialog.showDialog2();
		if (result == AuthorizationDialog.OK_BUTTON) {
          // Copying back onto the same object keeps its position in the array, then the table is
          // repainted.
          newEntry.copyTo(authEntry);
  		  model.entryEdited(selRow);
		}
      }
    }    
    
    void removeAuthorization() {
      int selRow = getSelectedRow();
      AuthorizationTableModel model = (AuthorizationTableModel) getModel();
      boolean removed = model.removeEntry(selRow);
      if (!removed)
		return;
		
      // After a removal, the same index stays selected if it still exists, which now shows the
      // next entry. Otherwise the new last row is selected. For example, removing index 2 of 3
      // selects index 1. An empty table is left with no selection.
      int num = model.getEntries().length;
      if (num > 0 && selRow < num) {	// entries still remain
      	setRowSelectionInterval(selRow, selRow);
      }
      else if (num > 0) { // deleted last entry
      	setRowSelectionInterval(num - 1, num - 1);
      }
    }
    
    private WorkspaceFileChooser fileChooser = null;
  }
  
  private JScrollPane scrollPane;
  private AuthorizationTable table;
  /**
   * The buttons are kept in fields so AuthorizationTable.valueChanged can enable and disable them.
   */
  private JButton moveUpButton;
  private JButton moveDownButton;
  private JButton addButton;
  private JButton removeButton;
  private JButton editButton;
}
