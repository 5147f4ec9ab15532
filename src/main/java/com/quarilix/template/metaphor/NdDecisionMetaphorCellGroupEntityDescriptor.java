package com.quarilix.template.metaphor;

/**
 * The entity a dynamic cell group takes its bindings from: its source (the class, given as the
 * entity text) and a filter.
 */
public class NdDecisionMetaphorCellGroupEntityDescriptor {

    private String cellGroupType;
    private String entityText;
    private String filter;
    private String type;
    private String name;
    private String kind;

    public String getCellGroupType() {
        return cellGroupType;
    }

    public void setCellGroupType(String cellGroupType) {
        this.cellGroupType = cellGroupType;
    }

    public String getEntityText() {
        return entityText;
    }

    public void setEntityText(String entityText) {
        this.entityText = entityText;
    }

    /** The class the bindings come from: the entity text. */
    public String getSource() {
        return entityText;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
