/*
 * Adapts an NdRangeTableModel to the NdDecTableModel interface, presenting it as a decision table
 * with one column, or two when the description column is enabled. Row inserts, deletes, moves,
 * template choices and field edits are forwarded to the range model by row index. Column
 * operations and clipboard transfer are ignored, and most of the remaining interface methods
 * throw. Cell information comes from an inner CellInfoProvider subclass, which sends column 1 to
 * locally cached description infos when that column is enabled and sends every other cell to the
 * range model for its row. A static table description, shared by all instances, declares a layout
 * 1 table with a single column condition group.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableBatchSupport;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;
import com.quarilix.template.metaphor.dectable.CellInfoProvider;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import com.quarilix.template.metaphor.scoremodel.ScoreCellModel;

import java.awt.datatransfer.Transferable;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
**  A range table presentation module rendered as a decision table.
**
**
*/

public class RangeDecTableModel implements NdDecTableModel {
	/**
	 * Step by which growArray lengthens the per-row caches; a cache of length 0 asked to hold row
	 * 25 grows to 40.
	 */
	private static final int GROW_STEP= 20;

	/**
	 * Only stored and reported by isReadOnly within this class.
	 */
	private boolean readOnly;
	private CellInfoProvider cellInfoProvider;
	private NdRangeTableModel rangeModel;
	private boolean descriptionColumnEnabled;
	/**
	 * Per-row caches indexed by row number, built up on demand by growArray; they start null and
	 * the slots for rows not yet shown stay null.
	 */
	private Object[] renderingInfos;
	private Object[] editingInfos;
	/**
	 * One empty templates info, handed out for every description cell.
	 */
	private NdRangeTableCellTemplatesInfo templatesInfo;
	/**
	 * Created on the first call to getTableModel, then reused.
	 */
	private TableModel tableModelAdapter;

	/**
	 * Shared by every instance and filled once by the static initializer; computeTableInfo and
	 * computeOptionalAxesInfo return these same objects.
	 */
	private static NdDecTableInfo tableInfo;
	private static NdDecTableOptionalAxesInfo optionalAxesInfo;

	/**
	 * A single column condition group table.
	 */
	static {
		// Layout 1 matches getDefaultTableLayout; the table has one column condition group, no
		// action or row groups, and zero condition values.
		NdDecTableBatchSupport.NdDecTableMutableInfo mutableTableInfo = new NdDecTableBatchSupport.NdDecTableMutableInfo ();
		mutableTableInfo.setTableLayout (1);
		mutableTableInfo.setActionGroupCount (0);
		mutableTableInfo.setColumnConditionGroupCount (1);
		mutableTableInfo.setRowConditionGroupCount (0);
		mutableTableInfo.setColumnConditionValueCount (0);
		mutableTableInfo.setRowConditionValueCount (0);
		mutableTableInfo.setException (null);

		tableInfo = mutableTableInfo;

		// All optional label and name arrays are null, so the table declares no optional actions,
		// columns or rows.
		NdDecTableBatchSupport.NdDecTableMutableOptionalAxesInfo mutableOptionalAxes = new NdDecTableBatchSupport.NdDecTableMutableOptionalAxesInfo ();

		mutableOptionalAxes.setOptionalActionLabels (null);
		mutableOptionalAxes.setOptionalActionNames (null);
		mutableOptionalAxes.setOptionalColumnLabels (null);
		mutableOptionalAxes.setOptionalColumnNames (null);
		mutableOptionalAxes.setOptionalRowLabels (null);
		mutableOptionalAxes.setOptionalRowNames (null);

		optionalAxesInfo = mutableOptionalAxes;

	}

	/**
	**  Constructs a new decision table module out of a range table module.
	**
	**  @param rangeModel The range table module serving as the basis for this
	**  decision table.
	**
	*/

	public RangeDecTableModel (NdRangeTableModel rangeModel) {
		// readOnly starts false, and both info caches start null, which growArray accepts as
		// length 0.
		this.rangeModel= rangeModel;
		cellInfoProvider= new RangeCellInfoProvider ();
		descriptionColumnEnabled= false;
		templatesInfo= new NdRangeTableCellTemplatesInfo ();
		tableModelAdapter= null;
	}

	/**
	 * After this call, any method that reaches the range model or the cell info provider fails
	 * with a NullPointerException.
	 */
	public void dispose () {
		cellInfoProvider= null;
		rangeModel= null;
	}

