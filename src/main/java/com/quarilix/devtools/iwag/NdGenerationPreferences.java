package com.quarilix.devtools.iwag;

import java.util.Vector;

/**
 * A read-only view of the generation settings, since the interface declares no setters.
 */
public interface NdGenerationPreferences {

	/**
	 * Returns the generator tag prefix.
	 * 
	 * @return the generator tag prefix
	 */
	public String getGeneratorTagPrefix();

	/**
	 * Returns the directory where template files are located.
	 * 
	 * @return the generator template directory name.
	 */
	public String getGeneratorTemplateDirectory();

	/**
	 * Returns the template file with which the generation engine begins processing.
	 * 
	 * @return the template to be used for file generation
	 */
	public String getInitialGeneratorTemplate();

	/**
	 * Converts a preference key to the keyword in the properties file.
	 *
	 * @param preferenceKey the preference keyword
	 * @return the properties keyword
	 */
	public String getPreferencePropertyName(String preferenceKey);

	/**
	 * Gets a preference value based on the preference keyword.
	 * 
	 * @param preferenceKey the object model keyword
	 * @return the value for the keyword
	 */
	public String getPreference(String preferenceKey);

	/**
	 * Gets the value for a preference as a Boolean.
	 *
	 * @param preferenceKey the object model keyword
	 * @return the boolean value for the keyword
	 */
	public boolean getBooleanPreference(String preferenceKey);

	/**
	 * Gets the value for an int preference.
	 * 
	 * @param preferenceKey the object model keyword
	 * @param defaultValue a default value in case a value is not specified
	 * @return the int value for the keyword
	 */
	public int getIntPreference(String preferenceKey, int defaultValue);

	/**
	 * Returns the directory to which generated files are written.
	 * 
	 * @return the output directory
	 */
	public String getOutputDirectory();

	public String getWorkspacesDirectory();
	
	public String getWorkspacesRelativePath();

	public String getWorkspaceBaseName(); 
	
	public String getInstanceFilesRoot();
	
	public String getRepositoryDirectory();

	public String getRepositoryName();

	public String getApplicationTitle();

	/**
	 * These are raw Vectors, so the element type is not fixed here and callers must cast each
	 * element.
	 */
	public Vector getExcludedPaths();

	public Vector getResources();

	public Vector getProjectList();

	/**
	 * Returns the template paths.
	 * 
	 * @return the template path vector
	 */
	public Vector getTemplatePaths();

	/**
	 * Determines whether a Smart Forms editor can be generated.
	 *
	 * @return a Boolean value indicating whether a Smart Forms editor can be generated
	 */
	public boolean getCanGenerateSmartFormsEditor();

	/**
	 * Returns the RMA context name.
	 *
	 * @return the RMA context name
	 */
	public String getRmaContextName();

	/**
	 * Determines whether the merging and compression of JavaScript is disabled.
	 *
	 * @return a Boolean value indicating whether or not the merging and compression of JavaScript is disabled
	 */
	public boolean isMergeAndCompressJavaScriptDisabled();

	/**
	 * Return the file or directory name of the Web application project.
	 *
	 * @return The web application project name.
	 */
	public String getWebProjectName();

	/**
	 * @return String[] The names of shared jar files.
	 */
	public String[] getSharedJarNames();
}
