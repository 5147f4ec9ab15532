/*
 * Shows a hierarchy supplied by an NdTreeContentProvider as rows of an NdGrid, optionally with
 * extra table columns from an NdTreeTableContentProvider. bind() walks the provider's expanded
 * nodes depth first and caches, for each visible row, the node, its depth, its content width and
 * its branch-line codes, plus a map from node to row. Painting, hit testing, selection and event
 * routing all read these caches, so they reflect the provider only as of the last bind().
 * expandRow and collapseRow change a node's state through the provider, rebind, and tell the grid
 * which rows appeared or vanished. Two inner adapters turn grid events and cell component events
 * into tree, node and table-node listener calls.
 */
package com.quarilix.ui.grids;

import com.quarilix.ui.controls.NdColHeader;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.UIManager;

/* A tree component built on NdGrid, like Win95's treeview or Java 1.2's JTree.
 */
public class NdTree extends NdGrid {
public    static final String VERSION_ID = "$Revision$";

/**
 * Tree behaviour types accepted by setType; setType rejects any other value with a warning.
 */
public static final   int CELL_BROWSER = 0;
public static final   int NODE_BROWSER = 3;
public static final   int NODE_SELECTOR = 4;
public static final   int MULTINODE_SELECTOR = 5;
public static final   int UNINODE_SELECTOR = 6;

/**
 * Shared fallback control for header cells when the table provider supplies none.
 */
private NdColHeader colHeader;
private Object rootNode;

/**
 * Number of rows bound by the last bind(); while bind() runs it also serves as the running write
 * index into the row arrays.
 */
int visibleRowCount;

private int maxNodeWidth;
/**
 * Entries per row in branchLineCodes, equal to maxDepth + 1 after bind().
 */
private int depthStride;
private int maxDepth;

NdTreeListener treeListener;
NdTreeNodeListener nodeListener;
NdTreeTableNodeListener tableNodeListener;

/**
 * Maps each bound node to its row index as an Integer; a node that the provider reports twice
 * keeps only its last row.
 */
private Hashtable nodeRows;

/**
 * Per-row caches, all indexed by row number; they are null when there is no root node.
 */
Object rowNodes[];
private int rowDepths[];
private int rowContentWidths[];
/**
 * Row-major table of branch-line codes with depthStride entries per row, one for each depth level;
 * for example, with depthStride 3 the entries of row 4 are at 12, 13 and 14.
 */
private int branchLineCodes[];
private boolean singleRoot;

static {  // the look and feel must be set up before the defaults below are read
   NdUtil.initializeSwingLookAndFeel();
}
private boolean drawBranchesEnabled;
/**
 * Read once when the class loads; the look and feel must define this key as a Boolean, because the
 * value is unboxed.
 */
private static boolean defaultDrawBranchesEnabled = (Boolean)UIManager.get("NdTree.drawBranchesEnabled");
public void setDrawBranchesEnabled(boolean newValue) {
   drawBranchesEnabled = newValue;
}
/** @property drawBranchesEnabled */
public boolean isDrawBranchesEnabled() {
   return drawBranchesEnabled;
}
public static final int EXPAND_BUTTON_STYLE_PLUS_MINUS = 0;
public static final int EXPAND_BUTTON_STYLE_TRIANGLE =  1;
private int expandButtonStyle;
/**
 * drawExpandButton compares this with EXPAND_BUTTON_STYLE_TRIANGLE; any other value draws the
 * plus/minus box.
 */
private static int defaultExpandButtonStyle = (Integer)UIManager.get("NdTree.expandButtonStyle");
public void setExpandButtonStyle(int newValue) {
   expandButtonStyle = newValue;
}
/** @property expandButtonStyle */
public int getExpandButtonStyle() {
   return expandButtonStyle;
}
private int colHeaderRowHeight;
private int indent;
private int dataRowHeight;
private boolean showColHeaders;
private NdTreeContentProvider treeContentProvider;
private NdTreeTableContentProvider treeTableContentProvider;
private NdTreeTableColResizeHandler treeTableColResizeHandler;
private Color lineColor;

/**
 * Sets per-instance appearance from the look-and-feel defaults and fixed pixel sizes, and starts
 * in NODE_SELECTOR mode without scrolling by column.
 */
private void initDefaults() {
   drawBranchesEnabled = defaultDrawBranchesEnabled;
   expandButtonStyle = defaultExpandButtonStyle;

   colHeaderRowHeight = 19;
   indent = 9;
   dataRowHeight = 17;
   showColHeaders = true;
   setScrollByCol(false);
   setType(NdTree.NODE_SELECTOR);
}

/**
 * Installs the adapters that translate grid and cell events, and enables mouse events so that
 * processMouseEvent sees presses on expand buttons.
 */
public NdTree() {
   initDefaults();
   colHeader = new NdColHeader();
   nodeRows = new Hashtable ();
   visibleRowCount = 0;
   maxNodeWidth = 4;
   treeListener = null;
   nodeListener = null;
   tableNodeListener = null;
   addNdGridListener(new GridToTreeEventAdapter ());
   addNdGridCellListener(new NodeCellEventAdapter ());
   enableEvents(AWTEvent.MOUSE_EVENT_MASK);
}

/**
 * Forwards SELECT always, and ACTIVATE and FOCUS_CHANGE together with the node of their row; any
 * other grid event id produces no tree event.
 */
class GridToTreeEventAdapter implements NdGridListener, Serializable {
   public void onGridEvent(NdGridEvent gridEvent) {
      int row = gridEvent.getRow();
      int col = gridEvent.getCol();
      NdTreeEvent treeEvent = null;

      switch (gridEvent.getID()) {
         case NdGridEvent.SELECT:
            // Grid event ids are mapped to the tree ids of the same names. ACTIVATE is forwarded
            // only for data cells within the visible rows.
            treeEvent = new NdTreeEvent (NdTree.this, NdTreeEvent.SELECT);
            break;
         case NdGridEvent.ACTIVATE:
            if (gridEvent.getRowType() == 1 &&
                gridEvent.getColType() == 1 &&
                row >= 0 && row < visibleRowCount) {
               treeEvent = new NdTreeEvent (NdTree.this,
                  NdTreeEvent.ACTIVATE,
                  rowNodes[row], col);
            }
            break;
         case NdGridEvent.FOCUS_CHANGE:
            if (row >= 0 && row < visibleRowCount) {
               treeEvent = new NdTreeEvent (NdTree.this,
                  NdTreeEvent.FOCUS_CHANGE,
                  rowNodes[row], col);
            }
            break;
      }

      if (treeEvent == null)
         return;

      // Reads the listener field once, so that a concurrent add or remove cannot change it between
      // the null check and the call.
      NdTreeListener lTreeListener = treeListener;
      if (lTreeListener != null)
         lTreeListener.onTreeEvent(treeEvent);
   }
}

/**
 * Counts the rows shown beneath parentNode: each child counts as one, plus its own visible
 * descendants when it is an expanded non-leaf; for example, two children where the first is
 * expanded with three leaf children gives 2 + 3 = 5.
 */
private int countVisibleDescendants(Object parentNode) {
   if (rootNode == null)
      return 0;

   int total = 0;
   Object child = callGetFirstChildOfNode(parentNode);
   while (child != null) {
      total++;

      if ( (! callIsNodeLeaf(child)) && callIsNodeExpanded(child))
         total += countVisibleDescendants(child);

      child = callGetNextSiblingOfNode(child);
   }

   return total;
}

private void collapseRow(int row) {
   if (rootNode == null)
      return;

   // we need to collapse a subtree before removing it's nodes

   Object parentNode = rowNodes[row];
   // Counted before collapsing, because once the provider reports the node as collapsed its
   // children no longer count as visible.
   int descendantCount = countVisibleDescendants(parentNode);

   callSetNodeExpanded(parentNode, false);
   // The provider may refuse to collapse; in that case nothing is removed or redrawn.
   if (callIsNodeExpanded(parentNode))
      return;
   if (descendantCount > 0) {
      // The grid is told which rows vanished, and bind() then rebuilds the caches from the
      // provider's new state.
      rowsRemoved(row + 1, descendantCount);
      bind();

      // automatically select the parent node when a collapse hides the
      // focus node
      if (getType() == NdTree.NODE_SELECTOR && getSelectedNode() == null) {
         selectNode(parentNode);
         postSelectEvent();
      }
   } else {
      // we didn't remove rows, so just fix the button
      justRedrawCell(1, row,
         1, 0);
   }
}

private void expandRow(int row) {
   if (rootNode == null)
      return;

   Object parentNode = rowNodes[row];

   callSetNodeExpanded(parentNode, true);
   if (! callIsNodeExpanded(parentNode))
      return;

   // Counted after expanding, since only an expanded node's children are visible.
   int descendantCount = countVisibleDescendants(parentNode);
   if (descendantCount > 0) {
      // bind() runs before rowsInserted, so the row arrays already hold the new rows when the grid
      // asks about them.
      bind();
      rowsInserted(row + 1, descendantCount);
   } else {
      // we didn't insert rows, so just fix the button
      justRedrawCell(1, row,
         1, 0);
   }
}

/**
 * For data columns other than column 0 this returns true. Column 0 returns true only when a sizer
 * allows column resize and its policy rejects that column; otherwise it returns false. Non-data
 * columns return false.
 */
protected boolean colAllowsResize(int colType, int colIndex) {
   boolean allowIt = true;

   if (colType == 1 && colIndex == 0 &&
       sizer != null && sizer.getAllowColumnResize()) {
      NdGridRowColFilter policy = sizer.getGridSizerPolicy();
      if (policy != null && !policy.acceptsCol(new NdGridColPos (colType, colIndex)))
         allowIt = false;
   }
   if (colType == 1 &&
       (colIndex != 0 || allowIt == false))
      return true;
   else
      return false;
}

/**
 * For the first data column, the cell is cleared to the blank colour and branch lines and the
 * expand button are drawn in the indent area. The node's control is then painted in the narrowed
 * rectangle from offsetCellRectForControl. Other cells just paint their control, and any row
 * highlight is drawn last.
 */
protected void drawCell(Graphics pbGC, NdGridCellPos cell, Component control,
      Rectangle cellRect) {
   if (rootNode == null)
      return;

   int rowType = cell.getRowType();
   int colType = cell.getColType();
   int rowIndex = cell.getRowIndex();
   int colIndex = cell.getColIndex();

  if (rowType == 1) {
      // rowNodes is sized by the last bind(), so a paint that arrives with a larger row index is
      // skipped.
      if (rowIndex >= rowNodes.length)
         return; // not enough rows yet!
   }

   cellIsInFocus(cell);
   boolean cellRowPainted = cellIsInRowFocus(cell);
   boolean cellColRightPainted = cellIsInFirstCol(cell);
   boolean cellColLeftPainted = cellIsInLastCol(cell);

   if (rowType == 1 &&
         colType == 1 && colIndex == 0) {
      // we are handling this cell specially, so get our row info
      Object node = rowNodes[rowIndex];
      int depth = rowDepths[rowIndex];

      pbGC.setColor(getBlankColor());
      pbGC.fillRect(cellRect.x, cellRect.y, cellRect.width,
         cellRect.height);

      if (drawBranchesEnabled) // "grounds" the control nicely
         drawBranchLines(pbGC, cellRect, rowIndex);

      if (! callIsNodeLeaf(node)) {
         // With singleRoot, the depth-0 root shows no expand button, matching drawBranchLines,
         // which skips the root level in that mode.
         if (depth > 0 || !singleRoot)
            drawExpandButton(pbGC, expandButtonRect(cellRect, depth),
               callIsNodeExpanded(node));
      }

      if (cellRowPainted) {
         // we will be highlighting our own control,
         // so don't highlight anything around it
         cellRowPainted = false;
         cellColRightPainted = true;
      }
   }

   offsetCellRectForControl(rowType, rowIndex, colType, colIndex, cellRect);

   prepareControl(control, cell, cellRect);

   // The control paints into a translated copy of the graphics whose clip is the caller's clip,
   // shifted into cell coordinates and intersected with the cell.
   Graphics g = pbGC.create(cellRect.x, cellRect.y, cellRect.width,
      cellRect.height);
   Rectangle clipRect = pbGC.getClipBounds();
   clipRect.translate(-cellRect.x, -cellRect.y);
   g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
   control.paint(g);
   g.dispose();

   resetControl(control);

   if (cellRowPainted) {
      if (rowType == 1 &&
            colType == 1 && colIndex == 1) {
         // don't paint the left of the first cell of the row
         cellColRightPainted = true;
      }
      drawRowHighlight(pbGC, cellRect, cellColRightPainted,
         cellColLeftPainted);
   }
}

/* Calculates the area of the indicated cell where a control will be drawn.
 * Tree overrides this to indent the first data column by the node's depth
 * and to limit its width to the node's content width.
 *
 * argument cellRect: the default rect of the cell, adjusted in place
 */
protected void offsetCellRectForControl(int rowType, int rowIndex, int colType,
      int colIndex, Rectangle cellRect) {
   if (rootNode == null)
      return;

   if (rowType == 1 &&
         colType == 1 && colIndex == 0) {
      int depth = rowDepths[rowIndex];
      // With indent 9, depth 2 and singleRoot false, the offset is (2 + 1) * 18 + 1 = 55 pixels;
      // singleRoot removes one level, so roots start at 1 pixel.
      int indent = (depth + (singleRoot ? 0 : 1)) * (this.indent * 2) + 1;
      cellRect.x += indent;
      cellRect.width -= indent;
      if (cellRect.width < 0)
         cellRect.width = 0;
      int contentWidth = rowContentWidths[rowIndex];
      // Caps the width at the node's preferred width measured during bind(), so the control does
      // not stretch across the rest of the column.
      if (cellRect.width > contentWidth)
         cellRect.width = contentWidth;
   }
}

/**
 * An unmodified press inside a node's expand button toggles that node and consumes the event.
 * Presses with shift or control held, or presses outside the button, get no tree handling here.
 */
protected void processMouseEvent(MouseEvent e) {
   if (treeContentProvider != null && rootNode != null) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getSource() == this &&
            ! e.isShiftDown() && ! e.isControlDown()) {
         int x = e.getX();
         int y = e.getY();
   
         NdGridCellPos cell = cellAtXY(x, y);
   
         if (cell != null && cell.getRowType() == 1 &&
               cell.getColType() == 1 &&
               cell.getColIndex() == 0 && cell.getRowIndex() < visibleRowCount) {
            int rowIndex = cell.getRowIndex();
            Object node = rowNodes[rowIndex];
            Rectangle cellRect = rectForCell(1, rowIndex,
               1, 0, false);

            if (cellRect != null) {
               if (! callIsNodeLeaf(node)) {
                  Rectangle buttonRect = expandButtonRect(cellRect,
                     rowDepths[rowIndex]);
                  if (x >= buttonRect.x && x < buttonRect.x + buttonRect.width &&
                        y >= buttonRect.y && y < buttonRect.y + buttonRect.height) {
                     if (callIsNodeExpanded(node))
                        collapseRow(rowIndex);
                     else
                        expandRow(rowIndex);
                     e.consume();  // we have done our duty
                  }
               }
            }
         }
      }
   }

   // Runs for every mouse event, including presses consumed above.
   super.processMouseEvent(e);
}

