package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rma.NdRMAContentPreferences;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/**
 * Generation settings. Most values are stored as preferences in the shared NdDevProperties under a
 * key prefix, so they persist there. Paths, names, lists and jar selections live only in this
 * object's fields.
 */
public class NdGenerationSettings  implements NdGenerationConstants, NdRMAContentPreferences, NdRMAOptionNames, NdGenerationPreferences 
{
	private NdDevProperties properties;
    private NdAdvisorBuilderContext builderContext;
    
	private String generatorTagPrefix;
	private String generatorTemplateDirectory;
	private String initialGeneratorTemplate;	
	private String repositoryDirectory;
	private String repositoryName;
	private String instanceFilesRoot;
	
	private String[] selectedGlobalClasspathEntries;
	
	private Vector excludedPaths;
	private Vector templatePaths;
	private Vector projectList;
	private Vector resources;
	
	private String[] sharedJarNames;

    private String preferencePrefix = "iwag"; 
	
	/**
	 * Only the excluded, template and project lists start empty. Resources stays null until
	 * setResources is called.
	 */
	public NdGenerationSettings (NdDevProperties props) 
	{
		// store a reference to the properties
		// we'll use this when performing preference settings
		properties = props;


		// holds the list of paths that are to be excluded
		excludedPaths = new Vector();
		templatePaths = new Vector();
		projectList = new Vector();
	}

	public NdGenerationSettings (NdAdvisorBuilderContext builderContext) {
	    // Reads the properties before the context field is assigned, so the builder context must
	    // not be null.
	    this(builderContext.getProperties());
	    this.builderContext = builderContext;
	}

	public NdGenerationSettings (NdAdvisorBuilderContext builderContext, String preferencePrefix) {
	    this(builderContext.getProperties());
	    this.builderContext = builderContext;
		// The default prefix "iwag" is kept as is. Any other prefix is joined in front of it, e.g.
		// "rma" gives "rma.iwag", so a name like outputDir is stored as "rma.iwag.outputDir".
		if (!"iwag".equals(preferencePrefix))
			this.preferencePrefix = preferencePrefix + "." + "iwag";
		
	}
	
	/**
	 * With restoreDefaults, every property under this prefix is reset first and the three report
	 * manager defaults are then written over any value. Without it, those defaults only fill keys
	 * that are still unset. With no builder context, only the reset happens.
	 */
	public void initPreferenceDefault(boolean restoreDefaults) {
		if (restoreDefaults)
			properties.restoreDefaultProperties(preferencePrefix);

		if (builderContext != null) {
			this.setPreferenceDefault("webServerPortNumber", String.valueOf(builderContext.getReportManager().getDefaultWebServerPortNumber(null)), restoreDefaults);
			this.setPreferenceDefault("deploymentPlatform", builderContext.getReportManager().getDeploymentPlatform(), restoreDefaults);
			this.setPreferenceDefault("AppServerType", builderContext.getReportManager().getDefaultAppServer(), restoreDefaults);			
		}
	}

	public void setGeneratorTagPrefix (String prefix) {
		generatorTagPrefix = prefix;
    }
    
	@Override
	public String getGeneratorTagPrefix () {
		return generatorTagPrefix;
    }
    
	public void setGeneratorTemplateDirectory (String path) {
		generatorTemplateDirectory = path;
    }
    
	@Override
	public String getGeneratorTemplateDirectory () {
		return generatorTemplateDirectory;
    }
    
	public void setInitialGeneratorTemplate (String template) {
		initialGeneratorTemplate = template;
    }
    
	@Override
	public String getInitialGeneratorTemplate () {
		return initialGeneratorTemplate;
	}	

    @Override
    public String getPreferencePropertyName (String name) {
        // With .NET support enabled, these three keys get a ".NET" suffix, e.g.
        // "iwag.AppServerType.NET", so .NET and Java values are stored apart.
        String ret = preferencePrefix + "." + name;
        if (NdDotNETLib.isDotNETSupportEnabled() 
                && ("AppServerType".equals(name) 
                   || "webServerPortNumber".equals(name) 
                   || "deploymentPlatform".equals(name)))
            ret += ".NET";
        
        return ret;
    }
    
    public void setPreference (String name, String value) {
        properties.setProperty( getPreferencePropertyName(name), value);
	}
	
    private String readPreference(String name) {
        return properties.getProperty( getPreferencePropertyName(name));
    }
    
	@Override
	public String getPreference (String name) {
	    // Handle overriding the compress javascript preference
		if ("disableMergeAndCompressJavaScript".equals(name)) {
		    // embedded RMA is never generated with compressed java script
		    if ("embeddedRMA".equals(readPreference("deploymentRMAType"))) 
		        return Boolean.TRUE.toString();
		    
		    // If the JVM argument is defined, it has priority over the preference from the settings file
            Boolean override = getCompressRmaOverride();
            // Any set value wins here, including "false".
            if (override != null)
                return override.toString();
		}
		
        return readPreference(name); 
    }
    
