/*
 * Lets the user edit one decision-graph node through a label text field with an Auto checkbox and
 * a table of the node's action rows. Call setNode before showing the panel. It caches the node
 * info, loads the label field through NodeLabelFieldModel, installs the node's actions range model
 * in the table, and sets Auto when the stored label is empty. While Auto is on, the field is
 * read-only and shows the generated label, which is rebuilt on every table model change. A shared
 * mouse listener on the panel and its children stops table editing when a press lands outside the
 * table rows.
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
import com.quarilix.devtools.ui.RadioGroupPanel;
import com.quarilix.devtools.ui.KeyBindingHandler;
import com.quarilix.devtools.ui.ValueAccessor;
import com.quarilix.template.engine.NdDecGraphConstants;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeActionsRangeTableModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog for editing the properties of a DecGraph action node.<br>
 * 
 * Includes a table of action entries, plus a label field
 * with an automatic labeling option.
 */
public class NdDecGraphActionNodePropertiesDialog
        extends JPanel {

    /**
     * Passed to the DecTablePanel as the table area's preferred size of 350 by 200 pixels.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(350,200);

    static final String CONDITION_LABEL = 
            NdStrings.lookup("Condition");
    static final String ACTION_LABEL = 
            NdStrings.lookup("Action");

    static final String DIALOG_TITLE = NdStrings.lookup("NodePropsDialogTitle");

    static final int OK_RESULT = JOptionPane.OK_OPTION;
    static final int DESELECTED_STATE = ItemEvent.DESELECTED;

    /**
     * Returned by NodeLabelFieldModel.getFieldText as the field text when the graph model or node
     * handle is null, so it appears in the label field instead of a label.
     */
    private static final String NULL_NODE_ERROR = 
        "Internal Error: Null view node or editor model in " +
            "NdDecGraphActionNodeProperties._FieldModel";

    /**
     * Returned as the field text for any field key other than 0.
     */
    private static final String UNKNOWN_FIELD_ERROR = 
            "Internal Error: Unknown field key in "+
            "NdDecGraphActionNodeProperties._FieldModel";

    /**
     * Nulled by release; every method that reads it fails after that.
     */
    private NdDecGraphModel graphModel;
    private NodeLabelFieldModel nodeLabelModel;

    private DecTablePanel actionTable;

    private NdEditorContext editorContext;

    /**
     * Handlers that setNode loads from the model and reset stores back; it holds only labelField.
     */
    private KeyBindingHandler[] editors;

    private NdLightTextField labelField;

    private JCheckBox autoCheckBox;

    private RadioGroupPanel auxiliaryEditor;


    private NdDecGraphNodeActionsRangeTableModel actionsRangeModel;

    /**
     * Set by setNode and cleared by reset, cancelEditing and release; updateLabelText reads it
     * while Auto is on.
     */
    private NdDAGNodeHandle nodeHandle;

    /**
     * Cache filled lazily by getNodeInfo and separate from NodeLabelFieldModel's own cache;
     * because getNodeInfo fetches only when this is null, reset or cancelEditing must clear it
     * before setNode is called for another node.
     */
    private NdDecGraphNodeInfo nodeInfo;


    /**
     * Decides whether a mouse press landed outside the table's rows. If it did, it ends cell
     * editing and also clears the row selection unless the press hit a table command button.
     */
    private class TableClickListener
        extends MouseAdapter
    {
        NdMetaphorTableView table;

        TableClickListener(NdMetaphorTableView t)
        {
            if(t == null)
                throw new IllegalArgumentException(
                    "Internal Error: null table");

            table = t;
        }

        @Override
        public void mousePressed( MouseEvent event )
        {
            boolean outside = false;

            //see what we hit
            Component c = event.getComponent();

            // A press on the table itself counts as outside only below the bottom edge of the last
            // row. For example, with 3 rows of height 16, the last row has y 32 and bottom 48, so
            // a press at y 50 is outside and one at y 40 is not. With no rows, a press on the
            // table is never outside.
            if(c == table)
            {
                //is it below the last row?
                outside = false;

                int rCount = table.getRowCount();

                if(rCount > 0)
                {
                    Rectangle lastRow = table.getCellRect(rCount - 1, 0, true);

                    if((event.getY() > (lastRow.y + lastRow.height)))
                        outside = true;
                }
            }
            else
            {
                //search up the parent tree for table and dialog
                while
                (
                    c != null                                                   &&
                    c != table                                                  &&
                    c != NdDecGraphActionNodePropertiesDialog.this              &&
                    !(c instanceof DecTablePanel.TableCommandButton))
                {
                    // The climb stops at the table, at this dialog, at a command button, or above
                    // the top container.
                    c = c.getParent();
                }

                // Only a climb that reached the table counts as inside, so presses in the cell
                // editor or other table descendants keep editing alive.
                outside = (c != table);
            }

            if(outside)
            {
                //stop editing
                table.stopEditing();

                //clear the selection
                if(!(c instanceof DecTablePanel.TableCommandButton))
                {
                    // A command-button press still stops editing but leaves the row selection in
                    // place.
                    table.clearSelection();
                }
            }
        }
    }


    /**
     * Create a dialog to edit the properties of a DecGraph action node
     * 
     * @param context Editor context
     * @param optionsInfo Option information representing the DecGraph 
     *        (may be null)
     * @param model DecGraph model
     */
    public NdDecGraphActionNodePropertiesDialog(
        NdEditorContext context,
        NdDevSimpleOptionsItem optionsInfo, 
        NdDecGraphModel model) 
    {
     
        Color bkgdColor = UIManager.getColor("OptionPane.background");
        
        graphModel = model;
        editorContext = context;

        // Overriding createTable makes the panel build a DecGraphActionTable, which in turn
        // supplies ActionTableCommandSupport for the row commands.
        actionTable = new DecTablePanel(context, false, PREFERRED_SIZE)
        {
            @Override
            protected RangeTableView createTable(NdEditorContext ec,
                NdMetaphorAppletOptions options, boolean responsive)
            {
                return new DecGraphActionTable(ec, options, responsive);
            }
        };

        actionTable.setBackground(UIManager.getColor("OptionPane.background"));

        // Any change to the action rows re-derives the auto label, since updateLabelText does
        // nothing unless Auto is on.
        actionTable.getTable().addDecTableModelListener
        (
            new NdMetaphorChangeListener()
            {
                @Override
                public void metaphorChanged()
                {
                    updateLabelText();
                }
            }
        );

        //command button labels
        actionTable.setCommandLabels(
            NdStrings.lookup("Add"), 
            NdStrings.lookup("Remove"),
            NdStrings.lookup("MoveUp"), 
            NdStrings.lookup("MoveDown"));

        //listen for mouse clicks on the main panel
        TableClickListener tableClickListener = 
                new TableClickListener(actionTable.getTable());
        
        // Adds tableClickListener to each component reported as added, and removes it from each
        // component reported as removed.
        ChildMouseListenerRegistrar rListener = 
                new ChildMouseListenerRegistrar(tableClickListener);

        RecursiveContainerListener listener = new RecursiveContainerListener();

        listener.addListener(rListener);
        // Registered before any child is added in this constructor, so the panels added below
        // reach the click listener through componentAdded; the panel itself gets it directly on
        // the next line.
        listener.registerRecursively(this);
        this.addMouseListener(tableClickListener);

        //node label panel

        nodeLabelModel = new NodeLabelFieldModel(graphModel);

        NdDialogFactory factory = context.getDialogFactory();

        //prompt field and labels
        JLabel nodeLabelPrompt = 
            new JLabel(NdStrings.lookup("NodeLabel") + 
                       NdLocalizedConstants.getColon());

        // Integer 0 is the only field key NodeLabelFieldModel maps to the node label.
        labelField = 
                new NdLightTextField(nodeLabelModel, new Integer(0), factory);

        autoCheckBox = new JCheckBox( NdStrings.lookup("Auto") ) ;
        // Also fires when refreshAutoState changes the checkbox state, not only on user clicks.
        autoCheckBox.addItemListener(new AutoLabelToggleListener());
 
        //spacer panel below the label row
        JPanel autoPanel = new JPanel();
        autoPanel.setBackground(bkgdColor);
        autoPanel.setLayout(new BoxLayout(autoPanel, BoxLayout.X_AXIS));
        autoPanel.add(Box.createHorizontalStrut(10));
        // Holds only a 10-pixel horizontal strut and serves as spacing under the label row.
        autoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Every entry is loaded in setNode and stored in reset, so a new field editor must be
        // added here to take part in that cycle.
        editors = new KeyBindingHandler[]
        {
            labelField
        };

        /*
         * 
         *   LAYOUT
         *   
         */

        //label field and 'auto' checkbox
        JPanel labelFieldPairPanel = new JPanel(new BorderLayout());
        labelFieldPairPanel.add(labelField, BorderLayout.CENTER);
        labelFieldPairPanel.add(autoCheckBox, BorderLayout.EAST);

        //node label entry area
        JPanel labelAndField = new JPanel(new GridLayout(2,1,0,5));
        JPanel fieldSection = new JPanel(new GridLayout(2,1,0,5));
        JPanel lps = new JPanel(new BorderLayout(0,10));

        JPanel mp = new JPanel(new BorderLayout(0,10));

        labelAndField.setBackground(bkgdColor);
        fieldSection.setBackground(bkgdColor);
        lps.setBackground(bkgdColor);
        mp.setBackground(bkgdColor);

        labelAndField.add(nodeLabelPrompt);
        fieldSection.add(labelFieldPairPanel);

        //left justified for label
        lps.add(labelAndField, BorderLayout.WEST);

        //center justified for field
        lps.add(fieldSection, BorderLayout.CENTER);

        //contain it all
        mp.add(lps, BorderLayout.NORTH);
        // Each 2-by-1 grid above receives one component, so its second cell stays empty and adds
        // row spacing.
        mp.add(autoPanel, BorderLayout.CENTER);

        mp.setBackground(bkgdColor);
        //action table panel
        JPanel ctp = new JPanel(new BorderLayout(20,0));
        ctp.setBackground(bkgdColor);
        ctp.setBorder
        (
            BorderFactory.createCompoundBorder
            (
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5,4,5,4)
            )
        );
        ctp.add( actionTable, BorderLayout.CENTER);
        ctp.setBackground(bkgdColor);

        //holding panel
        setLayout( new BorderLayout(0,10));

        setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        //stack up the sub panels
        add( mp, BorderLayout.NORTH);
        add( ctp, BorderLayout.CENTER);

        actionTable.setBackground(bkgdColor);

        setBackground(bkgdColor);
    }
    
    /**
     * Switches the label field between auto mode and manual entry.
     */
    private class AutoLabelToggleListener
        implements ItemListener
    {
        @Override
        public void itemStateChanged( ItemEvent event)
        {
            switch( event.getStateChange())
            {
            case ItemEvent.SELECTED:

                //user wants auto-labeling
                labelField.storeValue();
                // storeValue first writes the field's current text to the model through
                // NodeLabelFieldModel.setValue, and only then is the text replaced by the
                // generated label and locked.
                updateLabelText();
                labelField.setEditable(false);
                break;
            case ItemEvent.DESELECTED:

                // user wants to provide the label

                labelField.setEditable(true);
                // Editing is re-enabled before loadValue replaces the generated text with the
                // node's stored label, read through getValue with key 0.
                labelField.loadValue();
                break;
            default:
                break;
            }
        }
    }

    /** Command support limiting row operations to the existing rows.
     */
    private static class ActionTableCommandSupport
        extends DecTableCommandSupport
    { 
        public ActionTableCommandSupport(NdDecTableViewModel tableView,
            NdDecTableModel model)
        {
            super(tableView, model);
        }

        @Override
        public boolean canInsertRow(int rowIndex)
        {
            //allow insertion at end
            return rowIndex >= 0 && rowIndex <= viewRowCount();
        }

        @Override
        public boolean canDeleteRows(int viewStartRow, int viewEndRow)
        {
            //allow deletion starting at any existing row
            return viewStartRow >= 0 && viewStartRow < viewRowCount();
        }

        @Override
        public boolean canMoveRowsUp(int start, int end)
        {
            // Row 0 can never move up; every other start can.
            return start > 0;
        }

        @Override
        public boolean canMoveRowsDown(int start, int count)
        {
            // With 3 rows, only blocks within rows 0 and 1 may move down.
            return start + count < viewRowCount();
        }

    }

    /**
     * Prepare dialog for a graph node.
     * 
     * @param nodeHandle Node
     */
    public void setNode(NdDAGNodeHandle nodeHandle)
    {
        this.nodeHandle = nodeHandle;
        // Returns the cached info when nodeInfo is still set, so this relies on the earlier
        // clearing in reset or cancelEditing.
        nodeInfo = getNodeInfo(nodeHandle);

        //update the label panel
        nodeLabelModel.setHandle(nodeHandle);
        // Passing the same info lets the label model answer getValue without fetching the node
        // again.
        nodeLabelModel.setInfo(nodeInfo);
        
        // load the editors
        for
        (
            int index = 0; 
            index < editors.length;
             index++
        )
        {
            // The field is loaded before refreshAutoState runs, so the item listener's storeValue
            // or loadValue acts on this node's label.
            editors[index].loadValue();
        }

        //and the table
        actionsRangeModel = (NdDecGraphNodeActionsRangeTableModel)

            graphModel.getNodeActionsRangeTableModel(nodeHandle);
 
        // The cast above assumes the graph model returns an actions range table model for this
        // node.
        actionTable.setRangeModel(actionsRangeModel);

        //update the auto label checkbox and the label
        refreshAutoState(nodeHandle, NdDecGraphConstants.DECGRAPH_EMPTY_LEVEL_LABEL);

        // Repaints the table so it shows the newly installed range model.
        revalidateTable();
    }

    /**
     * Show the dialog
     * 
     * @param parent The parent component
     * @return true if someone clicked Ok
     */
    public boolean showDialog(Component parent)
    {
        // True only when the dialog result equals JOptionPane.OK_OPTION; any other button or
        // closing the dialog gives false.
        return (editorContext.getDialogFactory().
              showEditorDialog(parent, this, DIALOG_TITLE, null) == OK_RESULT);
    }

    /**
     * Resets all dialog fields except the table
     */
    public void reset()
    {
        if( autoCheckBox.isSelected() )
        {
            // In Auto mode the field is blanked before storing, so the model stores an empty
            // label. On the next setNode, refreshAutoState then sees the empty label and selects
            // Auto again.
            this.labelField.setText( "");
        }

        for( int i = 0 ; i < editors.length; i++)
        {
            editors[i].storeValue();
        }
        // Ends any open cell edit before the node references are dropped.
        actionTable.getTable().stopEditing();

        // Clearing both forces the next setNode to fetch fresh node info.
        nodeHandle = null;
        nodeInfo = null;
    }
    
    /**
     * Release any active editor without changing its value
     */
    public void cancelEditing()
    {
        // Discards the open cell editor; the label field is not stored, so its text does not reach
        // the model.
        actionTable.getTable().removeEditor();

        nodeHandle = null;
        nodeInfo = null;
    }
    
    /**
     * Releases the references held by the dialog
     */
    public void release()
    {
        // Drops every reference; after this, any other method on the dialog would throw a
        // NullPointerException.
        graphModel = null;
        nodeLabelModel = null;
        actionTable  = null;
        editorContext = null;
        editors = null;
        labelField = null;
        autoCheckBox  = null;
        actionsRangeModel  = null;
        nodeHandle  = null;
        nodeInfo  = null;
    }

    private NdDecGraphNodeInfo getNodeInfo(NdDAGNodeHandle node)
    {
        if(nodeInfo == null)
        {
            // Fetched once and then reused until nodeInfo is set to null.
            nodeInfo = graphModel.getNode(node);
        }
        return nodeInfo;
    }

    private void updateLabelText()
    {
        // Does nothing in manual mode, so user-typed text is never overwritten.
        if( autoCheckBox.isSelected() )
        {
            NdDecGraphNodeInfo node = getNodeInfo(nodeHandle);

            String label = "";

            // Action nodes get the label generated from their actions; other nodes show their
            // plain label.
            if(node.isActionNode())
            {
                label = node.getActionsLabel();
            }
            else
            {
                label = node.getLabel();
            }

            labelField.setText(label);
        }
    }

    /**
     * Sets the Auto checkbox based on whether the node's label is empty;
     * updates the label field with the correct auto or explicit label text
     * @param currentSelection The currently selected node
     * @param oldLevel Not used
     */
    private void refreshAutoState(NdDAGNodeHandle currentSelection,
        Object oldLevel)
    {
        String label = getNodeInfo(currentSelection).getLabel();

        // A null or empty label selects Auto and any other label clears it. For example, "Reject"
        // leaves the field editable and showing "Reject".
        if(label == null || label.length() == 0)
        {
            autoCheckBox.setSelected(true);
        }
        else
        {
            autoCheckBox.setSelected(false);
        }

        // Called directly because setSelected fires no item event when the checkbox state does not
        // change.
        updateLabelText();
    }

    private void revalidateTable()
    {
        actionTable.revalidate();
        actionTable.repaint();
    }

    /**
     * Keeps one mouse listener attached to every component reported as added, and detaches it from
     * every component reported as removed.
     */
    private class ChildMouseListenerRegistrar
    implements ContainerListener
    {
        private MouseListener target;

        public ChildMouseListenerRegistrar( MouseListener t)
        {
            target = t;
        }

        @Override
        public void componentAdded(ContainerEvent event)
        {
            event.getChild().addMouseListener(target);
        }

        @Override
        public void componentRemoved(ContainerEvent event)
        {
            event.getChild().removeMouseListener( target);       
        }
    }

    /**
     * Implements ValueAccessor for the node label, keyed by Integer field; only key 0 is mapped
     * and any other key yields UNKNOWN_FIELD_ERROR or is ignored.
     */
    private class NodeLabelFieldModel
    implements ValueAccessor
    {
        private NdDecGraphModel graphModel;
        private NdDAGNodeHandle nodeHandle;
        private NdDecGraphNodeInfo nodeInfo;

        /**
         * @param model DecGraph Model
         */
        NodeLabelFieldModel( NdDecGraphModel model)
        {
            graphModel = model;
            nodeHandle = null;
        }

        void setHandle( NdDAGNodeHandle hNode)
        {
            nodeHandle = hNode;
        }

        void setInfo(NdDecGraphNodeInfo info)
        {
            nodeInfo = info;
        }

        @Override
        public String getDescription( Object field)
        {
            return getFieldText(field);
        }

        @Override
        public String getValue( Object field)
        {
            return getFieldText(field);
        }

        @Override
        public String[] getOptions2(Object field)
        {
            return null;
        }

        @Override
        public boolean acceptsValue( Object field, String value)
        {
            return true;
        }

        @Override
        public void setValue( Object field, String value)
        {
            // After the model is dropped, writes are ignored silently.
            if(graphModel == null)
            {
                return;
            }

            // A key that is not an Integer throws ClassCastException here.
            switch(((Integer) field).intValue())
            {
            case 0:
                graphModel.setNodeLabel(nodeHandle, value );
                // Dropping the cached info makes the next read fetch the node again and return the
                // label just written.
                this.nodeInfo = null;
                break;
            default:
                break;
            }    
        }

        private String getFieldText(Object field)
        {
            if(graphModel == null || nodeHandle == null)
            {
                // Shown as the field text when no node has been set.
                return NULL_NODE_ERROR;
            }

            if(nodeInfo == null)
            {
                nodeInfo = graphModel.getNode(nodeHandle);
            }

            switch(((Integer) field).intValue())
            {
            case 0:
                return nodeInfo.getLabel();
            default:
                return UNKNOWN_FIELD_ERROR;
            }   
        }
    }

    /**
     * Plugs ActionTableCommandSupport into the range table so the Add, Remove, Move Up and Move
     * Down buttons follow its row rules.
     */
    @SuppressWarnings("serial")
    private static class DecGraphActionTable
    extends RangeTableView
    {
        DecGraphActionTable(NdEditorContext location,
            NdDevSimpleOptionsItem optionsInfo, boolean responsive)
        {
            super(location, optionsInfo, responsive);

            this.setTemplateListPopupOrientation(false);
        }

        @Override
        protected NdMetaphorTableCommandSupport createCommandSupport(
            NdDecTableViewModel tableView, NdDecTableModel model)
        {
            return new ActionTableCommandSupport(tableView, model);
        }
    }
}
