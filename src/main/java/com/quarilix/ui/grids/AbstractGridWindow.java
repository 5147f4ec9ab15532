package com.quarilix.ui.grids;

import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Base grid window class.
 */
abstract class AbstractGridWindow
		implements Serializable
{

	/** The type of window/grid: header, body or footer */
	int type;

	/** Number of cells in the window */
	int count = 0;

	/** Current _first visible index */
	int firstVisIndex = 0;

	/** Number of visible cells */
	int visCount = 0;

	/** true if last visible row is fully visible */
	boolean lastFullyVis = true;

	/** position of the grid */
	int gridPos;

	/** extent of grid */
	int extent;

	/** position of the first visible cell relative to the grid */
	int firstVisPos = 0;

	/** first visible position of the grid from rows [0,_firstVisIndex) */
	int windowPos = -1;

	/** total number of pixels in this grid */
	int totalSize = 0;

	/** part of the extent actually covered by visible cells */
	int usedExtent = 0;

	/** maximum scrollbar range */
	private static final int MAX_SCROLLBAR_RANGE = 65535;

	///////////////////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////////////////

	AbstractGridWindow(int type)
	{
		this.type = type;
	}

	// transient caches are recreated after deserialization
	private void readObject(ObjectInputStream ois)
			throws IOException, ClassNotFoundException
	{
		// The caches are transient, so they are null after defaultReadObject, and getCellSize
		// would throw when it locks on them; both must be rebuilt before any size is asked for.
		ois.defaultReadObject();
		cellSizeCache   = new RingCache();
		gapSizeCache = new RingCache();
	}

	/**
	 * Tests whether the cell at the given index is visible
	 */
	boolean isIndexVisible(int index)
	{
		// The range is half-open: visCount 0 means no index is visible.
		return index >= firstVisIndex && index < firstVisIndex + visCount;
	}

	/**
	 * Returns the position of the given cell, relative to the containing
	 * grid.
	 */
	int positionOf(int index)
	{
		if (index < 0 || index >= count)
		{
			// With count 0 the message still reports the range as [0,0].
			int last = (count == 0) ? 0 : count - 1;
			throw new IllegalArgumentException("index=" + index +
					", not in valid range [0," + last + "]");
		}
		// Walks from the first visible cell, so the result is relative to the grid and is negative
		// for cells scrolled off before it.
		int pos = firstVisPos;
		if (index < firstVisIndex)
		{
			for (int j = firstVisIndex - 1; j >= index; j--)
			{
				pos -= (getCellSize(j) + getGapSize(j));
			}
		}
		else
		{
			for (int j = firstVisIndex; j < index; j++)
			{
				pos += (getCellSize(j) + getGapSize(j));
			}
		}
		return pos;
	}

	/**
	 * Returns the distance between the two indexes.
	 */
	int distanceBetween(int index1, int index2)
	{
		if (index1 == index2)
		{
			return 0;
		}
		boolean negate = false;
		int beginIndex, endIndex;
		if (index1 < index2)
		{
			beginIndex = index1;
			endIndex   = index2;
		}
		else
		{
			negate = true;
			beginIndex = index2;
			endIndex   = index1;
		}
		int dist = 0;
		for (int i = beginIndex; i < endIndex; i++)
		{
			dist += getCellSize(i) + getGapSize(i);
		}
		// Signed: index1 > index2 gives a negative distance, e.g. cells of 10 and gaps of 2 give
		// distanceBetween(3,1) = -24.
		return negate ? -dist : dist;
	}

	/**
	 * Returns the index of the visible cell at the given position,
	 * counting the gap after a cell as part of it.
	 */
	int findIndexAtPosition(int pos)
	{
		// Positions past usedExtent fall in unused space and map to no cell.
		if (pos < 0 || pos >= usedExtent)
		{
			return -1;
		}
		int p = firstVisPos;
		for(int i = firstVisIndex; i < firstVisIndex + visCount; i++)
		{
			p += getCellSize(i);
			// The last cell has no trailing gap, so its span ends at its own edge.
			if (i < count - 1)
			{
				p += getGapSize(i);
			}
			if (pos < p)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unlike findIndexAtPosition, a gap is added only after testing the cell, so a position in the
	 * gap after cell i resolves to cell i+1.
	 */
	int findIndexContainingPosition(int pos)
	{
		if (pos < 0 || pos >= usedExtent)
		{
			return -1;
		}
		int p = firstVisPos;
		for(int i = firstVisIndex; i < firstVisIndex + visCount; i++)
		{
			p += getCellSize(i);
			if (pos < p)
			{
				return i;
			}
			if (i < count - 1)
			{
				p += getGapSize(i);
			}
		}
		return -1;
	}

	boolean hasVisibleContent()
	{
		return (visCount > 0 && usedExtent > 0);
	}

	/**
	 * @param sb the scrollbar to update
	 * @param isCellBased index was cell based or pixel based
	 * @param updateValue whether to update the existing value as well
	 */
	void updateScrollbarValues(Scrollbar sb, boolean isCellBased, boolean updateValue)
	{
		int val, vis, max;
		if (isCellBased)
		{
			vis = visCount;
			if (!lastFullyVis && vis > 0)
			{
				// when we pare off the last visible partial row,
				// the real extent will be less than visCount rows
				vis--;
			}
			val = firstVisIndex;
			max = count;
		}
		else       // "values are pixel based"
		{
			val = windowPos;
			vis = extent;
			max = totalSize;
		}
		// Scrollbar values are capped at 65535. For example, totalSize 131070, extent 600 and
		// windowPos 1000 give a factor of 0.5, so val 500, vis 300 and max 65535.
		if (max > MAX_SCROLLBAR_RANGE)
		{
			double factor = ((double)MAX_SCROLLBAR_RANGE) / max;
			val = (int)(factor * val);
			vis = (int)(factor * vis);
			max = (int)(factor * max);
			// Scaling can round the thumb to zero, so it is kept at least one unit.
			if (vis == 0)
			{
				vis = 1;
			}
		}
		if (!updateValue)
		{
			// The current value is kept, but vis and max are still rescaled.
			val = sb.getValue();
		}
		sb.setValues(val, vis, 0, max);
	}

	/**
	 * Transforms the value in the scroll event into the correct value,
	 */
	int scaleScrollValue(AdjustmentEvent ev, boolean isCellBased)
	{
		int value = ev.getValue();
		if (isCellBased)
		{
			if (count > MAX_SCROLLBAR_RANGE)
			{
				// Inverse of the scaling in updateScrollbarValues: for totalSize 131070, a value
				// of 500 maps back to 1000.
				value = (int)(value * (count / (double) MAX_SCROLLBAR_RANGE));
			}
		}
		else       // "values are pixel based"
		{
			if (totalSize > MAX_SCROLLBAR_RANGE)
			{
				value = (int)(value * (totalSize / (double) MAX_SCROLLBAR_RANGE));
			}
		}
		return value;
	}

	void updateScrollbarIncrements(Scrollbar sb, boolean isCellBased)
	{
		int max, blockIncr;
		if (isCellBased)
		{
			max = count;
			// A partially visible last cell is left out of a page step.
			blockIncr = (lastFullyVis) ? visCount : visCount - 1;
		}
		else       // "values are pixel based"
		{
			max = totalSize;
			blockIncr = extent;
		}
		if (max > MAX_SCROLLBAR_RANGE)
		{
			blockIncr = (int)(blockIncr * (MAX_SCROLLBAR_RANGE / ((double)max)));
		}
		// Scaled or empty windows can yield 0 or less, so the step is at least 1.
		sb.setBlockIncrement((blockIncr >= 1) ? blockIncr : 1);
		sb.setUnitIncrement(1);
	}

	@Override
	public String toString()
	{
		return getClass().getName() +
				  "[type=" + getTypeName(type) +
				  ", count=" + count +
				  ", gridPos=" + gridPos +
				  ", extent=" + extent +
				  ", firstVisIndex=" + firstVisIndex +
				  ", firstVisPos=" + firstVisPos +
				  ", usedExtent=" + usedExtent +
				  ", visCount=" + visCount +
				  ", windowPos=" + windowPos +
				  ", lastFullyVis=" + lastFullyVis +
				  ", totalSize=" + totalSize + "]";
	}

	/**
	 * Codes 0, 1 and 2 are header, body and footer; any other value is reported as invalid.
	 */
	public String getTypeName(int type)
	{
		String r = "Invalid type";
		switch (type)
		{
			case 0:
				r = "HEADER";
				break;
			case 1:
				r = "BODY";
				break;
			case 2:
				r = "FOOTER";
				break;
		}
		return r;
	}
	///////////////////////////////////////////////////////////////////////
	// Protected instance methods
	///////////////////////////////////////////////////////////////////////


	/**
	 * Lays out the grid at the given <var>index</var>.
	 *
	 * @param index the cell index of the cell to _first layout
	 * @return true if all cells fit within the extent
	 */
	boolean layoutFromIndex(int index)
	{
		// safety checks
		if (index < 0)
		{
			// The index is clamped to [0, count-1]. With count 0 it becomes 0 and both loops add
			// nothing.
			index = 0;
		}
		if (index >= count)
		{
			index = count > 0 ? count - 1 : 0;
		}

		// reinitialize properties
		int secondaryExtent = extent;
		firstVisPos = 0;
		windowPos   = -1;
		firstVisIndex = index;
		visCount    = 0;
		lastFullyVis = true;

		// step 1: from index to rightMostVisibleCellIndex
		int i = firstVisIndex;
		// Step 1 fills forward. lastFullyVis reflects only the last cell added, and no gap is
		// charged after the final cell.
		while(i < count && secondaryExtent > 0)
		{
			visCount++;
			secondaryExtent -= getCellSize(i);
			lastFullyVis = secondaryExtent >= 0;
			if (i < count - 1)
			{
				secondaryExtent -= getGapSize(i);
			}
			i++;
		}
		int additionalWidth;

		// step 2: from index to _firstVisIndex
		i = firstVisIndex - 1;
		// Step 2 pulls in earlier cells only while a whole cell plus its gap fits, so the first
		// cell is never partly shown here.
		while(i >= 0)
		{
			int prevWidth = getCellSize(i) + getGapSize(i);
			additionalWidth = secondaryExtent - prevWidth;
			if(additionalWidth >= 0)
			{
				visCount++;
				firstVisIndex--;
				secondaryExtent = additionalWidth;
				i--;
			}
			else
			{
				break;
			}
		}

		// calculate the used width
		usedExtent = secondaryExtent > 0
				? extent - secondaryExtent
				: extent;
		// Exact fit (zero space left) counts as all visible here, unlike scrollToPosition, which
		// needs space left over.
		return visCount == count && secondaryExtent >= 0;
	}

	/**
	 * Scrolls to the given pixel position along the secondary axis.
	 *
	 * @param pos the position to scroll to
	 * @return true if all cells are visible with space left over
	 */
	boolean scrollToPosition(int pos)
	{
		// -1 marks windowPos as stale after layoutFromIndex.
		if (windowPos == -1)
		{
			computeWindowPos();
		}

		// always force to be within bounds
		if (pos < 0)
		{
			pos = 0;
		}
		// Keeps the last page full. This check runs after the lower bound.
		if (pos > totalSize - extent)
		{
			pos = totalSize - extent;
		}

		// step 1: offsets in loop are relative to the current
		// first visible position
		if (pos > windowPos)
		{
			// p is the start of the first visible cell. In the forward branch firstVisPos ends in
			// (-width, 0].
			int p = windowPos + firstVisPos;
			while (firstVisIndex < count)
			{
				int width = getCellSize(firstVisIndex);
				if (pos < p + width)
				{
					firstVisPos = p - pos;
					break;
				}
				else
				{
					p += width;
					if (firstVisIndex < count - 1)
					{
						p += getGapSize(firstVisIndex);
					}
					firstVisIndex++;
				}
			}
		}
		else      // "pos <= windowPos"
		{
			int p = windowPos + firstVisPos;
			while (firstVisIndex >= 0)
			{
				// Scrolling back, the gap before a cell counts as part of that cell, so
				// firstVisPos can be positive by up to that gap.
				int gapSize = (firstVisIndex > 0)
						? getGapSize(firstVisIndex - 1)
						: 0;
				if (pos >= p - gapSize)
				{
					firstVisPos = p - pos;
					break;
				}
				else
				{
					// Nothing precedes cell 0, so the window is pinned to the start.
					if (firstVisIndex == 0)
					{
						firstVisPos = 0;
						pos = 0;
						break;
					}
					else
					{
						p -= gapSize + getCellSize(firstVisIndex - 1);
						firstVisIndex--;
					}
				}
			}
		}
		// we are done, set it up for next time
		windowPos = pos;
		int secondaryExtent = this.extent - firstVisPos;

		visCount = 0;
		lastFullyVis = true;

		// step 2: calculate up to rightMostVisibleCellIndex
		int i = firstVisIndex;
		while(i < count && secondaryExtent > 0)
		{
			// increment visCount
			visCount++;
			secondaryExtent -= getCellSize(i);
			lastFullyVis = secondaryExtent >= 0;
			if (i < count - 1)
			{
				secondaryExtent -= getGapSize(i);
			}
			i++;
		}
		// step 3: fill leftover space with preceding cells
		if (secondaryExtent > 0)
		{
			// add leftover to firstVisPos
			firstVisPos += secondaryExtent;

			// decrement windowPos
			windowPos -= secondaryExtent;
			// Step 3: space left at the end shifts the window back. Earlier cells are added only
			// if their gap fits, and the cell itself may then be partly cut off.
			i = firstVisIndex - 1;
			while(i >= 0 && secondaryExtent > 0)
			{
				int gapWidth = getGapSize(i);
				secondaryExtent -= gapWidth;
				if (secondaryExtent <= 0)
				{
					break;
				}

				// adjust firstVisPos and visCount
				firstVisPos -= gapWidth;
				visCount++;
				firstVisIndex--;

				int cellWidth = getCellSize(i);
				secondaryExtent -= cellWidth;

				// adjust firstVisPos
				firstVisPos -= cellWidth;

				i--;
			}
		}
		// Space that no preceding cell could fill is handed back, leaving it unused at the end.
		if (secondaryExtent > 0)
		{
			firstVisPos -= secondaryExtent;
			windowPos += secondaryExtent;
		}
		// calculate the used width
		usedExtent = secondaryExtent > 0
				? extent - secondaryExtent
				: extent;

		return visCount == count && secondaryExtent > 0;
	}

	/**
	 * Computes the positon of the grid relative to its parent.
	 */
	private void computeWindowPos()
	{
		// The cost grows with firstVisIndex because every earlier cell and gap is summed.
		windowPos = firstVisPos;
		for (int i = 0; i < firstVisIndex; i++)
		{
			windowPos += getCellSize(i) + getGapSize(i);
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Private/abstract instance methods
	///////////////////////////////////////////////////////////////////////

	private transient RingCache cellSizeCache = new RingCache();

	private static final int INITIAL_CACHE_KEY = 0;

	int getCellSize(int n)
	{
		// The lock covers only the lookup, so two threads may compute the same size. put
		// synchronizes on the cache itself.
		synchronized (cellSizeCache)
		{
			if (cellSizeCache.contains(n))
			{
				return cellSizeCache.get(n);
			}
		}
		int ret = computeCellSize(n);
		cellSizeCache.put(n, ret);
		return ret;
	}

	private transient RingCache gapSizeCache = new RingCache();

	/** index of the first cell */
	static final int MIN_INDEX = 0;

	/* CACHE_SIZE should roughly be at least the number of expected data
	   rows, otherwise it may get flushed.
	 */
	static final int CACHE_SIZE = 128;
	/**
	 * Starting cursor slot (63 for size 128).
	 */
	static final int CACHE_MIDPOINT = CACHE_SIZE / 2 - 1;

	int getGapSize(int n)
	{
		synchronized (gapSizeCache)
		{
			if (gapSizeCache.contains(n))
			{
				return gapSizeCache.get(n);
			}
		}
		int ret = computeGapSize(n);
		gapSizeCache.put(n, ret);
		return ret;
	}

	void clearCaches()
	{
		cellSizeCache.clear();
		gapSizeCache.clear();
	}

	void updateCaches(int n)
	{
		// Refreshes one index. An index not adjacent to the cached range resets each cache to that
		// index alone.
		cellSizeCache.put(n, computeCellSize(n));
		gapSizeCache.put(n, computeGapSize(n));
	}

	/** Computes the width in pixels of the given column */
	abstract int computeCellSize(int n);

	/** Computes the width of the Gap next to the given column */
	abstract int computeGapSize(int n);

	// note: cache is implemented as a ring buffer over an array.
	// after a reset the single element is placed at the midpoint
	// so that the cache can grow in both directions.
	// _lastIndex - _firstIndex will ALWAYS be less than CACHE_SIZE
	// _firstIndex is index of the first element in the list
	// _lastIndex is index of last element in the list
	// _cursor is location of array slot corresponding to _firstIndex
	// _buffer is the buffer
	private class RingCache implements Serializable
	{

		/**
		 * firstIndex 0 with lastIndex -1 means the cache is empty, so contains is false for every
		 * index.
		 */
		int firstIndex = 0;
		int lastIndex = -1;
		int cursor = CACHE_MIDPOINT;
		final int[] buffer = new int[CACHE_SIZE];

		synchronized boolean contains(int index)
		{
			return( index >= firstIndex && index <= lastIndex );
		}

		synchronized int get(int index)
		{
			// The slot is cursor plus offset, wrapped once. For example, cursor 120, firstIndex 10
			// and index 20 give offset 130, which is slot 2.
			final int offset = cursor + index - firstIndex;
			final int abs = offset - CACHE_SIZE;
			return buffer[abs < 0 ? offset : abs];
		}

		synchronized void clear()
		{
			firstIndex = 0;
			lastIndex = -1;
			cursor = CACHE_MIDPOINT;
		}

		synchronized void put(int index, int value)
		{
			final int offset = index - firstIndex;
			if (index < firstIndex || index > lastIndex )
			{
				// Appending extends the range by one. A full range also drops its first entry by
				// advancing the cursor into that entry's slot.
				if( index == lastIndex + 1 )
				{
					lastIndex++;
					// add at the end
					if (offset == CACHE_SIZE)
					{
						if (cursor == CACHE_SIZE - 1)
						{
							cursor = 0;
							buffer[CACHE_SIZE - 1] = value;
						}
						else
						{
							cursor++;
							buffer[cursor - 1] = value;
						}
						firstIndex++;
					}
					else
					{
						final int abs = offset + cursor;
						buffer[abs >= CACHE_SIZE ? abs - CACHE_SIZE : abs] = value;
					}
				}
				else if( offset == -1 )
				{
					firstIndex--;
					// add at the head
					if(cursor == 0)
					{
						cursor = CACHE_SIZE - 1;
					}
					else
					{
						cursor--;
					}
					// Prepending to a full range drops the last entry.
					if( lastIndex - firstIndex == CACHE_SIZE )
					{
						lastIndex--;
					}
					buffer[cursor] = value;
				}
				else
				{
					// invalid, clear and fill in the middle
					cursor = CACHE_MIDPOINT;
					// An index not adjacent to the range discards every cached value.
					firstIndex = index;
					lastIndex = index;
					buffer[CACHE_MIDPOINT] = value;
				}
			}
			else
			{
				// we could just update it in place
				final int abs = offset + cursor;
				buffer[abs >= CACHE_SIZE ? abs - CACHE_SIZE : abs] = value;
			}
		}

		@Override
		public String toString()
		{
			return "first: " + firstIndex +
					", last: " + lastIndex +
					", cursor: " + cursor;
		}
	}
}
