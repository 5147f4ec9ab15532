/*
 * Presents an options page that lists the rows of a JDBC "Users" table in a one-column Swing table
 * and lets the user add, reorder, edit and remove them before writing the whole list back.
 * getOptionsComponent builds the panel and then fills it; both filling and saving go through the
 * table model, which touches the database only when the owning dialog reports a confirmed login,
 * and which gets, logs through and closes its connections via that dialog. Loading reads the Roles
 * table into "id:name" labels and each Users row into an in-memory record; saving drops and
 * recreates Users and inserts every record in the current table order. Button listeners route
 * clicks to the table, which opens an edit dialog on a new record or a copy and updates the model,
 * while selection changes switch the buttons on and off.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class NdAACJdbcAuthorizationsManagerOptionsDialogUsers extends NdDevOptions implements RuleOptionsPage {

	private UsersTable
		usersTable;

	private JScrollPane
		tableScrollPane;

	// identifiers for different actions performed by the listeners
	// of the buttons
	final static int ACTION_MOVE_UP = 0;
	final static int ACTION_MOVE_DOWN = 1;
	final static int ACTION_ADD = 2;
	final static int ACTION_REMOVE = 3;
	final static int ACTION_EDIT = 4;

	// buttons that add, move, edit and remove users
	private JButton
		addButton,
		moveUpButton,
		moveDownButton,
		removeButton,
		editButton;

	/**
	 * Owning dialog; the model goes through it for the login check, for opening and closing
	 * connections and for logging.
	 */
	private NdAACJdbcAuthorizationsManagerOptionsDialog
		dialog;

	/**
	 * Only the dialog reference is kept here; the Swing widgets are created later by buildPanel.
	 */
	NdAACJdbcAuthorizationsManagerOptionsDialogUsers(NdAdvisorBuilderContext BC, NdAACJdbcAuthorizationsManagerOptionsDialog dialog) {
		super(BC);
		this.dialog = dialog;
	}

	/**
	* This method creates the component which will be displayed on this
	* option page.
	*/
	JPanel buildPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(1, 0));

		JPanel dep = new JPanel();
		dep.setLayout(new BorderLayout(1, 0));

		//-----------------------------
		JPanel viewContainer = new JPanel();
		viewContainer.setLayout(new BorderLayout(1, 0));
		// The table starts with no model, and automatic column creation is turned off before the
		// column is added by hand, so the later setModel call keeps this single header column
		// instead of rebuilding columns from the model.
		usersTable = new UsersTable(null);
		usersTable.setAutoCreateColumnsFromModel(false);
		usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn col = null;

		// The column shows model column 0, which the model fills with each user's name; 40 is only
		// the starting width, replaced by the preferred width of 100.
		col = new TableColumn(0, 40);
		col.setHeaderValue(NdStrings.lookup("Users"));
		col.setPreferredWidth(100);
		usersTable.addColumn(col);

		usersTable.getTableHeader().setReorderingAllowed(false);

		UsersTableModel usersTableModel = new UsersTableModel(this);
		usersTable.setModel(usersTableModel);

		tableScrollPane = new JScrollPane(usersTable);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// The viewport is sized for eleven rows: one row height plus its margin, times 11, for
		// example (16 + 1) * 11 = 187 pixels.
		int h =	usersTable.getRowHeight() + usersTable.getRowMargin();
		usersTable.setPreferredScrollableViewportSize(new Dimension(200, h * 11));

		viewContainer.add(tableScrollPane, BorderLayout.CENTER);

		//---------------------------------
		// create panel with the user buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		// Only Add starts enabled; the other four stay off until a selection change lets
		// UsersTable.valueChanged turn them on.
		addButton = new EqualWidthButton(NdStrings.lookup("AddUserButtonLabel"));
		addButton.addActionListener(new ButtonAction(ACTION_ADD));
		buttonPanel.add(addButton);

		moveUpButton = new EqualWidthButton(NdStrings.lookup("MoveUserUpButtonLabel"));
		moveUpButton.addActionListener(new ButtonAction(ACTION_MOVE_UP));
		moveUpButton.setEnabled(false);
		buttonPanel.add(moveUpButton);

		moveDownButton = new EqualWidthButton(NdStrings.lookup("MoveUserDownButtonLabel"));
		moveDownButton.addActionListener(new ButtonAction(ACTION_MOVE_DOWN));
		moveDownButton.setEnabled(false);
		buttonPanel.add(moveDownButton);

		editButton = new EqualWidthButton(NdStrings.lookup("EditUserButtonLabel"));
		editButton.addActionListener(new ButtonAction(ACTION_EDIT));
		editButton.setEnabled(false);
		buttonPanel.add(editButton);

		removeButton = new EqualWidthButton(NdStrings.lookup("RemoveUserButtonLabel"));
		removeButton.addActionListener(new ButtonAction(ACTION_REMOVE));
		removeButton.setEnabled(false);
		buttonPanel.add(removeButton);
		//---------------------------------

		dep.add(viewContainer, BorderLayout.CENTER);

		panel.add(dep, BorderLayout.CENTER);
		// The buttons sit to the east, stacked by a vertical BoxLayout, which is why
		// EqualWidthButton also equalises maximum sizes.
		panel.add(buttonPanel, BorderLayout.EAST);
		return panel;
	} // END buildPanel


	/**
	 * buildPanel must run before fillPage, because fillPage reads the model from the usersTable
	 * field that buildPanel assigns; each call builds a fresh panel, table and model.
	 */
	public Component getOptionsComponent() {
		JPanel panel = buildPanel();
		fillPage();
		return panel;
	}

	/**
	* Implementation of RuleOptionsPage interface.
	* This method is not needed here.
	*/
	public void setOptionsDialog(JDialog optionsDialog) {
	}

	NdAACJdbcAuthorizationsManagerOptionsDialog getDialog() {
		return dialog;
	}

	// fill page with existing users data
	protected void fillPage() {
		// Without a confirmed login, loading is skipped, the table stays empty and the page is not
		// marked validated.
		UsersTableModel model = (UsersTableModel) usersTable.getModel();

		if (dialog.isLoginConfirmed()) {
			model.loadUsers();
			setValidated(true);
		}
	}


	// write the page entries back to the database
    protected boolean validatePage(NdDevProperties properties) {
		UsersTableModel model = (UsersTableModel) usersTable.getModel();

		// Without a confirmed login the page reports success and leaves the database alone; false
		// comes only from an exception inside saveUsers.
		if (dialog.isLoginConfirmed()) {
			model.saveUsers();
			if (model.saveFailed)
				return false;
		}
		
		return true;
    }

	/**
	 * Checks against the properties from getProperties2, so the dialog learns whether the database
	 * write went through.
	 */
	public boolean onOptionsDialogValidated() {
		return validatePage(getProperties2());
	}

	public String getPresentationName() {
		return NdStrings.lookup("UsersOptionsNode");
	}

	public String getDescription() {
		return NdStrings.lookup("UsersOptionsDesc");
	}

    public String getHelpBaseName() {
		return "WorkspaceExtensionsOptions";
  	}



	// a button whose sizes take the largest width of its sibling EqualWidthButtons,
	// so that all of them in one container are equally wide
	private static class EqualWidthButton extends JButton {

		EqualWidthButton(String text) {
			super(text);
		}

		// the plain base sizes, used by the siblings to find the widest button
		private Dimension getBasePreferredSize() {
			// Siblings are measured through these base accessors rather than the overridden
			// getters, because each overridden getter asks every sibling, and two of them asking
			// each other would recurse without end.
			return super.getPreferredSize();
		}

		private Dimension getBaseMinimumSize() {
			return super.getMinimumSize();
		}

		private Dimension getBaseMaximumSize() {
			return super.getMaximumSize();
		}

		public Dimension getPreferredSize() {
			// Width is the largest base preferred width among this button and its EqualWidthButton
			// siblings, height stays this button's own; siblings of 80, 95 and 120 pixels all
			// report 120. The button must already sit in a JComponent parent when sized, since
			// getParent is cast and used directly.
			Dimension d = super.getPreferredSize();
			double wMax = d.width;

			JComponent parent = (JComponent) getParent();
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component itm = parent.getComponent(i);
				if (itm == this || !(itm instanceof EqualWidthButton))
					continue;

				Dimension size = ((EqualWidthButton) itm).getBasePreferredSize();
				if (size.width > wMax)
					wMax = size.width;
			}

			return new Dimension((int) wMax, d.height);
		}

		/**
		 * Same search as getPreferredSize, over the base minimum sizes.
		 */
		public Dimension getMinimumSize() {
			Dimension d = super.getMinimumSize();
			double wMax = d.width;

			JComponent parent = (JComponent) getParent();
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component itm = parent.getComponent(i);
				if (itm == this || !(itm instanceof EqualWidthButton))
					continue;

				Dimension size = ((EqualWidthButton) itm).getBaseMinimumSize();
				if (size.width > wMax)
					wMax = size.width;
			}

			return new Dimension((int) wMax, d.height);
		}

		/**
		 * Same search over the base maximum sizes; BoxLayout caps each child's width by its
		 * maximum size, so matching these keeps the stacked buttons one width.
		 */
		public Dimension getMaximumSize() {
			Dimension d = super.getMaximumSize();
			double wMax = d.width;

			JComponent parent = (JComponent) getParent();
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component itm = parent.getComponent(i);
				if (itm == this || !(itm instanceof EqualWidthButton))
					continue;

				Dimension size = ((EqualWidthButton) itm).getBaseMaximumSize();
				if (size.width > wMax)
					wMax = size.width;
			}

			return new Dimension((int) wMax, d.height);
		}
	}

	/**
	 * Each listener carries one ACTION_ constant and forwards a click to the matching UsersTable
	 * method, which reads the current selection itself.
	 */
	private class ButtonAction implements ActionListener {
		private int action;

		ButtonAction(int action) {
			this.action = action;
		}

		public void actionPerformed(ActionEvent e) {
			switch (action) {
				case ACTION_ADD:
					usersTable.addUser();
					break;

				case ACTION_REMOVE:
					usersTable.removeUser();
					break;

				case ACTION_MOVE_UP:
					usersTable.moveUpSelected();
					break;

				case ACTION_MOVE_DOWN:
					usersTable.moveDownSelected();
					break;

				case ACTION_EDIT:
					usersTable.editUser();
					break;

				default:
					// Only an action code outside the five constants reaches this assertion.
					NdBaseObject.advAssert(false);
			}
		}
	}

	/**
	 * Table that also keeps the button states in step with the selection and turns button clicks
	 * into model edits, keeping the selection on the affected row.
	 */
	private class UsersTable extends JTable {
		private WorkspaceFileChooser
			fileChooser = null;

		
		UsersTable(TableModel dm) {
			super(dm);
		}

		/**
		 * Runs on every selection change. Move Up is off only while row 0 is selected and Move
		 * Down only while the last row is; Edit and Remove need any selected row. With no rows the
		 * method returns first, so the buttons keep their previous states.
		 */
		public void valueChanged(ListSelectionEvent e) {
			super.valueChanged(e);
			
			if (getRowCount() <= 0)
				return;

			boolean isTopRowSelected = isRowSelected(0);
			boolean isBottomRowSelected = isRowSelected(getRowCount() - 1);
			int selectedRow = getSelectedRow();

			moveUpButton.setEnabled(!isTopRowSelected);
			moveDownButton.setEnabled(!isBottomRowSelected);
			editButton.setEnabled(selectedRow > -1);
			removeButton.setEnabled(selectedRow > -1);
			}

		/**
		 * The selection follows the moved user: if row 3 moves up, row 2 becomes selected. Nothing
		 * changes when the model refuses, as for row 0 or for no selection (-1).
		 */
		void moveUpSelected() {
			int selectedRow = getSelectedRow();
			UsersTableModel model = (UsersTableModel) getModel();

			if (model.moveUp(selectedRow))
				setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
		}

		/**
		 * Mirror of moveUpSelected; the model refuses the last row, so the selection never runs
		 * past the end.
		 */
		void moveDownSelected() {
			int selectedRow = getSelectedRow();
			UsersTableModel model = (UsersTableModel) getModel();

			if (model.moveDown(selectedRow))
				setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
		}

		/**
		 * A new record gets the next ordinal as its id, e.g. "4" when three users exist, a
		 * placeholder name, and the model's current role labels for the combo box. It is added
		 * only if the dialog closes with OK, and the new last row is then selected.
		 */
		void addUser() {
			UsersTableModel model = (UsersTableModel) getModel();

			UserRecord user = new UserRecord();
			user.setId( "" + (model.getUsers().length + 1) );
			user.setName("NewUser");
			user.setRoles(model.getRoleNames());

			ConfigureUserDialog dialog = new ConfigureUserDialog(getBuilderContext(), user);
			if (dialog.showDialog2() == ConfigureUserDialog.OK_BUTTON) {
				model.addUser(user);
				int newRow = model.getUsers().length;
				setRowSelectionInterval(newRow - 1, newRow - 1);
			}
		}

		/**
		 * The dialog edits a copy, so Cancel leaves the stored record as it was; on OK the copy is
		 * written back and the table is repainted. With no selection getUser returns null and
		 * nothing happens.
		 */
		void editUser() {
			int selectedRow = getSelectedRow();
			UsersTableModel model = (UsersTableModel)getModel();
			UserRecord user = model.getUser(selectedRow);

			if (user != null) {
				UserRecord copy = new UserRecord();
				user.copyTo(copy);
				ConfigureUserDialog dialog = new ConfigureUserDialog(getBuilderContext(), copy);
				if (dialog.showDialog2() == ConfigureUserDialog.OK_BUTTON) {
					copy.copyTo(user);
					model.rowUpdated(selectedRow);
				}
			}
		}

		/**
		 * After removal the same index stays selected, which now holds the following user; if the
		 * removed row was the last, the new last row is selected, e.g. removing row 2 of 3 selects
		 * row 1. An emptied table is left with no selection.
		 */
		void removeUser() {
			int selectedRow = getSelectedRow();
			UsersTableModel model = (UsersTableModel)getModel();

			if (model.removeUser(selectedRow)) {
				int itmCount = model.getUsers().length;

				if (itmCount > 0 && selectedRow < itmCount)
					setRowSelectionInterval(selectedRow, selectedRow);
				else if (itmCount > 0)
					setRowSelectionInterval(itmCount - 1, itmCount - 1);
			}
		}
	}

	/**
	 * Single-column model over an array of user records, also holding the role labels and lookups
	 * built by loadUsers; loadUsers and saveUsers are synchronized on it, so the two never
	 * overlap.
	 */
	private static class UsersTableModel extends AbstractTableModel {
		private NdAACJdbcAuthorizationsManagerOptionsDialogUsers
			owner;

		/**
		 * Replaced as a whole on load, add and remove; moves swap entries in place.
		 */
		private UserRecord
			users[];

		private String
			roleNames[];

		/**
		 * Lookups between role ids and their "id:name" labels, cleared and rebuilt on each load.
		 */
		private Hashtable
			roleIdByLabel,
			roleLabelById;

		/**
		 * saveUsers writes nothing unless loaded is true, so a failed or skipped load never leads
		 * to the Users table being dropped; saveFailed records whether the last save threw.
		 */
		private boolean
			loaded,
			saveFailed;


		UsersTableModel(NdAACJdbcAuthorizationsManagerOptionsDialogUsers owner) {
			this.owner = owner;
			users = new UserRecord[0];
			roleNames = new String[0];
			roleIdByLabel = new Hashtable();
			roleLabelById = new Hashtable();
			loaded = false;
		}

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return users.length;
		}

		/**
		 * Only column 0 and rows inside the array yield a value; anything else gives null rather
		 * than an exception.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex != 0 || rowIndex < 0 || rowIndex >= users.length)
				return null;

			return users[rowIndex].getName();
		}

		/**
		 * Database nulls become empty strings, and padded char columns lose their blanks.
		 */
		private String trimOrEmpty(String s) {
			if (s == null)
				return "";

			return s.trim();
		}

        synchronized public void loadUsers() {
			// All state is reset before connecting, so a missing connection or a failed query
			// leaves loaded false and, because users is assigned only after both queries finish,
			// an empty table.
			users = new UserRecord[0];
			roleNames = new String[0];
			roleIdByLabel.clear();
			roleLabelById.clear();
			loaded = false;

			Connection con = owner.getDialog().connect();
			if (con == null) {
				fireTableDataChanged();
				return;
			}

			try {
				// query roles
				String	query = "select RoleId, RoleName from Roles";

				Statement stmt = con.createStatement();
				ResultSet rset = stmt.executeQuery(query);

				Vector newNames = new Vector();

				while (rset.next()) {
					String roleId = trimOrEmpty( rset.getString(1) );
					String roleName = trimOrEmpty( rset.getString(2) );
					// Each role becomes a label "id:name", e.g. id 3 and name Admin give
					// "3:Admin"; these labels fill the role combo box and are what a user record
					// stores as its role.
					String roleEntry = roleLabel(roleId, roleName);

					roleIdByLabel.put(roleEntry, roleId);
					roleLabelById.put(roleId, roleEntry);
					newNames.addElement(roleEntry);
				}

				rset.close(); stmt.close();
				roleNames = new String[newNames.size()];
				newNames.copyInto(roleNames);

				// query users
				query = "select UserId, UserName, RoleId, UserPassword, Active, FirstName, LastName, Title, Dept, Email, IM, Comments from Users";
				stmt = con.createStatement();
				rset = stmt.executeQuery(query);
				Vector newUsers = new Vector();

				while (rset.next()) {
					String userId = trimOrEmpty( rset.getString(1) );
					String userName = trimOrEmpty( rset.getString(2) );
					String roleId = trimOrEmpty( rset.getString(3) );
					String userPassword = trimOrEmpty( rset.getString(4) );
					String userActive = trimOrEmpty( rset.getString(5) );
					String userFirstName = trimOrEmpty( rset.getString(6) );
					String userLastName = trimOrEmpty( rset.getString(7) );
					String userTitle = trimOrEmpty( rset.getString(8) );
					String userDept = trimOrEmpty( rset.getString(9) );
					String userEmail = trimOrEmpty( rset.getString(10) );
					String userIM = trimOrEmpty( rset.getString(11) );
					String userComments = trimOrEmpty( rset.getString(12) );

					// now that we know the user record, create it in memory
					UserRecord user = new UserRecord();
					user.setId(userId);
					user.setName(userName);
					// The stored RoleId is turned into its label; an id with no matching role
					// gives null.
					user.setRole( (String)roleLabelById.get(roleId) );
					user.setActive(userActive);
					user.setFirstName(userFirstName);
					user.setLastName(userLastName);
					user.setTitle(userTitle);
					user.setDept(userDept);
					user.setEmail(userEmail);
					user.setIm(userIM);
					user.setPassword(userPassword);
					user.setComments(userComments);
					// All records share the one roleNames array.
					user.setRoles(roleNames);
					newUsers.addElement(user);
				}

				rset.close(); stmt.close();

				users = new UserRecord[newUsers.size()];
				newUsers.copyInto(users);
				loaded = true;
			} catch (Exception e) {
				// The failure is logged and swallowed; loaded stays false, which later keeps
				// saveUsers from writing.
				owner.getDialog().log( NdStrings.formatOneArg("UserInfoRetrievalFailed", e) );

			} finally {
				// The connection goes back to the dialog whether or not the queries succeeded.
				owner.getDialog().closeConnection(con);
			}

            // Runs after every attempt that got a connection, success or failure, so the table
            // shows whatever the model now holds.
            fireTableDataChanged();
        } // END loadUsers


        synchronized public void saveUsers() {
			// Rewrites the whole Users table from the in-memory list. It returns without error
			// when nothing was loaded or no connection is available, so saveFailed is set only by
			// an exception.
			saveFailed = false;
			if (!loaded)
				return;

			Connection con = owner.getDialog().connect();

			if (con == null) {
				fireTableDataChanged();
				return;
			}

			try {
				// resolve the role ids first, so that an unknown role fails before the table is touched
				int roleIds[] = new int[users.length];
				// Role "3:Admin" gives 3; a null role, a label without ':' or a non-numeric id
				// throws here and is reported as a failed save.
				for (int i = 0; i < users.length; i++)
					roleIds[i] = Integer.parseInt( roleIdFromLabel( users[i].getRole() ) );

				// drop table "Users"

				Statement stmt = con.createStatement();

				String tableName = "Users";
				owner.getDialog().log( NdStrings.formatOneArg("DroppingTable", tableName) );
				// The table is dropped and recreated rather than updated, so its rows end up
				// exactly the in-memory list, in list order.
				stmt.executeUpdate("DROP TABLE Users");
				owner.getDialog().log( NdStrings.formatOneArg("DroppedTable", tableName) );

				// now create the table

				owner.getDialog().log( NdStrings.formatOneArg("CreatingTable", tableName) );
				// Column order here puts UserPassword before RoleId, unlike the select in
				// loadUsers, and the positional insert below follows this order.
				String createStmt = "CREATE TABLE Users(UserId char(50), UserName char(50), UserPassword char(50), RoleId integer, Active char(50), FirstName char(50), LastName char(50), Title char(50), Dept char(50), Email char(50), IM char(50), Comments char(255))";

				stmt.executeUpdate(createStmt);
				owner.getDialog().log( NdStrings.formatOneArg("CreatedTable", tableName) );

				// now iterate through the users and add each one as a record in the database;
				// parameters keep quotes in the user data from breaking the statement

				owner.getDialog().log( NdStrings.formatOneArg("UpdatingTable", tableName) );
				PreparedStatement insert = con.prepareStatement("insert into Users values (?,?,?,?,?,?,?,?,?,?,?,?)");
				for (int i = 0; i < users.length; i++) {
					insert.setString(1, users[i].getId());
					insert.setString(2, users[i].getName());
					insert.setString(3, users[i].getPassword());
					// Position 4 is the integer RoleId resolved before the drop.
					insert.setInt(4, roleIds[i]);
					insert.setString(5, users[i].getActive());
					insert.setString(6, users[i].getFirstName());
					insert.setString(7, users[i].getLastName());
					insert.setString(8, users[i].getTitle());
					insert.setString(9, users[i].getDept());
					insert.setString(10, users[i].getEmail());
					insert.setString(11, users[i].getIm());
					insert.setString(12, users[i].getComments());
					insert.executeUpdate();
				}
				insert.close();
				owner.getDialog().log(NdStrings.formatOneArg("UpdatedTable", tableName) );

				stmt.close();
			} catch (Exception e) {
				owner.getDialog().log( NdStrings.formatOneArg("UserInfoUpdateFailed", e) );
				// Makes validatePage return false.
				saveFailed = true;

			} finally {
				owner.getDialog().closeConnection(con);
			}

            fireTableDataChanged();
        }

		public UserRecord[] getUsers() {
			return users;
		}

		public String[] getRoleNames() {
			return roleNames;
		}

		public String roleIdFromLabel(String label) {
			// Returns the text before the first ':'; a label without one makes substring throw.
			return label.substring(0, label.indexOf(':'));
		}

		public String roleLabel(String roleId, String roleName) {
			// Builds the combo box label, e.g. "3" and "Admin" give "3:Admin".
			return roleId + ":" + roleName;
		}

		boolean moveUp(int row) {
			// Swaps the row with the one above; row 0, negative rows such as -1 for no selection,
			// and rows past the end are refused.
			if (row <= 0 || row >= users.length)
				return false;

			UserRecord userCur = users[row];
			UserRecord userPrev = users[row - 1];

			users[row - 1] = userCur;
			users[row] = userPrev;

			fireTableDataChanged();
			return true;
		} // END moveUp

		boolean moveDown(int row) {
			// Swaps the row with the one below; the last row and out-of-range rows are refused.
			if (row < 0 || row >= users.length - 1)
				return false;

			UserRecord userCur = users[row];
			UserRecord userNext = users[row + 1];

			users[row + 1] = userCur;
			users[row] = userNext;

			fireTableDataChanged();
			return true;
		} // END moveDown

		boolean addUser(UserRecord user) {
			// Appends by copying into an array one longer; it always returns true.
			UserRecord temp[] = users;

			users = new UserRecord[users.length + 1];
			System.arraycopy(temp, 0, users, 0, temp.length);
			users[temp.length] = user;

			fireTableDataChanged();
			return true;
		}

		UserRecord getUser(int ind) {
			UserRecord res = null;

			if (ind >= 0 && ind < users.length)
				res = users[ind];

			return res;
		}

		void rowUpdated(int ind) {
			// Repaints the whole table rather than the one row.
			if (ind >= 0 && ind < users.length)
				fireTableDataChanged();
		}

		boolean removeUser(int ind) {
			// Builds an array one shorter from the entries before and after ind, e.g. removing
			// index 1 from A, B, C gives A, C.
			if (ind < 0 || ind >= users.length)
				return false;

			UserRecord temp[] = users;
			users = new UserRecord[users.length - 1];

			for (int i = 0; i < ind; i++)
				users[i] = temp[i];
			
			for (int i = ind + 1; i < temp.length; i++)
				users [i - 1] = temp[i];

			fireTableDataChanged();
			return true;
		}

	}

	/**
	 * In-memory copy of one Users row. role holds the "id:name" label, not the bare id, and roles
	 * holds the labels offered in the edit dialog.
	 */
	private static class UserRecord {
		private
			String	id = "",
			name = "",
			password = "",
			role = "0",
			active = "yes",
			firstName = "",
			lastName = "",
			title = "",
			dept = "",
			email = "",
			im = "",
			comments = "";


		private String	roles[] = new String[0];


		UserRecord() {
		}

		String getId() {
			return id;
		}

		void setId(String id) {
			this.id = id;
		}

		String getName() {
			return name;
		}

		void setName(String name) {
			this.name = name;
		}

		String getPassword() {
			return password;
		}

		void setPassword(String password) {
			this.password = password;
		}

		 String getActive() {
			return active;
		}

		void setActive(String active) {
			this.active = active;
		}

		String getRole() {
			return role;
		}

		void setRole(String role) {
			this.role = role;
		}

		String getFirstName() {
			return firstName;
		}

		void setFirstName(String firstName) {
			this.firstName = firstName;
		}

       	String getLastName() {
			return lastName;
		}

		void setLastName(String lastName) {
			this.lastName = lastName;
		}

		String getTitle() {
			return title;
		}

		void setTitle(String title) {
			this.title = title;
		}

		String getDept() {
			return dept;
		}

		void setDept(String dept) {
			this.dept = dept;
		}

		String getEmail() {
			return email;
		}

		void setEmail(String email) {
			this.email = email;
		}

		String getIm() {
			return im;
		}

		void setIm(String im) {
			this.im = im;
		}

        String getComments() {
			return comments;
		}

        void setComments(String com) {
			comments = com;
		}

		String[] getRoles() {
			return roles;
		}

		void setRoles(String[] roles) {
			this.roles = roles;
		}

		void copyTo(UserRecord dest) {
			// Copies every field; the roles array reference is shared, not duplicated.
			dest.id = id;
			dest.name = name;
			dest.password = password;
			dest.role = role;
			dest.active = active;
			dest.firstName = firstName;
			dest.lastName = lastName;
			dest.title = title;
			dest.dept = dept;
			dest.email = email;
			dest.im = im;
			dest.comments = comments;
			dest.roles = roles;
		}
	}

	/**
	 * Edit form for one record: fields are filled from the record on construction and written back
	 * only when showDialog2 returns OK.
	 */
	private class ConfigureUserDialog extends OkCancelDialog {

		private UserRecord
			user;

		private TextField
			idField,
			nameField,
			passwordField,
			activeField,
			firstNameField,
			lastNameField,
			titleField,
			deptField,
			emailField,
			imField;

		private TextArea
			commentsArea;

		private JComboBox
			roleComboBox;

		ConfigureUserDialog(NdAdvisorBuilderContext BC, UserRecord u) {

			super(BC.getMainFrame(), NdStrings.lookup("ConfigureUser"));

			setTitle(NdStrings.lookup("ConfigureUser"));
			user = u;

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());

			JPanel tf = new JPanel();
			// Eleven rows of label and field pairs, matching the eleven pairs added below;
			// comments get their own panel at the bottom.
			tf.setLayout(new GridLayout(11, 2));

			JLabel idLabel = new JLabel(NdStrings.lookup("UserIdLabel"));
			idField = new TextField();
			tf.add(idLabel);
			tf.add(idField);

			JLabel nameLabel = new JLabel(NdStrings.lookup("UserNameLabel"));
			nameField = new TextField();
			tf.add(nameLabel);
			tf.add(nameField);

			JLabel roleLabel = new JLabel(NdStrings.lookup("UserRoleLabel"));
			// The combo box lists the record's role labels; if the stored label is not one of
			// them, setSelectedItem leaves the selection as it was.
			roleComboBox = new JComboBox(user.getRoles());
			tf.add(roleLabel);
			tf.add(roleComboBox);

			JLabel passwordLabel = new JLabel(NdStrings.lookup("UserPwdLabel"));
			passwordField = new TextField();
			// Masks the password on screen only; the text is still read back as entered.
			passwordField.setEchoChar('*');
			tf.add(passwordLabel);
			tf.add(passwordField);

			JLabel activeLabel = new JLabel(NdStrings.lookup("UserActiveLabel"));
			activeField = new TextField();
			tf.add(activeLabel);
			tf.add(activeField);

			JLabel firstNameLabel = new JLabel(NdStrings.lookup("UserFNameLabel"));
			firstNameField = new TextField();
			tf.add(firstNameLabel);
			tf.add(firstNameField);

			JLabel lastNameLabel = new JLabel(NdStrings.lookup("UserLNameLabel"));
			lastNameField = new TextField();
			tf.add(lastNameLabel);
			tf.add(lastNameField);

			JLabel titleLabel = new JLabel(NdStrings.lookup("UserTitleLabel"));
			titleField = new TextField();
			tf.add(titleLabel);
			tf.add(titleField);

			JLabel deptLabel = new JLabel(NdStrings.lookup("UserDeptLabel"));
			deptField = new TextField();
			tf.add(deptLabel);
			tf.add(deptField);

			JLabel emailLabel = new JLabel(NdStrings.lookup("UserEmailLabel"));
			emailField = new TextField();
			tf.add(emailLabel);
			tf.add(emailField);

			JLabel imLabel = new JLabel(NdStrings.lookup("UserIMLabel"));
			imField = new TextField();
			tf.add(imLabel);
			tf.add(imField);

			JPanel comments = new JPanel(new GridLayout(1, 2));
			JLabel commentsLabel = new JLabel(NdStrings.lookup("UserCommentsLabel"));
			commentsArea = new TextArea(5, 1);
			JScrollPane csp = new JScrollPane(commentsArea);
			comments.add(commentsLabel);
			comments.add(csp);

			// fill dialog with data
			idField.setText(user.getId());
			nameField.setText(user.getName());
			roleComboBox.setSelectedItem(user.getRole());
			passwordField.setText(user.getPassword());
			activeField.setText(user.getActive());
			firstNameField.setText(user.getFirstName());
			lastNameField.setText(user.getLastName());
			titleField.setText(user.getTitle());
			deptField.setText(user.getDept());
			emailField.setText(user.getEmail());
			imField.setText(user.getIm());
			commentsArea.setText(user.getComments());

			panel.add("Center", tf);
			panel.add("South", comments);

			addCenterComponent(panel);

		}

		@Override
		public int showDialog2() {
			// On OK every field, including the selected role label, is copied into the record
			// passed to the constructor; on Cancel that record is untouched.
			int result = super.showDialog2();
			if (result == OK_BUTTON) {
				user.setId(idField.getText());
				user.setName(nameField.getText());
				user.setRole( (String)roleComboBox.getSelectedItem() );
				user.setPassword(passwordField.getText());
				user.setActive(activeField.getText());
				user.setFirstName(firstNameField.getText());
				user.setLastName(lastNameField.getText());
				user.setTitle(titleField.getText());
				user.setDept(deptField.getText());
				user.setEmail(emailField.getText());
				user.setIm(imField.getText());
				user.setComments(commentsArea.getText());
			}
			return result;
		}
	}
}
