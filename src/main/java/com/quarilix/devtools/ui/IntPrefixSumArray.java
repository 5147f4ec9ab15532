package com.quarilix.devtools.ui;

/**
 * Prefix sum array implementation. Prefix data structure are very useful when dealing managing
 * data where an item in the data distorts all the ones following it, for instance when dealing
 * with a visual grid where the row height can vary. This can be used to find the "y" coordinate
 * for a given row.
 * <br><br>
 * The data structure elements correspond always to a reference point - along with its value -
 * located at zero-offset. All operations are relative to this point.
 *
 */
public class IntPrefixSumArray
{
	/**
	 * A static empty array. To be used by all empty graphs.
	 */
	private static int EMPTY[] = new int[0];

	/**
	 * The internal data structure that maintains the sum of data relative to an origin. All data
	 * access is made relative to the zero index.
	 */
	private int tree[];

	/**
	 * Creates an empty array of values.
	 */
	public IntPrefixSumArray(
	)
	{
		// A zero-length array has no slots to write, so one instance can be shared by all empty
		// arrays.
		tree = EMPTY;
	}

	/**
	 * Instantiates an array with default values for all positions.
	 * @param count the array size
	 */
	public IntPrefixSumArray(
		int count
	)
	{
		this(count, 0);
	}

	/**
	 * Instantiates an array with default values for all positions.
	 * @param count the array size
	 * @param initialValue the initial value for all elements
	 */
	public IntPrefixSumArray(
		int count,
		int initialValue
	)
	{
		this();
		insertValues(0, count, initialValue);
	}

	/**
	 * Instantiates an array with the given values.
	 * @param values the initial values
	 */
	public IntPrefixSumArray(
		final int values[]
	)
	{
		this();
		setValues(values);
	}

	/**
	 * Sets the values of the array
	 * @param values
	 */
	public void setValues(
		final int values[]
	)
	{
		if (tree.length != values.length)
		{
			// The existing array is reused when lengths match. insertValues passes tree itself,
			// and this still works: each slot's raw value is read by its own call before that call
			// overwrites it, and no other call writes it.
			tree = new int[values.length];
		}
		// Now create the right tree
		buildTree(0, tree.length, values);
	}

	/**
	 * Builds the tree corresponding to the appropriate range.
	 *
	 * @param            i the index of current node
	 * @param    grandSize the length of node subtree
	 * @param       values the raw values
	 * @return the sum of subsize (for last step)
	 */
	private int buildTree(
		int i,
		int grandSize,
		final int values[]
	)
	{
		// An empty range sums to zero, which ends the recursion.
		if (grandSize <= i) return 0;

		// We use a depth-first tree order to proceed.

		final int center = (i + grandSize) / 2;

		// Step 1. Compute sum of subtree
		// Step 1a. The center slot holds its own value plus the sum of its left subtree.
		tree[center] = values[center] + buildTree(i, center, values); // Compute left branch sum
		
		// Step 1b. The sum of the whole range is the center slot plus the sum of the right subtree.
		int sum    = tree[center] + buildTree(center + 1, grandSize, values); // Compute right branch sum

		// Slot layout: the center of [i, grandSize) holds its own value plus the sum of [i,
		// center). Values {1,2,3,4} become tree {1,3,6,4}, and the full sum is 6 + 4 = 10.
		return sum;
	}

	/**
	 * Returns a snapshot array of current values, relative to the origin of this data structure.
	 *
	 * @return the snapshot of current values
	 */
	public int[] getValues(
	)
	{
		final int count = tree.length;
		final int result[] = new int[count];
		// use the same algorithm as above to proceed.
		extractValues(0, count, result);

		return result;
	}

	/**
	 * Retrieves the raw values of a subtree into the snapshot array.
	 *
	 * @param      i the index of the node subtree being computed and inserted into vector
	 * @param     grandSize the length of node subtree being computed and inserted into vector
	 * @param     vector the snapshot array
	 * @return    the sum of the values of the subtree
	 */
	private int extractValues(
		int i,
		int grandSize,
		int vector[]
	)
	{
		// Inverse of buildTree. Each slot's left-subtree sum is subtracted to recover the raw
		// value.
		if (grandSize <= i) return 0;

		// We use here the same algorithm as above, traversing the tree depth-first.

		final int center = (i + grandSize) / 2;

		// The raw value is the center slot minus the sum of its left subtree.
		vector[center] = tree[center] - extractValues(i, center, vector);

		// The sum of the whole range is the center slot plus the sum of the right subtree.
		int  currentValue   = tree[center] + extractValues(center + 1, grandSize, vector); // Compute right branch sum

		// Returns the range sum so the parent call can subtract it.
		return currentValue;
	}

	/**
	 * Computes and returns the prefix sum at the given point.
	 * 
	 * @param    point the point to compute sum at
	 * @return   the prefix sum at the point.
	 */
	public int prefixSum(
		int point
	)
	{
		// Sum of values at indices below point; point == length gives the total. For tree
		// {1,3,6,4}, prefixSum(3) = 6 and prefixSum(4) = 10.
		return prefixSumRange(0, tree.length, point);
	}