	/**
	**  Indicates whether the presentation table should present a description
	**  column. If the description option is enabled, the resulting decision
	**  table will have two columns: the first presents the range model's
	**  cells, the second the description text associated with the row.
	**
	**  @param state true to show a description column, false to hide it.
	**
	*/

	public void setDescriptionColumnEnabled (boolean state) {
		// Affects getColumnCount and the column 1 routing in setCellFieldValue and
		// RangeCellInfoProvider; cached description infos are kept when the option is switched
		// off.
		descriptionColumnEnabled= state;
	}

	/**
	**  Returns a TableModel adapter that can be plugged directly into a table
	**  such as a JTable or RangeTableView.
	**
	**  @return A single column TableModel presenting the row descriptions of
	**  this range model.
	**
	*/

	public TableModel getTableModel () {
		// The adapter is always single-column, whatever the description column setting is.
		if (tableModelAdapter == null)
			tableModelAdapter= new DescriptionTableModel ();
		return tableModelAdapter;
	}

	/**
	**  Changes the underlying range model with which the decision model 
	**  interacts.
	**
	**  @param rangeModel The NdRangeTableModel that serves as a basis for
	**  this decision table.
	**
	*/

	public void setRangeModel (NdRangeTableModel rangeModel) {
		// The row caches are kept; description rendering infos re-read their text on each request,
		// and editing infos depend only on the row number.
		this.rangeModel= rangeModel;
	}

	/**
	**  Returns the NdRangeTableModel that underlies the model.
	**
	**  @return The NdRangeTableModel that provides the decision table's data.
	**
	*/

	public NdRangeTableModel getRangeModel () {
		return rangeModel;
	}

	/**
	**  Sets whether this model is in modifiable or read-only mode.
	**
	**  @param state true if this decision table model should not respond
	**  to any user input, false otherwise.
	**
	*/

	public void setReadOnly (boolean state) {
		readOnly= state;
	}

	/**
	**  Returns the read-only state of the model.
	**
	**  @return true if the model does not respond to any user input.
	**
	*/

	public boolean isReadOnly () {
		return readOnly;
	}

	public int getRowCount () throws NdMetaphorModelException {
		return rangeModel.getRowCount ();
	}

	public int getColumnCount () throws NdMetaphorModelException {
		// Column 0 holds the range cell and column 1, when enabled, holds the row description.
		return descriptionColumnEnabled ? 2 : 1;
	}

	public void insertRow (int row) throws NdMetaphorModelException {
		// Only this overload reaches the range model; the named insert overloads below do nothing.
		rangeModel.insertRow (row);
	}

	public void insertRow (int row, String name) throws NdMetaphorModelException {
		// ignore
	}

	public void insertColumn (int column) throws NdMetaphorModelException {
		// ignore
	}

	public void insertColumn (int column, String name) throws NdMetaphorModelException {
		// ignore
	}

	public void insertColumn (int column, String name, String label,
									 String description) throws com.quarilix.template.metaphor.NdMetaphorModelException {
		// ignore
	}

	public void deleteRows (
			int firstRow, int count) throws NdMetaphorModelException {
		// Deletes from the last row back to the first so the indices still to be deleted do not
		// shift; firstRow 2 and count 3 delete rows 4, 3 and 2, and a count of 0 deletes nothing.
		for (int ii= firstRow + count - 1; ii >= firstRow; ii--)
			rangeModel.deleteRow (ii);
	}

	public void deleteColumns (int firstColumn, int count) throws com.quarilix.template.metaphor.NdMetaphorModelException {
		// ignore
	}

	public void moveRowsUp (
			int firstRow, int count) throws NdMetaphorModelException {
		// Forwards only firstRow to the range model's single-row move; count is not passed on.
		rangeModel.moveRowUp (firstRow);
	}

	public void moveRowsDown (
			int firstRow, int count) throws NdMetaphorModelException {
		// As in moveRowsUp, only the row at firstRow is handed to the range model.
		rangeModel.moveRowDown (firstRow);
	}

	public void moveColumnsLeft (
			int firstColumn, int count) throws NdMetaphorModelException {
		// ignore
	}

	public void moveColumnsRight (
			int firstColumn, int count) throws NdMetaphorModelException {
		// ignore
	}

	/**
	 * Clipboard transfer is not supported: the counts are 0, the check and paste methods return
	 * false, and copy and cut return null.
	 */
	public int getTransferableRowCount (Transferable obj) {
		return 0;	// ignore
	}

	public int getTransferableColumnCount (Transferable obj) {
		return 0;	// ignore
	}

