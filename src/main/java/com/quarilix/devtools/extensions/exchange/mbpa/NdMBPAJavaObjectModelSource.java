/*
 * Supplies a rule exchanger with the Java classes of a ruleflow chosen in a wizard, together with
 * their map names, classpath entries and package name. All choices live in the wizard edit context
 * created by createEditContext, and every part reads and writes it there: the single import page,
 * its classes table, table model, cell renderer, alias editor and mouse listener. The user ticks
 * which classes to include, edits their aliases and turns code generation on or off. The exchanger
 * then walks the included classes by index, which counts only ticked classes in the order the edit
 * context lists them. Those index accessors assert that the edit context is initialized, so they
 * must only be called after the wizard has set it up.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerJavaObjectModelSource;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Manages the import of Java object classes from a MBPA ruleflow.
 *
 */
public class NdMBPAJavaObjectModelSource extends NdMBPABaseSource implements NdRuleExchangerJavaObjectModelSource
{
    /**
     * Number of classpath entries read from the string resources, under the keys
     * ClasspathEntries_1 to ClasspathEntries_13.
     */
    private static final int CLASSPATH_ENTRIES_COUNT = 13;

    /*
     * Constructor
     */
    public NdMBPAJavaObjectModelSource(NdMBPAJavaObjectModelSourceFactory factory)
    {
        super(factory);
    }

    /**
     * Creates the wizard edit context.
     */
    @Override
    protected NdMBPABaseWizardEditContext createEditContext()
    {
        // Every cast to NdMBPAJavaObjectModelWizardEditContext in this class relies on the edit
        // context being created here.
        return new NdMBPAJavaObjectModelWizardEditContext(this);
    }

    /**
     * Adds the initial wizard pages to the wizard.
     */
    @Override
    protected void addInitialPages(WizardPanel wizard) throws NdRuleExchangerException
    {
        // The import page is the only page this source adds, since addEndPages adds none.
        wizard.addPage(new ImportPage(this));
    }

    /**
     * Adds the final wizard pages to the wizard.
     */
    @Override
    protected void addEndPages(WizardPanel wizard) throws NdRuleExchangerException
    {
    }

