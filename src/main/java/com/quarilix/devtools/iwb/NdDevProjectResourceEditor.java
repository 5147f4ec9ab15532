/*
 * Builds the editor panel for a project resource: a name row, plus a Settings button only when not
 * IDE-integrated. Unless hideTables is set, it adds tables for folder and subproject references
 * and for filter locations; a comments area always follows. setEditedResource pushes the same
 * project into every field and table present. When the tables exist, the editor registers with the
 * selection manager in the constructor and unregisters in dispose, and option events that touch
 * folder column settings rebuild the references table. In IDE-integrated mode the popup can offer
 * an import command for a subproject reference.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.rules.BorderedTextResourceField;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.OptionsListener;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevProjectResourceEditor extends NdDevResourceEditorAdapter implements OptionsListener, PopupCommandProvider {

	private static String projectLabel = NdStrings.getString("InnovatorProject");
	private NdDevProjectResource editedProject;
	private NdDevEditorResourcePaneFactory.ProjectReferencesBaseTable referencesTable;
	private NdDevEditorResourcePaneFactory.FilterLocationsTable filterLocationsTable;
	private NdDevEditorTextField nameField;
	private ResourceTextArea commentsArea;

	private static final String foldersLabel = NdStrings.getString("FoldersAndSubprojects");
	private static final String filtersLabel = NdStrings.getString("ProjectFilters");

	/**
	 * Computed once at class load from the license check. When true, the references and filter
	 * tables are never created, so both fields stay null, the extra toolbar commands are skipped
	 * and getEditorResourceTables returns null.
	 */
	private static final boolean hideTables = NdAdvisorBuilderEnv.isAppletsLicensed();

	public NdDevProjectResourceEditor(NdAdvisorBuilderContext context) {
		super(context);
		JPanel bottomPanel = getBottomPanel();
		{
			JPanel row = new JPanel(new BorderLayout(10, 0));
			JLabel label = new JLabel(projectLabel + NdLocalizedConstants.getColon());
			label.setFont(NdDevFont.getFonts().getDefaultFont());
			// Binds to the name field of whatever resource setEditedResource later supplies.
			nameField = new BorderedTextResourceField(getContext(), NdDevResource.FIELD_NAME);
			row.add(label, BorderLayout.WEST);
			row.add(nameField, BorderLayout.CENTER);
			bottomPanel.add(row);
		}
		if (!context.getBuilderArgs().isIdeIntegrated()) {
			JButton button = new JButton();
			button.setText(NdStrings.getString("Settings") + "...");
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The resource is read at click time, so the button follows the current edited
					// resource; settings open only if it is a project resource.
					NdDevResource resource = getEditedResource();
					if (resource != null && resource instanceof NdDevProjectResource) {
						getContext().getProjectManager().showProjectSettings((NdDevProjectResource) resource);
					}
				}
			});
			bottomPanel.add(button, BorderLayout.EAST);
		}
		JPanel panel = getStackPanel();
		if (!hideTables) {
			referencesTable = new NdDevEditorResourcePaneFactory.ProjectReferencesBaseTable(getContext());
			panel.add(createTitledPanel(foldersLabel, referencesTable));
			filterLocationsTable = new NdDevEditorResourcePaneFactory.FilterLocationsTable(getContext());
			panel.add(createTitledPanel(filtersLabel, filterLocationsTable));
		}
		commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
		panel.add(createTitledPanel(NdStrings.getString("Comments"), createTextAreaScrollPane(commentsArea)));
		// Registered only when the tables exist, matching the guarded removal in dispose.
		if (!hideTables) {
			getContext().getSelectionManager().addListener(this);
		}
	}

	@Override
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		// Anything other than a project resource throws ClassCastException here; a null resource
		// passes the cast and is handed on to each field.
		editedProject = (NdDevProjectResource) resource;
		nameField.setEditedResource(editedProject);
		// The tables are null when hideTables is true, hence these checks.
		if (referencesTable != null) {
			referencesTable.setEditedResource(editedProject);
		}
		if (filterLocationsTable != null) {
			filterLocationsTable.setEditedResource(editedProject);
		}
		commentsArea.setEditedResource(editedProject);
	}

	@Override
	protected void addExtraCommands(CommandToolBar toolBar) {
		if (hideTables) {
			return;
		}
		NdDevResource resource = getEditedResource();
		// The separator and released-project command appear only when the edited resource belongs
		// to a released project.
		if (resource != null && resource.getProject().isReleased()) {
			toolBar.addSeparator();
			toolBar.addCommand(getContext().getCommandManager().getReleaseCommands().getReleasedProjectCommand());
		}
	}

	/*
	 * @see
	 * com.quarilix.devtools.rules.NdDevResourceEditorAdapter#usingCustomEditCommands()
	 */
	@Override
	public boolean usingCustomEditCommands() {
		return false;
	}

	@Override
	public void addPopupCommands(CommandPopupMenu popupMenu, Point pt) {
		NdAdvisorBuilderContext context = getContext();
		if (context.getBuilderArgs().isIdeIntegrated()) {
			// The import command is added only when every link holds: the active resource is a
			// subproject reference, an actions callback exists, the subproject has a Prom project
			// with a Rom project, and that project is not yet imported into the host IDE. Any
			// missing link leaves the menu unchanged.
			NdDevResource selectedResource = context.getCommandManager().getActiveResource();
			if (selectedResource instanceof NdDevSubProjectReferenceResource) {
				NdIdeIntegrationContextActionsCallback contextActions =
					context.getBuilderIntegration().getActionsCallback();
				if (contextActions != null) {
					NdDevSubProjectReferenceResource reference = ((NdDevSubProjectReferenceResource) selectedResource);
					NdPromProject promProject = reference.getSubProjectResource().getPromProject();
					if (promProject != null) {
						NdRomProject romProject = promProject.getRomProject();
						if (romProject != null && !contextActions.isAdvisorProjectImportedIntoHostIde(romProject)) {
							popupMenu.addSeparator();
							popupMenu.addCommand(context.getCommandManager().getIdeCommands().getImportProjectCommand());
						}
					}
				}
			}
		}

	}

	@Override
	protected NdDevEditorResourceTable[] getEditorResourceTables() {
		if (hideTables) {
			// Returns null, not an empty array, when the tables were never built.
			return null;
		}
		return new NdDevEditorResourceTable[] {
			referencesTable, filterLocationsTable
		};
	}

	/**
	 * Empty override, so this editor's toolbar gets no insert-tag commands.
	 */
	@Override
	protected void addInsertTagCommands(CommandToolBar toolBar) {
	}

	/**
	 * Empty override, so no up/down commands are added either.
	 */
	@Override
	protected void addUpDownCommands(CommandToolBar toolBar) {
	}

	/**
	 * Re-reads the column info, clears the panes, then re-applies the table's own current edited
	 * resource. It is only reached when hideTables is false, so referencesTable is non-null.
	 */
	private void refreshFolderColumns() {
		referencesTable.getColumnInfo(true);
		referencesTable.clearPanes();
		referencesTable.setEditedResource(referencesTable.getEditedResource2());
	}

	/*
	 * @see com.quarilix.devtools.rules.OptionsListener#onNdDevOptionsEvent(com.quarilix.devtools.rules.DevOptionsEvent)
	 */
	@Override
	public void onNdDevOptionsEvent(DevOptionsEvent event) {
		super.onNdDevOptionsEvent(event);
		if (hideTables) {
			return;
		}
		// A changed column count triggers an immediate rebuild. Otherwise the code checks keys
		// folderViewColumn0 through folderViewColumn(n-1) from the new properties and rebuilds at
		// most once, on the first changed key. Example: count 3 with only folderViewColumn2
		// changed checks keys 0 and 1, then rebuilds and returns. A missing count defaults to 0,
		// so no keys are checked.
		if (event.isPropertyChanged("folderViewColumnCount")) {
			refreshFolderColumns();
		} else {
			int colCount = event.getNewProperties().getIntProperty("folderViewColumnCount", 0);
			if (colCount > 0) {
				for (int i=0; i<colCount; i++) {
					if (event.isPropertyChanged("folderViewColumn"+i)) {
						refreshFolderColumns();
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns true if the resource is dirty, false otherwise
	 * @return true if the resource is dirty, false otherwise
	 */
	@Override
	public boolean isDirty() {
		NdDevResource resource = getEditedResource();
		// Since && binds tighter than ||, this is dirty when an edited resource exists and is
		// modified, or when the superclass reports dirty.
		return (resource != null && resource.isModified() || super.isDirty());
	}

	@Override
	public void dispose() {
		super.dispose();
		if (!hideTables)
			getContext().getSelectionManager().removeListener(this);
	}
}
