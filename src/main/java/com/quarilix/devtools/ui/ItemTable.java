package com.quarilix.devtools.ui;

import com.quarilix.ui.util.Borders;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table whose every cell shows an NdItem from the ItemTable2 model. One renderer and one editor
 * serve all cells, each reusing a single shared ItemCellPanel.
 */
public class ItemTable extends SelectionHeaderTable implements NdEditableContainer {
    private static final Color highlightColor = SystemColor.textHighlight;
    public static final Border defaultSelectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2,
        highlightColor);
    public static final Border emptyBorder = Borders.getThinBorder();

    // Set up some defaults.
    private TableCellRenderer itemRenderer = new ItemCellRenderer();
    private TableCellEditor itemEditor = new ItemCellEditor();
    /**
     * Renderer and editor use separate panels. Painting another cell while one is being edited
     * would otherwise swap out the live editor's component.
     */
    private ItemCellPanel rendererPanel = new ItemCellPanel(); // Used by renderer.
    private ItemCellPanel editorPanel = new ItemCellPanel(); // Used by editor.
    private ItemTable2 itemModel;
    private boolean autoSelect;
    private boolean focused;
    private boolean editable = true;


    public ItemTable() {
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));

        // The table model delegates to itemModel. Until setItemModel is called, it reports zero
        // rows and zero columns.
        setModel(new ItemTableModel());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addKeyListener(new DeleteKeyListener());

        // This runs from the constructor, so an override of isFocusTracked runs before the
        // subclass's own fields are initialized and must not depend on them.
        if (isFocusTracked()) addFocusListener(new FocusTracker());
    }

	/**
	 * After dispose the renderer and editor are null, so the table must not be painted or edited
	 * again.
	 */
	public void dispose(){
        itemRenderer = null;
        itemEditor = null;
        rendererPanel = null;
        editorPanel = null;
		super.dispose();
	}

    /**
     * Set the model this table will use for its source of items and column names.<br>
     */
    public void setItemModel(ItemTable2 itemModel) {
        this.itemModel = itemModel;
        // A structure change makes JTable rebuild its columns from the new model's column count.
        fireStructureChanged();
    }

    /**
     * Subclasses may override this method to define which items
     * can be selected. Items that cannot be selected are not returned by
     * getSelectedItem() and so cannot be copied.
     */
    public boolean canSelectItem(NdItem item, int row) {
        return true;
    }

    public NdItem getSelectedItem() {
        int row = getSelectedRow();

        if (row >= 0) {
            // itemModel is not null here, because getSelectedRow returns -1 when there is no
            // model.
            NdItem item = itemModel.getItem2(row);
            if (canSelectItem(item, row)) return item;
        }
        return null;
    }

    public void fireStructureChanged() {
        ((AbstractTableModel)getModel()).fireTableStructureChanged();
    }

    public void fireRowUpdated(int row) {
        ((AbstractTableModel)getModel()).fireTableRowsUpdated(row, row);
    }


    /**
     * If width changes, change cell sizes.
     */
    public void reshape(int x, int y, int width, int height) {
        // Cell sizes are cleared only when the width changes. A move or a height-only change keeps
        // them.
        if (width != getWidth()) clearCellSizes();
        super.reshape(x, y, width, height);
    }

    public void resizeAndRepaint() {
        super.resizeAndRepaint();
    }

    /**
     * Sets whether or not the user's first selection will automatically
     * cause this table to receive focus.
     */
    public void setAutoSelect(boolean b) {autoSelect = b;}
    public boolean isAutoSelect() {return autoSelect;}

	/**
	 * Can this component accept a new item to become part of its contents
	 */
	public boolean isInsertable(){return true;}

    /**
     * Should this table track its focus and clear its selection when it no
     * longer has focus?
     */
    public boolean isFocusTracked() {return true;}


	//////////////////////////////////////////////////
	// Renderers
	//////////////////////////////////////////////////

    protected void createDefaultRenderers() {}
    protected void createDefaultEditors() {}

    public TableCellRenderer getCellRenderer(int row, int column) {
        return itemRenderer;
    }
	public TableCellRenderer getDefaultRenderer(Class type) { return itemRenderer; }
	public TableCellEditor getCellEditor(int row, int column) { return itemEditor; }
	public TableCellEditor getDefaultEditor(Class type) {return itemEditor;}

    public int getSelectedRow() {
        int sel = super.getSelectedRow();

        // JTable's selection can point past the item model's rows. For example, with 3 items a
        // selected row 3 gives -1, as does any selection when no model is set.
        if (itemModel != null && sel < itemModel.getRowCount2()) {
            return sel;
        } else {
            return -1;
        }
    }

    /**
     * If no editor came up for a double-click on this row, notify
     * subclasses through onRowClicked().
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        // Rows outside the item model are refused before JTable tries to edit them.
        if (itemModel == null || row < 0 || row >= itemModel.getRowCount2()) return false;

        boolean ok = super.editCellAt(row, column, e);

        // Any even click count (2, 4, …) counts as a double-click. A triple click does not.
        if (!ok && getCellEditor() == null
        && e instanceof MouseEvent
        && ((MouseEvent)e).getClickCount() % 2 == 0) {
            onRowClicked(row);
        }

        return ok;
    }

    /**
     * Called when a row is double-clicked and no editor was started.
     * Subclasses may override this to respond to the click.
     */
    protected void onRowClicked(int row) {}

    public void columnMarginChanged(ChangeEvent e) {
        // The column widths changed, so the preferred size
        // of the table has to be recomputed.
        resetPreferredSize();
    }


	//////////////////////////////////////////////////
	// Editing
	//////////////////////////////////////////////////

    public synchronized boolean canCopyToTransferable() {
        return getSelectedItem() != null;
    }

    /**
     * The clipboard gets a clone, so later edits to the row do not change what was copied.
     */
    public synchronized Transferable copyToTransferable() {
        NdItem selected = getSelectedItem();
        if (selected != null) {
            return new NdItemSelection((NdItem)selected.clone());
        } else {
            return null;
        }
    }

    public synchronized boolean canCutToTransferable() {
        int row = getSelectedRow();

        if (row >= 0) {
            NdItem item = itemModel.getItem2(row);
            // Cut and delete are allowed only when the model's canCutItem agrees.
            return itemModel.canCutItem(item, row);
        } else {
            return false;
        }
    }

    public Transferable cutToTransferable() {
        if (canCutToTransferable()) {
            int row = getSelectedRow();
            NdItem item = itemModel.getItem2(row); // This is the original
            // The clone is taken before removal, so the clipboard keeps the item after it leaves
            // the model.
            NdItem copy = (NdItem)item.clone(); // Copy of original
            int rowCount = itemModel.getRowCount2();

            itemModel.removeItem(item);

            // Success is judged by a change in row count. If the model does not remove the item,
            // nothing is returned and the row stays.
            if (rowCount != itemModel.getRowCount2()) {
                fireStructureChanged();
                NdItemSelection sel = new NdItemSelection(copy);
                sel.setWasCut(true);
                return sel;
            }
        }
        return null;
    }


    /**
     * Get the place where the copied/pasted/inserted item should be
     * placed. If a row has been selected, insert after the selected row,
     * otherwise, append to end.
     */
    private int getInsertionRow() {
        int selected = getSelectedRow();

        // A selected row 2 inserts at 3. With no selection and 5 rows, the item goes at 5, the
        // end.
        if (selected != -1) {
            return selected + 1;
        } else {
            return itemModel.getRowCount2();
        }
    }

    public synchronized boolean canPasteFromTransferable(java.awt.datatransfer.Transferable t) {
        if (itemModel != null && t instanceof NdItemSelection) {
            NdItemSelection transferSelection = (NdItemSelection)t;
            return itemModel.canPasteItem(
                transferSelection.getItem(), getInsertionRow());
        } else {
            return false;
        }
    }

    public boolean pasteFromTransferable(Transferable t) {
        if (canPasteFromTransferable(t)) {
            NdItemSelection transferSelection = (NdItemSelection)t;
            // Each paste inserts its own clone, so pasting the same selection twice gives two
            // distinct items.
            NdItem item = (NdItem)transferSelection.getItem().clone();

            // The editor is removed before the model changes so it is not left on a row that has
            // moved.
            removeEditor();

            int insertionRow = getInsertionRow();
            itemModel.setItem(item, insertionRow);
            fireStructureChanged();

            // The row is selected only if it exists after the insert, since the model may not have
            // added the item.
            if (insertionRow < getRowCount()) {
                setRowSelectionInterval(insertionRow, insertionRow);
            }

            // The cut flag is cleared after the first paste, so only that paste sees it set.
            if (transferSelection.getWasCut()) transferSelection.setWasCut(false);

            return true;
        } else {
            return false;
        }
    }

    public boolean canDelete() {return canCutToTransferable();}

    public void delete() {
        if (canDelete()) {
            int row = getSelectedRow();

            if (row >= 0) {
                NdItem item = itemModel.getItem2(row); // This is the original
                int rowCount = itemModel.getRowCount2();

                itemModel.removeItem(item);

                if (rowCount != itemModel.getRowCount2()) {
                    fireStructureChanged();
                }
            }
        }
    }

    /**
     * Select-all is never offered for this table.
     */
    public boolean canSelectAll() {return false;}
    public void selectAll() {}

	//////////////////////////////////////////////////
	// Inner Classes
	//////////////////////////////////////////////////


    private class ItemTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return itemModel != null ? itemModel.getColumnCount2() : 0;
        }

        public int getRowCount() {
            return itemModel != null ? itemModel.getRowCount2() : 0;
        }

        public boolean isCellEditable(int row, int col) {
            return isEditable() && row >= 0;
        }

        public Object getValueAt(int row, int col) {
            // Every column gets the whole item. The column index reaches the model through
            // createCellRenderer and createCellEditor instead.
            return itemModel != null ? itemModel.getItem2(row) : null;
        }

        public String getColumnName(int column) {
            return itemModel != null ? itemModel.getColumnName(column) : null;
        }
    }



    /**
     * Renders each item (Object) in the table by letting its
     * implementing class change the content of a ItemCellPanel object
     * and returning that ItemCellPanel object as the rendered component.
     */
	private class ItemCellRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

			if (value instanceof Component) {
				return (Component)value;
			} else if (value instanceof NdItem) {
				NdItem item = (NdItem)value;

				// Set up my component based on user's specific item class.
                Component renderer =
		            itemModel.createCellRenderer(ItemTable.this, item, row, column, isSelected);
                // setRow also picks the border from the row's selection state, so it must be given
                // the row being painted.
                rendererPanel.setRow(row);
                rendererPanel.setColumn(column);
				rendererPanel.setCellComponent(renderer);
				return rendererPanel;
			} else {
				return null;
			}
		}
	}



    /**
     * Cell editor that places the editor component supplied by the item
     * model into the shared editor panel. Editing starts on a single click.
     */
    protected class ItemCellEditor extends DefaultCellEditor {
        protected ItemCellEditor() {
            super(new JTextField());

            // A single click starts editing. The double-click path in editCellAt therefore runs
            // only when no editor came up.
            this.clickCountToStart = 1;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

            if (value instanceof Component) {
                return (Component)value;
            } else if (value instanceof NdItem) {
                NdItem item = (NdItem)value;
                editorPanel.setRow(row);
                editorPanel.setColumn(column);

		        // Set up my component based on user's specific item class.
                Component component =
                    itemModel.createCellEditor(ItemTable.this, item, row, column, isSelected);
                component.setName("ItemTableCellEditorComponent");
		        editorPanel.setCellComponent(component);
                // Focus goes to the item's own component, not to the surrounding panel.
                component.requestFocus();
                editorPanel.validate();
		        return editorPanel;
            } else {
                return null;
            }
        }
    }


    /**
     * Small panel that, when pressed, ends editing and selects the row
     * that was being edited.
     */
    private class EditorClickPanel extends JPanel {
        EditorClickPanel() {
            this.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e) {
                    ItemTable table = ItemTable.this;
                    // The editing row is read before removeEditor, which resets it to -1.
                    int row = table.getEditingRow();
                    removeEditor();

                    table.requestFocus();
                    table.setRowSelectionInterval(row, row);
                    table.repaint(table.getRowBounds(row));
                }
            });
        }
        public Dimension getPreferredSize() {
            return new Dimension(10, 10);
        }
    }

    private Border cellBorder = emptyBorder;
    private Border selectedCellBorder = defaultSelectedBorder;

    /**
     * The border of cells in rows that are not selected.
     */
    public Border getCellBorder() {return cellBorder;}
    public void setCellBorder(Border cellBorder) {
        this.cellBorder = cellBorder;
    }
    public Border getSelectedCellBorder() {return selectedCellBorder;}
    public void setSelectedCellBorder(Border selectedCellBorder) {
        this.selectedCellBorder = selectedCellBorder;
    }

    /**
     * This is the panel that we use as both the editor
     * and renderer of a cell. TableCellEditor and TableCellRenderer
     * both return instances of this class as the target visualization
     * for a cell. It holds the item's component and shows the border
     * matching the row's selection state.
     */
    private class ItemCellPanel extends JPanel {
        private EditorClickPanel clickCatcher;
        private SingleComponentPanel componentHolder;
        private int row;
        private int column;

        ItemCellPanel(){
            this.setName("ItemTableCellPanel");
            this.setLayout(new BorderLayout());
            clickCatcher = new EditorClickPanel();
            componentHolder = new SingleComponentPanel();
            this.add(componentHolder, BorderLayout.CENTER);
        }

        public void setCellComponent(Component component) {
            componentHolder.setContent(component);
            clickCatcher.setEnabled(component.isEnabled());
        }

        public int getRow() {return row;}
        public void setRow(int row) {
            this.row = row;

            JTable table = ItemTable.this;
            // The highlight shows only while the selected row is drawn and the tracked focus flag
            // is set, not whenever the component really holds focus.
            if (row == table.getSelectedRow() && table.hasFocus()) {
                clickCatcher.setBackground(ItemTable.this.highlightColor);
                this.setBorder(getSelectedCellBorder());
            } else {
                clickCatcher.setBackground(Color.lightGray);
                this.setBorder(getCellBorder());
            }
        }

        public int getColumn() {return column;}
        public void setColumn(int column) {
            this.column = column;
        }

        public void invalidate() {
            super.invalidate();

            // Only the panel acting as the live editor of its own row and column, in a showing
            // table, passes invalidation on. The edited row can then resize as its content
            // changes.
            if (getParent() != null && getCellEditor() != null
            && getEditingRow() == row && getEditingColumn() == column
            && ItemTable.this.isShowing()) {
                invalidateRow(row);
                invalidateCell(row, column);
            }
        }


        /**
         * Return the tool tip text of the sub-component underneath the
         * mouse.
         */
        public String getToolTipText(MouseEvent e) {
            // The shared panel has no lasting bounds of its own. It is sized to its row and laid
            // out so the lookup at the mouse point finds the right child.
            setBounds(getRowBounds(row));
            this.validate();

            Component found = NdUtil.findComponentAt(this, e.getX(), e.getY());
            if (found instanceof JComponent) {
                return ((JComponent)found).getToolTipText();
            } else {
                return null;
            }
        }
    }

    private class DeleteKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) delete();
        }
    }

    /**
     * Returns the tracked flag, which is false until the first focusGained. If isFocusTracked is
     * false it stays false, and the selected border never shows.
     */
    public boolean hasFocus() {return focused;}

    /**
     * Focus tracker for information cells
     */
    protected class FocusTracker extends FocusAdapter {
        public void focusGained(java.awt.event.FocusEvent e) {
            focused = true;
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            onFocusLost(e);
        }
    }
    protected void onFocusLost(java.awt.event.FocusEvent e) {

        // A temporary loss of focus keeps the selection and the focused state.
        if (NdUtil.isFocusEventTemporary(e)) return;

        focused = false;

        CellSizeTable table = this;
        int row = table.getSelectedRow();
        int editingRow = table.getEditingRow();

        // The selection is cleared only when nothing is being edited or the selected row itself
        // is. setRow then redraws the editor panel's border with focused now false.
        if (row != -1 && (editingRow == -1 || editingRow == row)) {
            table.repaint(table.getRowBounds(row));
            table.clearSelection();
            editorPanel.setRow(row);
            editorPanel.repaint();
        }
    }

    /**
     * Returns the table's editability.
     */
    public boolean isEditable() { return editable; }

    /**
     * Sets whether the cells of this table can be edited.
     */
    public void setEditable2(boolean editable) { this.editable = editable; }

}
