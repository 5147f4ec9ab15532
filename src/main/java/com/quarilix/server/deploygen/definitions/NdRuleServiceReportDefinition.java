/*
 * Holds the switches of a rule service report: a cross reference flag, a title, excluded locations
 * as one string, and thirty include flags, one per kind of entity, with separate Image and Srl
 * flags for some kinds. Each getter reads a Boolean or String stored under a key, and each setter
 * writes the same key. getDefaultRows builds its rows partly by reflection, so the names of the
 * include getters decide which default rows exist.
 */
package com.quarilix.server.deploygen.definitions;

public class NdRuleServiceReportDefinition extends NdConfigDefinition {

    public Boolean getEnableCrossReferenceReport() {
        // This getter doesn't start with getInclude, so getDefaultRows adds its row by hand, with
        // default false.
        return getBooleanObject("enableCrossReferenceReport");
    }

    public String getExcludedLocations() {
        // Excluded locations are read as one String as stored; nothing here splits it, and it gets
        // no default row.
        return getString("excludedLocations");
    }

    public Boolean getIncludeDecisionEntities() {
        // Every include getter reads the key formed from include plus what follows getInclude in
        // its own name; for example, getIncludeDecisionGraph reads includeDecisionGraph.
        // getDefaultRows rebuilds keys by the same rule, so a new include getter must keep it, or
        // its default row will name a key that no getter reads.
        return getBooleanObject("includeDecisionEntities");
    }

    /**
     * Decision graph, table and tree, rule flow and score model each have a base flag plus Image
     * and Srl flags. Event rule, function and ruleset have a base flag plus Srl. All of them
     * default to true.
     */
    public Boolean getIncludeDecisionGraph() {
        return getBooleanObject("includeDecisionGraph");
    }

    public Boolean getIncludeDecisionGraphImage() {
        return getBooleanObject("includeDecisionGraphImage");
    }

    public Boolean getIncludeDecisionGraphSrl() {
        return getBooleanObject("includeDecisionGraphSrl");
    }

    public Boolean getIncludeDecisionTable() {
        return getBooleanObject("includeDecisionTable");
    }

    public Boolean getIncludeDecisionTableImage() {
        return getBooleanObject("includeDecisionTableImage");
    }

    public Boolean getIncludeDecisionTableSrl() {
        return getBooleanObject("includeDecisionTableSrl");
    }

    public Boolean getIncludeDecisionTree() {
        return getBooleanObject("includeDecisionTree");
    }

    public Boolean getIncludeDecisionTreeImage() {
        return getBooleanObject("includeDecisionTreeImage");
    }

    public Boolean getIncludeDecisionTreeSrl() {
        return getBooleanObject("includeDecisionTreeSrl");
    }

    public Boolean getIncludeEnumeration() {
        return getBooleanObject("includeEnumeration");
    }

    public Boolean getIncludeEventRule() {
        return getBooleanObject("includeEventRule");
    }

    public Boolean getIncludeEventRuleSrl() {
        return getBooleanObject("includeEventRuleSrl");
    }

    public Boolean getIncludeFixedSrlEntities() {
        return getBooleanObject("includeFixedSrlEntities");
    }

    public Boolean getIncludeFunction() {
        return getBooleanObject("includeFunction");
    }

    public Boolean getIncludeFunctionSrl() {
        return getBooleanObject("includeFunctionSrl");
    }

    public Boolean getIncludeObjectModelEntities() {
        return getBooleanObject("includeObjectModelEntities");
    }

    public Boolean getIncludePattern() {
        return getBooleanObject("includePattern");
    }

    public Boolean getIncludeReasonCodeList() {
        return getBooleanObject("includeReasonCodeList");
    }

    public Boolean getIncludeRuleFlow() {
        return getBooleanObject("includeRuleFlow");
    }

    public Boolean getIncludeRuleFlowImage() {
        return getBooleanObject("includeRuleFlowImage");
    }

    public Boolean getIncludeRuleFlowSrl() {
        return getBooleanObject("includeRuleFlowSrl");
    }

    public Boolean getIncludeRuleset() {
        return getBooleanObject("includeRuleset");
    }

    public Boolean getIncludeRulesetSrl() {
        return getBooleanObject("includeRulesetSrl");
    }

    public Boolean getIncludeScoreModel() {
        return getBooleanObject("includeScoreModel");
    }

    public Boolean getIncludeScoreModelImage() {
        return getBooleanObject("includeScoreModelImage");
    }

    public Boolean getIncludeScoreModelSrl() {
        return getBooleanObject("includeScoreModelSrl");
    }

    public Boolean getIncludeSrlClass() {
        return getBooleanObject("includeSrlClass");
    }

    public Boolean getIncludeSrlObject() {
        return getBooleanObject("includeSrlObject");
    }

    public Boolean getIncludeVariable() {
        return getBooleanObject("includeVariable");
    }

    public String getReportTitle() {
        // The title is read as stored; it has no row in getDefaultRows, so the defaults give it no
        // value.
        return getString("reportTitle");
    }

