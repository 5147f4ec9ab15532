package com.quarilix.ui.controls;

import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridListener;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

/**
 * A drop-down <em>combo box</em> control that shows a grid of choices.
 * Whenever the user selects the control (by clicking on it, or by pressing a
 * particular key), <code>NdGridCombo</code> drops down a selection list.
 * <code>NdGridCombo</code> serves as a wrapper around an <code>NdGrid</code>
 * object, and exposes the <code>NdGrid</code> object as the drop-down list
 * component. See the documentation on <code>NdGrid</code> for more details.
 */
public class NdGridCombo extends NdCombo
{
   public static final String VERSION_ID = "$Revision$";

   NdGridComboListener gridComboListener;

   /**
    * Instantiates a new <code>NdGridCombo</code> object.
    */
   public NdGridCombo()
   {
      // The grid is created after the superclass is built, so the combo owns a drop-down grid as
      // soon as construction returns.
      super();
      initDropDownGrid();
   }

   /**
    * Called from constructors to create the default drop-down grid.
    * This consists of an <code>NdGrid</code> of type 0 that scrolls by row.
    */
   private void initDropDownGrid()
   {
      NdGrid ddGrid = new NdGrid()
      {
         // Overriding processKeyEvent to handle NdGrid key commands
         // to close the grid. For example ESC key closes the grid.
         public void processKeyEvent(KeyEvent e)
         {
            // Escape is acted on only at key press, so its release does not fire a second
            // TERMINATED.
            if (e.getID() == KeyEvent.KEY_PRESSED)
            {
               if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
               {
                  // Listeners hear TERMINATED before editing ends, so they still see the combo in
                  // edit mode.
                  NdGridCombo.this.fireTerminated();
                  NdGridCombo.this.endEdit();
               }
            }
            // Always runs, so the grid also gets its own handling of Escape and of every other
            // key.
            super.processKeyEvent(e);
         }
      };
      ddGrid.setFocusChangeOnMove(true);
      ddGrid.setType(0);
      ddGrid.setScrollByCol(false);
      ddGrid.setScrollByRow(true);
      ddGrid.setShowShadow(false);
      ddGrid.setSelectOnCirculate(false);

      // Add listener to map grid events to grid combo events.
      ddGrid.addNdGridListener(new GridEventListener());

      // No grid combo listeners yet.
      gridComboListener = null;

      // getDropDownGrid casts this component back to NdGrid, so any component set here must be an
      // NdGrid.
      setDropDownComponent(ddGrid);
   }

   /**
    * Returns the grid used as the drop-down list.
    * @return the grid used as the drop-down list.
    */
   public NdGrid getDropDownGrid()
   {
      return (NdGrid) getDropDownComponent();
   }

   /**
    * Sets the grid used as the drop-down list object.
    * @param ddGrid the grid used as the drop-down list
    */
   public void setDropDownGrid(NdGrid ddGrid)
   {
      setDropDownComponent(ddGrid);
   }

   /**
    * Binds the drop-down list component.
    */
   public void activateDropDownComponent()
   {
      NdGrid ddGrid = getDropDownGrid();
      // Binding runs on every activation, not once at construction.
      ddGrid.bind();
   }

   /**
    * Fires a <code>TERMINATED</code> grid combo event.
    */
   public void deactivateDropDownComponent()
   {
      // Closing the drop-down produces the same TERMINATED event as Escape, so listeners cannot
      // tell the two apart.
      fireTerminated();
   }

   /**
    * Returns the size that the drop-down component should be.
    * @param cSize The size of this <code>NdGridCombo</code>
    * @param wSize The size of the window
    */
   public Dimension getDropDownComponentSize(Dimension cSize, Dimension wSize)
   {
      // The drop down grid should be exactly as wide as the combo and high as the
      // full size of the grid...
      Dimension ddGridSize = getDropDownGrid().getFullSize(wSize);
      // One pixel narrower than the combo; a 120-pixel-wide combo gets a 119-pixel-wide grid. The
      // height keeps the grid's full size.
      ddGridSize.width = cSize.width - 1;
      return ddGridSize;
   }

