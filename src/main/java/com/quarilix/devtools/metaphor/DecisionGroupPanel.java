package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.ImageButton;
import com.quarilix.devtools.ui.NdBooleanTableCellEditor;
import com.quarilix.devtools.ui.ObjectTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * Panel to show a decison group's parts and to allow a subset (or all) to be
 * selected for code generation.
 */

public class DecisionGroupPanel extends JPanel
{
    /**
     * Construct the panle
     */
    public DecisionGroupPanel()
    {
        GridBagLayout layout;
        GridBagConstraints constraints;

        layout = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(layout);

        // The same constraints object is reused and modified for every component below. This works
        // because GridBagLayout.setConstraints stores a copy, so later changes do not affect
        // components already added.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 4, 2, 4);

        // A read-only text area is used as a caption. Its background matches the panel and its
        // selection colours match its normal colours, so selecting text shows no highlight.
        JTextArea textArea = new JTextArea(
            NdStrings.getString("dialogCaption")
        );

        textArea.setFont(NdDevFont.getFonts().getDefaultFont());
        textArea.setBackground(getBackground());
        textArea.setSelectedTextColor(textArea.getForeground());
        textArea.setSelectionColor(textArea.getBackground());
        textArea.setEditable(false);

        layout.setConstraints(textArea, constraints);
        add(textArea);

        translationTable = new SelectionTable();
        JScrollPane         tablePane = new JScrollPane(translationTable);
        JPanel              buttonPanel;
        GridBagLayout       tableLayout;
        TitledBorder        tableBorder;
        JPanel              tablePanel;

        // A width of 500 equals the sum of the three column widths (65 + 135 + 300), so all
        // columns fit without horizontal scrolling.
        translationTable.setPreferredScrollableViewportSize(
            new Dimension(500, 100));

        upButton = new ImageButton();
        upButton.setEnabled(false);
        upButton.setFlat(true);
        upButton.setImage2(NdDevImage.getImage("MoveUp"));
        translationTable.setMoveUpButton(upButton);

        downButton = new ImageButton();
        downButton.setEnabled(false);
        downButton.setFlat(true);
        downButton.setImage2(NdDevImage.getImage("MoveDown"));
        translationTable.setMoveDownButton(downButton);

        // One row and two columns, with 8 pixels between the buttons.
        buttonPanel = new JPanel(new GridLayout(1, 2, 8, 0));
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);

        tableLayout = new GridBagLayout();
        tablePanel = new JPanel(tableLayout);

        tableBorder = BorderFactory.createTitledBorder(
            NdStrings.getString("Translations"));

        tableBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
        tablePanel.setBorder(tableBorder);

        // weighty is still 0.0 from the caption, so the button row stays at its preferred height
        // and centred above the table.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        tableLayout.setConstraints(buttonPanel, constraints);
        tablePanel.add(buttonPanel);
        // Only the scroll pane takes the spare width and height inside the titled panel.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        tableLayout.setConstraints(tablePane, constraints);
        tablePanel.add(tablePane);