    /**
     * Counts the classes that must be mapped to a Java object.
     */
    private int countIncludedClasses()
    {
        // Scans every class name and counts those marked for inclusion; for example, with names A,
        // B and C where only B is excluded, the count is 2.
        int count = 0;
        String[] classNames = ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getJavaClassNames();
        for (int i = 0; i < classNames.length; i++)
        {
            if (((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).isIncludedToMap(classNames[i]))
                count++;
        }
        return count;
    }

    /**
     * Returns the class that is one of the classes that must be mapped.
     */
    private String getIncludedClassName(int classIndex)
    {
        // Position among included classes only: with A excluded from A, B and C, index 0 gives B,
        // index 1 gives C and index 2 falls through to null. The result only lines up with
        // getClassesCount while the edit context keeps the same names in the same order and the
        // same inclusion flags.
        int includedIndex = 0;
        String[] classNames = ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getJavaClassNames();
        for (int i = 0; i < classNames.length; i++)
        {
            if (((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).isIncludedToMap(classNames[i]))
            {
                if (classIndex == includedIndex)
                    return classNames[i];
                else
                    includedIndex++;
            }
        }
        return null;
    }

    /**
     * Returns the simple class name without any package
     * name.
     */
    private String getSimpleClassName(String name)
    {
        // Strips the package and then any outer class, so "com.x.Outer$Inner" becomes
        // "Outer$Inner" and then "Inner"; with no '.' or '$', lastIndexOf gives -1 and
        // substring(0) keeps the whole text. The name must not be null.
        int index = name.lastIndexOf('.');
        String simpleName = name.substring(index + 1);
        index = simpleName.lastIndexOf('$');
        return simpleName.substring(index + 1);
    }

    /**
     * Returns the number of classes that must be imported.
     */
    @Override
    public int getClassesCount() throws NdRuleExchangerException
    {
        // When code generation is switched off the exchanger sees no classes, even if some are
        // still ticked in the table.
        NdBaseObject.advAssert(getEditContext().isInitialized());
        if (((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).generateJavaCode() == false)
            return 0;
        return countIncludedClasses();
    }

    /**
     * Returns the name of the class whose index is
     * classIndex. This class must be one of the classes that must be
     * imported.
     */
    @Override
    public String getClassName(int classIndex) throws NdRuleExchangerException
    {
        // classIndex is counted among included classes, from 0 to getClassesCount() - 1; an index
        // past the last included class yields null.
        NdBaseObject.advAssert(getEditContext().isInitialized());
        return getIncludedClassName(classIndex);
    }

    /**
     * Returns the last desired map name for this class.
     */
    @Override
    public String getDesiredClassMapName(int classIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
        String className = getIncludedClassName(classIndex);
        // An alias typed in the table, or stored by setActualClassMapName, takes precedence over
        // the simple class name.
        String alias = ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getJavaClassAliasName(className);
        // With no alias the map name falls back to the simple name, so "a.b.Order" maps as
        // "Order".
        if (alias == null)
            alias = getSimpleClassName(className);
        return alias;
    }

    /**
     * Sets the actual map name for this class.
     */
    @Override
    public void setActualClassMapName(int classIndex, String name) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
        // The stored name becomes the class alias, so it shows in the alias column and is returned
        // by both getDesiredClassMapName and getActualClassMapName.
        String className = getIncludedClassName(classIndex);
        ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).setJavaClassAliasName(className, name);
    }

    /**
     * Returns the last actual map name for this class.
     */
    @Override
    public String getActualClassMapName(int classIndex) throws NdRuleExchangerException
    {
        NdBaseObject.advAssert(getEditContext().isInitialized());
        String className = getIncludedClassName(classIndex);
        String alias = ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getJavaClassAliasName(className);
        // Uses the same fallback as getDesiredClassMapName, so desired and actual names agree
        // until an alias is stored.
        if (alias == null)
            alias = getSimpleClassName(className);
        return alias;
    }

    /**
    * Returns the list of additional classpath entries.
    */
    @Override
    public String[] getAdditionalClasspathEntries() throws NdRuleExchangerException
    {
        // One extra slot is reserved when a project jar path exists; for example, with a jar the
        // array holds 14 entries, and the jar sits last at index 13.
        int array_size = CLASSPATH_ENTRIES_COUNT;
        String projectJarFilePath = ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getProjectJarFilePath();
        if (projectJarFilePath != null)
            array_size++;
        String[] entries = new String[array_size];
        for (int i = 0; i < CLASSPATH_ENTRIES_COUNT; i++)
            entries[i] = NdSrlGenStrings.lookupString("mbpa", "ClasspathEntries_" + (i + 1));
        if (projectJarFilePath != null)
            entries[array_size - 1] = projectJarFilePath;
        return entries;
    }

    /**
    * Returns the package name.
    */
    @Override
    public String getPackageName() throws NdRuleExchangerException
    {
        return ((NdMBPAJavaObjectModelWizardEditContext)getEditContext()).getProjectPackageName();
    }

    /**
     * Returns the default mapping convention for this package.
     */
    @Override
    public int getPackageDefaultMappingConvention() throws NdRuleExchangerException
    {
        // Returns the same convention value, 1, for every package.
        return 1;
    }

    /**
     * Panel displaying the informations about the selected flow.
     */
    protected static class FlowNameLabel extends ProjectInfoPanel
    {
        /**
         * Extra label showing the selected flow, added after whatever the base panel lays out.
         */
        private JLabel selectedFlowLabel;

        /*
         * Constructor
         */
        protected FlowNameLabel(NdMBPABaseSource source)
        {
            super(source);
            selectedFlowLabel = new JLabel();
            add(selectedFlowLabel);
        }

        /**
         * Indicates that the flow choice must be
         * refreshed.
         */
        @Override
        protected void refreshLabels()
        {
            // The base panel labels are refreshed first, then the flow label.
            super.refreshLabels();

            // An uninitialized edit context and a missing flow both show the same empty-flow text.
            if (getSource().getEditContext().isInitialized())
            {
                if (((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).getSelectedFlow() != null)
                {
                    String name = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).getSelectedFlow().getName();
                    selectedFlowLabel.setText(NdStrings.getFormattedString("MBPAFlowNameLabel", name));
                }
                else
                    selectedFlowLabel.setText(NdStrings.getString("MBPAFlowNameLabelEmpty"));
            }
            else
                selectedFlowLabel.setText(NdStrings.getString("MBPAFlowNameLabelEmpty"));
        }
    }

    /**
     * The Wizard page where the user may pick the classes to
     * be imported.
     */
    private static class ImportPage extends SourceWizardPage
    {
        private ClassesTable classesTable;

        private JCheckBox includeCheckBox;

        private ProjectInfoPanel flowNameLabel;

        /*
         * Constructor
         */
        protected ImportPage(NdMBPAJavaObjectModelSource source)
        {
            super(source, NdStrings.getString("MBPAImportObjectModelLabel"));

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            JPanel flowPanel = new JPanel();
            flowPanel.setLayout(new BorderLayout());
            NdLabel text = new NdLabel(NdStrings.getString("MBPAImportObjectModelText"));
            // The label is refreshed at once so it has text before initPage first runs.
            this.flowNameLabel = new FlowNameLabel(source);
            flowNameLabel.refreshLabels();
            flowPanel.add(BorderLayout.NORTH, text);
            flowPanel.add(BorderLayout.CENTER, flowNameLabel);

            classesTable = new ClassesTable(source);
            // With auto-resize off, columns keep the widths set by sizeColumn and the scroll pane
            // scrolls sideways when they are wider than the view.
            classesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JScrollPane scroller = new JScrollPane(classesTable);
            TitledBorder border = BorderFactory.createTitledBorder(NdStrings.getString("GeneratedClassesPanelLabel"));
            border.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            scroller.setBorder(border);

            // Its state is loaded from generateJavaCode in initPage and written back in
            // validatePage.
            this.includeCheckBox = new JCheckBox(NdStrings.getString("IncludeClassesCodeGeneration"));

            panel.add(BorderLayout.NORTH, flowPanel);
            panel.add(BorderLayout.CENTER, scroller);
            panel.add(BorderLayout.SOUTH, includeCheckBox);

            add(panel);
            setBackEnabled(true);
            setNextEnabled(true);
            setFinishEnabled(true);
        }

        /**
         * Constants describing the table columns.
         */
        interface Columns
        {
            /**
             * Column indexes 0 to 2 are used as both model and view indexes, which holds because
             * column reordering is disabled.
             */
            public static final int COLUMN_COUNT = 3;
            public static final int INCLUDE_COLUMN = 0;
            public static final int NAME_COLUMN = 1;
            public static final int ALIAS_COLUMN = 2;
        }

        /**
         * The table listing the classes found in the decision flow.
         */
        private class ClassesTable extends JTable implements Columns
        {
            private final int INCLUDE_COLUMN_WIDTH = 40;
            private final int INCLUDE_COLUMN_MIN_WIDTH = 40;
            private final int NAME_COLUMN_MIN_WIDTH = 100;
            private final int NAME_COLUMN_WIDTH = 150;
            private final int ALIAS_COLUMN_MIN_WIDTH = 100;
            private final int ALIAS_COLUMN_WIDTH = 150;
            private final int ROW_HEIGHT = 20;

            private NdMBPAJavaObjectModelSource source;
            private DefaultTableModel model;

            /*
             * Constructor
             */
            ClassesTable(NdMBPAJavaObjectModelSource source)
            {
                this.source = source;

                Object[] headers = new Object[COLUMN_COUNT];

                // Header texts are placed by the column constants, so the header order follows
                // those constants.
                headers[INCLUDE_COLUMN] = NdStrings.getString("GeneratedClassesTableHeader");
                headers[NAME_COLUMN] = NdStrings.getString("GeneratedClassesTableClassName");
                headers[ALIAS_COLUMN] = NdStrings.getString("GeneratedClassesTableClassAlias");

                // The model starts with no rows; reloadRows fills it.
                model = new ClassesTableModel(source, headers);
                // With reordering disabled, view column indexes equal model indexes, which the
                // renderer, editor, isCellEditable, sizeColumn and mouse listener all compare
                // directly with the constants.
                getTableHeader().setReorderingAllowed(false);
                // DefaultTableModel reports Object as the class of every column, so this renderer
                // draws all three columns.
                setDefaultRenderer(Object.class, new ClassesCellRenderer(source, this));
                setModel(model);
                // Turned off only after setModel has built the columns, so a later structure
                // change in the model does not rebuild them and drop the widths set by sizeColumn.
                setAutoCreateColumnsFromModel(false);

                // This editor is registered for every column, but isCellEditable allows editing
                // only in the alias column.
                setDefaultEditor(Object.class, new AliasCellEditor(source, this));

                // Must run after setModel, because reloadRows fills the model and sizes the
                // columns that setModel created.
                reloadRows();

                addMouseListener(new InclusionMouseListener(getSource(), this));
            }

            /**
             * Returns the column text.
             */
            protected String getColumnText(String className, int column)
            {
                // The include column has no text, because its cell is drawn as a check box by the
                // renderer.
                String columnText = "";

                switch (column)
                {
                    case INCLUDE_COLUMN:
                        break;
                    case NAME_COLUMN:
                        columnText = className;
                        break;
                    case ALIAS_COLUMN:
                        // Unlike getDesiredClassMapName, a missing alias shows as an empty cell
                        // rather than as the simple class name.
                        columnText = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).getJavaClassAliasName(className);
                        if (columnText == null)
                            columnText = "";
                        break;
                    default:
                        // Any column index other than the three constants is asserted as
                        // impossible.
                        NdBaseObject.advAssert(false);
                        break;
                }
                return columnText;
            }

            /**
             * Sizes the column. For the name and alias columns the
             * preferred width grows to fit the cell texts when there
             * are few rows.
             */
            protected void sizeColumn(int modelColumn, int initialWidth, int initialMinWidth)
            {
                /* Contents are measured only when there are fewer rows than this.*/
                final int ROW_COUNT = 20;

                // The model index is used as a view index here, which is valid only because
                // columns cannot be reordered.
                TableColumn column = getColumnModel().getColumn(modelColumn);

                int minWidth = initialMinWidth, preferredWidth = initialWidth;
                // Measuring starts from the minimum width, so a widest text narrower than the
                // minimum has no effect.
                int cellPreferredWidth = minWidth;
                // The include column keeps its fixed widths and is never measured.
                if (modelColumn != INCLUDE_COLUMN)
                {
                    String[] names = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).getJavaClassNames();
                    if (names != null)
                    {
                        // With 20 or more names nothing is measured, and the preferred width stays
                        // at the initial value.
                        if (names.length < ROW_COUNT)
                        {
                            /* Compute the width of the widest cell text.*/
                            for (int i = 0; i < names.length; i++)
                            {
                                String tableRow = names[i];

                                // Each text is measured in a label that uses the table font, so
                                // the width matches how the renderer will draw it.
                                JLabel measureComponent = new JLabel();
                                measureComponent.setFont(getFont());
                                measureComponent.setText(getColumnText(tableRow, modelColumn));

                                Dimension d = measureComponent.getPreferredSize();

                                if (d.width > cellPreferredWidth)
                                    cellPreferredWidth = d.width;
                            }
                        }

                        // Measured widths only ever widen the column: with an initial width of
                        // 150, a widest text of 210 gives 210, while a widest text of 120 leaves
                        // 150.
                        if (cellPreferredWidth > preferredWidth)
                            preferredWidth = cellPreferredWidth;
                    }
                }

                // The minimum width is always the initial minimum, whatever the measured texts.
                column.setMinWidth(initialMinWidth);
                column.setPreferredWidth(preferredWidth);
            }

            /**
             * Returns true if the cell located by the row and column may be edited.
             */
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // The include check box is never edited in place; InclusionMouseListener toggles
                // it on mouse press.
                if (column == ALIAS_COLUMN)
                    return true;
                return false;
            }