/**
 * Returns the 11-by-11 button box for the node's depth. With cellRect.x 0, indent 9, depth 2 and
 * singleRoot false, buttonX = 0 + 36 + 9 - 5 = 40, so its centre at 45 matches the centerX that
 * drawBranchLines uses at that depth.
 */
private Rectangle expandButtonRect(Rectangle cellRect, int depth) {
   int midY = cellRect.y + cellRect.height / 2;

   // Uses the same parity nudge as the branch lines, so the button's middle lines up with the
   // dotted horizontal line.
   if ((getRowParity() + cellRect.y) % 2 != 0)
      midY++;

   // In single-root mode each level sits one indent step further left.
   if (singleRoot)
      depth--;
   int buttonX = cellRect.x + depth * indent * 2 + indent - 5;
   return new Rectangle (buttonX, midY - 5, 11, 11);
}

/**
 * Clears the 11-pixel box and then draws one of two styles. The triangle style draws an outline
 * pointing right when collapsed, or a filled triangle in the foreground colour when expanded. The
 * other style draws a 9-pixel square with a minus bar that gains a vertical bar when collapsed.
 */
private void drawExpandButton(Graphics gc, Rectangle buttonRect,
      boolean expanded) {
   int x = buttonRect.x;
   int y = buttonRect.y;

   gc.setColor(getBlankColor());
   gc.fillRect(x, y, 11, 11);
   gc.setColor(getLineColor());

   if (expandButtonStyle == EXPAND_BUTTON_STYLE_TRIANGLE) {
      if (! expanded) {
         x += 5;
         y += 2;
         gc.drawLine(x, y, x, y + 8);
         gc.drawLine(x, y, x + 4, y + 4);
         gc.drawLine(x, y + 8, x + 4, y + 4);
      } else {
         gc.setColor(getForeground());
         x += 3;
         y += 10;
         gc.fillPolygon(new int [] { x, x + 7, x + 7 },
                        new int [] { y, y, y - 7 }, 3);
      }
   } else {
      x++;
      y++;
      // the outside box of the [+/-] button
      gc.drawLine (x, y, x + 8, y);
      gc.drawLine (x + 8, y, x + 8, y + 8);
      gc.drawLine (x + 8, y + 8, x, y + 8);
      gc.drawLine (x, y + 8, x, y);
   
      // draw the [-] in the middle
      gc.setColor(getForeground());
      gc.drawLine (x + 2, y + 4, x + 6, y + 4);
   
      if (! expanded)
         gc.drawLine (x + 4, y + 2, x + 4, y + 6);
   }
}

