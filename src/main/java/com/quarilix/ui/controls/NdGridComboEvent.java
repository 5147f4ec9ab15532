package com.quarilix.ui.controls;

import com.quarilix.ui.base.NdAWTEvent;
import com.quarilix.ui.grids.NdGridCellPos;

/**
 * Occurs when an event occurs on the drop-down grid of an
 * <code>NdGridCombo</code> object.  Events are produced by the
 * drop-down grid, refined into an <code>NdGridComboEvent</code> object
 * at the grid combo, and are then sent to all appropriate listeners.
 *
 * Each <code>NdGridComboEvent</code> has an <code>ID</code> that
 * identifies the type of event.  There are currently three different
 * types of <code>NdGridComboEvents</code>:
 *
 * <P><DL COMPACT>
 *    <DT><CODE>CHANGE CURRENT CONTROL</CODE><DD>Occurs when a row or cell is selected
 *    on the drop-down grid.
 *    <DT><CODE>ROLLOVER ROW</CODE><DD>Occurs when the user moves the mouse cursor over
 *    a row in the drop-down grid, without clicking.
 *    <DT><CODE>TERMINATED</CODE><DD>Occurs when the user hits escape on the grid combo.
 * </DL>
 *
 */
public class NdGridComboEvent extends com.quarilix.ui.base.NdAWTEvent
{
   public static final String VERSION_ID = "$Revision$";

   /**
    * This event gets delivered when a row or cell is selected
    * on the drop-down grid.
    */
   public static final int CHANGE_CURRENT_CONTROL = 2031;

   /**
    * This event gets delivered when the user moves the mouse cursor over
    * a row in the drop-down grid, without clicking.
    */
   public static final int ROLLOVER_ROW = 2032;

   /**
    * This event gets delivered when the user hits escape on the grid combo,
    * or when the drop-down component is deactivated.
    */
   public static final int TERMINATED = 2033;

   /**
    * The cell position where the grid event occurred
    */
   private NdGridCellPos cellPos;

   /**
    * Constructs a new <code>NdGridComboEvent</code> object.  This takes only the
    * specified <code>NdGridCellPos</code>; it doesn't make a copy of it.
    *
    * @param source the control that generated this event.
    * @param id the identifier for the event.
    * @param cellPos The cell position of the grid combo control
    * when the event is generated.
    */
   public NdGridComboEvent(Object source, int id, NdGridCellPos cellPos)
   {
      super(source, id);
      // The position is stored as given, not copied, so later changes to that object show through
      // getCellPos. It is null for TERMINATED events fired by NdGridCombo.
      this.cellPos = cellPos;
   }

   /**
    * Returns the cell position of the drop-down grid when the grid
    * combo event was generated.
    *
    * @return the cell position
    */
   public NdGridCellPos getCellPos()
   {
      return cellPos;
   }

   /**
    * Returns a readable name for the given event id.
    */
   private String describeId(int id)
   {
      switch (id)
      {
      case CHANGE_CURRENT_CONTROL:
         return "CHANGE CURRENT CONTROL";

      case ROLLOVER_ROW:
         return "ROLLOVER ROW";

      case TERMINATED:
         return "TERMINATED";

      default:
         // Any id other than the three constants is printed as INVALID.
         return "INVALID";
      }
   }

   /**
    * Converts an NdGridComboEvent into a string representation.
    *
    * @return the string representation of this NdGridComboEvent.
    */
   public String toString()
   {
      int id = getID();

      String str = getClass().getName() + "[source=" + getSource() + ",id=" + describeId(id);

      // The cell is printed only for the three known ids. A TERMINATED event with no position
      // prints as "cell=null".
      if ((id == CHANGE_CURRENT_CONTROL) ||
         (id == ROLLOVER_ROW) ||
         (id == TERMINATED))
      {
         str += ", cell=" + cellPos;
      }

      str += "]";

      return str;
   }
}
