/*
 * Stores a rectangular grid of objects as an array of row arrays, with row and column counts kept
 * beside it so the width survives when there are no rows. Each resize builds a new array through
 * createCellArray, moves old cells in, fills new places with getEmptyCell, installs it through
 * setCells and then restores the width.
 */
package com.quarilix.util;

/**
 * A grid of cells, indexed by row and column from 0, that keeps its cells when rows and columns
 * are inserted or deleted. New cells hold getEmptyCell(); subclasses may choose the cell array
 * type and the empty cell.
 */
public class CellInfoGrid
{
    private Object[][] cells;
    private int rowCount;
    private int columnCount;

    protected CellInfoGrid()
    {
        cells = new Object[0][0];
    }

    public CellInfoGrid(int rowCount, int columnCount)
    {
        setCells(createCellArray(rowCount, columnCount));
        for (int r = 0; r < rowCount; r++)
            for (int c = 0; c < columnCount; c++)
                cells[r][c] = getEmptyCell();
    }

    protected Object[][] createCellArray(int rows, int columns)
    {
        return new Object[rows][columns];
    }

    protected Object getEmptyCell()
    {
        return null;
    }

    /**
     * @return the grid's own cell array (of the type createCellArray makes), by row then column
     */
    protected Object[][] getCells()
    {
        return cells;
    }

    /**
     * Takes the array as the grid's cells; all its rows must be as long.
     */
    protected void setCells(Object[][] newCells)
    {
        cells = newCells;
        rowCount = newCells.length;
        // With no rows there is no row to measure, so the width becomes 0 here; the resize methods
        // therefore set columnCount again afterwards.
        columnCount = rowCount == 0 ? 0 : newCells[0].length;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    /**
     * @return the number of cells.
     */
    public int size()
    {
        return rowCount * columnCount;
    }

    public boolean isInRange(int row, int column)
    {
        return row >= 0 && row < rowCount && column >= 0 && column < columnCount;
    }

    public Object getCell(int row, int column)
    {
        // No range check is made; a bad index ends in ArrayIndexOutOfBoundsException, so callers
        // test isInRange first.
        return cells[row][column];
    }

    public void setCell(int row, int column, Object value)
    {
        cells[row][column] = value;
    }

    public Object get(int row, int column)
    {
        return getCell(row, column);
    }

    public void set(int row, int column, Object value)
    {
        setCell(row, column, value);
    }

    public void insertRows(int at, int count)
    {
        Object[][] grown = createCellArray(rowCount + count, columnCount);
        // Rows before at keep their old row arrays, rows from at+count on take the old row count
        // places up, and the gap gets empty cells; e.g. inserting 1 row at 1 into 2 rows gives old
        // row 0, new row, old row 1.
        for (int r = 0; r < rowCount + count; r++)
        {
            if (r < at)
                grown[r] = cells[r];
            else if (r >= at + count)
                grown[r] = cells[r - count];
            else
                for (int c = 0; c < columnCount; c++)
                    grown[r][c] = getEmptyCell();
        }
        setCells(grown);
        // When the grid still has no rows, the width from before is kept instead of the 0 that
        // setCells set.
        columnCount = grown.length == 0 ? columnCount : grown[0].length;
    }

    public void deleteRows(int at, int count)
    {
        int columns = columnCount;
        Object[][] shrunk = createCellArray(rowCount - count, columns);
        // Past at, each kept row is taken from count places further down; e.g. deleting 2 rows at
        // 1 from 4 rows keeps rows 0 and 3.
        for (int r = 0; r < shrunk.length; r++)
            shrunk[r] = cells[r < at ? r : r + count];
        setCells(shrunk);
        columnCount = columns;
    }

    public void removeRows(int at, int count)
    {
        deleteRows(at, count);
    }

    public void insertColumns(int at, int count)
    {
        int rows = rowCount;
        Object[][] grown = createCellArray(rows, columnCount + count);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columnCount + count; c++)
                grown[r][c] = c < at ? cells[r][c] : c >= at + count ? cells[r][c - count] : getEmptyCell();
        // The width is worked out before setCells, which would report 0 columns when there are no
        // rows.
        int columns = columnCount + count;
        setCells(grown);
        columnCount = columns;
    }

    public void deleteColumns(int at, int count)
    {
        int rows = rowCount;
        int columns = columnCount - count;
        Object[][] shrunk = createCellArray(rows, columns);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                shrunk[r][c] = cells[r][c < at ? c : c + count];
        setCells(shrunk);
        columnCount = columns;
    }
}
