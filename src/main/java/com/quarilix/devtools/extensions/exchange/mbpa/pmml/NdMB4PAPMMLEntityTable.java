/*
 * Shows PMML models from the wizard's edit context as a five-column Swing table: a check box, the
 * entity's name and type, and a reference name and type. updateContent rebuilds the rows. An
 * entity gets one row per dependent model and one per reason code, and rowSpanByModel records how
 * many rows it covers so the grid can merge its first three cells. A custom renderer and a check
 * box editor read and write selection directly on the shared model objects, so checking any row of
 * an entity affects all of its rows. A popup menu opens a dialog with details about the model's
 * source file.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.ui.BaseCellEditor;
import com.quarilix.devtools.ui.BaseTable;
import com.quarilix.devtools.ui.CellGrid;
import com.quarilix.devtools.ui.FixedOrderTableHeader;
import com.quarilix.devtools.ui.HeaderItem;
import com.quarilix.devtools.ui.SpanTableModel;
import com.quarilix.pmml.NdPmmlInternalModel;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table whose row values are NdPmmlInternalModel objects or reason code strings, not plain text.
 * The renderer and getColumnText turn each object into a label per column.
 */
public class NdMB4PAPMMLEntityTable extends BaseTable {

    /**
     * Model column indexes, used for both the cell layout and the header array. Columns 0 to 2
     * describe the entity; columns 3 and 4 describe what it refers to.
     */
    static final int COLUMN_COUNT = 5;
    static final int COLUMN_SELECT = 0;
    static final int COLUMN_ENTITY_NAME = 1;
    static final int COLUMN_ENTITY_TYPE = 2;
    static final int COLUMN_REFERENCE_NAME = 3;
    static final int COLUMN_REFERENCE_TYPE = 4;

    /**
     * Pixel widths. The defaults act as floors: setColumnWidth only widens a column past its
     * default when the sampled content is wider.
     */
    private static final int SELECT_COLUMN_WIDTH = 50;
    private static final int SELECT_COLUMN_MIN_WIDTH = 50;
    private static final int NAME_COLUMN_MIN_WIDTH = 70;
    private static final int NAME_COLUMN_WIDTH = 100;
    private static final int TYPE_COLUMN_MIN_WIDTH = 70;
    private static final int TYPE_COLUMN_WIDTH = 120;
    /**
     * Caps how many leading rows setColumnWidth measures, so sizing cost does not grow with large
     * tables.
     */
    private static final int MAX_SAMPLE_ROWS = 50;

    private NdMB4PAPMMLBaseSource source;
    private NdMB4PAPMMLEntitySelectionPage selectionPage;
    private SpanTableModel tableModel;
    /**
     * Maps an entity model to the number of consecutive rows it occupies. Single-row entities are
     * stored with a null value, which lookups treat the same as absent, so they are never merged.
     */
    private HashMap rowSpanByModel;

