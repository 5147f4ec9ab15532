/*
 * Group row titled with the localized Enums text. When the row is selected, columns 1 and 2 show
 * header labels for the class and description columns. Every other cell shows the error label.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

class EnumsNode extends ContainerNode {
    protected EnumsNode() {
    }

    @Override
    public String getSortKey() {
        return NdStrings.get("Enums");
    }

    @Override
    public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info) {
        // An unselected row, or any column other than 1 and 2, falls through to the error label.
        if (this.isSelected()) {
            NdLabel label;
            if (column == 1) {
                label = controls.getStatusLabel();
                label.setText(NdStrings.get("ComClass"));
                return label;
            }

            if (column == 2) {
                label = controls.getStatusLabel();
                label.setText(NdStrings.get("Description"));
                return label;
            }
        }

        return controls.getErrorLabel();
    }
}
