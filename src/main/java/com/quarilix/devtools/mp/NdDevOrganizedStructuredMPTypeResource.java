/*
 * Wraps an information template as a structured management property type for the organizer,
 * keeping a modified-in-organizer flag that starts false and changes only through
 * setModifiedInOrganizer. Fast lookup is disabled for this resource and its children, nothing
 * extra runs after resources load, and its item display is the display label content.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevInformationTemplateResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdNotImplementedYetException;

/**
 * NdDevInformationTemplateResource that is used inside the ManagementPropertyOrganizer.
 */
public class NdDevOrganizedStructuredMPTypeResource extends NdDevInformationTemplateResource implements NdDevOrganizedMPTypeResource {

	private boolean modifiedInOrganizer;

	
	public NdDevOrganizedStructuredMPTypeResource(ManagementPropertyOrganizer organizer, NdPromTemplate template) {
		super(organizer.getResourceManager2(), template);
		
		modifiedInOrganizer = false;
	}
	
	
	@Override
	public NdDevResourceField[] getFieldsForBackup() {
		throw new NdNotImplementedYetException();
	}
	
	
	@Override
	public void setModifiedInOrganizer(boolean value) {
		this.modifiedInOrganizer = value;
	}

	@Override
	public boolean isModifiedInOrganizer() {
		return this.modifiedInOrganizer;
	}

	
	@Override
	public boolean isFastLookupAllowed() {
		return false;
	}

	@Override
	public boolean isFastLookupAllowedOnChildren() {
		return false;
	}

	@Override
	protected void postLoadResources() {
	}
	
	
	@Override
	public Object getItemDisplay() {
		return getDisplayLabelContent();
	}

}
