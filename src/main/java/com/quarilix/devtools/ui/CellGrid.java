/*
 * Stores per-cell spans, background and foreground colours and fonts for a grid, all in arrays
 * sized rows by columns. Each span is an int pair: index 0 is the row span and index 1 the column
 * span, and an ordinary cell is 1 by 1. copyValues turns a block into one anchor cell holding the
 * block's size, with zero or negative values in the cells it covers; swapValues sets cells from a
 * given one back to 1 by 1. Setters ignore out-of-range indexes, and getters answer them with null
 * or a 1 by 1 span. addColumn, addRow, insertRow and setSize resize every array together so they
 * keep the same shape.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

public class CellGrid implements IntRangeStore
{
	/**
	 * These counts are the bounds isOutOfBounds checks against and must match the array sizes.
	 */
	protected int rows, columns;
	protected int[][][] spans;
	protected Color[][] backgrounds;
	protected Color[][] foregrounds;
	protected Font[][] fonts;

	public CellGrid()
	{
		this(1, 1);
	}

	public CellGrid(int rows, int columns)
	{
		this.setSize(new Dimension(columns, rows));
	}

	protected void resetSpans()
	{
		for (int row = 0; row < spans.length; row++)
		{
			for (int col = 0; col < spans[row].length; col++)
			{
				spans[row][col][1] = 1;
				spans[row][col][0] = 1;
			}
		}
	}

	@Override
	public int[] readRange(int row, int column)
	{
		// In-range cells return the stored array itself, so writing into the result changes the
		// grid.
		if (isOutOfBounds(row, column)) return new int[]
			{ 1, 1 };
		return spans[row][column];
	}

	@Override
	public void writeRange(int[] val, int row, int column)
	{
		if (isOutOfBounds(row, column)) return;
		// Stores the caller's array by reference, not a copy.
		spans[row][column] = val;
	}

	@Override
	public boolean isValidIndex(int row, int column)
	{
		if (isOutOfBounds(row, column)) return false;

		// Cells covered by a merged block hold zero or negative spans and so are not valid
		// targets; the anchor stays valid.
		if (spans[row][column][1] < 1 || spans[row][column][0] < 1)
		{
			return false;
		}

		return true;
	}

	@Override
	public void copyValues(int[] rows, int[] columns)
	{
		if (hasOutOfBounds(rows, columns)) return;

		int nRows = rows.length;
		int nColumns = columns.length;
		// Only the first row and column and the array lengths are used, so the block is taken as
		// contiguous from rows[0], columns[0]; each array needs at least one entry.
		int sRow = rows[0];
		int sColumn = columns[0];

		for (int row = 0; row < nRows; row++)
			for (int col = 0; col < nColumns; col++)
			{
				// Any cell already in a merge aborts the whole operation before anything is
				// written.
				if (spans[sRow + row][sColumn + col][1] != 1 || spans[sRow + row][sColumn + col][0] != 1)
				{
					return;
				}
			}

		int xSpanDelta = 0;
		int ySpanDelta = 0;
		// Each covered cell records its negative offset from the anchor, row offset in index 0 and
		// column offset in index 1. Example: rows {2,3} and columns {1,2,3} give cell (3,2) the
		// pair {-1,-1} and cell (2,3) the pair {0,-2}.
		for (int row = 0; row < nRows; row++, xSpanDelta--)
		{
			for (int col = 0, ySpanDelta2 = ySpanDelta; col < nColumns; col++, ySpanDelta2--)
			{
				spans[sRow + row][sColumn + col][1] = ySpanDelta2;
				spans[sRow + row][sColumn + col][0] = xSpanDelta;
			}
		}

		// The anchor is written last with the block size, here {2,3}: 2 rows, 3 columns.
		spans[sRow][sColumn][1] = nColumns;
		spans[sRow][sColumn][0] = nRows;
	}

	@Override
	public void swapValues(int row, int column)
	{
		if (isOutOfBounds(row, column)) return;

		int nRows = spans[row][column][1];
		int nColumns = spans[row][column][0];
		for (int x = 0; x < nColumns; x++)
			for (int y = 0; y < nRows; y++)
			{
				spans[row + x][column + y][1] = 1;
				spans[row + x][column + y][0] = 1;
			}
	}

	/**
	 * @see java.awt.Color
	 */
	public Color getBackground(int row, int column)
	{
		// Out-of-range reads give null, the same as a cell with no style set.
		if (isOutOfBounds(row, column)) return null;
		return backgrounds[row][column];
	}

	/**
	 * @see java.awt.Color
	 */
	public void setBackground(Color color, int row, int column)
	{
		if (isOutOfBounds(row, column)) return;
		backgrounds[row][column] = color;
	}

	/**
	 * @see java.awt.Color
	 */
	public void setBackgroundRange(Color color, int[] rows, int[] columns)
	{
		if (hasOutOfBounds(rows, columns)) return;
		// fillRange does no bounds checks, so each caller validates the whole row and column lists
		// first.
		fillRange(backgrounds, color, rows, columns);
	}

	/**
	 * @see java.awt.Color
	 */
	public Color getForeground(int row, int column)
	{
		if (isOutOfBounds(row, column)) return null;
		return foregrounds[row][column];
	}

	/**
	 * @see java.awt.Color
	 */
	public void setForeground(Color color, int row, int column)
	{
		if (isOutOfBounds(row, column)) return;
		foregrounds[row][column] = color;
	}

	/**
	 * @see java.awt.Color
	 */
	public void setForegroundRange(Color color, int[] rows, int[] columns)
	{
		if (hasOutOfBounds(rows, columns)) return;
		fillRange(foregrounds, color, rows, columns);
	}

	/**
	 * @see java.awt.Font
	 */
	public Font getFont(int row, int column)
	{
		if (isOutOfBounds(row, column)) return null;
		return fonts[row][column];
	}

	/**
	 * @see java.awt.Font
	 */
	public void setFont(Font font, int row, int column)
	{
		if (isOutOfBounds(row, column)) return;
		fonts[row][column] = font;
	}

	/**
	 * @see java.awt.Font
	 */
	public void setFontRange(Font font, int[] rows, int[] columns)
	{
		if (hasOutOfBounds(rows, columns)) return;
		fillRange(fonts, font, rows, columns);
	}

	public void addColumn()
	{
		int[][][] oldSpans = spans;
		int rows = spans.length;
		// Width is taken from the first row, so this needs at least one row.
		int columns = spans[0].length;
		spans = new int[rows][columns + 1][2];
		for (int row = 0; row < rows; row++)
		{
			// copy each row into the wider row array
			System.arraycopy(oldSpans[row], 0, spans[row], 0, columns);
			spans[row][columns][1] = 1;
			spans[row][columns][0] = 1;
		}
		// addStyleColumn widens each row in place, so the style arrays keep their identity and the
		// new column holds null.
		addStyleColumn(backgrounds);
		addStyleColumn(foregrounds);
		addStyleColumn(fonts);
		this.columns++;
	}

	public void addRow()
	{
		int[][][] oldSpans = spans;
		int rows = spans.length;
		int columns = this.columns;
		spans = new int[rows + 1][columns][2];
		// Row arrays move by reference; only the new last row is filled.
		System.arraycopy(oldSpans, 0, spans, 0, rows);
		for (int column = 0; column < columns; column++)
		{
			spans[rows][column][1] = 1;
			spans[rows][column][0] = 1;
		}
		backgrounds = insertStyleRow(backgrounds, rows, new Color[columns]);
		foregrounds = insertStyleRow(foregrounds, rows, new Color[columns]);
		fonts = insertStyleRow(fonts, rows, new Font[columns]);
		this.rows++;
	}

	public void insertRow(int beforeRow)
	{
		int[][][] oldSpans = spans;
		int rows = spans.length;
		int columns = spans[0].length;
		spans = new int[rows + 1][columns][2];
		// Rows before beforeRow keep their index and the rest shift down one. Example: with 3 rows
		// and beforeRow 1, old rows 1 and 2 become 2 and 3 and row 1 is new.
		if (0 < beforeRow) System.arraycopy(oldSpans, 0, spans, 0, beforeRow);
		System.arraycopy(oldSpans, beforeRow, spans, beforeRow + 1, rows - beforeRow);
		for (int column = 0; column < columns; column++)
		{
			spans[beforeRow][column][1] = 1;
			spans[beforeRow][column][0] = 1;
		}
		backgrounds = insertStyleRow(backgrounds, beforeRow, new Color[columns]);
		foregrounds = insertStyleRow(foregrounds, beforeRow, new Color[columns]);
		fonts = insertStyleRow(fonts, beforeRow, new Font[columns]);
		this.rows++;
	}

	/**
	 * @return dimension of grid
	 */
	public Dimension getSize()
	{
		return new Dimension(this.columns, this.rows);
	}

	/**
	 * @param newSize
	 *            width is the number of columns, height the number of rows
	 */
	public void setSize(Dimension newSize)
	{
		columns = newSize.width;
		rows = newSize.height;
		// Replaces every array, so all spans, colours and fonts are lost.
		spans = new int[rows][columns][2];
		backgrounds = new Color[rows][columns];
		foregrounds = new Color[rows][columns];
		fonts = new Font[rows][columns];
		resetSpans();
	}

	protected boolean isOutOfBounds(int row, int column)
	{
		if (row >= 0 && rows > row && column >= 0 && columns > column)
			return false;
		else
			return true;
	}

	protected boolean hasOutOfBounds(int[] rows, int[] columns)
	{
		// The parameters shadow the fields, so bounds come from this.rows and this.columns.
		for (int i = 0; i < rows.length; i++)
			if (rows[i] < 0 || this.rows <= rows[i]) return true;
		for (int i = 0; i < columns.length; i++)
			if (columns[i] < 0 || this.columns <= columns[i]) return true;
		return false;
	}

	protected void fillRange(Object[][] range, Object val, int[] rows, int[] columns)
	{
		for (int x = 0; x < rows.length; x++)
		{
			int row = rows[x];
			for (int y = 0; y < columns.length; y++)
			{
				int column = columns[y];
				range[row][column] = val;
			}
		}
	}

	private static void addStyleColumn(Object[][] range)
	{
		// Arrays.copyOf pads the new last slot with null.
		for (int row = 0; row < range.length; row++)
			range[row] = Arrays.copyOf(range[row], range[row].length + 1);
	}

	private static <T> T[][] insertStyleRow(T[][] range, int beforeRow, T[] newRow)
	{
		T[][] grown = Arrays.copyOf(range, range.length + 1);
		// Shifts rows from beforeRow onward down one; when beforeRow equals the length nothing
		// moves and newRow is appended.
		System.arraycopy(range, beforeRow, grown, beforeRow + 1, range.length - beforeRow);
		grown[beforeRow] = newRow;
		return grown;
	}
}
