package com.quarilix.template.metaphor;

public class NdDecisionMetaphorCellGroupDescriptor {

    private String name;
    private String label;
    private boolean labelLocalized;
    private boolean optional;
    private Object classPropertyProvider;
    private int depth;
    private NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor;
    private NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor;
    private int groupKind;
    private int orientation;
    private int nodeType;
    private int groupType;
    private int role;
    private int type;
    private String variableId;
    private String increment;
    private boolean localized;
    private String parameterName;
    private int displayMode;
    private int alignment;
    private NdDecisionMetaphorDescriptor metaphorDescriptor;
    private NdDecisionMetaphorCellGroupBindingsDescriptor bindings;
    private String[] valueList;
    private String lowerBound;
    private String upperBound;
    private NdDecisionMetaphorDescriptor metaphor;
    private boolean dynamicBindings;
    private boolean spaceValid;
    private String[][] valueEntries;
    private String depthValue;
    private boolean triadVariable;
    private String displayName;
    private String id;
    private String[][] resultCategories;
    private String[] categoryNames;
    private boolean grouped;
    private int cellGroupKind;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isLabelLocalized() {
        return labelLocalized;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public Object getClassPropertyProvider() {
        return classPropertyProvider;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public NdDecisionMetaphorCellGroupEntityDescriptor getEntityDescriptor() {
        return entityDescriptor;
    }

    public void setEntityDescriptor(NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor) {
        this.entityDescriptor = entityDescriptor;
    }

    public NdDecisionMetaphorCellGroupBindingsDescriptor getBindingsDescriptor() {
        return bindingsDescriptor;
    }

    public void setBindingsDescriptor(NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor) {
        this.bindingsDescriptor = bindingsDescriptor;
    }

    public int getGroupKind() {
        return groupKind;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVariableId() {
        return variableId;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public void setLocalized(boolean localized) {
        this.localized = localized;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public NdDecisionMetaphorDescriptor getMetaphorDescriptor() {
        return metaphorDescriptor;
    }

    public NdDecisionMetaphorCellGroupBindingsDescriptor getBindings() {
        return bindings;
    }

    public String[] getValueList() {
        return valueList;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }

    public NdDecisionMetaphorDescriptor getMetaphor() {
        return metaphor;
    }

    public boolean isDynamicBindings() {
        return dynamicBindings;
    }

    public boolean isSpaceValid() {
        return spaceValid;
    }

    public String[][] getValueEntries() {
        return valueEntries;
    }

    public String getDepthValue() {
        return depthValue;
    }

    public void setTriadVariable(boolean triadVariable) {
        this.triadVariable = triadVariable;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResultCategories(String[][] resultCategories) {
        this.resultCategories = resultCategories;
    }

    public void setCategoryNames(String[] categoryNames) {
        this.categoryNames = categoryNames;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setCellGroupKind(int cellGroupKind) {
        this.cellGroupKind = cellGroupKind;
    }

    public boolean hasDynamicBindings() {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionMetaphorTemplateGenerator.java:121
        return false;
    }

    private String content;
    private int dataType;

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
