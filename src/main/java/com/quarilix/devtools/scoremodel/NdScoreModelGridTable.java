package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.EmptyTreeViewModel;
import com.quarilix.devtools.ui.ExpandableTable;
import com.quarilix.devtools.ui.RowComponentSource;
import com.quarilix.template.metaphor.scoremodel.ScoreGridSupport;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Grid table of the score model editor. Additionally handles listeners and
 * controls the movement throughout nested tables.
 */
public class NdScoreModelGridTable extends ExpandableTable
        implements ScoreGridSupport, NdScoreModelCommandNames
{
    //holds the tab character info
    private static final int TAB = '\t';

    //options-related objects
    private NdDevSimpleOptionsItem options = null;
    private Font defaultFont;
    private Font boldFont;

    //the parent
    private NdScoreModelInstanceEditorView editorView;

    //flag telling whether we're processing key events
    private boolean keyEventInProgress = false;

    //a listener for selecting rows in the control table
    private RowClickListener rowClickListener = null;

    //defines a listener for processing key events when the user is navigating
    private GridKeyHandler keyListener = null;

    /**
     * Constructor - stores the editor view and adds header, row and key listeners.
     *
     * @param editorView	the parent <code>NdScoreModelInstanceEditorView</code>
     */
    public NdScoreModelGridTable(NdScoreModelInstanceEditorView editorView)
    {
        //set the parent
        this.editorView = editorView;

        //grab the header to aid in formatting
        JTableHeader header = getTableHeader();
        // Column order stays fixed; navigation treats column 0 and getColumnCount() - 1 as the
        // first and last columns.
        header.setReorderingAllowed(false);

        //add a mouse listener to the header
        //a click on the header makes this table the current one
        header.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                activateTable();
            }
        });

        //use the normal colors for selection

        Color bg = getBackground();
        Color fg = getForeground();

        // With selection colours equal to the normal ones, a selected cell looks like any other
        // cell.
        this.setSelectionBackground(bg);
        this.setSelectionForeground(fg);

        //set the row click listener
        this.rowClickListener = new RowClickListener();
        // Right clicks on cells are handled by RowClickListener.
        this.addMouseListener(this.rowClickListener);

        final JTable rhTable = getControlTable();

        //listen for events on the key control table
        //add a key listener to the table
        keyListener = new GridKeyHandler(this, rhTable);
        rhTable.addKeyListener(keyListener);

        rhTable.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                activateTable();
                Point p = e.getPoint();

                // rowAtPoint returns -1 below the last row; such clicks only make this table
                // current.
                int row = rhTable.rowAtPoint(p);
                if(row >= 0)
                    editorView.selectRow(row);
            }
        });

        // Selection changes in the control table end any cell edit and refresh command state.
        rhTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener());
    }

    private void activateTable()
    {
        // The outer instance is passed explicitly because this method is also reached from
        // anonymous listeners.
        editorView.setCurrentTable(NdScoreModelGridTable.this);
    }

    /**
     * Identifies the custom-handled key events
     */
    protected void processKeyEvent(KeyEvent e)
    {
        //set the key event in progress flag
        this.keyEventInProgress = true;

        int id = e.getKeyCode();

        // Either the key code or the char can identify Tab; only KEY_PRESSED events are
        // redirected, so typed and released events always reach the default JTable handling.
        if((id == KeyEvent.VK_TAB || e.getKeyChar() == TAB) && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleTabKey(e);
        }
        else if(id == KeyEvent.VK_DOWN && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleDownKey(e);
        }
        else if(id == KeyEvent.VK_UP && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleUpKey(e);
        }
        else if(id == KeyEvent.VK_LEFT && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleLeftKey(e);
        }
        else if(id == KeyEvent.VK_RIGHT && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleRightKey(e);
        }
        else if(id == KeyEvent.VK_HOME && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleHomeKey(e);
        }
        else if(id == KeyEvent.VK_END && e.getID() == KeyEvent.KEY_PRESSED)
        {
            handleEndKey(e);
        }
        else
        {
            super.processKeyEvent(e);
        }

        this.keyEventInProgress = false;
    }

    private void handleTabKey(KeyEvent kevent)
    {
        int currRow = getSelectionModel().getAnchorSelectionIndex();
        int currCol = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

        //consume the key event if we need to navigate between tables

        if(kevent.isShiftDown())
        {
            //i.e. we try to navigate towards top left corner
            if(currCol == 0)
            {
                //if prev element of the current table is expanded, go to the
                //end of that table
                if(currRow >= 2 && this.isExpanded(currRow - 2))
                {
                    //clear current selection
                    clearSelection();

                    //get inner table
                    NdScoreModelGridTable innerTable = (NdScoreModelGridTable) ((JScrollPane)
                            ((RowComponentSource) getModel()).getNameComponent(currRow - 2)).getViewport().getComponent(0);

                    //set the new grid table
                    editorView.setCurrentTable(innerTable);

                    int row = innerTable.getRowCount() - 1;
                    int col = innerTable.getColumnCount() - 1;

                    innerTable.getSelectionModel().setAnchorSelectionIndex(row);
                    innerTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(col);

                    innerTable.requestFocus();

                    kevent.consume();
                    return;
                }

                //otherwise, if we're at the very top
                //get the outer table
                else if(currRow == 0)
                {
                    // A null result means this is the top-level table, where Shift+Tab from the
                    // first cell wraps round to the last cell.
                    NdScoreModelGridTable sibling = (NdScoreModelGridTable) findTable(this);

                    if(sibling == null)
                    {
                        int col = getColumnCount() - 1;
                        int row = getRowCount() - 1;

                        getSelectionModel().setAnchorSelectionIndex(row);
                        getColumnModel().getSelectionModel().setAnchorSelectionIndex(col);

                        requestFocus();
                        kevent.consume();
                        return;
                    }

                    clearSelection();

                    // Going back out of a nested table lands on the owning primary row in its last
                    // column, as if Shift+Tab had just left that row.
                    int row = findRowIndex(this);

                    editorView.setCurrentTable(sibling);

                    int preCol = sibling.getColumnCount() - 1;

                    sibling.getSelectionModel().setAnchorSelectionIndex(row);

                    sibling.getColumnModel().getSelectionModel().setAnchorSelectionIndex(preCol);

                    sibling.requestFocus();

                    kevent.consume();
                    return;
                }
            }
        }

        //i.e. if we're trying to move towards the bottom right corner
        else
        {
            int col = getColumnCount() - 1;
            int row = getRowCount() - 1;

            //use a similar logic

            //if we're on the last column
            if(currCol == col && isExpanded(currRow))
            {
                //clear current selection
                clearSelection();

                //get inner table
                NdScoreModelGridTable innerTable = (NdScoreModelGridTable) ((JScrollPane)
                        ((RowComponentSource) getModel()).getNameComponent(currRow)).getViewport().getComponent(0);

                //set the new grid table
                editorView.setCurrentTable(innerTable);

                innerTable.getSelectionModel().setAnchorSelectionIndex(0);
                innerTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                innerTable.requestFocus();

                kevent.consume();
                return;
            }

            //if we're at the last cell, get the outer table
            else if(currRow == row && currCol == col)
            {
                NdScoreModelGridTable sibling = (NdScoreModelGridTable) findTable(this);

                if(sibling != null)
                {
                    int lastRow = sibling.getRowCount() - 1;
                    // findRowIndex gives the row in the outer table that owns this nested table;
                    // the next primary row there is two below it, and lastRow - 1 is the outer
                    // table's last primary row.
                    int currIndex = findRowIndex(this);

                    // When the owner is the outer table's last primary row there is no next item,
                    // so the outer table's first cell is selected instead.
                    if(currIndex == lastRow - 1)
                    {
                        clearSelection();

                        //set the new grid table
                        editorView.setCurrentTable(sibling);

                        //select the first cell
                        sibling.getSelectionModel().setAnchorSelectionIndex(0);
                        sibling.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                        sibling.requestFocus();

                        kevent.consume();
                        return;
                    }
                    else
                    {
                        clearSelection();

                        //set the new grid table
                        editorView.setCurrentTable(sibling);

                        //Select the next row, then select first cell
                        sibling.getSelectionModel().setAnchorSelectionIndex(currIndex + 2);
                        sibling.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                        sibling.requestFocus();

                        kevent.consume();
                        return;
                    }
                }
                else if(currRow == row)
                {
                    getSelectionModel().setAnchorSelectionIndex(0);
                    getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                    requestFocus();

                    kevent.consume();
                    return;
                }
            }
        }

        // Any Tab that does not cross a table boundary or wrap falls through to the normal JTable
        // cell-to-cell movement.
        super.processKeyEvent(kevent);

    }

    /**
     * Handles navigation down (must use the key code)
     */
    private void handleDownKey(KeyEvent kevent)
    {
        //capture the selected row
        int currRow = getSelectionModel().getAnchorSelectionIndex();

        //get max row
        int maxRow = getRowCount() - 1;

        //check the current state of the selected row

        if(isExpanded(currRow))
        {
            //if we're hitting an expanded node of the table
            //then we need to traverse down a depth in the stack
            //and the 'current' row becomes the 0 element of the
            //inner stack

            //clear selection
            clearSelection();

            //get the inner table
            JScrollPane componentPane = (JScrollPane) ((RowComponentSource) this.getModel()).getNameComponent(currRow);
            //get the viewport
            Component comp = componentPane.getViewport().getComponent(0);

            //set the column and the row of the inner table
            NdScoreModelGridTable innerTable = (NdScoreModelGridTable) comp;

            //set this as the new grid table

            editorView.setCurrentTable(innerTable);

            //set row and column anchor index in the new table
            innerTable.getSelectionModel().setAnchorSelectionIndex(0);

            innerTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

            //if we don't set focus, these changes to row and column
            //selections aren't registered
            innerTable.requestFocus();
            kevent.consume();
            return;
        }
        else
        {
            //if current element is not expanded

            //get parent table

            NdScoreModelGridTable parent = (NdScoreModelGridTable) this.findTable(this);

            //if there's no outer parent table, then we're at the very top
            //level, so we shouldn't do anything
            if(parent == null)
            {
                //if we're at the end of the table, do nothing
                if(currRow == maxRow)
                {
                    kevent.consume();
                    return;
                }
            }
            else
            {
                //if we're at the end of this table
                //the new row becomes the next row in the outer table
                if(currRow == maxRow)
                {
                    int parentMaxRow = parent.getRowCount() - 1;

                    //get curr index
                    int currIndex = findRowIndex(this);

                    // The owning row is the last primary row of the outer table, so Down has
                    // nowhere to go and the key is swallowed.
                    if(currIndex == parentMaxRow - 1)
                    {
                        kevent.consume();
                        return;
                    }
                    else
                    {
                        clearSelection();
                        //set the new grid table
                        editorView.setCurrentTable(parent);

                        //Select the next row, then select first cell
                        parent.getSelectionModel().setAnchorSelectionIndex(currIndex + 2);
                        parent.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                        parent.requestFocus();

                        kevent.consume();
                        return;
                    }
                }
            }
        }

        super.processKeyEvent(kevent);
    }

    /**
     * Handles navigation up (must use the key code)
     */
    private void handleUpKey(KeyEvent kevent)
    {
        int currRow = getSelectionModel().getAnchorSelectionIndex();

        int maxRow = getRowCount() - 1;

        //get the prev element
        //check wether it's expanded

        if(currRow >= 2 && isExpanded(currRow - 2))
        {
            //need to go the last row in the child table
            clearSelection();

            //get inner table
            JScrollPane innerTableScrollPane = (JScrollPane) ((RowComponentSource) getModel()).getNameComponent(currRow - 2);

            JViewport viewPort = innerTableScrollPane.getViewport();

            NdScoreModelGridTable innerTable = (NdScoreModelGridTable) viewPort.getComponent(0);

            //set the new grid table

            editorView.setCurrentTable(innerTable);

            //select the last row, first column
            int row = innerTable.getRowCount() - 1;
            innerTable.getSelectionModel().setAnchorSelectionIndex(row);
            innerTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

            innerTable.requestFocus();

            kevent.consume();
            return;
        }
        else
        {
            // Inside a table, Up moves normally; only row 0 needs to cross to the outer table.
            if(currRow != 0)
            {
                super.processKeyEvent(kevent);
                return;
            }
            else
            {
                NdScoreModelGridTable parentTable = (NdScoreModelGridTable) this.findTable(this);

                //if there are no outer parents, we are in the main table
                //ignore this call
                if(parentTable == null)
                {
                    kevent.consume();
                    return;
                }

                else
                {
                    clearSelection();

                    int rowIndex = findRowIndex(this);

                    //	set the new grid table
                    editorView.setCurrentTable(parentTable);

                    // Up from row 0 of a nested table selects the owning primary row in the outer
                    // table, column 0.
                    parentTable.getSelectionModel().setAnchorSelectionIndex(rowIndex);

                    parentTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                    parentTable.requestFocus();
                    kevent.consume();
                    return;
                }
            }
        }

    }

    /**
     * Handles navigation left (must use the key code)
     */
    private void handleLeftKey(KeyEvent kevent)
    {
        //identify if we're in edit mode
        //if we are not in edit mode, left navigation acts as shift-TAB
        if(!isEditing())
        {
            //create a shift - TAB KeyEvent and fire it
            KeyEvent kevt = new KeyEvent(this, KeyEvent.KEY_PRESSED, kevent.getWhen(),
                    InputEvent.SHIFT_MASK, KeyEvent.VK_TAB, (char) KeyEvent.VK_TAB);

            this.dispatchEvent(kevt);
            kevent.consume();
            return;
        }
        else
        {
            //otherwise, just perform default
            super.processKeyEvent(kevent);
            return;
        }
    }

    /**
     * Handles navigation right (must use the key code)
     */
    private void handleRightKey(KeyEvent kevent)
    {

        //identify if we're in edit mode
        //if we are not in edit mode, right navigation acts as TAB
        if(!isEditing())
        {
            //create a TAB KeyEvent and fire it
            KeyEvent kevt = new KeyEvent(this, KeyEvent.KEY_PRESSED, kevent.getWhen(), 0, KeyEvent.VK_TAB, (char) KeyEvent.VK_TAB);

            this.dispatchEvent(kevt);

            //consume event and return

            kevent.consume();
            return;
        }
        else
        {
            //otherwise, do default
            super.processKeyEvent(kevent);
            return;

        }
    }

    /**
     * Handles navigation home (must use the key code)
     */
    private void handleHomeKey(KeyEvent kevent)
    {
        //identify if we're in edit mode
        //if we are not in edit mode, ctrl+ home should select the topmost table
        //otherwise, just move to the first column
        if(!isEditing())
        {
            // Ctrl+Home always goes to cell (0,0) of the top-level table from any nesting depth;
            // plain Home only resets the column anchor and keeps the row.
            if(kevent.isControlDown())
            {
                //if we're not the topmost table
                //find the actual table
                NdScoreModelGridTable topmostTable = editorView.getGridTable();

                //switch tables and set anchor
                if(topmostTable != this)
                {
                    clearSelection();

                    //set the new grid table
                    editorView.setCurrentTable(topmostTable);

                    //focus on the table
                    topmostTable.requestFocus();
                }

                //set row and column to 0
                topmostTable.getSelectionModel().setAnchorSelectionIndex(0);
                topmostTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                //scroll back to top
                topmostTable.scrollRectToVisible(topmostTable.getCellRect(0, 0, false));
            }
            else
            {
                //reset col selection anchor
                getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);

                scrollRectToVisible(this.getCellRect(getSelectedRow(), 0, false));
            }

            //consume event and return

            kevent.consume();
            return;
        }
        else
        {
            //otherwise, just perform default
            super.processKeyEvent(kevent);
            return;
        }
    }

    /**
     * Handles navigation end (must use the key code)
     */
    private void handleEndKey(KeyEvent kevent)
    {
        //identify if we're in edit mode
        //if we are not in edit mode, ctrl + end should select bottommost table
        //otherwise, just move to the last column
        if(!isEditing())
        {
            //if we're not the bottommost table
            //find the actual bottommost table
            NdScoreModelGridTable topmostTable = editorView.getGridTable();

            if(kevent.isControlDown())
            {
                //get the max row number and max col number
                int maxRow = topmostTable.getRowCount() - 1;
                int maxCol = topmostTable.getColumnCount() - 1;

                //if the last primary row is expanded, go to its inner table
                if(topmostTable.isExpanded(maxRow - 1))
                {
                    //get inner table
                    JScrollPane pane = (JScrollPane) ((RowComponentSource) topmostTable.getModel()).getNameComponent(maxRow - 1);

                    NdScoreModelGridTable innerTable = (NdScoreModelGridTable) pane.getViewport().getComponent(0);

                    //if we're not the inner table

                    if(innerTable != this)
                    {
                        clearSelection();
                        //	set the new grid table
                        editorView.setCurrentTable(innerTable);

                        //focus on the table
                        innerTable.requestFocus();

                    }

                    //set row and column to the last cell
                    int innerMaxRow = innerTable.getRowCount() - 1;
                    int innerMaxCol = innerTable.getColumnCount() - 1;

                    innerTable.getSelectionModel().setAnchorSelectionIndex(innerMaxRow);
                    innerTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(innerMaxCol);

                    //scroll to the last cell
                    innerTable.scrollRectToVisible(innerTable.getCellRect(innerMaxRow, innerMaxCol, false));
                }
                else
                {
                    //if row is not expanded

                    if(topmostTable != this)
                    {
                        clearSelection();
                        //	set the new grid table
                        editorView.setCurrentTable(topmostTable);

                        //focus on the table
                        topmostTable.requestFocus();
                    }

                    //set row and column to the last cell
                    topmostTable.getSelectionModel().setAnchorSelectionIndex(maxRow);
                    topmostTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(maxCol);

                    //scroll back to bottommost
                    topmostTable.scrollRectToVisible(topmostTable.getCellRect(maxRow, maxCol, false));
                }
            }
            else
            {
                //go to last column
                int maxCol = getColumnCount() - 1;
                //reset col selection anchor
                getColumnModel().getSelectionModel().setAnchorSelectionIndex(maxCol);

                // The current row is kept and only the column anchor moves; the scroll target uses
                // the row from getSelectedRow.
                int currRow = getSelectedRow();

                scrollRectToVisible(this.getCellRect(currRow, maxCol, false));

            }

            //consume event and return

            kevent.consume();
            return;
        }
        else
        {
            //otherwise, just perform default
            super.processKeyEvent(kevent);
            return;
        }
    }

    /**
     * Returns the control table of this grid.
     */
    public JTable getControlTable()
    {
        return super.getControlTable();
    }

    /**
     * Resets the grid options; called by the parent
     */
    public void clearOptions()
    {
        // The renderer reads options for its diff colour; after this it stays null until
        // applyOptions is called again.
        options = null;

    }

    /**
     * Applies preferences to this grid table.
     */
    public void applyOptions(NdDevSimpleOptionsItem options)
    {
        this.options = options;

        //set the supported options
        this.setShowHorizontalLines(
                options.getBooleanOption("scoremodel.show.grid"));

        this.setShowVerticalLines(
                options.getBooleanOption("scoremodel.show.grid"));

        //parent table background - column header and empty row header
        this.setBackground(
                options.getColorOption("scoremodel.color.background"));

        //icon background -  note: we also supply this info to the row component source
        this.setRowBackground(
                options.getColorOption("scoremodel.color.background"));

        //grid color
        this.setGridColor(
                options.getColorOption("scoremodel.color.grid"));

        //text color

        this.setForeground(
                options.getColorOption("scoremodel.color.cell.text"));
        //parent background

        this.setBackground(
                options.getColorOption("scoremodel.color.background"));

        //selection foreground and background

        this.setSelectionForeground(
                options.getColorOption("scoremodel.color.cell.text"));

        // Selection colours again match the normal background and text colours, so a selection
        // stays unhighlighted after options change.
        this.setSelectionBackground(
                options.getColorOption("scoremodel.color.background"));

        //set the header foreground
        //and background

        JTableHeader header = getTableHeader();

        header.setBackground(options.getColorOption("scoremodel.color.column.header"));

        header.setForeground(options.getColorOption("scoremodel.color.header.text"));

        //set the font and setup a bold font
        this.defaultFont = options.getFontOption("scoremodel.font.default");

        this.boldFont = NdUtil.getBoldFont(this.defaultFont);

        this.setFont(this.defaultFont);

    }

    /**
     * Makes this table the current one before editing a cell.
     */
    public boolean editCellAt(int row, int column, EventObject e)
    {
        //set this table as the current one
        editorView.setCurrentTable(this);

        //call super to do the rest of the default determination process

        return super.editCellAt(row, column, e);

    }

    /**
     * Change selection to one cell -- notify listeners
     */
    public void changeSelection(int rowIndex, int columnIndex,
                                boolean toggle, boolean extend)
    {
        super.changeSelection(rowIndex, columnIndex, toggle, extend);

        //get control table and clear the selection there
        NdScoreModelGridTable parent = editorView.getCurrentTable();
        JTable controlTable = parent.getControlTable();

        // Command listeners are notified only when a control table exists, so command enablement
        // follows the new cell selection.
        if(controlTable != null)
        {
            controlTable.clearSelection();
            editorView.notifyCommandListeners();
        }

    }

    /**
     * Clear selection
     */
    public void clearSelection()
    {
        // editorView is still null if this runs during superclass construction, before the
        // constructor has assigned it.
        if(editorView != null)
        {
            // Editing is stopped before the selection is cleared so a pending edit ends while its
            // cell is still the selected one.
            editorView.stopCellEditing();
        }

        if(getControlTable() != null)
            getControlTable().clearSelection();

        super.clearSelection();
    }

    /**
     * Override superclass implementation to select the row when it is expanded
     */
    public void setExpanded(int row, boolean expanded)
    {
        // Expanding also selects the expanded row so that the expanded item stays the selected
        // one; collapsing leaves the selection as it is.
        super.setExpanded(row, expanded);

        if(expanded)
            setRowSelectionInterval(row, row);
    }


    /**
     * Finish initializing the scroll pane
     */
    protected void configureEnclosingScrollPane()
    {
        super.configureEnclosingScrollPane();

        Container p = getParent();
        if(p instanceof JViewport)
        {
            Container gp = p.getParent();
            if(gp instanceof JScrollPane)
            {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane

                JViewport viewport = scrollPane.getViewport();
                // The scroll pane setup applies only when this table is the viewport's view, not
                // when it sits in, for example, the row header.
                if(viewport == null || viewport.getView() != this)
                {
                    return;
                }

                //configure the table widget hierarchy
                JPanel corner;

                // The row header view must be a JPanel whose first child is a JTable, the control
                // table; any other layout leaves the scroll pane untouched.
                Component c = scrollPane.getRowHeader().getView();
                if(!(c instanceof JPanel))
                    return;

                c = ((JPanel) c).getComponent(0);
                if(!(c instanceof JTable))
                    return;

                corner = (JPanel) scrollPane.getCorner(JScrollPane.UPPER_LEFT_CORNER);

                //add an image icon of the new item icon to the top left corner
                Image icon = null;
                // The model must be an EmptyTreeViewModel; only characteristic and bin models get
                // a corner icon, other models leave the corner empty.
                EmptyTreeViewModel tm = (EmptyTreeViewModel) getModel();

                if(tm instanceof NdScoreModelCharacteristicModel)
                {
                    icon = this.editorView.getNewCharacteristicImage();
                }
                else if(tm instanceof NdScoreModelBinModel)
                {
                    icon = this.editorView.getNewBinImage();
                }

                if(icon != null)
                {
                    JLabel label = new JLabel(new ImageIcon(icon));
                    corner.setLayout(new BorderLayout());
                    corner.add(label);
                }

                final JTable rhTable = (JTable) c;

                rhTable.setRowSelectionAllowed(true);
                rhTable.setColumnSelectionAllowed(true);
                rhTable.setCellSelectionEnabled(true);

                rhTable.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {
                        int row = rhTable.rowAtPoint(e.getPoint());

                        if(row != -1)
                        {
                            editorView.stopCellEditing();
                            // Focus moves to the grid so keyboard navigation continues from the
                            // row clicked in the row header.
                            grabFocus();

                            setRowSelectionInterval(row, row);

                            EmptyTreeViewModel model = (EmptyTreeViewModel)getModel();
                            // The row is mapped to the model and back; the header highlight is
                            // cleared only for an enabled item whose view row does not map back to
                            // itself.
                            int rr = toModelRow(row);
                            int rv = toViewRow(rr);
                            if(model.isItemEnabled(row) && row != rv)
                            {
                                //clear selection
                                rhTable.clearSelection();
                            }
                            else
                            {
                                //select the current row - to support highlighting
                                rhTable.setRowSelectionInterval(row, row);
                            }

                            editorView.notifyCommandListeners();
                          }
                    }
                });
            }
        }
    }

    private class SelectionChangeListener
            implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();

            // An empty selection, as left by clearSelection, is ignored so clearing does not stop
            // editing or notify listeners a second time.
            if(selectionModel.isSelectionEmpty())
            {
                //nothing to do

            }
            else
            {
                editorView.stopCellEditing();
                editorView.notifyCommandListeners();
            }
        }
    }

    /**
     * Key handling for the control table: almost every key is consumed, so typing in the row
     * header never reaches a cell editor or moves the header selection.
     */
    private class GridKeyHandler extends KeyAdapter
    {
        //table for controlling events
        private NdScoreModelGridTable table = null;
        private JTable rowTable = null;

        public GridKeyHandler(NdScoreModelGridTable table, JTable rowTable)
        {
            this.table = table;
            this.rowTable = rowTable;
        }

        public void keyPressed(KeyEvent e)
        {
            if(e.getID() == KeyEvent.KEY_PRESSED)
            {
                boolean isCtrl = e.isControlDown();
                boolean isAlt = e.isAltDown();
                boolean isShift = e.isShiftDown();

                //handle key events
                switch (e.getKeyCode())
                {
                    case KeyEvent.VK_DOWN:
                        // Only Shift+Alt without Ctrl runs the MoveDown command; a plain Down is
                        // still consumed below.
                        if(isShift && isAlt && !isCtrl)
                        {
                            Object moveDown = editorView.getCommandMap().getCommand("MoveDown");

                            ((CommandItem) moveDown).execute();

                        }
                        e.consume();
                        break;

                    case KeyEvent.VK_UP:
                        // Only Shift+Alt without Ctrl runs the MoveUp command; a plain Up is still
                        // consumed below.
                        if(isShift && isAlt && !isCtrl)
                        {
                            Object moveUp = editorView.getCommandMap().getCommand("MoveUp");

                            ((CommandItem) moveUp).execute();
                        }
                        e.consume();
                        break;

                    case KeyEvent.VK_EQUALS:
                        int storedRow = this.rowTable.getSelectedRow();

                        // Shift with the equals key, the main-keyboard plus on common layouts,
                        // expands the selected row; expanding a row already expanded does nothing.
                        if(isShift && !isAlt && !isCtrl)
                        {
                            //if the current row is already expanded
                            //do nothing; otherwise, expand
                            if(table.isExpanded(storedRow))
                            {
                                e.consume();
                                break;
                            }
                            else
                            {
                                // storedRow comes from the control table's selected row, read
                                // before expanding so the same row can be selected again
                                // afterwards.
                                table.setExpanded(storedRow, true);

                                //verify that the correct row is selected
                                editorView.selectRow(storedRow);

                                e.consume();
                                break;
                            }
                        }
                        e.consume();
                        break;

                    case KeyEvent.VK_ADD:
                        storedRow = this.rowTable.getSelectedRow();

                        // The keypad plus expands only with no modifiers held.
                        if(!isShift && !isAlt && !isCtrl)
                        {
                            //if the current row is already expanded
                            //do nothing; otherwise, expand
                            if(table.isExpanded(storedRow))
                            {
                                e.consume();
                                break;
                            }
                            else
                            {
                                table.setExpanded(storedRow, true);

                                //verify that the correct row is selected
                                editorView.selectRow(storedRow);

                                e.consume();
                                break;
                            }
                        }
                        e.consume();
                        break;

                    case KeyEvent.VK_MINUS:
                    case KeyEvent.VK_SUBTRACT:
                        storedRow = this.rowTable.getSelectedRow();

                        // Minus from either keyboard collapses only with no modifiers held;
                        // collapsing a row not expanded does nothing.
                        if(!isShift && !isAlt && !isCtrl)
                        {
                            //mark the current row as collapsed
                            //do nothing if it's already collapsed
                            if(!table.isExpanded(storedRow))
                            {
                                e.consume();
                                break;
                            }
                            else
                            {
                                table.setExpanded(storedRow, false);

                                //verify that the correct row is selected
                                editorView.selectRow(storedRow);

                                e.consume();
                                break;
                            }
                        }
                        e.consume();
                        break;

                        //pass to delete command to current view
                    case KeyEvent.VK_DELETE:
                        if(editorView.canDelete())
                        {
                            // On a 1.4 runtime the delete runs after the current key event has
                            // finished; on other runtimes it runs at once.
                            if(NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14)
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        editorView.delete();
                                }
                                });
                            }
                            else
                            {
                                editorView.delete();
                            }
                        }
                        e.consume();
                        break;

                    case KeyEvent.VK_INSERT:
                        if(editorView.canInsert())
                        {
                            // Same runtime split as for delete: on 1.4 the insert is deferred to a
                            // later event-queue turn.
                            if(NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14)
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        editorView.insert();
                                    }
                                });
                            }
                            else
                            {
                                editorView.insert();
                            }
                        }
                        e.consume();
                        break;

                    // Modifier keys alone are not consumed so they still reach other listeners.
                    case KeyEvent.VK_ALT:
                    case KeyEvent.VK_SHIFT:
                        //modifier keys alone are left unconsumed
                        break;

                    default:
                        //consume event to prevent anything from happening
                        //in the cell editor
                        e.consume();
                        break;

                }
            }
            if(!e.isConsumed())
            {
                super.keyPressed(e);
            }
        }
    }

    /**
     * RowClick Listener - selects the row on a right click
     */
    private class RowClickListener
        extends MouseAdapter
    {
        /*
         * Make this table current and select the clicked row
         */
        public void mousePressed(MouseEvent ev)
        {
            // Only presses that include the right mouse button make this table current and select
            // a row; left clicks keep the default JTable behaviour.
            if((ev.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
            {
                //set the current table
                editorView.setCurrentTable(NdScoreModelGridTable.this);

                Point point = ev.getPoint();
                int row = rowAtPoint(point);

                //convert row to model row so that we can account
                //for sorting
                int modelRow = toModelRow(row);

                editorView.selectRow(modelRow);
            }
        }
    }

    /**
     * Control table whose rows are highlighted when their children contain
     * a visual diff.
     */
    private class DiffHighlightTable extends ControlTable
    {
        DiffHighlightTable()
        {
            super();
        }

        /**
         * Uses the diff-aware renderer for every cell
         */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            // One shared renderer instance serves every cell of the control table.
            return renderer;
        }

        private TableCellRenderer renderer = new DiffCellRenderer();

        /**
         * A renderer for the control table.
         */
        private class DiffCellRenderer extends DiffHighlightTable.ControlRenderer
        {
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value, boolean isSelected, boolean hasFocus, int row,
                                                           int column)
            {
                Component comp = super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);

                setBackground(NdScoreModelGridTable.this.getControlColor());

                // A row whose previous row is expanded is the nested-table row, which keeps the
                // plain control colour.
                if(NdScoreModelGridTable.this.isExpanded(row - 1))
                {
                    //do nothing
                }
                else
                {
                    //if this row's children contain visual diff, then
                    //use the change background color
                    int modelRow = NdScoreModelGridTable.this.toModelRow(row);
                    // Diff highlighting applies only to characteristic models, marking items whose
                    // bins contain a visual diff.
                    if(NdScoreModelGridTable.this.mainTable.getModel() instanceof NdScoreModelCharacteristicModel)
                    {
                        NdScoreModelCharacteristicModel model = (NdScoreModelCharacteristicModel)(NdScoreModelGridTable.this.mainTable.getModel());

                        if(model.getRenderingInfo(modelRow).isChildrenBinContainVisualDiff())
                        {
                            // This uses the options last passed to applyOptions.
                            setBackground(options.getColorOption("diffquery.color.change.background"));
                        }
                    }

                }

                return comp;
            }
        }
    }

    /**
     * Replacement for RowHeaderPanel
     */
    private class GridPanel
            extends RowHeaderPanel
    {

        GridPanel()
        {
            super();
            // The outer controlTable is replaced before being added, so getControlTable returns
            // this diff-aware table.
            NdScoreModelGridTable.this.controlTable = new DiffHighlightTable();
            add(NdScoreModelGridTable.this.controlTable);
        }
    }

    /**
     * Installs the row header panel with the diff-aware control table.
     */
    protected void init()
    {
        // super.init runs first and the default row header is then replaced by GridPanel.
        super.init();
        rowHeader = new GridPanel();
    }
}
