/*
 * Turns edits in filter-definition tables, and values passed in directly, into per-column filters
 * on a FilteringTableModel, and keeps the selection within one registered table at a time. An
 * UPDATE event from a definition model is reduced to a column index and a value, which applyFilter
 * maps either to a plain filter value set on the target or to a filter built by TableFilterBuilder
 * and installed with replaceFilter. Tables registered with addTable feed valueChanged, which
 * clears selection and editing in the other registered tables when one of them gets a new
 * selection. putFilter, setFilter and addHeaderComponent only forward to applyFilter or addTable.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.dectable.DecTableViewAdapter;
import com.quarilix.devtools.ui.tablefilters.FilterOption;
import com.quarilix.devtools.ui.tablefilters.TableFilterBuilder;
import com.quarilix.devtools.ui.tablefilters.BaseTableFilter;
import com.quarilix.devtools.ui.tablefilters.FilterException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;
import com.quarilix.util.NdEncodeDecodeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A TableFilterListener is a TableModelListener that listens to changes in a TableModel (the
 * filter definition) and uses the filter definition to set the filter on a FilteringTableModel
 * (the filter target).
 *
 */
public class TableFilterListener implements TableModelListener, ListSelectionListener {

    /**
     * Chooses how tableChanged finds the column and the value: true reads row 1 of the changed
     * column, false reads column 0 of the first changed row and uses that row index as the column.
     */
    private boolean byColumn = true;
    protected FilteringTableModel filterTarget;
    
    /**
     * Indicate that values in the filter are ordered by column (true) or by row (false).
     * The default is by column.
     */
    public void setByColumn(boolean byColumn) {
        this.byColumn = byColumn;
    }
    
    /** Tables containing the filter choices. */
    private List tables = null;
    
    public TableFilterListener(FilteringTableModel filterTarget) {
        this.filterTarget = filterTarget;
        
        // Starts with no registered tables and with values ordered by column.
        this.tables = new ArrayList();         
    }
    
    public TableFilterListener(FilteringTableModel filterTarget, boolean byColumn) {
        this.filterTarget = filterTarget;
        
        this.tables = new ArrayList();
        
        this.byColumn = byColumn;
        
    }
    
    public void addTable(JTable table){
        // Adding the same table twice puts it in the list twice.
        tables.add(table);
        table.getSelectionModel().addListSelectionListener(this);
        // The column selection model is watched only for a FilterableColumnModel; valueChanged
        // tells row and column selection sources apart.
        if(table.getColumnModel() instanceof FilterableColumnModel)
            table.getColumnModel().getSelectionModel().addListSelectionListener(this);
    }
    
    public void removeTable(JTable table){
        // Mirrors addTable; List.remove drops only the first occurrence of the table.
        tables.remove(table);
        table.getSelectionModel().removeListSelectionListener(this);
        if(table.getColumnModel() instanceof FilterableColumnModel)
            table.getColumnModel().getSelectionModel().removeListSelectionListener(this);
    }
    
    /**
     * Return the target FilteringTableModel. To change the target FilteringTableModel
     * use setFilterTarget().
     */
    public FilteringTableModel getFilterTarget() {
        return filterTarget;
    }
    
    /**
     * Set the target FilteringTableModel.
     */
    public void setFilterTarget(FilteringTableModel filterTarget) {
        this.filterTarget = filterTarget;
    }
    
    @Override
    public void tableChanged(TableModelEvent e) {
        
        // Only cell updates naming one column are used; inserts, deletes and whole-row updates
        // (column -1) are ignored.
        if(e.getType()!=TableModelEvent.UPDATE || e.getColumn()==-1) return;
        
        TableModel tableModel = (TableModel)e.getSource();
        
        Object filterValue = null;
        
        int column;
        
        if(byColumn){
            column = e.getColumn();
            // An edit in column 4 reads the value at row 1, column 4 and filters target column 4.
            filterValue = tableModel.getValueAt(1, column );
        } else {
            // An edit in row 2 reads the value at row 2, column 0 and filters target column 2.
            column = e.getFirstRow( );
            filterValue = tableModel.getValueAt(column, 0 );
        }
        
        // A FilterException thrown while building or applying the filter is discarded here, so
        // tableChanged never reports it.
        try {
        
            applyFilter(column, filterValue);
        
        } catch(com.quarilix.devtools.ui.tablefilters.FilterException fe) {
            // ignored
        }
    }
    
