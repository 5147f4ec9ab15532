package com.quarilix.devtools.queries;

/**
 * Denotes information (like column count, names, values and defaults)
 * of a query result.
 */
public interface QueryMetadata {

	/**
	 * The three kind codes, none, single and multiple, must stay distinct.
	 */
	public static final int KIND_NONE = 0;

	public static final int KIND_SINGLE = 1;

	public static final int KIND_MULTIPLE = 2;

	/**
	 * Tells the number of columns.
	 * @return the number of columns
	 */
	public int getColumnCount();

	/**
	 * Returns the column names.
	 * @return columnNames
	 */
	public String[] getColumnNames();

	/**
	 * Returns the values.
	 * @return the values
	 */
	public Object[] getValues();

	/**
	 * Returns the default values.
	 * @return the defaults
	 */
	public Object[] getDefaults();
}
