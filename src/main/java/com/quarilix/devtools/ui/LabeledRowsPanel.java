package com.quarilix.devtools.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form of rows stacked top to bottom, each a label left of its control. makeLabelsSameWidth
 * lines the controls up once all rows are in.
 */
public class LabeledRowsPanel extends JPanel {
    private final Vector labels = new Vector();

    public LabeledRowsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /** Adds a row of the label and the control; returns the row. */
    public JPanel addLabelRow(JLabel label, Component control) {
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.setOpaque(false);
        row.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        row.add(label, BorderLayout.WEST);
        row.add(control, BorderLayout.CENTER);
        row.setAlignmentX(0f);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        labels.addElement(label);
        add(row);
        return row;
    }

    public JPanel addTextRow(String text, Component control) {
        return addLabelRow(new JLabel(text), control);
    }

    /** Gives every label the width of the widest, so the controls start in one column. */
    public void makeLabelsSameWidth() {
        int width = 0;
        for (int i = 0; i < labels.size(); i++) {
            width = Math.max(width, ((JLabel) labels.elementAt(i)).getPreferredSize().width);
        }
        for (int i = 0; i < labels.size(); i++) {
            JLabel label = (JLabel) labels.elementAt(i);
            label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
        }
        revalidate();
    }

    public void removeAll() {
        super.removeAll();
        labels.removeAllElements();
    }
}