        // The caption has weighty 0.0, so all extra vertical space in this panel goes to the table
        // panel.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(tablePanel, constraints);
        add(tablePanel);
    }

    /**
     * Table that displays the decision group's bindings. This class simply
     * standardizes the columns
     */
    private class SelectionTable extends ActionTable
    {
        public SelectionTable()
        {
            TableColumn enabledColumn;
            TableColumn textColumn;
            TableColumn typeColumn;

            // Each view column is bound to a model column by index. These indexes must match the
            // constants in BindingTableModel and stay below its getColumnCount of 3.
            enabledColumn = new TableColumn(
                BindingTableModel.ENABLED_CELL,
                65
            );

            enabledColumn.setHeaderValue(NdStrings.getString("Selected"));
            enabledColumn.setCellEditor(new NdBooleanTableCellEditor());
            addColumn(enabledColumn);

            textColumn = new TableColumn(
                BindingTableModel.NAME_CELL,
                135
            );

            textColumn.setHeaderValue(NdStrings.getString("CellContents"));
            addColumn(textColumn);

            typeColumn = new TableColumn(
                BindingTableModel.BINDING_CELL,
                300
            );

            typeColumn.setHeaderValue(NdStrings.getString("TranslatesTo"));
            addColumn(typeColumn);

            getTableHeader().setReorderingAllowed(false);
        }
    }

    /**
     * Table model for the binding list
     */
    private class BindingTableModel extends ObjectTableModel
    {
        /**
         * Constructor
         * @param decisionGroup the descriptor from which the data is obtained.
         */
        public BindingTableModel(
            NdDevDecisionGroupDescriptor decisionGroup
        )
        {
            NdDevDecisionGroupBindingDescriptor[] bindings;
            int             i;

            // An empty group gives a table with no rows.
            bindings = decisionGroup.getBindingDescriptors();

            for (i = 0; i < bindings.length; i ++)
                addRow(bindings[i]);
        }

        /**
         * Extract the bindings from the model
         */
        public NdDevDecisionGroupBindingDescriptor[] getBindings()
        {
            Object[]        rowArray;
            NdDevDecisionGroupBindingDescriptor[] bindingArray;

            rowArray = getRows();
            bindingArray = new NdDevDecisionGroupBindingDescriptor[rowArray.length];

            // Copies the rows in getRows order into a typed array. A row that is not a binding
            // descriptor would make arraycopy throw ArrayStoreException.
            System.arraycopy(rowArray, 0, bindingArray, 0, rowArray.length);

            return bindingArray;
        }

        /**
         * This method is implemented by subclasses to define the table
         * structure.
         *
         * @return the number of columns in the table.
         */
        public int getColumnCount()
        {
            // Must stay equal to the number of column constants (0 to 2).
            return 3;
        }

        /**
         * This method is implemented by subclasses to define the type of data
         * in the table; the class is used by the renderer and editor for the
         * column.
         * @param columnIndex the column whose class we are interested in.
         * @return the class of the column.
         */
        public Class getColumnClass(int columnIndex)
        {
            if (columnIndex == ENABLED_CELL)
                return Boolean.class;
            else
                return String.class;
        }

        /**
         * This method is implemented by subclasses to get values from the
         * table model. It is called with every refresh, so it is
         * recommended that subclasses return cached objects in this method.
         * <P>
         * The method should retrieve the object associated with the row, get the
         * necessary data from it, and return that data.
         *
         * @param rowIndex the row of the cell for which to obtain a value.
         * @param columnIndex the column of the cell for which to obtain a
         *      value.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            NdDevDecisionGroupBindingDescriptor descriptor;

            // An out-of-range row or a column of 3 or more yields null instead of throwing. A
            // negative column falls through the switch and also yields null.
            if (rowIndex < 0 || rowIndex >= getRowCount()
            ||  columnIndex >= getColumnCount())
                return null;

            descriptor = (NdDevDecisionGroupBindingDescriptor)getRowObject(rowIndex);

            switch(columnIndex)
            {
                case ENABLED_CELL:
                    return new Boolean(descriptor.isGenerateCode());

                case NAME_CELL:
                    return descriptor.getDisplayName();

                case BINDING_CELL:
                    return descriptor.getDescription();
            }

            return null;
        }

        /**
         * This method is implemented by subclasses to save values typed into
         * the table by the user. Subclasses are responsible for actually changing
         * the associated object correctly.
         * <P>
         * Only the selection column is stored; other columns are for display
         * only and the value is ignored.
         *
         * @param value the object to save as the cell's value.
         * @param rowIndex the row in which to save the value.
         * @param columnIndex the column in which to save the value.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            // Other columns return before the cast below, so only the selection column needs a
            // non-null Boolean value.
            if (rowIndex < 0 || rowIndex >= getRowCount()
            ||  columnIndex != ENABLED_CELL)
                return;

            ((NdDevDecisionGroupBindingDescriptor)getRowObject(rowIndex)).setGenerateCode(
                ((Boolean)value).booleanValue());
        }

        /**
         * This method is implemented by subclasses to indicate which cells are
         * editable.
         * @param rowIndex the row of the cell to check.
         * @param columnIndex the column of the cell to check.
         * @return true if the cell can be edited.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex == ENABLED_CELL && rowIndex >= 0
            &&  rowIndex < getRowCount())
                return true;
            else return false;
        }

        /** The column containing the selection flag */
        public static final int                     ENABLED_CELL = 0;

        /** The column containing the display name */
        public static final int                     NAME_CELL = 1;

        /** The column containing the description */
        public static final int                     BINDING_CELL = 2;
    }

    /**
     * Prepare for a descriptor to be edited.
     * @param decisionGroup the descriptor.
     */
    public void setDecisionGroup(NdDevDecisionGroupDescriptor decisionGroup)
    {
        // The buttons are disabled because the new model starts with no row selected.
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        // If building the model throws, decisionGroup keeps the previous group.
        translationTable.setModel(new BindingTableModel(decisionGroup));
        this.decisionGroup = decisionGroup;
    }

    /**
     * Save the bindings entered in the dialog
     */
    public void saveBindings()
    {
        // Must follow setDecisionGroup. Before that, decisionGroup is null and the table's model
        // is not a BindingTableModel. setDeferred is called before the bindings are replaced.
        decisionGroup.setDeferred(true);
        decisionGroup.setBindingDescriptors(((BindingTableModel)
            translationTable.getModel()).getBindings());
    }

    /** The descriptor to edit */
    private NdDevDecisionGroupDescriptor        decisionGroup = null;

    /** "up" button */
    private ImageButton                         upButton;

    /** "down" button */
    private ImageButton                         downButton;

    /** Table containing the translations */
    private SelectionTable                      translationTable;
}