/**
 * For each depth level from the start depth up to the row's own depth, draws the part of the
 * dotted tree lines stored in branchLineCodes for that row and level, stepping right by indent * 2
 * per level.
 */
private void drawBranchLines(Graphics gc, Rectangle cellRect, int rowIndex) {
   if (rootNode == null)
      return;

   if (rowIndex > visibleRowCount)
      return;

   int centerY = cellRect.y + cellRect.height / 2;
   // Parity nudge that puts the centre line on the same alternating pixel grid as the dots of the
   // neighbouring cells.
   if ((getRowParity() + cellRect.y) % 2 != 0)
      centerY++;
   gc.setColor(getLineColor());

   int depthEntryOffset = rowIndex * depthStride;
   int currentX = cellRect.x;
   int topY = cellRect.y;
   int bottomY = cellRect.y + cellRect.height - 1;
   int depthInterval = indent * 2;
   int startDepth = singleRoot ? 1 : 0;  // the root level has no branch lines in single-root mode
   for (int deltaDepth = startDepth, depth = rowDepths[rowIndex]; deltaDepth <= depth;
         deltaDepth++) {
      int centerX = currentX + indent;
      // fillRows sets these codes. 0x50 draws from the centre down plus a stub to the right; 0x4C
      // draws from the top to the centre plus the stub; 0x45 draws the full height plus the stub;
      // 0x49 draws the full height only; 0x2D draws only the stub. Any other code, such as 0x20,
      // draws nothing.
      switch (branchLineCodes[depthEntryOffset + deltaDepth]) {
         case 0x50:
            drawVerticalLine(gc, centerX, centerY, bottomY);
            drawHorizontalLine(gc, centerX, centerY, currentX + depthInterval);
            break;
         case 0x4C:
            drawVerticalLine(gc, centerX, topY, centerY);
            drawHorizontalLine(gc, centerX, centerY, currentX + depthInterval);
            break;
         case 0x45:
            drawVerticalLine(gc, centerX, topY, bottomY);
            drawHorizontalLine(gc, centerX, centerY, currentX + depthInterval);
            break;
         case 0x49:
            drawVerticalLine(gc, centerX, topY, bottomY);
            break;
         case 0x2D:
            drawHorizontalLine(gc, centerX, centerY, currentX + depthInterval);
            break;
      }

      currentX += depthInterval;
   }
}