    public void setPreferenceDefault (String name, String value, boolean force)
    {
       // Reads through getPreference, so an active override makes the value non-null and stops the
       // default from being written unless forced.
       if (getPreference(name) == null || force)
       {
           setPreference(name, value);
       }
    }
	
	/**
	 * A convenience function to get a boolean preference
	 * @param name name of the boolean preference
	 * @return true if the preference value is set to 'true', false otherwise
	 */
	@Override
	public boolean getBooleanPreference (String name) {
		String rawVal = getPreference(name);
        // Only the exact lower-case "true" counts. A missing value or "TRUE" gives false.
        return rawVal != null && rawVal.equals(Boolean.TRUE.toString());
	}
	
	/**
	 * A convenience function to set a boolean preference
	 * @param name name of the boolean preference
	 * @param value new value of the boolean preference
	 */
	@Override
	public void setBooleanPreference (String name, boolean value) {
        setPreference(name, (value ? Boolean.TRUE : Boolean.FALSE).toString());
	}
	
	/**
	 * A convenience function to get an integer preference
	 * @param name name of the integer preference
	 * @param defValue default value of the preference if it doesn't exist
	 * @return an integer representing the preference data
	 */
	@Override
	public int getIntPreference (String name, int defValue) {
		// Goes straight to the properties, so the overrides in getPreference do not apply here.
		return properties.getIntProperty(getPreferencePropertyName(name), defValue);
	}

	/**
	 * A convenience function to set an integer preference
	 * @param name name of the integer preference
	 * @param value value of the integer preference
	 */
	public void setIntPreference (String name, int value) {
		properties.setIntProperty(getPreferencePropertyName(name), value);
	}
	
	public void setRMADeploymentType (String type) {
	    // The stored value is normalized. Anything other than embeddedRMA (any case) becomes
	    // standaloneRMA.
	    if ("embeddedRMA".equalsIgnoreCase(type))
	        setPreference("deploymentRMAType", "embeddedRMA");
	    else
	        setPreference("deploymentRMAType", "standaloneRMA");
	}
	
	
	/**
	 * Looks up "<context>.<name>" first. When fallback is true and that value is null or blank, it
	 * falls back to the plain, project-independent name.
	 */
	private String getContextPreference(String name, boolean fallback) {
        String result = getPreference(getRmaContextName() + "." + name);
        if ((result == null || result.trim().length() == 0) && fallback)
        	result = getPreference(name);
        return result;
    }
	
    private void setContextPreference(String name, String value) {
        setPreference(getRmaContextName() + "." + name, value);
    }

    private boolean getContextBooleanPreference(String name, boolean fallback) {
        String val = getContextPreference(name, fallback);
        // Same exact "true" rule as getBooleanPreference.
        return Boolean.TRUE.toString().equals(val);
    }

    private void setContextBooleanPreference(String name, boolean value) {
        String strvalue = (new Boolean(value)).toString();
        setContextPreference(name, strvalue);
    }
	   
	
	// Output directory settings
    public void setOutputDirectory (String path) {
        setContextPreference("outputDir", path);
	}

    @Override
    public String getOutputDirectory () {
        return getContextPreference("outputDir", true);
	}
	
	// Output directory settings
    public void setWebProjectOutputDirectory (String path) {
        setContextPreference("webProjectOutputDir", path);
	}
	
	// Context based, headge back on general if not found
	public String getWebProjectOutputDirectory () {
        return getContextPreference("webProjectOutputDir", true);
	}
	
	// Compress/Merge JavaScripts setting	
	public void setMergeAndCompressJavaScriptDisabled (boolean value) {
        // Writes the context-qualified key, which the override checks in getPreference do not see.
        setContextPreference("disableMergeAndCompressJavaScript", String.valueOf(value));        
	}

	/**
     * If JVM arg -Dnd.disableCompressRMA is set, this value will override the setting from the settings file
	 * @return the value of the JVM argument, or null if it is not set
	 */
    private static Boolean getCompressRmaOverride() {
        // Any set value other than "true" (any case) turns into false. Unset gives null, meaning
        // no override.
        String defValue = NdSystemProperties.getSystemProperty("nd.disableCompressRMA");
		Boolean override = null;
		if (defValue != null)
			override = Boolean.valueOf(defValue);
		return override;
	}

