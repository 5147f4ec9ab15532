package com.quarilix.template.metaphor;

/**
 * A cell group of a decision metaphor: a condition or action group of a table, tree, graph or
 * score model, with its label, its bindings, and, for a decision graph, its values: categories
 * (value list and value entries) or the bounds of a range.
 */
public class NdDecisionMetaphorCellGroupDescriptor {

    private String name;
    private String label;
    private boolean optional;
    private int depth;
    private NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor;
    private NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor;
    private int orientation;
    private int nodeType;
    private int role;
    private String type;
    private String increment;
    private boolean localized;
    private String parameterName;
    private int displayMode;
    private int alignment;
    private NdDecisionMetaphorDescriptor metaphorDescriptor;
    private String[] valueList;
    private String lowerBound;
    private String upperBound;
    private boolean spaceValid;
    private String[][] valueEntries;
    private boolean triadVariable;
    private String id;
    private boolean grouped;
    private String content;
    private String classPropertyProvider;
    private boolean minInclusive = true;
    private boolean maxInclusive = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label; else the group's content, which is its label as the group's resource holds it. */
    public String getLabel() {
        return label != null ? label : content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    /** Same as getRole: 1 for an action (result) group, 0 for a condition group. */
    public int getGroupType() {
        return role;
    }

    public void setGroupType(int groupType) {
        setRole(groupType);
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /** The SRL type of the group's values. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public boolean isLocalized() {
        return localized;
    }

    public void setLocalized(boolean localized) {
        this.localized = localized;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public int getDisplayMode() {
        return displayMode;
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

    public void setMetaphorDescriptor(NdDecisionMetaphorDescriptor metaphorDescriptor) {
        this.metaphorDescriptor = metaphorDescriptor;
    }

    public String[] getValueList() {
        return valueList;
    }

    public void setValueList(String[] valueList) {
        this.valueList = valueList;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(String lowerBound) {
        this.lowerBound = lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(String upperBound) {
        this.upperBound = upperBound;
    }

    public boolean isSpaceValid() {
        return spaceValid;
    }

    public void setSpaceValid(boolean spaceValid) {
        this.spaceValid = spaceValid;
    }

    public String[][] getValueEntries() {
        return valueEntries;
    }

    public void setValueEntries(String[][] valueEntries) {
        this.valueEntries = valueEntries;
    }

    public boolean isTriadVariable() {
        return triadVariable;
    }

    public void setTriadVariable(boolean triadVariable) {
        this.triadVariable = triadVariable;
    }

    /** Same as getLabel. */
    public String getDisplayName() {
        return getLabel();
    }

    public void setDisplayName(String displayName) {
        setLabel(displayName);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    /** Same as getRole. */
    public int getCellGroupKind() {
        return role;
    }

    /** Same as setRole. */
    public void setCellGroupKind(int cellGroupKind) {
        setRole(cellGroupKind);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Same as getType. */
    public String getDataType() {
        return type;
    }

    public void setDataType(String dataType) {
        setType(dataType);
    }

    public String getClassPropertyProvider() {
        return classPropertyProvider;
    }

    public void setClassPropertyProvider(String classPropertyProvider) {
        this.classPropertyProvider = classPropertyProvider;
    }

    /** Sets the kind of the group: 1 for an action group, 0 for a condition group; same as setRole. */
    public void setType(int kind) {
        setRole(kind);
    }

    /** Same as isLocalized. */
    public boolean isLabelLocalized() {
        return localized;
    }

    /** Same as getBindingsDescriptor. */
    public NdDecisionMetaphorCellGroupBindingsDescriptor getBindings() {
        return bindingsDescriptor;
    }

    /** Same as getMetaphorDescriptor. */
    public NdDecisionMetaphorDescriptor getMetaphor() {
        return metaphorDescriptor;
    }

    public boolean isDynamicBindings() {
        return bindingsDescriptor != null && bindingsDescriptor.isDynamic();
    }

    /** Same as isDynamicBindings. */
    public boolean hasDynamicBindings() {
        return isDynamicBindings();
    }

    /** Same as getRole. */
    public int getGroupKind() {
        return role;
    }

    /** Same as getId. */
    public String getVariableId() {
        return id;
    }

    /** The depth as text. */
    public String getDepthValue() {
        return String.valueOf(depth);
    }

    /** The categories of the group's values; same as setValueList. */
    public void setCategoryNames(String[] categoryNames) {
        this.valueList = categoryNames;
    }

    /** The categories with their values; same as setValueEntries. */
    public void setResultCategories(String[][] resultCategories) {
        this.valueEntries = resultCategories;
    }

    /** The lowest value of a range group; same as setLowerBound. */
    public void setMinValue(String minValue) {
        this.lowerBound = minValue;
    }

    /** The highest value of a range group; same as setUpperBound. */
    public void setMaxValue(String maxValue) {
        this.upperBound = maxValue;
    }

    /** True when the lowest value of a range group belongs to it. */
    public boolean isMinInclusive() {
        return minInclusive;
    }

    public void setMinInclusive(boolean minInclusive) {
        this.minInclusive = minInclusive;
    }

    /** True when the highest value of a range group belongs to it. */
    public boolean isMaxInclusive() {
        return maxInclusive;
    }

    public void setMaxInclusive(boolean maxInclusive) {
        this.maxInclusive = maxInclusive;
    }
}
