/*
 * Shows column sub-headers in a selected XML class node. When the node is selected and the column
 * is 1 to 4, the cell is a status label holding the sub-header at index column − 1 of the tree
 * given to the constructor. In every other case the dialog controls' error label is returned.
 * Subclasses pass the external class on to the base node.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

/**
 * Base class for tree nodes that represent XML classes and show the column
 * sub-headers when selected.
 */
abstract class ClassChildrenNodeBase extends ExternalClassNodeBase {

    /**
     * Source of the sub-header texts; it is read on each call to createCellComponent.
     */
    private ExternalClassTree columnLabels;

    protected ClassChildrenNodeBase(ExternalClassTree _columnLabels, NdAdvisorExternalXmlClass externalClass) {
        super(externalClass);
        columnLabels = _columnLabels;
    }

    public Component createCellComponent(DialogControls dialogControls, int column, NdTreeNodeInfo info)
    {
        // Fetched before the selection test and used as the fallback, for example for an
        // unselected node or for column 0 or 5.
        NdLabel defaultLabel = dialogControls.getErrorLabel();
        if (isSelected())
        {
            switch (column)
            {
                // The four cases differ only in the column value; for example, column 3 shows
                // getSubHeader(2).
                case 1:
                    NdLabel label;
                    (label = dialogControls.getStatusLabel()).setText(columnLabels.getSubHeader(column - 1));
                    return label;
                case 2:
                    NdLabel label0;
                    (label0 = dialogControls.getStatusLabel()).setText(columnLabels.getSubHeader(column - 1));
                    return label0;
                case 3:
                    NdLabel label1;
                    (label1 = dialogControls.getStatusLabel()).setText(columnLabels.getSubHeader(column - 1));
                    return label1;
                case 4:
                    NdLabel label2;
                    (label2 = dialogControls.getStatusLabel()).setText(columnLabels.getSubHeader(column - 1));
                    return label2;
            }
        }
        return defaultLabel;
    }

}
