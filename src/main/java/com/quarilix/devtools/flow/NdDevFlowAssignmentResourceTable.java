/*
 * Table of assignment resources shown inside a flow editor. Each row pane puts a read-only
 * condition field labelled Assign beside a combo box labelled To, which is bound to the assignee
 * field. The combo's choices are built on demand. It walks up from the table's edited resource to
 * the nearest block, adds that block's flow variable bases and then the flow variable resources,
 * and appends a none item last.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevFlowVariableResourceBase;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevFlowAssignmentResourceTable extends NdDevEditorResourceTable {

    NdDevFlowAssignmentResourceTable(NdAdvisorBuilderContext ctx) {
        super(ctx);
    }

    /**
     * Only assignment resources may be added to this table.
     */
    public Class[] getAllowedResourceClasses() {
        return new Class[] {NdDevFlowAssignmentResource.class};
    }

    /**
     * Returns a new pane on each call. It returns null for any other resource, which
     * getAllowedResourceClasses keeps out.
     */
    public NdDevEditorResourcePane createPane(NdDevResource resource) {
        if (resource instanceof NdDevFlowAssignmentResource) {
            return new AssignResourcePane(this);
        }
        return null;
    }

    class AssignResourcePane extends NdDevEditorResourcePaneFactory.DefaultResourcePane {

        private NdDevEditorResourceComboBox toCombo;
        private NdDevEditorTextField assignField;

        /**
         * The holder uses a one-row grid with as many columns as it has components, so the Assign
         * and To panels sit side by side at equal width with a 5 pixel gap.
         */
        AssignResourcePane(NdDevEditorResourceTable table) {
            super(table);
            JPanel assignPanel = new JPanel(new BorderLayout(5, 5));
            JLabel assignLabel =
                    new JLabel(NdStrings.lookup("Assign") + NdLocalizedConstants.getColon());
            assignField = new ConditionTextField(getBuilderContext());
            assignLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            assignPanel.add(assignLabel, BorderLayout.WEST);
            assignPanel.add(assignField, BorderLayout.CENTER);

            JPanel toPanel = new JPanel(new BorderLayout(5, 5));
            JLabel toLabel =
                    new JLabel(NdStrings.lookup("To") + NdLocalizedConstants.getColon());
            toLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            toCombo = new VariableComboBox(getBuilderContext());
            toCombo.setDroppableOnFocus(true);
            toPanel.add(toLabel, BorderLayout.WEST);
            toPanel.add(toCombo, BorderLayout.CENTER);

            JPanel holder = new JPanel(new GridLayout(1, 0, 5, 0));
            holder.add(assignPanel);
            holder.add(toPanel);
            addTopComponent(holder);
        }

        /**
         * The superclass is set first, then the combo and the field. Both extra combo features are
         * turned on only when the resource is stored inside a template resource; a null resource
         * is checked before it is dereferenced.
         */
        public void setResource(NdDevResource r) {
            super.setResource(r);
            toCombo.setEditedResource(r);
            if (r != null && r.getStorageContainer() instanceof NdDevTemplateResource) {
                toCombo.setFeature(7, true);
                toCombo.setFeature(12, true);
            }
            assignField.setEditedResource(r);
        }

        class VariableComboBox extends NdDevEditorResourceComboBox {

            /**
             * This instance is both the initial value and the last item in the list, so the
             * default selection matches that entry by identity.
             */
            private IconItem noneItem = new IconItem(NdStrings.lookup("VariableNone"));

            /**
             * Lists flow variable resources and writes the chosen item through the assignee field.
             */
            VariableComboBox(NdAdvisorBuilderContext bc) {
                super(bc, NdDevFlowVariableResource.class);
                setResourceField2(NdDevFlowAssignmentResource.ASSIGNEE_FIELD);
            }

            protected Object getInitialValue() {
                return noneItem;
            }

            public ComboItemArray getComboItemArray() {
                // With no edited resource there is nothing to offer, so the combo gets no items.
                if (getEditedResource2() == null) {
                    return null;
                }
                NdDevBlockResource blockResource = null;
                // Starts from the outer table's edited resource, not the combo's. If that resource
                // is a block, it is used at once; otherwise the loop climbs parents to the first
                // block. If no ancestor is a block, the result is null.
                NdDevResource resource = NdDevFlowAssignmentResourceTable.this.getEditedResource2();
                while (resource != null) {
                    if (resource instanceof NdDevBlockResource) {
                        blockResource = (NdDevBlockResource) resource;
                        break;
                    }
                    resource = resource.getParentResource();
                }
                if (blockResource == null) {
                    return null;
                }
                // Block variable bases are added and sorted first, and markAtEnd is called before
                // the flow variables are added. Those are sorted with sortFromMark in turn, and
                // noneItem is appended only after the last sort.
                ComboItemArray items = new ComboItemArray();
                //is there a variablebase to use
                NdDevFlowVariableResourceBase[] varBases =
                        getAdvisorContext().getFlowResources().getFlowVariableBases(blockResource);
                int length = varBases.length;
                for (int i = 0; i < length; i++) {
                    items.add(varBases[i]);
                }
                items.sortFromMark();
                items.markAtEnd();
                //other variables in the resources
                NdDevVariableResource[] vars = getAdvisorContext().getFlowResources().getVariableResources();
                int length2 = vars.length;
                for (int i = 0; i < length2; i++) {
                    items.add(vars[i]);
                }
                items.sortFromMark();
                items.add(noneItem);
                return items;
            }
        }

        /**
         * Read-only text field showing the assignment's condition field.
         */
        class ConditionTextField extends NdDevEditorTextField {

            ConditionTextField(NdAdvisorBuilderContext bc) {
                super(bc);
                setResourceField2(NdDevFlowAssignmentResource.CONDITION_FIELD);
            }

            /**
             * Returns false for every modifier combination, so the condition is shown here but
             * can't be edited.
             */
            public boolean canEditAt(int modifiers) {
                return false;
            }
        }
    }
}
