package com.quarilix.template.metaphor;

/**
 * How a decision metaphor shows the ids of its rules: whether they are visible and editable, and the prefix new ids get.
 */
public class NdMetaphorRuleIdDescriptor {

    private boolean visible;
    private boolean editable;
    private String prefix;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
