/*
 * Presents an options page listing roles read from a database table named Roles, lets the user
 * add, edit, reorder and remove them, and writes the whole list back when the options dialog is
 * validated. getOptionsComponent builds the panel, which installs the RoleTable and its
 * RoleTableModel, and then calls fillPage, which reads that model. Loading and saving run only
 * while the parent dialog reports a confirmed login, and saving is skipped unless the last load
 * completed. Each button has a RoleActionListener whose action code picks a RoleTable method; that
 * method changes the model's role array and then reselects the affected row. The buttons are made
 * equally wide by EqualWidthButton, which compares itself with its sibling buttons in the same
 * parent.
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
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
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

/** Roles options page; this page has a table that allows the user
  *	to add, edit, reorder and remove roles
  */

public class NdAACJdbcAuthorizationsManagerOptionsDialogRoles
	extends NdDevOptions
	implements RuleOptionsPage
{
	private RoleTable roleTable;
	private JScrollPane scrollPane;

	/**
	 * Action codes given to RoleActionListener. Its switch maps each code to one RoleTable
	 * operation, and any other value reaches the assertion there.
	 */
	static final int ACTION_MOVE_UP		= 0;
	static final int ACTION_MOVE_DOWN	= 1;
	static final int ACTION_ADD			= 2;
	static final int ACTION_REMOVE		= 3;
	static final int ACTION_EDIT		= 4;


	private JButton addButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	private JButton removeButton;
	private JButton editButton;

	/**
	 * Parent dialog that supplies the login state, database connections, connection closing and
	 * the log used by load and save.
	 */
	private NdAACJdbcAuthorizationsManagerOptionsDialog optionsDialog;

	NdAACJdbcAuthorizationsManagerOptionsDialogRoles(NdAdvisorBuilderContext builderContext, NdAACJdbcAuthorizationsManagerOptionsDialog optionsDialog)
	{
		super(builderContext);
		this.optionsDialog = optionsDialog;
	}

	/**
	 * Assigns roleTable, so it must run before fillPage or validatePage, which both cast
	 * roleTable's model. Lays out a one-column role table in a scroll pane at the center and a
	 * vertical stack of buttons on the east.
	 */
	JPanel buildRolesPanel()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(1, 0));

		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new BorderLayout(1, 0));

		JPanel roleListPanel = new JPanel();
		roleListPanel.setLayout(new BorderLayout(1, 0));

		roleTable = new RoleTable(null);
		// Automatic column creation is off, so the single column added here (model index
		// ROLE_NAME) survives the setModel call below and no columns are generated from the model.
		roleTable.setAutoCreateColumnsFromModel(false);
		roleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn column0 = new TableColumn(RoleTableModel.ROLE_NAME, 40);
		column0.setHeaderValue(NdStrings.lookup("Roles"));
		column0.setPreferredWidth(100);
		roleTable.addColumn(column0);

		roleTable.getTableHeader().setReorderingAllowed(false);
		roleTable.setModel(new RoleTableModel(this));
		scrollPane = new JScrollPane(roleTable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// Sizes the viewport for eleven rows. For example, a row height of 16 and a margin of 1
		// give 17 * 11 = 187 pixels high by 200 wide.
		int rowHeight = roleTable.getRowHeight() + roleTable.getRowMargin();
		roleTable.setPreferredScrollableViewportSize(new Dimension(200, rowHeight * 11));
		roleListPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		addButton = new EqualWidthButton(NdStrings.lookup("AddRoleButtonLabel"));
		addButton.addActionListener(new RoleActionListener(ACTION_ADD));
		buttonPanel.add(addButton);

		moveUpButton = new EqualWidthButton(NdStrings.lookup("MoveRoleUpButtonLabel"));
		moveUpButton.addActionListener(new RoleActionListener(ACTION_MOVE_UP));
		// Move, edit and remove start disabled. RoleTable.valueChanged enables them once a
		// selection event arrives.
		moveUpButton.setEnabled(false);
		buttonPanel.add(moveUpButton);

		moveDownButton = new EqualWidthButton(NdStrings.lookup("MoveRoleDownButtonLabel"));
		moveDownButton.addActionListener(new RoleActionListener(ACTION_MOVE_DOWN));
		moveDownButton.setEnabled(false);
		buttonPanel.add(moveDownButton);

		editButton = new EqualWidthButton(NdStrings.lookup("EditRoleButtonLabel"));
		editButton.addActionListener(new RoleActionListener(ACTION_EDIT));
		editButton.setEnabled(false);
		buttonPanel.add(editButton);

		removeButton = new EqualWidthButton(NdStrings.lookup("RemoveRoleButtonLabel"));
		removeButton.addActionListener(new RoleActionListener(ACTION_REMOVE));
		removeButton.setEnabled(false);
		buttonPanel.add(removeButton);

		selectionPanel.add(roleListPanel, BorderLayout.CENTER);

		mainPanel.add(selectionPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.EAST);

		return (mainPanel);
	}

	@Override
	public Component getOptionsComponent()
	{
		// Builds before filling, because fillPage reads the model that buildRolesPanel installs.
		JPanel p = buildRolesPanel( );
		fillPage();
		return (p);
	}

	@Override
	public void setOptionsDialog(JDialog dialog)
	{
	}

	NdAACJdbcAuthorizationsManagerOptionsDialog getParentDialog()
	{
		return(optionsDialog);
	}

	protected void fillPage()
	{
		RoleTableModel	tableModel = (RoleTableModel) roleTable.getModel();

		// Without a confirmed login the model keeps its empty array and loaded stays false, so a
		// later save does nothing.
		if (optionsDialog.isLoginConfirmed())
		{
			tableModel.loadRoles();
			setValidated(true);
		}
	}

	/**
	 * Always returns true. A failed save is caught and logged inside saveRoles and does not stop
	 * the dialog from closing.
	 */
	protected boolean validatePage(NdDevProperties props)
	{
		RoleTableModel tableModel = (RoleTableModel) roleTable.getModel();

		if (optionsDialog.isLoginConfirmed())
		{
			tableModel.saveRoles();
		}

		return(true);
	}


	@Override
	public boolean onOptionsDialogValidated()
	{
		return(validatePage(getProperties2()));
	}

	@Override
	public String getPresentationName() { return (NdStrings.lookup("RolesOptionsNode")); }
	@Override
	public String getDescription() { return (NdStrings.lookup("RolesOptionsDesc")); }
	@Override
	public String getHelpBaseName() { return ("WorkspaceExtensionsOptions"); }

	/**
	 * Edits the id, name and comments of the Role it is given. The fields are seeded from that
	 * role, and their text is written back only when OK is pressed.
	 */
	private class ConfigureRoleDialog extends OkCancelDialog {

		private Role role;
		private TextField	idField;
		private TextField	nameField;
		private TextArea	commentsArea;

		ConfigureRoleDialog(NdAdvisorBuilderContext builderContext, Role role) {
			super(builderContext.getMainFrame(), NdStrings.lookup("ConfigureRole"));
			this.setTitle(NdStrings.lookup("ConfigureRole"));

			this.role = role;

			JPanel contents = new JPanel();
			contents.setLayout(new BorderLayout());

			JPanel roleInfoPanel = new JPanel();
			roleInfoPanel.setLayout(new GridLayout(2,2));
			JLabel idLabel = new JLabel(NdStrings.lookup("RoleIdLabel"));
			idField = new TextField();
			roleInfoPanel.add(idLabel);
			roleInfoPanel.add(idField);

			JLabel roleNameLabel = new JLabel(NdStrings.lookup("RoleNameLabel"));
			nameField = new TextField();
			roleInfoPanel.add(roleNameLabel);
			roleInfoPanel.add(nameField);

			JPanel textAreaPanel = new JPanel(new GridLayout(1,2));
			JLabel commentsLabel = new JLabel(NdStrings.lookup("RoleCommentsLabel"));
			commentsArea = new TextArea(5, 1);
			JScrollPane commentsPane = new JScrollPane(commentsArea);
			textAreaPanel.add(commentsLabel);
			textAreaPanel.add(commentsPane);


			idField.setText(role.getRoleId());
			nameField.setText(role.getRoleName());
			commentsArea.setText(role.getRoleComments());

			contents.add(BorderLayout.CENTER, roleInfoPanel);
			contents.add(BorderLayout.SOUTH, textAreaPanel);
			addCenterComponent(contents);
		}

		/**
		 * On any result other than OK the role is left untouched. editRole passes a copy so that a
		 * cancel cannot alter the stored role.
		 */
		@Override
		public int showDialog2() {
			int result = super.showDialog2();

			if (result == OK_BUTTON) {

				role.setRoleId(idField.getText());
				role.setRoleName(nameField.getText());
				role.setRoleComments(commentsArea.getText());
			}

			return result;
		}
	}

	private class RoleTable extends JTable
	{
		private WorkspaceFileChooser selectionHandler=null;

		RoleTable(TableModel tableModel) {
			super(tableModel);
		}

		/**
		 * Re-evaluates button state on every selection change. Move Up turns off when row 0 is
		 * selected and Move Down when the last row is, so a single row disables both. Edit and
		 * Remove need a selection, because getSelectedRow gives -1 when there is none. For
		 * example, with 3 rows and row 2 selected, Move Up is on and Move Down is off. On an empty
		 * table the method returns early and the buttons keep their previous state.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			int rCount;

			super.valueChanged(e);

			if ((rCount = getRowCount()) <= 0) {
				return;
			}

			boolean isSelectedFirstRow =
				isRowSelected(0);
			boolean isSelectedLastRow =
				isRowSelected(rCount - 1);
			int selectedRow = getSelectedRow();
			moveUpButton.setEnabled((isSelectedFirstRow == false));
			moveDownButton.setEnabled((isSelectedLastRow == false));
			editButton.setEnabled(selectedRow > -1);
			removeButton.setEnabled(selectedRow > -1);
		}

		/**
		 * The model refuses row 0 and -1. After a successful swap the selection follows the moved
		 * role to index - 1.
		 */
		void moveUpRole()
		{
			int selectedRow = getSelectedRow();

			if (((RoleTableModel)getModel()).swapWithPrevious(
				selectedRow)) {

				setRowSelectionInterval(
					selectedRow - 1, selectedRow - 1);

			}

		}

		void moveDownRole()
		{
			int selectedRow = getSelectedRow();
			if (((RoleTableModel)getModel()).swapWithNext(selectedRow)) {
				setRowSelectionInterval(
					selectedRow + 1, selectedRow + 1);
			}
		}

		/**
		 * The default id is one more than the current count, so with 3 roles it is "4". The role
		 * is appended only on OK, and the new last row is then selected.
		 */
		void addRole()
		{
			RoleTableModel tableModel = (RoleTableModel)getModel();
			Role role = new Role();
			role.setRoleId("" + (tableModel.getRoles().length + 1));
			role.setRoleName("NewRole");

			ConfigureRoleDialog roleDialog = new ConfigureRoleDialog(getBuilderContext(),role);

			int result = roleDialog.showDialog2();
			if (result == ConfigureRoleDialog.OK_BUTTON) {
				tableModel.addRole(role);

				int selectedRow = tableModel.getRoles().length;
				setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
			}


		}

		/**
		 * Works on a copy so that Cancel leaves the stored role unchanged. On OK the copy is
		 * written back and the row is repainted. With nothing selected, getRole(-1) returns null
		 * and nothing happens.
		 */
		void editRole()
		{
			int selectedRow = getSelectedRow();
			RoleTableModel tableModel = (RoleTableModel)getModel();

			Role r =  tableModel.getRole(selectedRow);

			if (r != null) {
				Role r2 = new Role();

				r.copyTo(r2);

				ConfigureRoleDialog roleDialog = new ConfigureRoleDialog(getBuilderContext(),r2);

				int result = roleDialog.showDialog2();
				if (result == ConfigureRoleDialog.OK_BUTTON) {
					r2.copyTo(r);
					tableModel.notifyRowUpdated(selectedRow);
				}

			}
		}


		/**
		 * After a removal the selection stays at the same index if a role now occupies it;
		 * otherwise it moves to the last row. For example, removing row 2 of 3 leaves 2 rows and
		 * selects row 1. An emptied list is left with no selection.
		 */
		void removeRole()
		{
			int selectedRow = getSelectedRow();

			RoleTableModel tableModel = (RoleTableModel)getModel();

			if (tableModel.removeRoleAt(selectedRow)) {

				int rCount = tableModel.getRoles().length;

				if (rCount > 0 && selectedRow < rCount)
				{
					setRowSelectionInterval(selectedRow, selectedRow);
				}
				else if (rCount > 0)
				{
					setRowSelectionInterval(rCount - 1, rCount - 1);
				}
			}
		}
	}

	/**
	 * Holds one role's fields. All three start as empty strings rather than null.
	 */
	private static class Role
	{
		private String roleId;
		private String roleName;
		private String roleComments;

		Role()
		{
			roleId = "";
			roleName = "";
			roleComments = "";
		}

		String getRoleId()
		{
			return roleId;
		}

		void setRoleId(String roleId) {
			this.roleId = roleId;
		}

		String getRoleName()
		{
			return roleName;
		}
		void setRoleName(String roleName) {
			this.roleName = roleName;
		}

		String getRoleComments()
		{
			return roleComments;
		}
		void setRoleComments(String roleComments) {
			this.roleComments = roleComments;
		}

		/**
		 * Copies all three fields into r. editRole uses it both to make the working copy and to
		 * write the result back.
		 */
		void copyTo(Role r) {
			r.roleId = roleId;
			r.roleName = roleName;
			r.roleComments = roleComments;
		}
	}


	/**
	 * Backs the one-column table with an array that add and remove replace wholesale. The loaded
	 * flag gates saveRoles.
	 */
	private static class RoleTableModel
		extends AbstractTableModel
	{

		/**
		 * Set to true only after a load has read every row without an exception.
		 */
		private boolean loaded;
		private Role[] roles;
		private NdAACJdbcAuthorizationsManagerOptionsDialogRoles owner;

		static final int ROLE_NAME	= 0;

		RoleTableModel(NdAACJdbcAuthorizationsManagerOptionsDialogRoles owner)
		{
			super();
			this.owner = owner;
			roles = new Role[0];
			loaded = false;
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public int getRowCount()
		{
			return roles.length;
		}

		/**
		 * Returns the role name for column ROLE_NAME, and null for any other column or for a row
		 * out of range.
		 */
		@Override
		public Object getValueAt(int row, int column)
		{
			switch (column)
			{
			case ROLE_NAME:
				if (row >= 0 && row < roles.length)
					return roles[row].getRoleName();
				else
					return null;
			default:
				return null;
			}
		}


		/**
		 * Maps null to "" and trims everything else, so " Admin " becomes "Admin". This strips the
		 * space padding that the fixed-width char columns created by saveRoles can return.
		 */
		private String trimToEmpty(String s) {

			if (s == null) {
				return "";
			}

			return (s.trim());
		}


		/**
		 * Clears the list first, so a failed connection or query leaves it empty with loaded
		 * false. Rows are taken in the order the query returns them. An exception is logged, the
		 * resources and connection are closed in finally, and the table is refreshed in every
		 * case.
		 */
		public synchronized void loadRoles()
		{
			roles = new Role[0];
			loaded = false;

			Statement		stmt = null;
			ResultSet		rs = null;

			Connection c;

			c = owner.getParentDialog().connect();

			if (c != null)
			{
				try
				{
					String command;

					command = "select RoleId, RoleName, RoleComments from Roles";

					stmt = c.createStatement();
					rs = stmt.executeQuery(command);

					Vector roleList = new Vector();

					while (rs.next())
					{
						String roleId = trimToEmpty(rs.getString(1));
						String roleName = trimToEmpty(rs.getString(2));
						String roleComments = trimToEmpty(rs.getString(3));

						Role r = new Role();
						r.setRoleId(roleId);
						r.setRoleName(roleName);
						r.setRoleComments(roleComments);

						roleList.addElement(r);
					}

					// The array is replaced only after all rows are read, so a failure partway
					// through leaves the empty array set above.
					roles = new Role[roleList.size()];
					roleList.copyInto(roles);

					loaded = true;
				}
				catch (Exception e)
				{
					owner.getParentDialog().log(NdStrings.formatOneArg("RoleInfoRetrievalFailed", e));
				}
				finally
				{
					NdAACJdbcIDECommandsAuthorizationsManager.closeResultSet(rs);
					NdAACJdbcIDECommandsAuthorizationsManager.closeStatement(stmt);
					owner.getParentDialog().closeConnection(c);
				}
			}

			fireTableDataChanged();
		}


		/**
		 * Does nothing unless the last load succeeded. Otherwise it replaces the whole table by
		 * dropping it, recreating it and inserting each role in current list order, so stored row
		 * order follows the on-screen order. An exception at any step is logged, and the
		 * connection is closed in finally.
		 */
		public synchronized void saveRoles()
		{
			if (!loaded) {
				return;
			}


			Connection c;

			c = owner.getParentDialog().connect();

			if (c != null)
			{
				try
				{
					// Every id is parsed before the drop, so a non-numeric id throws while the
					// existing table is still in place.
					int[] roleIds = new int[roles.length];
					for (int i = 0; i < roles.length; i++) {
						roleIds[i] = Integer.parseInt(roles[i].getRoleId().trim());
					}

					Statement stmt = c.createStatement();

					String tableName = "Roles";

					owner.getParentDialog().log(NdStrings.formatOneArg("DroppingTable",tableName));
					stmt.executeUpdate("DROP TABLE Roles");
					owner.getParentDialog().log(NdStrings.formatOneArg("DroppedTable",tableName));

					owner.getParentDialog().log(NdStrings.formatOneArg("CreatingTable",tableName));
					// The columns are created in the same order that loadRoles selects them, and
					// the positional insert below depends on that order.
					stmt.executeUpdate("CREATE TABLE Roles(RoleId integer, RoleName char(50), RoleComments char(255))");
					owner.getParentDialog().log(NdStrings.formatOneArg("CreatedTable",tableName));

					owner.getParentDialog().log(NdStrings.formatOneArg("UpdatingTable",tableName));

					PreparedStatement insert = c.prepareStatement("insert into Roles values (?,?,?)");
					for (int i = 0; i < roles.length; i++) {
						// The id was trimmed and parsed as an integer before the drop above.
						insert.setInt(1, roleIds[i]);
						insert.setString(2, roles[i].getRoleName());
						insert.setString(3, roles[i].getRoleComments());
						insert.executeUpdate();
					}
					insert.close();

					owner.getParentDialog().log(NdStrings.formatOneArg("UpdatedTable",tableName));


					stmt.close();
				}
				catch (Exception e)
				{
					owner.getParentDialog().log(NdStrings.formatOneArg("RoleInfoUpdateFailed", e));
				}
				finally
				{
					owner.getParentDialog().closeConnection(c);
				}
			}

			fireTableDataChanged();
		}


		/**
		 * Returns the model's own array. Callers use its length as the row count.
		 */
		public Role[] getRoles() { return roles; }

		/**
		 * Exchanges entry i with entry i - 1. It applies only when i is from 1 to length - 1 and
		 * returns false otherwise, including for -1 when nothing is selected.
		 */
		boolean swapWithPrevious(int i)
		{
			if (i > 0 && i < roles.length)
			{
				Role selected, previous;
				selected = roles[i];
				previous = roles[i - 1];
				roles[i - 1] = selected;
				roles[i] = previous;
				fireTableDataChanged();
				return true;
			}
			return false;
		}

		/**
		 * Exchanges entry i with entry i + 1. It applies only when i is from 0 to length - 2; for
		 * example, a length of 3 allows 0 and 1.
		 */
		boolean swapWithNext(int i)
		{
			if (i >= 0 && i < roles.length - 1)
			{
				Role selected, next;
				selected = roles[i];
				next = roles[i + 1];
				roles[i + 1] = selected;
				roles[i] = next;
				fireTableDataChanged();
				return true;
			}
			return false;
		}

		/**
		 * Grows the array by one and places r at the end. It always returns true.
		 */
		boolean addRole(Role r)
		{
			Role roles2[] = roles;
			roles = new Role[roles.length + 1];
			System.arraycopy(roles2, 0, roles, 0, roles2.length);
			roles[roles2.length] = r;
			fireTableDataChanged();
			return true;
		}

		Role getRole(int index)
		{
			if (index >= 0 && index < roles.length)
			{
				return (roles[index]);
			}
			return null;
		}

		/**
		 * Fires a full data change only for an index in range.
		 */
		void notifyRowUpdated(int index)
		{
			if (index >= 0 && index < roles.length)
			{
				fireTableDataChanged();
			}
		}

		/**
		 * Copies the entries before and after i into an array one shorter, so removing 1 from
		 * [A,B,C] gives [A,C]. An index out of range returns false with no change.
		 */
		boolean removeRoleAt(int i)
		{
			if (i >= 0 && i < roles.length)
			{
				Role roles2[] = roles;
				roles = new Role[roles.length - 1];
				for (int j = 0; j < i; j++)
					roles[j] = roles2[j];

				for (int j = i + 1; j < roles2.length; j++)
					roles[j - 1] = roles2[j];

				fireTableDataChanged();

				return(true);
			}
			return false;
		}
	}


	/**
	 * Each size query returns the widest matching value among the EqualWidthButton siblings in the
	 * same parent, combined with this button's own height.
	 */
	private static class EqualWidthButton extends JButton
	{
		EqualWidthButton(String label)
		{
			super(label);
		}

		/**
		 * These base getters bypass the overrides. If a sibling's overridden getter were called
		 * instead, that sibling would scan this button in turn, and the two would recurse without
		 * end.
		 */
		private Dimension getBasePreferredSize( )
		{
			return (super.getPreferredSize());
		}

		private Dimension getBaseMinimumSize( )
		{
			return (super.getMinimumSize());
		}

		private Dimension getBaseMaximumSize( )
		{
			return (super.getMaximumSize());
		}

		@Override
		public Dimension getPreferredSize( )
		{
			// For example, an own width of 60 with siblings at 80 and 95 gives 95.
			Dimension d = super.getPreferredSize( );
			double width = (double) d.width;
			JComponent panel = (JComponent) getParent( );
			for (int i = 0; i < panel.getComponentCount( ); i++)
			{
				Component c = panel.getComponent(i);
				if (c != this && c instanceof EqualWidthButton)
				{
					EqualWidthButton equalwidthbutton = (EqualWidthButton) c;
					Dimension other = equalwidthbutton.getBasePreferredSize( );
					if (other.width > width)
						width = other.width;
				}
			}
			return (new Dimension( (int) width, d.height));
		}

		@Override
		public Dimension getMinimumSize( )
		{
			Dimension d = super.getMinimumSize( );
			double width = (double) d.width;
			JComponent panel = (JComponent) getParent( );
			for (int i = 0; i < panel.getComponentCount( ); i++)
			{
				Component c = panel.getComponent(i);
				if (c != this && c instanceof EqualWidthButton)
				{
					EqualWidthButton equalwidthbutton = (EqualWidthButton) c;
					Dimension other = equalwidthbutton.getBaseMinimumSize( );
					if (other.width > width)
						width = other.width;
				}
			}
			return (new Dimension( (int) width, d.height));
		}

		@Override
		public Dimension getMaximumSize( )
		{
			Dimension d = super.getMaximumSize( );
			double width = (double) d.width;
			JComponent panel = (JComponent) getParent( );
			for (int i = 0; i < panel.getComponentCount( ); i++)
			{
				Component c = panel.getComponent(i);
				if (c != this && c instanceof EqualWidthButton)
				{
					EqualWidthButton equalwidthbutton = (EqualWidthButton) c;
					Dimension other = equalwidthbutton.getBaseMaximumSize( );
					if (other.width > width)
						width = other.width;
				}
			}
			return (new Dimension( (int) width, d.height));
		}
	}

	/**
	 * Each button gets its own instance holding a fixed action code.
	 */
	private class RoleActionListener implements ActionListener
	{
		private int action;

		RoleActionListener(int action)
		{
			this.action = action;
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			switch (action) {

			case ACTION_ADD:
				roleTable.addRole();
				break;

			case ACTION_REMOVE:
				roleTable.removeRole();
				break;

			case ACTION_EDIT:
				roleTable.editRole();
				break;

			case ACTION_MOVE_UP:
				roleTable.moveUpRole();
				break;

			case ACTION_MOVE_DOWN:
				roleTable.moveDownRole();
				break;

			default:
				// An action code outside the five constants triggers the assertion.
				NdBaseObject.advAssert(false);
				break;
			}
		}
	}

}