            /**
             * Recompute the rows.
             */
            void reloadRows()
            {
                // Existing rows are cleared first, so reloading from both the constructor and
                // initPage never duplicates rows.
                model.setNumRows(0);

                String[] names = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).getJavaClassNames();
                if (names != null)
                {
                    for (int i = 0; i < names.length; i++)
                    {
                        String tableRow = names[i];
                        Object[] row = new Object[COLUMN_COUNT];

                        // Every cell of a row holds the class name itself, so a row for "a.B" is
                        // "a.B" three times; the renderer, the editor and setValueAt all use that
                        // name as the key into the edit context.
                        for (int j = 0; j < COLUMN_COUNT; j++)
                            row[j] = tableRow;

                        model.addRow(row);
                    }
                }

                // Columns are sized after the rows are rebuilt, because measuring depends on the
                // current class names.
                sizeColumn(INCLUDE_COLUMN, INCLUDE_COLUMN_WIDTH, INCLUDE_COLUMN_MIN_WIDTH);
                sizeColumn(NAME_COLUMN, NAME_COLUMN_WIDTH, NAME_COLUMN_MIN_WIDTH);
                sizeColumn(ALIAS_COLUMN, ALIAS_COLUMN_WIDTH, ALIAS_COLUMN_MIN_WIDTH);
            }

            /**
             * Returns the source.
             */
            protected NdMBPAJavaObjectModelSource getSource()
            {
                return source;
            }
        }

        /**
         * The table model for the classes table.
         * Only values of the alias column may be set.
         */
        private static class ClassesTableModel extends DefaultTableModel implements Columns
        {
            private NdMBPAJavaObjectModelSource source;

            /*
             * Constructor
             */
            ClassesTableModel(NdMBPAJavaObjectModelSource source, Object[] headers)
            {
                // Starts with the given headers and zero rows.
                super(headers, 0);
                this.source = source;
            }

            /**
             * Returns the source.
             */
            protected NdMBPAJavaObjectModelSource getSource()
            {
                return source;
            }

            /**
             * Sets the value.
             */
            @Override
            public void setValueAt(Object value, int row, int column)
            {
                // Only alias cells can reach here, because isCellEditable rejects the other
                // columns.
                NdBaseObject.advAssert(column == ALIAS_COLUMN);
                if (value instanceof String)
                {
                    // The cell still holds the class name, because the typed alias goes to the
                    // edit context and is never stored in the model.
                    String className = (String)getValueAt(row, column);
                    ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).setJavaClassAliasName(className, (String)value);
                }
                else
                    NdBaseObject.advAssert(false);
            }

        }

        /**
         * The cell renderer for the classes table.
         */
        private static class ClassesCellRenderer extends DefaultTableCellRenderer implements Columns
        {
            private NdMBPAJavaObjectModelSource source;
            private ClassesTable table;

            private JCheckBox checkBox;

            /*
             * Constructor
             */
            ClassesCellRenderer(NdMBPAJavaObjectModelSource source, ClassesTable table)
            {
                this.source = source;
                this.table = table;

                // One check box is reused to draw every include cell, and its state is reset on
                // each call.
                this.checkBox = new JCheckBox("");
            }

            /**
             * Returns the source.
             */
            protected NdMBPAJavaObjectModelSource getSource()
            {
                return source;
            }

            /**
             * Returns the table.
             */
            protected ClassesTable getTable()
            {
                return table;
            }

            /**
             * Gets the renderer used to display the table column cell.
             */
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The model value is always a class name, so the cast holds for every column.
                String className = (String)value;
                String text = "";
                boolean selected = false;
                switch (column)
                {
                    case INCLUDE_COLUMN:
                        selected = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).isIncludedToMap(className);
                        break;
                    case NAME_COLUMN:
                        text = getTable().getColumnText(className, NAME_COLUMN);
                        break;
                    case ALIAS_COLUMN:
                        text = getTable().getColumnText(className, ALIAS_COLUMN);
                        break;
                    default:
                        NdBaseObject.advAssert(false);
                        break;
                }

                JComponent returnComponent = null;
                switch (column)
                {
                    case INCLUDE_COLUMN:
                        // The check box text is always empty, because the text is only set for the
                        // name and alias columns.
                        this.checkBox.setText(text);
                        this.checkBox.setIcon(null);
                        this.checkBox.setFont(table.getFont());
                        // Uses the table background, so include cells do not show the selection
                        // colour.
                        checkBox.setBackground(table.getBackground());
                        this.checkBox.setSelected(selected);
                        returnComponent = checkBox;
                        break;
                    case NAME_COLUMN:
                    case ALIAS_COLUMN:
                        // The default renderer supplies the selection and focus colours; the text
                        // is then replaced with the column text looked up from the class name.
                        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        label.setText(text);
                        label.setIcon(null);
                        label.setFont(table.getFont());
                        returnComponent = label;
                        break;
                    default:
                        NdBaseObject.advAssert(false);
                        break;
                }
                return returnComponent;
            }
        }

        /**
         * The cell editor for the alias column cells.
         */
        private static class AliasCellEditor extends DefaultCellEditor implements TableCellEditor, Columns
        {
            private NdMBPAJavaObjectModelSource source;
            private ClassesTable table;

            /*
             * Constructor
             */
            AliasCellEditor(NdMBPAJavaObjectModelSource source, ClassesTable table)
            {
                // When editing stops, DefaultCellEditor returns this field's text as the cell
                // value, and the table passes that string to ClassesTableModel.setValueAt, which
                // stores it as the alias.
                super(new JTextField());

                this.source = source;
                this.table = table;
            }

            /**
             * Returns the source.
             */
            protected NdMBPAJavaObjectModelSource getSource()
            {
                return source;
            }

            /**
             * Returns the table.
             */
            protected ClassesTable getTable()
            {
                return table;
            }

            /**
             * Returns the text field used to edit the alias cell,
             * filled with the current alias of the class.
             */
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
            {
                // The incoming value is the class name from the model, not the alias, so the field
                // is filled from the edit context.
                String className = (String)value;
                String text = "";
                switch (column)
                {
                    case ALIAS_COLUMN:
                        // Shows an empty field when the class has no alias yet.
                        text = getTable().getColumnText(className, ALIAS_COLUMN);
                        break;
                    default:
                        NdBaseObject.advAssert(false);
                        break;
                }

                JComponent returnComponent = null;
                switch (column)
                {
                    case ALIAS_COLUMN:
                        // This is the text field given to the DefaultCellEditor constructor,
                        // reused for every edit.
                        JTextField textField = (JTextField)getComponent();
                        textField.setText(text);
                        textField.setFont(table.getFont());
                        returnComponent = textField;
                        break;
                    default:
                        NdBaseObject.advAssert(false);
                        break;
                }
                return returnComponent;
            }

        }

        /**
         * Handles the mouse clicks that changes the include class
         * check box state.
         */
        private static class InclusionMouseListener extends MouseAdapter implements Columns
        {
            private NdMBPAJavaObjectModelSource source;
            private ClassesTable table;

            /*
             * Constructor
             */
            InclusionMouseListener(NdMBPAJavaObjectModelSource source, ClassesTable table)
            {
                this.source = source;
                this.table = table;
            }

            /**
             * Returns the source.
             */
            protected NdMBPAJavaObjectModelSource getSource()
            {
                return source;
            }

            /**
             * Returns the table.
             */
            protected ClassesTable getTable()
            {
                return table;
            }

            /**
             * Invoked when a mouse button has been pressed on a component.
             */
            @Override
            public void mousePressed(MouseEvent e)
            {
                // rowAtPoint returns -1 below the last row, so clicks on empty table area are
                // ignored.
                int row = getTable().rowAtPoint(e.getPoint());
                int column = getTable().columnAtPoint(e.getPoint());

                if ((row >= 0) && (column == INCLUDE_COLUMN))
                {
                    // Any cell of the row holds the class name; the include column is read for
                    // consistency with the check.
                    String className = (String)getTable().getValueAt(row, INCLUDE_COLUMN);
                    boolean inclusion = ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).isIncludedToMap(className);
                    ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).setIncludedToMap(className, !inclusion);
                    // Only this one cell is reported as changed, so the table repaints just that
                    // check box; the event goes straight to the table rather than through the
                    // model's listeners.
                    TableModelEvent event = new TableModelEvent(getTable().getModel(), row, row, INCLUDE_COLUMN);
                    getTable().tableChanged(event);
                    // The event is consumed so that later listeners can skip a press that has
                    // already been handled.
                    e.consume();
                }
            }
        }

        /**
         * Initializes the page.
         */
        @Override
        public void initPage(Object parameters)
        {
            // Rows, the check box and the flow label are rebuilt from the edit context each time
            // the page opens, so earlier changes to the selected flow are picked up.
            classesTable.reloadRows();
            includeCheckBox.setSelected(((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).generateJavaCode());

            flowNameLabel.refreshLabels();

            layout();
        }

        /**
         * Validates the values entered.
         * @return always true.
         */
        @Override
        public boolean validatePage(Object parameters)
        {
            ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).setGenerateJavaCode(includeCheckBox
                    .isSelected());

            // The code generation choice is stored before the jar update is attempted, so it is
            // kept even if the update fails.
            try
            {
                if (includeCheckBox.isSelected())
                {
                    ((NdMBPAJavaObjectModelWizardEditContext)getSource().getEditContext()).updateProjectJar();
                }
            }
            catch (Exception e)
            {
                // A failed jar update is only reported to the user; the page still validates and
                // the wizard continues.
                getSource().getBuilderContext().getQueryManager().showException(e);
            }

            return true;
        }

        /**
         * Displays the wizard help topic.
         */
        @Override
        public void showHelp()
        {
            // Opens the help topic named "MBPAImport3" through the builder context.
            getSource().getBuilderContext().getHelpLauncher().showTopic("MBPAImport3");
        }

        /**
         * Returns true if the finish button must be enabled.
         */
        @Override
        protected boolean isFinishEnabled(Object userData, boolean forward)
        {
            // Finish is disabled on this page whatever the user data or direction.
            return false;
        }


    }

}
