/*
 * Provides a Swing panel for editing a condition node of a strategy graph: a read-only node label
 * field sits above a range table that holds the node's conditions. loadNode binds a node handle,
 * fetches its info and range table model, and refreshes the label; showNodeEditor wraps the panel
 * in an OK/Cancel dialog from the editor context's dialog factory; releaseNode and discardEditor
 * unbind the node again. currentNode and currentNodeInfo are shared by the panel's methods, and
 * the node info is cached until one of these unbinding methods clears it. A mouse listener spread
 * over the component tree stops table editing when the dialog background is clicked, and a custom
 * command support limits which table rows may be inserted, deleted or moved.
 */
package com.quarilix.devtools.decgraph;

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
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.ValueAccessor;
import com.quarilix.template.engine.NdDecGraphConstants;
import com.quarilix.template.metaphor.MetaphorLabels;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeRangeTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 *  Property editor for condition nodes in strategy graphs. The node's conditions are
 *  edited via a single range table.
 */
public class NdDecGraphConditionNodePropertiesDialog extends JPanel {

    static final String DIALOG_TITLE = NdStrings.lookup("NodePropsDialogTitle");

    DecTablePanel conditionTable;

    static final String CONDITION_TEXT = NdStrings.lookup("Condition");

    /**
     * Integer keys that NodeFieldModel unboxes in its switches; FIELD_NODE_LABEL also indexes
     * fieldEditors. FIELD_KEY_THIRD has no case in getFieldValue, so reading it yields
     * UNKNOWN_FIELD_ERROR.
     */
    static final int FIELD_NODE_LABEL = 0;
    static final int FIELD_CONDITION_LABEL = 1;
    static final int FIELD_KEY_THIRD = 2;

    /** The preferred size of the condition table.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(350, 200);

    /**
     * Returned as the field text rather than thrown, so a field read before a node handle is set
     * shows this message instead of failing.
     */
    private static final String NULL_NODE_ERROR = "Internal Error: Null view node or editor model in NdDecGraphConditionNodeProperties._FieldModel";
    private static final String UNKNOWN_FIELD_ERROR = "Internal Error: Unknown field key in NdDecGraphConditionNodeProperties._FieldModel";


    private NdDecGraphModel graphModel;

    private NodeFieldModel fieldModel;

    private NdEditorContext editorContext;

    private KeyBindingHandler[] fieldEditors;

    private NdLightTextField nodeLabelField;

    private NdDecGraphNodeRangeTableModel nodeRangeModel;

    /**
     * currentNodeInfo is a cache for currentNode, filled lazily by getNodeInfo and reset to null
     * by releaseNode, discardEditor and dispose.
     */
    private NdDecGraphNodeInfo currentNodeInfo;
    private NdDAGNodeHandle currentNode;

    /**
     *  Construct the node editor. 
     */

