/*
 * Draws a one-column header beside a SelectionHeaderTable and turns selections made in it into
 * row-range selections on that owner table. The nested model reports the owner's row count and an
 * empty string for every cell, so all visible content comes from RowHeaderRenderer, which draws
 * the cached arrow icon inside a border in the owner's alternate background colour. Colours and
 * row heights are read from the owner on each call rather than stored. A tracker given through
 * setListener is told of this header before each range is pushed to the owner, and has
 * suspendListening called afterwards.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//
// Supplies the row header for a SelectionHeaderTable.
//

public class RowHeaderTable extends com.quarilix.devtools.ui.RowHeaderTable2 implements CellHost {
  /**
   * Starting width of the header column, passed to the superclass constructor and used as the
   * first value of width.
   */
  private static final int defaultWidth2  = 12;

  /**
   * Current column width; changed by setFitMode and returned by getMinimumCellSize,
   * calculatePreferredWidth and getRowSize.
   */
  private int width = defaultWidth2;
  private IconCellRenderer headerRenderer; 
  /**
   * Set only through setListener; the selection listener calls it on every non-empty selection, so
   * it has to be set before the user selects rows.
   */
  private com.quarilix.devtools.ui.EditorSelectionTracker editorTracker = null;
  /**
   * Loaded on the first call to getIconForCell and reused for every later cell.
   */
  private Icon arrowIcon = null;
  private static final String EMPTY_STRING = "";

  public RowHeaderTable( SelectionHeaderTable aTable ) {
      super( aTable, 1, defaultWidth2 );
      // The renderer is created before the model is set, and updateColors runs last so the header
      // starts in the owner's alternate background.
      headerRenderer = new RowHeaderRenderer( this );
      editorTracker = null;
      setModel( new RowHeaderTableModel( aTable ) );
      updateColors();
  } // end constructor

  @Override
  public void dispose() {
      // References are dropped before the superclass disposes, so this header no longer reaches
      // the tracker or the renderer afterwards.
      editorTracker = null;
      headerRenderer = null;
      super.dispose();
  } // end method

      

  @Override
  protected void bindSelection( com.quarilix.devtools.ui.SelectionHeaderTable aTable ) {
      // Only whole rows can be selected here, never columns.
      setColumnSelectionAllowed( false );

      //  allow only a single contiguous range of rows at a time
      ListSelectionModel selectionModel = getSelectionModel();
      // Single-interval mode keeps the selection one contiguous block, which RowSelectionListener
      // relies on when it turns the min and max indices into a start and a length.
      selectionModel.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
      selectionModel.addListSelectionListener( new RowSelectionListener() );
  } // end method

    /**
     * Forwards each non-empty header selection to the owner table as a start row and a row count.
     */
    private class RowSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel sm = (ListSelectionModel)e.getSource();
            // Only react while something is selected.
            if (sm.getMinSelectionIndex()>=0) {
                try {
                    editorTracker.setActiveEditor( RowHeaderTable.this );
                    int start = sm.getMinSelectionIndex();
                    // Rows 2 through 5 selected gives start 2 and length 5 - 2 + 1 = 4.
                    int length = sm.getMaxSelectionIndex() - start + 1;
                    SelectionHeaderTable theOwner = getOwnerTable();
                    if( theOwner != null )
                      theOwner.selectRowRange( start, length );
                } finally {
                    // In finally so the tracker's suspendListening runs even when getOwnerTable or
                    // selectRowRange throws.
                    editorTracker.suspendListening();
                }
            }
        } // end method
    } // end class
    
    /**
     * Uses the owner's alternate background for both fill and grid, so the grid lines blend into
     * the header.
     */
    public void updateColors() {
      SelectionHeaderTable theOwner = getOwnerTable();
      setBackground( theOwner.getAlternateBackground() );
      setGridColor( theOwner.getAlternateBackground() );
    } // end method

    @Override
    public void setFitMode(int width) {
        // The argument is stored as the column width, not as a mode; getFitMode ignores it.
        this.width = width;
    } // end method

    @Override
    public int getMinimumCellSize() {
        return width;
    } // end method

    @Override
    public Icon getIconForCell() {
        if( arrowIcon == null ) {
          arrowIcon = new ImageIcon( NdDevImage.getImage( "RightTableArrow" ) );
        }
        return arrowIcon;
    } // end method

    @Override
    public Color getBackgroundColor() {
        SelectionHeaderTable theOwner = getOwnerTable();
        return theOwner.getBackgroundColor();
    } // end method

    @Override
    public Color getSelectionColor() {
        SelectionHeaderTable theOwner = getOwnerTable();
        return theOwner.getSelectionColor();
    } // end method

    @Override
    public Color getBorderColor() {
        SelectionHeaderTable theOwner = getOwnerTable();
        return theOwner.getAlternateBackground();
    } // end method

    /**
     * Pairs the header width with the owner's row height for anAxis; width 12 and an owner row 20
     * high gives a 12 x 20 size.
     */
    java.awt.Dimension getRowSize(int anAxis) {
        SelectionHeaderTable theOwner = getOwnerTable();
        return new java.awt.Dimension( width, theOwner.getRowHeight( anAxis ) );
    } // end method
    
    @Override
    public int getFitMode() {
      // Always 1, whatever value setFitMode received.
      return( 1 );
    } // end method
    
    
    @Override
    protected int calculatePreferredWidth() {
        return( width );
    } // end method

    protected void configureHeader() {  
        // nothing to do for the row header
    } // end method

    @Override
    public void setCoords(int row, int count) {
	// Clears first so only the new block stays selected; row 3 with count 2 selects rows 3 to 4.
	reset();
        setRowSelectionInterval(row, row + count - 1) ;
    } // end method

    @Override
    public int getRangeStart() {
	return getSelectedRow();
    } // end method

    @Override
    public int getRangeEnd() {
	// getSelectedRow gives the first selected row, and the selection is one block, so row 3 with 2
	// rows selected gives 3 + 2 - 1 = 4; with no selection the result stays -1.
	int result = -1;
	int selectedRow = getSelectedRow();
	if (selectedRow > -1) {
	    result = selectedRow + getSelectedRowCount() - 1;
	} // end if
	return result;
    } // end method

    @Override
    public void reset() {
	clearSelection();
    } // end method

    @Override
    public void setListener(com.quarilix.devtools.ui.EditorSelectionTracker aTracker) {
	editorTracker = aTracker;
    } // end method

    @Override
    public javax.swing.table.TableCellRenderer getCellRenderer(int row, int column) {
        // The same renderer serves every cell, so row and column are ignored.
        return( headerRenderer );
    } // end method

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // Only copy/paste/cut and a few navigation and edit keys reach the table.
        int keyCode = e.getKeyCode();
        // Ctrl+C, Ctrl+V and Ctrl+X, and without Ctrl the Up, Right, Down, Delete and Insert keys
        // go on to the normal handling; every other key, such as Left or Ctrl+A, is consumed here
        // and never passed to super.processKeyEvent.
        if (e.isControlDown()) {
            switch (keyCode) {
                case KeyEvent.VK_C:
                case KeyEvent.VK_V:
                case KeyEvent.VK_X:
                    super.processKeyEvent(e);
                    return;
                default:
                    break;
            }
        } else {
            switch (keyCode) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_DELETE:
                case KeyEvent.VK_INSERT:
                    super.processKeyEvent(e);
                    return;
                default:
                    break;
            }
        }
        e.consume();
    } // end method

    /**
     * Renders header cells through IconCellRenderer, with the owning CellHost supplying the icon
     * and colours.
     */
    private class RowHeaderRenderer extends IconCellRenderer {
        private CellHost owner;

        RowHeaderRenderer( CellHost aMatrix ) {
          super( aMatrix );
          owner = aMatrix;
        } // end constructor


        @Override
        protected javax.swing.border.Border getCellBorder( 
          javax.swing.JTable matrix, 
          Object aValue, 
          boolean isSelected, 
          boolean hasFocus, 
          int anAxis, 
          int valueIndex,
          boolean isEditable
        ) {
          // The border colour is read from the owner's alternate background on every render, so a
          // later colour change shows without rebuilding the renderer.
          return createColoredBorder( owner.getOwnerTable().getAlternateBackground(), 0, 1, 0, 2 );
        } // end method

        @Override
        public java.awt.Component getTableCellRendererComponent( 
          javax.swing.JTable matrix, 
          Object aValue, 
          boolean isSelected, 
          boolean hasFocus, 
          int anAxis, 
          int valueIndex 
        ) {
          return( super.getTableCellRendererComponent( matrix, aValue, isSelected, hasFocus, anAxis, valueIndex ) );
        } // end method

    } // end class

    /**
     * Read-only model with one unnamed column and an empty string in every cell; values written
     * are discarded and listeners are never stored, so this model itself never fires events.
     */
    private static class RowHeaderTableModel implements javax.swing.table.TableModel {
      private SelectionHeaderTable owner;
      
      RowHeaderTableModel( SelectionHeaderTable anOwner ) {
        owner = anOwner;
      } // end constructor
      
      public int getRowCount() {
        // Asks the owner on every call rather than caching, so the header has as many rows as the
        // owner; with no owner it returns -1.
        return( owner == null ? -1 : owner.getRowCount() );
      } // end method

      public int getColumnCount() {
        return( 1 );
      } // end method

      public String getColumnName( int aColIndex ) {
        return( EMPTY_STRING );
      } // end method

      public Class getColumnClass( int aColIndex ) {
        return( Object.class );
      } // end method

      public boolean isCellEditable( int rowIndex, int colIndex ) {
        return( false );
      } // end method

      public Object getValueAt( int rowIndex, int colIndex ) {
        return( EMPTY_STRING );
      } // end method

      public void setValueAt( Object aValue, int rowIndex, int colIndex ) {
      } // end method

      public void addTableModelListener( javax.swing.event.TableModelListener l ) {
        // noop
      } // end method

      public void removeTableModelListener( javax.swing.event.TableModelListener l ) {
        // noop
      } // end method

    } // end class
    
    
} // end class