	// Context based, headge back on general if detected context not found
	@Override
	public boolean isMergeAndCompressJavaScriptDisabled () {
        // Priority is the JVM property, then the context value, then the general value through
        // getPreference. If nothing is set, the result is false.
        boolean compress;
        
        // If the JVM argument is defined, it has priority over the preference from the settings file
        Boolean override = getCompressRmaOverride();
        if (override == null) {
            String val = getContextPreference("disableMergeAndCompressJavaScript", true);
            if (val != null)
                compress = Boolean.valueOf(val).booleanValue();
            else
                compress = false;
        } else {
            compress = override.booleanValue();
        }
        
        return compress;
	}

	public void setWebProjectName(String name) {
        setContextPreference("webProjectName", name);
	}
	
	@Override
	public String getWebProjectName() {
        return getContextPreference("webProjectName", false);
	}
	
	// DMP Directory Settings
    public void setDmpDirectory (String path) {
        setContextPreference("dmpDirectory", path);
	}

    public String getDmpDirectory () {
        return getContextPreference("dmpDirectory", true);
	}
    
	/**
	 * Returns the value of "if we should package jars provided by DMP" setting
	 * @return if we should package jars provided by DMP, as specified in DMP annotations
	 */
   	public boolean isPackageJarsProvidedByDmpEnabled () {
        // A global key without the prefix or context, shared by every project.
        return properties.getBooleanProperty("packageJarsProvidedByDmp", false);
   	}
   	
   	/**
   	 * Set the value of "if we should package jars provided by DMP" setting
   	 * @param enabled if we should package jars provided by DMP
   	 */
   	public void setPackageJarsProvidedByDmpEnabled (boolean enabled) {
   		properties.setBooleanProperty("packageJarsProvidedByDmp", enabled);
   	}


	public void setWarLocation (String path) {
        setContextPreference("rmaWarLocation", path);
	}

	public String getWarLocation () {
        return getContextPreference("rmaWarLocation", false);
	}

	public void setDmpHelpPath(String path) {
        setContextPreference("dmpHelpSourceDirectory", path);
	}

	public String getDmpHelpPath() {
        return getContextPreference("dmpHelpSourceDirectory", false);
	}

	public void setDmpDocumentationUrl(String url) {
        setContextPreference("dmpDocURL", url);
	}
	
	public String getDmpDocumentationUrl() {
        return getContextPreference("dmpDocURL", false);
	}

	public String getDmpName () {
        return getContextPreference("dmpName", false);
	}
	
	public void setDmpName (String value) {
        setContextPreference("dmpName", value);
	}

	public String getDmpDescription () {
        return getContextPreference("dmpDescription", false);
	}
	
	public void setDmpDescription (String value) {
        setContextPreference("dmpDescription", value);
	}

	public String getDmpVersion () {
        return getContextPreference("dmpVersion", false);
	}
	
	public void setDmpVersion (String value) {
        setContextPreference("dmpVersion", value);
	}
	
	public void setDmpLicenseSourcePath (String value) {
        setContextPreference("dmpLicenseSourcePath", value);
	}

	public String getDmpLicenseSourcePath () {
        return getContextPreference("dmpLicenseSourcePath", true);
	}

	public void setDmpIconSourcePath (String value) {
        setContextPreference("dmpIconSourcePath", value);
	}

	public String getDmpIconSourcePath () {
        return getContextPreference("dmpIconSourcePath", true);
	}

	public void setDmpScreenshotEntry (String value) {
        setContextPreference("dmpScreenshotEntry", value);
	}

	public String getDmpScreenshotEntry () {
        return getContextPreference("dmpScreenshotEntry", true);
	}
	
	public boolean getDmpDefaultLicense() {
        return getContextBooleanPreference("dmpDefaultLicense", false);
	}
	
	public void setDmpDefaultLicense(boolean value) {
		setContextBooleanPreference("dmpDefaultLicense", value);
	}

	public boolean getDmpDefaultIcon() {
        return getContextBooleanPreference("dmpDefaultIcon", false);
	}
	
	public void setDmpDefaultIcon(boolean value) {
		setContextBooleanPreference("dmpDefaultIcon", value);
	}
	
	public boolean getDmpDefaultScreenshot() {
        return getContextBooleanPreference("dmpDefaultScreenshot", false);
	}
	
	public void setDmpDefaultScreenshot(boolean value) {
		setContextBooleanPreference("dmpDefaultScreenshot", value);
	}
	
	// Workspace directory settings
    @Override
    public String getWorkspacesDirectory () {
        return getContextPreference("workspacesDir", true);
	}

    public void setWorkspacesDirectory (String path) {
        setContextPreference("workspacesDir", path);
	}

	@Override
	public String getWorkspacesRelativePath() {
		// Not context-scoped: one value for all projects under this prefix.
		return getPreference("workspacesRelativeDir");
	}
	
	public void setWorkspacesRelativePath(String path) {
		setPreference("workspacesRelativeDir", path);
	}
	