	public boolean canPasteCellsFromTransferable (
			Transferable obj, NdDecTableCellCoordinates coordinates, int columnCount) throws com.quarilix.template.metaphor.NdMetaphorModelException {
		return false; // ignore
	}

	public Transferable copyCellsToTransferable (final NdDecTableCellRange range) throws com.quarilix.template.metaphor.NdMetaphorModelException {
		return null;	// ignore
	}

	public Transferable cutCellsToTransferable (final NdDecTableCellRange range) {
		return null;	// ignore
	}

	public boolean pasteCellsFromTransferable (Transferable obj, NdDecTableCellCoordinates coordinates, int columnCount) throws com.quarilix.template.metaphor.NdMetaphorModelException {
		return false;	// ignore
	}

	public void selectCellTemplate (final NdDecTableCellCoordinates coordinates, final String templateUri) throws NdMetaphorModelException {
		// The range model is addressed by row alone, so the template applies to that row's range
		// cell and the column is not consulted.
		rangeModel.selectFormatTemplate (coordinates.getRow (), templateUri);
	}

	public void setCellFieldValue (
			final NdDecTableCellCoordinates coordinates, final int fieldIndex, final String valueString) throws NdMetaphorModelException {
		// With the description column on, column 1 edits the row description and fieldIndex is not
		// used; every other cell sets a field of the row's single range cell.
		if (descriptionColumnEnabled && (coordinates.getColumn () == 1))
			rangeModel.setDescription (coordinates.getRow (), valueString);
		else
			rangeModel.setFieldValue (coordinates.getRow (), fieldIndex, valueString);
	}

	public String getMetaphorName () {
		// No metaphor name is kept, so setMetaphorName discards its argument.
		return "";
	}

	public void setMetaphorName (String name) {
		// ignore
	}

