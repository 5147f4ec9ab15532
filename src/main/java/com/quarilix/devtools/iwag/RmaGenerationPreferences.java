/*
 * Serves generation preferences by combining the generation settings with one RMA definition.
 * Named lookups go through getPreference, which decides per name whether the settings or the RMA
 * definition answers; the boolean and int variants parse its string result. Excluded paths,
 * resources and the application title come from the RMA definition, and the remaining plain
 * getters forward to the settings unchanged.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmad.NdRMADefinition;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class RmaGenerationPreferences implements NdGenerationPreferences,
        NdRMAOptionNames, NdGenerationConstants {
    // Preferences always read from the generation settings, never from the RMA definition.
    private static final List directPreferenceNames = Arrays.asList(new String[] {
            "outputDir",
            "workspacesDir",
            "deploymentPlatform",
            "kit.generation.required",
            "AppServerType",
            "launchRMA",
            "editEachSubProjectSeparately",
            "iisVirtualDirectory",
            "disableMergeAndCompressJavaScript" });

    /**
     * Answers mapped preference names before the settings are consulted, and supplies excluded
     * paths, resources and the application title.
     */
    private NdRMADefinition rmaDefinition;
    private NdGenerationSettings generationSettings;

    /**
     * Neither argument is checked; a null collaborator fails only when a method that uses it is
     * called, and every getPreference call uses the settings.
     */
    public RmaGenerationPreferences(
            NdGenerationSettings generationSettings, NdRMADefinition rmaDefinition) {
        super();
        this.rmaDefinition = rmaDefinition;
        this.generationSettings = generationSettings;
    }

    protected NdGenerationSettings getGenerationSettings() {
        return generationSettings;
    }

    @Override
    public boolean getBooleanPreference(String propertyName) {
        // Only the exact string "true" counts; "TRUE", "yes" or a null value all give false.
        return Boolean.TRUE.toString().equals(getPreference(propertyName));
    }

    @Override
    public Vector getExcludedPaths() {
        return rmaDefinition.getNavigationOptions().getExcludedPaths();
    }

    @Override
    public Vector getResources() {
        return rmaDefinition.getResourcesOptions().getResources();
    }

    @Override
    public Vector getProjectList() {
        return generationSettings.getProjectList();
    }

    @Override
    public int getIntPreference(String propertyName, int defaultValue) {
        // A null value makes parseInt throw NumberFormatException as well, so a missing preference
        // returns defaultValue, as do "12a" and " 12", while "12" returns 12.
        String value = getPreference(propertyName);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    @Override
    public String getPreference(String propertyName) {
        String value = null;

        // With DMP enabled, this one name bypasses the RMA definition and comes from the settings;
        // with DMP disabled it is not in the direct list, so it is looked up in the RMA definition
        // first.
        if (generationSettings.getBooleanPreference(
                "isDMPEnabled")
                && "connectToCurrentWorkspaceForCurrentUser".equals(propertyName)) {
            value = generationSettings.getPreference(propertyName);
        } else if (directPreferenceNames.contains(propertyName))
            value = generationSettings.getPreference(propertyName);
        else {
            // The RMA definition is queried with the name mapped through the settings, while the
            // fallback below uses the original name.
            String rmaPropertyName = getPreferencePropertyName(propertyName);
            value = rmaDefinition.getProperty(rmaPropertyName);
            // Only a null RMA value falls back to the settings; any other RMA value is returned as
            // is.
            if (value == null) {
                value = generationSettings.getPreference(propertyName);
            }
        }

        return value;
    }

    @Override
    public String getApplicationTitle() {
        return rmaDefinition.getApplicationSettings()
                .getApplicationTitle();
    }

    @Override
    public boolean getCanGenerateSmartFormsEditor() {
        return generationSettings.getCanGenerateSmartFormsEditor();
    }

    @Override
    public String getGeneratorTagPrefix() {
        return generationSettings.getGeneratorTagPrefix();
    }

    @Override
    public String getGeneratorTemplateDirectory() {
        return generationSettings.getGeneratorTemplateDirectory();
    }

    @Override
    public String getInitialGeneratorTemplate() {
        return generationSettings.getInitialGeneratorTemplate();
    }

    @Override
    public String getInstanceFilesRoot() {
        return generationSettings.getInstanceFilesRoot();
    }

    @Override
    public String getOutputDirectory() {
        return generationSettings.getOutputDirectory();
    }

    @Override
    public String getPreferencePropertyName(String propertyName) {
        return generationSettings.getPreferencePropertyName(propertyName);
    }

    @Override
    public String getRepositoryDirectory() {
        return generationSettings.getRepositoryDirectory();
    }

    @Override
    public String getRepositoryName() {
        return generationSettings.getRepositoryName();
    }

    @Override
    public Vector getTemplatePaths() {
        return generationSettings.getTemplatePaths();
    }

    @Override
    public String getWorkspacesDirectory() {
        return generationSettings.getWorkspacesDirectory();
    }

    @Override
    public String getWorkspacesRelativePath() {
        return generationSettings.getWorkspacesRelativePath();
    }

    @Override
    public String getWorkspaceBaseName() {
        return generationSettings.getWorkspaceBaseName();
    }

    @Override
    public String getRmaContextName() {
        return generationSettings.getRmaContextName();
    }

    @Override
    public boolean isMergeAndCompressJavaScriptDisabled() {
        return generationSettings.isMergeAndCompressJavaScriptDisabled();
    }

    @Override
    public String getWebProjectName() {
        return generationSettings.getWebProjectName();
    }

    public String getDmpName() {
        return generationSettings.getDmpName();
    }

    public String getDmpDescription() {
        return generationSettings.getDmpDescription();
    }

    public String getDmpVersion() {
        return generationSettings.getDmpVersion();
    }

    public String getDmpDirectory() {
        return generationSettings.getDmpDirectory();
    }

    public String getDmpDocumentationUrl() {
        return generationSettings.getDmpDocumentationUrl();
    }

    @Override
    public String[] getSharedJarNames() {
        return generationSettings.getSharedJarNames();
    }
}
