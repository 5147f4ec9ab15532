/*
 * Wizard page that lets the user pick buildpath entries for the generated web project. The
 * constructor reads the default project's classpath entries, keeps only archives unless the wizard
 * selects the global classpath, and shows them in a two-column table of check boxes and paths. The
 * add button appends archive files chosen through a lazily built file chooser as checked rows.
 * validatePage copies the checked paths into selectedEntries, which getSelectedEntries returns, so
 * the result is null until the page has been validated.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.template.repository.component.NdWebProjectPublisher;
import com.quarilix.util.NdExtensibleClassLoadingContextBase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This page is used to let the user specify the entries that will be added to the web project buildpath.
 */
public class NdWebAppGeneratorBuildpathPage extends WizardPage implements NdGenerationConstants {

    /**
     * Supplies the properties that hold the file chooser's default directory.
     */
    private NdAdvisorBuilderContext builderContext;

    /**
     * Read only in the constructor, through getClasspathEntries2, for the default project and the
     * global-classpath choice.
     */
    private NdWebAppGeneratorWizard wizard;

    private NdGenerationSettings settings;

    private JPanel entryPanel;

    private JTable entryTable;

    /**
     * Built on first use by getFileChooser and reused after that, so its filter and title are set
     * up only once.
     */
    WorkspaceFileChooser fileChooser;

    /**
     * Null until validatePage runs; each validation replaces it with a fresh array.
     */
    private String[] selectedEntries;

