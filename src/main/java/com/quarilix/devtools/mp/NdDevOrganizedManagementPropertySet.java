package com.quarilix.devtools.mp;

/**
 * A set of management property templates.
 */
public interface NdDevOrganizedManagementPropertySet {
	public void addTemplate(NdDevOrganizedMPTemplateResource templateResource);
	public void removeTemplate(NdDevOrganizedMPTemplateResource templateResource);
	public NdDevOrganizedMPTemplateResource[] getTemplates();
	public String getSetName();
	public String getSetLabel();
	public NdDevOrganizedManagementPropertySet[] getChildSets();
	/**
	 * Reorders the given member template by one place in this set.
	 */
	public void moveTemplateUp(NdDevOrganizedMPTemplateResource child);
	public void moveTemplateDown(NdDevOrganizedMPTemplateResource child);

	public boolean containsTemplate(NdDevOrganizedMPTemplateResource template);
	public boolean isTemplateAllowed(NdDevOrganizedMPTemplateResource template);

	/**
	 * True when the template is a member of this set and not its first one.
	 */
	public default boolean canMoveUp(NdDevOrganizedMPTemplateResource template) {
		NdDevOrganizedMPTemplateResource[] templates = getTemplates();
		return containsTemplate(template) && templates.length > 0 && templates[0] != template;
	}

	/**
	 * True when the template is a member of this set and not its last one.
	 */
	public default boolean canMoveDown(NdDevOrganizedMPTemplateResource template) {
		NdDevOrganizedMPTemplateResource[] templates = getTemplates();
		return containsTemplate(template) && templates.length > 0 && templates[templates.length - 1] != template;
	}
	
}