	@Override
	public String getWorkspaceBaseName() {
		return getPreference("workspaceBaseName");
	}
	
	public void setWorkspaceBaseName(String path) {
		setPreference("workspaceBaseName", path);
	}

	
	public void setInstanceFilesRoot (String root) {
		instanceFilesRoot = root;
    }
    
	@Override
	public String getInstanceFilesRoot () {
		return instanceFilesRoot;
	}	
	public void setRepositoryDirectory (String path) {
		repositoryDirectory = path;
    }

	@Override
	public String getRepositoryDirectory () {
		return repositoryDirectory;
    }
    
    
	public void setRepositoryName (String name) {
		repositoryName = name;
    }
    
	@Override
	public String getRepositoryName () {
		return repositoryName;
    }
    
    
	public void setApplicationTitle (String title) {
		setPreference("applicationTitle", title);
    }
    
	@Override
	public String getApplicationTitle () {
		return getPreference("applicationTitle");
    }
    
	@Override
	public Vector getResources () {
		return resources;
	}

	public void setResources (Vector values) {
		resources = values;
	}
	
	@Override
	public Vector getProjectList () {
		return projectList;
	}

	public void setProjectList (Vector values) {
		projectList = values;
	}

	
	public void setExcludedPaths (Vector values) {
		excludedPaths = values;
	}

	@Override
	public Vector getExcludedPaths () {
		return excludedPaths;
	}

	@Override
	public void addExcludedPath (String path) {
		// Keeps the list free of duplicates, compared with equals.
		if (! excludedPaths.contains(path))
		    excludedPaths.addElement(path);
	}

	@Override
	public void removeExcludedPath (String path)
	{
		excludedPaths.removeElement(path);
	}

	@Override
	public void removeAllExcludedPaths()
	{
		excludedPaths.removeAllElements();
	}
	
	@Override
	public Vector getTemplatePaths () {
		return templatePaths;
	}

	public void setTemplatePaths (Vector values) {
		templatePaths = values;
	}

	public void addTemplatePath (String path) {
		if (! templatePaths.contains(path))
			templatePaths.addElement(path);
	}

	public void removeTemplatePath (String path) {
		if (templatePaths.contains(path))
			templatePaths.removeElement(path);
	}

	public void setCanGenerateSmartFormsEditor(boolean canGenerateFormsEditor) {
		setBooleanPreference("generateSmartFormsEditor", canGenerateFormsEditor);
	}

	@Override
	public boolean getCanGenerateSmartFormsEditor() {
		return getBooleanPreference("generateSmartFormsEditor");
	}
	
	/**
	 * These _DS_COMPAT methods only forward to the plain methods of the same name.
	 */
	public void addExcludedPath_DS_COMPAT (String path){
	    addExcludedPath(path);
	}

	public String getApplicationTitle_DS_COMPAT (){
	    return getApplicationTitle();
	}

	public boolean getBooleanPreference_DS_COMPAT (String name) {
	    return getBooleanPreference(name);
	}

	public String getOutputDirectory_DS_COMPAT () {
	    return getOutputDirectory();
	}

	public String getPreference_DS_COMPAT (String name) {
	    return getPreference(name);
	}

	public void setBooleanPreference_DS_COMPAT (String name, boolean value) {
	    setBooleanPreference(name, value);
	}

    @Override
    public String getRmaContextName() {
        String rmaContextName = null;
        // Without a builder context the name is null.
        if (builderContext != null) {
            try {
                String romName = builderContext.getRepositories().getActiveRepository().getRepositoryConnection().getName();
                String projectName = builderContext.getCurrentProject().getDisplayName();
                // Built from "<repository connection name>.<project display name>" and then passed
                // through convertToURLContextName. This is the prefix used for every context
                // preference.
                rmaContextName = NdIOUtil.convertToURLContextName(romName+"."+projectName);
            } catch (NdRomException e) {
                // Rethrown unchecked, so callers of context getters and setters see repository
                // failures as runtime exceptions.
                throw new NdWrappedRuntimeException(e);
            }
        }

        return rmaContextName;
    }

    /**
     * If defined contains the selected list of the global JAR entries to be packaged.
     */
    public String[] getSelectedGlobalClasspathEntries() {
        return selectedGlobalClasspathEntries;
    }
    public void setSelectedGlobalClasspathEntries(String[] selectedGlobalClasspathEntries) {
        this.selectedGlobalClasspathEntries = selectedGlobalClasspathEntries;
    }
    
    /**
     * The list of JAR/ZIP/EAR file names from the shared libraries that should be
     * packaged with the application.
     */
    @Override
    public String[] getSharedJarNames() {
        return sharedJarNames;
    }
    public void setSharedJarNames(String[] sharedJarNames) {
        this.sharedJarNames = sharedJarNames;
    }
}