    public NdWebAppGeneratorBuildpathPage(NdAdvisorBuilderContext builderContext, NdWebAppGeneratorWizard wizard) {
        super(NdStrings.getString("BuildpathSelection"));
        this.builderContext = builderContext;
        this.wizard = wizard;

        this.entryPanel = new JPanel();
        this.entryPanel.setLayout(new GridBagLayout());
        // The panel sits at the top of the page body, so the table grid keeps its preferred height
        // there.
        getBody().add(entryPanel, BorderLayout.NORTH);


        // The rows start as these entries; the add button appends the archives the user picks.
        String[] entries = getClasspathEntries2();
        SelectableTableModel tableModel = new SelectableTableModel(entries);

        this.entryTable = new JTable(tableModel);
        // Removing the header leaves the check column untitled; each row shows only a box and a
        // path.
        this.entryTable.setTableHeader(null);
        this.entryTable.setShowGrid(false);
        // Both sizing helpers measure renderers for the model's column classes, so they must run
        // after the table has its model.
        fixFirstColumnWidth(tableModel);
        updateRowHeight(tableModel);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(entryTable);
        Insets insets = new Insets(2,2,2,2);
        GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.insets = insets;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // The table spans three grid cells. ipady adds 80 pixels to the table panel's minimum
        // height, so the list stays visible even with few rows.
        gbc.gridwidth = 3;
        gbc.gridheight = 3;
        gbc.ipady = 80;
        entryPanel.add(new LabeledPanel(NdStrings.getString("ClasspathEntries"), scrollPane), gbc);

        JButton addButton = new JButton(NdStrings.getString("BuildPathAdd"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                WorkspaceFileChooser fc =
                    null;
                // Returns the shared chooser, creating it only on the first click.
                fc = getFileChooser();
                if (fc.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
                    // Stores the chosen file's absolute path in the builder properties;
                    // getFileChooser reads that value to set the starting directory when it
                    // creates a chooser.
                    fc.setDefaultDirectory(fc.getSelectedFile().getAbsolutePath(),  builderContext.getProperties());
                    // The path is normalized to forward slashes, matching entries from
                    // filterArchives. It is not compared with existing rows, so picking a listed
                    // file again adds a second row.
                    tableModel.addEntry(normalizePath(fc.getSelectedFile().getPath()));
                }
            }
        });

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = insets;
        // Beside the table's weight of 1, the button's column gets only a small share of any extra
        // width.
        gbc2.weightx = .1;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        entryPanel.add(addButton, gbc2);
    }

    /**
     * Update the number of vertical pixels for a given row. 
     */
    private void updateRowHeight(SelectableTableModel tableModel) {
        // Each column's default renderer is asked for its preferred size on an empty cell. The row
        // height is the taller of the two plus 6 pixels, for example 21 and 16 give 27.
        int h1 = entryTable.getDefaultRenderer(tableModel.getColumnClass(0)).getTableCellRendererComponent(entryTable, null, 
            false, false, 0, 0).getPreferredSize().height;
        int h2 = entryTable.getDefaultRenderer(tableModel.getColumnClass(1)).getTableCellRendererComponent(entryTable, null, 
            false, false, 0, 0).getPreferredSize().height;

        int height = Math.max(h1, h2);
        entryTable.setRowHeight(height + 6);
    }

    /**
     * Resize the first column so that the checkbox in the cell can be displayed. 
     */
    private void fixFirstColumnWidth(SelectableTableModel tableModel) {
        int w = entryTable.getDefaultRenderer(tableModel.getColumnClass(0)).getTableCellRendererComponent(entryTable, null, 
            false, false, 0, 0).getPreferredSize().width;

        // Setting the minimum and maximum to the same value pins the column. For example, a
        // 20-pixel check box gives a fixed width of 24.
        entryTable.getColumnModel().getColumn(0).setMaxWidth(w + 4);
        entryTable.getColumnModel().getColumn(0).setMinWidth(w + 4);
    }


    private WorkspaceFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new WorkspaceFileChooser();
            fileChooser.setCurrentDirectory(new File(fileChooser.getDefaultDirectory(builderContext.getProperties())));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            ExtensionFileFilter filter = new ExtensionFileFilter();
            // The filter accepts each extension in ARCHIVE_EXTENSIONS.
            for (int i = 0; i < NdWebProjectPublisher.ARCHIVE_EXTENSIONS.length; i++) {
                filter.addExtension(NdWebProjectPublisher.ARCHIVE_EXTENSIONS[i]);
            }
            filter.setDescription(NdStrings.getString("BuildpathEntryFilterDesc"));
            // With the accept-all filter removed, the dialog offers only the archive filter.
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            fileChooser.setFileFilter(filter);
            fileChooser.setDialogTitle(NdStrings.getString("SelectBuildpathEntry"));
        }
        return fileChooser;
    }

    /**
     * Get the classpath entries that will be displayed in the page.  If global
     * classpath entries are selected in the wizard, all classpath entries of the
     * workspace are returned; otherwise only the archive entries are returned.
     *
     * @return String[] the classpath entries to display in the page.
     *
     */
    private String[] getClasspathEntries2() {
        // The chain goes from the wizard's default project to the workspace's class loading
        // context. The cast throws ClassCastException if that context is of another type.
        NdExtensibleClassLoadingContextBase classLoadingContext = 
            (NdExtensibleClassLoadingContextBase) wizard.resolveDefaultProject().getRomConnectionContext()
                .getWorkspace().getRepositoryConnection().getClassLoadingContext();
        String[] entries = classLoadingContext.getClasspathEntries();

        if (wizard.isGlobalClasspathSelected()) {
            // In global mode the entries are returned as read, so their path separators are not
            // normalized.
            return entries;
        }
        else {
            entries = filterArchives(entries);
            return entries;
        }
    }

    private static String normalizePath(String filename) {
        // Replaces every backslash, for example "C:\lib\a.jar" becomes "C:/lib/a.jar".
        return filename.replace('\\','/');
	}

    /**
     * Return only the classpath entries which are archive files, with normalized paths.
     *
     * @param entries classpath entries to filter.
     * @return String[] the filtered entries.
     */
    protected  static String[] filterArchives(String[] entries) {
        // The capacity is the input length, the largest possible result; a null array fails here
        // with NullPointerException.
        Vector filteredEntries = new Vector(entries.length);
        for (int i = 0; i < entries.length; i++) {
            // archive filtering 
            if (new NdWebProjectPublisher().isArchive(entries[i])) {
                filteredEntries.addElement(normalizePath(entries[i]));
            }
        }
		// The result is sized exactly to the kept entries and keeps their input order; no archives
		// gives an empty array.
		String[] outEntries = new String[filteredEntries.size()];
		filteredEntries.copyInto(outEntries);
		return outEntries;
    }

    @Override
    public void initPage(Object context) {
        // The wizard context must be an NdGenerationSettings, otherwise the cast throws.
        this.settings = (NdGenerationSettings) context;
    }

    private String[] collectCheckedEntries(JTable entryTable) {
        Vector v = new Vector();
        TableModel model = entryTable.getModel();
        for (int j = 0; j < model.getRowCount(); j++) {
            // Every row holds a Boolean set by initSelections, addEntry or setValueAt, so unboxing
            // sees no null from those paths.
            if (((Boolean) model.getValueAt(j, 0)).booleanValue()) {
                // Collects the path text of each checked row in table order.
                v.addElement(model.getValueAt(j, 1));
            }
        }
        String[] buildPathEntries = new String[v.size()];
        v.copyInto(buildPathEntries);
        return buildPathEntries;
    }

    @Override
    public boolean validatePage(Object context) {
        // Takes a snapshot of the check boxes; later changes are not seen until the page validates
        // again. The page always validates, even when nothing is checked.
        this.selectedEntries = collectCheckedEntries(entryTable);
        return true;
    }


    /**
     * Returns null before the first validatePage call, or an empty array when no row was checked.
     */
    public String[] getSelectedEntries() {
        return selectedEntries;
    }

    /**
     * Two-column model: column 0 is the editable check state and column 1 is the entry text. The
     * entries array is held by reference, not copied, until addEntry replaces it.
     */
    private static class SelectableTableModel extends AbstractTableModel {

        /**
         * Column index of the check box state.
         */
        private static final int SELECT_COLUMN = 0;

        /**
         * Column index of the path text.
         */
        private static final int VALUE_COLUMN = 1;

        private String[] entries;

        private Boolean[] selected;

        public SelectableTableModel(String entries[]) {
            this.entries = entries;
            // selected runs parallel to entries, index for index; addEntry grows both together to
            // keep their lengths equal.
            this.selected = new Boolean[this.entries.length];
            initSelections();
        }

        /**
         * Appends the entry as a checked row, since the user picked it to be on the buildpath.
         */
        void addEntry(String entry) {
            // The old length is the new row's index. For example, with three entries, row is 3 and
            // both arrays grow to four. Copying leaves the constructor's original array unchanged.
            int row = entries.length;
            entries = Arrays.copyOf(entries, row + 1);
            entries[row] = entry;
            selected = Arrays.copyOf(selected, row + 1);
            selected[row] = Boolean.TRUE;
            // Without this event the JTable would not show the new row.
            fireTableRowsInserted(row, row);
        }

        private void initSelections() {
            for (int i = 0; i < this.selected.length; i++) {
                // Every initial row starts unchecked.
                this.selected[i] = new Boolean(false);
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Reporting Boolean for column 0 makes the JTable use its check box renderer and
            // editor; every other index is treated as text.
            return columnIndex == SELECT_COLUMN ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the check column can be edited, so the paths are read-only in the table.
            return columnIndex == SELECT_COLUMN;
        }

        @Override
        public int getRowCount() {
            return entries.length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == SELECT_COLUMN) {
                // Writes to other columns are ignored. The cast expects the Boolean that the check
                // box editor supplies.
                this.selected[row] = (Boolean) value;
                fireTableCellUpdated(row, column);
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            switch (column) {
                case SELECT_COLUMN :
                    return selected[row];
                case VALUE_COLUMN :
                    return entries[row];
                default :
                    // Returns null for any column index other than 0 and 1.
                    return null;
            }
        }

    }

}