/**
 * Draws every second pixel from minX to maxX inclusive, shifting down one pixel when parity plus
 * yPos is odd, so dots in neighbouring cells stay in step.
 */
private void drawHorizontalLine(Graphics gc, int minX, int yPos, int maxX) {
   if ((getRowParity() + yPos) % 2 != 0)
      yPos++;

   int x = minX;
   while (x <= maxX) {
      gc.drawLine(x, yPos, x, yPos);
      x += 2;
   }
}

/**
 * Vertical counterpart of drawHorizontalLine: the first dot moves down one pixel when parity plus
 * minY is odd, then every second pixel is drawn through maxY.
 */
private void drawVerticalLine(Graphics gc, int xPos, int minY, int maxY) {
   if ((getRowParity() + minY) % 2 != 0)
      minY++;

   int y = minY;
   while (y <= maxY) {
      gc.drawLine(xPos, y, xPos, y);
      y += 2;
   }
}

/**
 * First pass of bind(): adds one to visibleRowCount for each node in the sibling chain that starts
 * at parentNode, recurses into each expanded non-leaf's children, and records the deepest depth
 * reached in maxDepth.
 */
private void countNodes(Object parentNode, int depth) {
   if (rootNode == null)
      return;

   if (depth > maxDepth)
      maxDepth = depth;
   Object child = parentNode;
   while (child != null) {
      visibleRowCount++;
      Object grandChild = null;
      if (! callIsNodeLeaf(child) && callIsNodeExpanded(child))
         grandChild = callGetFirstChildOfNode(child);
      if (grandChild != null)
         countNodes(grandChild, depth + 1);
      child = callGetNextSiblingOfNode(child);
   }
}

/**
 * Measures the preferred width of a node's control as it would look when unselected, unfocused and
 * not being edited.
 */
private int measureNodeWidth(Object node, int colIndex) {
   if (rootNode == null)
      return 0;

   NdTreeNodeInfo nodeInfo = new NdTreeNodeInfo ();
   nodeInfo.isSelected = false;
   nodeInfo.isInFocus = false;
   nodeInfo.isInEdit = false;
   Component control;
   if (colIndex == 0)
      control = callGetNodeComponent(node, nodeInfo);
   else
      control = callGetNodeCellComponent(node, colIndex, nodeInfo);
   return control.getPreferredSize().width;
}

/**
 * Second pass of bind(): walks the same nodes in the same order as countNodes. Each row's depth,
 * node, content width and branch codes are written at index visibleRowCount, which is then
 * incremented.
 */
