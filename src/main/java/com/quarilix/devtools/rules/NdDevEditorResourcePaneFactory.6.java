package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevProjectResourceInfo;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectInvalidSubProjectException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdItem;
import java.awt.GridLayout;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

public class NdDevEditorResourcePaneFactory extends NdDevEditorResourcePaneFactoryBase
{

	public static class ColumnInfo {
		private String title;

		private String format;

		private String description;

		public ColumnInfo(String title, String format, String description) {

			this.title = title;
			this.format = format;
			this.description = description;
		}
		public ColumnInfo(String title, String format) 
		{
			// A column built without a description has a null description.
			this(title, format, null);
		}

		String getTitle4() {
			return title;
		}

		String getFormat() {
			return format;
		}

		String getDescription() {
			return description;
		}
	}
	
    public static class TextField extends NdDevEditorTextField
    {

        public TextField(NdAdvisorBuilderContext builderContext, NdDevTextResourceField model)
        {
            super(builderContext, model);
        }

        protected boolean hasInactiveBorder()
        {
            return true;
        }

        protected boolean hasInnerBorderForLocalization()
        {
            return false;
        }
    }

    public static class NameField extends TextField
    {

        public NameField(NdAdvisorBuilderContext builderContext)
        {
            super(builderContext, NdDevResource.FIELD_NAME);
        }

        protected boolean hasInactiveBorder()
        {
            // The inactive border is shown only while a provider argument resource is being
            // edited.
            if (getEditedResource_() instanceof NdDevProviderArgumentResource)
                return true;
            else
                return false;
        }

        public boolean nameMustEndInNumber()
        {
            return true;
        }
    }
	public static class ProjectReferencesBaseTable extends NdDevEditorResourceTable
	{
		private Vector columnInfos = new Vector();
		private NdDevNewResourceCommand newProjectReferenceCommand = null;
		
		public ProjectReferencesBaseTable(NdAdvisorBuilderContext builderContext)
		{
			super(builderContext);
		}

		/** @return The referenced resources */
		protected NdDevResource[] getResourcesFromContainer(NdDevResource container) 
		{
			return container.getLoadedResources();
		}
		
		public CommandItem[] getNewItemResourceCommands()
		{
			CommandItem[] commands = new CommandItem[2];
			
			// The command is created once and reused. Only its enabled state is recomputed on each
			// call.
			if (newProjectReferenceCommand == null) {
				NdDevProjectResourceInfo projectReferenceResourceInfo = (NdDevProjectResourceInfo)getBuilderContext().getResources().createResourceInfo(NdDevProjectResource.class);
				newProjectReferenceCommand = new NdDevProjectResourceInfo.NewProjectReferenceCommand(getBuilderContext(), projectReferenceResourceInfo);
				newProjectReferenceCommand.setTable(this);
			}
			
			newProjectReferenceCommand.setEnabled(getEditedResource_() != null && !getEditedResource_().isReadOnly());
			commands[0] = newProjectReferenceCommand;
			commands[1] = getBuilderContext().getCommandManager().getCommandManager2().getAlternateCommand();
			return commands;
		}
		
		public void removeItem(final NdItem item)
		{
			resetSelection();
			NdDevResource referenceResource = (NdDevResource) item;
			referenceResource.getParentResource().removeResource(referenceResource);
			NdDevResource referencedResource = ((NdDevReferenceResource) referenceResource).getTarget();
			// A reference with a live target has that target unregistered as a listener and goes
			// through resource events. An unresolved reference has no target to detach, so its
			// removal goes through the change handler with a null source instead.
			if(referencedResource != null) {
				referencedResource.unregisterAsListener();
				getBuilderContext().getResourceEvents().notifyResourceRemoved(this, referenceResource);
			}
			else {
				getBuilderContext().getResourceChangeHandler().fireResourceRemoved(null, referenceResource, true);
			}
		}

		private boolean containsDirectory(NdPromProject project, NdPromDirectory subDirectory) throws NdRomException
		{
			NdPromDirectory[] subDirectoriesInProject = project.getAllDirectories();
			for (int i = 0; i < subDirectoriesInProject.length; i++) {
				// This compares identity, not equality, so it only matches when the project hands
				// back the same directory instance that the folder resource holds.
				if (subDirectoriesInProject[i] == subDirectory) {
					return true;
				}
			}

			return false;
		}