	/**
	 * Supplies the per-cell results that the base CellInfoProvider returns through getCellInfo,
	 * getTableInfo and getOptionalAxesInfo of the outer model.
	 */
	private class RangeCellInfoProvider extends CellInfoProvider {
		protected NdRangeTableCellRenderingInfo computeRenderingInfo (
				final NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {

			// Column 1 is routed to the cached description info only while the description column
			// is enabled; otherwise every column reads the range model's row info.
			if (descriptionColumnEnabled && (coordinates.getColumn () == 1))
				return getDescriptionRenderingInfo (coordinates.getRow ());

			return rangeModel.getRenderingInfo (coordinates.getRow ());
		}

		protected NdRangeTableCellEditingInfo computeEditingInfo (
				final NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {

			// Description cells get a text-input editor cached per row; range cells get the range
			// model's editor for that row.
			if (descriptionColumnEnabled && (coordinates.getColumn () == 1))
				return getInputEditingInfo (coordinates.getRow ());

			return rangeModel.getEditingInfo (coordinates.getRow ());
		}

		protected void prepareCell (
				final NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {
			// ignore
		}

		protected NdRangeTableCellTemplatesInfo computeTemplatesInfo (
				final NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {

			// Description cells have no format templates, so they all share the one empty
			// templatesInfo.
			if (descriptionColumnEnabled && (coordinates.getColumn () == 1))
				return templatesInfo;

			return rangeModel.getFormatTemplatesInfo (coordinates.getRow ());
		}

		protected NdDecTableCellInfo computeCellInfo (
				final NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {

			// A model exception is stored in the cell info rather than thrown, so the caller still
			// gets an object; any part set before the failure stays set.
			NdDecTableBatchSupport.NdDecTableMutableCellInfo cellInfo = new NdDecTableBatchSupport.NdDecTableMutableCellInfo ();
			try {
				cellInfo.setRenderingInfo (computeRenderingInfo (coordinates));
				cellInfo.setEditingInfo (computeEditingInfo (coordinates));
				cellInfo.setTemplatesInfo (computeTemplatesInfo (coordinates));
			} catch (NdMetaphorModelException ex) {
				cellInfo.setException (ex);
			}

			return cellInfo;
		}

		protected NdDecTableInfo computeTableInfo () throws NdMetaphorModelException {
			return tableInfo;
		}

		protected NdDecTableOptionalAxesInfo computeOptionalAxesInfo () throws NdMetaphorModelException {
			return optionalAxesInfo;
		}
	}

	public NdDecTableCellInfo[] getCellsInfo (
			int firstRow, int firstColumn, int rowCount, int columnCount) {
		// Bypasses the cell info provider and the description column routing, taking the range
		// model's results directly.
		NdRangeTableCellInfo[] rangeModelCellsInfo= rangeModel.getCellsInfo (firstRow, firstColumn, rowCount, columnCount);
		NdDecTableCellInfo[] result= new NdDecTableCellInfo[rangeModelCellsInfo.length];
		for (int ii= 0; ii < rangeModelCellsInfo.length; ii++) {
			// The cast through Object lets the compiler accept the conversion; each element must
			// really be an NdDecTableCellInfo at runtime or a ClassCastException is thrown.
			result[ii]= (NdDecTableCellInfo) (Object) rangeModelCellsInfo[ii];
		}
		return result;
	}

	public NdDecTableCellInfo getCellInfo (
			final int row, final int column) {
		return cellInfoProvider.getCellInfo (row, column);
	}

	public NdDecTableInfo getTableInfo () {
		return cellInfoProvider.getTableInfo ();
	}

	public NdDecTableOptionalAxesInfo getOptionalAxesInfo () {
		return cellInfoProvider.getOptionalAxesInfo ();
	}
	
	/**
	 * Get the default NdDecTableModel layout value of the range decision
	 * table model.
	 * @return always 1
	 */
	
	public int getDefaultTableLayout() {
		// Agrees with the setTableLayout(1) value in the static table info.
		return 1;
	}
    
    public boolean isDynamicMetaphorEnabled() {
        return false;
    }
    
      /**
       * This method and most of those after it reject the call by throwing
       * NdMetaphorModelException.
       */
      public void deleteCellValueForValueList(NdDecTableCellCoordinates nmcc , int x , int y ) throws NdMetaphorModelException{
        throw new NdMetaphorModelException("Not Implemented");
    }

    public String getCellDataType(NdDecTableCellCoordinates nmcc) {
        // The throw compiles without a throws clause, so NdMetaphorModelException must be an
        // unchecked exception; callers are not forced to catch it.
        throw new NdMetaphorModelException("Not Implemented");
    }

    public String getColumnName(NdDecTableCellCoordinates nmcc) {
        throw new NdMetaphorModelException("Not Implemented");
    }    

    public String getDatatypeofColumn(NdDecTableCellCoordinates nmcc) {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public String getInstanceReference() {
        throw new NdMetaphorModelException("Not Implemented");
    }

   public NdCustomTableFilterInfo getCustomTableFilterInstanceInSession() {
       throw new NdMetaphorModelException("Not Implemented");
   }

    public String setCustomTableFilterInstanceInSession(String name) {
        throw new NdMetaphorModelException("Not Implemented");
    }

   public void  positionCellValueForValueList(NdDecTableCellCoordinates nmcc,int srcIndex, int destIndex, boolean divContainerExists) throws NdMetaphorModelException {
        throw new NdMetaphorModelException("Not Implemented");
    }
    
    public void replaceCellValuesForValueList(NdDecTableCellCoordinates nmcc, String[] oldArr, String[] newArr) throws NdMetaphorModelException {
        throw new NdMetaphorModelException("Not Implemented");
    }
    
    public void startEditing() {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public void stopEditing() {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int metaphorId) {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups() {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String metaphorId, String uri, String groupId) {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int metaphorId) {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions() {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public void insertRow(int i, String s, String s1, String s2) throws NdMetaphorModelException {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public void updateHeader(NdDecTableCellCoordinates nmcc, String s) {
        throw new NdMetaphorModelException("Not Implemented");
    }
    
    public NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates coordinates)
            throws NdMetaphorModelException {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public void updateRuleId(NdDecTableCellCoordinates coordinate, String s)
		throws NdMetaphorModelException {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public boolean instanceHasCellGroups(){
        // Reports cell groups as present even though the cell group queries above throw.
        return true; 
    }

    public boolean disableInstantiationEvents() {
        throw new NdMetaphorModelException("Not Implemented");
    }

    public void enableInstantiationEvents(boolean b) {
        throw new NdMetaphorModelException("Not Implemented");
    }

     public String[] getBindingsDisplayName(NdDecTableCellCoordinates nmcc, boolean bc) {
        throw new NdMetaphorModelException("Not Implemented");
     }

    public NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates arg0) {
        // Returns null, not an empty array, so callers must check for null.
        return null;
    }

    public String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates arg0, int index) {
        return null;
    }

    /**
     * Returns an array with length greater than minimumLength, keeping the old contents in the
     * same slots and leaving new slots null. The loop adds GROW_STEP until the length exceeds the
     * minimum: length 20 with minimum 20 grows to 40, while length 20 with minimum 7 returns the
     * same array unchanged.
     */
    private Object[ ] growArray (Object[ ] originalArray, int minimumLength)
    {
        int newLength;

        int origLength= (originalArray != null)
            ? originalArray.length : 0;
        for (newLength= origLength; newLength <= minimumLength; newLength+= GROW_STEP)
            ;
        if (newLength > origLength) {
            Object[ ] newArray= new Object[ newLength ];
            if (originalArray != null)
                System.arraycopy (originalArray, 0, newArray, 0, origLength);
            return newArray;
        }
        return originalArray;
    }

        private NdRangeTableCellEditingInfo getInputEditingInfo (final int row) {
                // Passing row + 1 guarantees that index row fits; each row's input info is built
                // once and reused on later calls.
                editingInfos = growArray (editingInfos, row + 1);
                InputEditingInfo editingInfo = (InputEditingInfo) editingInfos[ row ];
                if (editingInfo == null) {
                        editingInfo = new InputEditingInfo (row);
                        editingInfos[row] = editingInfo;
                }
                return editingInfo;
        }

	private NdRangeTableCellRenderingInfo getDescriptionRenderingInfo (final int row) {
		renderingInfos = growArray (renderingInfos, row + 1);
		// Only DescriptionRenderingInfo objects are stored in this cache, so the cast holds.
		DescriptionRenderingInfo renderingInfo = (DescriptionRenderingInfo) renderingInfos[ row ];
		if (renderingInfo == null) {
			renderingInfo = new DescriptionRenderingInfo ();
			renderingInfos[row] = renderingInfo;
		}
		// The cached object is reused, but its text is refreshed from the range model on every
		// request, so it always shows the current description.
		renderingInfo.setDescription (rangeModel.getDescription (row));
		return renderingInfo;
	}

    /**
    **  The description column is rendered with a single value whose
    **  rendering description is consistently "{0}".
    **
    */

	private static class DescriptionRenderingInfo extends NdRangeTableCellRenderingInfo {

		/**
		 * Sets the inherited fields for an editable, non-optional value cell with no exception;
		 * the single values slot starts empty and is overwritten by setDescription.
		 */
		DescriptionRenderingInfo () {
			role= 0;
			isEmpty= false;
			isLabel= false;
			headerOrientation= 0;
			isEditable= true;
			isRowOptional= false;
			isColumnOptional= false;
			exception= null;
			renderingDescription= "{0}";
			values= new String[] { "" };
		}

		void setDescription (final String description) {
			values[0]= description;
		}
	}

    private static class InputEditingInfo extends NdRangeTableCellEditingInfo {

		/**
		 * The single allowed value is an empty string, and the input id embeds the row number: row
		 * 3 gives <input id=N3:1:0 type="text">.
		 */
		InputEditingInfo (int row) {
			allowedValues= new String[][] {{""}};
			exception= null;
			editingDescription= "<input id=N" + row + ":1:0 type=\"text\">";		
		}
	};

        /**
         * Shows the row descriptions in one editable String column with an empty header.
         */
        private class DescriptionTableModel implements TableModel {
                DescriptionTableModel () {
                }

                public int getRowCount () {
                        return rangeModel.getRowCount ();
                }

                public int getColumnCount () {
                        return 1;
                }

                public String getColumnName (int columnIx) {
                        return "";
                }

                public Class getColumnClass (int columnIx) {
                        return String.class;
                }

                public boolean isCellEditable (int rowIx, int columnIx) {
                        return true;
                }

                public Object getValueAt (int rowIx, int columnIx) {
                        Object rv = null;
                        // Score cell models supply a display description; any other range model
                        // supplies its stored description.
                        if (rangeModel instanceof ScoreCellModel)
                                rv = ((ScoreCellModel) rangeModel).getDisplayDescription (rowIx);
                        else
                                rv = rangeModel.getDescription (rowIx);
			
                        return rv;
                }

                public void setValueAt (Object value, int row, int column) {
                        // Writes only when the new text differs from what getValueAt shows, so
                        // unchanged edits leave the model untouched; a null value throws a
                        // NullPointerException.
                        if (!value.toString ().equals (getValueAt (row, column)))
                                rangeModel.setDescription (row, value.toString ());
                }

                /**
                 * Listeners are discarded, so this adapter never fires table model events.
                 */
                public void addTableModelListener (TableModelListener listener) {
                        // ignore
                }

                public void removeTableModelListener (TableModelListener listener) {
                        // ignore
                }
        }

}