private void fillRows(Object parentNode, int depth) {
   if (rootNode == null)
      return;

   int columnIndex = 0;
   Object child = parentNode;
   while (child != null) {
      int depthStart = visibleRowCount * depthStride;
      int prevDepthStart = depthStart - depthStride;

      // check for invalid node count
      if (depthStart + columnIndex < branchLineCodes.length) {
         // For each ancestor level, the column continues as a vertical line when the row above had
         // a line running through or below its centre at that level, and is left blank otherwise.
         for (columnIndex = 0; columnIndex < depth; columnIndex++) {
            if (prevDepthStart >= 0 &&
                  (branchLineCodes[prevDepthStart + columnIndex] == 0x45 ||
                   branchLineCodes[prevDepthStart + columnIndex] == 0x49 ||
                   branchLineCodes[prevDepthStart + columnIndex] == 0x50)) {
               // the line above continues through this row
               branchLineCodes[depthStart + columnIndex] = 0x49;
            } else {  // we have reached the end
               branchLineCodes[depthStart + columnIndex] = 0x20;
            }
         }

         // the very first row must be special
         if (visibleRowCount == 0) {
            // The first row has nothing above it, so its own level gets a line running down from
            // the centre when a sibling follows, or only a stub otherwise. Later rows get a
            // full-height or top-to-centre line depending on whether a sibling follows.
            if (callGetNextSiblingOfNode(child) != null)
               branchLineCodes[depthStart + columnIndex] = 0x50;  // have sibling P
            else
               branchLineCodes[depthStart + columnIndex] = 0x2D;  // only child -
         } else {
            if (callGetNextSiblingOfNode(child) != null)
               branchLineCodes[depthStart + columnIndex] = 0x45;  // have sibling E
            else
               branchLineCodes[depthStart + columnIndex] = 0x4C;  // L
         }
      }

      int contentWidth = measureNodeWidth(child, 0);    
      if (visibleRowCount < rowDepths.length)
         rowDepths[visibleRowCount] = depth;
      if (visibleRowCount < rowNodes.length)
         rowNodes[visibleRowCount] = child;
      // nodeRows provides the reverse lookup used by rowForNode, selectNode and the redraw
      // methods.
      nodeRows.put(child, new Integer (visibleRowCount));
      if (visibleRowCount < rowContentWidths.length) {
         rowContentWidths[visibleRowCount] = contentWidth;
      }
      visibleRowCount++;

      // The widest row sets the width of column 0; for example, a 60-pixel control at depth 1 with
      // indent 9 needs 60 + (2 * 18 + 4) = 100 pixels.
      int nodeWidth = contentWidth + ((depth + 1) * (indent * 2) + 4);
      if (nodeWidth > maxNodeWidth)
         maxNodeWidth = nodeWidth;

      Object grandChild = null;
      if (! callIsNodeLeaf(child) && callIsNodeExpanded(child))
         grandChild = callGetFirstChildOfNode(child);
      if (grandChild != null)
         fillRows(grandChild, depth + 1);
      child = callGetNextSiblingOfNode(child);
   }
}

/**
 * Widens column 0 to the column header's preferred width when the header is wider than every node.
 */
private void updateColHeaderWidth() {
   Component headerControl = callGetColHeaderComponent(0, null);
   if (headerControl != null) {
      int contentWidth = headerControl.getPreferredSize().width;

      if (maxNodeWidth < contentWidth)
         maxNodeWidth = contentWidth;
   }
}

/**
 * Returns null for rows at or beyond the bound row count instead of indexing past the arrays.
 */
public Object getNodeAtRow(int row) {
   Object node;
   if (row < visibleRowCount && row < rowNodes.length)
      node = rowNodes[row];
   else
      node = null;
   return node;
}

/**
 * True when the control's cell has focus itself or lies in the focused row; false for a control
 * that is not placed in any cell.
 */
public boolean isControlInFocus(Component control) {
   NdGridCellPos cell = getComponentCell(control);
   if (cell == null)
      return false;
   return cellIsInFocus(cell) || cellIsInRowFocus(cell);
}

/**
 * The header row count follows showColHeaders, the data row count is the bound row count, and the
 * column count comes from the table provider or defaults to 1.
 */
protected NdGridDimension callGetGridDimension() {
   return new NdGridDimension (getShowColHeaders() ? 1 : 0, 0,
      visibleRowCount, callGetColCount());
}

/**
 * Header rows use the table provider's header component or the shared colHeader. Data cells use
 * the node component in column 0 and the node cell component in other columns. Anything still
 * unresolved falls back to the default control.
 */
protected Component callGetCellComponent(NdGridCellPos cell,
    NdGridCellInfo cellInfo) {
   Component cellComponent = null;
   NdTreeNodeInfo nodeInfo = new NdTreeNodeInfo ();
   nodeInfo.isSelected = cellInfo.isSelected;
   nodeInfo.isInFocus = cellInfo.isInFocus;
   nodeInfo.isInEdit = cellInfo.isInEdit;

   int rowType = cell.getRowType();
   int colType = cell.getColType();
   int rowIndex = cell.getRowIndex();
   int colIndex = cell.getColIndex();

   if (rowType == 0) {
      cellComponent = callGetColHeaderComponent(colIndex, nodeInfo);
      if (cellComponent == null) {
         cellComponent = colHeader;
      }
   } else if (colType != 0 &&
       rowIndex < visibleRowCount) {
      Object node = getNodeAtRow(rowIndex);
      if (colIndex > 0)
         cellComponent = callGetNodeCellComponent(node, colIndex, nodeInfo);
      else
         cellComponent = callGetNodeComponent(node, nodeInfo);
   }

   if (cellComponent == null) {
      cellComponent = getDefaultControl();
   }
   // drawCell fills the background itself in column 0 of data rows, so an NdLabel there is set not
   // to use its background under the image; everywhere else it is set to use it.
   if (cellComponent instanceof NdLabel) {
      if (rowType == 1 && colIndex == 0) {
         ((NdLabel)cellComponent).
            setUseBackgroundUnderImage(false);
      } else {
         ((NdLabel)cellComponent).
            setUseBackgroundUnderImage(true);
      }
   }
   return cellComponent;
}

/**
 * Header rows share one height and data rows share another; callSetRowHeight updates both.
 */
protected int callGetRowHeight(NdGridRowPos row) {
   int height;
   if (row.getRowType() == 0)
      height = colHeaderRowHeight;
   else
      height = dataRowHeight;
   return height;
}

/**
 * Non-data columns are 18 pixels wide. Column 0 uses maxNodeWidth from bind() unless a column
 * sizer's policy rejects it; in that case it asks the table provider like every other data column,
 * and gets 50 when there is no provider.
 */
protected int callGetColWidth(NdGridColPos col) {
   boolean sizerPermits = true;
   if (col.getColIndex() == 0 && sizer != null &&
       sizer.getAllowColumnResize()) {
      NdGridRowColFilter policy = sizer.getGridSizerPolicy();
      if (policy != null && !policy.acceptsCol(col))
         sizerPermits = false;
   }

   int width;
   if (col.getColType() == 0) {
      width = 18;
   } else if (sizerPermits && col.getColIndex() == 0) {
      width = maxNodeWidth;
   } else
      width = callGetColWidth(col.getColIndex()); // table mode
   return width;
}

