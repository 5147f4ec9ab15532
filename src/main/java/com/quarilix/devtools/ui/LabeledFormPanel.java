package com.quarilix.devtools.ui;

import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is used to show a form to the user. The form consists of a series
 * of rows. Each row consists of a label, a main component, and optionally,
 * a single side component. If no side component is
 * specified, then an empty panel is used.
 */
public class LabeledFormPanel extends JPanel {
    private Vector labels;
    private Vector fields;

    public LabeledFormPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        labels = new Vector();
        fields = new Vector();
    }

    /**
     * Builds one row: label at west, main component in the centre, side component at east. Label
     * and side sit at the top of their cells.
     */
    public void addLabeledRow(String label, JComponent mainComponent, JComponent side, boolean fillVertically) {
        JLabel labelDisplay = new JLabel(label);

        if (side == null) {
            // Every row gets a side component, so finishLayout can give all side parts the same
            // width.
            side = new JPanel();
        } else {
            if (side instanceof CommandButton2)
            ((CommandButton2)side).refresh();
        }
        fields.addElement(side);

        labelDisplay.setFont(NdUtil.getDefaultFont());
        side.setFont(NdUtil.getDefaultFont());
        // The side component is never squeezed below its preferred size.
        side.setMinimumSize(side.getPreferredSize());
        labels.addElement(labelDisplay);

        JPanel panel = new JPanel(new BorderLayout(4, 0)) {
            public Dimension getMaximumSize() {
                Dimension dm = super.getMaximumSize();
                // Without fill, the row's height is capped at its preferred height so BoxLayout
                // does not stretch it.
                if (!fillVertically) dm.height = super.getPreferredSize().height;
                return dm;
            }
        };
        JPanel panel1 = new JPanel(new BorderLayout(0, 0));
        panel1.add(labelDisplay, BorderLayout.NORTH);
        JPanel panel2 = new JPanel(new BorderLayout(0, 0));
        panel2.add(side, BorderLayout.NORTH);
        panel.add(panel1, BorderLayout.WEST);
        panel.add(mainComponent, BorderLayout.CENTER);
        panel.add(panel2, BorderLayout.EAST);

        // A 10-pixel strut goes between rows, never before the first.
        if (getComponentCount() > 0) add(Box.createVerticalStrut(10));
        add(panel);
    }

    /**
     * If set to true, this means that the component will fill any
     * vertical space it is given, otherwise it will use just as much space as
     * it needs.
     */
    public void addLabeledRowFill(String label, JComponent mainComponent, boolean fillVertically) {
        addLabeledRow(label, mainComponent, null, fillVertically);
    }

    public void addLabeledRowWithSide(String label, JComponent mainComponent, JComponent side) {
        addLabeledRow(label, mainComponent, side, false);
    }

    public void addRow(String label, JComponent mainComponent) {
        addLabeledRowFill(label, mainComponent, false);
    }

    public void addUnlabeledRow(JComponent mainComponent) {
        addLabeledRowFill("", mainComponent, false);
    }

    /**
     * Call after the last row. The glue takes up spare height, and rows added later would appear
     * below it.
     */
    public void finishLayout() {
        add(Box.createVerticalGlue());
        NdUtil.makeComponentsSameWidth(labels);
        NdUtil.makeComponentsSameWidth(fields);
    }
}
