/*
 * Provides a project options page where the user edits an ordered list of additional classpath
 * entries. The page also shows a read-only list made of external entries followed by the system
 * classpath. layoutPanel builds both tables and a column of buttons, and it must run first,
 * because the load and save methods cast the table models it installs. Each button goes through
 * ButtonActionListener to a ClasspathEntryTable method. That method changes the
 * AdditionalEntriesModel array, the state that isValidated, saveToResource and saveToProperties
 * later read. Selection changes in the editable table turn the move and remove buttons on and off.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.NdClassPathInfo;
import com.quarilix.engines.rules.NdDefProjectResource;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class NdDevProjectClasspathOptions extends NdDevProjectOptions {

    /**
     * Editable table whose model is an AdditionalEntriesModel; every button action and every save
     * reads or changes entries through that model.
     */
    private ClasspathEntryTable additionalEntriesTable;
    /**
     * Read-only table listing external entries and then system classpath entries; it is disabled
     * after layout, so its rows cannot be selected.
     */
    private ExistingEntriesTable existingEntriesTable;
    private JScrollPane additionalScrollPane;

    /**
     * Action codes given to ButtonActionListener; each value picks one branch of its switch, so
     * the five values must stay distinct.
     */
    static final int ACTION_MOVE_UP = 0;
    static final int ACTION_MOVE_DOWN = 1;
    static final int ACTION_ADD = 2;
    static final int ACTION_REMOVE = 3;
    static final int ACTION_EDIT = 4;

    /**
     * The buttons are kept as fields so the editable table's selection handler can enable and
     * disable them.
     */
    private JButton addButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton removeButton;
    private JButton editButton;

    NdDevProjectClasspathOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * With auto-created columns turned off, each table keeps its single hand-made column when
     * setModel installs the real model afterwards. The header text therefore comes from string
     * lookups rather than from the model.
     */
    @Override
    void layoutPanel(JPanel panel) {

        panel.setLayout(new BorderLayout(1, 0));

        JPanel lowerPanel = new JPanel();
        lowerPanel.setLayout(new BorderLayout(1, 0));
        JPanel additionalPanel = new JPanel();
        additionalPanel.setLayout(new BorderLayout(1, 0));

        // The null model is replaced by an AdditionalEntriesModel a few lines below.
        additionalEntriesTable = new ClasspathEntryTable(null);
        additionalEntriesTable.setAutoCreateColumnsFromModel(false);
        additionalEntriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column bound to model index 0 with an initial width of 40, which the preferred width of
        // 100 then overrides.
        TableColumn column = new TableColumn(0, 40);
        column.setHeaderValue(NdStrings.get("AdditionalClasspathEntries"));
        column.setPreferredWidth(100);
        additionalEntriesTable.addColumn(column);
        additionalEntriesTable.getTableHeader().setReorderingAllowed(false);
        additionalEntriesTable.setModel(new AdditionalEntriesModel());
        additionalScrollPane = new JScrollPane(additionalEntriesTable);
        additionalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The viewport is sized for eleven rows including the row margin; for example, a row
        // height of 16 plus a margin of 1 gives 17 × 11 = 187 pixels tall by 200 wide.
        int rowHeight = additionalEntriesTable.getRowHeight() + additionalEntriesTable.getRowMargin();
        additionalEntriesTable.setPreferredScrollableViewportSize(new Dimension(200, rowHeight * 11));
        additionalPanel.add(additionalScrollPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

        // Each EqualWidthButton widens itself to the widest sibling, so the vertical BoxLayout
        // column lines up.
        addButton = new EqualWidthButton(NdStrings.get("ClassPathAddButtonLabel"));
        addButton.addActionListener(new ButtonActionListener(ACTION_ADD));
        buttonsPanel.add(addButton);

        moveUpButton = new EqualWidthButton(NdStrings.get("ClassPathMoveUpButtonLabel"));
        moveUpButton.addActionListener(new ButtonActionListener(ACTION_MOVE_UP));
        // Move up, move down and remove start disabled until a row is selected in the editable
        // table; add and edit stay enabled.
        moveUpButton.setEnabled(false);
        buttonsPanel.add(moveUpButton);

        moveDownButton = new EqualWidthButton(NdStrings.get("ClassPathMoveDownButtonLabel"));
        moveDownButton.addActionListener(new ButtonActionListener(ACTION_MOVE_DOWN));
        moveDownButton.setEnabled(false);
        buttonsPanel.add(moveDownButton);

        removeButton = new EqualWidthButton(NdStrings.get("ClassPathRemoveButtonLabel"));
        removeButton.addActionListener(new ButtonActionListener(ACTION_REMOVE));
        removeButton.setEnabled(false);
        buttonsPanel.add(removeButton);

        editButton = new EqualWidthButton(NdStrings.get("ClassPathEditButtonLabel"));
        editButton.addActionListener(new ButtonActionListener(ACTION_EDIT));
        buttonsPanel.add(editButton);

        JPanel existingPanel = new JPanel();

        existingPanel.setLayout( new BorderLayout(1, 0));
        existingEntriesTable = new ExistingEntriesTable(null);
        existingEntriesTable.setAutoCreateColumnsFromModel(false);
        existingEntriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn column1 = new TableColumn(0, 40);
        column1.setHeaderValue(NdStrings.get("ExistingClasspathEntries"));
        column1.setPreferredWidth(100);
        existingEntriesTable.addColumn(column1);
        existingEntriesTable.getTableHeader().setReorderingAllowed(false);
        existingEntriesTable.setModel(new ExistingEntriesModel(getBuilderContext()));
        JScrollPane scrollPane = new JScrollPane(existingEntriesTable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // This viewport is six rows tall and, unlike the editable table, leaves out the row
        // margin.
        rowHeight = existingEntriesTable.getRowHeight();
        existingEntriesTable.setPreferredScrollableViewportSize(new Dimension(200, rowHeight * 6));
        existingPanel.add(scrollPane, BorderLayout.CENTER);
        existingEntriesTable.setEnabled(false);

        // The editable table takes the centre and absorbs extra space, while the existing-entries
        // table sits below it at its preferred height.
        lowerPanel.add(additionalPanel, BorderLayout.CENTER);
        lowerPanel.add(existingPanel,  BorderLayout.SOUTH);

        panel.add(lowerPanel, BorderLayout.CENTER);
        panel.add(buttonsPanel, BorderLayout.EAST);
    }

    /**
     * Additional entries are loaded only on the model's first call, because of its loaded flag.
     * The existing list is the external entries followed by the system entries. If reading the
     * system classpath throws, the exception is logged and only the external entries are shown.
     */
    @Override
    void loadFromResource(NdDevProjectResource resource) {

        NdProjectAttributes projectAttributes = resource.getProjectAttributes2();

        ((AdditionalEntriesModel) additionalEntriesTable.getModel()).loadAttributes(projectAttributes);

        ExistingEntriesModel existingEntriesModel = (ExistingEntriesModel) existingEntriesTable.getModel();
        // For example, 2 external and 3 system entries give a 5-element array: external at indexes
        // 0 to 1 and system at 2 to 4.
        String[] additionalClasspathEntries = projectAttributes.getAdditionalExternalClasspathEntries();
        String[] entries = additionalClasspathEntries;
        String[] systemEntries;
        try {
            systemEntries = NdClassPathInfo.getSystemClasspathEntries();
        }
        catch (IOException exception) {
            systemEntries = null;
            getBuilderContext().getQueryManager().logThrowable(exception);
        }
        // When the system list is null or empty, the external array is passed on as is, with no
        // copy.
        if (systemEntries != null && systemEntries.length > 0) {
            entries = new String[additionalClasspathEntries.length + systemEntries.length];
            System.arraycopy(additionalClasspathEntries, 0, entries, 0, additionalClasspathEntries.length);
            System.arraycopy(systemEntries, 0, entries, additionalClasspathEntries.length, systemEntries.length);

        }
        existingEntriesModel.setEntries(entries);
    }

    /**
     * Compares the edited array with the project's stored additional entries using
     * NdBaseObject.areEqual, and returns true only when they differ.
     */
    @Override
    public boolean isValidated() {
        String[] entries = ((AdditionalEntriesModel) additionalEntriesTable.getModel()).getEntries();
        String[] oldEntries = getProjectManager2()
        	.getProjectResource().getProjectAttributes2().getAdditionalClasspathEntries();
        if (!NdBaseObject.areEqual(oldEntries, entries))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Writes the edited array into the attributes and marks the project changed only when it
     * differs from the stored one; the method returns true in every case.
     */
    @Override
    boolean saveToResource(NdDevProjectResource resource) {
        String[] entries = ((AdditionalEntriesModel) additionalEntriesTable.getModel()).getEntries();
        NdProjectAttributes projectAttributes = resource.getProjectAttributes2();
        String[] oldEntries = projectAttributes.getAdditionalClasspathEntries();
        if (!NdBaseObject.areEqual(oldEntries, entries))
        {
            projectAttributes.setAdditionalClasspathEntries(entries);
            getProjectSupport().markChanged();
        }

        return true;
    }

    /**
     * Converts the edited entries into one string with NdDefProjectResource and stores it under
     * "classpathExtensions"; a null conversion is stored as an empty string.
     */
    @Override
    void saveToProperties(NdDevProjectResource projectResource, NdDevProperties properties) {
        String[] entries = ((AdditionalEntriesModel) additionalEntriesTable.getModel()).getEntries();
        String entriesString = NdDefProjectResource.getStringFromClasspathEntries(entries);
        if (entriesString == null) {
            entriesString = "";
        }
        properties.setProperty("classpathExtensions", entriesString);
    }

    @Override
    public String getPresentationName() {
        return NdStrings.get("ProjectClasspathOptionsNode");
    }

    @Override
    public String getDescription() {
        return NdStrings.get("ProjectClasspathOptionsDesc");
    }

    @Override
    public String getHelpBaseName() {
        return "ProjectClasspathOptions";
    }

    /**
     * Editable table that carries out each button action through its AdditionalEntriesModel and
     * then moves the selection onto the affected entry.
     */
    private class ClasspathEntryTable extends JTable {
        /**
         * Created on the first add and reused afterwards, so its filter and title are set up only
         * once.
         */
        private WorkspaceFileChooser fileChooser = null;

        ClasspathEntryTable(TableModel tableModel) {
            super(tableModel);
        }

        /**
         * Recomputes the button states on every selection change. Move up is off when row 0 is
         * selected, move down is off when the last row is selected, and remove is on when any row
         * is selected. Example: with 3 rows and row 2 selected, up is on, down is off and remove
         * is on. With no rows, the buttons keep their previous state.
         */
        @Override
        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            super.valueChanged(listSelectionEvent);

            if (this.getRowCount() <= 0) return;

            boolean first = isRowSelected(0);
            boolean last = isRowSelected(getRowCount() - 1);
            // getSelectedRow returns -1 when nothing is selected.
            int selectedRow = getSelectedRow();
            moveUpButton.setEnabled(!first);
            moveDownButton.setEnabled(!last);
            removeButton.setEnabled(selectedRow > -1);
        }

        /**
         * The selection follows the moved entry. moveUp returns false for row 0 or -1, and the
         * selection then stays put. Row 3 swaps with row 2, and row 2 becomes selected.
         */
        void moveSelectedUp() {
            int selectedRow = getSelectedRow();
            if (((AdditionalEntriesModel) getModel()).moveUp(selectedRow)) {
                setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
            }
        }

        /**
         * Mirror of moveSelectedUp: the last row and -1 are refused, and any other row swaps with
         * the one below it.
         */
        void moveSelectedDown() {
            int selectedRow = getSelectedRow();
            if (((AdditionalEntriesModel) getModel()).moveDown(selectedRow)) {
                setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
            }
        }

        /**
         * Starts in the default directory read from the builder context properties and accepts
         * both files and directories. The all-files filter is removed, so only the jar/zip filter
         * is offered.
         */
        private WorkspaceFileChooser getFileChooser() {
            if (this.fileChooser == null) {
                fileChooser = new WorkspaceFileChooser();
                fileChooser.setCurrentDirectory(
                    new File(fileChooser.getDefaultDirectory(getBuilderContext().getProperties())));
                fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.addExtension("jar");
                filter.addExtension("zip");
                filter.setDescription(NdStrings.get("ClasspathEntryFilterDesc"));
                fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                fileChooser.setFileFilter(filter);
                fileChooser.setDialogTitle(NdStrings.get("SelectClasspathEntry"));
            }

            return fileChooser;
        }

        /**
         * Normalises the chosen path to forward slashes and gives directories a trailing slash;
         * for example, a directory "lib\classes" becomes "lib/classes/". A new entry is appended
         * last and then selected. A duplicate is refused by the model, and the selection is left
         * alone.
         */
        void addEntry() {
            String entry = null;
            WorkspaceFileChooser chooser = getFileChooser();
            if (chooser.showOpenDialog(this.getParent()) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                // Records the chosen path in the builder context properties, the same properties
                // getFileChooser reads its starting directory from.
                chooser.setDefaultDirectory(file.getAbsolutePath(), getBuilderContext().getProperties());
                entry = chooser.getSelectedFile().getPath().replace('\\', '/');
                if (file.isDirectory()) {
                    if (!entry.endsWith("/")) {
                        entry = entry + "/";
                    }
                }
                AdditionalEntriesModel model = (AdditionalEntriesModel) getModel();
                if (model.addEntry(entry)) {
                    int entries = model.getEntries().length;
                    setRowSelectionInterval(entries - 1, entries - 1);
                }
            }
        }

        /**
         * After a removal, the same index stays selected, which now holds the next entry. If the
         * removed row was last, the new last row is selected instead; for example, removing row 2
         * of 3 selects row 1. Removing the only entry leaves no selection, and an invalid row
         * changes nothing.
         */
        void removeSelected() {
            int selectedRow = getSelectedRow();
            AdditionalEntriesModel model = (AdditionalEntriesModel) getModel();
            if (model.removeEntry(selectedRow)) {
                int count = model.getEntries().length;
                if (count > 0 && selectedRow < count) {
                    setRowSelectionInterval(selectedRow, selectedRow);
                }
                else if (count > 0) {
                    setRowSelectionInterval(count - 1, count - 1);
                }
            }
        }

        void setEntries(String[] entries) {
            AdditionalEntriesModel model = (AdditionalEntriesModel) getModel();
            model.setEntries(entries);
        }

        /**
         * Shows every entry as text, one per line. Only OK replaces the whole array, while Cancel
         * leaves it as it was. The finally block disposes the dialog on every path, including a
         * parse failure.
         */
        void editEntries() {
            AdditionalEntriesModel model = (AdditionalEntriesModel) getModel();
            String[] entries = model.getEntries();
            ClasspathEditDialog dialog = new ClasspathEditDialog();
            try {
                dialog.setEntriesText(entries);
                // Only OK replaces the entries. If parsing fails, the error is
                // shown and the entries stay unchanged.
                if (dialog.showDialog2() == ClasspathEditDialog.OK_BUTTON) {
                    try {
                        model.setEntries(dialog.parseEntries());
                    }
                    catch (IOException exception) {
                        getBuilderContext().getQueryManager().showException(exception);
                    }
                }
            }
            finally {
                dialog.dispose();
            }
        }

        /**
         * Dialog holding a ten-row text area in which the entries can be edited as free text.
         */
        private class ClasspathEditDialog extends OkCancelDialog {
            private JTextArea textArea;
            ClasspathEditDialog() {
                // The parent frame is taken from the options component.
                super(NdUtil.getFrame(getOptionsComponent()), NdStrings.get("EditClasspathEntries"));
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout(1, 0));
                this.textArea = new JTextArea(10, 0);
                panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
                addCenterComponent(panel);
            }

            /**
             * Each entry is followed by a newline, so {"a.jar", "lib/"} becomes "a.jar\nlib/\n";
             * an empty array gives empty text.
             */
            void setEntriesText(String[] entries) {
                String text = "";
                for (int i = 0; i < entries.length; i++) {
                    text = text + entries[i] + '\n';
                }
                textArea.setText(text);
            }

            // Entries may be separated by newlines or semicolons; blank lines are skipped
            String[] parseEntries() throws IOException {
                String[] result = new String[0];
                Vector entries = new Vector();
                // Semicolons become line breaks before reading, so "a.jar;b.jar\n\nc/" yields
                // a.jar, b.jar and c/.
                String text = textArea.getText().replace(';', '\n');
                BufferedReader reader = new BufferedReader(new StringReader(text));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only zero-length lines are dropped; lines are not trimmed, so a line made
                    // only of spaces becomes an entry.
                    if (line.length() > 0)
                    {
                        entries.addElement(line);
                    }
                }
                result = new String[entries.size()];
                entries.copyInto(result);
                reader.close();
                return result;
            }
        }
    }

    private class ExistingEntriesTable extends JTable {
        ExistingEntriesTable(TableModel tableModel) {
            super(tableModel);
        }
    }

    /**
     * Holds the editable entry array that the table, the buttons and the save methods all share;
     * the array starts empty.
     */
    private final static class AdditionalEntriesModel extends AbstractTableModel {
        private String[] entries;
        /**
         * Set by the first loadAttributes call so that later loads keep edits already made in the
         * panel.
         */
        private boolean loaded = false;

        AdditionalEntriesModel() {
            entries = new String[0];
        }

        /**
         * Takes the attributes' array on the first call only; every later call does nothing.
         */
        void loadAttributes(NdProjectAttributes projectAttributes) {
            if (!loaded) {
                entries = projectAttributes.getAdditionalClasspathEntries();
                loaded = true;
            }
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return entries.length;
        }

        /**
         * Returns null for any column other than 0 and for an out-of-range row.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String result = null;
            if (columnIndex == 0) {
                if (rowIndex >= 0 && rowIndex < entries.length) {
                    result = entries[rowIndex];
                }
            }
            return result;
        }

        /**
         * Returns the model's own array rather than a copy, so callers see the current order.
         */
        public String[] getEntries() {
          return entries;
        }

        public void setEntries(String[] entries) {
            this.entries = entries;
            fireTableDataChanged();
        }

        /**
         * Swaps the row with the one above, in place; valid rows are 1 to length-1. Example:
         * ["a","b","c"] with moveUp(2) becomes ["a","c","b"].
         */
        boolean moveUp(int row) {
            boolean result = false;
            if (row > 0 && row < entries.length) {
                String entry = entries[row];
               String prevEntry = entries[row - 1];
               entries[row - 1] = entry;
               entries[row] = prevEntry;
               fireTableDataChanged();
               result = true;
            }
            return result;
        }

        /**
         * Swaps the row with the one below, in place; valid rows are 0 to length-2, so the last
         * row and -1 return false.
         */
        boolean moveDown(int row) {
            boolean result = false;
            if (row >= 0 && row < (entries.length - 1)) {
                String entry = entries[row];
                String nextEntry = entries[row + 1];
                entries[row + 1] = entry;
                entries[row] = nextEntry;
                fireTableDataChanged();
                result = true;
            }
            return result;
        }

        /**
         * Duplicates are found by exact string equality, so "lib" and "lib/" count as different. A
         * new entry is appended by copying into an array one element longer, and a refused
         * duplicate fires no change event.
         */
        boolean addEntry(String entry) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].equals(entry)) {
                    return false;
                }
            }

            String[] old = entries;
            entries = new String[entries.length + 1];
            System.arraycopy(old, 0, entries, 0, old.length);
            entries[old.length] = entry;

            fireTableDataChanged();

            return true;
        }

        /**
         * Builds an array one element shorter, copying the entries before and after the row; for
         * example, ["a","b","c"] with removeEntry(1) becomes ["a","c"]. Any row outside 0 to
         * length-1, including -1, returns false.
         */
        boolean removeEntry(int row) {
            if (row >= 0 && row < entries.length) {
                String[] old = entries;
                entries = new String[entries.length - 1];
                for (int i = 0; i < row; i++) {
                    entries[i] = old[i];
                }
                for (int i = row + 1; i < old.length; i++) {
                    entries[i - 1] = old[i];
                }
                fireTableDataChanged();
                return true;
            }

            return false;
        }
    }

    /**
     * Read-only model for the existing-entries table; setEntries replaces its whole array.
     */
    private final static class ExistingEntriesModel extends AbstractTableModel {
        private String[] entries = new String[0];

        ExistingEntriesModel(NdAdvisorBuilderContext builderContext) {
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return entries.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String result = null;
            if (columnIndex == 0) {
                if (rowIndex >= 0 && rowIndex < entries.length) {
                    result = entries[rowIndex];
                }
            }
            return result;
        }

        void setEntries(String[] entries) {
            this.entries = entries;
        }
    }

    // Button that sizes itself to the widest sibling button in the same parent
    private static class EqualWidthButton extends JButton {
        EqualWidthButton(String text) {
            super(text);
        }

        /**
         * These base getters return JButton's own sizes. Peers compare natural widths through
         * them, because calling a peer's overridden getter would call back into this button and
         * recurse without end.
         */
        private Dimension getBasePreferredSize() {
            return super.getPreferredSize();
        }

        private Dimension getBaseMinimumSize() {
            return super.getMinimumSize();
        }

        private Dimension getBaseMaximumSize() {
            return super.getMaximumSize();
        }

        /**
         * The width is the largest of this button's own preferred width and every sibling
         * EqualWidthButton's base preferred width, and the height stays this button's own. For
         * example, widths 60, 85 and 72 all become 85. The parent must be a JComponent because of
         * the cast.
         */
        @Override
        public Dimension getPreferredSize() {
            Dimension dimension = super.getPreferredSize();
            double width = dimension.width;
            JComponent parent = (JComponent) getParent();
            for(int i = 0; i < parent.getComponentCount(); i++) {
                Component component = parent.getComponent(i);
                if (component != this && component instanceof EqualWidthButton) {
                    Dimension peersize = ((EqualWidthButton) component).getBasePreferredSize();
                    if (peersize.width > width) {
                        width = peersize.width;
                    }
                }
            }
            return new Dimension((int) width, dimension.height);
        }

        /**
         * Same widening as getPreferredSize, applied to minimum sizes.
         */
        @Override
        public Dimension getMinimumSize() {
            Dimension dimension = super.getMinimumSize();
            double width = dimension.width;
            JComponent parent = (JComponent) getParent();
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component component = parent.getComponent(i);
                if (component != this && component instanceof EqualWidthButton) {
                    Dimension peersize = ((EqualWidthButton) component).getBaseMinimumSize();
                    if (peersize.width > width) {
                        width = peersize.width;
                    }
                }
            }
            return new Dimension((int) width, dimension.height);
        }

        /**
         * Same widening, applied to maximum sizes.
         */
        @Override
        public Dimension getMaximumSize() {
            Dimension dimension = super.getMaximumSize();
            double width = dimension.width;
            JComponent parent = (JComponent) getParent();
            for(int i = 0; i < parent.getComponentCount(); i++) {
                Component component = parent.getComponent(i);
                if (component != this && component instanceof EqualWidthButton) {
                    Dimension peersize = ((EqualWidthButton) component).getBaseMaximumSize();
                    if (peersize.width > width) {
                        width = peersize.width;
                    }
                }
            }
            return new Dimension((int) width, dimension.height);
        }
    }

    /**
     * Each instance is bound to one action code and passes the click on to the editable table.
     */
    private class ButtonActionListener implements ActionListener {
        private int action;

        ButtonActionListener(int action) {
            this.action = action;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            switch(action) {
            case ACTION_MOVE_UP:
                additionalEntriesTable.moveSelectedUp();
                break;
            case ACTION_MOVE_DOWN:
                additionalEntriesTable.moveSelectedDown();
                break;
            case ACTION_ADD:
                additionalEntriesTable.addEntry();
                break;
            case ACTION_REMOVE:
                additionalEntriesTable.removeSelected();
                break;
            case ACTION_EDIT:
                additionalEntriesTable.editEntries();
                break;
            default:
                // Reached only for a code that matches none of the five action constants, none of
                // which is passed here.
                NdBaseObject.advAssert(false);
                break;
            }
        }
    }
}
