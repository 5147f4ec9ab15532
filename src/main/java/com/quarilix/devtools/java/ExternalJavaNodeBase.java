/*
 * Base for nodes that group one external class's members: it fixes how cells in columns 2 to 7
 * span and, when the group node is selected, shows header labels naming the columns of its member
 * rows.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

/**
 * ExternalJavaNodeBase is a base class for nodes grouping the members of
 * an external Java class.
 */

abstract class ExternalJavaNodeBase extends JavaClassNode {
    /**
     * Per-instance span objects; getCellSpan decides which columns get the left span and which the
     * right.
     */
    private NdGridCellSpan leftColumnSpan = new NdGridCellSpan(false, true, false, false);
    private NdGridCellSpan rightColumnSpan = new NdGridCellSpan(false, false, false, true);

    @Override
    NdGridCellSpan getCellSpan(AdvisorClassTreeTable tree, NdGridCellPos pos) {
        int columnIndex = pos.getColIndex();
        // Columns 2 and 6 get the left span, and columns 3, 4, 5 and 7 the right span; column 1
        // and columns past 7 use the inherited span.
        if (columnIndex == 2) {
            return leftColumnSpan;
        }
        else if (columnIndex == 3) {
            return rightColumnSpan;
        }
        else if (columnIndex == 4) {
            return rightColumnSpan;
        }
        else if (columnIndex == 5) {
            return rightColumnSpan;
        }
        else if (columnIndex == 6) {
            return leftColumnSpan;
        }
        else if (columnIndex == 7) {
            return rightColumnSpan;
        }
        return super.getCellSpan(tree, pos);
    }

    protected ExternalJavaNodeBase(NdAdvisorExternalJavaClass clazz) {
        super(clazz);
    }

    @Override
    public Component createCellComponent(DialogControls controls, int columnIndex, NdTreeNodeInfo ni) {
        // Headers appear only on a selected node, in columns 1, 2 and 6; every other case gets the
        // error label.
        boolean coded = getSelected();
        if (coded) {
            // Column headers shown for a selected group node
            if (columnIndex == 1) {
                final NdLabel field = controls.getStatusLabel();
                field.setText(NdStrings.get("AdvisorName"));
                return field;
            } else if (columnIndex == 2) {
                final NdLabel field = controls.getStatusLabel();
                field.setText(NdStrings.get("Signature"));
                return field;
            } else if (columnIndex == 6) {
                final NdLabel field = controls.getStatusLabel();
                field.setText(NdStrings.get("JavaSignature"));
                return field;
            }
        }
        return controls.getErrorLabel();
    }
}
