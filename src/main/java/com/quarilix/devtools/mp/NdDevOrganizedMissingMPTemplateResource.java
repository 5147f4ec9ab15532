package com.quarilix.devtools.mp;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;

/**
 * Stands in the ManagementPropertyOrganizer UI for a referenced template that is missing.
 * It keeps the repository item reference and shows fixed texts for the unknown item.
 */
public class NdDevOrganizedMissingMPTemplateResource extends NdDevOrganizedMPTemplateResource {

	/**
	 * Shared fixed texts, the same for every missing template.
	 */
	private static final NdTextContent UNKNOWN_NAME = new NdTextContent(NdStrings.getString("Unknown"));
	private static final NdTextContent BAD_REFERENCE_COMMENT = new NdTextContent(NdStrings.getString("BadReferenceComment"));
	
	private final NdRepositoryItemReference reference;
	
	
	/**
	 * The name is kept so the item still lists under its referenced name; the reference stays
	 * available through getReference5.
	 */
	public NdDevOrganizedMissingMPTemplateResource(ManagementPropertyOrganizer organizer, NdRepositoryItemReference reference, String name) {
		super(organizer);
		
		setName(name);
		this.reference = reference;
	}
	
	
	@Override
	public NdTextContent getParameterDisplayName() {
		return UNKNOWN_NAME;
	}
	
	
	@Override
	public NdTextContent getCommentsContent() {
		return BAD_REFERENCE_COMMENT;
	}
	
	
	public NdRepositoryItemReference getReference5() {
		return this.reference;
	}
	
	
	@Override
	protected String getImageBaseName() {
		// Shows the error image for the unresolved item.
		return "Error";
	}

}
