package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Render a boolean value as a toggle button
 * Using additional information retrieved from the table we will
 * make the background striped and give the selected row the
 * table's selection colors
 */
public class BooleanCellRenderer extends JToggleButton
    implements TableCellRenderer {

  /**
   * The component actually returned for each cell; this renderer never returns itself.
   */
  JToggleButton toggle;
  JLabel label;

  public BooleanCellRenderer() {
    super();
    label = new JLabel();
    label.setOpaque(true);
    // default to check boxes as they work better for displaying
    // the state
    toggle = new JCheckBox();

    toggle.setHorizontalAlignment(SwingConstants.CENTER);
    toggle.setOpaque(true);

    toggle.updateUI(); // incase we got initialized on the wrong ui
  }

  public BooleanCellRenderer(JToggleButton r) {
    label = new JLabel();
    label.setOpaque(true);
    toggle = r;
    toggle.updateUI();
  }

  /**
   * JToggleButton's constructor calls updateUI before toggle is assigned, hence the null check.
   */
  public void updateUI() {
    if (toggle!=null) {
      toggle.updateUI();
      toggle.setOpaque(true);
    }
  }

  public JToggleButton getToggleButton() {
    return toggle;
  }
  
  public Component getTableCellRendererComponent(
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column) {


      // hack to force background on hightlighted rows to be emphsized
      if (isSelected) {
        toggle.setForeground(table.getSelectionForeground());
        toggle.setBackground(table.getSelectionBackground());
      }
      else {
        toggle.setForeground(table.getForeground());
        toggle.setBackground(table.getBackground());
      }
      
      // make it same font as the table in question
      toggle.setFont(table.getFont());

      // odd rows get the stripe color, even rows the table background
      Color stripe = table.getBackground();
      // if the table is an expandable table use the rowBackground specified
      if( table instanceof ExpandableTable) {
	    stripe = ((ExpandableTable)table).getRowBackground();
      }

      if (!isSelected ) {
	  // Example: row 3 gives 3|1 = 3 and takes the stripe; row 4 gives 5 and keeps the table
	  // background.
	  if( (row | 1) == row )
	      toggle.setBackground(stripe); 
	  else
	      toggle.setBackground( table.getBackground() );
      } 

	// a null value is rendered as an empty label
	if( value==null ) { 
		// The label copies the computed background, so an empty cell keeps its stripe or selection
		// color.
		label.setBackground( toggle.getBackground() );
		return label;
	}
 	
	// okay.. lets set this acccording to the value
      if( !(value instanceof Boolean) || !((Boolean)value).booleanValue() ) {
      	  // Any non-Boolean whose text is exactly "true" shows as checked; "TRUE" or Boolean.FALSE
      	  // does not.
      	  if( "true".equals( ""+value ) )
      	    toggle.setSelected(true);
          else
              toggle.setSelected(false);
      }
      else {
        toggle.setSelected(true);	
      }
      return toggle;
  }

}
