/*
 * Shows a range model as a two-column table, a range column and a description column, with an
 * optional external description table beside it. setRangeModel wraps the given NdRangeTableModel
 * in a package-level RangeDecTableModel, or retargets the existing wrapper, and installs it as the
 * editor model. getExternalTable and setRangeModel both hand the wrapper's table model to the
 * external table, so the two stay in step whichever is called first. The view is its own
 * ColumnSizing policy, with fixed default widths and no measured cell sizes.
 * RangeTableEditorContext forwards most calls to another context but answers property lookups from
 * built-in dectable defaults.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletOptions;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.ColumnSizing;
import com.quarilix.devtools.ui.FittedTableHeader;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.devtools.ui.RowHeaderTable;
import com.quarilix.devtools.ui.RowHeaderTable2;
import com.quarilix.devtools.ui.SelectionHeaderTable;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class RangeTableView extends NdMetaphorTableView implements ColumnSizing {


    //--------------------------------------------------------------------------------------------
    // static image and text item
    static final String selectFormatLabel = NdStrings.get("SelectFormat");
    static final Image ellipsisIcon = NdDevImage.getImage("EllipsisGrey");
    /**
     * Applied to the header only in selection-header modes 0 and 3.
     */
    private static final int HEADER_HEIGHT = 18; // height of the table header

    public static final int DEFAULT_COLUMN_WIDTH = 75; // default width of the columns
    /**
     * Only column 0 gets this width; every other column falls back to DEFAULT_COLUMN_WIDTH.
     */
    private static final int FIRST_COLUMN_WIDTH = 200; // width of the first column


    //--------------------------------------------------------------------------------------------
    // command and model instances
    private MetaphorCommand[] commands = null;
    /**
     * The fully qualified type picks the package-level RangeDecTableModel class, not the private
     * nested class of the same simple name further down, which createDecTableModel uses.
     */
    private com.quarilix.devtools.dectable.RangeDecTableModel rangeModel;

    /**
     * Reapplied on every setRangeModel call to decide whether the description column is enabled.
     */
    private boolean editable2;

    // column titles
    private String rangeTitle;
    private String descriptionTitle;

    //--------------------------------------------------------------------------------------------

    public RangeTableView(NdEditorContext context, NdDevSimpleOptionsItem options, boolean editable2) {
        super (context, options);
        // Cells start editing on one click, and the popup menu of the superclass is switched off
        // for this view.
        setEditOnSingleClick(true);
        setPopupEnabled(false);
        this.editable2 = editable2;
        // Default column titles; setRangeTitle and setDescriptionTitle can replace them, and the
        // nested view model reads them each time it is asked for a column name.
        this.rangeTitle = NdStrings.get("Range");
        this.descriptionTitle = NdStrings.get("Description");
        // Left null so that getExternalTable builds the external table on first request.
        this.externalTable = null;
    }

    //--------------------------------------------------------------------------------------------
    /**
        constructor:
    */
    public RangeTableView(NdEditorContext context, boolean editable2) {
        // Builds applet options from the context's own properties and otherwise behaves like the
        // main constructor.
        this (context, new NdMetaphorAppletOptions(context.getProperties()), editable2);
    }

    //--------------------------------------------------------------------------------------------
    /**
        Returns the external description table, creating it on first use.
    */
    private RowHeaderTable2 externalTable;

    /**
     * Lazily creates the table through createExternalTable, registers it as a nested table, and
     * reuses that instance on every later call.
     */
    public RowHeaderTable2 getExternalTable () {
        if (externalTable == null) {
            externalTable = createExternalTable (this);
            addNestedTable(externalTable);
            // check if range model was already assigned
            if (rangeModel != null) {
                // Covers the case where setRangeModel ran before the first call here; in the
                // opposite order setRangeModel sets the model itself.
                externalTable.setModel (rangeModel.getTableModel());
            }
        }
        return externalTable;
    }

    //--------------------------------------------------------------------------------------------
    /**
        use cell formats by default:
    */
    protected boolean useCellFormatsButton () {
        return true;
    }


    //--------------------------------------------------------------------------------------------
    /**
        method to create an external table displaying integers and text with cell formats.
    */
    protected RowHeaderTable2 createExternalTable (RangeTableView table) {
        // Override point for subclasses; this version passes the view as parent and
        // DEFAULT_COLUMN_WIDTH as the width.
        return new ExternalDescriptionTable (table, 1, DEFAULT_COLUMN_WIDTH);
    }

    //--------------------------------------------------------------------------------------------
    /**
        external table with a text cell editor that starts on a single click:
    */
    public class  ExternalDescriptionTable extends RowHeaderTable2 {

        private DefaultCellEditor cellEditor;

        public ExternalDescriptionTable (SelectionHeaderTable parent, int type, int width) {
            super (parent, type, width);
        }




        /**
         * Ignores row and col: one editor, built on first request, serves every cell of the
         * external table.
         */
        public TableCellEditor getCellEditor (int row, int col) {
            if (cellEditor == null) {
                JTextField tf = new JTextField();
                tf.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                cellEditor = new DefaultCellEditor (tf);
                // One click starts editing, matching the main view's setEditOnSingleClick(true).
                cellEditor.setClickCountToStart(1);
            }
            return cellEditor;
        }
    }


    //--------------------------------------------------------------------------------------------
    /**
        override the super version to set some fonctionality
    */
    public void setSelectionHeaders (int mode) {
        super.setSelectionHeaders(mode);

        // Modes other than 0 and 3 only turn automatic resizing off and leave the header
        // untouched.
        if (mode != 0 && mode != 3) {
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } else {
            // set the header height and disallow column reordering:
            FittedTableHeader th = (FittedTableHeader) getTableHeader();
            th.setHeaderHeight(HEADER_HEIGHT);
            th.setReorderingAllowed(false);
            // Only the last column absorbs width changes, so the widths set for the other columns
            // stay as they are.
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
    }


    //--------------------------------------------------------------------------------------------
    /**
        set the table model
    */
    public void setRangeModel(NdRangeTableModel model) {
        // The first call creates the wrapper; later calls retarget the same wrapper, so the object
        // given to setEditorModel and to the external table stays the same.
        if (this.rangeModel == null) {
            this.rangeModel = new com.quarilix.devtools.dectable.RangeDecTableModel(model);
        } else {
            this.rangeModel.setRangeModel(model);
        }
        // Applied on every call, including retargeting, so a newly supplied model also follows the
        // editable2 flag.
        rangeModel.setDescriptionColumnEnabled(editable2);
        if (externalTable != null) {
            externalTable.setModel (rangeModel.getTableModel());
        }
        // getRangeModel dereferences rangeModel directly, so it must not be called before this
        // method has run at least once.
        setEditorModel(rangeModel);
    }

    //--------------------------------------------------------------------------------------------
    /**
        get the range model table model
    */
    public NdRangeTableModel getRangeModel () { return rangeModel.getRangeModel(); }

    //--------------------------------------------------------------------------------------------
    /**
        override superclass method.
    */
    public void updateToolbarCommands() {
        System.out.println ("updateToolbarCommands is called in range table. Why? And if nec. fix impl.");
    }


    //--------------------------------------------------------------------------------------------
    /**
        override superclass method.
    */
    public int getSelectedHeaderRow() {
        // When no header row is selected, the plain table selection is used; it is still -1 if no
        // row is selected at all.
        int sel =  super.getSelectedHeaderRow();
        if (sel == -1) {
            sel = getSelectedRow();
        }
        return sel;
    }

    //--------------------------------------------------------------------------------------------
    /**
        override superclass method.
    */
    protected PopupTemplateListCommand createPopupTemplateListCommand() {
        return new PopupTemplateListCommand(selectFormatLabel, ellipsisIcon, 4,  0);
    }



    //--------------------------------------------------------------------------------------------
    /**
        creates a new row header with white colors and no icons
    */
    public RowHeaderTable createRowHeader (SelectionHeaderTable parent) {
        // Row header cells get no icon and white background, selection and border colours, so a
        // selected row shows no visible difference in the header.
        return new RowHeaderTable(parent) {
            public Icon getIconForCell() { return null; }
            public Color getBackgroundColor() { return Color.white; }
            public Color getSelectionColor() { return Color.white; }
            public Color getBorderColor() { return Color.white; }
        };
    }

    //--------------------------------------------------------------------------------------------
    /**
        override super version:
    */
    protected NdDecTableViewModel createDecTableModel (NdDecTableModel model, DecTableMessageManager messageSink) {
        // Uses the nested view model, whose getColumnName returns rangeTitle for column 0 and
        // descriptionTitle for every other column.
        return new RangeDecTableModel (model, messageSink);
    }


    //--------------------------------------------------------------------------------------------
    /**
        always return true, we always want the table size equal to the view widht.
    */
    public boolean getScrollableTracksViewportWidth () { return true; }

    //--------------------------------------------------------------------------------------------
    /**
        implements interface for row and colum size update policy:
    */
    public ColumnSizing getUpdatePolicy() { return this; }


    //--------------------------------------------------------------------------------------------
    /**
        Returns the default editor commands, creating them on first use.
    */
    public MetaphorCommand[] getDefaultCommands () {
        // Shares the commands field with createCommands: if createCommands ran first, its commands
        // are returned here instead of these defaults.
        if (commands == null) {
            // Built once; a later createCommands call replaces the array with its own commands.
            commands = new MetaphorCommand [] {
                    new AppendOrInsertNewRowCaseCommand(NdStrings.get("Add"), null),
                    new DeleteRowsCommand(NdStrings.get("Remove"), NdStrings.get("Remove"), null),
                    new MoveRowsUpCommand(NdStrings.get("MoveUp"), null),
                    new MoveRowsDownCommand(NdStrings.get("MoveDown"), null)
            };
        }
        return commands;
    }

    //--------------------------------------------------------------------------------------------
    /**
        Create all editor commands:
    */
    public MetaphorCommand[] createCommands (String addLabel, Image addImage,
                                               String removeLabel, Image removeImage,
                                               String moveUpLabel, Image moveUpImage,
                                               String moveDownLabel, Image moveDownImage) {
        // Replaces any cached commands, so a later getDefaultCommands returns this array; the
        // remove label is passed twice to DeleteRowsCommand, as in the default set.
        commands = new MetaphorCommand [] {
                new AppendOrInsertNewRowCaseCommand(addLabel, addImage),
                new DeleteRowsCommand(removeLabel, removeLabel, removeImage),
                new MoveRowsUpCommand(moveUpLabel, moveUpImage),
                new MoveRowsDownCommand(moveDownLabel, moveDownImage)
        };
        return commands;
    }


    /**
        get the title of column one:
    */
    public String getRangeTitle() { return rangeTitle; }

    /**
        set the title of column one:
    */
    public void setRangeTitle(String title) { this.rangeTitle = title; }

    /**
        get the title of column two:
    */
    public String getDescriptionTitle() { return descriptionTitle; }

    /**
        set the title of column two:
    */
    public void setDescriptionTitle(String title) { this.descriptionTitle = title; }


    // ---------------------------------------  size calculation policy part --------------------------------------------

    /**
        cell sizes are not calculated initially:
    */
    public boolean areCellSizesCalculatedInitially() { return false; }


    /**
        row updates do not resize the columns:
    */
    public boolean areColumnsResizedOnRowUpdates() { return false; }

    /**
        column updates do not resize the rows:
    */
    public boolean areRowsResizedOnColumnUpdates() { return false; }

    /**
        returns the same value as areRowsResizedOnColumnUpdates
    */
    public boolean areColumnWidthsCalculated() {
        // Follows areRowsResizedOnColumnUpdates, so changing that method changes this result too;
        // both are currently false.
        return areRowsResizedOnColumnUpdates();
    }


    /**
        returns the default column width, i.e the column width used at creation:
        FIRST_COLUMN_WIDTH for the first column, DEFAULT_COLUMN_WIDTH otherwise
    */
    public int getColumnDefaultWidth(int columnIndex) {
        // For example, column 0 starts at 200 pixels and columns 1 and 2 at 75 each.
        return columnIndex == 0 ? FIRST_COLUMN_WIDTH : DEFAULT_COLUMN_WIDTH;
    }

    // return constant width limits
    public int getColumnMinimumWidth(int columnIndex) { return 5; }
    /**
     * With minimum 5 and maximum Integer.MAX_VALUE, the user can narrow a column to 5 pixels but
     * widen it without limit.
     */
    public int getColumnMaximumWidth(int columnIndex) { return Integer.MAX_VALUE; }

    /**
        Calculate the height of the tallest cell in a given row.
    */
    public int getTallestColumnInRow(int row) { return 0; }

    /**
        Returns the widest row in a given column.
    */
    public int getWidestRowInColumn(int column) {return 0;}


    // ---------------------------------------  Resizing part --------------------------------------------
    public boolean isTableResizable() { return true; }


    //--------------------------------------------------------------------------------------------
    /**
        view model supplying the range and description column titles:
    */
    private class  RangeDecTableModel extends DecTableViewAdapter {

        /**
         * Passes the model and message sink through unchanged; only the column names differ from
         * DecTableViewAdapter.
         */
        RangeDecTableModel (NdDecTableModel model, MessageSink messageSink) {
            super(model, messageSink);
        }

        public String getColumnName (int col) {
            // Any column index other than 0 gets the description title, including indices beyond
            // the second column.
            return col == 0 ? rangeTitle : descriptionTitle;
        }

    }


    /**
     * Wraps another editor context, replacing its properties with DefaultDectableProperties and
     * answering the standalone, component-server and lightweight-applet flags with false; the
     * delegate must not be null for the forwarded calls to work.
     */
    public static class  RangeTableEditorContext implements NdEditorContext {
        private NdDevEnvironmentProperties properties;
        private NdEditorContext delegate;

        public RangeTableEditorContext(NdEditorContext delegate) {
            this.delegate = delegate;
            // Each context gets its own properties object, so setProperty on one context does not
            // affect another.
            properties = new DefaultDectableProperties();
        }


        /**
         * Returns the local defaults, never the delegate's properties.
         */
        public NdDevEnvironmentProperties getProperties () {
            return properties;
        }

        public Component getParentFrame () {
            return delegate.getParentFrame();
        }

        public NdDialogFactory getDialogFactory() {
            return delegate.getDialogFactory();
        }

        public PopupMenuShower getPopupManager() {
            return delegate.getPopupManager();
        }

        public Object getEditedObject() {
            return delegate.getEditedObject();
        }

        public Vector getErrorMessages () {
            return delegate.getErrorMessages ();
        }

        public Object createErrorMessage (String description) {
            return delegate.createErrorMessage(description);
        }

        public void addErrorMessage (Object message) {
            delegate.addErrorMessage(message);
        }

        public void removeErrorMessages (Object source) {
            delegate.removeErrorMessages(source);
        }

        public void removeAllErrorMessages() {
            delegate.removeAllErrorMessages();
        }

        public void notifyErrorMessagesAvailable() {
            delegate.notifyErrorMessagesAvailable();
        }

        public void setClipboardContent (Transferable contents) {
            delegate.setClipboardContent(contents);
        }

        public Transferable getClipboardContent () {
            return delegate.getClipboardContent();
        }

        public Font getCommandFont() {
            return delegate.getCommandFont();
        }

        public Font getDefaultFont() {
            return delegate.getDefaultFont();
        }

        /**
            Always false for this context.
        */
        public boolean isInStandaloneRMA () {
            return false;
        }

        /**
            Ignored by this context.
        */
        public void setInStandaloneRMA (boolean newValue){
        }

        /**
            Always false for this context.
        */
        public boolean isComponentServerMode() {
            return false;
        }


        public boolean isLightweightApplet () { return false; }

    }

    /**
     * In-memory property set backed by java.util.Properties, with all values kept as strings; keys
     * not set here return null from getProperty.
     */
    private static class DefaultDectableProperties extends NdDevEnvironmentProperties {

        private Properties properties;

        DefaultDectableProperties() {
            // The defaults below are the full starting content; setProperty can add keys or
            // overwrite them later.
            properties = new Properties();

            // default colors:
            properties.put("dectable.color.condition.column", "green" );
            properties.put("dectable.color.condition.row", "white" );
            properties.put("dectable.color.action", "cyan" );
            properties.put("dectable.color.condition.column.header", "red" );
            properties.put("dectable.color.condition.row.header", "yellow" );
            properties.put("dectable.color.action.header", "orange" );
            properties.put("dectable.color.cell.text", "black" );
            properties.put("dectable.color.header.text", "red" );
            properties.put("dectable.color.background", "white" );
            // Colour values appear in several forms here, as names, comma-separated triples and
            // signed integers, and are stored exactly as written.
            properties.put("dectable.color.grid", "204,204,204" );
            properties.put("dectable.color.margin", "221,221,221" );
            properties.put("dectable.color.selection.border", "black" );

            // whether to show action headers and the formats button:
            properties.put("dectable.show.action.headers", "false" );
            // Boolean options are kept as the strings "true" and "false", not as Boolean objects.
            properties.put("dectable.show.formats.button", "true" );
            // the default font:
            properties.put("dectable.font.default", "dialog-plain-12" );

            // hidden dectable properties
            properties.put("hidden.dectable.selection.border.thickness", "1" );
            // Keys prefixed with hidden. are stored like any other key; this class gives them no
            // special handling.
            properties.put("hidden.dectable.selection.border.rounded", "false" );
            properties.put("hidden.dectable.row.threshold", "80" );
            properties.put("hidden.dectable.column.threshold", "80" );

            // diff query colors
            properties.put("diffquery.color.add.background", "-4980813" );
            properties.put("diffquery.color.delete.background", "-19533" );
            properties.put("diffquery.color.change.background", "-8269" );
        }

        /**
         * Reads only this object's own table; no defaults chain is used.
         */
        public String getProperty(String key) {
            return properties.getProperty(key);
        }

        /**
         * Uses Hashtable.put, so a null key or value throws NullPointerException, and an existing
         * key is overwritten.
         */
        public void setProperty(String key, String value) {
            properties.put(key, value);
        }

    }
}
