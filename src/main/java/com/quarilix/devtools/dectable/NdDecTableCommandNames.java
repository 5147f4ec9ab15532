package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdMetaphorCommandNames;

/**
 * <p>
 * Interface used to fix the command names for the Dectable client.
 * </p>
 */
public interface NdDecTableCommandNames extends NdMetaphorCommandNames {

	/**
	 * Name for command to append or insert case in the decision
	 * table.
	 */
	public static final String APPEND_OR_INSERT_NEW_COLUMN_CASE = "AppendOrInsertNewColumnCase";

	/**
	 * Name for command to append or insert case in the decision
	 * table.
	 */
	public static final String APPEND_OR_INSERT_NEW_ROW_CASE = "AppendOrInsertNewRowCase";

	/**
	 * Name for command to delete columns
	 */
	public static final String DELETE_COLUMNS = "DeleteColumn";

	/**
	 * Name for command to delete rows
	 */
	public static final String DELETE_ROWS = "DeleteRow";

	/**
	 * Name for command to insert a new left action header column
	 */
	public static final String INSERT_NEW_ACTION_COLUMN_LEFT = "InsertNewActionColumnLeft";

	/**
	 * Name for command to insert a new right action header column
	 */
	public static final String INSERT_NEW_ACTION_COLUMN_RIGHT = "InsertNewActionColumnRight";

	/**
	 * Name for command to insert a new above action row header
	 */
	public static final String INSERT_NEW_ACTION_ROW_ABOVE = "InsertNewActionRowAbove";

	/**
	 * Name for command to insert a new below action row header
	 */
	public static final String INSERT_NEW_ACTION_ROW_BELOW = "InsertNewActionRowBelow";

	/**
	 * Name for command to insert a new left condition header column
	 */
	public static final String INSERT_NEW_CONDITION_COLUMN_LEFT = "InsertNewConditionColumnLeft";

	/**
	 * Name for command to insert a new right condition header column
	 */
	public static final String INSERT_NEW_CONDITION_COLUMN_RIGHT = "InsertNewConditionColumnRight";

	/**
	 * Name for command to insert a new above condition header row
	 */
	public static final String INSERT_NEW_CONDITION_ROW_ABOVE = "InsertNewConditionRowAbove";

	/**
	 * Name for command to insert a new below condition header row
	 */
	public static final String INSERT_NEW_CONDITION_ROW_BELOW = "InsertNewConditionRowBelow";

	/**
	 * Name for command to insert a new row case above
	 */
	public static final String INSERT_NEW_ROW_CASE_ABOVE = "InsertNewRowCaseAbove";

	/**
	 * Name for command to insert a new row case below
	 */
	public static final String INSERT_NEW_ROW_CASE_BELOW = "InsertNewRowCaseBelow";

	/**
	 * Name for command to insert a new column case to the left
	 */
	public static final String INSERT_NEW_COLUMN_CASE_LEFT = "InsertNewColumnCaseLeft";

	/**
	 * Name for command to insert a new column case to the right
	 */
	public static final String INSERT_NEW_COLUMN_CASE_RIGHT = "InsertNewColumnCaseRight";

	/**
	 * Name for command to move columns to the left
	 */
	public static final String MOVE_COLUMNS_LEFT = "MoveColumnLeft";

	/**
	 * Name for command to move columns to the right
	 */
	public static final String MOVE_COLUMNS_RIGHT = "MoveColumnRight";

	/**
	 * Name for command to move rows down
	 */
	public static final String MOVE_ROWS_DOWN = "MoveRowDown";

	/**
	 * Name for command to move rows up
	 */
	public static final String MOVE_ROWS_UP = "MoveRowUp";

	/**
	 * Name for command to move up or left
	 */
	public static final String MOVE_UP_OR_LEFT = "MoveUpOrLeft";
	
	/**
	 * Name for command to move down or right
	 */
	public static final String MOVE_DOWN_OR_RIGHT = "MoveDownOrRight";

	/**
	 * Name for command to change the cell format
	 */
	public static final String CHANGE_CELL_FORMAT = "ChangeCellFormat";

	/**
	 * Name for command to change the cell format with a popup
	 */
	public static final String CHANGE_CELL_FORMAT_WITH_POPUP = "ChangeCellFormatWithPopup";

	/**
	 * Name for command to export a decision table
	 */
	public static final String EXPORT_DECISION_TABLE = "ExportDecisionTable";

	/**
	 * Name for command to import a decision table
	 */
	public static final String IMPORT_DECISION_TABLE = "ImportDecisionTable";

	/**
	 * Name for command to toggle the table filter
	 */
	public static final String TOGGLE_TABLE_FILTER = "ToggleTableFilter";

}
