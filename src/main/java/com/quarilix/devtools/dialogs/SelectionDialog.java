/*
 * Modal AWT dialog that lists strings in a one-column grid and returns the chosen row index.
 * showAndGetSelection packs the dialog and centres it over its owner frame. It then blocks in
 * show() until hide() is called by a button, the close box or a grid activation, and finally
 * disposes the dialog. selectedRow holds the result: grid events set it to the grid's selected
 * row, Cancel and the close box set it from NO_SELECTION or getCloseResult, and OK keeps whatever
 * the grid last reported.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridListener;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class SelectionDialog extends Dialog implements ActionListener, NdGridListener {
  /**
   * Result when nothing was chosen or the dialog was cancelled or closed.
   */
  public  static final int NO_SELECTION = -1;

  private NdButton okButton;
  private NdButton cancelButton;
  private StringGrid grid;
  private int selectedRow;

  private void buildLayout(Frame owner, String title, String[] items, Panel controls) {
    
    // Enables window events without a listener, so processWindowEvent sees WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    setLayout(new BorderLayout(3,3));

    grid = new StringGrid(items);
    grid.addNdGridListener(this);
    add("Center", grid);

    Panel buttons;

    buttons = new Panel(new FlowLayout());

    okButton = new NdButton(OkCancelDialog.getOkLabel());
    okButton.addActionListener(this);
    cancelButton = new NdButton(OkCancelDialog.getCancelLabel());
    cancelButton.addActionListener(this);

    buttons.add(okButton);
    buttons.add(cancelButton);
    
    add("South", buttons);

    // The optional header panel goes above the grid; without one the North slot stays empty.
    if( controls != null ) add("North", controls);

    

    // Starts with no selection, so pressing OK before any grid event returns NO_SELECTION.
    selectedRow = NO_SELECTION;

    grid.bind();
  }

  protected NdButton getOkButton() {
    return okButton;
  }

  protected NdButton getCancelButton() {
    return cancelButton;
  }

  protected NdGrid getGrid() {
    return grid;
  }

  /**
   * Subclasses can override this to let the user resize; it is applied in showAndGetSelection
   * after pack.
   */
  protected boolean allowResize() {
    return false;
  }

  /**
   * Whether choosing a row in the grid closes the dialog.
   */
  protected boolean isCloseOnSelect() {
    // When false, activating a row only records it, and the user still closes the dialog with a
    // button.
    return true;
  }

  protected void setSelectedRow(int r) {
    selectedRow = r;
  }

  public SelectionDialog(Frame owner, String title, String[] items) {
    super(owner, title, true);
    buildLayout(owner, title, items, null);
  }

  public SelectionDialog(Frame owner, String title, String[] items, Panel dialogHeader) {
    super(owner, title, true);
    buildLayout(owner, title, items, dialogHeader);
  }

  public int showAndGetSelection() {

    pack();

    setResizable(allowResize());

    Dimension mySize = getSize();
    
    

    // Both constructors take a Frame owner, so the parent here is that Frame.
    Frame owner = (Frame) getParent();
    
  	Rectangle r = owner.getBounds();
  	// Centres the dialog on the owner: an owner at (100,100) sized 800x600 and a 300x400 dialog
  	// give (350, 200).
  	int x = r.x + (r.width - mySize.width) / 2;
  	int y = r.y + (r.height - mySize.height) / 2;

  	setLocation(x, y);
  	
    // Blocks here because the dialog is modal, until hide() runs.
    show();

    // Raises the owner window once the modal loop has returned.
    owner.toFront();

    dispose();

    return selectedRow;
  }

  public void actionPerformed(ActionEvent e) {
    NdButton b = (NdButton) e.getSource();

    // Any button other than Cancel, which is OK, keeps the current selection.
    if( b == cancelButton )
      selectedRow = NO_SELECTION;

    hide();
  }
  
  /**
   * Result used for the close box; subclasses may override it to return a row instead.
   */
  public int getCloseResult() {
    return NO_SELECTION;
  }

  protected void processWindowEvent(WindowEvent e) {
    if( e.getID() == WindowEvent.WINDOW_CLOSING) {
      selectedRow = getCloseResult();
      hide();
    }

  }
  
  public void onGridEvent(NdGridEvent e) {
    // SELECT: the selected row changed; ACTIVATE: a row was chosen, which closes the dialog
    if( e.getID() == NdGridEvent.SELECT ) {
      selectedRow = grid.getSelectedRow();
    } else if( e.getID() == NdGridEvent.ACTIVATE ) {
      selectedRow = grid.getSelectedRow();
      if( isCloseOnSelect() )
        hide();
    }
  }
  
  private class StringGrid extends NdGrid implements NdGridContentProvider {
    /**
     * Field initializers run before the constructor body, so this is set by the time initGrid
     * reads it. Toolkit type 1 selects system colours for the cell border and the blank area.
     */
    private final boolean nativeToolkit = NdUtil.getToolkitType() == 1;
    private static final int CELL_MARGIN_X = 6;
    private static final int CELL_MARGIN_Y = 6;
    private static final int VISIBLE_ROWS = 15;
    private static final int DEFAULT_WIDTH = 300;
    
    /**
     * A single label reused to measure every item and to render every cell; getCellComponent
     * resets its text on each call.
     */
    private NdLabel cellLabel;
    private String[] items;
    private int rowHeight;
    private int colWidth;
    
    /**
     * Row height and column width are the largest preferred height and width over all items. With
     * no items, the width falls back to DEFAULT_WIDTH and the height is measured on placeholder
     * text, so the height still comes from a real label measurement.
     */
    private void measureCells() {

      rowHeight = 0;
      colWidth = 0;

      for( int i=0; i<items.length; i++ ) {

        cellLabel.setText(items[i]);

        Dimension d = cellLabel.getPreferredSize();
      	if( rowHeight < d.height ) rowHeight = d.height;

      	if( colWidth < d.width ) colWidth = d.width;

      } // for

      if( colWidth == 0 ) {
        colWidth = DEFAULT_WIDTH;
      }

      if( rowHeight == 0 ) {
        cellLabel.setText("dummy");
        rowHeight = cellLabel.getPreferredSize().height;
      }

    } // measureCells()

    private void initGrid() {
      cellLabel = new NdLabel();
      cellLabel.setBottomBorderType(0);
        
      if( nativeToolkit ) 
        cellLabel.setBottomBorderColor(SystemColor.textText);

      cellLabel.setTopBorderType(0);
      cellLabel.setLeftBorderType(0);
      cellLabel.setRightBorderType(0);
      cellLabel.setMargins(0, CELL_MARGIN_X, 0, CELL_MARGIN_Y);

      cellLabel.setBackground(SystemColor.window);
      cellLabel.setImage(null);

      setType(4);
      setScrollByRow(true);
      setScrollByCol(false);
      
      if( nativeToolkit )
        setBlankColor( cellLabel.getBackground());
      else
        setBlankColor(Color.white);
      
      // Measuring needs the label's final borders and margins, so it runs after they are set.
      measureCells();

      setGridContentProvider(this);
    } // initGrid()

    public StringGrid(String[] items) {
      this.items = items;
      initGrid();
    }
    

    /**
     * Fixed at DEFAULT_WIDTH wide and VISIBLE_ROWS rows high whatever the item widths or count;
     * with 20-pixel rows this is 300x300.
     */
    public Dimension getPreferredSize() {
      return new Dimension(DEFAULT_WIDTH, rowHeight * VISIBLE_ROWS );
    } // getPreferredSize()
    
    public NdGridDimension getGridDimension() {
      // One row per item and a single column.
      return new NdGridDimension(items.length, 1);
    }

    // only body rows (type 1) have a height
    public int getRowHeight(NdGridRowPos pos) {
      if( pos.getRowType() != 1 ) return 0;
      return rowHeight;
    }

    // only body columns (type 1) have a width
    public int getColWidth(NdGridColPos pos) {
      if( pos.getColType() != 1 ) return 0;
      
      return colWidth;
    }

    public java.awt.Component getCellComponent(NdGridCellPos pos, NdGridCellInfo info) {
      int rt = pos.getRowType();
      int ct = pos.getColType();
      int r = pos.getRowIndex();

      // Cells outside the body row and column are drawn blank.
      if( rt == 1 && ct == 1 )
        cellLabel.setText(items[r]);
      else
        cellLabel.setText("");

      return cellLabel;
    } // getCellComponent()
    
  } // class StringGrid
}
