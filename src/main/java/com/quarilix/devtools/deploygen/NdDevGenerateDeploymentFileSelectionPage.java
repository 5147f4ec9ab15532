/*
 * Wizard page that shows the deployment files in a three-column checkbox table so the user can
 * choose which ones are included. Each time the page is entered, populateTable reads the edited
 * object's map from path to NdDeploymentFileInfo and fetches a description for each path from the
 * wizard's deployment session. It then builds rows through buildFileRows, which skips
 * display-suppressed entries and sorts the rows by file name. Ticking a checkbox changes only the
 * row object. validatePage later copies each row's flag back into the session, keyed by path. The
 * descriptions field must be filled before any row is built, because each DeploymentFileRow
 * constructor reads it.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploygen.NdDeploymentSession;
import com.quarilix.server.qdeployer.NdDeploymentFileInfo;
import com.quarilix.util.NdArray;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class NdDevGenerateDeploymentFileSelectionPage extends NdDevDeployWizardPage
{
	public static final String pageDescription = NdStrings.getString("GenerateDeploymentWizardFileSelectionPageDesc"); //$NON-NLS-1$
    private JTable fileTable;
    /**
     * Map from deployment path to description text. It is filled before the rows are built, and it
     * falls back to an empty table when the session lookup fails, so that row construction never
     * reads a null map.
     */
    private Hashtable descriptions;
    /**
     * Stays null until populateTable runs with a non-null file map, which is why validatePage
     * checks it.
     */
    private FileTableModel tableModel;

    public NdDevGenerateDeploymentFileSelectionPage(NdDevDeployWizard wizard)
    {
        super(wizard, pageDescription);
        buildLayout();     
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(550, 340);
    }

    public void initPage(Object arg)
    {
        // The model is rebuilt on every entry, and each row's check state is reread from its
        // NdDeploymentFileInfo.
        getWizard().getFinishButton().setEnabled(false);
        populateTable();
    }

    public boolean validatePage(Object arg)
    {
        NdDeploymentSession session = ((NdDevGenerateDeploymentWizard)getWizard()).getDeploymentSession();
                        
        // If populateTable never built a model, no selections are pushed, and the page still
        // returns true, so navigation goes on.
        if (tableModel != null)
        {
            int rowCount = tableModel.getRowCount();
            
            for (int i = 0; i < rowCount; i++)
            {
                // Rows are read from the model array in order, so index i matches the row shown at
                // that position.
                DeploymentFileRow row = tableModel.rows[i];
                // The path here is the key from the edited object's value map, not the short file
                // name shown in the table.
                session.setFileSelected(row.getPath(), row.isSelected());
            }        
        }
                
        return true;
    }
  
    private void populateTable()
    {
        Map files = getEditedObject2().getValueMap();
        
        // With no file map, the method returns and leaves the table and tableModel as they were.
        if (files == null)
        {
            return;
        }

        try
        {
            descriptions = ((NdDevGenerateDeploymentWizard)getWizard()).getDeploymentSession().getDeploymentFileDescriptions();
        }
        catch (NdServerException e)
        {            
            getWizard().getBuilderContext().getErrorReporter().showException(e);        
            // The error is reported, and every row then gets an empty description instead of the
            // page failing.
            descriptions = new Hashtable();
        }
        
        // This must run after descriptions is assigned, because each row's constructor looks up
        // its description there.
        DeploymentFileRow[] rows = buildFileRows(files);
        tableModel = new FileTableModel(rows);
        fileTable.setModel(tableModel);
        fileTable.setPreferredScrollableViewportSize(new Dimension(500, 150));        
        // Column settings come after setModel, because a JTable that creates its columns from the
        // model rebuilds them when the model changes. Column 0 is fixed at 15 pixels for the
        // checkbox.
        fileTable.getColumnModel().getColumn(0).setMinWidth(15);
        fileTable.getColumnModel().getColumn(0).setMaxWidth(15);
        fileTable.getColumnModel().getColumn(1).setMinWidth(195);
        fileTable.getColumnModel().getColumn(2).setMinWidth(295);
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);                
    }

    private void buildLayout()
    {
        JPanel pnl  = new JPanel();
        fileTable = new JTable();

        // Gives the table the page's background so it blends in with the page.
        fileTable.setBackground(this.getBackground());    
                
        pnl.setLayout(new BorderLayout());
        
        JPanel containerpanel = new JPanel(new BorderLayout());   
        // The table sits inside a plain panel rather than being the scroll pane's viewport view,
        // so Swing does not install its column header.
        containerpanel.add(fileTable, BorderLayout.CENTER);                
        
        JScrollPane scroller = new JScrollPane(containerpanel);
        scroller.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnl.add(scroller);            
        
        getContentPanel().add(pnl, BorderLayout.CENTER);
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.deploygen.NdDevDeployWizardPage#showHelp()
     */
    public void showHelp()
    {
        getWizard().getBuilderContext().getHelpManager().showHelpTopic("deploy.java.Wizard4");
    }

    /**
     * One table row. It keeps the map key used to write the selection back, plus the display name
     * and description captured when the row is built. It is an inner class so it can read the
     * page's descriptions map.
     */
    private class DeploymentFileRow
    {
        private final String path;
        private boolean selected;
        private final NdDeploymentFileInfo fileInfo;
        private final String fileName;
        private final String description;

        public DeploymentFileRow(String path, NdDeploymentFileInfo fileInfo)
        {
            this.fileInfo = fileInfo;
            this.path = path;
            // The initial check state comes from the file info. After that, only setValueAt
            // changes selected.
            this.selected = this.fileInfo.isSelected();
            // Keeps only the last name element, for example "lib/app.jar" becomes "app.jar".
            this.fileName = new File(fileInfo.getFileName()).getName();
            String desc = (String)descriptions.get(path);
            // A missing description becomes "". A non-empty one is kept as it is.
            this.description = desc != null ? desc.length() > 0 ? desc : "" : "";
        }

        /**
         * @return Returns the path.
         */
        public String getPath()
        {
            return path;
        }

        /**
         * @return Returns the selected.
         */
        public boolean isSelected()
        {
            return selected;
        }
        
        /**
         * @return Returns the fileInfo.
         */
        public NdDeploymentFileInfo getFileInfo()
        {
            return fileInfo;
        }
        
        /**
         * @return Returns the fileName.
         */
        public String getFileName()
        {
            return fileName;
        }
        
        /**
         * @return Returns the description.
         */
        public String getDescription()
        {
            return description;
        }
    }
    
    class FileTableModel extends AbstractTableModel
    {
        /**
         * The checkbox column has an empty header.
         */
        final String[] columnNames = {
                "",
                NdStrings.getString("FileName"),  //$NON-NLS-1$
                NdStrings.getString("Description")}; //$NON-NLS-1$
        DeploymentFileRow[] rows;

        public FileTableModel(DeploymentFileRow[] rows)
        {
            this.rows = rows;
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public int getRowCount()
        {
            return rows.length;
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        /**
         * Column 0 gives a Boolean for the checkbox, column 1 the short file name and column 2 the
         * description. Any other column gives null.
         */
        public Object getValueAt(int row, int col)
        {
            Object result = null;
                    
			if (col == 0)
			{
				result = new Boolean(rows[row].selected);
			}
			else if (col == 1)
			{
				result = rows[row].fileName; 
			}
			else if (col == 2)
			{
				result = rows[row].description; 
			}
            
            return result;
        }

        /*
         * JTable uses this method to determine the default renderer/
         * editor for each cell. If we didn't implement this method,
         * then the first column would contain text ("true"/"false"),
         * rather than a check box...
         */
        public Class getColumnClass(int c)
        {
            // The renderer choice comes from row 0's value class, so column 0 reports Boolean and
            // is drawn as a checkbox.
            return getValueAt(0, c).getClass();
        }

        /*
         * Don't need to implement this method unless your table's
         * editable.
         */
        public boolean isCellEditable(int row, int col)
        {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col > 0)
            {
                // Only the checkbox column can be edited. The name and description columns are
                // read-only.
                return false;
            }
            else
            {
                return true;
            }
        }

        /*
         * Don't need to implement this method unless your table's
         * data can change.
         */
        public void setValueAt(Object value, int row, int col)
        {
			if (col == 0)
			{
				// The value is expected to be a Boolean from the checkbox editor. Only column 0
				// stores anything, but an update event is fired for whichever cell was passed.
				rows[row].selected = ((Boolean) value).booleanValue();
			}
            fireTableCellUpdated(row, col);            
        }
    }

    /**
     * Sortable list of rows whose compare orders them by short file name. String.compareTo is
     * case-sensitive, so "B.jar" comes before "a.jar".
     */
    private class SortedFileRowList extends NdArray
    {
        public SortedFileRowList()
        {
            super();
        }

        /* (non-Javadoc)
         * @see com.quarilix.util.NdArray#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object arg1, Object arg2)
        {
            DeploymentFileRow row1 = (DeploymentFileRow)arg1;
            DeploymentFileRow row2 = (DeploymentFileRow)arg2;
            return row1.getFileName().compareTo(row2.getFileName());
        }
    }

    /**
     * Turns the path-to-info map into a sorted row array. Entries marked display-suppressed are
     * left out, and each map key's toString becomes the row path. Two paths with the same short
     * name both get rows.
     */
    private DeploymentFileRow[] buildFileRows(Map files)
    {
        SortedFileRowList rows = new SortedFileRowList();

        for (Iterator it = files.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            NdDeploymentFileInfo fileInfo = (NdDeploymentFileInfo)entry.getValue();
            
            if(!fileInfo.isDisplaySuppressed())
            {
                rows.add(new DeploymentFileRow(entry.getKey().toString(), fileInfo));                
            }
        }

        rows.sortQuick();
        
        // Copies the sorted list into a plain array, whose length equals the number of rows kept.
        DeploymentFileRow[] result = new DeploymentFileRow[rows.count()]; 
        
        for (int i = 0, n=result.length; i<n; i++)
        {
            result[i] = (DeploymentFileRow)rows.get(i);
        }
        
        return result;
    }
}
