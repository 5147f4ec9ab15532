/*
 * Shows the version details of one resource as a single-row, four-column table: working version,
 * last modified date, owner and status. setSelectedResource stores the resource and installs a
 * fresh VersionTableModel. That model's constructor reads the stored resource to add its only row,
 * and the panel then sizes the viewport to the row count. Every cell read queries the context's
 * versioning service anew. The first read after each new model forces repository status on, and
 * every read restores the previous status setting.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ActionTable;
import com.quarilix.devtools.ui.ObjectTableModel;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class NdDevVersionStatusPanel extends NdDevJPanel {

    private NdAdvisorBuilderContext m_context;
    private NdDevResource m_selectedResource;
    private VersionTable m_table;

    public NdDevVersionStatusPanel(NdAdvisorBuilderContext context) {
        super(context);
        m_context = context;
        m_table = new VersionTable();
        JScrollPane scrollPane = new JScrollPane(m_table);
        // The vertical scroll bar is never shown; setSelectedResource sizes the viewport to fit
        // the rows instead.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        add(scrollPane, "Center");
    }

    public VersionTable getTable()
    {
        return m_table;
    }

    private class VersionTable extends ActionTable
    {

        /**
         * Columns map to model indices 0 to 3 in order, with localized headers, and header
         * reordering is turned off.
         */
        public VersionTable()
        {
            TableColumn nameColumn = new TableColumn(0);
            nameColumn.setHeaderValue(NdPromDiffQueryUtil.getLocalizedStringForVersionId("BaseVersion"));
            addColumn(nameColumn);
            TableColumn sizeColumn = new TableColumn(1);
            sizeColumn.setHeaderValue(NdStrings.getString("LastModifiedDate"));
            addColumn(sizeColumn);
            TableColumn typeColumn = new TableColumn(2);
            typeColumn.setHeaderValue(NdStrings.getString("Owner"));
            addColumn(typeColumn);
            TableColumn w3NamespaceColumn = new TableColumn(3);
            w3NamespaceColumn.setHeaderValue(NdStrings.getString("Status"));
            addColumn(w3NamespaceColumn);
            getTableHeader().setReorderingAllowed(false);
        }

        public void setVersionModel(VersionTableModel model)
        {
            super.setModel(model);
        }
    }

    private class VersionTableModel extends ObjectTableModel
    {

        NdAdvisorBuilderContext context;
        /**
         * True from construction until the first cell read, which turns repository status on for
         * that read only.
         */
        private boolean statusEnablePending;

        public int getColumnCount()
        {
            return 4;
        }

        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

        /**
         * Each call repeats the version and lock lookups, so the work is done once per cell. Rows
         * out of range and columns past the last return null without querying.
         */
        public Object getValueAt(int rowArg, int columnArg)
        {
            if (rowArg < 0 || rowArg >= getRowCount() || columnArg >= getColumnCount())
            {
                return null;
            } else
            {
                NdDevResource resource = (NdDevResource)getRowObject(rowArg);
                NdRepositoryVersionResultSet versionResultSet = null;
                NdRepositoryEntryLockInfo entryLockInfo = null;
                boolean isStatusOn = context.getVersioning().isRepositoryStatusEnabled();
                // The finally block restores the setting saved before the try, even if a lookup
                // throws, so only the pending first read runs with status forced on.
                try
                {
                    if (statusEnablePending)
                    {
                        context.getVersioning().setStatusEnabled(true);
                        statusEnablePending = false;
                    }
                    versionResultSet = context.getVersioning().getVersionResultSet(resource);
                    entryLockInfo = context.getVersioning().getLockInfo(resource);
                }
                finally
                {
                    context.getVersioning().setStatusEnabled(isStatusOn);
                }
                // A null version result set means the resource is not in the repository, and
                // columns 0 to 2 then fall back to other values.
                boolean isInRif = versionResultSet != null;
                switch (columnArg)
                {
                case 0:
                    if (isInRif)
                        return versionResultSet.getWorkingVersionId();
                    else
                        return "";
                case 1:
                    if (isInRif)
                    {
                        NdRomEntry entry = null;
                        java.util.Date modified = null;
                        entry = context.getVersioning().getEntry(resource);
                        try
                        {
                            // NdPromItem is tested before NdRomItem. Any other entry type, or an
                            // NdRomException, leaves the date null, which shows as an empty
                            // string.
                            if (entry instanceof NdPromItem)
                                modified = ((NdPromItem)entry).getLastModified();
                            else
                            if (entry instanceof NdRomItem)
                                modified = ((NdRomItem)entry).getLastModified();
                        }
                        catch (NdRomException ex) { }
                        if (modified != null)
                        {
                            // Style 3 is DateFormat.SHORT for both date and time, in the default
                            // locale.
                            java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(3, 3, java.util.Locale.getDefault());
                            return dateFormat.format(modified);
                        } else
                        {
                            return "";
                        }
                    } else
                    {
                        return "";
                    }
                case 2:
                    // Owner precedence is a lock holder from any of the three checkout cases, then
                    // the creator of a locally created entry, then the localized NotCheckedOut
                    // text. For a resource outside the repository, the connection's current user
                    // is shown instead.
                    if (isInRif)
                        if (NdRepositorySupport.isCheckedOutByThisUser(entryLockInfo) || NdRepositorySupport.isCheckedOutByAnotherUser(entryLockInfo) || NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(entryLockInfo))
                            return entryLockInfo.getUserId();
                        else
                        if (NdRepositorySupport.isLocallyCreatedByThisUser(versionResultSet) || NdRepositorySupport.isLocallyCreatedByAnotherUser(versionResultSet))
                            return versionResultSet.getCreationUserId();
                        else
                            return NdStrings.getString("NotCheckedOut");
                    else
                        return context.getRepositories().getRepositoryManager().getRepositoryConnection().getUser();
                case 3:
                    // The status lookup receives versionResultSet even when it is null.
                    return context.getVersioning().getStatus(versionResultSet);
                }
                return null;
            }
        }

        public void setValueAt(Object val, int rowArg, int colArg)
        {
            super.setValueAt(val, rowArg, colArg);
        }

        public boolean isCellEditable(int rowArg, int colArg)
        {
            return false;
        }

        /**
         * Reads the outer m_selectedResource, so setSelectedResource must assign it before
         * building the model; with no selection the model stays empty.
         */
        public VersionTableModel(NdAdvisorBuilderContext context)
        {
            this.context = context;
            statusEnablePending = true;
            if (m_selectedResource == null)
                return;
            addRow(m_selectedResource);
        }
    }

    /**
     * Each call builds a new model, which resets the pending status flag. With a row height of 16
     * and a margin of 1, one row gives a 500 by 17 viewport, and an empty model gives height 0.
     */
    public void setSelectedResource(NdDevResource selectedResource)
    {
        m_selectedResource = selectedResource;
        m_table.setVersionModel(new VersionTableModel(m_context));
        int rowHeight = m_table.getRowHeight();
        int margin = m_table.getRowMargin();
        int height = rowHeight + margin;
        Dimension tableDimensions = new Dimension(500, m_table.getModel().getRowCount() * height);
        m_table.setPreferredScrollableViewportSize(tableDimensions);
        m_table.repaint();
    }
}
