/*
 * Adapts a decision-table model to a Swing table model by holding cell descriptions in a
 * CellInfoGrid. Cells are loaded in one of three ways: all at once in the constructor when the
 * instance has cell groups, in blocks of limited size after structural changes, or one at a time
 * on first access. The grid is also where row and column counts come from, so each structural
 * handler first updates the grid. It then reloads the shifted cells, fires CellChangeEvent
 * notifications and tells the message manager which rows or columns changed. Errors attached to
 * loaded cells become messages through reportCellError, except those caused by missing arguments
 * or values. The table description is fetched lazily and dropped on row or column insertion and
 * deletion and on full reloads.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.CellInfoGrid;

import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.table.AbstractTableModel;

public class DecTableViewAdapter extends AbstractTableModel
	implements NdDecTableViewModel, DecTableCellSource
{
	/**
	 * Loaded by name in the static block; if either class cannot be loaded, the exception is
	 * swallowed and the field stays null.
	 */
	private static Class missingArgumentExceptionClass;
	private static Class missingValueExceptionClass;
	static {
		try {
			missingArgumentExceptionClass = Class.forName("com.quarilix.template.engine.NdMissingArgumentException");
			missingValueExceptionClass = Class.forName("com.quarilix.template.engine.NdMissingValueException");
		}
		catch (Exception ex) { }
	}
	private static final String renderingFormatErrorMessage = NdStrings.get("RenderingFormatError");
	private static final String editingFormatErrorMessage = NdStrings.get("EditingFormatError");
	private static final String valueErrorMessage = NdStrings.get("ValueError");
	private static final String SPACE = " ";
	/**
	 * Source of every cell description and of the table description; set to null by dispose.
	 */
	private NdDecTableModel decTableModel;
    /**
     * The constructor casts the given MessageSink to DecTableMessageManager, so any other sink
     * type fails with ClassCastException at construction.
     */
    private DecTableMessageManager controller;
    
    // Кеш содержимого ячеек таблицы, которые уже были загружены. Если ячейка
    // не загружена, ее объект в кеше остается null.
    protected CellInfoGrid cellInfoCache;
	
	private int pendingUpdates;
	
	/**
	 * Fetched lazily by getTableInfo and reset to null by clearTableInfo, so the next read fetches
	 * it again from the model.
	 */
	private NdDecTableInfo tableInfo;
   /**
    * Fetched once by getStaticTableInfo; nothing in this class resets it, so it outlives
    * clearTableInfo and resetInfoCache.
    */
   private NdDecTableOptionalAxesInfo staticTableInfo;
	private Color highlightColor;
    
    private MessageFormat messageFormat = new MessageFormat("");
    
    // Оболочка вокруг надписи на ячейке при невозможности извлечь ее
    // правильный формат
    private class LabelRenderingInfo extends NdRangeTableCellRenderingInfo {
        /**
         * Used when a cell's rendering info carries an exception, so the cell renders as a plain
         * label holding the error text.
         */
        public LabelRenderingInfo(String label) {
            isLabel = true;
            this.label = label;
        }
    }

	public DecTableViewAdapter(NdDecTableModel decTableModel, MessageSink controller)
	{ this(decTableModel, controller, null); }

	public DecTableViewAdapter(NdDecTableModel decTableModel, MessageSink controller, 
			NdDevSimpleOptionsItem optionsItem)
	{
		super();
		
		this.decTableModel = decTableModel;
        this.controller = (DecTableMessageManager) controller;
        
        // инициализируем кеш ячеек таблицы
        cellInfoCache = new CellInfoGrid(decTableModel.getRowCount(),
            decTableModel.getColumnCount());
        
        // Если таблица экземпляра имеет группы ячеек, загружаем таблицу ячеек целиком
        // и выделяем соответствующие объекты для всех ячеек. Если групп нет,
        // значение в кеше ячейки остается null и все объекты ячеек создаются
        // пошагово при обращении к ним.
        
        int rowCount = getRowCount();
        // Both counts come from the freshly sized cache, so at this point they equal the model's
        // counts.
        int colCount = getColumnCount();
        
        if(decTableModel.instanceHasCellGroups()) {
            // Here the whole table is requested in a single call rather than being split through
            // populateCellInfoBlocks.
            NdDecTableCellInfo[] cellsInfo = loadCellInfos(0, rowCount, 0, colCount);
            int index = 0;
            
            // заполняем кеш информации ячеек
            for(int j = 0; j < colCount; j++) {
                // The array is laid out column by column: with 3 rows, index 4 is row 1 of column
                // 1, the same order loadCellInfos uses to attribute errors.
                for(int i = 0; i < rowCount; i++) {
                    cellInfoCache.set(i, j, cellsInfo[index++]);
                }
            }
        }
		
		this.tableInfo = null;
	}
	
	/**
	 * After this, any method that reads the cache, getRowCount included, throws
	 * NullPointerException, so the adapter must not be used again.
	 */
	public void dispose()
	{
        cellInfoCache = null;
        
        decTableModel = null;
        controller = null;
	}
	

	public NdDecTableModel getDecTableModel() {
        return decTableModel;
    }
    
    /**
     * Reads the layout from the lazily cached table description; cellValueChanged uses the values
     * 1 and 0 to pick whether a whole row or a whole column is invalidated.
     */
    public int getTableLayout() {
        return getTableInfo().getTableLayout();
    }
    
    /**
     * Загружает кеш информации о диапазон ячеек целиком, разбивая его на блоки
     * таким образом, чтобы не загружать таблицу ячеек целиком единовременно.
     */
    protected void populateCellInfoBlocks(int startRow, int rowCount, int startColumn, int columnCount) {
        // Each call to populateCellInfoBlock covers at most 500 cells: the longer dimension is
        // split while the shorter one is always kept whole.
        final int BLOCK_SIZE_LIMIT = 500;
        int rowsToPopulate = rowCount;
        int columnsToPopulate = columnCount;
        int i = startRow;
        int j = startColumn;
        // Wider than tall, so the range is split by columns. With 10 rows and 120 columns, blocks
        // of 50 columns are loaded at columns 0 and 50, leaving 20 columns for the final call.
        if(columnsToPopulate > rowsToPopulate) {
            while(rowsToPopulate * columnsToPopulate > BLOCK_SIZE_LIMIT) {
                int columnCountBlock = BLOCK_SIZE_LIMIT / rowsToPopulate;
                populateCellInfoBlock(i, rowsToPopulate, j, columnCountBlock);
                columnsToPopulate -= columnCountBlock;
                j += columnCountBlock;
            }
        } else {
            // Taller or square, so the range is split by rows. With 300 rows and 4 columns, blocks
            // of 125 rows are loaded at rows 0 and 125, leaving 50 rows for the final call.
            while(rowsToPopulate * columnsToPopulate > BLOCK_SIZE_LIMIT) {
                int rowCountBlock = BLOCK_SIZE_LIMIT / columnsToPopulate;
                populateCellInfoBlock(i, rowCountBlock, j, columnsToPopulate);
                rowsToPopulate -= rowCountBlock;
                i += rowCountBlock;
            }
        }
        // The remainder, at most 500 cells, is always loaded here; when the range never exceeded
        // the limit, this single call loads all of it.
        populateCellInfoBlock(i, rowsToPopulate, j, columnsToPopulate);
    }

    /**
     * Загружает кеш информации о ячейках начиная с указанной, и присваивает
     * полученные объекты элементам в кеше.
     */
    private void populateCellInfoBlock(int rowIndex, int rowCount, int columnIndex, int columnCount) {
        NdDecTableCellInfo[] cellsInfo = loadCellInfos(rowIndex, rowCount, columnIndex, columnCount);
        int index = 0;
        // Filled column by column to match the order of the array from loadCellInfos; any other
        // order would put descriptions into the wrong cells.
        for(int j = columnIndex; j < columnIndex + columnCount; j++) {
            for(int i = rowIndex; i < rowIndex + rowCount; i++) {
                cellInfoCache.set(i, j, cellsInfo[index++]);
            }
        }
    }
    
	//изменение содержимого ячеек
	public void tableChanged()
	{
        // освобождаем кеш описания таблицы
        clearTableInfo();
        
        // The cache is not resized here, so these are its existing counts; resetInfoCache is the
        // method that rebuilds it at the model's size.
        int rowCount = getRowCount();
        int columnCount = getColumnCount();
        
        // заново загружаем описание всех ячеек
        populateCellInfoBlocks(0, rowCount, 0, columnCount);
        
        // Reports rows 0 to rowCount - 1 with -1 for both column bounds and type 0; with an empty
        // table the last row is -1.
        fireTableChanged(new CellChangeEvent(this, 0, rowCount - 1, -1, -1, 0));
	}

	public void tableRowsInserted(int firstInserted, int rowsAdded) {
        // освобождаем кеш описания таблицы
        clearTableInfo();

        int lastInserted = firstInserted + rowsAdded - 1;
        // The cache must grow before getRowCount below, because the row count is read from it.
        cellInfoCache.insertRows(firstInserted, rowsAdded);
        
        // заново загружаем описание ячеек начиная с добавленной строки до конца
        int rowCount = getRowCount();
        // Every row from the first inserted one to the end is reloaded, since the inserted rows
        // are new and later rows now sit at new indexes.
        populateCellInfoBlocks(firstInserted, rowCount - firstInserted, 0, getColumnCount());
        
        // Fired only after the cache is updated, so listeners already see the new row count.
        fireTableRowsInserted(firstInserted, lastInserted);
        // Passes the first inserted row and the total row count, not the number of rows added.
        controller.updateRowMessages(firstInserted, rowCount);
	}

	public void tableRowsDeleted(int firstDeleted, int rowsRemoved)
    {
        // Both values use the row count from before the deletion: removing 3 rows at row 2 of 10
        // gives lastDeleted 4 and 5 remaining rows after it, which are reloaded at rows 2 to 6.
        int lastDeleted = firstDeleted + rowsRemoved - 1;
        // Must be computed before deleteRows, which shrinks the count that getRowCount reads.
        int rowsAfterDeleted = getRowCount() - lastDeleted - 1;
		
		// освобождаем кеши данных ячеек и определения таблицы
		cellInfoCache.deleteRows(firstDeleted, rowsRemoved);
		clearTableInfo();
        
        // заново загружаем описание ячеек начиная с удаленной строки до конца
        if(rowsAfterDeleted > 0)
            populateCellInfoBlocks(firstDeleted, rowsAfterDeleted, 0, getColumnCount());

        // Fires a type -1 event for the deleted rows, then passes the first deleted row and the
        // number removed to the message manager.
        fireRowsDeletedEvent(firstDeleted, lastDeleted);
        controller.resetRowMessages(firstDeleted, rowsRemoved);
    }
    
    public void fireTableRowsInserted(int firstInserted, int lastInserted) {
        // Overrides the AbstractTableModel method so that row insertion reaches listeners as a
        // CellChangeEvent with type 1 instead of a plain TableModelEvent.
        fireTableChanged(new CellChangeEvent(this, firstInserted, lastInserted, -1, -1, 1));
    }
    
    public void rowsMovedDown(int row, int count) {
        NdBaseObject.advAssert(count > 0);
        int columnCount = getColumnCount();
        // Reloads and repaints count + 1 rows starting at row: with row 4 and count 2, that is
        // rows 4 to 6.
        populateCellInfoBlocks(row, count + 1, 0, columnCount);
        fireRangeChanged(row, row + count, 0, columnCount - 1);
    }
    
    public void rowsMovedUp(int row, int count) {
        NdBaseObject.advAssert(count > 0);
        int columnCount = getColumnCount();
        // The range starts one row above: with row 4 and count 2, rows 3 to 5 are reloaded and
        // repainted, so row must be at least 1.
        populateCellInfoBlocks(row - 1, count + 1, 0, columnCount);
        fireRangeChanged(row - 1, row + count - 1, 0, columnCount - 1);
    }

    public void columnsMovedRight(int column, int count) {
        NdBaseObject.advAssert(count > 0);
        int rowCount = getRowCount();
        // Reloads count + 1 columns from column across all rows, then fires one move event per
        // column before repainting columns column to column + count.
        populateCellInfoBlocks(0, rowCount, column, count + 1);
        fireColumnsMovedEvent(column, count, 1);
        fireRangeChanged(0, rowCount - 1, column, column + count);
    }
    
    public void columnsMovedLeft(int column, int count) {
        NdBaseObject.advAssert(count > 0);
        int rowCount = getRowCount();
        // Mirrors columnsMovedRight one column to the left: with column 3 and count 2, columns 2
        // to 4 are reloaded and repainted.
        populateCellInfoBlocks(0, rowCount, column - 1, count + 1);
        fireColumnsMovedEvent(column, count, -1);
        fireRangeChanged(0, rowCount - 1, column - 1, column + count - 1);
    }
    
    /**
     * Считает непустые ячейки-надписи, идущие подряд с первой строки столбца.
     *  @return число дополнительных строк ячейки надписи
     */
    private int countLabelRows(int columnIndex) {
        // Reads only the cache and never triggers a load, so the result depends on what the
        // callers reloaded beforehand.
        int rowCount = 0;
        int labelRowCount = 0;
        boolean isLabelItem = true;
        rowCount = getRowCount();
        for(int i = 0; ((isLabelItem) && (i < rowCount)); i++) {
			NdDecTableCellInfo cellInfo = (NdDecTableCellInfo) cellInfoCache.get(i, columnIndex);
            // A cleared entry counts as no label: the model may no longer hold this column.
            isLabelItem = cellInfo != null && cellInfo.getRenderingInfo().isLabel() && !cellInfo.getRenderingInfo().isEmpty();
            if(isLabelItem)
                labelRowCount++;
        }
        // The first label row is not counted: labels in rows 0 to 2 followed by a non-label give
        // 3, returned as 2.
        if(labelRowCount > 0)
            labelRowCount--;
        return labelRowCount;
    }

	public void tableColumnsInserted(int firstInserted, int columnsAdded) {
        clearTableInfo();

        int lastInserted = firstInserted + columnsAdded - 1;
        
        // Grown before the counts are read below, since both counts come from the cache.
        cellInfoCache.insertColumns(firstInserted, columnsAdded);
		
		// заново загружаем описание для новых ячеек
        int rowCount = getRowCount();
		int colCount = getColumnCount();
        
        // Reloads all rows of every column from the first inserted one to the last, because
        // columns to the right have shifted.
        populateCellInfoBlocks(0, rowCount,
            firstInserted, colCount - firstInserted);
        
        // объект ячейки, которые обозначена надписью и находится в добавленном столбце,
        // должны стать таким же, как и левый от столбца сосед (для корректной отрисовки
        // и ввода надписи во второй столбец)
        int labelRowCount = countLabelRows(lastInserted);
        // Label rows are counted in the last inserted column after it was reloaded. The guard
        // skips insertion at column 0, which has no left neighbour. Otherwise rows 0 to
        // labelRowCount - 1 of that neighbour are reloaded.
        if(labelRowCount > 0 && firstInserted > 0) {
            populateCellInfoBlocks(0, labelRowCount, firstInserted - 1, 1);
        }
        
        fireColumnsInsertedEvent(firstInserted, lastInserted);
        controller.updateColumnMessages(firstInserted, columnsAdded);
	}
	
	public void tableColumnsDeleted(int firstDeleted, int columnsRemoved) {
        int lastDeleted = firstDeleted + columnsRemoved - 1;
        // Computed from the column count before deletion: removing 2 columns at column 1 of 6
        // gives lastDeleted 2 and 3 columns after it, which are reloaded at columns 1 to 3.
        int columnsAfterDeleted = getColumnCount() - lastDeleted - 1;
		
		// определяем, сколько строк в диапазоне удаленных столбцов занимают ячейки,
		// обозначенные надписью, и если эти ячейки должны стать такими же, как и
        // левый сосед удаленного столбца (для корректной отрисовки
        // и ввода надписи во второй столбец), определяем число таких строк
        int labelRowCount = 0;
        // Counted before deleteColumns, while the last deleted column is still cached at its old
        // index; column 0 has no left neighbour, so nothing is counted then.
        if(firstDeleted > 0) {
            labelRowCount = countLabelRows(lastDeleted);
        }
        
		// освобождаем кеш
		cellInfoCache.deleteColumns(firstDeleted, columnsRemoved);
		clearTableInfo();
		
        // заново загружаем описание ячеек начиная с удаленного столбца до конца
        if(columnsAfterDeleted > 0)
            populateCellInfoBlocks(0, getRowCount(), firstDeleted, columnsAfterDeleted);
        
        // заново распределяем шаблоны - объект ячейки, которые обозначена надписью и
        // находилась в удаленными столбцами, должен стать таким же, как и
        // левый сосед удаленного столбца (для корректной отрисовки
        // и ввода надписи во второй столбец)
        if(labelRowCount > 0) {
            // Reloads rows 0 to labelRowCount - 1 of the column left of the deleted range, after
            // the shifted columns have been reloaded.
            populateCellInfoBlocks(0, labelRowCount, firstDeleted - 1, 1);
        }

        fireColumnsDeletedEvent(firstDeleted, lastDeleted);
        controller.resetColumnMessages(firstDeleted, columnsRemoved);
	}

    protected void clearTableInfo() {
        tableInfo = null;
    }

    public NdDecTableInfo getTableInfo() {
		// A null result from the model is not kept, so it is requested again on the next call;
		// once decTableModel is null, whatever was cached is still returned.
		if(tableInfo == null && decTableModel != null) {
			tableInfo = decTableModel.getTableInfo();
        }
		return tableInfo;
	}

	public NdDecTableOptionalAxesInfo getStaticTableInfo() {
		if(staticTableInfo == null && decTableModel != null)
			staticTableInfo = decTableModel.getOptionalAxesInfo();
		return staticTableInfo;
	}
	
	public int getRowCount() {
		// Counts come from the cache, not the model, so they change only through the cache's
		// constructor, insert and delete calls.
		return cellInfoCache.getRowCount();
	}
	
	public int getColumnCount() {
		return cellInfoCache.getColumnCount();
	}

	public Class getColumnClass(int column) {
		return String.class;
	}
	
	public String getColumnName(int column) {
		return "";
	}
	
	public boolean isCellEditable(int row, int column) {
		 NdRangeTableCellRenderingInfo rinfo = getCellRenderingInfo(row, column);
		 // A cell with no description, or a label cell, is never editable, whatever its own
		 // editable flag says.
		 if(rinfo == null || rinfo.isLabel())
			return false;
		else
			return rinfo.isEditable();
	}

	public Object getValueAt(int row, int column) {
        // Returns the rendering info object, loading the cell if it is not cached; the result is
        // null when the model has no description for the cell.
        return getCellRenderingInfo(row, column);
	}
	
	public void setValueAt(Object aValue, int row, int column)
	{
        // значения ячеек через этот метод не изменяются
    }
    
    public void cellValueChanged(int row, int column) {
        controller.clearMessages(new NdDecTableCellCoordinates(row, column));

        int minRow = row;
        int maxRow = row;
        int minColumn = column;
        int maxColumn = column;

        // Layout 1 invalidates the whole row of the changed cell, layout 0 the whole column, and
        // any other layout only the cell itself. With layout 1 and 8 columns, a change at (3, 5)
        // clears row 3, columns 0 to 7.
        if(getTableLayout() == 1) {
            minColumn = 0;
            // These bounds use the model's counts, not the cache's.
            maxColumn = decTableModel.getColumnCount() - 1;
        } else if(getTableLayout() == 0) {
            minRow = 0;
            maxRow = decTableModel.getRowCount() - 1;
        }

        // очищаем кеши данных затронутых при изменении ячеек таблицы
        for(int i = minRow; i <= maxRow; i++) {
            // Entries are only nulled here, and each is reloaded by getOrLoadCellInfo when next
            // read; only the changed cell itself is reported to listeners.
            for(int j = minColumn; j <= maxColumn; j++) {
                clearCellInfoCache(i, j);
            }
        }

        // отрисовываем изменения этих ячеек
        fireCellChanged(row, column);
    }
    
    public void cellDefinitionChanged(int row, int column) {
        // Only this one cell is invalidated, whatever the table layout, unlike cellValueChanged.
        clearCellInfoCache(row, column);
        fireCellChanged(row, column);
        controller.clearMessages(new NdDecTableCellCoordinates(row, column));
	}
	
	public void resetInfoCache() {
        
        // освобождаем кеш описания таблицы
        clearTableInfo();
        
        // заново создаем кеш ячеек и загружаем описание ячеек начиная
        // с первой строки до последней
        int rowCount = decTableModel.getRowCount();
        // Unlike tableChanged, the cache is rebuilt at the model's current size, and no change
        // event is fired.
        int columnCount = decTableModel.getColumnCount();
        cellInfoCache = new CellInfoGrid(rowCount, columnCount);
        populateCellInfoBlocks(0, rowCount, 0, columnCount);
	}
	
	public void clearCellInfoCache(int row, int column) {
		cellInfoCache.set(row, column, null);
	}

    private void fireCellChanged(int row, int column) {
        fireRangeChanged(row, row, column, column);
    }

    private void fireRangeChanged(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		fireTableChanged(new CellChangeEvent(this, firstRow, lastRow, firstColumn, lastColumn, 0));
    }

    private void fireRowsAddedEvent(int firstRow, int lastRow) {
        fireTableChanged(new CellChangeEvent(this, firstRow, lastRow, -1, -1, 1));
    }

    private void fireRowsDeletedEvent(int firstRow, int lastRow) {
        fireTableChanged(new CellChangeEvent(this, firstRow, lastRow, -1, -1, -1));
    }

    private void fireColumnsInsertedEvent(int firstColumn, int lastColumn) {
        // Column events pass -8 for both row bounds, with types 9, 10 and 11 for insertion,
        // deletion and moves.
        fireTableChanged(new CellChangeEvent(this, -8, -8, firstColumn, lastColumn, 9));
    }

    private void fireColumnsDeletedEvent(int firstColumn, int lastColumn) {
        fireTableChanged(new CellChangeEvent(this, -8, -8, firstColumn, lastColumn, 10));
    }

    /** Fires a column-moved event once for every moved column, the one nearest the target first. */
    private void fireColumnsMovedEvent(int movedColumn, int count, int movingDirection) {
        for(int eventCount = 0; eventCount < count; eventCount++) {
            // Moving right walks from the last moved column back to the first, each shifting to
            // column + 1; moving left walks forward, each shifting to column - 1. Column 2 with
            // count 3 moving right gives 4 to 5, then 3 to 4, then 2 to 3.
            int column = movingDirection > 0 ? movedColumn + count - 1 - eventCount : movedColumn + eventCount;
            fireTableChanged(new CellChangeEvent(this, -8, -8, column, column + movingDirection, 11));
        }
    }

    public NdDecTableCellInfo getCellInfo(int row, int column) {
        return getOrLoadCellInfo(row, column);
    }

	public NdRangeTableCellRenderingInfo getCellRenderingInfo(int row, int column)
	{
        NdDecTableCellInfo cellInfo = getOrLoadCellInfo(row, column);
        // These getters return null when the model has no description for the cell, rather than
        // throwing.
        if(cellInfo != null)
            return cellInfo.getRenderingInfo();
        else
            return null;
	}

    public NdRangeTableCellEditingInfo getCellEditingInfo(int row, int column)
    {
        NdDecTableCellInfo cellInfo = getOrLoadCellInfo(row, column);
        if(cellInfo != null)
            return cellInfo.getEditingInfo();
        else
            return null;
    }
    
    public NdRangeTableCellTemplatesInfo getCellTemplatesInfo(int row, int column)
    {
        NdDecTableCellInfo cellInfo = getOrLoadCellInfo(row, column);
        if(cellInfo != null)
            return cellInfo.getTemplatesInfo();
        else
            return null;
    }
    
    public String getRenderingStringValue(int row, int column, NdRangeTableCellRenderingInfo renderingInfo) {
        // A rendering error replaces the info with a label holding the format error text, so the
        // cell shows that text instead of its value.
        if(renderingInfo.getException() != null)
            renderingInfo = new LabelRenderingInfo(renderingFormatErrorMessage);
        String stringValue = "";
        if(renderingInfo.isEmpty()) {
            stringValue = "";
        } else if(renderingInfo.isLabel()) {
            stringValue = renderingInfo.getLabel();
        } else {
            String description = renderingInfo.getRenderingDescription();
            String[] values = renderingInfo.getValues();
            // For an instantiation list, each value is HTML-encoded and the row index selects
            // which one is shown.
            if(renderingInfo.isInstantiationList()) {
                String[] encValues = new String[values.length];
                for(int i = 0; i < encValues.length; i++)
                    encValues[i] = NdIOUtil.encodeHtmlString(values[i]);
                stringValue = selectInstantiationValue(description, encValues, row);
            }
            else if(values == null || values.length == 0) {
                // With no values the description is shown as is; otherwise the cell shows the
                // masked text from the rendering info.
                stringValue = description;
            }
            else {
                stringValue = renderingInfo.getMaskedText();
            }
        }
        return stringValue;
    }

    public String getCellEditingDescription(int row, int column, NdRangeTableCellEditingInfo editingInfo) {
        NdMetaphorModelException exception = editingInfo.getException();
        String editingDescription = editingInfo.getEditingDescription();
        // Each call with an exception reports it again through reportCellError, so repeated calls
        // can add repeated messages, except for missing argument or value errors.
        if(exception != null) {
            editingDescription = editingFormatErrorMessage;
            reportCellError(row, column, exception);
        }
        return editingDescription;
    }
    
    private NdDecTableCellInfo getOrLoadCellInfo(int row, int column) {
        NdDecTableCellInfo cell = (NdDecTableCellInfo)cellInfoCache.get(row, column);
        // A null from the model is stored as null, the same as not loaded, so such a cell is
        // requested from the model on every access.
        if(decTableModel != null && cell == null) {
            cell = loadCellInfo(row, column);
            cellInfoCache.set(row, column, cell);
        }

        return cell;
    }

    private String[] getCellValues(int row, int column) {
        String[] values;
        try {
            values = getCellRenderingInfo(row, column).getValues();
        } catch (Exception ex) {
            if(reportCellError(row, column, ex)) values = new String[]{valueErrorMessage};
            else values = new String[0];
        }
        return values;
    }
    
    /**
     *  @return true, если сообщение об ошибке добавлено; false, если ошибка
     *  вызвана отсутствующим аргументом или значением и сообщение не добавлено.
     */
    private boolean reportCellError(int row, int column, Exception ex) {
        if(ex instanceof NdWrappedRuntimeException) {
            Throwable sourceThrowable;
            // The cause carried by the wrapper is checked when present; otherwise the wrapper
            // itself is checked.
            if(((NdWrappedRuntimeException)ex).getSourceThrowable() != null)
                sourceThrowable = ((NdWrappedRuntimeException)ex).getSourceThrowable();
            else
                sourceThrowable = ex;
            // Only exceptions wrapped in NdWrappedRuntimeException get this check; any other
            // exception always produces a message.
            if(NdBaseObject.isAssignableFrom(missingArgumentExceptionClass, sourceThrowable.getClass()) ||
                NdBaseObject.isAssignableFrom(missingValueExceptionClass, sourceThrowable.getClass())) {
                return false;
            }
        }

        controller.addMessage(this, 2, new NdDecTableCellCoordinates(row, column), ex);
        return true;
    }
    
    private NdDecTableCellInfo loadCellInfo(int row, int column) {
        // Cell-level and rendering-level exceptions are reported separately, so one cell can add
        // two messages; a non-null cell is expected to carry rendering info.
        NdDecTableCellInfo cellInfo = decTableModel.getCellInfo(row, column);

        // обрабатываем ошибки
        if(cellInfo != null) {
            if(cellInfo.getException() != null) {
                reportCellError(row, column, cellInfo.getException());
            }
            if(cellInfo.getRenderingInfo().getException() != null) {
                reportCellError(row, column, cellInfo.getRenderingInfo().getException());
            }
        }
        
        return cellInfo;
    }
    
    private NdDecTableCellInfo[] loadCellInfos(int rowIndex, int rowCount, int columnIndex, int columnCount) {
        // The array is column-major, with rowCount entries per column.
        NdDecTableCellInfo[] cellsInfo = decTableModel.getCellsInfo(rowIndex, rowCount, columnIndex, columnCount);

        // обрабатываем ошибки
        for(int i = 0; i < cellsInfo.length; i++) {
            NdDecTableCellInfo cellInfo = cellsInfo[i];
            // With rowCount 3, entry 7 belongs to row rowIndex + 1 and column columnIndex + 2.
            int cellRow = rowIndex + i % rowCount;
            int cellColumn = columnIndex + i / rowCount;
            if(cellInfo != null) {
                if(cellInfo.getException() != null) {
                    reportCellError(cellRow, cellColumn, cellInfo.getException());
                }
                if(cellInfo.getRenderingInfo().getException() != null) {
                    reportCellError(cellRow, cellColumn, cellInfo.getRenderingInfo().getException());
                }
            }
        }

        return cellsInfo;
    }

	private String selectInstantiationValue(String description, String[] values, int index)
	{
		if(description == null || description.length() == 0)
			return "";
		String result = "";
		// The description is only checked for the {0} placeholder and is not formatted; the result
		// is the chosen value itself, so index must be below values.length.
		int textIndex = description.indexOf("{0}");
		if(textIndex == -1)	// описание не содержит подстановки значения
			return result;
		// Without values, the result stays empty even when the placeholder is present.
		if(values != null && values.length != 0)
		{
			result = values[index];
		}
		return result;
	}
}