		private boolean containsSubProject(NdPromProject rootProject, NdPromProject subProject) throws NdRomException
		{
			NdPromProject[] subProjectsInProject = new NdPromProject[0];
			try {
				subProjectsInProject = NdPromProjectUtil.getAllSubProjects(rootProject);
			}
			catch (NdPromProjectInvalidSubProjectException e) {
				// If some sub-projects are invalid, the exception still carries the ones that were
				// collected, so the duplicate check runs against that partial list instead of
				// failing.
				subProjectsInProject = e.getSubProjects();
			}

			for (int i = 0; i < subProjectsInProject.length; i++) {
				if (subProjectsInProject[i] == subProject) {
					return true;
				}
			}
			return false;
		}

		public boolean canPasteItem(NdItem item, int row)
		{
			if (super.canPasteItem(item, row)) {
		   		try {
			   		NdPromProject promProject = getBuilderContext().getProjectManager().getProjectResource().getPromProject();
			   		// A folder or sub-project that is already part of the current project is
			   		// refused, so the same content cannot be referenced twice. Other allowed items
			   		// paste only if the base class accepts them.
			   		if (item instanceof NdDevProjectFolderReferenceResource) {
						return !containsDirectory(promProject, ((NdDevProjectFolderReferenceResource) item).getFolderResource().getDirectory_());
			   		}
			   		else if (item instanceof NdDevSubProjectReferenceResource) {
						return !containsSubProject(promProject, ((NdDevSubProjectReferenceResource) item).getSubProjectResource().getPromProject());
					}
					else {
						return true;
					}
				}
				catch (NdRomException e) {
					return false;
				}
			}
			return false;
		}
		
		public boolean canMoveItem(NdItem item, int sourceIndex, int targetIndex)
		{
			// A reference whose target is not resolved cannot be reordered, whatever the base
			// class would allow.
			if(item instanceof NdDevReferenceResource && ((NdDevReferenceResource)item).getTarget() == null) {
				return false;
			}
			return super.canMoveItem(item, sourceIndex, targetIndex);
		}
		
		/** Determines which types of resources are allowed by this table. */
		public Class[] getAllowedResourceClasses()
		{
			return new Class[] {
				NdDevSubProjectReferenceResource.class,
				NdDevProjectFolderReferenceResource.class,
			};
		}
		
		/** Sets the column info. */
		public void setColumnInfo(ColumnInfo columnInfo[])
		{
			// The list is cleared and refilled in the given order. A null array throws after the
			// old entries are already gone.
			columnInfos.removeAllElements();
			for (int i = 0; i < columnInfo.length; i++) {
				columnInfos.insertElementAt(columnInfo[i], i);
			}

		}
		/** Return a copy of the column info. */
		public ColumnInfo[] getColumnInfo(boolean reload)
		{
			// The column list is rebuilt when it is empty or when the caller asks for a reload.
			// Otherwise the cached entries are reused.
			if ((columnInfos.size() == 0) || (reload )) {
				try {
					columnInfos.removeAllElements();

					// The column count and column names are obtained from
					// the manager properties.
					NdDevEditorMultiColumnResourceTable.ColumnDescriptor columnDescriptors[] =
							getBuilderContext().getManagementProperties().getColumnDescriptors("folderViewColumnCount", "folderViewColumn");

					for (int i = 0; i < columnDescriptors.length; i++) {

						ColumnInfo info = new ColumnInfo(columnDescriptors[i].getTitle(), "");

						this.columnInfos.addElement(info);
					}
				} catch (Exception e) {
					// On failure the error is shown and the method returns only the columns added
					// before the exception, which may be none.
					getBuilderContext().getQueryManager().showException(e);
				}
			}

			// The caller gets a fresh array, so changing it does not touch the cached list.
			ColumnInfo[] info = new ColumnInfo[columnInfos.size()];
			columnInfos.copyInto(info);
			return info;
		}
		
