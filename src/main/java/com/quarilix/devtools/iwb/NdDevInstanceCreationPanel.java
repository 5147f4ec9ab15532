package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel that allows the user to select 
 * 1. The Innovator Type (IdeTemplate effectively), 
 * 2. Specify a Name for the newly created Innovator Instance
 */

public class NdDevInstanceCreationPanel extends JPanel
{
	private JTextArea descriptionArea;
	private EditableComboBox templateComboBox;
	private JTextArea secondaryArea;
	private JTextField nameField;
	
	/**
	 * Holds the last resource this panel created, so a repeated createInstance call can reuse or
	 * replace it instead of adding a duplicate.
	 */
	private NdDevInnovatorInstanceFileResource createdResource = null;
	
	/**
	 * @param context
	 * @param description
	 * @param parentResName
	 * @param newResName
	 */
	public NdDevInstanceCreationPanel(
		NdAdvisorBuilderContext context, 
		String description, 
		String parentResName, 
		String newResName) 
	{
		super();
			
		// set up the layout
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints(); 
		setLayout( gridbag );

		// add the description prompt
		gbc.insets = new Insets( 5, 5, 5, 5 );
		// Every component takes a full row; the same constraints object is reused below, so later
		// components inherit these insets, fill and weightx unless reset.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		descriptionArea = new JTextArea( description );
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setEditable(false);
		// Read-only text on the panel background reads as a label, not an input.
		descriptionArea.setBackground(getBackground());
		
		// hide the text selection of the caret
		descriptionArea.getCaret().setSelectionVisible(false);
		descriptionArea.setFont(NdDevFont.getFonts().getDefaultFont());
		
		gridbag.setConstraints( descriptionArea, gbc );
		add( descriptionArea );
		
		// add the template combo box
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;

		templateComboBox = new NdDevComboBox( context );
		templateComboBox.setEditable(false);
		
		gridbag.setConstraints( templateComboBox, gbc );
		add( templateComboBox );
		

		// add the secondary prompt 
     	gbc.insets = new Insets( 5, 5, 5, 5 );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		
		secondaryArea = new JTextArea( parentResName );
		secondaryArea.setLineWrap(true);
		secondaryArea.setWrapStyleWord(true);
		secondaryArea.setEditable(false);
		secondaryArea.setBackground(getBackground());
		
		// hide the text selection of the caret
		secondaryArea.getCaret().setSelectionVisible(false);
		secondaryArea.setFont(NdDevFont.getFonts().getDefaultFont());
		
		gridbag.setConstraints( secondaryArea, gbc );
		add( secondaryArea );
		
		// add the editable text field for the name
		gbc.weighty = 1.0;
		
		nameField = new JTextField( newResName );
		gridbag.setConstraints( nameField, gbc );
		add( nameField );
    }

	/**
	 * Populates the templates using the passed argument as a list of available templateLabels
	 * 
	 * @param templateLabels	available template choices
	 */
	public void populateTemplates( Object[] templateLabels )
	{
		// only do for 0 items -- the first time called
		if( templateComboBox.getItemCount() == 0 )
		{
			// Runs only while the combo is empty, so later calls keep the first list and the
			// current selection. A null array throws only on that first call.
			for( int ii = 0; ii < templateLabels.length; ii++ )
			{
				templateComboBox.addItem( templateLabels[ ii ]);
			}
		}
	}

	public NdDevInnovatorInstanceFileResource createInstance(NdAdvisorBuilderContext context, Component component, String groupId, String rootFolderId) throws NdRomException, NdTemplateException, NdDefaultValueException 
	{
		Object item = templateComboBox.getSelectedItem();
		// With nothing selected, nothing is created or removed.
		if( item == null )
		{
			return null;
		}
			
		// Combo items must be Strings, or this cast throws.
		String templateName = NdDevSystemRepositoryQuerySupport.getRepositoryTypeLabel( (String) item ); 
		String instanceName = nameField.getText();
				
		// see if one has been created already
		NdPromInstance instance = null;
		// A previous resource under a different name stays in its folder; only a same-name one of
		// another type is removed before a new one is made.
		if( createdResource != null )
		{
			// reuse what we have created if both name and type match; if only the type
			// differs, destroy the createdResource and create a new one
			if( createdResource.getIdeTemplateName().equals( templateName ) &&
				createdResource.getName().equals( instanceName ) )
			{
				return createdResource;
			}

			if( createdResource.getName().equals(instanceName) )
			{
				// same name but a different type - remove the previously created resource
				createdResource.getParentResource().removeResource( createdResource );
				createdResource.dispose();
				// Listeners are told only after the resource is detached and disposed.
				context.getResourceEvents().fireResourceEvent( this, createdResource );		
				createdResource = null;
			}
		}
		
		NdAdvisorBuilderContext parentContext = context.getParentContext();
		NdDevProjectResource workspace = parentContext.getProjectManager().getProjectResource();
		NdDevResource group = workspace.getResourceById(groupId);
		NdDevResource workingFolder = workspace.getResourceById(rootFolderId);
		NdDevResource templateResource = group.lookupResourceByName(templateName, NdDevTemplateResource.class);
		// No template of that name in the group fails the whole call.
		if (templateResource == null)
		{
			throw new NdRomException(NdStrings.getString("CantCreateInstanceTemplateNotFound")); 
		}

		NdTextContent originalName = new NdTextContent( instanceName );			
		NdTextContent cancelLabel = new NdTextContent("NAME_CHANGE_CANCELED");
		// checkName signals cancellation by returning this exact cancelLabel object, which is
		// tested by identity. A null result keeps the typed name.
		NdTextContent transformed = parentContext.getNameManager().checkName(this, templateResource, workingFolder, false, cancelLabel, originalName );
		
		if ( transformed ==  cancelLabel)
			return null;
 
		instanceName = (transformed != null) ? transformed.toString() : instanceName;

		NdPromTemplate template = (NdPromTemplate) templateResource.getWrappedObject();
		
		// if we get here, we must create an instance
		instance = (NdPromInstance) template.generateInstantiation( true, true );
		instance.setName(instanceName);
			
		NdDevInnovatorInstanceFileResource instResult = 
			new NdDevInnovatorInstanceFileResource(parentContext.getResources(), instance);			
		instResult.setName(instanceName);
				
		// add the resource to the working folder
		workingFolder.addResource(instResult);
		// Listeners are notified only after the resource is in the working folder.
		parentContext.getResourceEvents().fireFlagEvent( this, instResult, false );
	
		// save that we created this resource
		createdResource  = instResult;
		// Shows the name actually used, which checkName may have changed, so the next call's name
		// comparison matches and reuses this resource.
		nameField.setText(createdResource.getName());

		return instResult;
	}	
}
