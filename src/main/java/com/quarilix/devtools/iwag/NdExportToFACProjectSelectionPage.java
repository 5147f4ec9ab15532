/*
 * Wizard page where the user chooses between exporting into a new DM project and overwriting an
 * existing one listed from FAC. initPage loads the project list into a one-column table, and the
 * radio buttons enable or disable that table through actionPerformed. validatePage writes the
 * choice into the NdExportToFACContext. That means createDM and, for an existing project, the
 * chosen dmProject after an overwrite confirmation. The page then passes only if the FAC
 * connection is open.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.rules.StyledText;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.server.deploy.dmp.NdFACConnectionException;
import com.fico.dmp.core.DMPException;
import com.fico.dmp.rest.client.DMPUserComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class NdExportToFACProjectSelectionPage extends WizardPage implements ActionListener
{

	private NdExportUploadRulesComponentWizard wizard;
	
	private JRadioButton newProjectRadio;
	/** Export to an existing project. */
	private JRadioButton existingProjectRadio;
	/** List of projects in FAC. */
	private JTable projectTable;
	/**
	 * Row to select again when the table is re-enabled. It is saved when the table gets disabled
	 * and starts at 0, so the first switch to existing projects selects the first row.
	 */
	private int lastSelectedRow;
	
	private NdAdvisorBuilderContext builderContext;

	public NdExportToFACProjectSelectionPage(NdAdvisorBuilderContext context, NdExportUploadRulesComponentWizard wizard)
	{
		this.builderContext = context;
		this.wizard = wizard;
		getBody().setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		getBody().add(panel, BorderLayout.NORTH);

		panel.add(buildRadioPanel(), BorderLayout.NORTH);
		
		lastSelectedRow = 0;
	}

	private JPanel buildRadioPanel()
	{
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		newProjectRadio = new JRadioButton();
		newProjectRadio.setName("DMPExAsNewProjToFACRadioButton");
		newProjectRadio.setText(NdStrings.getString("ExportAsNewWorkspaceInFAC"/*NOI18N*/));
		newProjectRadio.setFont(NdDevFont.getFonts().getDefaultFont());
		// Both buttons start selected, but ButtonGroup.add deselects a selected button when the
		// group already holds one. newProjectRadio is added first, so it stays the default.
		newProjectRadio.setSelected(true);
		newProjectRadio.addActionListener(this);

		existingProjectRadio = new JRadioButton();
		existingProjectRadio.setName("DMPExToExistProjToFACRadioButton");
		existingProjectRadio.setText(NdStrings.getString("ExportToExistingWorkspaceInFAC"/*NOI18N*/));
		existingProjectRadio.setFont(NdDevFont.getFonts().getDefaultFont());
		existingProjectRadio.setSelected(true);
		existingProjectRadio.addActionListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(newProjectRadio);
		group.add(existingProjectRadio);

		projectTable = new JTable();
		projectTable.setTableHeader(null);
		projectTable.setShowGrid(false);
		projectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		projectTable.setPreferredScrollableViewportSize(new Dimension(400, 160));
		projectTable.setDefaultRenderer(Object.class, new EnabledAwareCellRenderer());
		
		// Starts disabled to match the new-project default and is enabled only while the
		// existing-project radio is chosen.
		projectTable.setEnabled(false);
		
		JPanel line1Panel = new JPanel(new BorderLayout());
		line1Panel.add(newProjectRadio);

		buttonPanel.add(line1Panel);

		JPanel line2Panel = new JPanel(new BorderLayout());
		line2Panel.add(existingProjectRadio);
		
		buttonPanel.add(line2Panel);


		JPanel line3Panel = new JPanel(new BorderLayout());
		line3Panel.setBorder(new EmptyBorder(0, 21, 0, 20));
		
		JScrollPane scrollPane = new JScrollPane(projectTable);
		projectTable.setFillsViewportHeight(true);
		line3Panel.add(scrollPane);

		buttonPanel.add(line3Panel);
		radioPanel.add(buttonPanel);

		return radioPanel;
	}

	/**
	 * Returns null when FAC reports an error or the connection fails. Both cases are shown on the
	 * console and logged, and initPage substitutes an empty list.
	 */
	private List<DMPUserComponent> loadDmProjects()
	{
		List<DMPUserComponent> result = null;
		try
		{
			// The cast requires the wizard's edited object to be the export context, whose deploy
			// service lists the projects.
			NdExportToFACContext context = (NdExportToFACContext) wizard.getEditedObject();
			NdDeployToFAC fac = context.getDeployToFAC();
			result = fac.getDecisionModelerProjects();
		}
		catch (DMPException x)
		{
			builderContext.getConsoleManager().showMessage(new StyledText(x.getMessage()));
			builderContext.getQueryManager().logThrowable(x);
		}
		catch (NdFACConnectionException x)
		{
			builderContext.getConsoleManager().showMessage(new StyledText(NdStrings.getString("ConnectionErrorGettingDMProjectList"/*NOI18N*/)));
			builderContext.getQueryManager().logThrowable(x);
		}
		
		return result;
	}
	
	@Override
	public void initPage(Object object)
	{
		List<DMPUserComponent> projectList = loadDmProjects();
		if (projectList == null)
		{
			// loading failed and was already reported; show an empty list
			projectList = Collections.emptyList();
		}
		ProjectTableModel tableModel = new ProjectTableModel(projectList);
		projectTable.setModel(tableModel);
		
		// With no projects the existing-project choice cannot be picked, which also keeps
		// lastSelectedRow from pointing into an empty table.
		existingProjectRadio.setEnabled(projectList.size() > 0);
	}

	/**
	 * Returns whether the FAC connection is open and offers a reconnect when it is not. The state
	 * is checked again after the dialog whatever the answer, and a failed reconnect only reports,
	 * leaving that recheck to decide. An error while checking is reported and returns false.
	 */
	private boolean ensureConnection(NdExportToFACContext context)
	{
		boolean result = false;
		NdDeployToFAC deployToFAC = context.getDeployToFAC();
		try
        {
            result = deployToFAC.isCurrentConnectionOpen();
            if (!result)
            {
                int r = builderContext.getDialogs().showOkCancelDialog(getParent(), NdStrings.getString("FACConnectionErrorAttemptReconnect"/*NOI18N*/));
                if (r == 0)
                {
                    try
                    {
                        deployToFAC.reconnect();
                    }
                    catch (NdFACConnectionException x)
                    {
                        builderContext.getConsoleManager().showMessage(new StyledText(NdStrings.getString("AttemptToReconnectToFACFailed"/*NOI18N*/)));
                        builderContext.getQueryManager().logThrowable(x);
                    }
                }
                result = deployToFAC.isCurrentConnectionOpen();
            }
        }
        catch (NdFACConnectionException x)
        {
            builderContext.getConsoleManager().showMessage(new StyledText(NdStrings.getString("ErrorConfirmingFACConnection"/*NOI18N*/)));
            builderContext.getQueryManager().logThrowable(x);
        }
		
		return result;
	}
	
	/**
	 * Records createDM from the new-project radio on every call. For an existing project a row
	 * must be selected and the overwrite confirmed. A failed check skips the connection test.
	 */
	@Override
	public boolean validatePage(Object object)
	{
		boolean result = true;
		NdExportToFACContext context = (NdExportToFACContext) object;
		context.setCreateDM(newProjectRadio.isSelected());
		
		if (existingProjectRadio.isSelected())
		{
			int selectedRow = projectTable.getSelectedRow();
			if (selectedRow == -1)
			{
				builderContext.getDialogs().showErrorDialog(getParent(), NdStrings.getString("SelectAProject"/*NOI18N*/));
				result = false;
			}
			else
			{
				ProjectTableModel model = (ProjectTableModel) projectTable.getModel();
				DMPUserComponent dmProject = model.getProjectAt(selectedRow);
				
				/** If the user wants to export to existing project
				 *  The content inside the project will be overwritten. */
				
				int r = builderContext.getDialogs().showOkCancelDialog(getParent(),
				NdStrings.formatWithOne("OverwriteExistingDMProject"/*NOI18N*/, dmProject.getName()));
					
				// A dialog result of 2 rejects the page; the chosen project is stored on the
				// context either way.
				if (r == 2)
				{
					result = false;
				}
				
				context.setDmProject(dmProject);
			}
		}
		
		if (result)
		{
			result = ensureConnection(context);
		}
		
		return result;
	}

	@Override
	public void showHelp()
	{
		builderContext.getHelpLauncher().displayHelp("ExportFACSelect");
	}

	/**
	 * Read-only, single-column model that shows each project's name; row indexes map straight into
	 * the loaded list.
	 */
	private static class ProjectTableModel extends AbstractTableModel
	{
		private List<DMPUserComponent> projects;

		
		public ProjectTableModel(List<DMPUserComponent> projects)
		{
			super();
			this.projects = projects;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public int getRowCount() {
			return projects.size();
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public Object getValueAt(int row, int column) {
			DMPUserComponent comp = getProjectAt(row);
			return comp.getName();
		}

		public DMPUserComponent getProjectAt(int row)
		{
			return projects.get(row);
		}
	}

	/**
	 * Both radios share this listener. It returns early when the table's enabled state already
	 * matches, so repeated clicks on one radio leave the selection alone. Disabling saves the
	 * current row, or -1 if none, before clearing the selection.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean enabled= existingProjectRadio.isSelected();
		if (enabled == projectTable.isEnabled()) {
			return;
		}
		projectTable.setEnabled(enabled);
		if (enabled) {
			projectTable.changeSelection(lastSelectedRow, 0, false, false);
		} else {
			lastSelectedRow= projectTable.getSelectedRow();
			projectTable.clearSelection();
		}
	}

	/**
	 * Renderer components are reused for every cell, so each call copies the table's enabled
	 * state, which greys out the names while the table is disabled.
	 */
	private static class EnabledAwareCellRenderer extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean selected, boolean focus, int row, int column) {
            this.setEnabled(table.isEnabled());
            return super.getTableCellRendererComponent(table, value, selected,
                    focus, row, column);
        }
    }
}
