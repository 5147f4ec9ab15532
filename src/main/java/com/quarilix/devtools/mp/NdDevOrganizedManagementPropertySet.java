package com.quarilix.devtools.mp;

/**
 * A set of management property templates.
 */
public interface NdDevOrganizedManagementPropertySet {
	public void addTemplate(NdDevOrganizedMPTemplateResource templateResource);
	public void removeTemplate2(NdDevOrganizedMPTemplateResource templateResource);
	public NdDevOrganizedMPTemplateResource[] getTemplates();
	public String getName5();
	public String getLabel2();
	public NdDevOrganizedManagementPropertySet[] getChildSets();
	/**
	 * Reorders the given member template by one place in this set.
	 */
	public void moveTemplateUp(NdDevOrganizedMPTemplateResource child);
	public void moveTemplateDown(NdDevOrganizedMPTemplateResource child);

	public boolean containsTemplate(NdDevOrganizedMPTemplateResource template);
	public boolean isTemplateAllowed(NdDevOrganizedMPTemplateResource template);
	
}
