/*
 * Extends a selectable-header table with an editable filter strip drawn under the column header.
 * Each non-null model set on the table is wrapped in a FilteringTableModel, and a small companion
 * JTable holds one filter string per source column in a single row or, when filtersByColumn is
 * false, one per source row in a single column. Showing the strip builds that companion table,
 * stacks it under the normal header in a panel that becomes the scroll pane's column header,
 * passes it to a TableFilterListener through addTable and adds that listener to its model so edits
 * reach it. Column resizes are mirrored into the strip by syncColumnWidths, and column insert,
 * remove and move events from the main model are replayed on the filter values so each stays with
 * its column.
 */
package com.quarilix.devtools.ui;

import com.quarilix.objects.dotnet.NdDotNETLib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FilterableTable extends SelectionHeaderTable
{
  /**
   * Last value passed to setFilterHeaderVisible; configureEnclosingScrollPane rebuilds the header
   * from it.
   */
  private boolean        filterHeaderVisible     = false;
  private boolean        filteringEnabled        = false;
  /**
   * Re-entry guard: syncColumnWidths can call configureEnclosingScrollPane, which calls
   * syncColumnWidths again, and this flag makes that nested call return at once.
   */
  private boolean        updatingColumnWidths    = false;

  protected boolean      rowFilterEnabled        = false;
  /**
   * Component installed as the scroll pane's column header: the plain table header or a panel with
   * the filter strip under it; null until configureHeader runs.
   */
  protected JComponent   headerComponent         = null;
  /**
   * Reset to null whenever the headers are rebuilt; attachHeaders installs it as the row header
   * only when it is non-null.
   */
  protected JComponent   rowHeaderComponent      = null;
  private JTable         filterTable             = null;
  private SelectionHeaderTable columnFilterTable = null;

  /**
   * Created with the first non-null model and afterwards only retargeted at each new wrapper, so
   * the filter tables registered with it carry over a model change.
   */
  private TableFilterListener filterCoordinator  = null;

  /**
   * Chooses the strip layout and which strip getActiveFilterTable returns; FilterHeaderTableModel
   * also reads it live, and changing it while a strip is shown makes getActiveFilterTable return
   * the other, possibly null, table.
   */
  public boolean filtersByColumn                 = true;

  public void setFiltersByColumn( boolean filterDirection )
  {
    filtersByColumn = filterDirection;
  }

  //
  // Constructors
  //
  public FilterableTable()
  {
    this(null, null, null);
  }

  public FilterableTable(TableModel dm)
  {
    this(dm, null, null);
  }

  public FilterableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
  {
    super(dm, cm, sm);
    // Runs setModel again after super so the wrapper and coordinator are set with this class's
    // fields already initialized, since field initializers run only after the superclass
    // constructor returns; a null model leaves everything unchanged.
    setModel(dm);
  }
  
  protected void setFilterCoordinator(TableFilterListener fc)
  {
    this.filterCoordinator = fc;
  } 

  public TableFilterListener getFilterCoordinator()
  {
    return( filterCoordinator );
  }

  protected JTable getActiveFilterTable()
  {
    return( filtersByColumn ? filterTable : columnFilterTable );
  }

  public void setFilteringEnabled(boolean filteringEnabled)
  {
    this.filteringEnabled = filteringEnabled;
    // The model is cast to the filtering wrapper, so filtering can only be toggled once a non-null
    // model has been set.
    FilteringTableModel ftm = (FilteringTableModel) getModel();

    // Disabling drops the wrapper's filters and blanks every strip cell; in both directions the
    // index is rebuilt so the shown rows match the new state.
    if (!filteringEnabled) {
      ftm.clearFilters();
      if( getActiveFilterTable() != null ) {
        ((FilterHeaderTableModel) getActiveFilterTable().getModel()).resetFilters();
      }
    }

    if (ftm != null) {
      ftm.rebuildIndex();
    }
  } 
  
  public boolean isFilteringEnabled()
  {
    return filteringEnabled;
  } 
  
  public void setFilterHeaderVisible(boolean filterHeaderVisible)
  {
    this.filterHeaderVisible = filterHeaderVisible;
    // Both header parts are rebuilt from scratch on every call.
    headerComponent = null;
    rowHeaderComponent = null;
    
    if (filterHeaderVisible) {
      // A previous strip is detached from the coordinator, both as a registered table and as a
      // model listener, before a new one replaces it.
      if( getActiveFilterTable() != null ) {
        getFilterCoordinator().removeTable( getActiveFilterTable() );
        getActiveFilterTable().getModel().removeTableModelListener( filterCoordinator );
      }
      if( filtersByColumn ) {
        filterTable = createFilterComponentsTable();
        configureFilterTable();
      }
      else {
        columnFilterTable = createColumnFilterComponentsTable();
        configureColumnFilterTable();
      }

      // Order matters: configureHeader needs the new strip to exist, attachHeaders installs the
      // panel it built, and syncColumnWidths then sizes strip and panel before the coordinator
      // takes the strip.
      configureHeader(true);
      attachHeaders();
      syncColumnWidths(-1);
      getFilterCoordinator().addTable( getActiveFilterTable() );
    } 
    else {
      // Hiding puts the plain table header back and drops both strips.
      configureHeader(false);
      attachHeaders();
      getFilterCoordinator().removeTable( getActiveFilterTable() );
      filterTable = null;
      columnFilterTable = null;
    }
  } 
  
  public boolean isFilterHeaderVisible()
  {
    return filterHeaderVisible;
  } 
  
  public void setModel(TableModel newModel)
  {
    if (newModel != null) {
      // The given model becomes the source of a new filtering wrapper, and JTable only sees the
      // wrapper.
      FilteringTableModel fModel = createFilteredTableModel(newModel);
      super.setModel(fModel);

      if (filterCoordinator != null)
        filterCoordinator.setFilterTarget(fModel);
      else
        filterCoordinator = new TableFilterListener((FilteringTableModel) getModel(), filtersByColumn);
    }
  } 

  public void clearFilters() {
    ((FilteringTableModel) getModel()).clearFilters();

    if( getActiveFilterTable() != null ) {
      ((FilterHeaderTableModel) getActiveFilterTable().getModel()).resetFilters();
    }

  }
  
  //
  // Public methods
  //
  protected FilteringTableModel createFilteredTableModel(TableModel tm)
  {
    return new FilteringTableModel(tm);
  } 
  
  public TableModel getFilteringSourceModel()
  {
    return ((FilteringTableModel) getModel()).getSourceModel();
  } 
  
  public TableCellEditor createFilterCellEditor(int colNo)
  {
    return new DefaultCellEditor(new JTextField());
  } 
  
  public TableCellRenderer createFilterCellRenderer(int colNo)
  {
    return new DefaultTableCellRenderer();
  } 

  //
  // Overrides from JTable
  //
  public int convertColumnIndexToModel(int viewColumnIndex)
  {
    // Column indexes are translated by the wrapper's mapper selected with argument 1, not by the
    // order of JTable's column model.
    return ((FilteringTableModel) getModel()).getMapper
      (1).convertToModel(viewColumnIndex);
  } 
  
  public int convertColumnIndexToView(int modelColumnIndex)
  {
    return ((FilteringTableModel) getModel()).getMapper
      (1).convertToView(modelColumnIndex);
  } 

  //
  // Interface TableModelListener
  //
  public void tableChanged(TableModelEvent e)
  {
    // Only the per-column strip follows structure changes; events of types 9, 10 and 11 are cast
    // to CellChangeEvent, and their source and target columns give the inclusive range to insert
    // or remove, or the from and to positions of a move.
    if (filterTable != null ) {
      if (e.getType() == 9) {
        CellChangeEvent ce = (CellChangeEvent)e;

        ((FilterHeaderTableModel) filterTable.getModel()).
          insertFilterRange(ce.getSourceColumn(), ce.getTargetColumn());
      }
      else if (e.getType() == 10) {
        CellChangeEvent ce = (CellChangeEvent)e;

        ((FilterHeaderTableModel) filterTable.getModel()).
          removeFilterRange(ce.getSourceColumn(), ce.getTargetColumn());
      }
      else if (e.getType() == 11) {
        CellChangeEvent ce = (CellChangeEvent)e;

        ((FilterHeaderTableModel) filterTable.getModel()).
          moveFilterRange(ce.getSourceColumn(), ce.getTargetColumn());
      }
    }

    // Runs after the strip is updated, so its values already match the new columns when JTable
    // reacts.
    super.tableChanged(e);
  } 
  
  //
  // Protected methods
  //
  protected void configureHeader(boolean isTop)
  {
    // Defaults to the plain table header, which may be null.
    headerComponent = getTableHeader();
    
    // The stacked panel is built only for the top header of a table inside a viewport; otherwise
    // the plain header stays.
    if (isTop && (getParent() instanceof JViewport)) {
      JPanel headerPanel = new JPanel(new BorderLayout());

      if( getTableHeader() != null ) {
        headerPanel.add(getTableHeader(), BorderLayout.NORTH);
      }

      headerPanel.add( getActiveFilterTable(), BorderLayout.SOUTH );
      headerComponent = headerPanel;
    } 
  } 
  
  protected JTable createFilterComponentsTable()
  {
    return new JTable();
  } 
  
  public Rectangle getCellRect(int row, int column, boolean includeSpacing)
  {
    // For the margin-free column model the margin is turned off just for this computation and
    // restored before returning, so other users of the column model still see the normal margin.
    if (getColumnModel() instanceof MarginlessColumnTable) {
      ((MarginlessColumnTable) getColumnModel()).suppressMargin();

      Rectangle rect = super.getCellRect(row, column, includeSpacing);

      ((MarginlessColumnTable) getColumnModel()).restoreMargin();

      return rect;
    }

    return super.getCellRect(row, column, includeSpacing);
  }
  
  private void configureFilterTable()
  {
    // Auto-resize is off so the widths copied in by syncColumnWidths are kept exactly.
    filterTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    // Strip values are sized from the unfiltered source model, one per source column.
    filterTable.setModel( new FilterHeaderTableModel( getFilteringSourceModel() ) );
    int rowHeight = 20;
    // Margins are copied from the main table so the strip cells line up with the data columns.
    filterTable.setRowMargin( getRowMargin() );
    filterTable.getColumnModel().setColumnMargin( getColumnModel().getColumnMargin() );
    filterTable.setRowHeight( rowHeight );
    // Starting width is the table's preferred width; syncColumnWidths later replaces it with the
    // sum of the column widths.
    int i = getPreferredSize().width;
    filterTable.setPreferredSize(new Dimension( i, rowHeight ) );
    filterTable.getModel().addTableModelListener(filterCoordinator);
    filterTable.setBackground( getBackground() );
  } 

  protected SelectionHeaderTable createColumnFilterComponentsTable()
  {
    return( new SelectionHeaderTable() );
  }

  private void configureColumnFilterTable()
  {
    columnFilterTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    columnFilterTable.setModel( new FilterHeaderTableModel( getFilteringSourceModel() ) );
    columnFilterTable.setRowMargin( getRowMargin() );
    // No column margin, since the per-row strip is a single column.
    columnFilterTable.getColumnModel().setColumnMargin(0);
    columnFilterTable.getModel().addTableModelListener( filterCoordinator );
    columnFilterTable.setBackground( getBackground() );
  }

  protected void configureEnclosingScrollPane()
  {
    // JTable calls this when the table is added inside a scroll pane's viewport; the column header
    // set by the superclass is then replaced by headerComponent, rebuilt and sized before it is
    // attached.
    super.configureEnclosingScrollPane();
    headerComponent = null;
    rowHeaderComponent = null;
    configureHeader(filterHeaderVisible);
    syncColumnWidths(-1);
    attachHeaders();
  }

  protected void attachHeaders() {
    Container p = getParent();

    if (p instanceof JViewport) {
      // Expects the viewport to sit directly in a JScrollPane; any other parent fails this cast.
      JScrollPane scrollPane = (JScrollPane) p.getParent();

      // Null parts are skipped, leaving whatever header the scroll pane already shows.
      if (headerComponent != null)
        scrollPane.setColumnHeaderView(headerComponent);
      if (rowHeaderComponent != null)
        scrollPane.setRowHeaderView(rowHeaderComponent);
    }
  }
  
  public void columnMarginChanged(ChangeEvent e)
  {
    super.columnMarginChanged(e);
    // Stays -1 when no user resize is in progress, in which case syncColumnWidths copies preferred
    // widths instead of current ones.
    int targetColumn = -1;
    if (getTableHeader() != null) {
      TableColumn resizingColumn = getTableHeader().getResizingColumn();
      if (resizingColumn != null)
        targetColumn = resizingColumn.getModelIndex();
    }
    syncColumnWidths(targetColumn);
  } 

  /**
   * Width last computed for the per-row strip by syncColumnWidths.
   */
  protected int columnFilterWidth;

  //
  // Private methods
  //
  private void syncColumnWidths(int col)
  {
    if (!updatingColumnWidths) {
      updatingColumnWidths = true;
      TableColumnModel colModel = getColumnModel();
      int fullWidth = 0;

      if( filtersByColumn ) {
        // The per-column strip is sized only while its column count equals the table's; otherwise
        // nothing is changed.
        if( filterTable != null && filterTable.getColumnCount() == getColumnCount() ) {
          for( int i = 0; i < colModel.getColumnCount(); i++ ) {
            int colWidth = colModel.getColumn(i).getWidth();
            int preferredWidth = colModel.getColumn(i).getPreferredWidth();

            // During a user resize (col not -1) each strip column takes the data column's current
            // width, otherwise its preferred width; only -1 versus any other value matters, and i
            // is the view position.
            if( col != -1 ) {
              filterTable.getColumnModel().getColumn(i).setWidth( colWidth );
              filterTable.getColumnModel().getColumn(i).setPreferredWidth( colWidth );
            }
            else {
              filterTable.getColumnModel().getColumn(i).setPreferredWidth( preferredWidth );
            }
            
            // Sums current widths, e.g. columns of 80 and 120 give 200, which becomes the width of
            // the strip and of the header panel so both line up with the data.
            fullWidth += colWidth;
          }

          Dimension dimension = filterTable.getPreferredSize();
          dimension.width = fullWidth;
          filterTable.setPreferredSize( dimension );
          filterTable.setMaximumSize( dimension );
          
          if( headerComponent != null ) {
            Dimension headerSize = headerComponent.getPreferredSize();
            headerSize.setSize( fullWidth, headerSize.height );
            headerComponent.setPreferredSize( headerSize );
            headerComponent.setMaximumSize( headerSize );
          }
        }
      }
      else {
        if( columnFilterTable != null ) {
          // The per-row strip spans the whole table width and the header is then reinstalled; the
          // nested syncColumnWidths call inside configureEnclosingScrollPane returns at once
          // because of the guard flag.
          fullWidth = computeColumnFilterWidth();
          columnFilterWidth = fullWidth;

          Dimension dimension = columnFilterTable.getPreferredSize();
          dimension.width = fullWidth;
          columnFilterTable.setPreferredSize( dimension );
          columnFilterTable.setMaximumSize( dimension );
          columnFilterTable.setSize( dimension );
          configureEnclosingScrollPane();
        }
      }
      
      updatingColumnWidths = false;
    } 
  } 

  /**
   * Holds the strip's filter strings, laid out as one row with an entry per source column or one
   * column with an entry per source row. As an inner class it reads the outer table's model and
   * filtersByColumn live, so its shape follows the current value of that flag.
   */
  private class FilterHeaderTableModel extends AbstractTableModel {
    private ArrayList filterValues = null;
    private TableModel sourceModel = null;

    public FilterHeaderTableModel(TableModel sourceModel)
    {
      this.sourceModel = sourceModel;
      // Existing filters are copied in only when the wrapper reports active ones; every other
      // entry starts as an empty string.
      boolean includeFilters = ((FilteringTableModel) getModel()).hasActiveFilters();
      filterValues = new ArrayList();

      FilteringTableModel ftm = (FilteringTableModel) getModel();
      int units = filtersByColumn ? sourceModel.getColumnCount() : sourceModel.getRowCount();

      for( int i = 0; i < units; i++ ) {
	    if( includeFilters && ftm.getFilter(i) != null ) {
          filterValues.add( ftm.getFilter(i).getFilter() );
        }
        else {
	      filterValues.add("");
        }
      }
    }

    public int getColumnCount()
    {
      return filtersByColumn ? filterValues.size() : 1;
    }

    public int getRowCount()
    {
      return filtersByColumn ? 1 : filterValues.size();
    }

    public void insertFilterRange(int startIndex, int endIndex)
    {
      if( filtersByColumn ) {
        // Inserts a blank at each index from startIndex to endIndex inclusive; e.g. [a,b,c] with
        // 1..2 gives [a,"","",b,c]. The structure event fires in both layouts.
        for (int i = startIndex; i <= endIndex; i++) {
          filterValues.add(i, "");
        }
      }

      fireTableStructureChanged();
    }

    public void removeFilterRange(int startIndex, int endIndex)
    {
      if( filtersByColumn ) {
        int index = 0;
        // index counts positions in the original list because it advances on every element,
        // removed or not; e.g. [a,b,c,d] with 1..2 gives [a,d].
        for( Iterator iter = filterValues.iterator(); iter.hasNext(); index++ ) {
          iter.next();

          if (index >= startIndex && index <= endIndex)
            iter.remove();
        }
      }

      fireTableStructureChanged();
    }

    public void moveFilterRange(int startIndex, int endIndex)
    {
      if( filtersByColumn ) {
        // endIndex is a position after the removal; e.g. [a,b,c] moving 0 to 2 gives [b,c,a]. Only
        // a data change is reported since the count stays the same.
        Object value = filterValues.remove(startIndex);
        filterValues.add(endIndex, value);
        fireTableDataChanged();
      }
    }

    public Object getValueAt(int row, int column)
    {
      return filtersByColumn ? filterValues.get(column) : filterValues.get(row);
    }

    public boolean isCellEditable(int row, int column)
    {
      return true;
    } 

    public void setValueAt(Object value, int row, int column)
    {
      // Out-of-range cells are ignored; otherwise the cell update goes to the model's listeners,
      // the coordinator among them.
      if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount()) {
        if( filtersByColumn ) {
          filterValues.set(column, value);
        }
        else {
          filterValues.set(row, value);
        }

        fireTableCellUpdated(row, column);
      } 
    }
    
    public void resetFilters()
    {
      int units = filtersByColumn ? sourceModel.getColumnCount() : sourceModel.getRowCount();
      // Limited to the shorter of the source count and the stored list, so a source that grew
      // since construction cannot run past it; entries are blanked in place and no event is fired.
      units = Math.min(units, filterValues.size());
      
      for (int i = 0; i < units; i++) {
        filterValues.set(i, "");
      } 
    }
  }

  public FilterableColumnModel createFilterColumnModel()
  {
    // Returns the column model whose margin getCellRect suppresses when
    // NdDotNETLib.isDotNETSupportEnabled() is true, otherwise a plain FilterableColumnModel.
    if( NdDotNETLib.isDotNETSupportEnabled() ) {
      return( new MarginlessColumnTable() );
    }

    return( new FilterableColumnModel() );
  }

  public boolean isRowFilterEnabled()
  {
    return rowFilterEnabled;
  }

  public void setRowFilterEnabled(boolean rowFilterEnabled)
  {
    this.rowFilterEnabled = rowFilterEnabled;
  }

  /** Width of the filter row when it is not split by column: all the columns together. */
  protected int computeColumnFilterWidth() {
    return getColumnModel().getTotalColumnWidth();
  }
}