	/**
	 * Computes and returns the sum of the values before the given point within the
	 * subtree [i, grandSize[. This is an O(log) operation.
	 * 
	 * @param    i the start of the subtree range
	 * @param    grandSize the end of the subtree range
	 * @param    point the point to compute sum at
	 * @return   the prefix sum
	 */
	private int prefixSumRange(
		int i,
		int grandSize,
		int point
	)
	{
		if (grandSize <= i) return 0;

		// We use here the same algorithm as above, traversing the tree depth-first.

		final int center = (i + grandSize) / 2;

		// The center slot also counts the center's own value, so it is only added when point lies
		// strictly to its right.
		if (point <= center)
		{
			// We only need to trigger calculation to the left side of the tree. The half to the
			// right is not involved in the point calculation
			return prefixSumRange(i, center, point);
		}

		// We are in the right tree. Accumulate the left sum to whatever sub sum we compute
		// for the right
		return tree[center] + prefixSumRange(center + 1, grandSize, point);
	}

	/**
	 * Computes and returns the index at the boundary of the given value in the array.
	 * 
	 * @param    value the point
	 * @return   the index where the value is different from the lower index
	 */
	public int findIndex(
		int value
	)
	{
		// Returns the index whose span contains value, i.e. the first index whose prefix sum
		// including itself exceeds value. This assumes no negative entries. For {1,2,3,4},
		// findIndex(3) = 2, value 0 gives 0, and any value at or above 10 gives 4 (the length).
		return findIndexRange(0, tree.length, value);
	}

	/**
	 * Returns the element at the boundary for the given height
	 * @param    i the index
	 * @param    grandSize the maximum size of the current tree
	 * @param    value the prefix sum value we need to find the index for
	 * @return   the index of the value corresponding to the value
	 */
	private int findIndexRange(
		int i,
		int grandSize,
		int value
	)
	{
		if (grandSize <= i) return i;

		// We use here the same algorithm as above, traversing the tree depth-first.

		final int center = (i + grandSize) / 2;

		// Determine whether to go down the left or right of the tree by comparing with the
		// center value. If the value we search is lower, it is in the left, else it is in the
		// right tree, where the center value is subtracted from the searched value.
		final int  currentValue   = tree[center];

		// On equality the search goes right, so a value on a boundary belongs to the following
		// index, and zero-sized entries are skipped.
		if (value < currentValue)
		{
			return findIndexRange(i, center, value);
		}

		return findIndexRange(center + 1, grandSize, value - currentValue);
	}

	/**
	 * Returns the value of the given index.  This just performs a specialized prefix sum.
	 * 
	 * @param index the index we are looking for.
	 * @return the value at the given index
	 */
	public int getValue(
		int index
	)
	{
		// Two O(log n) walks. For {1,2,3,4}, index 2 gives 6 - 3 = 3.
		return prefixSum(index + 1) - prefixSum(index);
	}

	/**
	 * Sets a new value of a given element.  This performs by offseting the left subtree to
	 * the root to the left of the target of the operation.
	 * 
	 * @param index the index we will set a new value
	 * @param value the value to set at that index
	 */
	public void setValue(
		int index,
		int value
	)
	{
		// Trigger an add to tree with the given value
		addToTree(0, tree.length, index, value - getValue(index));
	}

	/**
	 * Adds the given value to the tree, starting with the given index position
	 * 
	 * @param i start index of the tree to add to
	 * @param grandSize index of the maximum size of the tree for that add operation
	 * @param index the index we will set a new value
	 * @param value the value to add at that index
	 */
	private void addToTree(
		int i,
		int grandSize,
		int index,
		int value
	)
	{
		// An index outside [0, length) touches only the centers it passes through, corrupting sums
		// rather than failing.
		if (grandSize <= i) return;

		final int center = (i + grandSize) / 2;

		// Tree array is always ordered with the first half to the left of the center and
		// the right going to the right of center. Position being greater than center 
		// implies we must go right.
		if (index <= center)
		{
			// Going left. Add value to current
			tree[center] += value;
			// Every center at or right of index covers it in its left-subtree sum, so each such
			// center on the path gets the delta.
			addToTree(i, center, index, value);
		}
		else
		{
			addToTree(center + 1, grandSize, index, value);
		}
	}

	/**
	 * Inserts default values at the given index.  This recomputes the whole tree.
	 * 
	 * @param index the index where the values are inserted
	 * @param count the number of elements to insert
	 * @param value the value of the inserted elements
	 */
	public void insertValues(
		int index,
		int count,
		int value
	)
	{
		// recompute the range using the setValues operation

		int     prevValues[] = getValues();
		// index must be in [0, length] and count non-negative.
		int last = index + count;

		// Snapshot via getValues before tree is replaced, since the old tree is needed to decode
		// values.
		int endSlot = tree.length + count;
		tree = new int[endSlot];
		
		for (int i = 0; i < index; i++)
		{
			tree[i] = prevValues[i];
		}
		
		for (int i = index; i < last; i++)
		{
			tree[i] = value;
		}
		
		for (int i = last; i < endSlot; i++)
		{
			// Entries after the gap shift right by count. For {1,2} with insertValues(1, 2, 9),
			// the values become {1,9,9,2}.
			tree[i] = prevValues[i - count];
		}
		
		// The raw values are staged in tree itself; setValues then rebuilds the sums in place
		// without reallocating.
		setValues(tree);
	}

	/**
	 * Removes values at the given index. This recomputes the whole tree.
	 * 
	 * @param index the index of the first removed value
	 * @param count the number of elements to remove
	 */
	public void removeValues(
		int index,
		int count
	)
	{
		// index + count must not exceed the current length.
		int     prevValues[] = getValues();
		int endSlot = prevValues.length - count;

		tree = new int[endSlot];
		
		for (int i = 0; i < index; i++)
		{
			tree[i] = prevValues[i];
		}
		
		for (int i = index; i < endSlot; i++)
		{
			// Values after the removed block shift left by count.
			tree[i] = prevValues[i + count];
		}
		
		setValues(tree);
	}



}