    /**
     * Builds the header labels and an empty span model, then installs the renderer, the editor for
     * column 0 and the grouped header. The header is built from columnModel after setModel, so the
     * five columns already exist when the reference columns are grouped.
     */
    public NdMB4PAPMMLEntityTable(NdMB4PAPMMLBaseSource s,
                                  NdMB4PAPMMLEntitySelectionPage page) {
        super();
        source = s;
        selectionPage = page;
        rowSpanByModel = new HashMap();

        Object header[] = new Object[COLUMN_COUNT];
        header[COLUMN_SELECT] = NdStrings.getString("EntitiesTableIn");
        header[COLUMN_ENTITY_NAME] = NdStrings.getString("EntitiesTableName");
        header[COLUMN_ENTITY_TYPE] = NdStrings.getString("EntitiesTableType");
        header[COLUMN_REFERENCE_NAME] = NdStrings.getString("ReferenceName");
        header[COLUMN_REFERENCE_TYPE] = NdStrings.getString("ReferenceType");
        tableModel = new SpanTableModel(header, 0);
        setModel(tableModel);
        // The header is created now, but it only becomes the table's header after the group item
        // is added further down.
        FixedOrderTableHeader tableHeader = new FixedOrderTableHeader(columnModel);
        setDefaultRenderer(Object.class, new EntityCellRenderer(getSource(), this));
        getColumnModel().getColumn(COLUMN_SELECT).
            setCellEditor(new CheckBoxCellEditor(source));

        TableColumnModel cModel = getColumnModel();
        // Puts the reference name and type columns under one shared "dependent" caption in the
        // header.
        HeaderItem modelItem = new HeaderItem(NdStrings.getString("EntitiesTableDependent"));
        modelItem.addColumn(cModel.getColumn(COLUMN_REFERENCE_NAME));
        modelItem.addColumn(cModel.getColumn(COLUMN_REFERENCE_TYPE));
        tableHeader.addItem(modelItem);

        setTableHeader(tableHeader);
        getColumnModel().setColumnMargin(0); // no spacing between columns

        setRowHeight(18);

        // The table has no rows yet, so each column gets its default width. The width is
        // recalculated when names change through updateDependentModelName.
        updateColumnWidth();

        // With auto-resize off, the preferred widths set by setColumnWidth are kept instead of
        // being stretched or squeezed to the viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                // Only the popup trigger opens the menu. The row and column are captured as final
                // locals so the menu action uses the cell under the original click.
                if (evt.isPopupTrigger()) {
                    final int row = rowAtPoint(evt.getPoint());
                    // rowAtPoint returns -1 below the last row; no menu is shown there.
                    if (row == -1)
                        return;
                    final int column =
                        getColumnModel().getColumnIndexAtX(evt.getX());
                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem item = new JMenuItem(NdStrings.getString("ShowDetails") + "...");
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            showDetails(row, column);
                        }
                    });
                    menu.add(item);
                    menu.show(NdMB4PAPMMLEntityTable.this,
                              evt.getX(), evt.getY());
                    evt.consume();
                }
            }
        });
    }

    /**
     * Reads the entity name cell of the row, whatever column was clicked. Reason code rows also
     * hold their entity there, so every populated row can open the details dialog for its entity's
     * source file.
     */
    private void showDetails(int row, int column) {
        Object modelValue = getValueAt(row, COLUMN_ENTITY_NAME);
        if (modelValue instanceof NdPmmlInternalModel) {
            NdPmmlInternalModel model = (NdPmmlInternalModel)modelValue;

            OkDialog dialog = new OkDialog(getSource()
                                           .getBuilderContext()
                                           .getParentWindow(), "");
            dialog.addCenterComponent(new ModelDetailPanel(getSource(),
                                                           model));
            dialog.setTitle(NdStrings
                            .getString("PmmlModelFileDetail"));
            dialog.showDialog2();
        }
    }

    /**
     * Empties the table before a rebuild. For each row it first calls the grid's swapValues on the
     * three entity columns, then drops all rows and forgets every span. It does nothing when the
     * table is already empty.
     */
    private void clearRows() {
        if (tableModel.getRowCount() > 0) {
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                tableModel.getGrid().swapValues(i, COLUMN_SELECT);
                tableModel.getGrid().swapValues(i, COLUMN_ENTITY_NAME);
                tableModel.getGrid().swapValues(i, COLUMN_ENTITY_TYPE);
            }
            tableModel.setNumRows(0);
            rowSpanByModel.clear();
        }
    }

    protected NdMB4PAPMMLBaseSource getSource() {
        return source;
    }

    /**
     * Display text for a model in a given column. Both name columns show the model name and both
     * type columns show the type's display name, so one model object can fill two columns. The
     * check box column gets no text, and an unknown index trips the assertion and returns "".
     */
    protected String getColumnText(NdPmmlInternalModel modelInfo,
                                   int column) {
        String text = "";
        switch (column) {
        case COLUMN_SELECT:
            break;
        case COLUMN_ENTITY_NAME:
        case COLUMN_REFERENCE_NAME:
            text = modelInfo.getModelName();
            break;
        case COLUMN_ENTITY_TYPE:
        case COLUMN_REFERENCE_TYPE:
            text = NdMB4PAPMMLWizardHandler.getModelTypeDisplayName(modelInfo.getModelType());
            break;
        default:
            NdBaseObject.advAssert(false);
            break;
        }
        return text;
    }

    /**
     * Sizes one column from its content. It measures up to 50 rows by putting each cell's text
     * into a JLabel with the table font and taking its preferred width. Example for the entity
     * type column, min 70 and default 120: labels of 80 and 110 pixels give 105, then 135. The
     * 90-pixel label in between does not exceed 105. The column gets preferred width 135 and
     * minimum 70.
     */
    protected void setColumnWidth(int column,
                                  int defaultWidth,
                                  int minWidth) {
        TableColumn col = getColumnModel().getColumn(column);
        int width = defaultWidth;
        // getRowCount is 0 for an empty table, so the loop is skipped and the default width is
        // used.
        int rowsToCheck = getRowCount();
        if (rowsToCheck > MAX_SAMPLE_ROWS)
            rowsToCheck = MAX_SAMPLE_ROWS;

        // The check box column is never measured; it always gets its default width.
        if (column != COLUMN_SELECT) {
            int sampledColumnWidth = minWidth;
            for (int i = 0; i < rowsToCheck; i++) {
                Object value = getValueAt(i, column);
                String str = "";
                JLabel label = new JLabel();
                label.setFont(getFont());
                if (value instanceof NdPmmlInternalModel) {
                    str = getColumnText((NdPmmlInternalModel)value, column);
                } else if (value != null) {
                    str = value.toString();
                }
                label.setText(str);
                Dimension cellSize = label.getPreferredSize();
                // The padding is added only when a label beats the current (already padded) value.
                // Type columns, where the renderer also draws an icon, get 25 extra pixels, the
                // entity name gets 15, and the reference name gets none.
                if (cellSize.width > sampledColumnWidth) {
                    if (column == COLUMN_ENTITY_TYPE
                        || column == COLUMN_REFERENCE_TYPE) {
                        sampledColumnWidth = cellSize.width + 25;
                    } else if (column == COLUMN_ENTITY_NAME) {
                        sampledColumnWidth = cellSize.width + 15;
                    } else {
                        sampledColumnWidth = cellSize.width;
                    }
                }
            }
            // Content can only widen the column. If every label is narrower than the default, the
            // default is kept.
            if (sampledColumnWidth > width)
                width = sampledColumnWidth;
        }
        col.setMinWidth(minWidth);
        col.setPreferredWidth(width);
    }

    /**
     * Only the check box column can be edited, so only CheckBoxCellEditor is reached through
     * normal editing.
     */
    public boolean isCellEditable(int r,
                                  int c) {
        if (c == 0)
            return true;
        return false;
    }

    /**
     * Renames the dependent model of the given parent through the edit context, then re-measures
     * the columns and repaints. If the parent has no dependent, only the re-layout happens.
     */
    protected void updateDependentModelName(NdPmmlInternalModel parent,
                                            String newName) {
        NdMB4PAPMMLFunctionalWizardEditContext editContext =
            (NdMB4PAPMMLFunctionalWizardEditContext)source.getEditContext();
        NdPmmlInternalModel dependent = editContext.getDependentModel(parent);
        if (dependent != null)
            dependent.setModelAlias(newName);
        updateColumnWidth();
        repaint();
    }

    /**
     * Rebuilds all rows from the edit context's entities. An entity falls into one of three cases:
     * it has dependent models, it has reason codes but is not of type code 4, or neither applies.
     * After all rows are added, the second loop merges the entity columns of multi-row entities
     * using the spans recorded here.
     */
    protected void updateContent() {
        clearRows();
        NdMB4PAPMMLFunctionalWizardEditContext editCtx =
            (NdMB4PAPMMLFunctionalWizardEditContext)getSource()
            .getEditContext();
        NdPmmlInternalModel entities[] = editCtx.getAllEntities();
        for (int i = 0; i < entities.length; i++) {
            NdPmmlInternalModel entity = entities[i];
            Object row[] = new Object[COLUMN_COUNT];
            Vector dependentModels = entity.getDependentModels();
            // Example: dependents [A of type 4, B] and an entity with 3 reason codes give rows A,
            // rc1, rc2, rc3, B. That makes a span of 2 + 3 = 5.
            if (dependentModels.size() > 0) {
                int rowCount = dependentModels.size();
                for (int w = 0; w < dependentModels.size(); w++) {
                    NdPmmlInternalModel dependent =
                        (NdPmmlInternalModel)dependentModels.elementAt(w);
                    for (int x = 0; x < COLUMN_REFERENCE_NAME; x++) {
                        row[x] = entity;
                    }
                    for (int x = COLUMN_REFERENCE_NAME; x < COLUMN_REFERENCE_TYPE + 1; x++) {
                        row[x] = dependent;
                    }
                    tableModel.addRow(row);
                    // For a type 4 dependent, the entity's own reason codes are inserted right
                    // after that dependent's row and counted into the span.
                    if (dependent.getModelType() == 4) {
                        addReasonCodeRows(entity, row);
                        rowCount += entity.getReasonCodes().size();
                    }
                }
                // The span covers every row added for this entity, dependents plus reason codes,
                // in the order they were appended.
                rowSpanByModel.put(entity, new Integer(rowCount));
            } else if (entity.getReasonCodes().size() > 0
                       && entity.getModelType() != 4) {
                // This entity has no dependents, so its reason codes alone form its rows, one
                // each.
                int rowCount = entity.getReasonCodes().size();
                addReasonCodeRows(entity, row);
                rowSpanByModel.put(entity, new Integer(rowCount));
            } else {
                // Plain entities get a single row and are marked selected.
                addEntityRow(row, entity);
            }
        }

        // merge the entity columns across all rows that belong to the same entity
        int rowCount = getRowCount();
        CellGrid grid = tableModel.getGrid();
        // For each row whose entity has a recorded span, the rows from i through i+span-1 are
        // passed to the grid's copyValues, once for each of the three entity columns.
        for (int i = 0; i < rowCount; i++) {
            Object value = getValueAt(i, COLUMN_SELECT);
            if (rowSpanByModel.get(value) != null) {
                int span = ((Integer)rowSpanByModel.get(value)).intValue();
                // The row ids assume the entity's rows are contiguous, which holds because
                // updateContent appends them in one pass.
                int rowIds[] = new int[span];
                for (int j = 0; j < span; j++) {
                    rowIds[j] = i + j;
                }
                grid.copyValues(rowIds, new int[] {COLUMN_SELECT});
                grid.copyValues(rowIds, new int[] {COLUMN_ENTITY_NAME});
                grid.copyValues(rowIds, new int[] {COLUMN_ENTITY_TYPE});
            }
        }
    }

    /**
     * Appends one row per reason code of the model. Columns 0 to 2 hold the model, column 3 holds
     * the code string, and column 4 holds the localized "ReasonCode" label. The caller's row array
     * is overwritten and reused for each add.
     */
    private void addReasonCodeRows(NdPmmlInternalModel modelInfo,
                                   Object[] row) {
        for (int w = 0; w < modelInfo.getReasonCodes().size(); w++) {
            String reasonCode = (String)modelInfo.getReasonCodes()
                .elementAt(w);
            for (int x = 0; x < 3; x++) {
                row[x] = modelInfo;
            }
            // The loop bounds cover only the reference name column; the type column is filled by
            // the line after it.
            for (int x = COLUMN_REFERENCE_NAME; x < COLUMN_REFERENCE_TYPE; x++) {
                row[x] = reasonCode;
            }
            row[COLUMN_REFERENCE_TYPE] = NdStrings.getString("ReasonCode");
            tableModel.addRow(row);
        }
    }

    /**
     * Adds the single row of an entity with no dependents and no listed reason codes. The
     * reference cells are null, which the renderer shows as empty text with no icon.
     */
    private void addEntityRow(Object[] row,
                              NdPmmlInternalModel entity) {
        // The null entry records that there is no span, so the merge loop skips this row.
        rowSpanByModel.put(entity, null);
        for (int x = 0; x < COLUMN_REFERENCE_NAME; x++) {
            row[x] = entity;
        }
        for (int x = COLUMN_REFERENCE_NAME; x < COLUMN_REFERENCE_TYPE + 1; x++) {
            row[x] = null;
        }
        tableModel.addRow(row);
        // Only single-row entities are switched on here; multi-row entities keep whatever
        // selection their model already had.
        entity.setSelected(true);
    }

    /**
     * Recomputes all five columns from the current rows. Name and type columns share the same
     * default and minimum constants.
     */
    protected void updateColumnWidth() {
        setColumnWidth(COLUMN_SELECT,
                       SELECT_COLUMN_WIDTH,
                       SELECT_COLUMN_MIN_WIDTH);
        setColumnWidth(COLUMN_ENTITY_NAME,
                       NAME_COLUMN_WIDTH,
                       NAME_COLUMN_MIN_WIDTH);
        setColumnWidth(COLUMN_ENTITY_TYPE,
                       TYPE_COLUMN_WIDTH,
                       TYPE_COLUMN_MIN_WIDTH);
        setColumnWidth(COLUMN_REFERENCE_NAME,
                       NAME_COLUMN_WIDTH,
                       NAME_COLUMN_MIN_WIDTH);
        setColumnWidth(COLUMN_REFERENCE_TYPE,
                       TYPE_COLUMN_WIDTH,
                       TYPE_COLUMN_MIN_WIDTH);
    }

    /**
     * Renders every cell. Model values supply their selection state, their per-column text from
     * getColumnText and type icons. String values (reason codes) are shown as-is, with the reason
     * code icon in the type column.
     */
    private class EntityCellRenderer extends DefaultTableCellRenderer {
        private NdMB4PAPMMLBaseSource source;
        private NdMB4PAPMMLEntityTable entityTable;
        private JCheckBox checkBox;

        protected EntityCellRenderer(NdMB4PAPMMLBaseSource s,
                                     NdMB4PAPMMLEntityTable t) {
            super();
            source = s;
            entityTable = t;
            // One check box is reused for every cell, so its selected state and background must be
            // set on every call before it is returned.
            checkBox = new JCheckBox();
        }

        protected NdMB4PAPMMLBaseSource getSource() {
            return source;
        }

        protected NdMB4PAPMMLEntityTable getEntityTable() {
            return entityTable;
        }


        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            Component comp = null;
            Icon icon = null;
            String text = "";
            // For a model, the check box takes the model's selection. This is why all rows of an
            // entity show the same state.
            if (value != null
                && (value instanceof NdPmmlInternalModel)) {
                NdPmmlInternalModel modelInfo =
                    (NdPmmlInternalModel)value;
                boolean selected = modelInfo.isSelected();
                checkBox.setSelected(selected);
                text = getEntityTable().getColumnText(modelInfo, column);
                if (column == COLUMN_ENTITY_TYPE) {
                    icon = NdMB4PAPMMLWizardHandler.getModelTypeIcon(modelInfo.getModelType());
                } else if (column == COLUMN_REFERENCE_TYPE) {
                    icon = NdMB4PAPMMLWizardHandler.getModelTypeIcon(modelInfo.getModelType());
                }
            } else if (value != null
                       && (value instanceof String)) {
                // A string can only come from addReasonCodeRows. In the reference type column it
                // is the label, which gets the reason code icon.
                text = (String)value;
                if (column == COLUMN_REFERENCE_TYPE)
                    icon = NdMB4PAPMMLWizardHandler.getReasonCodeIcon();
            }
            switch (column) {
            case COLUMN_SELECT:
                checkBox.setHorizontalAlignment(JLabel.CENTER);
                if (isSelected)
                    checkBox.setBackground(table.getSelectionBackground());
                else
                    checkBox.setBackground(table.getBackground());
                // A new panel is made for each call to hold the shared check box, centering it
                // within the cell.
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(checkBox, BorderLayout.CENTER);
                comp = panel;
                break;
            case COLUMN_ENTITY_NAME:
            case COLUMN_ENTITY_TYPE:
            case COLUMN_REFERENCE_NAME:
            case COLUMN_REFERENCE_TYPE:
                JLabel label = (JLabel)
                    super.getTableCellRendererComponent(table,
                                                        value,
                                                        isSelected,
                                                        hasFocus,
                                                        row,
                                                        column);
                label.setText(text);
                label.setIcon(icon);
                label.setFont(table.getFont());
                // Text is left-aligned where an icon is shown: the entity type column always, and
                // the reference type column when it has an icon. Empty reference cells and all
                // name columns are centered.
                if (column == COLUMN_ENTITY_TYPE
                    || (column == COLUMN_REFERENCE_TYPE
                        && icon != null))
                    label.setHorizontalAlignment(JLabel.LEFT);
                else
                    label.setHorizontalAlignment(JLabel.CENTER);
                comp = label;
                break;
            default:
                NdBaseObject.advAssert(false);
                break;
            }
            // The background follows the row selection for both the check box panel and the
            // labels.
            if (isSelected)
                comp.setBackground(table.getSelectionBackground());
            else
                comp.setBackground(table.getBackground());
            return comp;
        }
    }

    /**
     * Editor for the check box column. Toggling the box writes the new state straight into the
     * model and ends editing at once. The cell value stays the model object itself.
     */
    class CheckBoxCellEditor
        extends BaseCellEditor
        implements TableCellEditor {

        protected JCheckBox checkBox;
        protected Object value;
        /**
         * With 1, any mouse click starts editing, since a click count can never be below 1.
         */
        protected int clickCountToStart = 1;
        protected JPanel panel;
        private NdMB4PAPMMLBaseSource source;
        NdPmmlInternalModel modelInfo;

        public CheckBoxCellEditor(NdMB4PAPMMLBaseSource s) {
            super();
            source = s;
            createEditorComponent();
        }

        /**
         * Non-mouse events, such as keyboard activation, always allow editing.
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent
                && ((MouseEvent)anEvent).getClickCount() < clickCountToStart)
                return false;
            return true;
        }

        public void createEditorComponent() {
            panel = new JPanel(new BorderLayout());
            checkBox = new JCheckBox();
            checkBox.setOpaque(false);
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Stops editing right after the change so the renderer, which reads the
                    // model's state, takes over again on the next paint.
                    if (modelInfo != null)
                        modelInfo.setSelected(checkBox.isSelected());
                    stopCellEditing();
                }
            });
            panel.add(checkBox, BorderLayout.CENTER);
        }

        /**
         * Returns the model object the editor was opened with. The table keeps the same value, and
         * selection lives only in the model's selected flag.
         */
        public Object getCellEditorValue() {
            return value;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // The state is reset on each activation, so a non-model cell shows an unchecked box
            // and clicks on it change nothing.
            checkBox.setSelected(false);
            this.value = value;
            modelInfo = null;
            if (value != null
                && (value instanceof NdPmmlInternalModel)) {
                // Re-reads the same cell from the table, which holds the model already passed in
                // as value.
                modelInfo = (NdPmmlInternalModel)table.getValueAt(row, column);
                boolean selected = modelInfo.isSelected();
                checkBox.setSelected(selected);
            }
            return panel;
        }
    }

    /**
     * Text editor for renaming a model's alias. Enter and focus loss both commit, after the edit
     * context checks that the name is allowed.
     */
    class TextFieldCellEditor
        extends BaseCellEditor
        implements TableCellEditor {

        protected JTextField textField;
        protected Object value;
        private NdPmmlInternalModel modelInfo;
        private NdMB4PAPMMLBaseSource source;
        /**
         * Limits the rejected-name dialog to one per editing session; it is reset each time the
         * editor is opened.
         */
        private boolean warningShown = false;

        public TextFieldCellEditor(NdMB4PAPMMLBaseSource s) {
            super();
            source = s;
            createTextField();
        }

        public void createTextField() {
            textField = new JTextField();
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    applyModelName();
                }
            });
            textField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    applyModelName();
                }
            });
        }

        /**
         * Commits the typed name. Empty text is ignored. A rejected name shows the warning once
         * and ends editing, leaving the alias unchanged. An accepted name ends editing, renames
         * the dependent model, and then sets the model's alias.
         */
        final void applyModelName() {
            // Length is checked before trimming, so whitespace-only text passes this test and is
            // submitted as an empty name.
            if (modelInfo != null
                && textField.getText().length() > 0) {
                String name = textField.getText().trim();
                NdMB4PAPMMLFunctionalWizardEditContext editContext =
                    (NdMB4PAPMMLFunctionalWizardEditContext)source.getEditContext();
                // The edit context decides which names are valid for this model.
                if (!editContext.isModelNameAllowed(modelInfo, name)) {
                    if (!warningShown) {
                        warningShown = true;
                        source.getBuilderContext().getDialogManager()
                            .showInformationDialog(source.getBuilderContext().getParentWindow(),
                                                   NdStrings
                                                   .getString("EditModelNameWarningMessage"));
                    }
                    stopCellEditing();
                } else {
                    // Editing is stopped before the names change, so the later width update and
                    // repaint run after the editor is removed.
                    stopCellEditing();
                    updateDependentModelName(modelInfo, name);
                    modelInfo.setModelAlias(name);
                }
            }
        }

        public Object getCellEditorValue() {
            return value;
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // Resets the state per cell. The field starts empty and is filled with the current
            // alias only when the value is a model.
            warningShown = false;
            textField.setText("");
            this.value = value;
            if (value != null
                && (value instanceof NdPmmlInternalModel)) {
                modelInfo = (NdPmmlInternalModel)value;
                textField.setText(modelInfo.getModelAlias());
            }
            return textField;
        }
    }

    /**
     * Read-only panel listing four facts about the source file a model came from: file path,
     * application, application version and timestamp.
     */
    class ModelDetailPanel extends JPanel {

        private NdMB4PAPMMLBaseSource source;
        private JLabel modelFileLabel;
        private JLabel applicationLabel;
        private JLabel applicationVersionLabel;
        private JLabel timestampLabel;
        private NdPmmlInternalModel modelInfo;

        protected ModelDetailPanel(NdMB4PAPMMLBaseSource s,
                                   NdPmmlInternalModel mInfo) {
            super();
            modelInfo = mInfo;
            // A single-column grid with one line per label, in the order they are added below.
            setLayout(new GridLayout(4, 1));
            source = s;
            modelFileLabel = new JLabel();
            applicationLabel = new JLabel();
            applicationVersionLabel = new JLabel();
            timestampLabel = new JLabel();
            add(modelFileLabel);
            add(applicationLabel);
            add(applicationVersionLabel);
            add(timestampLabel);
            TitledBorder tBorder =
                BorderFactory
                .createTitledBorder(NdStrings
                                    .getString("PmmlModelFileDetail"));
            tBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            setBorder(BorderFactory
                      .createCompoundBorder(tBorder,
                                            new EmptyBorder(5, 5, 5, 5)));
            updateLabels();
        }

        protected NdMB4PAPMMLBaseSource getSource() {
            return source;
        }

        /**
         * Each label is a localized caption, a space, and the value from the model's source file.
         * The values are read once, when the panel is built.
         */
        protected void updateLabels() {
            modelFileLabel.setText(NdStrings.getString("PmmlModelFile")
                                   + " "
                                   + modelInfo.getModelSourceFile()
                                   .getModelFilePath());
            applicationLabel.setText(NdStrings.getString("PmmlApplication")
                                     + " "
                                     + modelInfo.getModelSourceFile()
                                     .getSourceApplication());
            applicationVersionLabel
                .setText(NdStrings.getString("PmmlApplicationVersion")
                         + " "
                         + modelInfo.getModelSourceFile()
                         .getSourceApplicationVersion());
            timestampLabel.setText(NdStrings.getString("PmmlTimestamp")
                                   + " "
                                   + modelInfo.getModelSourceFile()
                                   .getSourceTimestamp());
        }
    }
}
