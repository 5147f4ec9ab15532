package com.quarilix.template.metaphor;

public class NdDecisionMetaphorCellGroupEntityDescriptor {

    private String cellGroupType;
    private String entityText;
    private Object source;
    private Object filter;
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

    public Object getSource() {
        return source;
    }

    public Object getFilter() {
        return filter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