    public void setEnableCrossReferenceReport(Boolean value) {
        // The setters start with setInclude, not getInclude, so they add no rows; only the getters
        // drive the defaults.
        setProperty("enableCrossReferenceReport", value);
    }

    public void setExcludedLocations(String value) {
        setProperty("excludedLocations", value);
    }

    public void setIncludeDecisionEntities(Boolean value) {
        setProperty("includeDecisionEntities", value);
    }

    public void setIncludeDecisionGraph(Boolean value) {
        setProperty("includeDecisionGraph", value);
    }

    public void setIncludeDecisionGraphImage(Boolean value) {
        setProperty("includeDecisionGraphImage", value);
    }

    public void setIncludeDecisionGraphSrl(Boolean value) {
        setProperty("includeDecisionGraphSrl", value);
    }

    public void setIncludeDecisionTable(Boolean value) {
        setProperty("includeDecisionTable", value);
    }

    public void setIncludeDecisionTableImage(Boolean value) {
        setProperty("includeDecisionTableImage", value);
    }

    public void setIncludeDecisionTableSrl(Boolean value) {
        setProperty("includeDecisionTableSrl", value);
    }

    public void setIncludeDecisionTree(Boolean value) {
        setProperty("includeDecisionTree", value);
    }

    public void setIncludeDecisionTreeImage(Boolean value) {
        setProperty("includeDecisionTreeImage", value);
    }

    public void setIncludeDecisionTreeSrl(Boolean value) {
        setProperty("includeDecisionTreeSrl", value);
    }

    public void setIncludeEnumeration(Boolean value) {
        setProperty("includeEnumeration", value);
    }

    public void setIncludeEventRule(Boolean value) {
        setProperty("includeEventRule", value);
    }

    public void setIncludeEventRuleSrl(Boolean value) {
        setProperty("includeEventRuleSrl", value);
    }

    public void setIncludeFixedSrlEntities(Boolean value) {
        setProperty("includeFixedSrlEntities", value);
    }

    public void setIncludeFunction(Boolean value) {
        setProperty("includeFunction", value);
    }

    public void setIncludeFunctionSrl(Boolean value) {
        setProperty("includeFunctionSrl", value);
    }

    public void setIncludeObjectModelEntities(Boolean value) {
        setProperty("includeObjectModelEntities", value);
    }

    public void setIncludePattern(Boolean value) {
        setProperty("includePattern", value);
    }

    public void setIncludeReasonCodeList(Boolean value) {
        setProperty("includeReasonCodeList", value);
    }

    public void setIncludeRuleFlow(Boolean value) {
        setProperty("includeRuleFlow", value);
    }

    public void setIncludeRuleFlowImage(Boolean value) {
        setProperty("includeRuleFlowImage", value);
    }

    public void setIncludeRuleFlowSrl(Boolean value) {
        setProperty("includeRuleFlowSrl", value);
    }

    public void setIncludeRuleset(Boolean value) {
        setProperty("includeRuleset", value);
    }

    public void setIncludeRulesetSrl(Boolean value) {
        setProperty("includeRulesetSrl", value);
    }

    public void setIncludeScoreModel(Boolean value) {
        setProperty("includeScoreModel", value);
    }

    public void setIncludeScoreModelImage(Boolean value) {
        setProperty("includeScoreModelImage", value);
    }

    public void setIncludeScoreModelSrl(Boolean value) {
        setProperty("includeScoreModelSrl", value);
    }

    public void setIncludeSrlClass(Boolean value) {
        setProperty("includeSrlClass", value);
    }

    public void setIncludeSrlObject(Boolean value) {
        setProperty("includeSrlObject", value);
    }

    public void setIncludeVariable(Boolean value) {
        setProperty("includeVariable", value);
    }

    public void setReportTitle(String value) {
        setProperty("reportTitle", value);
    }

    /** A report includes every kind of entity, its source and pictures, but no cross references. */
    protected String[][] getDefaultRows() {
        // The rows are collected in a list because their count depends on how many matching
        // methods the class has.
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        // Cross references start off: the default is false, and the valid values are true or
        // false.
        rows.add(new String[] { "enableCrossReferenceReport", "false", "true", "false" });
        // getMethods covers every public method of the runtime class, inherited ones included, so
        // a subclass that adds a public getIncludeX getter also gets a row. Java returns these
        // methods in no fixed order, so the order of the include rows is not fixed. The
        // no-argument test leaves out any overload with parameters. For getIncludeScoreModelImage
        // the part after the prefix is ScoreModelImage, which gives the row
        // includeScoreModelImage, true, true, false.
        for (java.lang.reflect.Method m : getClass().getMethods())
            if (m.getName().startsWith("getInclude") && m.getParameterTypes().length == 0)
                rows.add(new String[] { "include" + m.getName().substring("getInclude".length()), "true", "true", "false" });
        // The thirty include getters declared here plus the row added by hand give at least
        // thirty-one rows, with the cross reference row first. toArray fills an array sized to
        // exactly rows.size() rows, each kept as built.
        return rows.toArray(new String[rows.size()][]);
    }
}
