package com.quarilix.devtools.rmad;

import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Check box over one boolean property of a config definition. A field made with a parent is
 * locked while the parent is off (RmadOptionsEditor2 indents it and clears it when it locks).
 */
public class DependentBooleanField extends NdDevBooleanResourceField implements KindedResourceField {
    private final String label;
    private final DependentBooleanField parent;
    private final List children = new ArrayList();

    public DependentBooleanField(String name, String label) {
        this(name, label, null);
    }

    public DependentBooleanField(String name, String label, DependentBooleanField parent) {
        super(name);
        this.label = label;
        this.parent = parent;
        if (parent != null)
            parent.children.add(this);
    }

    public int getKind() {
        return 2;
    }

    public String getDisplayValue2(NdDevResource resource) {
        return label;
    }

    public boolean getFieldValue(NdDevResource resource) {
        return Boolean.valueOf(((NdDevConfigDefinitionResource) resource).getConfigDefinition().get(getName3())).booleanValue();
    }

    public void setFieldValue(NdDevResource resource, boolean value) {
        ((NdDevConfigDefinitionResource) resource).getConfigDefinition().set(getName3(), String.valueOf(value));
    }

    /** An option holding true is no error. */
    public boolean hasError(NdDevResource resource) {
        return false;
    }

    protected boolean isLocked(NdDevResource resource) {
        return super.isLocked(resource) || (parent != null && !parent.getFieldValue(resource));
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List getChildren() {
        return children;
    }
}