/**
 * Stores the new height in the matching field so that later callGetRowHeight calls return it, then
 * lets the grid apply it.
 */
protected void callSetRowHeight(NdGridRowPos row, int newHeight) {
   if (row.getRowType() == 0)
      colHeaderRowHeight = newHeight;
   else
      dataRowHeight = newHeight;
   super.callSetRowHeight(row, newHeight);
}

/**
 * Only data columns are passed on to the column resize handler; with no handler the change is
 * dropped.
 */
protected void callSetColWidth(NdGridColPos col, int newWidth) {
   if (col.getColType() == 1)
      callSetColWidth(col.getColIndex(), newWidth);
}

/**
 * Header cell events go to the table-node listener's header callback, columns after the first to
 * its node-cell callback, and column 0 to the node listener. Events on rows past the bound count
 * are ignored.
 */
class NodeCellEventAdapter implements NdGridCellListener, Serializable {
   public void onCellEvent(NdGridCellPos cell, AWTEvent componentEvent) {
      int rowType = cell.getRowType();
      int rowIndex = cell.getRowIndex();
      int colIndex = cell.getColIndex();

      if (rowType == 0) {
         NdTreeTableNodeListener lTableNodeListener = tableNodeListener;
         if (lTableNodeListener != null) {
            lTableNodeListener.onColHeaderEvent(colIndex,
               componentEvent);
         }
      } else if (rowIndex < visibleRowCount) {
         Object node = getNodeAtRow(rowIndex);
         if (colIndex > 0) {
            NdTreeTableNodeListener lTableNodeListener = tableNodeListener;
            if (lTableNodeListener != null) {
               lTableNodeListener.onNodeCellEvent(node, colIndex,
                  componentEvent);
            }
         } else {
            NdTreeNodeListener lNodeListener = nodeListener;
            if (lNodeListener != null) {
               lNodeListener.onNodeEvent(node, componentEvent);
            }
         }
      }
   }
}

/**
 * Writes a formatted warning to standard output; unsupported settings use this instead of
 * throwing.
 */
private void warn(String msg) {
   System.out.println(NdStrings.formatTwo("Warning", getClass(), msg));
}

/**
 * Fixed rows are not supported in a tree: a warning is printed and the value is ignored.
 */
public void setBottomFixedCount(int cnt) {
   warn(NdStrings.get("CanTSetBottomFixedCount"));
}

public void setTopFixedCount(int cnt) {
   warn(NdStrings.get("CanTSetTopFixedCount"));
}

/* Tree supports only CELL_BROWSER, NODE_BROWSER, NODE_SELECTOR,
 * MULTINODE_SELECTOR and UNINODE_SELECTOR. Other types only produce a warning.
 */
public void setType(int newValue) {
   // An unsupported value leaves the current type unchanged.
   if (! (newValue == NdTree.CELL_BROWSER || newValue == NdTree.NODE_BROWSER ||
         newValue == NdTree.NODE_SELECTOR || newValue == NdTree.MULTINODE_SELECTOR ||
         newValue == NdTree.UNINODE_SELECTOR))
      warn(NdStrings.formatOne("TypeNotSupported", "" + newValue));
   else
      super.setType(newValue);
}

/** @property indent */
public void setIndent(int indent) {
   this.indent = indent;
   // The indent moves every column-0 offset and every button position, so layout runs before the
   // redraw.
   layout();
   justRedraw();
}
public int getIndent() {
   return indent;
}

/** @property showColHeaders */
public void setShowColHeaders(boolean showColHeaders) {
   this.showColHeaders = showColHeaders;
   // Rebinds because the header row count in callGetGridDimension depends on this flag.
   bind();
}
public boolean getShowColHeaders() {
   return showColHeaders;
}

/** @property lineColor */
public Color getLineColor() {
   // Computed lazily and cached as the per-channel average of the blank and foreground colours;
   // for example, white and black give (127, 127, 127). After setLineColor(null), it is recomputed
   // on the next use.
   if (lineColor == null) {
      Color blankColor = getBlankColor();
      Color foreground = getForeground();
      lineColor = new Color(
         (blankColor.getRed() + foreground.getRed()) / 2,
         (blankColor.getGreen() + foreground.getGreen()) / 2,
         (blankColor.getBlue() + foreground.getBlue()) / 2);
   }
   return lineColor;
}
public void setLineColor(Color lineColor) {
   this.lineColor = lineColor;
}

/** @property singleRoot */
public void setSingleRoot(boolean singleRoot) {
   // Nothing is rebound here; the new value is read by the next paint and hit test.
   this.singleRoot = singleRoot;
}
public boolean isSingleRoot() {
   return singleRoot;
}

/** @property treeContentProvider */
public void setTreeContentProvider(NdTreeContentProvider treeContentProvider) {
   // Plain tree providers default to no column headers. No bind() runs here, so the caller must
   // bind to show the new content.
   this.treeContentProvider = treeContentProvider;
   showColHeaders = false;
}

public NdTreeContentProvider getTreeContentProvider() {
   return treeContentProvider;
}

/** @property treeTableContentProvider */
public void setTreeTableContentProvider(NdTreeTableContentProvider treeTableContentProvider) {
   // Order matters: setTreeContentProvider clears showColHeaders, and the assignment below turns
   // headers back on for table mode. The same object serves as both the tree provider and the
   // table provider.
   setTreeContentProvider(treeTableContentProvider);
   this.treeTableContentProvider = treeTableContentProvider;
   showColHeaders = true;
}

public NdTreeTableContentProvider getTreeTableContentProvider() {
   return treeTableContentProvider;
}

/** @property treeTableColResizeHandler */
public void setTreeTableColResizeHandler(NdTreeTableColResizeHandler treeTableColResizeHandler) {
   this.treeTableColResizeHandler = treeTableColResizeHandler;
}

