package com.quarilix.devtools.srltemplates;

/**
 * Context for the template instantiation.
 */
public interface NdSrlTemplateManagerContext {

	/**
	 * @return the name of this context.
	 */
	public String getName();

	/**
	 * @return the one or more item types associated with this context.
	 */
	public String[] getItemTypes();

	/**
	 * @return the short description of this context.
	 */
	public String getShortInfo();

	/**
	 * @return the description of this context.
	 */
	public String getGeneralInfo();

	/**
	 * @return the description of the template selection for this context.
	 */
	public String getSelectionInfo();

	/**
	 * @return the description of the template configuration context.
	 */
	public String getConfigurationInfo();

	/**
	 * In the shown contexts, alignment is ignored. Code contexts wrap the text between the prefix
	 * and suffix, and the others return it unchanged.
	 */
	public String formatText(String alignment, String text);

}
