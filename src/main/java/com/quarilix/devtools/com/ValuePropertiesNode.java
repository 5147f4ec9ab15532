/*
 * Group row that lists the visible value properties of a ComClass as ComValuePropertyNode
 * children, built lazily from the descriptor's property infos.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComPropertyInfo;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

class ValuePropertiesNode extends AdvisorTreeNode {
    /**
     * Returns true as soon as one property info is not hidden. A class whose properties are all
     * hidden, or that has no properties, gives false.
     */
    @Override
    boolean hasNameConflict() {
        ComPropertyInfo[] properties = this.getDescriptor().getPropertyInfos();

        for(int index = 0; index < properties.length; ++index) {
            if (!properties[index].isHidden()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hidden infos are skipped, and the children are sorted once all have been added. Compact
     * columns are turned on when at least one added property is advanced.
     */
    @Override
    void loadChildren() {
        ComPropertyInfo[] properties = this.getDescriptor().getPropertyInfos();
        boolean hasAdvanced = false;

        for(int index = 0; index < properties.length; ++index) {
            if (!properties[index].isHidden()) {
                this.addChild(new ComValuePropertyNode(properties[index]));
                if (properties[index].isAdvanced()) {
                    hasAdvanced = true;
                }
            }
        }

        this.sortAllChildren();
        this.setCompactColumns(hasAdvanced);
    }

    public ValuePropertiesNode(ComClass comClass) {
        super(comClass);
    }

    @Override
    public synchronized void setDescriptor(ComClass comClass) {
        super.setDescriptor(comClass);
    }

    @Override
    public String getSortKey() {
        return NdStrings.get("ValueProperty");
    }

    /**
     * Column 1 shows the error label, and every other column uses the inherited cell.
     */
    @Override
    public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info) {
        return column == 1 ? controls.getErrorLabel() : super.createCellComponent(controls, column, info);
    }
}
