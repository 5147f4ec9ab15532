/*
 * Keeps every added column in allColumns while the inherited tableColumns list holds only the ones
 * shown, so columns can be hidden and shown again. A column is shown on add only if its model
 * index lies in the range set by setRange, where -1 leaves that end open, and setVisibleColumns
 * later picks which in-range columns are shown. allColumns is indexed by position, so columns must
 * be added in ascending model-index order for a position to equal a model index.
 */
package com.quarilix.devtools.ui;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A TableColumnModel to which a set of columns can be added, and from which
 * some of them can then be removed.<p>
 * 
 * NOTE: The call to addColumn is expected to add in ascending model-coordinate order.
 * 
 *
 */
public class FilterableColumnModel extends DefaultTableColumnModel
	{
	/*  COLUMN METHODS  ********************************************************/
	/***************************************************************************/

	/****************************************************************
	* removeColumn
	****************************************************************/
		public void removeColumn(TableColumn column)
			{
			// tableColumns holds only the visible columns. allColumns keeps every column, so its
			// positions stay the model indices.
			if(tableColumns.indexOf(column) != -1)
				{
				super.removeColumn(column);
				}
			}
			
	/****************************************************************
	* moveColumn
	****************************************************************/
		public void moveColumn(int oldPos, int newPos) 
			{
			// allColumns stays ordered by model index: the moved column is taken out and put back
			// at its own model index, so only the visible order changes.
			super.moveColumn(oldPos, newPos);
				
			int modelPos = getColumn(newPos).getModelIndex();
			TableColumn column = (TableColumn) allColumns.elementAt(modelPos);
	
			allColumns.removeElementAt(modelPos);
			allColumns.insertElementAt(column, modelPos);
			}

	/*  ACCESSOR METHODS  ******************************************************/
	/***************************************************************************/

	/****************************************************************
	* getColumnCount
	****************************************************************/
		public int getColumnCount()
			{
			return tableColumns.size();
			}
			
	/****************************************************************
	* setRange
	****************************************************************/
		public void setRange(int rangeStart, int rangeEnd)
			{
			// The range filters only later addColumn and setVisibleColumns calls; columns already
			// shown stay.
			this.rangeStart = rangeStart;
			this.rangeEnd = rangeEnd;
			}
			
	/****************************************************************
	* addColumn
	****************************************************************/
		public void addColumn(TableColumn column)
			{
			allColumns.addElement(column); 		
			if(isInRange(column.getModelIndex()))
				super.addColumn(column);
			}
	
	/****************************************************************
	* isInRange
	****************************************************************/
		private boolean isInRange(int modelIndex)
			{
			return (rangeStart == -1 || (modelIndex >= rangeStart)) &&
				    (rangeEnd == -1  || (modelIndex <= rangeEnd));
			}

	/****************************************************************
	* getRangeStart
	****************************************************************/
		public int getRangeStart()
			{
			// With both ends at -1 the range reports the full span, from 0 to the last visible
			// position.
			return rangeStart == -1 ? 0 : rangeStart;				
			}
			
	/****************************************************************
	* getRangeEnd
	****************************************************************/
		public int getRangeEnd()
			{
			return rangeEnd == -1 ? tableColumns.size() - 1 : rangeEnd;				
			}
			
	/****************************************************************
	* setVisibleColumns : Argument is an arraylist of Integer instances.
	****************************************************************/
		public void setVisibleColumns(ArrayList visibleColumns)
			{
			// Unset ends fall back to 0 and the last position in allColumns, and each model index
			// in that span is handled in ascending order.
			int start = rangeStart == -1 ? 0 : rangeStart;
			int end = rangeEnd == -1 ? (allColumns.size() - 1) : rangeEnd;
			
			for(int i = start; i <= end; i++)
				{
				TableColumn column = (TableColumn) allColumns.elementAt(i);
				// visibleColumns holds Integer values matched by equals, so any model index not
				// listed is hidden.
				if(!visibleColumns.contains(new Integer(i)))
					{
					super.removeColumn(column);
					}
				else
					if(!tableColumns.contains(column))
						{
						// A newly shown column is appended and then moved to its offset from
						// start. With range 2 to 5, columns 2, 3 and 5 shown and 4 added, it moves
						// from position 3 to 2, giving 2, 3, 4, 5.
						super.addColumn(column);
						if(i - start < tableColumns.size())
							super.moveColumn(tableColumns.size() - 1, i - start);
						}
				}
			}

	/*  PRIVATE DATA  **********************************************************/
	/***************************************************************************/

		private static final long serialVersionUID = 1L;
		
		/**
		 * -1 means that end of the range is open.
		 */
		int rangeStart = -1;
		int rangeEnd =   -1;
		protected Vector allColumns = new Vector(); 
	};
