/*
 * A table cell renderer that styles each cell through protected hooks, so a subclass can change
 * the colors, font, border, alignment or label handling by overriding just one of them.
 * getTableCellRendererComponent asks isCellLabel first, passes that answer to every other hook,
 * applies the results to this same label and returns it. A focused cell gets a rounded two-pixel
 * black SelectionBorder. The CellBorder returned by createBorder and createColoredBorder paints
 * filled strips of chosen widths along each side. The renderer owns a single instance of each
 * border.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Selection Cell Renderer
 */
public class SelectionCellRenderer extends DefaultTableCellRenderer {

  private static final int TOP_INSET = 1;
  private static final int BOTTOM_INSET = 1;
  private static final int LEFT_INSET = 2;
  private static final int RIGHT_INSET = 2;

  /**
   * One instance is shared and reconfigured by every createBorder or createColoredBorder call, so
   * a border obtained earlier takes on the widths and color of the latest call.
   */
  private class CellBorder implements Border {
    int top, left, bottom, right;
    Color color;
    
    public void setWidths(int top, int left, int bottom, int right) {
      this.setColorAndWidths(Color.black, top, left, bottom, right); 
    }
    
    public void setColorAndWidths(Color borderColor, int top, int left, int bottom, int right) {
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
      color = borderColor;
    }
    
    /**
     * Each side with a positive width is filled as a solid strip along that edge; widths
     * (1,0,2,0), for example, fill a one-pixel strip across the top and a two-pixel strip across
     * the bottom. The graphics color is restored afterwards.
     */
    public void paintBorder(java.awt.Component c, Graphics g, int x, int y, int width, int height) {
        Color originalColor = g.getColor();
        g.setColor(color);
        
        if (top > 0) {
            g.fillRect(x, y, width, top);
        }
        
        if (left > 0) {
            g.fillRect(x, y, left, height);
        }
        
        if (bottom > 0) {
            g.fillRect(x, y + height - bottom, width, bottom);
        }
        
        if (right > 0) {
            g.fillRect(x + width - right, y, right, height);
        }
        
        g.setColor(originalColor);
    }
    /**
     * The insets are the renderer's fixed 1,2,1,2 from getInsets, not the strip widths set on this
     * border.
     */
    public Insets getBorderInsets(java.awt.Component c) {
        return SelectionCellRenderer.this.getInsets(null);
    }
    public boolean isBorderOpaque() {
        return false;
    }
    public String toString() {
      return "_CellBorder(" + top + "," + left + "," + bottom + "," + right + ")"; 
    }
  }

    /**
     * Fills the caller's Insets when one is given and otherwise allocates a new one, always with
     * top and bottom 1 and left and right 2.
     */
    public Insets getInsets(Insets insets) {
      if (insets != null) {
        insets.top = TOP_INSET;
        insets.left = LEFT_INSET;
        insets.bottom = BOTTOM_INSET;
        insets.right = RIGHT_INSET;
      } else {
        insets = new Insets(TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET);
      }
      return insets;
    }

    /**
     * Retrieve the color for the cell foreground.  Base class implementation
     * returns selection/default table colors.
     */
    protected java.awt.Color getCellForeground(
        JTable t, Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int column, boolean isLabel)
    {
        // Selection colors are used only for a selected cell without focus; a focused cell keeps
        // the table's normal foreground even when it is selected.
        if (isSelected && !hasFocus) {
          return t.getSelectionForeground();
        } else {
          return t.getForeground();
        }
    }

    /**
     * Retrieve the color for the cell background.  Base class implementation
     * returns selection/default table colors.
     */
    protected java.awt.Color getCellBackground(
        JTable t, Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int column, boolean isLabel)
    {
        // Matches getCellForeground: a focused selected cell is painted with the normal table
        // background.
        if (isSelected && !hasFocus) {
          return t.getSelectionBackground();
        } else {
          return t.getBackground();
        }
    }

    /**
     * Retrieve the font for the cell.  Base class implementation
     * returns the default font for the table.
     */
    protected java.awt.Font getCellFont(
        JTable t, Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int column, boolean isLabel)
    {
        return t.getFont();
    }

