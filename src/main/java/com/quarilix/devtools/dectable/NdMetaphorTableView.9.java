package com.quarilix.devtools.dectable;

import com.quarilix.devtools.dectable.csvsupport.NdDecTableExImManager;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorCellGroupPropertyPicker;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorSelectorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.metaphor.RuleInformationDialog;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.ui.BaseDecTable;
import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.devtools.ui.MouseKeyCellEditor;
import com.quarilix.devtools.ui.SelectionCellRenderer;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.MetaphorLabels;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.util.NdSystemProperties;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.html.HTML;

/**
 * Table view for a decision table metaphor. The commands assume getDecTableModel() is a
 * LayoutAdapterDecTableModel and unwrap the NdDecTableModel with getDelegate.
 */
public class NdMetaphorTableView extends BaseDecTable implements NdMetaphorInstanceEditorView,
        DecTableCellSource, NdDecTableCommandNames, DevFocusListener,
        DecTableGraphicOptionsListener, NdPrintable {

    /**
     * Loaded once for the class and shared by all views.
     */
    private static final Image rmaLinkImage = NdDevImage.getImage("rmalink");

    private NdEditorContext editorContext;
    private NdDevSimpleOptionsItem options;
    private boolean compactEditor;
    private Font normalFont;
    private Font boldFont;
    private Applet applet = null;

    private class RuleInformationCommand extends MetaphorCommand {

        private NdDecTableCellCoordinates cellCoordinates;

        public RuleInformationCommand(int row, int column) {
            super(null);
            setLabel(NdStrings.get("RuleInformation"));
            cellCoordinates = new NdDecTableCellCoordinates(row, column);
            setEnabled(true);
        }

        /**
         * Enabled once in the constructor, so there is no state to update.
         */
        @Override
        public void updateEnabledState() {
        }

        @Override
        public void execute() {
            final NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            final NdMetaphorRuleInformation info = model.getRuleInformation(cellCoordinates);
            RuleInformationDialog dialog = new RuleInformationDialog(info, model.getTableInfo().isRuleIdEditable()) {
                @Override
                public boolean validateInput() {
                    String ruleId = info.getRuleId();
                    String newRuleId = getRuleId();
                    // An unchanged rule id is accepted without touching the model.
                    if (newRuleId.equals(ruleId)) return true;
                    try {
                        ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate().updateRuleId(cellCoordinates, newRuleId);
                    } catch (NdMetaphorModelException e) {
                        // A rejected rule id shows the model's message and returns false, so the
                        // input counts as invalid.
                        getEditorContext().getDialogFactory().showErrorDialog(getEditorContext().getParentFrame(), e.getMessage());
                        return false;
                    }
                    // Listeners hear of the change only after the model accepted the new id.
                    fireDecTableModelModified();
                    return true;
                }
            };
            dialog.show(getEditorComponent());
        }
    }

    public abstract class MetaphorCommand extends NdMetaphorCommand {
        /**
         * Commands take the fonts the view holds when they are constructed. Reassigning those
         * fields later does not reach commands already built.
         */
        public MetaphorCommand(String text) {
            super(text);
            setNormalFont(normalFont);
            setBoldFont(boldFont);
        }

        @Override
        public abstract void updateEnabledState();
    }

    public class ImportCommand extends MetaphorCommand {

        public ImportCommand(String text, String label, Image image) {
            super(text);
            setLabel(label);
            setImage(image);
        }

        @Override
        public void execute() {
            // An open cell editor is stopped first so its pending value is not left in the editor
            // while the import replaces the table contents.
            if (isEditing())
                stopEditing();

            NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            NdDecTableExImManager mgr = new NdDecTableExImManager(model, getDecTableModel(), editorContext, getEditorContext().getParentFrame());
            mgr.initialize();
            if (mgr.importDecTable()) {

                // Re-filtering runs before the row reconciliation below, which reads the view
                // model's counts.
                if (isFilteringEnabled()) refreshFilter();

                int csvNumCols = model.getColumnCount();
                int csvNumRows = model.getRowCount();
                NdDecTableViewModel viewModel = (NdDecTableViewModel) getViewModel();

                // Brings the view model's row count in line with the imported model. With 12 model
                // rows and 10 view rows, 2 rows are inserted at index 10. With 8 model rows and 10
                // view rows, 2 rows are deleted starting at index 8.
                int deltaRows = csvNumRows - viewModel.getRowCount();
                if (deltaRows != 0) {
                    if (csvNumRows > getRowCount()) {
                        viewModel.tableRowsInserted(viewModel.getRowCount(), csvNumRows - viewModel.getRowCount());
                    } else {
                        viewModel.tableRowsDeleted(csvNumRows, viewModel.getRowCount() - csvNumRows);
                    }
                }

                // Same reconciliation for columns, against the view model's column count.
                int deltaCols = csvNumCols - viewModel.getColumnCount();
                if (deltaCols != 0) {
                    if (csvNumCols > viewModel.getColumnCount()) {
                        afterColumnsInserted(getColumnCount(), csvNumCols - viewModel.getColumnCount());
                    } else {
                        afterColumnsDeleted(csvNumCols - 1, viewModel.getColumnCount() - csvNumCols);
                    }
                }

                // A full change event follows the structural notifications so the cells show the
                // imported data, not only the new row and column counts.
                getTableModel().tableChanged();

                repaint();
            }
        }

        @Override
        public void updateEnabledState() {
            // Import also requires an editable metaphor. Export below needs only the option and a
            // model.
            if ((getDecTableModel() != null) && options.getBooleanOption("dectable.csvexportimport.default") && canEditMetaphor()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }

    public class ExportCommand extends MetaphorCommand {

        public ExportCommand(String text, String label, Image image) {
            super(text);
            setLabel(label);
            setImage(image);
        }

        @Override
        public void execute() {
            if (isEditing()) stopEditing();

            NdDecTableModel model = ((LayoutAdapterDecTableModel) getDecTableModel()).getDelegate();
            NdDecTableExImManager mgr = new NdDecTableExImManager(model, getDecTableModel(), editorContext, getEditorContext().getParentFrame());
            mgr.initialize();
            mgr.exportDecTable();
        }

        @Override
        public void updateEnabledState() {
            if ((getDecTableModel() != null) && options.getBooleanOption("dectable.csvexportimport.default")) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }
    }

    public abstract class SelectorCommand extends NdMetaphorSelectorCommand {
        public SelectorCommand(String text) {
            super(text);
            setNormalFont(normalFont);
            setBoldFont(boldFont);
        }
    }

    private class CellGroupPickerCommand extends MetaphorCommand {
        private String label3;
        private int groupFirst;
        private int column;

        public CellGroupPickerCommand(String label, int groupFirst, int column) {
            super(null);
            setLabel(label);
            this.label3 = label;
            this.groupFirst = groupFirst;
            this.column = column;
            setEnabled(true);
        }

        @Override
        public void updateEnabledState() {
        }

        @Override
        public void execute() {
            NdMetaphorCellGroupPropertyPicker picker = new NdMetaphorCellGroupPropertyPicker(NdMetaphorTableView.this, getEditorContext(), groupFirst, column);
            picker.renderPicker();
        }
    }

    /**
     * Combo editor with no extra mouse or edit handling. Every key binding is reported as
     * unhandled.
     */
    private class ComboBoxCellEditor extends DefaultCellEditor implements MouseKeyCellEditor {
        public ComboBoxCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public void handleEditEvent(EventObject anEvent) {
        }

        @Override
        public void handleMouseEvent(MouseEvent anEvent) {
        }

        @Override
        public boolean handleKeyBinding(KeyStroke keyStroke, KeyEvent anEvent, int condition, boolean pressed) {
            return false;
        }
    }

    private class EditableComboCellEditor extends DefaultCellEditor implements MouseKeyCellEditor {
        public EditableComboCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public Object getCellEditorValue() {
            JComboBox cb = (JComboBox) editorComponent;
            Object sel;
            // When the typed text differs from the selected item's string, the item whose toString
            // equals that text is selected and returned as the item object. With no match, the raw
            // editor value is returned. With items "Low" and "High", "Low" selected and "High"
            // typed, the "High" item is returned.
            if ((cb.getSelectedIndex() < 0) ||
                    !cb.getItemAt(cb.getSelectedIndex()).toString().equals(cb.getEditor().getItem())) {
                sel = cb.getEditor().getItem();
                for (int i = 0; i < cb.getItemCount(); i++) {
                    if (cb.getItemAt(i).toString().equals(sel)) {
                        cb.getModel().setSelectedItem(sel);
                        return cb.getItemAt(i);
                    }
                }
            } else {
                sel = cb.getSelectedItem();
            }
            return sel;
        }

        @Override
        public void handleEditEvent(EventObject anEvent) {
        }

        @Override
        public void handleMouseEvent(MouseEvent anEvent) {
        }

        @Override
        public boolean handleKeyBinding(KeyStroke keyStroke, KeyEvent anEvent, int condition, boolean pressed) {
            return false;
        }
    }

    public class CellRenderer extends SelectionCellRenderer {
        private static final int NO_VALUE = -1;
        private int role = NO_VALUE;
        private int diffType = NO_VALUE;
        // 1 marks column headers, anything else row headers
        private int headerOrientation = 1;
        private boolean label = false;
        /**
         * Colours and flags are read from the options once, when the renderer is created. Later
         * option changes only show in a renderer created after them.
         */
        private Color conditionColumnColor
                = options.getColorOption("dectable.color.condition.column");
        private Color conditionRowColor
                = options.getColorOption("dectable.color.condition.row");
        private Color actionColor
                = options.getColorOption("dectable.color.action");
        private Color conditionColumnHeaderColor
                = options.getColorOption("dectable.color.condition.column.header");
        private Color conditionRowHeaderColor
                = options.getColorOption("dectable.color.condition.row.header");
        private Color actionHeaderColor
                = options.getColorOption("dectable.color.action.header");
        private Color cellTextColor
                = options.getColorOption("dectable.color.cell.text");
        private Color headerTextColor
                = options.getColorOption("dectable.color.header.text");
        private Color backgroundColor
                = options.getColorOption("dectable.color.background");

        private Color addBackgroundColor
                = options.getColorOption("diffquery.color.add.background");
        private Color deleteBackgroundColor
                = options.getColorOption("diffquery.color.delete.background");
        private Color changeBackgroundColor
                = options.getColorOption("diffquery.color.change.background");

        private boolean showActionHeaders
                = options.getBooleanOption("dectable.show.action.headers");

        private Border selectionBorder2
                = new SelectionBorder(options.getColorOption("dectable.color.selection.border"),
                options.getIntegerOption("hidden.dectable.selection.border.thickness"),
                options.getBooleanOption("hidden.dectable.selection.border.rounded"));

        @Override
        protected Color getCellForeground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            // Diff colouring takes precedence over the selection foreground.
            if (diffType != NO_VALUE)
                return NdMetaphorUtil.getVisualDiffFgColor(getOptions(), diffType, cellTextColor);
            if (isSelected && !hasFocus) return table.getSelectionForeground();
            return label ? headerTextColor : cellTextColor;
        }

        @Override
        protected Color getCellBackground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            Color specialBg = null;
            // diff types: 0 added, 1 deleted, 2 and 3 changed
            switch (diffType) {
                case 0:
                    specialBg = addBackgroundColor;
                    break;
                case 1:
                    specialBg = deleteBackgroundColor;
                    break;
                case 2:
                case 3:
                    specialBg = changeBackgroundColor;
                    break;
            }
            // Selection without focus takes precedence over diff and role colours. Diff colours
            // are darkened for labels.
            if (isSelected && !hasFocus) return table.getSelectionBackground();
            if (specialBg != null) return label ? specialBg.darker() : specialBg;
            // Empty cells have role NO_VALUE and get the plain background. Role 0 is a condition,
            // any other role an action.
            if (role == NO_VALUE) return backgroundColor;
            if (role == 0) {
                if (label) {
                    return (headerOrientation == 1) ?
                            conditionColumnHeaderColor : conditionRowHeaderColor;
                } else {
                    return (headerOrientation == 1) ?
                            conditionColumnColor : conditionRowColor;
                }
            } else {  // ACTION
                return label ? actionHeaderColor : actionColor;
            }
        }

        @Override
        protected Border getCellBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean label) {
            // Only the focused cell gets the selection border built from the options.
            if (hasFocus)
                return selectionBorder2;
            else return super.getCellBorder(table, value, isSelected, hasFocus, row, column, label);
        }

        @Override
        protected int getCellHorizontalAlignment(JTable table, Object value, int row, int column, boolean isSeleced) {
            return isSeleced ? CENTER : LEFT;
        }

        @Override
        protected int getCellVerticalAlignment(JTable table, Object value, int row, int column, boolean isSeleced) {
            return CENTER;
        }

        @Override
        public void setFont(Font font) {
            super.setFont(font);
        }

        @Override
        protected boolean isCellLabel(JTable table, Object value, int row, int column) {
            return label;
        }

        /**
         * True for any "&#" sequence, or for a "<...>" pair whose inner text, cut at "&nbsp;", is
         * a tag name known to Swing's HTML class. "a<b>c" gives true. "x < y > z" gives false,
         * since " y " is no tag name.
         */
        private boolean containsHtml(String str) {
            if (str.indexOf("&#") > -1) return true;
            boolean result = false;
            int pos = 0;
            int sp;
            while ((sp = str.indexOf("<", pos)) > -1) {
                int ep = str.indexOf(">", sp);
                if (ep > -1) {
                    String testTag = str.substring(sp + 1, ep);
                    int postTag = testTag.indexOf("&nbsp;");
                    if (postTag != -1)
                        testTag = testTag.substring(0, postTag);
                    if (HTML.getTag(testTag) != null) return true;
                }
                // Resuming one past '<' rather than past '>' lets a later '<' inside a failed pair
                // start its own check.
                pos = sp + 1;
            }
            return result;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column, NO_VALUE);
        }

        /**
         * label, role, headerOrientation and diffType are kept in fields that the colour, border
         * and font overrides read during the super call below. They must be set before that call.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, int modelRow) {

            removeAll();
            String strVal;
            Object translatedValue = null;

            NdDecTableViewModel model = getTableModel();

            if (value instanceof NdRangeTableCellRenderingInfo) {

                NdRangeTableCellRenderingInfo info = (NdRangeTableCellRenderingInfo) value;
                boolean instantiationList = info.isInstantiationList();
                label = info.isLabel();

                headerOrientation = info.getHeaderOrientation();

                if (info.isEmpty()) {
                    role = NO_VALUE;
                } else {
                    role = info.getRole();
                }

                diffType = info.getDiffType();

                // The six-argument overload passes NO_VALUE (-1), which still renders. Any
                // modelRow below -1 renders an empty cell.
                if (modelRow >= -1) {
                    // Instantiation lists under a filtering model read from the unfiltered source
                    // model by modelRow. Other cells read from the view model by table row.
                    if (instantiationList && model instanceof FilteringTableModel) {
                        NdDecTableViewModel decViewModel = (NdDecTableViewModel)
                                ((FilteringTableModel) model).getSourceModel();
                        strVal = decViewModel.getRenderingStringValue(modelRow, column, info);
                    } else {
                        strVal = model.getRenderingStringValue(row, column, info);
                    }
                } else {
                    strVal = "";
                }
            } else { // ordinary rendering
                strVal = (value == null) ? "" : value.toString();
            }

            int tableLayout = model.getTableLayout();
            boolean containsHtml = false;

            Color cellFg = null;

            // action header labels in layout 2 stay blank unless action headers are shown
            if (label && role == 1 && tableLayout == 2 && (!showActionHeaders)) {
                // cellFg stays null here, so no foreground is forced below.
                translatedValue = "";
            } else {
                cellFg = getCellForeground(table, value, isSelected, hasFocus, row, column, label);
                containsHtml = containsHtml(strVal);
                // HTML text gets its colour through a font colour in the markup, because
                // setForeground is skipped for HTML below. A font colour already present is kept.
                if (containsHtml) {
                    translatedValue = MetaphorLabels.wrapHtml(MetaphorLabels.normalizeHtml(strVal));
                    if (!MetaphorLabels.hasFontColor((String) translatedValue))
                        translatedValue = MetaphorLabels.applyFontColor(
                                (String) translatedValue, cellFg);
                } else {
                    translatedValue = MetaphorLabels.escapeText(strVal);
                }
            }
            Component component = super.getTableCellRendererComponent(table, translatedValue,
                    isSelected, hasFocus, row, column);

            if (cellFg != null && !containsHtml)
                component.setForeground(cellFg);

            // The icon is set or cleared on every call because one renderer component is reused
            // for all cells. Without the reset, a link icon would carry over to the next cell
            // drawn.
            if (!label) {
                if (getTableModel().getCellInfo(row, column).isLink() &&
                        NdMetaphorTableView.this.getEditorContext().isInStandaloneRMA()) {
                    ((JLabel) component).setIcon(new ImageIcon(rmaLinkImage));
                } else {
                    ((JLabel) component).setIcon(null);
                }
            }

            return component;
        }

        @Override
        protected Font getCellFont(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean isLabel) {
            // The font depends only on the table font and diffType, not on selection or label
            // state.
            Font guiFont = table.getFont();
            Font font = NdMetaphorUtil.getVisualDiffFont(guiFont, diffType);
            return font;
        }

        @Override
        public Dimension getPreferredSize() {

            Dimension prefSize = super.getPreferredSize();

            // Empty text is measured as a single space so an empty cell keeps one line of height.
            // The original text is restored afterwards.
            String text = getText();
            if (text == null || text.length() == 0) {
                setText(" ");
                prefSize = super.getPreferredSize();
                setText(text);
            }

            // Width padding is 10 pixels on Swing 1.1.1, otherwise twice the horizontal intercell
            // spacing. A spacing of 1 adds 2 pixels.
            if (NdSystemProperties.isUsingSwing111()) {
                prefSize.width += 10;
            } else {
                prefSize.width += getIntercellSpacing().width * 2;
            }

            return prefSize;
        }
    }

    /**
     * Single-click editing is backed by the compactEditor flag.
     */
    public boolean isEditOnSingleClick() {
        return compactEditor;
    }

    public void setEditOnSingleClick(boolean compactEditor) {
        this.compactEditor = compactEditor;
    }

    @Override
    public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths() {
        NdDecTableCellCoordinates coordinates = getSingleSelectedCell();
        return getDecTableModel().getInstantiationPathsFromCell(coordinates);
    }

    @Override
    public String[][] getFilterParamsForLinkedMetaphor(int rowIdx, int colIdx) {
        // rowIdx is not used. The cell comes from the current single selection, with colIdx passed
        // alongside.
        return getDecTableModel().getFilterParamsForLinkedMetaphor(getSingleSelectedCell(), colIdx);
    }

    @Override
    public Applet getParentApplet() {
        return applet;
    }

    @Override
    public void setParentApplet(Applet applet) {
        this.applet = applet;
    }
}
