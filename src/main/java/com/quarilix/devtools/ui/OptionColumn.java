package com.quarilix.devtools.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One column of an options page: rows stacked top to bottom, each a label and its control.
 */
public class OptionColumn extends JPanel {

    public OptionColumn() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentY(0f);
    }

    /**
     * Adds a row with the label left of the component; the returned vector holds the label, then
     * the component.
     */
    public Vector createLabeledRow(String label, Component component, boolean fillVertically) {
        return createLabeledRowWithOptions(label, component, fillVertically, false);
    }

    /** As createLabeledRow; a compact row puts the label above the component. */
    public Vector createLabeledRowWithOptions(String label, Component component,
            boolean fillVertically, boolean compact) {
        JLabel labelComponent = new JLabel(label == null ? "" : label);
        JPanel row = new JPanel(new BorderLayout(compact ? 0 : 5, compact ? 2 : 0));
        row.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        row.add(labelComponent, compact ? BorderLayout.NORTH : BorderLayout.WEST);
        row.add(component, BorderLayout.CENTER);
        row.setAlignmentX(0f);
        if (!fillVertically) {
            row.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        }
        add(row);
        Vector parts = new Vector();
        parts.addElement(labelComponent);
        parts.addElement(component);
        return parts;
    }
}