		private NdDevReferenceResource findReferenceForLocation(NdLocation location)
		{
			// The search runs over a copy, so the table's list can change during the loop without
			// affecting it. Entries that are not references are skipped.
			NdDevResource[] resources = copyResources();
			for(int i = 0; i < resources.length; ++i) {
				if(!(resources[i] instanceof NdDevReferenceResource)) continue;
				NdDevReferenceResource referenceResource = (NdDevReferenceResource)resources[i];
				if(location.equals(referenceResource.getLocation())) {
					return referenceResource;
				}
			}
			return null;
		}
		
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource addedRemovedResource = e.getResource();
			
			boolean isFolderOrProjectResource = addedRemovedResource instanceof NdDevRepositoryFolderResource ||
					getBuilderContext().getProjectManager().isProjectReference(addedRemovedResource);
			if(isFolderOrProjectResource) {
				// A matching reference is found only if it has a target at the same absolute
				// location as the event's resource.
				NdDevReferenceResource referenceResource = findReferenceForResource(addedRemovedResource);
				if (e.getEventType() == 1) {
					// nothing to do if the resource is contained in the current resource
					if (isResourceInContainer(addedRemovedResource)) {
						// This early return also skips super.onNdDevResourceEvent for this event.
						return;
					}
					else {
						if (referenceResource != null) {
							setEditedResource(getEditedResource_()); // refreshes the table
						}
					}
				} else if (e.getEventType() == 2) {
					if (referenceResource != null) {
						if (getCurrentPane() != null && getCurrentPane().getResource() == addedRemovedResource) {
							getCurrentPane().setResource(addedRemovedResource);
						} if (e.getSource() != this) {
							setEditedResource(getEditedResource_()); // refreshes the table
						}
					}
				} else if (e.getEventType() == 0) {
					// This branch resolves a reference whose target is missing. When the project
					// now holds an entry at the reference's storage location, a folder or
					// sub-project resource is built for it and attached as the target.
					NdLocation changedResourceManagedLocation = addedRemovedResource.getStorageContainerAbsoluteLocation();
					if(changedResourceManagedLocation != null) {
						NdDevReferenceResource changedResourceReference = findReferenceForLocation(changedResourceManagedLocation);
						// if there is a ref but no target, and this location exists, then change target
						if(changedResourceReference != null && changedResourceReference.getTarget() == null) {
							NdDevProjectResource project = getBuilderContext().getProjectManager().getProjectResource();
							if(project != null) {
								NdPromProject promProject = project.getPromProject();
								NdPromEntry entry = null;
								try {
									entry = promProject.lookupEntryByAbsoluteLocation(changedResourceManagedLocation);
								}
								catch(NdRomException ex) {
									// ignored: entry stays null
								}
								if (entry != null) {
									NdDevResourceManager resourceManager = getBuilderContext().getResources();
									NdDevResource resourceToSetAsTarget = null;
									if(entry instanceof NdPromDirectory) {
										resourceToSetAsTarget = new NdDevProjectFolderResource(resourceManager, (NdPromDirectory)entry);
									}
									else if(entry instanceof NdPromProject) {
										resourceToSetAsTarget = new NdDevSubProjectResource(resourceManager, (NdPromProject)entry);
									}
									
									// The new resource is added to the project before it becomes
									// the target, and it is shown and the table refreshed before
									// listeners hear that the reference changed.
									project.addResource(resourceToSetAsTarget);
									changedResourceReference.setTarget(resourceToSetAsTarget);
									getBuilderContext().getMainFrame().getExplorer().showResource(resourceToSetAsTarget);
									setEditedResource(getEditedResource_()); // refreshes the table
									getBuilderContext().getResourceChangeHandler().fireResourceChanged(e.getEffectiveSource(), changedResourceReference, false);
								}
							}
						}
					}
				}
			}
			super.onNdDevResourceEvent(e);
		}
		