    /**
     * Retrieve the border for the cell.  Base class implementation
     * returns null if it doesn't have focus, or a "selection border"
     * if it does have focus.
     */
    protected javax.swing.border.Border getCellBorder(
        JTable t, Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int column, boolean isLabel)
    {
        // For unfocused cells the null result is applied through setBorder, so such cells are
        // drawn with no border at all.
        if (hasFocus) {
            return getSelectionBorder();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the border drawn around cells which are selected (have focus).
     * Base class returns a rounded black SelectionBorder.
     */
    protected javax.swing.border.Border getSelectionBorder() {
        return selectionBorder;
    }

    /**
     * Answer a boolean indicating whether the cell should be rendered as a label.
     * Base class always returns false.
     */
    protected boolean isCellLabel(JTable t, Object value, int row, int column) {
        return false;
    }

    /**
     * Retrieve the horizontal alignment for the cell.  Base class implementation
     * returns CENTER.
     */
    protected int getCellHorizontalAlignment(JTable t, Object value,
                                             int row, int column, boolean isLabel) {
        return javax.swing.SwingConstants.CENTER;
    }

    /**
     * Retrieve the vertical alignment for the cell.  Base class implementation
     * returns CENTER.
     */
    protected int getCellVerticalAlignment(JTable t, Object value,
                                           int row, int column, boolean isLabel) {
        return javax.swing.SwingConstants.CENTER;
    }
    
    /**
     * Returns the shared cellBorder after resetting its color to black.
     */
    public Border createBorder(int top, int left, int bottom, int right) {
      cellBorder.setWidths(top, left, bottom, right);
      return cellBorder;
    }
    
    public Border createColoredBorder(Color borderColor, int top, int left, int bottom, int right) {
      cellBorder.setColorAndWidths(borderColor, top, left, bottom, right);
      return cellBorder;
    }

    /**
     * Return the default table cell renderer.
     */
    public java.awt.Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

        // isLabel is computed once and handed to each later hook, so all of them agree on whether
        // this cell is a label.
        boolean isLabel = isCellLabel(table, value, row, column);
        int  horizAlignment   = getCellHorizontalAlignment(table, value, row, column, isLabel);
        int  vertAlignment    = getCellVerticalAlignment(table, value, row, column, isLabel);

        java.awt.Color fg         = getCellForeground(table, value, isSelected, hasFocus, row, column, isLabel);
        java.awt.Color bg         = getCellBackground(table, value, isSelected, hasFocus, row, column, isLabel);
        java.awt.Font  font       = getCellFont(table, value, isSelected, hasFocus, row, column, isLabel);
        javax.swing.border.Border border = getCellBorder(table, value, isSelected, hasFocus, row, column, isLabel);

        setForeground(fg);
        setBackground(bg);
        setHorizontalAlignment(horizAlignment);
        setVerticalAlignment(vertAlignment);
        setBorder(border);
        setFont(font);
        // setValue runs last, after the styling, and this same component instance is returned for
        // every cell.
        setValue(value);
        return this;
    }
    CellBorder cellBorder = new CellBorder();
    /**
     * These fields are set when the renderer is constructed, so getSelectionBorder and both border
     * factories return the same objects on every call.
     */
    SelectionBorder selectionBorder = new SelectionBorder(Color.black, 2, true);
    
    public class SelectionBorder extends LineBorder {
      
      private boolean rounded;

      public SelectionBorder(Color color, int thickness, boolean b) {
        super(color, thickness);
        rounded = b;
      }

      public void paintBorder(Component c, Graphics g, int x, int y,
                int width, int height) {
              Color oldColor = g.getColor();

              Color lineColor = getLineColor();
              int thick  = getThickness();

              g.setColor(lineColor);
              // Draws thick nested one-pixel outlines, each inset one pixel further than the last.
              // With thickness 2 on a 20 by 10 area, the outlines are 19 by 9 at the origin and 17
              // by 7 at offset 1. Rounded outlines use the thickness as both arc width and arc
              // height.
              for(int i = 0; i < thick; i++)  {
if (!rounded)
                g.drawRect(x+i, y+i, width-i-i-1, height-i-i-1);
else
                g.drawRoundRect(x+i, y+i, width-i-i-1, height-i-i-1, thick, thick);
              }
              g.setColor(oldColor);
            }
    }
}
