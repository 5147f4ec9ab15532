/*
 * Root of an RMA definition, giving typed access to its sixteen option parts. Each getter asks
 * getChild for the part under a fixed camel-case key, which is the class name without "NdRMAD" and
 * with a lower-case first letter. The two ruleflow parts and the existingRMAD flag can also be set
 * directly. Other settings are read as text through getProperty.
 */
package com.quarilix.rmad;

/**
 * Each key here must match the one the setter or stored definition uses, or the getter reaches a
 * different child.
 */
public class NdRMADefinition extends NdRMAConfigDefinition {

    public NdRMADApplicationSettings getApplicationSettings() {
        return getChild("applicationSettings", NdRMADApplicationSettings.class);
    }

    public NdRMADCodeEditorOptions getCodeEditorOptions() {
        return getChild("codeEditorOptions", NdRMADCodeEditorOptions.class);
    }

    public NdRMADComparisonQueryOptions getComparisonQueryOptions() {
        return getChild("comparisonQueryOptions", NdRMADComparisonQueryOptions.class);
    }

    public NdRMADDecGraphOptions getDecGraphOptions() {
        return getChild("decGraphOptions", NdRMADDecGraphOptions.class);
    }

    public NdRMADDecTableOptions getDecTableOptions() {
        return getChild("decTableOptions", NdRMADDecTableOptions.class);
    }

    public NdRMADDecTreeOptions getDecTreeOptions() {
        return getChild("decTreeOptions", NdRMADDecTreeOptions.class);
    }

    public NdRMADGeneralOptions getGeneralOptions() {
        return getChild("generalOptions", NdRMADGeneralOptions.class);
    }

    /**
     * The graphical part holds one NdRMADFontAndBackgroundOptions per attribute set, reached
     * through getDisplayOptions.
     */
    public NdRMADGraphicalOptions getGraphicalOptions() {
        return getChild("graphicalOptions", NdRMADGraphicalOptions.class);
    }

    public NdRMADLcmOptions getLcmOptions() {
        return getChild("lcmOptions", NdRMADLcmOptions.class);
    }

    public NdRMADNavigationOptions getNavigationOptions() {
        return getChild("navigationOptions", NdRMADNavigationOptions.class);
    }

    public NdRMADPublishOptions getPublishOptions() {
        return getChild("publishOptions", NdRMADPublishOptions.class);
    }

    public NdRMADResourcesOptions getResourcesOptions() {
        return getChild("resourcesOptions", NdRMADResourcesOptions.class);
    }

    public NdRMADRuleflowNodeOptions getRuleflowNodeOptions() {
        return getChild("ruleflowNodeOptions", NdRMADRuleflowNodeOptions.class);
    }

    public NdRMADRuleflowOptions getRuleflowOptions() {
        return getChild("ruleflowOptions", NdRMADRuleflowOptions.class);
    }

    public NdRMADScoreModelOptions getScoreModelOptions() {
        return getChild("scoreModelOptions", NdRMADScoreModelOptions.class);
    }

    public NdRMADWorkspaceOptions getWorkspaceOptions() {
        return getChild("workspaceOptions", NdRMADWorkspaceOptions.class);
    }

    /**
     * Stored as a boolean under existingRMAD; this class has no getter for it.
     */
    public void setExistingRMAD(boolean value) {
        setProperty("existingRMAD", value);
    }

    /**
     * Stores the part under the same key getRuleflowNodeOptions looks up. A later get therefore
     * goes through that key.
     */
    public void setRuleflowNodeOptions(NdRMADRuleflowNodeOptions value) {
        setProperty("ruleflowNodeOptions", value);
    }

    public void setRuleflowOptions(NdRMADRuleflowOptions value) {
        setProperty("ruleflowOptions", value);
    }

    /** The text of a setting of the definition (the generation reads them by name). */
    public String getProperty(String name) {
        // Returns what the inherited get yields for the name, adding no default or conversion of
        // its own.
        return get(name);
    }
}
