package com.quarilix.template.metaphor;

public class NdDecisionMetaphorDescriptor {

    private String returnType;
    private NdDecisionMetaphorCellGroupDescriptor[] cellGroupDescriptors;
    private NdMetaphorRuleIdDescriptor ruleIdDescriptor;
    private String name;
    private String content;
    private String optimizationString;
    private NdDecisionMetaphorCellGroupDescriptor[] cellGroups;
    private int type;
    private int executionMode;
    private String guid;
    private String descriptorName;
    private int metaphorType;
    private int kind;

    public String getReturnType() {
        return returnType;
    }

    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroupDescriptors() {
        return cellGroupDescriptors;
    }

    public NdMetaphorRuleIdDescriptor getRuleIdDescriptor() {
        return ruleIdDescriptor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOptimizationString(String optimizationString) {
        this.optimizationString = optimizationString;
    }

    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroups() {
        return cellGroups;
    }

    public void setCellGroups(NdDecisionMetaphorCellGroupDescriptor[] cellGroups) {
        this.cellGroups = cellGroups;
    }

    public int getType() {
        return type;
    }

    public int getExecutionMode() {
        return executionMode;
    }

    public String getGuid() {
        return guid;
    }

    public String getDescriptorName() {
        return descriptorName;
    }

    public int getMetaphorType() {
        return metaphorType;
    }

    public int getKind() {
        return kind;
    }

    private String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }
}
