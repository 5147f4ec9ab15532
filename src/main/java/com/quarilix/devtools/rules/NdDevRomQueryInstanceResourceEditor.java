/*
 * Editor for a query instance that builds one of two header layouts. A temporary instance gets a
 * combo box of available queries, and a persistent one gets a read-only name field; both sit
 * beside a run toolbar. Picking a query in the combo box asks the query browser for a new
 * temporary instance and makes it the edited resource. Any previous temporary instance is disposed
 * first. While the editor is on screen it listens for resource events. When a result set is
 * created by a runner for the edited instance's query instance, that result set goes into the
 * read-only results table.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.commands.CommandFinder;
import com.quarilix.devtools.commands.QueryCommand2;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRomQueryInstanceResourceEditor extends AbstractQueryEditor implements ComboBoxListener, CommandFinder {

	// Query browser combo box
	private QueryComboBox queryComboBox;

	// Results list table
	private FolderViewTable resultsTable;

	// Name field for persistent instances
	private NdDevEditorTextField nameField;

	private JPanel queryPanel;



	public NdDevRomQueryInstanceResourceEditor(NdAdvisorBuilderContext builderContext) {
		super(builderContext);

		// The integration component stored under queryEditorKey is cast to Boolean, so any
		// non-null value of another type throws ClassCastException. If there is no integration or
		// no component, the associated-with-dialog setting stays untouched.
		if (getContext().getBuilderIntegration() != null) {
			Object ob = getContext().getBuilderIntegration().getComponentFor(BuilderIdeIntegrationContext.queryEditorKey);
			if (ob != null) {
				setAssociatedWithDialog(((Boolean) ob).booleanValue());
			}
		}
	}

	/**
	 * A read-only drop-down whose items are rebuilt from the query browser each time
	 * getComboItemArray is called.
	 */
	private class QueryComboBox extends EditableComboBox implements ComboItemProvider {
		private QueryBrowserBase queryService;

		/**
		 * Constructor
		 */
		QueryComboBox(NdAdvisorBuilderContext builderContext) {
			queryService = builderContext.getLicenseManager();
			setComboItemSource(this);
			setFont(NdDevFont.getFonts().getDropdownFont());
			setEditable(false);
		}

		/**
		 * Provides the list of combo items
		 */
		public ComboItemArray getComboItemArray() {
			ComboItemArray comboItemArray = new ComboItemArray();

			QueryBrowserBase.QueryReference[] refs = getQueryBrowser().getQueriesOfType(0);

			for (int i = 0; i < refs.length; i++) {
				// The separator is found by reference identity, so only that exact constant
				// becomes a marked null item. Every other reference is added as a selectable item.
				if (refs[i] == QueryBrowserBase.SEPARATOR_QUERY)
					comboItemArray.addItemAndMark(null);
				else
					comboItemArray.add(refs[i]);
			}

			return comboItemArray;
		}
	}

	/**
	 * 
	 * In Queries table some columns are uneditable and display only
	 */
	private class ReadOnlyTextFieldPane extends NdDevEditorResourcePaneFactory.TextFieldResourcePane {

		public ReadOnlyTextFieldPane(NdDevEditorResourceTable table, boolean showLeadingLine, boolean showTrailingLine, NdDevTextResourceField field) {
			super(table, showLeadingLine, showTrailingLine, field);
		}

		/**
		 * Makes editor field uneditable. So, we can have columns which display
		 * any data.
		 */
		protected NdDevEditorField createEditorField2(NdAdvisorBuilderContext builderContext, NdDevResourceField field) {
			NdDevEditorTextField textField;
			textField = new NdDevEditorResourcePaneFactory.BorderlessTextField(builderContext, (NdDevTextResourceField) field);
			textField.setEditable(false);
			return textField;
		}
	}


	/**
	 * Shows one result set's items, with selection turned off. The header is visible only while a
	 * result set is set.
	 */
	private class ResultsTable extends FolderViewTable {

		private NdDevResource resultSet;

		public ResultsTable(NdAdvisorBuilderContext builderContext) {
			super(builderContext);
		}

		/**
		 * Implements to disable selection
		 */
		protected boolean isSelectionSuppressed() {
			return true;
		}

		@Override
		public void setEditedResource(NdDevResource resource) {
			// Casting null is legal in Java, so clearing with null works. A non-null resource of
			// another type throws ClassCastException here.
			NdDevRomQueryResultSetResource rsRes = (NdDevRomQueryResultSetResource) resource;

			// Must be stored before buildColumnDescriptors runs, because
			// createExtraColumnDescriptors reads resultSet to get the columns.
			resultSet = resource;
			if (rsRes != null) {
				getTableHeader().setVisible(true);
				setColumnDescriptors(buildColumnDescriptors());
			} else {
				getTableHeader().setVisible(false);
			}
			super.setEditedResource(rsRes);
		}

		/**
		 * Creates the list of column descriptors
		 */
		protected NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] createExtraColumnDescriptors() {
			NdDevRomQueryResultSetResource rsRes = (NdDevRomQueryResultSetResource) resultSet;

			if (rsRes == null) {
				// With no result set the table gets no extra columns.
				return new NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] {};
			}

			return rsRes.getColumnDescriptors();
		}

		/**
		 * Result items are not editable.
		 */
		public Class[] getAllowedResourceClasses() {
			return new Class[] { com.quarilix.devtools.rules.NdDevRomQueryResultItemResource.class };
		}

		/**
		 * Returning null means the table offers no new items to create.
		 */
		public Class[] getNewItemResourceClasses() {
			return null;
		}

		/**
		 * Creates read-only text field pane
		 */
		protected NdDevEditorResourcePane createResourcePaneForField(NdDevResource resource, int column, NdDevResourceField field) {
			// Only column 0 draws a leading line; no column draws a trailing line.
			return new ReadOnlyTextFieldPane(this, column == 0, false, (NdDevTextResourceField) field);
		}
	}

	/**
	 * queryComboBox and queryPanel are assigned only for non-persistent instances, and nameField
	 * only for persistent ones. The other fields stay null, which dispose and onQueryReferenceSelected
	 * check for.
	 */
	protected Container createEditorContainer(NdDevResource resource) {
		// The cast runs before the type test, so the resource must be a query instance resource
		// either way.
		NdDevRomQueryInstanceResource instRes = (NdDevRomQueryInstanceResource) resource;

		// Create query browser for non persistent run
		if (resource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
			// For example, a temporary instance produces "Query:" followed by the combo box, with
			// the toolbar on the east side created with true. A persistent instance instead
			// produces "QueryInstance:" and a name field, with the toolbar created with false.
			queryComboBox = new QueryComboBox(getContext());

			queryComboBox.addComboListener(this);

			queryPanel = new JPanel(new BorderLayout(10, 0));

			queryPanel.setName("QuerySelectorPanel");

			JLabel label = new JLabel(NdStrings.get("Query") + NdLocalizedConstants.getColon());
			label.setFont(NdDevFont.getFonts().getDefaultFont());
			queryPanel.add(label, BorderLayout.WEST);
			queryPanel.add(queryComboBox, BorderLayout.CENTER);

			JPanel panel = new JPanel(new BorderLayout(5, 0));
			panel.add(queryPanel, BorderLayout.CENTER);
			panel.add(createToolbarPanel(true, instRes), BorderLayout.EAST);

			return panel;
		}

		// For persistent instances we need read-ony name instead of combo box
		JPanel panel = new JPanel(new BorderLayout(10, 0));

		JLabel label = new JLabel(NdStrings.get("QueryInstance") + NdLocalizedConstants.getColon());
		label.setFont(NdDevFont.getFonts().getDefaultFont());
		// The name field is bound to the resource later, in setEditedResource.
		nameField = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);

		panel.add(label, BorderLayout.WEST);
		panel.add(nameField, BorderLayout.CENTER);

		JPanel outerPanel = new JPanel(new BorderLayout(5, 0));
		outerPanel.add(panel, BorderLayout.CENTER);
		outerPanel.add(createToolbarPanel(false, instRes), BorderLayout.EAST);

		return outerPanel;
	}

	public FolderViewTable getResultsTable() {
		return resultsTable;
	}

	public JPanel getQueryPanel() {
		return queryPanel;
	}

	/**
	 * Created once and reused. setEditedResource and onNdDevResourceEvent use resultsTable without
	 * a null check, so this must have run before either of them.
	 */
	protected JComponent createAuxiliaryComponent() {
		if (resultsTable == null) {
			resultsTable = new ResultsTable(getContext());
			resultsTable.setName("ResultsComponent");
		}

		return resultsTable;
	}

	public void dispose() {
		// Dispose the temporary query instance
		NdDevResource resource = getEditedResource();
		// Only temporary instances are disposed here; persistent ones are left to their owner.
		if (resource != null && resource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
			resource.dispose();
		}

		// Refresh the queries of the query browser
		getContext().getLicenseManager().refreshQueries();

		if (null != queryComboBox)
			queryComboBox.dispose();
		if (null != nameField)
			nameField.dispose();

		super.dispose();
	}

	/**
	 * Return the query browser service.
	 */
	private QueryBrowserBase getQueryBrowser() {
		return getContext().getLicenseManager();
	}

	/**
	 * Each selection creates a new temporary instance from the query browser and opens it.
	 * setEditedResource disposes the instance shown before, and the tree model then selects the
	 * new one.
	 */
	public void onNdComboBoxEvent(ComboBoxEvent l) {
		// Only ITEM_SELECTED is handled, and a null selection creates nothing.
		if (l.getId() == ComboBoxEvent.ITEM_SELECTED) {
			// Set selected item in the query browser mode
			QueryBrowserBase.QueryReference qr;
			Object value = queryComboBox.getSelectedItem();

			if (value != null) {
				qr = (QueryBrowserBase.QueryReference) value;

				NdDevRomQueryInstanceResource resource;

				// Creates non persistent query instance
				resource = getQueryBrowser().createQueryInstance(0, qr);

				setEditedResource(resource);

				// Select the new resource in the tree model
				getContext().getTreeModel().selectResource(resource);
			}
		}
	}

	/**
	 * Selects the given query reference in the query browser mode.
	 */
	public void onQueryReferenceSelected(QueryBrowserBase.QueryReference qr) {
		// queryComboBox exists only for temporary instances, so for a persistent instance this
		// method does nothing.
		if (queryComboBox != null) {
			if (queryComboBox.getModel().getSize() == 0) {
				queryComboBox.revalidate();
			}
			queryComboBox.setItemValue(qr);
		}
	}

	/**
	 * @param resource
	 *            that is sets as edited one
	 */
	public void setEditedResource(NdDevResource resource) {
		// Dispose temporary previous query instance
		NdDevResource res = getEditedResource();
		// The old temporary instance is disposed before super replaces it, while getEditedResource
		// still returns it.
		if (res != null && res instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
			res.dispose();
		}

		super.setEditedResource(resource);

		if (resource != null) {
			if (nameField != null) {
				nameField.setEditedResource(resource);
			}

			if (resource instanceof NdDevRomQueryInstanceResource) {
				NdDevRomQueryInstanceResource instRes = (NdDevRomQueryInstanceResource) resource;

				// Replaces whatever the constructor set from the integration component: temporary
				// instances are associated with the dialog and persistent ones are not.
				setAssociatedWithDialog(instRes.isNonPersistent());

				if (instRes.getQueryReference() != null) {
					onQueryReferenceSelected(instRes.getQueryReference());
				}
			}

			// Show the resource in the navigator
			getContext().getMainFrame().getWorkspace().getViewManager().getNavigator().showResource(resource);
		}

		// Runs for every call, including a null resource, so results from an earlier run are never
		// shown next to a different instance.
		resultsTable.setEditedResource(null);
		resultsTable.getTableHeader().setVisible(false);
	}

	public void addNotify() {
		super.addNotify();

		// Listening starts when the editor is added to a displayed hierarchy and stops in
		// removeNotify, so events reach it only while it is on screen.
		getContext().getResourceEvents().addListener(this);
	}

	public void removeNotify() {
		super.removeNotify();

		getContext().getResourceEvents().removeListener(this);
	}

	public void onNdDevResourceEvent(ResourceEvent event) {
		if (event.getId() == ResourceEvent.CREATED) {
			// Assumes the edited resource is a query instance resource; any other type throws
			// ClassCastException.
			NdDevRomQueryInstanceResource rs = (NdDevRomQueryInstanceResource) getEditedResource();
			if (rs == null || rs.getInstance() == null) {
				return;
			}

			Object source = event.getSource();

			// Only a QueryRunner working on the same underlying instance (same reference) can feed
			// this table. Results from other editors' runs are ignored.
			if (source instanceof RomQueryAdvisor.QueryRunner && ((RomQueryAdvisor.QueryRunner) source).getInstance() == rs.getInstance()) {
				NdBaseObject.advAssert(event.getResource() instanceof NdDevRomQueryResultSetResource);

				// Set a new result set for editing in the ui
				resultsTable.setEditedResource(event.getResource());
			}

		}
	}

	/** Other names that the IDE integration uses. */
	public QueryCommand2 findQueryCommand(String id) {
		// Delegates to findQuery, getQueryPanel and onQueryReferenceSelected under the names the
		// IDE integration calls.
		return findQuery(id);
	}

	public JPanel getQueryComponent() {
		return getQueryPanel();
	}

	public void openQuery(QueryBrowserBase.QueryReference qr) {
		onQueryReferenceSelected(qr);
	}

	protected NdDevRomQueryCommands.QueryCommand getQueryStopCommand() {
		return getStopCommand();
	}

	@Override
	public QueryCommand2 findQuery(String id) {
		NdDevRomQueryCommands.QueryCommand command = null;
		// Matching is by suffix: for example, "editor.RunQueryCommand" gives the run command and
		// "x.StopQueryCommand" gives the stop command. Any other id returns null, and a null id
		// throws NullPointerException.
		if (id.endsWith("RunQueryCommand")) {
			command = getQueryRunCommand();
		} else if (id.endsWith("StopQueryCommand")) {
			command = getQueryStopCommand();
		}
		return command;
	}

	/**
	 * Needs the panel from a temporary-instance container. For a persistent instance queryPanel is
	 * null, and the setBackground call below would throw.
	 */
	public JPanel createMainPanel() {
		JPanel queryEditorPanel = new JPanel();
		queryEditorPanel.setBackground(Color.white);

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(10);
		queryEditorPanel.setLayout(borderLayout);

		JPanel queryPanel1 = getQueryPanel();
		queryPanel1.setBackground(Color.white);

		JPanel panel3 = new JPanel();
		panel3.setBackground(Color.white);
		Label labelProject = new Label(NdStrings.format("DisplayProject", getContext().getProjectManager().getProjectResource().getDisplayName()));
		// Two equal rows: the project name label on top and the query selector below.
		panel3.setLayout(new GridLayout(2, 1));
		panel3.add(labelProject);
		panel3.add(queryPanel1);

		queryEditorPanel.add(panel3, BorderLayout.NORTH);
		queryEditorPanel.add(getQueryTermsComponent(), BorderLayout.CENTER);
		return queryEditorPanel;
	}
}
