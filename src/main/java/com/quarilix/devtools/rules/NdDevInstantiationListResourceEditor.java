/*
 * Builds the editor panel for a list resource, with a titled template-argument table stacked above
 * a titled items table. setEditedResource first tops the list up to its minimum item count, then
 * binds both tables and hides the argument panel when it has no rows. The items table caches the
 * list's count limits and keeps one new-item command enabled only while another item fits. It
 * re-checks this on row inserts, row deletes and matching resource events, and the command itself
 * calls addNewItem on the bound list.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.util.NdItem;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class NdDevInstantiationListResourceEditor
			extends NdDevResourceEditorAdapter
{
	private NdDevInstantiationListResource	editedListResource;

	private JPanel							argumentValuesPanel;
	private NdDevEditorResourceTable 		argumentValuesTable;
	private NdDevEditorResourceTable		itemsTable;
	
	
	///////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////////////////////////////////////////
	public
	NdDevInstantiationListResourceEditor(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
		
		JPanel stackPanel = getStackPanel();
		
		argumentValuesTable = new TemplateArgumentValuesTable(getContext());
        argumentValuesPanel = createTitledPanel(NdStrings.get("TemplateArgumentValues"),
														argumentValuesTable);
		stackPanel.add( argumentValuesPanel );

		itemsTable = new ItemsTable(getContext());
		stackPanel.add(createTitledPanel(NdStrings.get("Items"), itemsTable));
	}
	
	@Override
	public void
	setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		
		editedListResource = (NdDevInstantiationListResource)resource;
		// Populating before the tables are bound means they show the minimum number of items from
		// the start.
		if( editedListResource != null )
		    editedListResource.populateChildren();
		
		argumentValuesTable.setEditedResource(editedListResource);
		itemsTable.setEditedResource(editedListResource);
		
		argumentValuesPanel.setVisible(argumentValuesTable.getItemCount() > 0);
	}
	
	@Override
	protected NdDevEditorResourceTable[]
	getEditorResourceTables()
	{
		// Only the items table is reported, so the argument table is left out of whatever the base
		// adapter does with these tables.
		return new NdDevEditorResourceTable[] {
								itemsTable
							};
	}
	
	@Override
	protected void
	addInsertTagCommands(CommandToolBar commandToolBar)
	{
	}
	
	
	//################################################################//
	public static class TemplateArgumentValuesTable
		extends NdDevEditorResourceTable
	{
	    /**
	     * Holds only argument-value resources and offers no cut, paste or new-item classes, so
	     * rows cannot be added, cut or pasted through this table.
	     */
	    private static Class[] allowedResourceClasses =
	    {
	        NdDevTemplateArgumentValueResource.class
	    };
	    
	    
		TemplateArgumentValuesTable(NdAdvisorBuilderContext context)
		{
			super(context);
		}
	    
		@Override
		public Class[]
		getAllowedResourceClasses() 
		{
			return allowedResourceClasses;
		}
		
		@Override
		public boolean
		canCutItem(NdItem item, int columnIndex)
		{
			return false;
		}
		
		@Override
		public boolean
		canPasteItem(NdItem item, int columnIndex)
		{
			return false;
		}
		
		@Override
		public Class[]
		getNewItemResourceClasses() 
		{
			return new Class[] { };
		}
	}
	

	//################################################################//
	class ItemsTable
		extends NdDevEditorResourceTable
	{
	    /**
	     * These limits are copied from the list in setEditedResource. maximumCount is left
	     * untouched when the maximum is unlimited, so it matters only while hasUnlimitedMaximum is
	     * false.
	     */
	    public int		minimumCount;
	    public int		maximumCount;
	    public boolean	hasUnlimitedMaximum;
	    NewItemCommand	addCommand;

	    private Class[] allowedResourceClasses =
	    {
	        NdDevInnovatorInstanceResource.class
	    };
	    
		ItemsTable(NdAdvisorBuilderContext context)
	    {
	        super( context );
          
            NdDevResourceInfo	info;
            // The add command is described by the list-resource info, created once per table and
            // then rebound to whichever list is being edited.
            info = getAdvisorContext().getResources()
				.createResourceInfo(NdDevInstantiationListResource.class);
	    	addCommand = new NewItemCommand(getAdvisorContext(), info);
	    }
		
		@Override
		public Class[]
		getAllowedResourceClasses() 
		{
			return allowedResourceClasses;
		}
		
		@Override
		public void
		tableChanged(TableModelEvent event)
		{
			super.tableChanged(event);
            
            CellChangeEvent cellChangeEvent = null;
            if( event instanceof CellChangeEvent )
                cellChangeEvent = (CellChangeEvent) event;
	        // Plain table events are ignored. Only cell-change inserts and deletes can change
	        // whether another item fits.
	        if( cellChangeEvent == null ) return;
	        
	        TableModel tableModel = getModel();
	        if( tableModel != null ) {
		        if( cellChangeEvent.getType() == TableModelEvent.INSERT ) {
		            updateAddCommandState();
		        } else if( cellChangeEvent.getType() == TableModelEvent.DELETE ) {
		            updateAddCommandState();
		        }
	        }
		}
		
		@Override
		public void
		onNdDevResourceEvent(ResourceEvent event)
		{
			NdDevResource editedResource = getEditedResource();
			// Type 2 events for the edited list, or any such event when nothing is edited,
			// re-evaluate the add command before the base table handles the event.
			if( event.getType() == 2 &&
			    (editedResource == null || event.getResource() == getEditedResource()))
			{
				updateAddCommandState();
			}
			
			super.onNdDevResourceEvent(event);
		}
        
	    private void
	    updateAddCommandState()
	    {
	    	addCommand.setEnabled(canAddItem());
        }
	    
		@Override
		public void
		setEditedResource(NdDevResource resource)
		{
            NdDevInstantiationListResource editedListResource = (NdDevInstantiationListResource)resource;
	        if( resource != null ) {
	            // Limits and the command binding are updated before the base call, and
	            // updateAddCommandState runs afterward against the new list's rows. A null
	            // resource unbinds the command but keeps the old limits.
	            minimumCount = editedListResource.getMinimumCount();
	            hasUnlimitedMaximum = editedListResource.hasUnlimitedMaximum();
	            if( ! hasUnlimitedMaximum )
	                maximumCount = editedListResource.getMaximumCount();
	        }
	        addCommand.bindResource(editedListResource);

			super.setEditedResource(resource);
			
			updateAddCommandState();
		}
		
		private boolean
		allowsCut()
		{
			return true;
		}
		
		private boolean
		canAddItem()
		{
			// Example: with a maximum of 3, two rows allow another item and three do not. An
			// unlimited list always allows one.
			return hasUnlimitedMaximum || getItemCount() < maximumCount;
		}
		
		@Override
		public boolean
		canCutItem(NdItem item, int columnIndex)
		{
			return allowsCut() && super.canCutItem(item, columnIndex);
		}
		
		@Override
		public boolean
		canPasteItem(NdItem item, int columnIndex)
		{
			// Pasting adds an item, so it is refused once the maximum is reached.
			return canAddItem() && super.canPasteItem(item, columnIndex);
		}
	    
		@Override
		public CommandItem[]
		getNewItemResourceCommands()
		{
	        addCommand.setTable(this);
			// Here editedListResource is the enclosing editor's field. The command is disabled
			// when no list is edited, when the list is read-only or when the maximum is reached.
			addCommand.setEnabled(
			        	editedListResource != null
		        			&& !editedListResource.isReadOnly()
		        			&& canAddItem());
		    return new CommandItem[]
		    	{
	            	addCommand
		    	};
		}
	}

	private class NewItemCommand
		extends NdDevNewResourceCommand
	{
		private NdDevInstantiationListResource	list;

		NewItemCommand(NdAdvisorBuilderContext builderContext,
						NdDevResourceInfo resourceInfo)
	    {
	    	super(builderContext, resourceInfo);
		}

		void
		bindResource(NdDevInstantiationListResource list)
	    {
	        this.list = list;
	        
			// The label names the bound list. Binding null keeps the previous label and makes
			// execute do nothing.
			if( list != null )
				setLabel(NdStrings.format("NewInstanceOf",
											list.getDisplayName()));
	    }

		@Override
		public void
		execute()
		{
			try {
		        if( list == null ) return;
		
			    list.addNewItem();
		    } catch( Exception e ) {
		    	// Failures, including runtime exceptions from addNewItem, are shown to the user
		    	// through the query manager instead of propagating.
		    	getBuilderContext().getQueryManager().showException(e);
			}
		}
	}
}
