/*
 * Wraps a query result set so it can be shown as a container resource in the results table. A
 * resource can be created empty and given its result set later through setResultSet. Every
 * instance shares a single static column layout: a localized "Path" column with width settings
 * 400, 100 and -1 that reads each item's path field. createResultItemResource builds a new item
 * adapter on each call.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;

public class NdDevRomQueryResultSetResource extends NdDevResource {
	/**
	 * Constructor
	 */
	public NdDevRomQueryResultSetResource(NdDevResourceManager resourceManager, NdRomQueryResultSet wrappedObject) {
		super(resourceManager,wrappedObject);
	}

	/**
	 * Constructor
	 */
	public NdDevRomQueryResultSetResource(NdDevResourceManager resourceManager) {
		// Starts with no wrapped object; getResultSet returns null until setResultSet is called.
		super(resourceManager,null);
	}

	/**
	 * Set the wrapped result set object
	 */
	public void setResultSet(NdRomQueryResultSet resultSet) {
		setWrappedObject(resultSet);
	}
	
	/**
	 * @return result set wrapped object
	 */
	public NdRomQueryResultSet getResultSet() {
		Object obj = getWrappedObject();
		
		// Returns null for a missing wrapped object or one of another type, instead of throwing
		// ClassCastException.
		return obj != null && obj instanceof NdRomQueryResultSet ? (NdRomQueryResultSet) obj : null;
	}


	/**
	 * Creates the new adapter result object - resource item
	 */
	public NdDevRomQueryResultItemResource createResultItemResource(NdRomQueryResultItem item) {
		return new NdDevRomQueryResultItemResource(getResourceManager(), item);
	}
	
	public boolean isStorageContainer() {
		return true;
	}
	
	public boolean isFastLookupAllowed() {
		return false;
	}
	
	public String getEntityType() {
		return "QueryResultSet";
	}

	public String getLocalizedEntityType() {
		return NdStrings.get("QueryResultSet");
	}


	public String getImageBaseName() {
		return "QueryResultSet";
	}

	public boolean isNeededForCompile() {
		return false;
	}

	/**
	 * Returns the list of column descriptors for Result Table
	 */
	public NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] getColumnDescriptors() {
		// The same static array is returned to every caller, so changing an element changes it for
		// all result sets.
		return COLUMN_DESCRIPTORS;
	}

	private static final NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] COLUMN_DESCRIPTORS = new NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] { 
		new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.get("Path"), 400, 100, -1,  NdDevRomQueryResultItemResource.PATH_FIELD),
	}; 
	
}
