/*
 * Edits one decision-tree node: its label (which can be generated automatically), its read-only
 * incoming link label, whether it is an action node or a condition node with a chosen condition
 * group, and the rows of the matching range table. loadNode is expected to run before the dialog
 * is shown, because the listeners and applyChanges rely on the path and the two range models it
 * sets. Switching node type or condition group writes to NdDecTreeModel at once. The text fields
 * are committed only by applyChanges, which also empties whichever range model is not shown.
 * renderingInfo is a shared cache that is set to null after each model change and fetched again
 * lazily.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.dectable.NdDecTableViewModel;
import com.quarilix.devtools.dectable.NdMetaphorTableCommandSupport;
import com.quarilix.devtools.dectable.NdMetaphorTableView;
import com.quarilix.devtools.dectable.RangeTableView;
import com.quarilix.devtools.dectable.DecTableCommandSupport;
import com.quarilix.devtools.dectable.DecTablePanel;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletOptions;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.NdLightTextField;
import com.quarilix.devtools.ui.RadioGroupPanel;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.ValueAccessor;
import com.quarilix.template.engine.NdDecTreeConstants;
import com.quarilix.template.metaphor.MetaphorLabels;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeActionsRangeTableModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeConditionsRangeTableModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class NdDecTreeNodePropertiesDialog extends JPanel {

    /**
     * In this class only the condition-group message is shown, by confirmGroupChange when a group
     * change would affect rows bound to templates.
     */
    static final String confirmToActionGroupMessage = NdStrings.getString("ConfirmChangeToActionGroup");
    static final String confirmFromActionGroupMessage = NdStrings.getString("ConfirmChangeFromActionGroup");
    static final String confirmConditionGroupMessage = NdStrings.getString("ConfirmChangeConditionGroup");

    /**
     * Preferred size handed to DecTablePanel for its range table.
     */
    private static final Dimension editorSize = new Dimension(350, 200);

    /**
     * These strings are both the option texts given to actionSwitch and the values
     * ActionSwitchListener checks getSelectedOption against.
     */
    static final String conditionLabel = NdStrings.getString("Condition");
    static final String actionLabel = NdStrings.getString("Action");
    static final String dialogTitle = NdStrings.getString("NodePropsDialogTitle");

    /**
     * Keys that NdLightTextField passes back to NodeFieldModel; nodeFieldKey has no case in
     * getFieldValue, so reading it yields unknownFieldError.
     */
    static final int labelFieldKey = 0;
    static final int incomingLinkFieldKey = 1;
    static final int nodeFieldKey = 2;

    /**
     * These texts are returned as field values rather than thrown, so a dialog that is not loaded
     * or has been disposed shows the message inside its fields.
     */
    private static final String nullNodeError = "Internal Error: Null view node or editor model in NdDecTreeNodeProperties._FieldModel";
    private static final String unknownFieldError = "Internal Error: Unknown field key in NdDecTreeNodeProperties._FieldModel";

    // member data ------------------------------------------------------------

    private NdDecTreeModel model;
    private NodeFieldModel fieldModel;
    private DecTablePanel tablePanel;
    private NdEditorContext editorContext;
    /**
     * Text editors refreshed in loadNode and committed in applyChanges, label first and link
     * second.
     */
    private KeyBindingHandler[] fieldEditors;
    private GroupComboBox typeComboBox;
    private NdLightTextField labelField;
    private JCheckBox autoCheckBox;
    private RadioGroupPanel actionSwitch;
    /**
     * Both models are fetched per node in loadNode; whichever one is installed in tablePanel when
     * applyChanges runs is kept, and the other is emptied.
     */
    private NdDecTreeNodeConditionsRangeTableModel conditionsModel;
    private NdDecTreeNodeActionsRangeTableModel actionsModel;
    /**
     * Node being edited; null before loadNode and again after applyChanges or cancelEditing.
     */
    private NdDecTreePath path;
    /**
     * Cache filled by getRenderingInfo and cleared whenever the label, table, node type or group
     * changes, so the next read reflects the model.
     */
    private NdDecTreeNodeRenderingInfo renderingInfo;

    // construction ------------------------------------------------------------

    public NdDecTreeNodePropertiesDialog(NdEditorContext editorContext, NdDevSimpleOptionsItem item, NdDecTreeModel viewModel) {
        Color bg = UIManager.getColor("OptionPane.background");

        this.model = viewModel;
        // Not owned; dispose only drops the reference.
        this.editorContext = editorContext; // do not own

        // Subclassed so the panel builds DecTreeTableEditor, whose command support applies the
        // tree's own row rules.
        tablePanel = new DecTablePanel(editorContext, false, editorSize) {
            protected RangeTableView createTable(NdEditorContext editorContext, NdMetaphorAppletOptions options, boolean isIndentedCondition) {
                return new DecTreeTableEditor(editorContext, options, isIndentedCondition);
            }
        };

        tablePanel.setBackground(UIManager.getColor("OptionPane.background"));
        // Any table edit can change the generated label, so the cached info is dropped and the
        // label recomputed.
        tablePanel.getTable().addDecTableModelListener(new NdMetaphorChangeListener() {
            public void metaphorChanged() {
                renderingInfo = null;
                updateLabelText();
            }
        });

        tablePanel.setCommandLabels(
                                   NdStrings.getString("Add"),
                                   NdStrings.getString("Remove"),
                                   NdStrings.getString("MoveUp"),
                                   NdStrings.getString("MoveDown"));

        // Clicks on any unused portion of the panel stop editing and clear the
        // table selection; clicks on the table itself keep the row selection.
        TableClickHandler tableMouseHandler = new TableClickHandler(tablePanel.getTable());
        // The registrar adds tableMouseHandler to each component as it is added and removes it
        // when the component is removed; the recursive listener is registered while this panel is
        // still empty, so the later adds are caught.
        ChildMouseListenerRegistrar childRegistrar = new ChildMouseListenerRegistrar(tableMouseHandler);
        RecursiveContainerListener recursiveListener = new RecursiveContainerListener();
        recursiveListener.addListener(childRegistrar);
        recursiveListener.registerRecursively(this);
        // The panel itself needs the handler too, for clicks on its border and gaps.
        addMouseListener(tableMouseHandler);

        // Node info controls

        fieldModel = new NodeFieldModel(viewModel);

	NdDialogFactory uiFactory = editorContext.getDialogFactory();
        JLabel labelLabel = new JLabel(NdStrings.getString("NodeLabel") + NdLocalizedConstants.getColon());
        // Reads and writes go through fieldModel under labelFieldKey.
        labelField = new NdLightTextField(fieldModel, new Integer(labelFieldKey), uiFactory);
        autoCheckBox = new JCheckBox(NdStrings.getString("Auto"));
        autoCheckBox.addItemListener(new AutoCheckListener());

        JLabel linkLabel = new JLabel(NdStrings.getString("IncomingLink") + NdLocalizedConstants.getColon());
        // Read-only, and NodeFieldModel.setValue ignores incomingLinkFieldKey, so this field never
        // writes to the model.
        NdLightTextField linkField = new NdLightTextField(fieldModel, new Integer(incomingLinkFieldKey), uiFactory);
        linkField.setEditable(false);

        JLabel nodeTypeLabel = new JLabel(NdStrings.getString("Node") + NdLocalizedConstants.getColon());
        typeComboBox = new GroupComboBox();
        JLabel typeLabel = new JLabel(NdStrings.getString("Type") + NdLocalizedConstants.getColon());
        JPanel comboPanel = new JPanel(new BorderLayout(5,0));
        comboPanel.add(typeLabel, BorderLayout.WEST);
        comboPanel.add(typeComboBox, BorderLayout.CENTER);
        // The Condition option carries comboPanel as its detail, so the group combo sits next to
        // that choice.
        actionSwitch = new RadioGroupPanel(18, 1);
        actionSwitch.setBackground(bg);
        actionSwitch.addOption(actionLabel);
        actionSwitch.addOptionWithDetail(conditionLabel, comboPanel);
        actionSwitch.addActionListener(new ActionSwitchListener());

        JPanel nodePanel = new JPanel();
        nodePanel.setBackground(bg);
        nodePanel.setLayout(new BoxLayout(nodePanel, BoxLayout.Y_AXIS));
        nodeTypeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        nodePanel.add(nodeTypeLabel);
        nodePanel.add(Box.createVerticalStrut(3));
        JPanel switchPanel = new JPanel();
        switchPanel.setBackground(bg);
        switchPanel.setLayout(new BoxLayout(switchPanel, BoxLayout.X_AXIS));
        switchPanel.add(Box.createHorizontalStrut(10));
        switchPanel.add(actionSwitch);
        switchPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        nodePanel.add(switchPanel);

        // The order here is the order in which loadNode refreshes and applyChanges commits the
        // fields.
        KeyBindingHandler[] arrayOfEditors = { labelField, linkField };
        fieldEditors = arrayOfEditors;

        // Panel for node label and auto check box

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(labelField, BorderLayout.CENTER);
        labelPanel.add(autoCheckBox, BorderLayout.EAST);

        JPanel node_leftPanel = new JPanel(new GridLayout(2,1,0,5));
        JPanel node_rightPanel = new JPanel(new GridLayout(2,1,0,5));
        JPanel node_columnsPanel = new JPanel(new BorderLayout(0,10));
        JPanel node_nodePropertiesPanel = new JPanel(new BorderLayout(0,10));

        node_leftPanel.setBackground(bg);
        node_rightPanel.setBackground(bg);
        node_columnsPanel.setBackground(bg);
        node_nodePropertiesPanel.setBackground(bg);

        node_leftPanel.add(labelLabel);
        node_leftPanel.add(linkLabel);

        node_rightPanel.add(labelPanel);
        node_rightPanel.add(linkField);

        node_columnsPanel.add(node_leftPanel,  BorderLayout.WEST);
        node_columnsPanel.add(node_rightPanel, BorderLayout.CENTER);

        node_nodePropertiesPanel.add(node_columnsPanel, BorderLayout.NORTH);
        node_nodePropertiesPanel.add(nodePanel, BorderLayout.CENTER);
        node_nodePropertiesPanel.setBackground(bg);

        // place table and node properties
        JPanel tablePane = new JPanel(new BorderLayout(20,0));
        tablePane.setBackground(bg);
        // Etched border with inner padding of 5 pixels top and bottom and 4 pixels left and right
        // around the table area.
        tablePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5,4,5,4)));
        tablePane.add(tablePanel, BorderLayout.CENTER);
        tablePane.setBackground(bg);

        this.setLayout(new BorderLayout(0,10));
        this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        this.add(node_nodePropertiesPanel, BorderLayout.NORTH);
        this.add(tablePane, BorderLayout.CENTER);
        tablePanel.setBackground(bg);
        this.setBackground(bg);
    } // end of construction of node panel

    /**
     * Loads the node at selectedPath into every control. getRenderingInfo reuses the cache when it
     * is non-null; applyChanges and cancelEditing clear it between nodes.
     */
    public void loadNode(NdDecTreePath selectedPath) {
        path = selectedPath;
        renderingInfo = getRenderingInfo(selectedPath);
        // The field model gets the same info object, so the text fields read the values just
        // fetched.
        fieldModel.setPath(path);
        fieldModel.setRenderingInfo(renderingInfo);
        for (int i = 0; i < fieldEditors.length; ++i) {
            fieldEditors[i].refreshValue();
        }
        // Both models are fetched whatever the node type, because the action switch can swap
        // between them later.
        actionsModel = ((NdDecTreeNodeActionsRangeTableModel)model.getNodeActionsRangeTableModel(path));
        conditionsModel = ((NdDecTreeNodeConditionsRangeTableModel)model.getNodeConditionsRangeTableModel(path));
        // Fetched before the branch, but used only for condition nodes.
        String group = renderingInfo.getSelectedConditionGroupLabelForOutgoingLinks();

        if (renderingInfo.isActionNode()) {
            tablePanel.setRangeModel(actionsModel);
            actionSwitch.setSelectedOption(actionLabel);
            // An action node has no condition group, so the conditions model and the combo are
            // both set to the empty group label.
            conditionsModel.setSelectedConditionGroup(NdDecTreeConstants.DECTREE_EMPTY_GROUP_LABEL);
            updateAutoCheck(path, NdDecTreeConstants.DECTREE_EMPTY_GROUP_LABEL);
            updateGroupCombo(path, NdDecTreeConstants.DECTREE_EMPTY_GROUP_LABEL);
        } else {
            actionSwitch.setSelectedOption(conditionLabel);
            tablePanel.setRangeModel(conditionsModel);
            // Sets the table model first and then the group, so the conditions table shows the
            // node's current group.
            conditionsModel.setSelectedConditionGroup(group.toString());
            updateAutoCheck(path, group);
            updateGroupCombo(path, group);
        }

        refreshView();
    }

    /**
     * Returns true only when the factory's editor dialog returns 0.
     */
    public boolean showDialog(Component parent) {
        NdDialogFactory uiFactory = editorContext.getDialogFactory();
        return (uiFactory.showEditorDialog(parent, this, dialogTitle, null) == 0);
    }

    /**
     * With auto on, the label is blanked before commit so an empty label is stored;
     * updateAutoCheck later reads an empty label as auto mode, so the node reopens with the check
     * box ticked.
     */
    public void applyChanges() {
        if (autoCheckBox.isSelected()) {
            labelField.setText("");
        }
        for (int i = 0; i < fieldEditors.length; ++i) {
            fieldEditors[i].commitValue();
        }
        // Stops any cell edit in progress so it lands in its model before the other model is
        // emptied.
        tablePanel.getTable().stopEditing();
        // Deletes all rows of the model that is not shown, so a node switched to an action drops
        // its condition rows and the reverse.
        if (tablePanel.getRangeModel() == actionsModel)
            conditionsModel.deleteAll();
        else
            actionsModel.deleteAll();
        path = null;
        renderingInfo = null;
    }

    /**
     * Discards only the pending cell edit; type and group changes already written by the listeners
     * stay in the model.
     */
    public void cancelEditing() {
        tablePanel.getTable().removeEditor();
        path = null;
        renderingInfo = null;
    }

    /**
     * Drops every reference so the panel holds no model data after it is closed; no method should
     * be called afterwards.
     */
    public void dispose() {
        model = null;
        fieldModel = null;
        tablePanel = null;
        editorContext = null;
        fieldEditors = null;
        typeComboBox = null;
        labelField = null;
        autoCheckBox = null;
        actionSwitch = null;
        conditionsModel = null;
        actionsModel = null;
        path = null;
        renderingInfo = null;
    }

    // helpers ------------------------------------------------------------

    private class ActionSwitchListener implements ActionListener {
        ActionSwitchListener() {
        }

        public void actionPerformed(ActionEvent e) {
            String sel = actionSwitch.getSelectedOption();
            renderingInfo = null;
            if (sel == conditionLabel) {
                String value = model.getSelectedConditionGroupLabelForOutgoingLinks(path);
                // If the model still reports the action group marker, the node has no group of its
                // own yet, so the combo's current item is used.
                if (value.equals("__ND_ActionGroupName")) {
                    value = typeComboBox.getSelectedItem().toString();
                }
                model.setNodeGroupLabelInInstanceFile(path, value);
                tablePanel.setRangeModel(conditionsModel);
            }
            else {
                // set the instance file node to be actions group
                model.setNodeGroupLabelInInstanceFile(path, "__ND_ActionGroupName");
                // The dropped cache and the new model take effect on the next refreshView.
                tablePanel.setRangeModel(actionsModel);
            }
            refreshView();
        }
    } // end of ActionSwitchListener

    /**
     * On select, commits whatever the user typed, then replaces the text with the generated label
     * and locks the field. On deselect, unlocks the field and reloads the stored label.
     */
    private class AutoCheckListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            switch (e.getStateChange()) {
              case ItemEvent.SELECTED:
                labelField.commitValue();
                updateLabelText();
                labelField.setEditable(false);
                break;
              case ItemEvent.DESELECTED:
                labelField.setEditable(true);
                labelField.refreshValue();
                break;
            }
        }
    } // end of AutoCheckListener

    // caches the node's rendering info until it is reset to null
    private NdDecTreeNodeRenderingInfo getRenderingInfo(NdDecTreePath path) {
        if (renderingInfo == null) {
            renderingInfo = model.getNodeRenderingInformation(path);
        }
        return renderingInfo;
    }

    /**
     * Does nothing while auto is off. Action nodes show their actions label, and condition nodes
     * show getLabel.
     */
    private void updateLabelText() {
        if (autoCheckBox.isSelected()) {
            NdDecTreeNodeRenderingInfo info = getRenderingInfo(path);
            String label;
            if (info.isActionNode()) {
                label = info.getActionsLabel();
            } else {
                label = info.getLabel();
            }
            labelField.setText(label);
        }
    }

    /**
     * A null or empty stored label means auto mode. For example, a label of "" ticks the box, and
     * updateLabelText then fills the field with the generated text.
     */
    private void updateAutoCheck(NdDecTreePath path, Object group) {
        NdDecTreeNodeRenderingInfo info = getRenderingInfo(path);
        String label = info.getLabel();
        if (label != null && label.length() != 0) {
            autoCheckBox.setSelected(false);
        } else {
            autoCheckBox.setSelected(true);
        }
        updateLabelText();
    }

    /**
     * setPath resets the combo's remembered value to null before the new model is installed. Both
     * setModel and showValue run with updating raised, so loading never asks for confirmation or
     * calls onGroupChanged.
     */
    private void updateGroupCombo(NdDecTreePath path, Object group) {
        typeComboBox.setPath(path);
        String[] groups = model.getAllowedConditionGroupLabelsForOutgoingLinks(path);
        typeComboBox.setModel(new DefaultComboBoxModel<>(groups));
        typeComboBox.showValue(group);
    }

    /**
     * The panel is revalidated as well as repainted, because swapping range models can change the
     * table's size.
     */
    private void refreshView() {
        tablePanel.revalidate();
        tablePanel.repaint();
    }

    /**
     * Ignores null and unchanged values. Otherwise it drops the cache, writes the group to both
     * the tree model and the conditions model, recomputes the auto label, and reinstalls the
     * conditions model so the table shows the new group's rows.
     */
    private void onGroupChanged(Object oldValue, Object value, NdDecTreePath path) {
        if (value == null || value.equals(oldValue)) {
            return;
        }

        renderingInfo = null;

        String group = value.toString();
        model.selectConditionGroupForOutgoingLinks(path, group);
        conditionsModel.setSelectedConditionGroup(group);

        // need to update auto label
        updateLabelText();
        tablePanel.setRangeModel(conditionsModel);
        refreshView();
    }

    /**
     * type is changed interactively on mouse select, confirm option by user
     */
    private boolean confirmGroupChange(Object oldValue, Object value) {
        // Asks the user only when there was a previous group, the table has rows and the group
        // differs. For example, with 3 rows where row 1 is bound to a template, the scan stops at
        // row 1 and the user is asked; if all rows use the empty binding template, the change goes
        // ahead without asking.
        int rowCount = conditionsModel.getRowCount();
        if (oldValue != null && rowCount != 0 && !oldValue.equals(value)) {
            // scan conditions for any row bound to a non-empty template

            boolean unusedOnly = true;
            for (int row = 0; row < rowCount; ++row){
                String template = conditionsModel.getFormatTemplatesInfo(row).getCurrentCellTemplateDisplayName();
                if (!template.equals(NdDecTreeConstants.DECTREE_EMPTY_BINDING_TEMPLATE_DISPLAY_NAME)) {
                    unusedOnly = false;
                    break;
                }
            }
            if (unusedOnly) {
                return true;
            } else {
                return confirmWithUser(confirmConditionGroupMessage);
            }
        }
        return true;
    }

    /**
     * A null or empty message counts as confirmed. Otherwise a button result of 2 or -1 rejects,
     * and any other result confirms.
     */
    private boolean confirmWithUser(String message) {
        if (message == null || message.length() == 0) {
            return true; // nothing to check
        }
	NdDialogFactory uiFactory = editorContext.getDialogFactory();
	int button = uiFactory.showOkCancelDialog(this, message);
	return !(button == 2 || button == -1);
    }

    // private classes -----------------------------------------------------------

    private class GroupLabelRenderer implements ListCellRenderer {

        private ListCellRenderer delegate;

        public GroupLabelRenderer(ListCellRenderer delegate) {
            this.delegate = delegate;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component result = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (!value.toString().equals(NdDecTreeConstants.DECTREE_EMPTY_GROUP_LABEL) && result instanceof JLabel) {
                JLabel label = (JLabel)result;
                label.setText(MetaphorLabels.getLabelText(value.toString()));
            }
            return result;
        }
    } // end of GroupLabelRenderer

    /**
     * Combo that needs confirmation for interactive group changes. selectedValue holds the last
     * accepted item, and updating marks programmatic changes that must skip confirmation and
     * onGroupChanged.
     */
    private class GroupComboBox extends JComboBox {
        private NdDecTreePath path;
        private Object selectedValue;
        private boolean updating;

        /**
         * Called for each newly loaded node so the previous node's selection is not compared
         * against the new one.
         */
        void setPath(NdDecTreePath path) {
            updating = false;
            this.path = path;
            this.selectedValue = null;
        }

        /**
         * Wraps the current renderer and selects value with updating raised, so the selection is
         * only displayed.
         */
        public void showValue(Object value) {
            updating = true;
            setRenderer(new GroupLabelRenderer(getRenderer()));
            setSelectedItem(value);
            updating = false;
        }

        /**
         * Raises updating around super.setModel so any selection made during the swap skips
         * confirmation and onGroupChanged.
         */
        public void setModel(ComboBoxModel model) {
            updating = true;
            super.setModel(model);
            updating = true;
        }

        /**
         * Nothing happens until a path is set. An interactive choice that the user rejects leaves
         * the old item selected. selectedValue is updated only after onGroupChanged, so that
         * method receives the previous value as oldValue.
         */
        public void setSelectedItem(Object value) {
            if (path != null && (updating || confirmGroupChange(selectedValue, value))) {
                super.setSelectedItem(value);
                if (!updating) {
                    onGroupChanged(selectedValue, value, path);
                }
                selectedValue = value;
            }
        }
    }

    /**
     * ValueAccessor adapter between the text fields and the tree model, keyed by the Integer field
     * keys. It keeps its own rendering-info cache, separate from the dialog's.
     */
    private class NodeFieldModel implements ValueAccessor {

        // member data -----------------------------------------------------------

        private NdDecTreeModel model;
        private NdDecTreePath path;
        private NdDecTreeNodeRenderingInfo renderingInfo;

        // construction ------------------------------------------------------------

        NodeFieldModel(NdDecTreeModel viewModel) {
            this.model = viewModel;
            this.path = null;
        }

        void setPath(NdDecTreePath path) {
            this.path = path;
        }

        void setRenderingInfo(NdDecTreeNodeRenderingInfo info) {
            this.renderingInfo = info;
        }

        // ValueAccessor implementation ----------

        public boolean acceptsValue(Object key, String value) {
            return true;
        }

        public String getValue(Object key) {
            return getFieldValue(key);
        }

        /**
         * Neither field offers a list of options.
         */
        public String[] getOptions2(Object key) {
            return null;
        }

        /**
         * Only the label key is written; other keys are ignored. The local cache is cleared so the
         * next read shows the stored label.
         */
        public void setValue(Object key, String value) {
            if (model == null) {
                return;
            }
            switch (((Integer)key).intValue()) {
              case labelFieldKey:
                model.setNodeLabel(path, value);
                renderingInfo = null;
                break;
            }
        }

        public String getDescription(Object key) {
            return getFieldValue(key);
        }

        /**
         * Fetches rendering info on first use after a reset and answers from it: the label or the
         * incoming link label, or an error text for any other key.
         */
        private String getFieldValue(Object key) {
            if (model == null
                    || path == null) {
                return nullNodeError;
            } else {
                if (renderingInfo == null) {
                    renderingInfo = model.getNodeRenderingInformation(path);
                }
                switch (((Integer)key).intValue()) {
                  case labelFieldKey:
                    return renderingInfo.getLabel();

                  case incomingLinkFieldKey:
                    return renderingInfo.getIncomingLinkLabel();

                  default:
                    return unknownFieldError;
                }
            }
        } // end of getFieldValue
    } // end of NodeFieldModel

    /**
     * Mouse handler shared by the table, its descendants and this panel. It decides from the click
     * source whether to stop editing and clear the table selection.
     */
    private class TableClickHandler extends MouseAdapter {

        // like a typical row header, we want to stop editing and clear the selection
        // when the user clicks anywhere after the last row.

        NdMetaphorTableView table;

        /**
         * Rejects a null table at construction, so mousePressed can use table without checks.
         */
        TableClickHandler(NdMetaphorTableView table) {
            if (table == null) {
                throw new IllegalArgumentException("Internal Error: null table");
            }
            this.table = table;
        }

        public void mousePressed(MouseEvent event) {
            Component source = event.getComponent();
            boolean clearSelection = false;
            // A click on the table clears the selection only below the last row. For example, if
            // the last row's rectangle has y=40 and height=20, a click at y=61 clears it and a
            // click at y=55 does not; an empty table never clears.
            if (source == table) {
                int rowCount = table.getRowCount();
                if (rowCount > 0) {
                    Rectangle range = table.getCellRect(rowCount-1, 0, true);
                    if (event.getY() > range.y + range.height) {
                        clearSelection = true;
                    }
                }
            } else {
                // Walks up the parents until it reaches the table, this panel or a table command
                // button, whichever comes first.
                while (source != null && source != table && source != NdDecTreeNodePropertiesDialog.this
                       && !(source instanceof DecTablePanel.TableCommandButton)) {
                    source = source.getParent();
                }

                // Anything that did not lead to the table, including a command button, counts as
                // outside.
                if (source != table) {
                    // the click was outside the table
                    clearSelection = true;
                }
            }

            if (clearSelection) {
                table.stopEditing();
                // Command button clicks still stop editing but keep the row selection.
                if (!(source instanceof DecTablePanel.TableCommandButton)) {
                    table.clearSelection();
                }
            }
        }
    } // end of TableClickHandler

    /**
     * Attaches one shared mouse listener to each child as it joins a container and removes it when
     * the child leaves.
     */
    private class ChildMouseListenerRegistrar implements ContainerListener {

        private MouseListener listener;

        public ChildMouseListenerRegistrar(MouseListener listener) {
            this.listener = listener;
        }

        public void componentAdded(ContainerEvent event) {
            event.getChild().addMouseListener(listener);
        }

        public void componentRemoved(ContainerEvent event) {
            event.getChild().removeMouseListener(listener);
        }
    } // end of ChildMouseListenerRegistrar

    /**
     * Range table view for tree nodes; it turns off the template list popup orientation and
     * installs DecTreeCommandSupport.
     */
    private static class DecTreeTableEditor extends RangeTableView {
        DecTreeTableEditor(NdEditorContext editorContext, NdDevSimpleOptionsItem item, boolean isIndentedCondition) {
            super(editorContext, item, isIndentedCondition);
            setTemplateListPopupOrientation(false);
        }

        protected NdMetaphorTableCommandSupport createCommandSupport(NdDecTableViewModel viewModel, NdDecTableModel tableModel) {
            return new DecTreeCommandSupport(viewModel, tableModel);
        }
    }

    /**
     * Row rules for the node tables. Delete and move-up check only the first row, while move-down
     * checks the whole block. For example, with 5 rows, moving 2 rows down from row 3 gives 5 <=
     * 4, which is refused, and from row 2 gives 4 <= 4, which is allowed.
     */
    private static class DecTreeCommandSupport extends DecTableCommandSupport {

        public DecTreeCommandSupport(NdDecTableViewModel viewModel, NdDecTableModel tableModel) {
            super(viewModel, tableModel);
        }

        /**
         * Insertion is allowed at any index from 0 to the row count inclusive, so appending after
         * the last row is permitted.
         */
        public boolean canInsertRow(int row) {
            return (row >= 0 && row <= viewRowCount());
        }

        public boolean canDeleteRows(int fromViewRow, int rowCount) {
            return (fromViewRow >= 0 && fromViewRow < viewRowCount());
        }

        public boolean canMoveRowsUp(int fromViewRow, int rowCount) {
            return (fromViewRow > 0);
        }

        public boolean canMoveRowsDown(int fromViewRow, int rowCount) {
            return (fromViewRow + rowCount <= viewRowCount() - 1);
        }
    }
} // end of NdDecTreeNodePropertiesDialog