    public void applyFilter(int column, Object selectedValue) throws FilterException{
        // SHOW_ALL and BLANKS set a plain value; any other FilterOption carries a custom dialog
        // model that builds a typed filter; any other value, including null, is turned to text,
        // decoded and built.
        if(selectedValue instanceof FilterOption) {
            if(FilterOption.SHOW_ALL.equals(selectedValue)) {
                filterTarget.setFilterValue(column, "");
            } else if(FilterOption.BLANKS.equals(selectedValue)){
                filterTarget.setFilterValue(column, "{~blank~}");
            } else {
                FilterOption sfo = (FilterOption)selectedValue;
                // An option whose value is the empty string leaves the column's filter unchanged.
                if("".equals(sfo.getValue())) return;
                NdCustomTableFilterDialogModel customModel =  (NdCustomTableFilterDialogModel)sfo.getValue();
                if (customModel == null)
                    return;
                // The dialog model can also decline filtering, which again leaves the current
                // filter in place.
                if(!customModel.isFilteringReq()) return;
                // The target's source model is cast to DecTableViewAdapter; its column data type
                // lets TableFilterBuilder build a filter for that type.
                String dataType = getColumnDatatype((DecTableViewAdapter)filterTarget.getSourceModel(), column);                    
                BaseTableFilter customFilter = TableFilterBuilder.build(customModel, dataType);
                filterTarget.replaceFilter(column, customFilter);        
            }
        } else {
            String filterExp = null;
            // null becomes an empty expression; the text is decoded with NdEncodeDecodeUtil and
            // built with no data type.
            if(selectedValue != null) filterExp = selectedValue.toString();
            else filterExp = "";
            BaseTableFilter filterDefinition = TableFilterBuilder.build(NdEncodeDecodeUtil.decode(filterExp),null);
            filterTarget.replaceFilter(column, filterDefinition);
        }
    }
    
    public void putFilter(int column, FilterOption option) throws FilterException {
        applyFilter(column, option);
    }

    public void setFilter(int column, String filterExpression) throws FilterException {
        applyFilter(column, filterExpression);
    }

    /** Registers a table whose header selections set the filters. */
    public void addHeaderComponent(JTable table) {
        addTable(table);
    }

    private String getColumnDatatype(DecTableViewAdapter dtAdapt, int colIndex) {
        String dataType = null;
        int rowIndex = 0;
        // Chooses which cell's data type stands for the column: layout 2 uses the row just past
        // the header rows in the same column, layout 0 makes colIndex the row in column 0, any
        // other layout uses row 0. With layout 0 and colIndex 3 the cell looked up is (3, 0).
        if(dtAdapt.getTableLayout() == 2) {
            rowIndex = dtAdapt.getTableInfo().getHeaderRowCount();
        } else if (dtAdapt.getTableLayout() == 0) {
            rowIndex = colIndex;
            colIndex = 0;
        }
        NdDecTableCellCoordinates indexPair = new NdDecTableCellCoordinates(rowIndex,colIndex);
        dataType = dtAdapt.getDecTableModel().getDatatypeofColumn(indexPair);
        return dataType;
    }
        
    @Override
    public void valueChanged(ListSelectionEvent e) {
        
        // Waits for the last event of a drag and skips events with no valid index.
        if( e.getValueIsAdjusting()) return;
        if( e.getFirstIndex() == -1) return; //No cell is selected.
        int selectionType = 0; // 0- Row selection, 1 - Column selection
        JTable selectedTable = null;
        // Finds the registered table that sent the event: its row selection model marks a row
        // selection (type 0), its column selection model a column selection (type 1); the first
        // match wins.
        Iterator itr = tables.iterator();
        JTable table = null;
        while(itr.hasNext()){
            table = (JTable)itr.next();
            if(table.getSelectionModel().equals(e.getSource())) {
                selectedTable = table;
                break;
            } else if(table.getColumnModel().getSelectionModel().equals(e.getSource())){
                selectedTable = table;
                selectionType = 1;
                break;
            }
        }
        // An unknown source stops here. A row selection also stops here while its table has every
        // row or a header row selected, so such selections leave the other tables alone; column
        // selections always go on.
        if(selectedTable == null || ((isAllRowsSelected(selectedTable) || hasActiveSelection(selectedTable)) && selectionType == 0 )){
            // Leave the other tables alone while all rows or a header row of this one are selected
            return;
        }
        
        // Every other table finishes editing (SelectionHeaderTable only), drops its editor and
        // loses its selection, so only the source table keeps one.
        itr = tables.iterator();
        while(itr.hasNext()){
          table = (JTable)itr.next();
          if(!table.equals(selectedTable)){
            if(table instanceof SelectionHeaderTable) {
                ((SelectionHeaderTable)table).stopEditing();
            }
            table.removeEditor();
            table.clearSelection();         
          }
        }
    }
    
    /**
     * Returns true if all rows of the table are selected.
     */
    private boolean isAllRowsSelected(JTable selectedTable){
        // Only a SelectionHeaderTable counts; an empty one has 0 rows and 0 selected rows and so
        // counts as fully selected.
        if((selectedTable instanceof SelectionHeaderTable)
                && (selectedTable.getRowCount() == selectedTable.getSelectedRowCount())) return true;
        return false;
    }
    
    /**
     * Returns true if a header row of the table is selected.
     */
    private boolean hasActiveSelection(JTable selectedTable) {
        // Only a SelectionHeaderTable has header rows; -1 from getSelectedHeaderRow means none is
        // selected.
        if((selectedTable instanceof SelectionHeaderTable)
                && (((SelectionHeaderTable)selectedTable).getSelectedHeaderRow()) != -1) return true;        
        return false;
    }
    
    
}