		private NdDevReferenceResource findReferenceForResource(NdDevResource resource)
		{
			NdDevReferenceResource referenceResource = null;
			NdDevResource[] resources = copyResources();
			for(int i = 0; i < resources.length; ++i) {
				if(resources[i] instanceof NdDevReferenceResource &&
						((NdDevReferenceResource)resources[i]).getTarget() != null &&
						((NdDevReferenceResource)resources[i]).getTarget().getAbsoluteLocation().equals(resource.getAbsoluteLocation())) {
					referenceResource = (NdDevReferenceResource)resources[i];
					break;
				}
			}
			return referenceResource;
		}
		
		private boolean isResourceInContainer(NdDevResource resource) 
		{
			// The resource counts as contained when its parent still finds a child with the same
			// id.
			return resource.getParentResource().getResourceById(resource.getId()) != null;
		}
	}
	
	/**
	 * Table holding the filter location reference of a project.
	 */
	public static class FilterLocationsTable extends NdDevEditorResourceTable
	{
		private NdDevNewResourceCommand addFilterCommand = null;

		public FilterLocationsTable(NdAdvisorBuilderContext builderContext)
		{
			super(builderContext);
			
			NdDevProjectResourceInfo filterReferenceResourceInfo = (NdDevProjectResourceInfo)getBuilderContext().getResources().createResourceInfo(NdDevProjectResource.class);
			addFilterCommand = new NdDevProjectResourceInfo.AddFilterLocationCommand(getBuilderContext(), filterReferenceResourceInfo);
			addFilterCommand.setTable(this);		
		}
		
		/** @return The referenced resources */
		protected NdDevResource[] getResourcesFromContainer(NdDevResource container) 
		{
			return container.getLoadedResources();
		}
		
		public CommandItem[] getNewItemResourceCommands()
		{
			CommandItem[] commands = new CommandItem[1];
			addFilterCommand.setEnabled(getEditedResource_() != null && !getEditedResource_().isReadOnly() && canAddFilter());
			commands[0] = addFilterCommand;
			return commands;
		}
		
		public void removeItem(final NdItem item)
		{
			resetSelection();
			NdDevResource referenceResource = (NdDevResource) item;
			try {
				// The project's filter location is cleared first. If that fails, the row is left
				// in place, so the table never drops a filter the project still has.
				referenceResource.getProject().getPromProject().setFilterLocation(null);
			}
			catch(NdRomException ex) {
				getBuilderContext().getQueryManager().showException(ex);
				return;
			}
			referenceResource.getParentResource().removeResource(referenceResource);
			NdDevResource referencedResource = ((NdDevReferenceResource) referenceResource).getTarget();
			if(referencedResource != null) {
				referencedResource.unregisterAsListener();
				getBuilderContext().getResourceEvents().notifyResourceRemoved(this, referenceResource);
			}
			else {
				getBuilderContext().getResourceChangeHandler().fireResourceRemoved(null, referenceResource, true);
			}
		}
		
		public boolean canPasteItem(NdItem item, int row)
		{
			// This table never accepts pasted items, so filter references only come in through the
			// add-filter command.
			return false;
		}

		public void tableChanged(TableModelEvent e)
		{
			super.tableChanged(e);
			
			CellChangeEvent cellChangeEvent = null;
			if (e instanceof CellChangeEvent) {
				cellChangeEvent = (CellChangeEvent) e;
			}

			// Only cell change events are of interest here. Of those, types 1 and -1 re-evaluate
			// whether another filter may be added.
			if (cellChangeEvent == null) return;

			if (getModel() != null) {
				if (cellChangeEvent.getType() == 1) {
					updateAddFilterEnabled();
				}
				else if (cellChangeEvent.getType() == -1) {
					updateAddFilterEnabled();
				}
			}
		}
		
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource editedResource = getEditedResource_();
			if (e.getEventType() == 2) {
				// The add-filter state is rechecked when nothing is being edited or when the event
				// concerns the edited resource.
				if(editedResource == null || e.getResource() == getEditedResource_()) {
					updateAddFilterEnabled();
				}
			}
			super.onNdDevResourceEvent(e);
		}
		
		private void updateAddFilterEnabled()
		{
			addFilterCommand.setEnabled(canAddFilter());
		}

		public void setEditedResource(NdDevResource editedResource)
		{
			super.setEditedResource(editedResource);
			// The enabled state is recomputed after the base class has switched resources.
			updateAddFilterEnabled();
		}
		
		private boolean canAddFilter()
		{
			return getBuilderContext().getResources().getCommandManager2().getProjectManager2().isFilterAllowed();
		}
		
		/** Determines which types of resources are allowed by this table. */
		public Class[] getAllowedResourceClasses()
		{
			return new Class[] {
				NdDevFilterReferenceResource.class,
			};
		}
	}

	static public class BusinessTermTemplateResourcePane extends DefaultResourcePane
	{
		private EditorTextArea propertyModel;
		
		public BusinessTermTemplateResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			propertyModel = new EditorTextArea(getBuilderContext(), NdDevCodeTemplateResource.TEMPLATE_CONTENT_FIELD);
			propertyModel.setFeature(13, true);
			propertyModel.setFeature(8, true);
			propertyModel.setFeature(9, true);
			propertyModel.setFeature(10, false);
			propertyModel.setFeature(2, false);
			propertyModel.setFeature(14, false);
			propertyModel.setFeature(3, true);
			propertyModel.setFeature(1, true);
			propertyModel.setFeature(7, false);
			propertyModel.setFeature(12, false);
			propertyModel.setFeature(4, false);
			propertyModel.setFeature(5, false);
			propertyModel.setFeature(6, false);
			
			// The layout is one column with as many rows as needed and a 10-pixel horizontal gap.
			JPanel editorPanel = new JPanel(new GridLayout(0, 1, 10, 0));
			JScrollPane scrollPane = createScrollPane(propertyModel);
			editorPanel.add(scrollPane);
			addTopComponent(editorPanel);
		}
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			propertyModel.setEditedResource(resource);
		}
	}

	public static Icon getResourceIcon(NdDevResource resource)
	{
		// Only business term resources are accepted here. Any other type throws
		// ClassCastException.
		return resource.getResourceManager().getBuilderContext().getResourceLoader().getIcon((BusinessTermResource)resource, false);
	}

	public class TemplateArgumentValueResourcePane extends DefaultResourcePane implements NdDevResourceEventListener
	{
		private NdDevEditorTextField nameField;
		private NdDevEditorTextField valueField;
		
		TemplateArgumentValueResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			nameField = new NameField(getBuilderContext());
			nameField.setDisabledTextColor(ResourceColors.disabledText);
			nameField.setEnabledIgnoringFlags(false, true);
			addTopComponent(nameField);
			
			valueField = new TextField(getBuilderContext(), NdDevTemplateArgumentValueResource.VALUE_FIELD);
			valueField.setFeature(7, false);
			valueField.setFeature(12, false);
			addTopComponentInGrid(valueField);
		}
		
		
		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			nameField.setEditedResource(resource);
			valueField.setEditedResource(resource);
		}
		
		public void addNotify()
		{
			super.addNotify();
			// The pane listens for resource events only while it is part of a displayed hierarchy.
			getBuilderContext().getResourceEvents().addResourceEventListener(this);
		}
		
		public void removeNotify()
		{
			// It unregisters before the base teardown, so no event reaches a pane that is being
			// removed.
			getBuilderContext().getResourceEvents().removeResourceEventListener(this);
			super.removeNotify();
		}
		
		public void onNdDevResourceEvent(ResourceEvent e)
		{
			NdDevResource thisResource = getResource();
			if(thisResource != null && e.getResource() == thisResource && e.getEventType() == 2) {
			}
		}		
	}

	public class ProviderSingleArgumentResourcePane extends DefaultResourcePane
	{
		private NdDevEditorTextField resourceField;

		ProviderSingleArgumentResourcePane(NdDevEditorResourceTable table)
		{
			super(table);
			resourceField = new TextField(getBuilderContext(), NdDevProviderSingleArgumentResource.VALUE_FIELD);
			resourceField.setFeature(7, false);
			resourceField.setFeature(12, false);
			addTopComponent(resourceField);
		}

		public void setResource(NdDevResource resource)
		{
			super.setResource(resource);
			resourceField.setEditedResource(resource);
		}		
	}
}