   /**
    * Causes a <code>TERMINATED</code> grid combo event to be fired.
    */
   final void fireTerminated()
   {
      // TERMINATED carries no cell position, so getCellPos returns null for it.
      NdGridComboEvent event = new NdGridComboEvent(this, NdGridComboEvent.TERMINATED, null);
      fireGridComboEvent(event);
   }

   /**
    * Notifies registered <SPAN CLASS='type'>grid combo listeners</SPAN>, if any,
    * of the specified grid combo
    * event.
    * @param event the event to send.
    */
   private void fireGridComboEvent(final NdGridComboEvent event)
   {
      // The field is null until the first listener is added; events fired before that are dropped.
      if (gridComboListener != null)
      {
         gridComboListener.onGridComboEvent(event);
      }
   }

   /**
    * Notified when an event occurs on the drop-down grid.  When this occurs,
    * this notifies <SPAN CLASS='type'>grid combo listeners</SPAN> by creating
    * and firing a new <code>ROLLOVER_ROW</code> or
    * <code>CHANGE_CURRENT_CONTROL</code> event.
    */
   class GridEventListener implements NdGridListener
   {
      public void onGridEvent(NdGridEvent event)
      {
         int id = event.getId();
         // Grid event 2013 is a rollover; 2011 and 2012 select a row.
         if ((id == 2012) ||
            (id == 2011) ||
            (id == 2013))
         {
            int row;
            // For 2011 the row comes from the grid's current selection rather than from the event.
            if (id == 2011)
            {
               row = ((NdGrid) event.getSource()).getSelectedRow();
            }
            else
            {
               row = event.getRow();
            }

            int rowType = event.getRowType();
            int colType = event.getColType();
            int col = event.getCol();
            NdGridCellPos cellPos = new NdGridCellPos(rowType, row, colType, col);

            NdGridComboEvent gridComboEvent = new NdGridComboEvent(NdGridCombo.this,
                  (id == 2013) ? NdGridComboEvent.ROLLOVER_ROW :
                  NdGridComboEvent.CHANGE_CURRENT_CONTROL, cellPos);
            fireGridComboEvent(gridComboEvent);

            // A rollover only reports the event. A selection also
            // requests that editing be terminated and updates the display.
            if (id != 2013)
            {
               requestEndEdit();
               redraw();

               // Pass the event on to the virtual container, if any:
               NdVirtualContainer virtualContainer = null;
               // The container is only looked up while holding the lock. It is called after the
               // lock is released, so its processing runs without this monitor held.
               synchronized (this)
               {
                  if (isVirtual())
                  {
                     virtualContainer = getVirtualContainer();
                  }
               }
               if (virtualContainer != null)
               {
                  virtualContainer.processCurrentControlEvent(gridComboEvent);
               }
            }
         }
      }
   }

   /**
    * Adds the specified grid combo listener to receive
    * <CODE>NdGridComboEvent</CODE>s from this object.
    * Grid combo events are fired by this object when the user
    * selects a row on the drop-down grid, rolls over a row with
    * the mouse cursor, or presses Escape to cause the drop-down
    * grid to close.
    * @param l the grid combo listener
    */
   public synchronized void addNdGridComboListener(NdGridComboListener l)
   {
      // Only this one field is notified when an event fires, so every registered listener must be
      // reachable through the value chain returns.
      gridComboListener = GridComboChain.chain(gridComboListener, l);
   }

   /**
    * Removes the specified grid combo listener so that it no longer
    * receives <code>NdGridComboEvents</code> from this object.
    * @param l the grid combo listener
    */
   public synchronized void removeNdGridComboListener(
      NdGridComboListener l)
   {
      gridComboListener = GridComboChain.remove(gridComboListener, l);
   }
}