public NdTreeTableColResizeHandler getTreeTableColResizeHandler() {
   return treeTableColResizeHandler;
}

/* Adds a tree listener, which is notified of the tree's events.
 *
 * @param listener: the listener to add
 *
 * @see removeNdTreeListener
 */
public synchronized void addNdTreeListener(NdTreeListener listener) {
   // The field holds the chain returned by the multicast helper, and GridToTreeEventAdapter calls
   // whatever it holds.
   treeListener =
      NdTreeListenerMulticast.combine(treeListener, listener);
}

/* Removes a tree listener.
 *
 * @param listener the listener to remove
 *
 * @see addNdTreeListener
 */
public synchronized void removeNdTreeListener(NdTreeListener listener) {
   treeListener =
      NdTreeListenerMulticast.remove(treeListener, listener);
}

/* Adds a node listener. This listener is notified of component events
 * of the first column's node cells.
 *
 * @param listener: the listener to add
 *
 * @see removeNdTreeNodeListener
 */
public synchronized void addNdTreeNodeListener(NdTreeNodeListener listener) {
   nodeListener = NdTreeNodeListenerChain.combine(nodeListener, listener);
}

/* Removes a node listener.
 *
 * @param listener the listener to remove
 *
 * @see addNdTreeNodeListener
 */
public synchronized void removeNdTreeNodeListener(NdTreeNodeListener listener) {
   nodeListener = NdTreeNodeListenerChain.remove(nodeListener, listener);
}

/* Adds a listener for column header and cell events that relate only to
 * multi-column nodes.
 */
public synchronized void addNdTreeTableNodeListener(NdTreeTableNodeListener listener) {
   tableNodeListener =
      NdTreeTableNodeListenerMulticast.combine(tableNodeListener, listener);
}

/* Removes a "table" node listener.
 */
public synchronized void removeNdTreeTableNodeListener(NdTreeTableNodeListener listener) {
   tableNodeListener =
      NdTreeTableNodeListenerMulticast.remove(tableNodeListener, listener);
}

/* Returns the row index of the specified node. If the node is not bound
 * to a visible row, the function returns -1.
 *
 * param node: the node whose row is of interest
 * return the row index of the specified node
 *
 * @see rectForNode
 * @see nodeAtXY
 * @see getSelectedNode
 */
public synchronized int rowForNode(Object node) {
   // Reads the map built by the last bind(), so the answer reflects the rows as they were then.
   Integer rowRef = (Integer)nodeRows.get(node);
   if (rowRef == null)
      return -1;
   return rowRef;
}

/* Returns the rectangle of the control of a node's first column, or null
 * if the node is not bound to a visible row.
 *
 * @param node the node whose rectangle is being requested
 * @param withInsets passed on to rectForControl
 *
 * @see nodeAtXY
 * @see rectForControl
 */
public synchronized Rectangle rectForNode(Object node, boolean withInsets) {
   Integer rowRef = (Integer)nodeRows.get(node);
   if (rowRef == null)
      return null;
   return rectForControl(1, rowRef, 1, 0,
      withInsets);
}

/* Returns the node at the specified (x,y) coordinate.
 *
 * @param x: the x coordinate of interest
 * @param y: the y coordinate of interest
 * return the node at (x,y) coordinate of interest
 *
 * @see rectForNode
 */
public synchronized Object nodeAtXY(int x, int y) {
   NdGridCellPos cell = cellAtXY(x, y);

   if (cell == null)
      return null;

   if (cell.getRowType() != 1 ||
         cell.getColType() != 1 || cell.getColIndex() != 0)
      return null;

   int rowIndex = cell.getRowIndex();
   // A hit must fall inside the rectangle that rectForControl gives for column 0, not merely
   // inside the cell.
   Rectangle cellRect = rectForControl(1, rowIndex, 1,
      0, true);
   if (cellRect == null)
      return null;

   if (x >= cellRect.x && x < cellRect.x + cellRect.width &&
       y >= cellRect.y && y < cellRect.y + cellRect.height) {
      if (rowIndex >= 0 && rowIndex < visibleRowCount)
         return rowNodes[rowIndex];
   }
   return null;
}

/* Redraws the row occupied by the specified node. This function will do
 * nothing if the node is not visible.
 * @param node the node whose row  must be redrawn immediately
 */
public void redrawNode(Object node) {
   Integer rowRef = (Integer)nodeRows.get(node);
   if (rowRef == null)
      return;
   // Does nothing for a node that is not bound to a row.
   justRedrawRow(1, rowRef);
}

public void redrawCol(int colIndex) {
   justRedrawCol(1, colIndex);
}

public void redrawCell(Object node, int colIndex) {
   Integer rowRef = (Integer)nodeRows.get(node);
   if (rowRef == null)
      return;
   justRedrawCell(1, rowRef, 1, colIndex);
}

/* Returns the selected node for the tree.
 *
 * @return the selected node
 *
 * @see selectNode
 * @see selectRow
 * @see getSelectedRow
 */
public synchronized Object getSelectedNode() {
   // A negative or out-of-range selected row gives null.
   int row = getSelectedRow();
   if (row < 0 || row >= visibleRowCount)
      return null;
   return rowNodes[row];
}

/* Returns the selected nodes for the tree.
 *
 * @return the selected nodes
 *
 * @see selectNode
 * @see getSelectedRows
 */
public synchronized Object[] getSelectedNodes() {
   int rowIndices[] = getSelectedRows();
   if (rowIndices == null)
      return null;

   /* convert the row indices to nodes; skip indices
      beyond the current visible row count */
   int selectedCount = 0;
   // Uses two passes. The first sizes the result exactly; the second copies the nodes of in-range
   // rows in the order getSelectedRows returned them. For example, rows {2, 9} with 5 bound rows
   // give one node.
   for (int scanIndex = 0; scanIndex < rowIndices.length; scanIndex++) {
      if (rowIndices[scanIndex] >= 0 && rowIndices[scanIndex] < visibleRowCount)
         selectedCount++;
   }

   Object selectedNodes[] = new Object [selectedCount];
   int arrayIndex = 0;
   for (int scanIndex = 0; scanIndex < rowIndices.length; scanIndex++) {
      if (rowIndices[scanIndex] >= 0 && rowIndices[scanIndex] < visibleRowCount) {
         Object selectedNode = rowNodes[rowIndices[scanIndex]];
         selectedNodes[arrayIndex++] = selectedNode;
      }
   }

   return selectedNodes;
}

