/*
 * Shows the attributes of the edited resource's repository entry as read-only, borderless text
 * rows, each labeled with the attribute id and a localized colon. Each call to setEditedResource
 * clears the rows and rebuilds them. A null resource or a null entry leaves the panel empty, and a
 * repository exception leaves only the rows added before it. The panel adds no insert-tag
 * commands.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.ui.LabeledRowsPanel;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdLocalizedConstants;

import javax.swing.JTextField;

public class NdDevRepositoryAttributesPanel extends NdDevResourceEditorAdapter
{

	private LabeledRowsPanel attributesContainer;
	
	public NdDevRepositoryAttributesPanel(NdAdvisorBuilderContext context)
	{
		super(context);
		attributesContainer = new LabeledRowsPanel();
		getBottomPanel().add(attributesContainer);
	}

    /* (non-Javadoc)
	 * @see com.quarilix.devtools.rules.NdDevResourceEditor#setEditedResource(com.quarilix.devtools.rules.NdDevResource)
	 */
	@Override
	public void setEditedResource(NdDevResource resource)
	{
		super.setEditedResource(resource);
		
		// Clearing first keeps rows from a previously edited resource from piling up.
		attributesContainer.removeAll();
		
		if (resource != null)
		{
			NdRomEntry romEntry = resource.getRomEntry();
			if (romEntry != null)
			{
				try
				{
					NdRepositoryEntryAttribute[] attributes = 
						romEntry.getNonManagementPropertyEntryAttributes();
					for (int n = 0; n < attributes.length; ++n)
					{
						NdRepositoryEntryAttribute attribute = attributes[n];
						JTextField attrbField = new JTextField();
						attrbField.setText(attribute.getAttbValue());
						// The fields are display-only. Removing the border makes them look like
						// labels while still letting the user select and copy the text.
						attrbField.setEditable(false);
						attrbField.setBorder(null);
						attributesContainer.addTextRow(
							attribute.getAttbId() + NdLocalizedConstants.getColon(), attrbField);						
					}
					// Aligns every field to the widest label once all rows are added.
					attributesContainer.makeLabelsSameWidth();
				}
				catch(NdRomException e)
				{}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.quarilix.devtools.rules.NdDevResourceEditorAdapter#addInsertTagCommands(com.quarilix.devtools.commands.CommandToolBar)
	 */
	@Override
	protected void addInsertTagCommands(CommandToolBar toolBar)
	{
	}
}
