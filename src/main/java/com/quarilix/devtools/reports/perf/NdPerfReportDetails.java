/*
 * Holds the data and options for one performance report: tree and table models and text sections
 * filled in by callers, the project name used in titles and file names, and one on/off flag per
 * report section. The constructor derives those flags from the tracker configuration of the
 * current performance event before configure is called with the report configuration.
 * setGeneratingTemplate and isGeneratingTemplate let the generator read or change a flag by
 * template name, and the configuration page has no flag and is always generated. getPrefix and
 * firstGeneratingTemplate feed the report file naming used for the status message.
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.perf.NdPerformanceTrackerConfig;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.NdReportGenerator;

import java.io.File;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

public class NdPerfReportDetails extends NdReportDetails implements NdPerfReportConstants {

    private NdAdvisorBuilderContext advisorBuilder;
    private String projectName;
    private TreeModel execPathsModel, objectsModel;
    private TableModel hotSpotsModel;
    private String staticInfo, dynamicInfo, configInfo;
    private String reportDataMessage;

    private boolean generatingExecPaths;
    private boolean generatingHotSpots;
    private boolean generatingObjects;
    private boolean generatingStaticInfo;
    private boolean generatingDynamicInfo;

    
    public NdPerfReportDetails(NdAdvisorBuilderContext anAdvisorBuilderContext, NdReportConfig reportConfig) {
        this.advisorBuilder = anAdvisorBuilderContext;
        configureFlags(anAdvisorBuilderContext.getPerformance().getEvent());
        configure(reportConfig);
    }

    /**
     * With no event every section is on; otherwise execution paths and hot spots need at least one
     * of flow, functional, rule or statement tracing, objects need object, property or
     * external-access event tracing, and all three are off when the config is not a script-context
     * tracker config. The static and dynamic summaries follow their include settings for any
     * config type.
     */
    private void configureFlags(NdScriptContextPerformanceEvent perfEvent) {

        // determine which sections need to be included in the report
        if (perfEvent != null) {
            NdPerformanceTrackerConfig perfConfig = perfEvent.getConfig();
            // dynamic information
            if (perfConfig instanceof NdScriptContextPerformanceTrackerConfig) {
                NdScriptContextPerformanceTrackerConfig traceConfig = (NdScriptContextPerformanceTrackerConfig) perfConfig;
                if ( traceConfig.traceFlows() || traceConfig.traceFunctionals() ||
                        traceConfig.traceRules() || traceConfig.traceStatements() ) {
                    //To access Execution Paths. Run trace
                    generatingExecPaths = true;
                    //to access Hot Spots. Run trace
                    generatingHotSpots = true;
                }
                else {
                    generatingExecPaths = false;
                    generatingHotSpots = false;
                }

                if (traceConfig.traceObjectEvents() || traceConfig.tracePropertyEvents() || traceConfig.traceExternalAccessEvents()) {
                    //To access objects, run trace
                    generatingObjects = true;
                }
                else {
                    generatingObjects = false;
                }
            }
            else {
                generatingExecPaths = false;
                generatingHotSpots = false;
                generatingObjects = false;
            }

            if (perfConfig.includeStaticSummary()) {
                //Run analysis
                generatingStaticInfo = true;
            }
            else {
                generatingStaticInfo = false;

            }
            if (perfConfig.includeDynamicSummary()) {
                //Run analysis
                generatingDynamicInfo = true;
            }
            else {
                generatingDynamicInfo = false;
            }

        }
        else {
            //generate entire report
            generatingExecPaths = true;
            generatingHotSpots = true;
            generatingObjects = true;
            generatingStaticInfo = true;
            generatingDynamicInfo = true;
        }
    }

    /**
     *  Transform arbitrary string into string containing only java-identifier-allowed characters.
     *  Removes any character which isn't valid, and collapses
     *  contiguous white space into a single underscore character.
     */
    private String toIdentifier(String aString) {
        StringBuffer result = new StringBuffer("");
        char[] chars = aString.toCharArray();
        boolean addedSpace = false;
        // Example: "My Rules  v2-x" gives "My_Rules_v2x": each whitespace run becomes one
        // underscore and the hyphen is dropped, while letters, digits, underscores and dollar
        // signs pass through unchanged.
        for (int n = 0; n < chars.length; n++) {
            if (Character.isJavaIdentifierPart(chars[n])) {
                addedSpace = false; // restart processing of whitespace
                result.append(chars[n]);
            }
            else if (Character.isWhitespace(chars[n]) && (!addedSpace)) {
                addedSpace = true; // can add at most one underscore for contiguous white space
                result.append("_");
            }
        }
        return result.toString();
    }

    /**
     * Walks TEMPLATE_LIST in order and returns the first template whose section is on; the
     * configuration page ends the list and is always on. Example: with only hot spots and static
     * info on, the result is PrefixHotSpots.html.
     */
    private String firstGeneratingTemplate() {
        String result = TEMPLATE_CONFIGURATION; // always generated
        for(int i = 0 ; i < TEMPLATE_LIST.length; i++) {
            if(isGeneratingTemplate(TEMPLATE_LIST[i])) {
                result = TEMPLATE_LIST[i];
                break;
            }
        }
        return result;
    }

    protected NdReportGenerator createReportGenerator() {
        return new NdPerfReportGenerator();
    }

    @Override
    public String[] getStatusMessages() {
        String msg;
        // Only a report without exceptions gets a message, naming the file of its first generated
        // page under the report location; otherwise the array is empty.
        if (!this.hasExceptions()) {
            msg = NdStrings.formatOne("GeneratedReportLocatedIn", getReportLocation() + File.separator +
                    NdPerfReportFileGenerator.reportFileName(this, firstGeneratingTemplate()));
            return new String[]{msg};
        }
        else return new String[0];
    }

    protected Object getReportContextObject() {
        return getProjectName();
    }

    public NdAdvisorBuilderContext getAdvisorBuilder() {
        return advisorBuilder;
    }

    public String getProjectName() {
        // Computed once and cached, so later changes to the session's project are not seen.
        // Example: a location ending in My Rules.v1.proj keeps the part after the last FILE_SEP,
        // is cut at the first dot to My Rules, and becomes My_Rules.
        if (projectName == null) {
            String projFile = getAdvisorBuilder().getSessions().getSession().getLocalRuleAgent().getProjectResource().getLocation();
            if (projFile.indexOf(FILE_SEP) != -1) {
                projFile = projFile.substring(projFile.lastIndexOf(FILE_SEP) + 1);
            }
            if (projFile.indexOf(".") != -1) {
                projFile = projFile.substring(0, projFile.indexOf("."));
            }
            projectName = toIdentifier(projFile);
        }
        return projectName;
    }

    /**
     * The prefix is the project name; file naming substitutes it for the Prefix marker in template
     * names.
     */
    public String getPrefix() {
        return getProjectName();
    }

    public TreeModel getExecPathsModel() {
        return execPathsModel;
    }

    public void setExecPathsModel(TreeModel anExecPathsModel) {
        this.execPathsModel = anExecPathsModel;
    }

    public TreeModel getObjectsModel() {
        return objectsModel;
    }

    public void setObjectsModel(TreeModel anObjectsModel) {
        this.objectsModel = anObjectsModel;
    }

    public TableModel getHotSpotsModel() {
        return hotSpotsModel;
    }

    public void setHotSpotsModel(TableModel aHotSpotsModel) {
        this.hotSpotsModel = aHotSpotsModel;
    }

    public String getStaticInfo() {
        return staticInfo;
    }

    public void setStaticInfo(String aStaticInfo) {
        this.staticInfo = aStaticInfo;
    }

    public String getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(String aDynamicInfo) {
        this.dynamicInfo = aDynamicInfo;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String aConfigInfo) {
        this.configInfo = aConfigInfo;
    }

    public String getReportDataMessage() {
        return reportDataMessage;
    }

    public void setReportDataMessage(String rptDataMsg) {
        this.reportDataMessage = rptDataMsg;
    }

    /**
     * Names not matching a flagged section, the configuration page included, leave every flag
     * unchanged.
     */
    public void setGeneratingTemplate(String templateName, boolean isGenerating) {
        if (templateName.equals(TEMPLATE_EXEC_PATHS)) {
            generatingExecPaths = isGenerating;
        }
        else if (templateName.equals(TEMPLATE_HOT_SPOTS)) {
            generatingHotSpots = isGenerating;
        }
        else if (templateName.equals(TEMPLATE_OBJECTS)) {
            generatingObjects = isGenerating;
        }
        else if (templateName.equals(TEMPLATE_STATIC_INFO)) {
            generatingStaticInfo = isGenerating;
        }
        else if (templateName.equals(TEMPLATE_DYNAMIC_INFO)) {
            generatingDynamicInfo = isGenerating;
        }
        else if (templateName.equals(TEMPLATE_CONFIGURATION)) {
            // always generate this page
        }
    }

    public boolean isGeneratingTemplate(String templateName) {
        // Starts as true, so any name other than the five flagged sections, the configuration page
        // included, is reported as generated.
        boolean result = true;
        if (templateName.equals(TEMPLATE_EXEC_PATHS)) {
            result = generatingExecPaths;
        }
        else if (templateName.equals(TEMPLATE_HOT_SPOTS)) {
            result = generatingHotSpots;
        }
        else if (templateName.equals(TEMPLATE_OBJECTS)) {
            result = generatingObjects;
        }
        else if (templateName.equals(TEMPLATE_STATIC_INFO)) {
            result = generatingStaticInfo;
        }
        else if (templateName.equals(TEMPLATE_DYNAMIC_INFO)) {
            result = generatingDynamicInfo;
        }
        else if (templateName.equals(TEMPLATE_CONFIGURATION)) {
            // always generate this page
            result = true;
        }
        return result;
    }

    public int getEstimatedSize()
    {
      return 0;
    }

    protected String getTaskDescription() {
        return NdStrings.formatOne("GeneratingPerformanceReportForProject", getProjectName());
    }

}
