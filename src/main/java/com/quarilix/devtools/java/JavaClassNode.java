package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

/**
 * A node of the advisor class tree that stands for, or groups members of, one external Java class
 * (held as the node's value).
 */
abstract class JavaClassNode extends LazyJavaNode {

    protected JavaClassNode(NdAdvisorExternalJavaClass clazz) {
        set(clazz);
    }

    NdAdvisorExternalJavaClass getAdvisorClass() {
        return (NdAdvisorExternalJavaClass) get();
    }

    public synchronized void setAdvisorClass(NdAdvisorExternalJavaClass clazz) {
        set(clazz);
    }

    boolean getSelected() {
        return isSelected();
    }

    /** The row shows the node's sort key as its name. */
    @Override
    public Component createRowComponent(DialogControls controls, NdTreeNodeInfo ni) {
        NdLabel field = controls.getNameLabel();
        field.setText(getSortKey());
        return field;
    }
}
