package com.quarilix.server.qdeployer.filegen;

import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;

public class NdQDeployerExtractor {
    private Object allArgWrapFunctionalsForProject;
    private Object allFunctionalsForProject;
    private Object argWrapDecTablesForProject;
    private Object argWrapDecTreesForProject;
    private Object argWrapFunctionsForProject;
    private Object argWrapRuleflowFunctionalsForProject;
    private Object argWrapRulesetsForProject;
    private Object argWrapScoreModelsForProject;
    private Object decTablesForProject;
    private Object decTreesForProject;
    private Object externalClasses;
    private String[] externalClassesWithArrays;
    private Object functionsForProject;
    private String[] ruleflowFunctionalsForProject;
    private Object rulesetsForProject;
    private Object scoreModelsForProject;

    public Object getAllArgWrapFunctionalsForProject() {
        return allArgWrapFunctionalsForProject;
    }

    public Object getAllExternalClasses(String arg0) {
        return null;
    }

    public Object getAllFunctionalsForProject() {
        return allFunctionalsForProject;
    }

    public Object getArgWrapDecTablesForProject() {
        return argWrapDecTablesForProject;
    }

    public Object getArgWrapDecTreesForProject() {
        return argWrapDecTreesForProject;
    }

    public Object getArgWrapFunctionsForProject() {
        return argWrapFunctionsForProject;
    }

    public Object getArgWrapRuleflowFunctionalsForProject() {
        return argWrapRuleflowFunctionalsForProject;
    }

    public Object getArgWrapRulesetsForProject() {
        return argWrapRulesetsForProject;
    }

    public Object getArgWrapScoreModelsForProject() {
        return argWrapScoreModelsForProject;
    }

    public String getConstructorMethodsForClass(String arg0) {
        return null;
    }

    public Object getDecTablesForProject() {
        return decTablesForProject;
    }

    public Object getDecTreesForProject() {
        return decTreesForProject;
    }

    public Object getExternalClasses() {
        return externalClasses;
    }

    public String[] getExternalClassesWithArrays() {
        return externalClassesWithArrays;
    }

    public Object getFunctionsForProject() {
        return functionsForProject;
    }

    public String getInitMethodsForClass(String arg0) {
        return null;
    }

    public String getResultExtractorMethodsForClass(String arg0) {
        return null;
    }

    public String[] getRuleflowFunctionalsForProject() {
        return ruleflowFunctionalsForProject;
    }

    public Object getRulesetsForProject() {
        return rulesetsForProject;
    }

    public Object getScoreModelsForProject() {
        return scoreModelsForProject;
    }

    public void pruneInvalidEntryPoints(NdDeployRulesServerConfig arg0, NdDeployRulesServiceEntryPointConfig[] arg1) {
    }

    public NdDeployRulesServiceEntryPointConfig[] validateEntryPoints(NdDeployRulesServerConfig arg0) {
        return null;
    }

    public void setAllArgWrapFunctionalsForProject(Object value) {
        this.allArgWrapFunctionalsForProject = value;
    }

    public void setAllFunctionalsForProject(Object value) {
        this.allFunctionalsForProject = value;
    }

    public void setArgWrapDecTablesForProject(Object value) {
        this.argWrapDecTablesForProject = value;
    }

    public void setArgWrapDecTreesForProject(Object value) {
        this.argWrapDecTreesForProject = value;
    }

    public void setArgWrapFunctionsForProject(Object value) {
        this.argWrapFunctionsForProject = value;
    }

    public void setArgWrapRuleflowFunctionalsForProject(Object value) {
        this.argWrapRuleflowFunctionalsForProject = value;
    }

    public void setArgWrapRulesetsForProject(Object value) {
        this.argWrapRulesetsForProject = value;
    }

    public void setArgWrapScoreModelsForProject(Object value) {
        this.argWrapScoreModelsForProject = value;
    }

    public void setDecTablesForProject(Object value) {
        this.decTablesForProject = value;
    }

    public void setDecTreesForProject(Object value) {
        this.decTreesForProject = value;
    }

    public void setExternalClasses(Object value) {
        this.externalClasses = value;
    }

    public void setExternalClassesWithArrays(String[] value) {
        this.externalClassesWithArrays = value;
    }

    public void setFunctionsForProject(Object value) {
        this.functionsForProject = value;
    }

    public void setRuleflowFunctionalsForProject(String[] value) {
        this.ruleflowFunctionalsForProject = value;
    }

    public void setRulesetsForProject(Object value) {
        this.rulesetsForProject = value;
    }

    public void setScoreModelsForProject(Object value) {
        this.scoreModelsForProject = value;
    }
}