/* Selects the row of the specified node; does nothing if the node is not
 * bound to a visible row.
 *
 * @param node: the node to select
 *
 * @see selectRow
 */
public void selectNode(Object node) {
   Integer rowRef = (Integer)nodeRows.get(node);
   if (rowRef == null)
      return;
   selectRow(rowRef);
}

/** @lock treeLock=yes */
public void bind() {
   // Holds the component tree lock and then this object's lock while rebuilding, so synchronized
   // readers such as rowForNode and getSelectedNode do not see half-filled arrays.
   synchronized (getTreeLock()) {
      synchronized (this) {
         // count the visible nodes first, then fill the row arrays
         visibleRowCount = 0;
         maxNodeWidth = 4;
         maxDepth = 0;

         rootNode = callGetFirstRootNode();
         // Cleared before rebuilding, so nodes that are no longer visible stop resolving to rows.
         nodeRows.clear();

         if (rootNode == null) {
            rowNodes = null;
            rowDepths = null;
            rowContentWidths = null;
            branchLineCodes = null;
         } else {
            // The first pass only counts rows and depth, so the arrays can be allocated at their
            // exact size.
            countNodes(rootNode, 0);

            rowNodes = new Object [visibleRowCount];
            rowDepths = new int [visibleRowCount];
            rowContentWidths = new int [visibleRowCount];

            depthStride = maxDepth + 1;
        
            // Entries beyond a row's own depth are never written by fillRows or read by
            // drawBranchLines.
            branchLineCodes = new int [depthStride * visibleRowCount];
        
            // Reset so that fillRows can use it as its write index; it ends equal to the first
            // pass's count when the provider answers the same both times.
            visibleRowCount = 0;
            fillRows(rootNode, 0);
            if (getShowColHeaders())
               updateColHeaderWidth();
         }

         // The grid rebinds last, after the row count and caches are in place.
         super.bind();
      }
   }
}

/**
 * All provider access goes through these call methods, and each returns a neutral value when no
 * provider is set.
 */
protected Object callGetFirstRootNode() {
   Object node;
   if (treeContentProvider != null)
      node = treeContentProvider.getFirstRootNode();
   else
      node = null;
   return node;
}

protected Object callGetFirstChildOfNode(Object node) {
   Object firstChild;
   if (treeContentProvider != null)
      firstChild = treeContentProvider.getFirstChildOfNode(node);
   else
      firstChild = null;
   return firstChild;
}

protected Object callGetNextSiblingOfNode(Object node) {
   Object nextSibling;
   if (treeContentProvider != null)
      nextSibling = treeContentProvider.getNextSiblingOfNode(node);
   else
      nextSibling = null;
   return nextSibling;
}

/**
 * With no provider every node counts as a leaf, so no expand buttons are drawn and no recursion
 * happens.
 */
protected boolean callIsNodeLeaf(Object node) {
   boolean isLeaf;
   if (treeContentProvider != null)
      isLeaf = treeContentProvider.isNodeLeaf(node);
   else
      isLeaf = true;  // flat list is all leaves
   return isLeaf;
}

protected Component callGetNodeComponent(Object node, NdTreeNodeInfo nodeInfo) {
   Component nodeControl;
   if (treeContentProvider != null) {
      nodeControl = treeContentProvider.getNodeComponent(node, nodeInfo);
   } else
      nodeControl = null;
   if (nodeControl == null)
      nodeControl = getDefaultControl();
   return nodeControl;
}

protected boolean callIsNodeExpanded(Object node) {
   boolean isExpanded;
   if (treeContentProvider != null)
      isExpanded = treeContentProvider.isNodeExpanded(node);
   else
      isExpanded = false;
   return isExpanded;
}

/**
 * Without a provider this does nothing; expandRow and collapseRow detect that by re-reading the
 * expanded state.
 */
protected void callSetNodeExpanded(Object node, boolean expanded) {
   if (treeContentProvider != null)
      treeContentProvider.setNodeExpanded(node, expanded);
}

/**
 * Tree-only mode has a single column.
 */
protected int callGetColCount() {
   int colCount;
   if (treeTableContentProvider != null)
      colCount = treeTableContentProvider.getColCount();
   else
      colCount = 1;
   return colCount;
}

protected Component callGetNodeCellComponent(Object node, int colIndex,
      NdTreeNodeInfo nodeInfo) {
   Component nodeCellControl;
   if (treeTableContentProvider != null) {
      nodeCellControl = treeTableContentProvider.getNodeCellComponent(node,
         colIndex, nodeInfo);
   } else
      nodeCellControl = null;
   if (nodeCellControl == null)
      nodeCellControl = getDefaultControl();
   return nodeCellControl;
}

protected Component callGetColHeaderComponent(int colIndex, NdTreeNodeInfo nodeInfo) {
   Component colHeaderControl;
   if (treeTableContentProvider != null)
      colHeaderControl = treeTableContentProvider.getColHeaderComponent(colIndex,
         nodeInfo);
   else
      colHeaderControl = null;
   // Falls back to the shared colHeader, so header cells always have a control.
   if (colHeaderControl == null)
      colHeaderControl = colHeader;
   return colHeaderControl;
}

protected int callGetColWidth(int colIndex) {
   int colWidth;
   if (treeTableContentProvider != null)
      colWidth = treeTableContentProvider.getColWidth(colIndex);
   else
      colWidth = 50; // default for no provider!
   return colWidth;
}

protected void callSetColWidth(int colIndex, int newWidth) {
   // Without a handler, width changes are discarded.
   if (treeTableColResizeHandler != null)
      treeTableColResizeHandler.setColWidth(colIndex, newWidth);
}

}
