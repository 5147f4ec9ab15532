/*
 * Shows a vertical stack of field-group rows, each pairing an unbordered expand check box with an
 * editor panel. It also builds a separate horizontal strip of bordered check boxes, one per added
 * group, which callers get from getCheckBoxPanel and place themselves. Clicking a strip box flips
 * the group's checked state on the resource and reports it through the context's resource events.
 * While displayed, the panel listens to those events and, for its own edited resource, reruns
 * applyEditedResource. That call refreshes every strip box's icon, tooltip and selection, then
 * shows a row only when its group is checked.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.CollapsiblePanel;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ui.base.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NdDevEditorFieldGroupsPanel extends NdDevJPanel implements ResourceEventListener {

    /**
     * Rows in insertion order: index i here matches child i of this panel and child i of
     * checkBoxPanel, which removeFieldGroup and applyEditedResource rely on.
     */
    private Vector rowList;
    private JPanel checkBoxPanel;
    /**
     * Set only through applyEditedResource; onNdDevResourceEvent compares incoming resources to it
     * by identity.
     */
    private NdDevResource editedResource;

    public NdDevEditorFieldGroupsPanel(NdAdvisorBuilderContext context) {

        super(context);

        this.setLayout(new NdBoxLayout(this, BoxLayout.Y_AXIS));

        checkBoxPanel = new CollapsiblePanel();
        checkBoxPanel.setLayout(new NdBoxLayout(checkBoxPanel, BoxLayout.X_AXIS));

        rowList = new Vector();
    }

    public JPanel getCheckBoxPanel() {
        return checkBoxPanel;
    }

    /**
     * Inserts the row at index count, the current row count, so panel children stay aligned with
     * rowList; e.g. with two groups present the new row goes in at 2 and its strip box becomes the
     * third strip child.
     */
    public void addFieldGroup(NdDevResourceFieldGroup fieldGroup, DevResourceEditorBase.ResourceEditorPanel editorPanel) {

        int count = rowList.size();

        FieldGroupRow row = new FieldGroupRow(getContext(), fieldGroup, editorPanel);
        rowList.addElement(row);
        this.add(row, count);

        ExpandCheckBox checkBox = new ExpandCheckBox(getContext(), fieldGroup, row);
        // Bordering is what attaches the click listener and the framed pressed and selected icons;
        // the row's own box stays unbordered and so does not toggle.
        checkBox.setBordered(true);
        checkBoxPanel.add(checkBox);
    }

    /**
     * Removes position index from all three lists; an index out of range throws from the Vector
     * before either panel is changed.
     */
    public void removeFieldGroup(int index) {
        rowList.removeElementAt(index);
        this.remove(index);
        checkBoxPanel.remove(index);
    }

    public NdDevResource getEditedResource() {
        return editedResource;
    }

    public void applyEditedResource(NdDevResource editedResource) {
        this.editedResource = editedResource;

        // Every strip child is cast to ExpandCheckBox, so the strip must hold nothing else.
        Component[] componentArray = checkBoxPanel.getComponents();
        for ( int c = 0; c < componentArray.length; c++ ) {
            ExpandCheckBox checkBox = (ExpandCheckBox) componentArray[c];
            checkBox.setEditedResource(editedResource);
        }

        // The strip's child count also bounds the rows, which holds while addFieldGroup and
        // removeFieldGroup keep exactly one row per strip box.
        for ( int c = 0; c < componentArray.length; c++ ) {
            FieldGroupRow row = (FieldGroupRow) rowList.elementAt(c);
            row.refreshForResource(editedResource);
        }
    }

    @Override
    public void addNotify() {

        super.addNotify();
        // Registering only while in a displayed hierarchy, and unregistering before
        // super.removeNotify, means a panel taken off screen stops reacting to resource events.
        getContext().getResourceEvents().addListener(this);
    }

    @Override
    public void removeNotify() {

        getContext().getResourceEvents().removeListener(this);
        super.removeNotify();
    }

    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {

        NdDevResource resource = event.getResource();

        // Identity test; events about any other resource are ignored.
        if ( resource == getEditedResource() ) {

            applyEditedResource( getEditedResource() );
        }
    }

    /**
     * Check box for one field group: its icon reflects the group's error state and its selection
     * reflects the group's checked state for the current resource.
     */
    class ExpandCheckBox extends NdDevEditorCheckBox {

        private NdDevResourceFieldGroup fieldGroup;
        private FieldGroupRow row;
        private boolean bordered;

        ExpandCheckBox(NdAdvisorBuilderContext context, NdDevResourceFieldGroup fieldGroup, FieldGroupRow row) {

            super(context);
            this.setBackground(RuleResourceBase.textBackground);
            this.setBorder(null);
            this.setMargin(new Insets(0, 0, 0, 0));
            this.fieldGroup = fieldGroup;
            this.row = row;
        }

        void setBordered(boolean bordered) {

            this.bordered = bordered;
            if ( bordered ) {

                // Only bordered check boxes toggle their field group when clicked.

                this.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        toggleExpanded();
                    }
                });
            }
        }

        /**
         * Reads the group's checked state for the resource from getEditedResource2 and stores the
         * inverse. It reports the old and new values to the resource event source and as a
         * property change on the enclosing panel, named "expanded-" plus the display value, e.g.
         * "expanded-Totals" going from false to true.
         */
        final void toggleExpanded() {

            NdDevResource resource = getEditedResource2();
            boolean prevExpanded = fieldGroup.isChecked(resource);
            boolean newExpanded = ! prevExpanded;

            fieldGroup.setChecked(resource, newExpanded);

            getAdvisorContext().getResourceEvents().notifyFieldGroupChanged(this, resource,
                                                        fieldGroup,
                                                        prevExpanded ? Boolean.TRUE : Boolean.FALSE,
                                                        newExpanded ? Boolean.TRUE : Boolean.FALSE);

            NdDevEditorFieldGroupsPanel.this.firePropertyChange("expanded-" + fieldGroup.getDisplayValue2(resource), prevExpanded, newExpanded);
        }

        @Override
        public void setEditedResource(NdDevResource r) {

            super.setEditedResource(r);

            // With a null resource only the superclass is updated, so the previous icon, tooltip
            // and selection remain.
            if ( r != null ) {

                boolean isError = fieldGroup.hasError(r);
                // A group in error shows its unchecked icon, otherwise its checked icon.
                Icon icon = isError ? fieldGroup.getUncheckedIcon(r) : fieldGroup.getCheckedIcon(r);

                // Icons are replaced only when a different icon object comes back, so repeated
                // refreshes do not rebuild the wrapper icons.
                if ( icon != this.getIcon() ) {

                    this.setIcon(icon);

                    // Bordered boxes frame the pressed and selected states; unbordered ones reuse
                    // the plain icon, so pressing or selecting looks the same.
                    if ( bordered ) {

                        this.setPressedIcon(new PressedIcon(icon));
                        this.setSelectedIcon(new SelectedIcon(icon));
                    }
                    else {

                        this.setPressedIcon(icon);
                        this.setSelectedIcon(icon);
                    }
                }

                String tooltip = fieldGroup.getDisplayValue2(r);

                // e.g. value "Rates" with label "Pricing" gives "Rates (Pricing)" on a bordered
                // box in error, while an empty or null label, no error, or no border leaves
                // "Rates".
                if ( isError && bordered ) {

                    // Append the group label, if there is one.

                    String groupLabel = fieldGroup.getGroupLabel(r);
                    if ( groupLabel != null && groupLabel.length() > 0 ) {
                        tooltip = tooltip + " (" + groupLabel + ")";
                    }
                }

                this.setToolTipText(tooltip);

                // Selection tracks the checked state, separately from the error-based icon.
                this.setSelected(fieldGroup.isChecked(r));
            }
        }

        private class PressedIcon extends BorderedIcon {

            PressedIcon(Icon icon) {

                super(icon, RuleResourceBase.grayColor, RuleResourceBase.controlFace);
            }
        }

        private class SelectedIcon extends BorderedIcon {

            SelectedIcon(Icon icon) {

                super(icon, RuleResourceBase.grayColor, RuleResourceBase.paleGrayColor);
            }
        }

        /**
         * When painted, fills the whole component rather than just the icon area with fillColor.
         * It then outlines the component if the owning check box is bordered, and paints the
         * wrapped icon at its normal position.
         */
        private class BorderedIcon implements Icon {

            private Icon icon;
            private Color borderColor;
            private Color fillColor;

            BorderedIcon(Icon icon, Color borderColor, Color fillColor) {
                this.icon = icon;
                this.borderColor = borderColor;
                this.fillColor = fillColor;
            }

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {

                Dimension size = c.getSize();

                g.setColor(fillColor);
                g.fillRect(0, 0, size.width, size.height);

                if ( bordered ) {

                    g.setColor(borderColor);
                    // Width and height minus one keep the outline inside the component, since
                    // drawRect covers one pixel more than its size.
                    g.drawRect(0, 0, size.width -1, size.height -1);
                }

                icon.paintIcon(c, g, x, y);
            }

            /**
             * Size comes from the wrapped icon, so the framing does not change layout.
             */
            @Override
            public int getIconWidth() {
                return icon.getIconWidth();
            }

            @Override
            public int getIconHeight() {
                return icon.getIconHeight();
            }
        }
    }

    /**
     * One visible section: the group's own check box at the left behind a divider, with the editor
     * panel filling the rest.
     */
    private class FieldGroupRow extends NdDevJPanel {

        private ExpandCheckBox checkBox;
        private NdDevResourceFieldGroup fieldGroup;
        private DevResourceEditorBase.ResourceEditorPanel editorPanel;

        FieldGroupRow(NdAdvisorBuilderContext context, NdDevResourceFieldGroup fieldGroup, DevResourceEditorBase.ResourceEditorPanel editorPanel) {

            super(context);

            this.setLayout(new BorderLayout());
            // With no top edge, each row's bottom line is the only line between it and the next
            // row in the stack.
            this.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, ColorPalette.grayColor)); // top, left, bottom, right

            checkBox = new ExpandCheckBox(context, fieldGroup, this);
            checkBox.setVerticalAlignment(SwingConstants.TOP);

            // Wraps the check box to draw a divider on its right.
            JPanel checkPanel = new JPanel(new BorderLayout());
            checkPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray)); // top, left, bottom, right
            checkPanel.add(checkBox, BorderLayout.WEST);
            this.add(checkPanel, BorderLayout.WEST);

            this.editorPanel = editorPanel;
            this.add((Component) this.editorPanel, BorderLayout.CENTER);

            this.fieldGroup = fieldGroup;
        }

        /**
         * A non-null resource shows the row only when the group is checked, and only a shown row's
         * check box is updated. The editor panel then gets the resource only if the row is
         * visible, so hidden rows keep their previous editor contents, and a null resource still
         * reaches a visible row's editor.
         */
        public void refreshForResource(NdDevResource resource) {

            if ( resource != null ) {

                boolean isExpanded = fieldGroup.isChecked(resource);
                this.setVisible(isExpanded);
                if ( isExpanded ) {

                    checkBox.setEditedResource(resource);
                }
            }
            if ( editorPanel != null && isVisible() ) {

                editorPanel.setEditedResource(resource);
            }
        }
    }
}
