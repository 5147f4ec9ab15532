/*
 * Boolean table cell editor that shows a checkbox centred in a panel. DefaultCellEditor sets the
 * checkbox up as its editor. The constructor then wraps the checkbox in a GridBagLayout panel and
 * makes that panel the component the table gets.
 */
package com.quarilix.devtools.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class NdBooleanTableCellEditor extends DefaultCellEditor {

    public NdBooleanTableCellEditor() {
        super(new JCheckBox());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.gridwidth= GridBagConstraints.REMAINDER;
        // NONE fill with full weights keeps the checkbox at its preferred size, centred in the
        // spare space.
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1.0;
        JPanel p = new JPanel(layout);
        ((JCheckBox)editorComponent).setHorizontalAlignment(JCheckBox.CENTER);
        layout.setConstraints(editorComponent, c);
        p.add(editorComponent);
        p.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {

            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }
        });
        // This is reassigned last because the cast above needs editorComponent to still be the
        // JCheckBox.
        editorComponent = p;
    }

}
