/*
 * Edits the template references bound to a decision cell group, shown in a collapsible section
 * under the pane's binding panel. When a binding selection is confirmed, applyBindingSelection
 * builds the expected reference strings from the template's metaphor descriptor. It compares them
 * with those of the other resource, asks the user before overwriting, then clears the group's
 * bindings and may add the new references. Each removal and addition queues a forced ResourceEvent
 * on the builder context. The section's expanded state is kept as a per-resource flag in the
 * cell-group table, and each reference row gets a code-template combo box with a navigation
 * button.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevCodeTemplateResource;
import com.quarilix.devtools.rules.NdDevEditorComboBoxNavigationButton;
import com.quarilix.devtools.rules.NdDevEditorInnovatorTemplateComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ExpandablePanel;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.engines.rules.NdAdvisorExternalPrimitiveType;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.binding.BindingUtils;
import com.quarilix.template.metaphor.dectable.DecTableMetaphorParser;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelSectionFactory;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CellGroupTemplateReferencesPane extends CellGroupResourcePane
{
	/**
	 * Static, so every row pane in every instance shares this one placeholder item as the combo's
	 * initial value.
	 */
	static final IconItem selectTemplatePlaceholder = new IconItem("<" + NdStrings.getString("SelectTemplate") + "...>");
	/**
	 * Field initializers run after the superclass constructor returns, so the section exists
	 * before the constructor body adds it to the binding panel.
	 */
	private TemplateReferenceSection templateReferenceSection = new TemplateReferenceSection (getBuilderContext ());
	
	public CellGroupTemplateReferencesPane (NdDevEditorResourceTable table)
	{
		super (table);
				
		// The section is placed between two vertical gaps in the binding panel.
		JPanel bindings = getBindingPanel (); 
		bindings.add (createVerticalGap ());
		bindings.add (templateReferenceSection);
		bindings.add (createVerticalGap ());
	}
	
	/**
	 * Only decision group resources reach the section; for any other resource the section keeps
	 * its previous contents.
	 */
	public void setResource (NdDevResource resource)
	{
		super.setResource (resource);
		if (resource instanceof NdDevDecisionGroupResource)
		{
			NdDevDecisionGroupResource decisionResource = (NdDevDecisionGroupResource) resource;
			NdDevDecisionCellGroupBindingsResource decisionBindings = decisionResource.getBindingsResource ();
			templateReferenceSection.setTemplateResource (decisionBindings);
		}
	}	
	
	/**
	 * Returns null rather than an empty array.
	 */
	protected NdDevResourceFilter[] getExtraFilters ()
	{
		return null;
	}	

	/**
	 * Returns true without changes unless confirmed. Returns false only when the user declines the
	 * overwrite dialog. Defaults come from templateName against oldResource, and a prompt is
	 * needed when the binding type names differ or the defaults differ from resource's own
	 * defaults. For example, with resource null the comparison target is null, so defaults of two
	 * entries differ and the user is asked.
	 */
	protected boolean applyBindingSelection (NdDevResource oldResource, NdDevResource resource, String templateName, boolean confirmed)
	{
		if (confirmed)
		{
			boolean confirmedOverride = false;
			// Null when oldResource is null, its class fails isExcludedClass, or no metaphor
			// descriptor can be built.
			String [] defaultReferences = buildTemplateReferences (templateName, oldResource);		
			if (resource != null)
			{
				// Bindings of the same type are only overwritten after asking when the references differ.
				confirmedOverride = !hasSameBindingClass (oldResource, resource);
			}
			if (!confirmedOverride)
			{
				confirmedOverride = referencesDiffer (defaultReferences, buildTemplateReferences (null, resource));
			}
			// From here doOverride carries the outcome, and a confirmed dialog keeps it true for
			// the block below.
			boolean doOverride = confirmedOverride;
					
			if (doOverride)
			{
				int option = NdDialogFactory.showConfirmDialog (
					NdUtil.getFrame(this), NdStrings.getString ("AllowOverwriteCustomBindings"), 
					NdStrings.getString ("CustomBindings"), JOptionPane.YES_NO_OPTION);
				doOverride = option == JOptionPane.YES_OPTION;
				// Returning false tells the caller that the selection was refused.
				if (!doOverride) return false;
			}
			
			if (doOverride)
			{
				NdDevDecisionGroupResource decisionResource = (NdDevDecisionGroupResource) getResource ();
				NdPromClass bindingClass = getPromClass (oldResource);
				// The references are replaced only when the class passes isExcludedClass and
				// defaults exist; otherwise the group is just emptied.
				if (isExcludedClass (bindingClass) && bindingClass != null && defaultReferences != null)
				{
					// Old bindings are removed first so the defaults replace them rather than
					// being appended after them.
					removeAllBindings ();
		        	for (int i=0; i<defaultReferences.length; i++)
		        	{
						NdDevResource newReference = decisionResource.getBindingsResource ().addTemplateReference (defaultReferences [i]);
						// A CREATED event is queued for each added reference. removeAllBindings
						// queues DELETED for removals.
						ResourceEvent event = new ResourceEvent (this, ResourceEvent.CREATED, newReference, false);
						event.setForced (true);
						getBuilderContext ().getResourceEvents ().add (event);
		        	}
					// Re-pointing the section refreshes the table with the new reference set and
					// restores its stored expanded flag.
					templateReferenceSection.setTemplateResource (decisionResource.getBindingsResource ());
				}
				else
				{
					// Clears the bindings without adding any defaults.
					if (getResource () instanceof NdDevDecisionGroupResource)
					{
						removeAllBindings ();
						templateReferenceSection.setTemplateResource (decisionResource.getBindingsResource ());
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Compares binding type names rather than the classes themselves. For example, old "A" and new
	 * "A" gives true, and a null old type name gives false.
	 */
	private boolean hasSameBindingClass (NdDevResource oldResource, NdDevResource newResource)
	{
		boolean allowSameMeaning = false;
		
		NdPromClass oldBinding = getPromClass (oldResource);
		String oldBindingType = getBindingTypeName (oldBinding);
		
		NdPromClass newBinding = getPromClass (newResource);
		if (oldBindingType != null && oldBindingType.equals (getBindingTypeName (newBinding)))
		{
			allowSameMeaning = true;
		}
		return allowSameMeaning;
	}
	
	/**
	 * The resource array is fetched once before the loop, so removals don't disturb the iteration.
	 * Each DELETED event gets loop position i, so three bindings produce events with 0, 1 and 2.
	 */
	private void removeAllBindings ()
	{
		NdDevDecisionGroupResource decisionResource = (NdDevDecisionGroupResource) getResource ();
		NdDevResource [] resources = decisionResource.getBindingsResource ().getResources ();
		for (int i=0; i<resources.length; i++)
		{
			decisionResource.getBindingsResource ().removeResource (resources [i]);
			ResourceEvent event = new ResourceEvent (this, ResourceEvent.DELETED, resources [i], i);
			event.setForced (true);
			getBuilderContext ().getResourceEvents ().add (event);
		}
	}
	
	/**
	 * Null and empty count as equal on both sides. A length mismatch counts as changed. Entries
	 * are then compared by position, so the defaults must be in binding order.
	 */
	private boolean hasChangedReferences (NdDevResource resource, String [] defaultReferences)
	{
		NdDevDecisionGroupResource decisionResource = (NdDevDecisionGroupResource) getResource ();
		NdDevResource [] resources = decisionResource.getBindingsResource ().getResources ();
		
		if ((defaultReferences == null || defaultReferences.length == 0) && 
		    (resources == null || resources.length == 0))
		    {
		    	return false;
		    }
		else if ((defaultReferences == null) || 
		         (resources == null) ||
		         (resources.length != defaultReferences.length))
		    {
		    	return true;
		    }
		else
		{
			// Only template references are compared; other resource types are skipped.
			for (int i=0;i<resources.length;i++)
			{
				if (resources [i] instanceof NdDevTemplateReferenceResource)
				{
					NdDevTemplateReferenceResource refResource = (NdDevTemplateReferenceResource) resources [i];
					String ref = refResource.getReference ().toString ();
					if (!defaultReferences [i].equals (ref))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Order-sensitive: {"a","b"} against {"b","a"} returns true at index 0. A null array and an
	 * empty one count as equal, but a null array against a non-empty one differs.
	 */
	private boolean referencesDiffer (String [] defaultReferences, String [] newReferences) 
	{
		if ((newReferences == null || newReferences.length == 0) && 
		    (defaultReferences == null || defaultReferences.length == 0))
		{
			return false;
		}
		else if ((defaultReferences == null) || 
		         (newReferences == null) ||
		         (defaultReferences.length != newReferences.length))
		{
			return true;
		}
		else
		{
			for (int i=0; i<defaultReferences.length; i++)
			{
				if (!newReferences [i].equals (defaultReferences [i]))
				{
					return true;
				}
			}
			return false;
		}
	}

	static JLabel createTitleLabel ()
	{
		return null;
	}
	
	/**
	 * The returned strings come from BindingUtils, which uses the template's metaphor descriptor,
	 * this group's cell-group descriptor and the child's binding type name. A non-empty
	 * templateName uses createReferences, and a null or empty one uses createDefaultReferences.
	 */
	private String [] buildTemplateReferences (String templateName, NdDevResource child)
	{
		if (child == null) return null;
		
		NdPromClass bindingClass = getPromClass (child);
		if (!isExcludedClass (bindingClass)) return null;
		
		NdDevResource parentResource = getResource ();
		// This cast runs before the instanceof check, so the edited resource's parent must wrap an
		// NdPromTemplate whatever its type.
		NdPromTemplate promTemplate = (NdPromTemplate) parentResource.getParentResource ().getWrappedObject ();
		if (parentResource instanceof NdDevDecisionGroupResource)
		{
			NdDevDecisionGroupResource decisionGroup = (NdDevDecisionGroupResource) parentResource;
			
			NdDecisionMetaphorDescriptor metaphorDescriptor = null;
			// A parse failure leaves metaphorDescriptor null, which makes the method return null
			// below.
			try
			{
				metaphorDescriptor = createDescriptor (promTemplate);
			}
			catch (NdTemplateException ex)
			{
			}

			NdDecisionMetaphorCellGroupDescriptor descriptor = (NdDecisionMetaphorCellGroupDescriptor)parentResource.getWrappedObject ();
			// With no wrapped descriptor, a temporary one is built from the group's name and label
			// and is not stored back on the resource.
			if (descriptor == null)
			{
				descriptor = new NdDecisionMetaphorCellGroupDescriptor ();
				descriptor.setName (decisionGroup.getName ());
				descriptor.setLabel (decisionGroup.getLabel ());
				// Type 1 marks the three action group kinds and type 0 all others. The two
				// NdDevActionNodeGroupResource classes share a simple name, so both are written
				// fully qualified.
				if ((decisionGroup instanceof NdDevActionCellGroupResource)
				|| (decisionGroup instanceof com.quarilix.devtools.dectree.NdDevActionNodeGroupResource)
				|| (decisionGroup instanceof com.quarilix.devtools.decgraph.NdDevActionNodeGroupResource))
				{
					descriptor.setType (1);				
				}
				else
				{
					descriptor.setType (0);
				}
			}
			
			String refName = getBindingTypeName (bindingClass);
			if (metaphorDescriptor != null)
			{
				if (templateName != null && templateName.length () > 0)
				{
					return BindingUtils.createReferences (metaphorDescriptor, descriptor, templateName, refName, true);
				}
				else
				{
					return BindingUtils.createDefaultReferences (metaphorDescriptor, descriptor, refName, true);
				}
			}
		}
		return null;
	}
	
	/**
	 * External primitive types report their own type name, and other classes use the class name.
	 * bindingClass must not be null.
	 */
	private String getBindingTypeName (NdPromClass bindingClass)
	{
		String typeName;
		if (bindingClass.getImplementationClass () instanceof NdAdvisorExternalPrimitiveType)
		{
			NdAdvisorExternalPrimitiveType primitiveType = (NdAdvisorExternalPrimitiveType) bindingClass.getImplementationClass ();
			typeName = primitiveType.getTypeName ();
		}
		else
		{
			typeName = bindingClass.getName ();
		}
		return typeName;
	}

	/**
	 * Only the exact family string "Score Model Template" selects the score model factory; every
	 * other family goes to the decision-table parser.
	 */
	private NdDecisionMetaphorDescriptor createDescriptor (NdPromTemplate promTemplate)
		throws NdTemplateException
	{
		String family = promTemplate.getFamily ();
		if (family.equals ("Score Model Template"))
		{
			return new NdScoreModelSectionFactory ().createSection (promTemplate);
		}
		else
		{
			return new DecTableMetaphorParser ().parse (promTemplate);
		}
	}
	
	/**
	 * Starts collapsed. User toggles are saved as a flag on the edited resource, and
	 * setTemplateResource restores that flag.
	 */
	private class TemplateReferenceSection extends ExpandablePanel
	{
		private TemplateReferenceTable referenceTable;
		
		TemplateReferenceSection (NdAdvisorBuilderContext builderContext)
		{
			JLabel label = new JLabel (NdStrings.getString ("TemplateReferences") + NdLocalizedConstants.getColon ());
			JPanel headerPane = new JPanel ();
			headerPane.setLayout (new NdBoxLayout (headerPane, BoxLayout.X_AXIS));
			headerPane.add (label);
			setExpandable (true);
			referenceTable = new TemplateReferenceTable (builderContext);
			setContentComponent (referenceTable.createPanel ());
			setHeaderComponent (headerPane);
			setExpanded (false);
		}
		
		/**
		 * Returns false when the owning table is not a cell-group table, so such resources always
		 * open collapsed.
		 */
		private boolean isResourceExpanded (NdDevResource container)
		{
			NdDevEditorResourceTable resourceTable = getEditorResourceTable ();
			if (resourceTable instanceof NdDevDecisionCellGroupResourceTable)
			{
				NdDevDecisionCellGroupResourceTable cellGroupTable = (NdDevDecisionCellGroupResourceTable) resourceTable;
				return cellGroupTable.getResourceFlag (container);
			}
			else
			{
				return false;
			}
		}
		
		private void updateExpandedState (boolean expanded)
		{
			NdDevEditorResourceTable resourceTable = getEditorResourceTable ();
			if (resourceTable instanceof NdDevDecisionCellGroupResourceTable)
			{
				NdDevDecisionCellGroupResourceTable cellGroupTable = (NdDevDecisionCellGroupResourceTable) resourceTable;
				cellGroupTable.setResourceFlag (getEditedResource (), expanded);
			}
		}
		
		public NdDevResource getEditedResource ()
		{
			return referenceTable.getEditedResource2 ();
		}
		
		/**
		 * The table is given the resource before the flag is read, so the panel opens in that
		 * resource's saved state.
		 */
		public void setTemplateResource (NdDevResource templateResource)
		{
			referenceTable.setEditedResource (templateResource);
			boolean isExpanded = isResourceExpanded (templateResource);
			setExpanded (isExpanded);
		}
		
		public void paint (Graphics g)
		{
			super.paint (g);
		}
		
		/**
		 * Only user toggles record the state. setExpanded only delegates, so programmatic calls
		 * such as the one in setTemplateResource do not overwrite the saved flag.
		 */
		public void toggleExpand ()
		{
			super.toggleExpand ();
			boolean expanded = isExpanded ();
			updateExpandedState (expanded);
		}
		
		public void setExpanded (boolean expanded)
		{
			super.setExpanded (expanded);
		}
	}
	
	/**
	 * Accepts only template reference rows and offers no commands for creating new items.
	 */
	private class TemplateReferenceTable extends NdDevEditorResourceTable
	{
		TemplateReferenceTable (NdAdvisorBuilderContext builderContext)
		{
			super (builderContext);
		}
		
		public void setEditedResource (NdDevResource editedResource)
		{
			super.setEditedResource (editedResource);
		}
		
	    public Class[] getAllowedResourceClasses() 
	    {
	    	return new Class [] {NdDevTemplateReferenceResource.class};
	    }
    
        public CommandItem [] getNewItemResourceCommands ()
        {
            return new CommandItem [0];
        }    
        
        public boolean editCellAt(int row, int column, EventObject e) 
        {
            return super.editCellAt(row, column, e);
        }
	    
        public void removeEditor() 
        {
            super.removeEditor();
        }
        
        /**
         * Each template reference row gets its own editor pane; other resource types get none.
         */
        public NdDevEditorResourcePane createPane (NdDevResource resource)
        {
            if (resource instanceof NdDevTemplateReferenceResource)
            {
                return new _CellTemplateReferencePane (this);
            }
            else
            {
                return null;
            }
        }		
	}
	
    public class _CellTemplateReferencePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane
    {
        NdDevEditorInnovatorTemplateComboBox templateComboBox;
        private NdDevEditorComboBoxNavigationButton navigationButton; 
        
        public _CellTemplateReferencePane (NdDevEditorResourceTable table)
        {
            super (table);
            Class [] templateClasses = new Class [] {NdDevCodeTemplateResource.class};
            // The anonymous subclass offers no project candidates, starts on the placeholder and
            // lists only code template resources.
            templateComboBox = new NdDevEditorInnovatorTemplateComboBox (getBuilderContext (), templateClasses, null)
            {
            	protected void addProjectCandidates (ComboItemArray castItems)
        		{
            	}
            	
              	protected Object getInitialValue ()
            	{
            		return selectTemplatePlaceholder;
            	}
              	
         		protected void addBrowseItem (ComboItemArray comboItemArray)
        		{
        			super.addBrowseItem (comboItemArray);
        		}
            	
             	protected Class [] getResourceClasses ()
            	{
            		return new Class [] {NdDevCodeTemplateResource.class};
            	}	
   	
            	protected boolean isExcludedResource (NdDevResource resource)
            	{
            		return super.isExcludedResource (resource);
            	}
            };    
            
            // Binds the combo to the reference field of the edited template reference.
            templateComboBox.setResourceField2 (NdDevTemplateReferenceResource.REFERENCE_FIELD);
            
            // Navigation happens only when the combo holds a template resource, the row edits a
            // template reference and that template's reference passes isValidTemplateReference.
            // Otherwise the click does nothing.
            ActionListener navigateActionListener = new ActionListener ()
    		{
    			public void actionPerformed (ActionEvent e)
    			{
    				NdDevResource resource = getResource ();
    	    		Object selectedValue = templateComboBox.getItemValue2 ();
    	    		NdDevTemplateResource selectedTemplate = null;
    	    		if (selectedValue instanceof NdDevTemplateResource)
    	    		{
    	    			if (resource instanceof NdDevTemplateReferenceResource)
    	    			{
    	    				selectedTemplate = (NdDevTemplateResource) selectedValue;
    	    				if (!NdDevEditorResourcePaneFactory.isValidTemplateReference (selectedTemplate.getTemplateReference ().toString (), null))
    	    				{
    	    					selectedTemplate = null;
    	    				}
    	    			}
    	    		}
    	    		if (selectedTemplate != null)
    	    		{
    	        		// Here this is the ActionListener instance, not the pane.
    	        		getBuilderContext ().getEditEvents ().postFieldEventWithFlag (this, selectedTemplate, null, null, false);
    	    		}
    			}
    		};
    		
    		navigationButton = new NdDevEditorComboBoxNavigationButton (getBuilderContext (), templateComboBox, navigateActionListener);
    		// The button starts with both navigation and enabling turned off.
    		navigationButton.setNavigationEnabled (false);
	    	navigationButton.setEnabled (false);
    		navigationButton.setToolTipText (NdStrings.getString ("CellTemplatePaneJumpButtonTooltip"));
    		// A horizontal gap of 3 separates the button at the east edge from the combo filling
    		// the center.
    		JPanel controlPane = new JPanel (new BorderLayout (3, 0));
    		controlPane.add (navigationButton, BorderLayout.EAST);
    		controlPane.add (templateComboBox, BorderLayout.CENTER);
    		
            addTopComponent (Box.createHorizontalStrut (3));	
    		addTopComponent (controlPane);
            }
        
        /**
         * The combo is re-pointed after the superclass has taken the new resource.
         */
        public void setResource (NdDevResource resource)
        {
            super.setResource (resource);
            templateComboBox.setEditedResource (resource);
        }
    }
}