    public NdDecGraphConditionNodePropertiesDialog (NdEditorContext editorContext,
                                       NdDevSimpleOptionsItem simpleOptions,
                                       final NdDecGraphModel graphModel) {
        
        super();

        // The option pane background is applied to every nested panel so the editor matches the
        // dialog it is shown in.
        Color commonBackground = UIManager.getColor("OptionPane.background");

        this.graphModel = graphModel;
        this.editorContext = editorContext;

        // The anonymous subclass swaps in ConditionTablePanel as the table, which in turn installs
        // ConditionTableCommandSupport and its row rules.
        conditionTable = new DecTablePanel(editorContext, false, PREFERRED_SIZE) {
                @Override
                protected RangeTableView createTable(NdEditorContext editorContext, NdMetaphorAppletOptions options, boolean coloredCells) {
                    return new ConditionTablePanel(editorContext, options, coloredCells);
                }

        };
        conditionTable.setBackground(UIManager.getColor("OptionPane.background"));
        // Each change reported by the table model re-reads the label of currentNode through the
        // node info cache and shows it in the label field.
        conditionTable.getTable().addDecTableModelListener(new NdMetaphorChangeListener() {

                @Override
                public void metaphorChanged() {
                    updateLabelField();
                }

        });
       
        // One TableEditStopper is shared by every component: the attacher adds it to children as
        // they are added to a watched container and removes it when they leave.
        TableEditStopper tableEditorRemover = new TableEditStopper(conditionTable.getTable());
        MouseListenerAttacher listenerAttacher = new MouseListenerAttacher(tableEditorRemover);
        RecursiveContainerListener containerListener = new RecursiveContainerListener();
        containerListener.addListener(listenerAttacher);
        // Registration happens before any child panel is added at the end of the constructor, so
        // children get the stopper through the attacher's componentAdded as they arrive.
        containerListener.registerRecursively(this);
        // The panel itself also listens, so a press directly on its background reaches
        // mousePressed with the dialog as the clicked component and stops editing.
        this.addMouseListener(tableEditorRemover);

        fieldModel = new NodeFieldModel(graphModel);

        NdDialogFactory dialogFactory = editorContext.getDialogFactory();

        /**
         * Create a text field for node label.
         */

        JLabel nodeLabel = new JLabel(NdStrings.lookup("NodeLabel") + NdLocalizedConstants.getColon());
        

        // The field key is the boxed FIELD_NODE_LABEL, which NodeFieldModel casts back to Integer
        // when reading or writing.
        nodeLabelField = new NdLightTextField(fieldModel, new Integer(FIELD_NODE_LABEL), dialogFactory);

        // The label is display only here; it is refreshed from the model by updateLabelField
        // rather than typed in.
        nodeLabelField.setEditable(false);

        // Spacer panel placed below the top fields

        JPanel verticalGlue = new JPanel();
        verticalGlue.setBackground(commonBackground);
        verticalGlue.setLayout(new BoxLayout(verticalGlue, BoxLayout.X_AXIS));
        verticalGlue.add(Box.createHorizontalStrut(10));
        verticalGlue.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        // One slot, indexed by the FIELD_ constants; loadNode and releaseNode loop over it.
        fieldEditors = new KeyBindingHandler[1];

        fieldEditors[NdDecGraphConditionNodePropertiesDialog.FIELD_NODE_LABEL] =
                nodeLabelField;

        /// Make node label display panes.

        JPanel nodeLabelFieldPane = new JPanel(new BorderLayout());
        nodeLabelFieldPane.add(nodeLabelField, BorderLayout.CENTER);


        JPanel nodeLabelPanel = new JPanel(new GridLayout(2, 1, 0, 5));
        JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 0, 5));
        JPanel topPanel = new JPanel(new BorderLayout(0, 10));


        JPanel northPanel = new JPanel(new BorderLayout(0, 10));

        nodeLabelPanel.setBackground(commonBackground);
        fieldPanel.setBackground(commonBackground);
        topPanel.setBackground(commonBackground);
        northPanel.setBackground(commonBackground);

        /// Add label panel components

        nodeLabelPanel.add(nodeLabel);

        // Add field panel components

        fieldPanel.add(nodeLabelFieldPane);

                // Complete the top field panel

        topPanel.add(nodeLabelPanel, BorderLayout.WEST);
        topPanel.add(fieldPanel, BorderLayout.CENTER);

        northPanel.add(topPanel, BorderLayout.NORTH);
        northPanel.add(verticalGlue, BorderLayout.CENTER);

        northPanel.setBackground(commonBackground);

        JPanel internalTablePanels = new JPanel(new BorderLayout(20, 0));
        internalTablePanels.setBackground(commonBackground);

        internalTablePanels.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 4, 5, 4)));


        internalTablePanels.add(conditionTable, BorderLayout.CENTER);
        internalTablePanels.setBackground(commonBackground);


        this.setLayout(new BorderLayout(0, 10));
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        this.add(northPanel, BorderLayout.NORTH);
        this.add(internalTablePanels, BorderLayout.CENTER);

        conditionTable.setBackground(commonBackground);
        this.setBackground(commonBackground);

    }
     
    /**
     * Load the specified node into the editor panes.
     */
    
    public void loadNode(NdDAGNodeHandle node) {

        // currentNode and its info must be set before refreshNode, because updateLabelField reads
        // the label of currentNode through getNodeInfo.
        currentNode = node;
        // getNodeInfo fetches from the graph model only when the cache is empty, so a new node
        // gets fresh info only after releaseNode or discardEditor has cleared the previous one.
        currentNodeInfo = getNodeInfo(node);
        
        fieldModel.setNodeHandle(node);
        fieldModel.setNodeInfo(currentNodeInfo);

        for (int i = 0; i < fieldEditors.length; i++) {
            fieldEditors[i].isEnabled();
        }
        
        
        // The cast requires the graph model to hand back an NdDecGraphNodeRangeTableModel; any
        // other model type throws ClassCastException here.
        nodeRangeModel = (NdDecGraphNodeRangeTableModel) graphModel.getNodeConditionsRangeTableModel(node);

        final String levelID = currentNodeInfo.getLevelID();
        
        // The table gets the node's range model before the label is refreshed and the table
        // revalidated and repainted.
        conditionTable.setRangeModel(nodeRangeModel);
        refreshNode(node, levelID);
        repaintTable();
    }
    
    
    /**
     * Display the node properties editor dialog with the specified parent.
     * Returns true if the dialog was confirmed with the OK button.
     */
    
    public boolean showNodeEditor(final Component parent, final NdDecGraphViewNode node, final NdDecGraphViewModel viewModel) {

        final NdDialogFactory dialogFactory = editorContext.getDialogFactory();
        // Pressing OK runs validateEditor: stopEditing ends any open cell edit first, and if
        // anything throws, the message is shown in an error dialog and false is returned.
        NdDialogFactory.EditorOKButton okButton = 
            new NdDialogFactory.EditorOKButton() {
        
                @Override
                public boolean validateEditor() {
                    try {
                        conditionTable.getTable().stopEditing();
                        viewModel.isNodeSelected(node);
                        return true;
                    }
                    catch (Exception e) {
                        dialogFactory.showErrorDialog(parent, NdStrings.formatOne("ValidationFailed", e.getMessage()));
                        return false;
                    }
                }
            };
            
        Object[] dialogButtons = new Object[] {
            okButton,
            NdDialogFactory.ND_CANCEL_OPTION
        };
        
        int result = 
            editorContext.getDialogFactory().showEditorDialog(parent, this, 
                DIALOG_TITLE, null, JOptionPane.OK_CANCEL_OPTION, dialogButtons, okButton);
        // 0 is the position of okButton in dialogButtons, so only an OK confirmation returns true;
        // Cancel or closing the dialog gives false.
        return (result == 0);

    }



    /**
     * Completes any in-progress editing operations and releases the node, but
     * does not discard the loaded editor panels.
     */

    public void releaseNode() {
        for(int i = 0; i < fieldEditors.length; i++) {
            fieldEditors[i].isActive();
        }
        // Ending the open cell edit before dropping the node keeps it from being applied after the
        // node is released; the loaded range model and panels stay in place.
        conditionTable.getTable().stopEditing();
        currentNode = null;
        currentNodeInfo = null;
    }


    /** Remove any attached table editor together with the loaded node.
     */

    public void discardEditor () {
        // Unlike releaseNode, this calls removeEditor rather than stopEditing on the table.
        conditionTable.getTable().removeEditor();
        currentNode = null;
        currentNodeInfo = null;
    }

    /**
     * Drops every reference the panel holds; since loadNode, releaseNode and the other methods
     * dereference these fields, the panel must not be used after this call.
     */
    public void dispose() {
        graphModel = null;
        fieldModel = null;
        conditionTable = null;
        editorContext = null;
        fieldEditors = null;
        nodeLabelField = null;
        nodeRangeModel = null;
        currentNode = null;
        currentNodeInfo = null;
    }

    /**
     * Returns the cached info whatever node is passed once the cache is filled; the node argument
     * is used only to fill an empty cache.
     */
    private NdDecGraphNodeInfo getNodeInfo(NdDAGNodeHandle node) {
        if (currentNodeInfo == null)
            currentNodeInfo = graphModel.getNode(node);
        return currentNodeInfo;
    }

    private void updateLabelField() {
    	String label = getNodeInfo(currentNode).getLabel();
        nodeLabelField.setText(label);
    }

    private void refreshNode(NdDAGNodeHandle node, Object newMetaphor)
    {
        getNodeInfo(node).getLabel();
        updateLabelField();

    }

    /**
     * revalidate relays out the table for the newly set range model and repaint redraws it.
     */
    private void repaintTable () {
        conditionTable.revalidate();
        conditionTable.repaint();
    }




    /** Implements the value model from the node fields. This is used to display
     *  and set node information to and from the editor fields. Note that a node handle
     *  must be supplied before the field model can be used.
     */

    private class NodeFieldModel implements ValueAccessor {

        /**
         * A separate reference from the outer graphModel, so dispose on the panel does not clear
         * it.
         */
        private NdDecGraphModel graphModel;

        private NdDAGNodeHandle nodeHandle;

        private NdDecGraphNodeInfo nodeInfo;

        NodeFieldModel(NdDecGraphModel graphModel) {
            this.graphModel = graphModel;
            nodeHandle = null;
        }
        
        void setNodeHandle(NdDAGNodeHandle nodeHandle) {
            this.nodeHandle = nodeHandle;
        }

        void setNodeInfo(NdDecGraphNodeInfo nodeInfo) {
            this.nodeInfo = nodeInfo;
        }

        @Override
        public String getDescription(Object key) {
            return getFieldValue(key);
        }
        
        @Override
        public String getValue(Object key) {
            return getFieldValue(key);
        }
        
        @Override
        public String[] getOptions2(Object key) {
            return null;
        }
        
        @Override
        public boolean acceptsValue(Object key, String value) {
            return true;
        }

        /**
         * Only the label key is written; other keys are ignored, and a null graph model makes
         * every write a no-op.
         */
        @Override
        public void setValue(Object key, String value) {
            if (graphModel == null)
                return;
            switch ( ((Integer) key).intValue() ) {
                case FIELD_NODE_LABEL:
                    graphModel.setNodeLabel(nodeHandle, value);
                    // Clearing the cached info forces the next read to fetch the node again, so
                    // the field shows the label just stored.
                    nodeInfo = null;
                    break;
            }
        }

        
                
        private String getFieldValue(Object key) {
            String result = null;
        
            // Both graph model and handle are required; with either missing the error text is
            // returned for every key.
            if ((graphModel == null) || (nodeHandle == null)) {
                result = NULL_NODE_ERROR;
            }
            else {
                // The node info is fetched lazily and then reused for every later read until
                // setValue or setNodeInfo replaces it.
                if (nodeInfo == null)
                    nodeInfo = graphModel.getNode(nodeHandle);
                switch ( ((Integer) key).intValue() ) {
                    case FIELD_NODE_LABEL:
                        result = nodeInfo.getLabel();
                        break;
                    case FIELD_CONDITION_LABEL:
                        result = nodeInfo.getNodeConditionLabel();
                        break;
                    default:
                        result = UNKNOWN_FIELD_ERROR;
                        break;
                }
            }
            
            return result;
        }
    }


    /** List cell renderer that shows level entries by their display label; the
     *  empty level label is shown unchanged.
     */

    private class LevelCellRenderer implements ListCellRenderer {

        private ListCellRenderer delegate;

        public LevelCellRenderer(ListCellRenderer delegate) {
            this.delegate = delegate;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = 
                delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // value must be non-null because toString is called on it; the empty level label is
            // left as the delegate rendered it, and only JLabel components get their text
            // replaced.
            if (!value.toString().equals(NdDecGraphConstants.DECGRAPH_EMPTY_LEVEL_LABEL)) {
                if (comp instanceof JLabel) {
                    ((JLabel) comp).setText(MetaphorLabels.toDisplayLabel(value.toString()));
                }
            }
            return comp;
        }
        
    }


    /** This is a private class used to stop table editing when the dialog background is clicked.
     *  Only mousePressed events are handled.
     */

    private class TableEditStopper extends MouseAdapter {

        NdMetaphorTableView table;

        /** Construct an editor for the specified table
         */

        TableEditStopper(NdMetaphorTableView table) {
            super();
            if (table == null)
                throw new IllegalArgumentException("Internal Error: null table");
            this.table = table;
        }

        /** MousePressed events outside the table itself are considered hits on the dialog
         *  background and stop any table editing. The selection is cleared unless a table
         *  command button was pressed.
         */

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            Component clickComponent = mouseEvent.getComponent();
            boolean doDiscard;

            // A press on the table's own surface is left to the table unless it lands below the
            // last row. Example: three rows 16 pixels high from y 0 give a last cell rect at y 32
            // with height 16, so only presses with y above 48 stop editing; with no rows nothing
            // is stopped.
            if (clickComponent == table) {
                // If the click was below the table we need to stop editing, if it is
                // on the table then is is handled by the table
                int yClick = mouseEvent.getY();
                int bottom = table.getRowCount();
                doDiscard = false;
                if (bottom > 0) {
                    Rectangle bottomRect = table.getCellRect(bottom - 1, 0, true);
                    if (yClick > (bottomRect.y + bottomRect.height)) {
                        doDiscard = true;
                    }
                }
            }
            else {

                // Walks up from the pressed component until it reaches null, the table, this
                // dialog, or a table command button, whichever comes first.
                while ((clickComponent != null) && (clickComponent != table) && (
                            clickComponent != NdDecGraphConditionNodePropertiesDialog.this)) {
                    if (clickComponent instanceof DecTablePanel.TableCommandButton)
                        break;
                    clickComponent = clickComponent.getParent();

                }

                // A press inside the table's own children, such as an open cell editor, ends at
                // the table and leaves editing running; reaching the dialog, a command button or
                // null stops it.
                doDiscard = (clickComponent != table);
            }
            
            if (doDiscard) {
                table.stopEditing();
                // The selection survives a command button press so the button can act on the
                // selected rows; any other background press clears it.
                if (!(clickComponent instanceof DecTablePanel.TableCommandButton))
                    table.clearSelection();
            }
        }
    }


    /** This little class adds the given mouse listener to components as they are added
     *  to a container, and removes it from components as they are removed.
     */
        
    private class MouseListenerAttacher implements ContainerListener {

        private MouseListener listener;

        public MouseListenerAttacher(MouseListener listener) {
            this.listener = listener;
        }

        @Override
        public void componentAdded(ContainerEvent event) {
            event.getChild().addMouseListener(listener);
        }
        
        @Override
        public void componentRemoved(ContainerEvent event) {
            event.getChild().removeMouseListener(listener);
        }

    }

    /**
     * Installs ConditionTableCommandSupport as the table's command support, so the row rules below
     * govern the condition table.
     */
    private static class ConditionTablePanel extends RangeTableView {

        ConditionTablePanel(NdEditorContext editorContext, NdDevSimpleOptionsItem options, boolean coloredCells) {
            super(editorContext, options, coloredCells);
            setTemplateListPopupOrientation(false);

        }

        @Override
        protected NdMetaphorTableCommandSupport createCommandSupport(NdDecTableViewModel tableViewModel, NdDecTableModel tableModel) {
            return new ConditionTableCommandSupport(tableViewModel, tableModel);
        }
        
    }


    private static class ConditionTableCommandSupport extends DecTableCommandSupport {

        public ConditionTableCommandSupport(NdDecTableViewModel view, NdDecTableModel model) {
            super(view, model);
        }



        /**
         * A row can be inserted at any position from the top up to just after the last row.
         */

        @Override
        public boolean canInsertRow(int rowIndex) {
            // With 3 view rows, indices 0 to 3 are accepted, and 3 appends after the last row;
            // negative indices or 4 are rejected.
            return (rowIndex >= 0) && (rowIndex <= viewRowCount()); 
        }

        /**
         * Rows can be deleted when the start row is an existing row.
         */
        @Override
        public boolean canDeleteRows(int startRow, int endRow) {

            // Only startRow is checked against the view: with 4 rows, startRow 3 is accepted and 4
            // is not, whatever endRow is.
            return (startRow >= 0) && (startRow < viewRowCount());
        }

        /**
         * Rows can be moved up unless they start at the top row.
         */

        @Override
        public boolean canMoveRowsUp (int startRow, int endRow) {

            // Only startRow is checked, so any block starting at row 1 or below may move up, and a
            // block starting at row 0 may not.
            return startRow > 0;

        }


        /** Rows can be moved down unless the block ends at the last row.
         */

        @Override
        public boolean canMoveRowsDown (int startRow, int rowCount) {

            // With 3 rows only blocks within rows 0 and 1 can move down. With 0 rows nothing can
            // move.
            return startRow + rowCount < viewRowCount();

        }

    }

}
