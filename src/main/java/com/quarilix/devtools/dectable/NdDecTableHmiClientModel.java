/*
 * Client-side decision-table model that does no table work itself: every read or edit is sent to a
 * server as a named remote operation with its arguments, and the single string reply is turned
 * into an int, a boolean, a string array or an info object built from that string. The private
 * remoteMethodCall overloads wrap cell coordinates, ranges, strings and primitives into shared
 * value and type buffers, then hand them to the generic typed call. Clipboard methods ignore the
 * Transferable they are given and work through remote operations whose names start with _local.
 * One flag read lazily from the editor's properties decides whether paste feasibility is asked of
 * the server.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import com.quarilix.util.hmi.NdHmiPrimitiveType;

import java.awt.datatransfer.Transferable;

/**
 * Implements both the table model and the cell source. No method here holds table data between
 * calls, so every getter costs one server round trip and returns whatever the server holds at that
 * moment.
 */
public class NdDecTableHmiClientModel extends NdMetaphorAbstractHmiClientModel
		implements NdDecTableModel, DecTableCellSource
{
	/** Editor context this model was created with */
	private NdEditorContext editorContext2;
	
	/** Whether table paste operations check data on server */
	private Boolean pasteChecksServer;
	
	/**
	 * Makes no remote call, so nothing is fetched until a method is first used.
	 */
	public NdDecTableHmiClientModel (NdEditorContext editorContext, String entityClass, String entityName)
	{
		super ( editorContext, entityClass, entityName );
		editorContext2 = editorContext;
	}
	
	public NdEditorContext getEditorContext ( )
	{
		return editorContext2;
	}
	
	/**
	 * Reads the hidden property only while the cache is null and a context exists. When the
	 * context or its properties are null, the field stays null, false is returned, and the lookup
	 * is tried again on the next call. Example: if the property is absent and false is the
	 * fallback, false is cached and every later paste skips the server check.
	 */
	private boolean canPasteChecksOnServer ( )
	{
		if ( pasteChecksServer == null && editorContext2 != null  )
		{
			NdDevEnvironmentProperties properties = editorContext2.getProperties();
			if ( properties != null )
			{
				pasteChecksServer = new Boolean ( 
					properties.getBooleanProperty ( "hidden.dectable.can-paste-checks-server", false ) );
			}
		}
		return pasteChecksServer == null ? false : pasteChecksServer.booleanValue();
	}
		
	/**
	 * The server's reply is one serialized string, which deserializeStringArray splits into the
	 * cell's values. The coordinates go through the single-coordinates overload below.
	 */
	public String[] getCellValues(NdDecTableCellCoordinates cell)
		throws NdMetaphorModelException {
		return deserializeStringArray(remoteMethodCall("getCellValues", cell));
	}
	
	/**
	 * Goes through the four-argument overload, which wraps columnNo, position and isCondition as
	 * NdHmiPrimitiveType values. That overload's last parameter is named isFixed, but it carries
	 * isCondition here.
	 */
	@Override
	public void positionCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position, boolean isCondition)
		throws NdMetaphorModelException {
		remoteMethodCall("positionCellValueForValueList", cell, columnNo, position, isCondition);
	}
	
	/**
	 * Goes through the coordinates-plus-two-ints overload, so both columnNo and position travel as
	 * NdHmiPrimitiveType wrappers.
	 */
	@Override
	public void deleteCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position)
		throws NdMetaphorModelException {
		remoteMethodCall("deleteCellValueForValueList", cell, columnNo, position);
	}
	
	/**
	 * Uses the void three-argument overload, whose declared types come from oldValues.getClass()
	 * and newValues.getClass(). A null array therefore throws NullPointerException before any
	 * remote call is made.
	 */
	@Override
	public void replaceCellValuesForValueList(NdDecTableCellCoordinates cell, String[] oldValues, String[] newValues)
		throws NdMetaphorModelException {
		remoteMethodCall("replaceCellValuesForValueList", cell, oldValues, newValues);
	}

	/**
	 * Goes through the coordinates, int, String overload. The value's declared type is String
	 * whatever its content, so null is also sent with a String type.
	 */
	@Override
	public void setCellFieldValue(NdDecTableCellCoordinates cell, int fieldNo, String value)
		throws NdMetaphorModelException {
		remoteMethodCall("setCellFieldValue", cell, fieldNo, value);	
	}

	/**
	 * Not cached. Two calls in a row may differ if the server changed the table in between.
	 */
	@Override
	public int getRowCount() {
		return deserializeInteger ( remoteMethodCall ( "getRowCount" ) );
	}
	
	@Override
	public int getColumnCount() {
		return deserializeInteger ( remoteMethodCall ( "getColumnCount" ) );
	}

	/**
	 * Uses the coordinates-plus-String overload, the same path as updateHeader and updateRuleId.
	 */
	@Override
	public void selectCellTemplate(NdDecTableCellCoordinates cell, String templateName)
		throws NdMetaphorModelException { 
		
		remoteMethodCall("selectCellTemplate", cell, templateName);
	}
	
	@Override
	public void insertRow(int atRowNo, String expressionTemplate) throws NdMetaphorModelException {

		remoteMethodCall("insertRow", atRowNo, expressionTemplate);
	}
	
	@Override
	public void insertRow(int atRowNo) throws NdMetaphorModelException {
		
		remoteMethodCall("insertRow", atRowNo);
	}
	
	/**
	 * The three templates are passed by position in header, condition, action order. Reordering
	 * the arguments here changes which template the server applies where.
	 */
	@Override
	public void insertRow(int atRowNo, String headerTemplate, String conditionTemplate,
		String actionTemplate) throws NdMetaphorModelException {

		remoteMethodCall("insertRow", atRowNo, headerTemplate, conditionTemplate, actionTemplate);
	}
	
	@Override
	public void insertColumn(int atColumnNo, String expressionTemplate) throws NdMetaphorModelException {

		remoteMethodCall("insertColumn", atColumnNo, expressionTemplate);
	}
	
	@Override
	public void insertColumn(int atColumnNo, String headerTemplate, String conditionTemplate,
		String actionTemplate) throws NdMetaphorModelException {
	
		remoteMethodCall("insertColumn", atColumnNo, headerTemplate, conditionTemplate, actionTemplate);
	}
		
	@Override
	public void insertColumn(int atColumnNo) throws NdMetaphorModelException {
		
		remoteMethodCall("insertColumn", atColumnNo);
	}

	/**
	 * Neither rowNo nor count is checked here; both go to the server unchanged.
	 */
	@Override
	public void deleteRows(int rowNo, int count)
		throws NdMetaphorModelException {
		
		remoteMethodCall("deleteRows", rowNo, count);
	}	
	
	@Override
	public void deleteColumns(int columnNo, int count)
		throws NdMetaphorModelException {
		
		remoteMethodCall("deleteColumns", columnNo, count);
	}

	/**
	 * Moves count rows starting at startRow. As with the column moves below, the indices are
	 * forwarded without local bounds checks.
	 */
	@Override
	public void moveRowsUp(int startRow, int count)
		throws NdMetaphorModelException {
			
		remoteMethodCall("moveRowsUp", startRow, count);
	}
	
	@Override
	public void moveRowsDown(int startRow, int count)
		throws NdMetaphorModelException {
		
			remoteMethodCall("moveRowsDown", startRow, count);
	}
	
	@Override
	public void moveColumnsLeft(int startColumn, int count)
		throws NdMetaphorModelException {
		
		remoteMethodCall("moveColumnsLeft", startColumn, count);
	}
	
	@Override
	public void moveColumnsRight(int startColumn, int count)
		throws NdMetaphorModelException {

		remoteMethodCall("moveColumnsRight", startColumn, count);
	}
	
	/**
	 * Sends the four bounds and builds one cell info per returned string, keeping the server's
	 * order. Example: if the server replies with six strings, the result has six entries. An empty
	 * reply gives an empty array, not null.
	 */
	@Override
	public NdDecTableCellInfo[] getCellsInfo(int startRow, int startColumn, int endRow, int endColumn) {
		String[] cellsInformation = deserializeStringArray(remoteMethodCall("getCellsInfo", startRow, startColumn, endRow, endColumn));
		NdDecTableCellInfo[] cellInfo = new NdDecTableCellInfo[cellsInformation.length];
		for(int i=0; i<cellsInformation.length; i++)
			cellInfo[i] = new NdDecTableCellInfo(cellsInformation[i]);
		return cellInfo;
	}
	
	/**
	 * Returns the server's reply string as-is, with no parsing on this side.
	 */
	@Override
	public String setCustomTableFilterInstanceInSession(String valueAsXml) {
		return remoteMethodCall("setCustomTableFilterInstanceInSession", valueAsXml);
	}
	
	public String getDecTableNameDiffType() {
		return remoteMethodCall("getDecTableNameDiffType");
	}
	
	/**
	 * Calls the remote operation named getCustomTableFilterModelFromSession and lets the
	 * NdCustomTableFilterInfo constructor parse the reply.
	 */
	@Override
	public NdCustomTableFilterInfo getCustomTableFilterInstanceInSession() {
		String serializedCustomTableFilterInstance = remoteMethodCall("getCustomTableFilterModelFromSession");
		return new NdCustomTableFilterInfo(serializedCustomTableFilterInstance);
	}

	/**
	 * Each info type here is built by passing the raw reply string to its constructor, so all
	 * parsing and format errors come from those constructors.
	 */
	@Override
	public NdDecTableCellInfo getCellInfo(int row, int column) {
		String cellInfo = remoteMethodCall("getCellInfo", row, column);
		return new NdDecTableCellInfo(cellInfo);
	}
	
	@Override
	public NdDecTableInfo getTableInfo() {
		String tableInfo = remoteMethodCall("getTableInfo");
		return new NdDecTableInfo(tableInfo);
	}
	
	@Override
	public NdDecTableOptionalAxesInfo getOptionalAxesInfo() {
		String optionalAxesInfo = remoteMethodCall("getOptionalAxesInfo");
		return new NdDecTableOptionalAxesInfo(optionalAxesInfo);
	}

	/**
	 * The transferable argument is not sent. The count comes only from the reply of the remote
	 * _localGetTransferableRowCount operation, and the column count below works the same way.
	 */
	@Override
	public int getTransferableRowCount(Transferable transferable) {
		return deserializeInteger ( remoteMethodCall ( "_localGetTransferableRowCount" ) );
	}

	@Override
	public int getTransferableColumnCount(Transferable transferable) {
		return deserializeInteger ( remoteMethodCall("_localGetTransferableColumnCount" ) );
	}

	/**
	 * Only asks the server when the cached property flag is true. Otherwise it answers true with
	 * no round trip, so the actual paste is the first point where a rejection can show up.
	 */
	@Override
	public boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags)
		throws NdMetaphorModelException {
		
		if ( canPasteChecksOnServer ( ) ) {
			
			// server side check
			return deserializeBoolean ( remoteMethodCall ( "_localCanPasteCellsFromTransferable",
				startCell, flags ) );
		}
		
		// no server side check
		return true;
	}

	/**
	 * Always goes to the server, whatever the paste-check flag says. Only startCell and flags are
	 * sent; the transferable is ignored.
	 */
	@Override
	public boolean pasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags)
		throws NdMetaphorModelException {
		
		return deserializeBoolean ( remoteMethodCall ( "_localPasteCellsFromTransferable",
				startCell, flags ) );
	}

	/**
	 * The server's reply to the copy is discarded. The object returned is the same shared constant
	 * on every call, whatever the range.
	 */
	@Override
	public Transferable copyCellsToTransferable ( NdDecTableCellRange range ) {

		remoteMethodCall ( "_localCopyCellsToTransferable", range );
		
		// we return a dummy here just to satisfy the DecTable interface
		return DUMMY_TRANSFERABLE;
	}
	
	/**
	 * Same shape as copy: the cut runs remotely on the range, the reply is dropped, and the shared
	 * constant is returned.
	 */
	@Override
	public Transferable cutCellsToTransferable ( NdDecTableCellRange range ) {

		remoteMethodCall ( "_localCutCellsToTransferable", range );
		
		// we return a dummy here just to satisfy the DecTable interface
		return DUMMY_TRANSFERABLE;
	}

	/**
	 * Turns each serialized string into one link info, so the result has exactly as many entries
	 * as the server sent.
	 */
	@Override
	public NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates cell) {

		String[] instantiationLinkInfoStrings = deserializeStringArray(
			remoteMethodCall ( "getInstantiationPathsFromCell", cell ) );
		
		NdMetaphorInstanceLinkInfo[] instantiationLinkInfos = new NdMetaphorInstanceLinkInfo[instantiationLinkInfoStrings.length];
		for (int i=0; i<instantiationLinkInfos.length; i++)
			instantiationLinkInfos[i] = new NdMetaphorInstanceLinkInfo(instantiationLinkInfoStrings[i]);		
		
		return instantiationLinkInfos;
	}

	/**
	 * The expression index travels as an NdHmiPrimitiveType through the coordinates-plus-int
	 * overload. The reply is decoded into rows of strings.
	 */
	@Override
	public String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates cell, int expressionIndex) {
		
		return deserialize2DStringArray(remoteMethodCall(
			"getFilterParamsForLinkedMetaphor", cell, expressionIndex ) );
	}

    /**
     * This and the three getters below return the server's reply string unchanged, with no
     * decoding.
     */
    @Override
    public String getDatatypeofColumn(NdDecTableCellCoordinates cell) {
        return remoteMethodCall("getDatatypeofColumn", cell);
    }

    @Override
    public String getCellDataType(NdDecTableCellCoordinates cell) {
        return remoteMethodCall("getCellDataType", cell);
    }

    @Override
    public String getColumnName(NdDecTableCellCoordinates cell) {
        return remoteMethodCall("getColumnName", cell);
    }

    @Override
    public String getInstanceReference() {
        return remoteMethodCall("getInstanceReference");
    }

    /**
     * Each group string in the reply becomes one picker descriptor, in the same order. The
     * action-group variant below does the same with no column argument.
     */
    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int col) {
        String[] conditionGroups  = deserializeStringArray(remoteMethodCall("getConfigurableConditionCellGroups", col));
        NdMetaphorEntityPickerCellGroupNodeDescriptor [] groups = new NdMetaphorEntityPickerCellGroupNodeDescriptor[conditionGroups.length];

        for(int i=0; i<conditionGroups.length; i++)
            groups[i] = new NdMetaphorEntityPickerCellGroupNodeDescriptor(conditionGroups[i]);

        return groups;
    }

    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups() {
        String[] actionGroups  = deserializeStringArray(remoteMethodCall("getConfigurableActionCellGroups"));
        NdMetaphorEntityPickerCellGroupNodeDescriptor [] actions = new NdMetaphorEntityPickerCellGroupNodeDescriptor[actionGroups.length];

        for(int i=0; i<actionGroups.length; i++)
            actions[i] = new NdMetaphorEntityPickerCellGroupNodeDescriptor(actionGroups[i]);

        return actions;
    }

    /**
     * Builds its own type and value arrays, with String declared for all three slots. A null
     * param1 or param2 is therefore still sent with a String type and not derived from a runtime
     * class.
     */
    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String group, String param1, String param2) {
        String[] groupItems  = deserializeStringArray(remoteMethodCall("getCellGroupItems", new Class[] {String.class, String.class, String.class},
                new String[]{group, param1, param2}));
        NdMetaphorEntityPickerPropertyNodeDescriptor [] items = new NdMetaphorEntityPickerPropertyNodeDescriptor[groupItems.length];

        for(int i=0; i<groupItems.length; i++)
            items[i] = new NdMetaphorEntityPickerPropertyNodeDescriptor(groupItems[i]);

        return items;
    }

    /**
     * Same conversion as getCellGroupItems: one property descriptor per reply string, with the
     * column sent as an int.
     */
    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int col) {
        String[] groupItems  = deserializeStringArray(remoteMethodCall("getSelectedConditions", col));
        NdMetaphorEntityPickerPropertyNodeDescriptor [] items = new NdMetaphorEntityPickerPropertyNodeDescriptor[groupItems.length];

        for(int i=0; i<groupItems.length; i++)
            items[i] = new NdMetaphorEntityPickerPropertyNodeDescriptor(groupItems[i]);

        return items;
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions() {
        String[] groupItems  = deserializeStringArray(remoteMethodCall("getSelectedActions"));
        NdMetaphorEntityPickerPropertyNodeDescriptor [] items = new NdMetaphorEntityPickerPropertyNodeDescriptor[groupItems.length];

        for(int i=0; i<groupItems.length; i++)
            items[i] = new NdMetaphorEntityPickerPropertyNodeDescriptor(groupItems[i]);

        return items;
    }

    /**
     * Argument and type arrays, one pair for each argument count, reused by the overloads below.
     * Each call fills every slot before delegating, so a pair holds only one call's arguments at a
     * time. Calls on one instance must not overlap, and the arrays keep references to the last
     * arguments until they are overwritten.
     */
    private final Object[] oneValueBuffer = new Object[1];
	private final Object[] twoValueBuffer = new Object[2];
	private final Object[] threeValueBuffer = new Object[3];
	private final Object[] fourValueBuffer = new Object[4];
	private final Class[] oneTypeBuffer = new Class[1];
	private final Class[] twoTypeBuffer = new Class[2];
	private final Class[] threeTypeBuffer = new Class[3];
	private final Class[] fourTypeBuffer = new Class[4];
	
	/**
	 * Declares the argument type as NdDecTableCellCoordinates explicitly, so a null cell is still
	 * sent with a declared type.
	 */
	protected String remoteMethodCall(String functionName,
		NdDecTableCellCoordinates para) {

		oneValueBuffer[0] = para;
		oneTypeBuffer[0] = NdDecTableCellCoordinates.class;
		return remoteMethodCall(functionName, oneTypeBuffer, oneValueBuffer);
	}
	
	/**
	 * Primitives cannot go in an Object slot with their own type, so the int is wrapped in
	 * NdHmiPrimitiveType and declared as NdHmiPrimitiveType.CLASS.
	 */
	protected String remoteMethodCall(String functionName,
			NdDecTableCellCoordinates para1, int para2) {

			twoValueBuffer[0] = para1;
			twoTypeBuffer[0] = NdDecTableCellCoordinates.class;
			twoValueBuffer[1] = new NdHmiPrimitiveType(para2);
			twoTypeBuffer[1] = NdHmiPrimitiveType.CLASS;
			return remoteMethodCall(functionName, twoTypeBuffer, twoValueBuffer);
	}
	
	/**
	 * Identical to the int variant except for the wrapper's constructor argument. On the wire,
	 * both declare NdHmiPrimitiveType.CLASS for the second slot.
	 */
	protected String remoteMethodCall(String functionName,
			NdDecTableCellCoordinates para1, boolean para2) {
			twoValueBuffer[0] = para1;
			twoTypeBuffer[0] = NdDecTableCellCoordinates.class;
			twoValueBuffer[1] = new NdHmiPrimitiveType(para2);
			twoTypeBuffer[1] = NdHmiPrimitiveType.CLASS;
			return remoteMethodCall(functionName, twoTypeBuffer, twoValueBuffer);
	}

	/**
	 * The second slot's declared type is String, looked up by name, not para2.getClass(). That
	 * lets a null string be sent.
	 */
	protected String remoteMethodCall(String functionName,
		NdDecTableCellCoordinates para1, String para2) {

		twoValueBuffer[0] = para1;
		twoTypeBuffer[0] = NdDecTableCellCoordinates.class;
		twoValueBuffer[1] = para2;
		Class stringClass = null;
		try {
			stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		twoTypeBuffer[1] = stringClass;
		return remoteMethodCall(functionName, twoTypeBuffer, twoValueBuffer);
	}
	
	/**
	 * Returns nothing: the reply of the typed call is dropped, so callers such as
	 * replaceCellValuesForValueList cannot see it.
	 */
	protected void remoteMethodCall(String functionName,
		NdDecTableCellCoordinates para1, String[] oldValues, String[] newValues) {

		threeValueBuffer[0] = para1;
		threeTypeBuffer[0] = NdDecTableCellCoordinates.class;
		threeValueBuffer[1] = oldValues;
		threeTypeBuffer[1] = oldValues.getClass();
		threeValueBuffer[2] = newValues;
		threeTypeBuffer[2] = newValues.getClass();
		remoteMethodCall(functionName, threeTypeBuffer, threeValueBuffer);
	}

	/**
	 * Shares threeValueBuffer with the array and three-int overloads. It overwrites all three
	 * slots, so no earlier call's values survive.
	 */
	protected String remoteMethodCall(String functionName,
		NdDecTableCellCoordinates para1, int para2, String para3) {

		threeValueBuffer[0] = para1;
		threeTypeBuffer[0] = NdDecTableCellCoordinates.class;
		threeValueBuffer[1] = new NdHmiPrimitiveType(para2);
		threeTypeBuffer[1] = NdHmiPrimitiveType.CLASS;
		threeValueBuffer[2] = para3;
		Class stringClass = null;
		try {
			stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		threeTypeBuffer[2] = stringClass;
		return remoteMethodCall(functionName, threeTypeBuffer, threeValueBuffer);
	}

	/**
	 * The only user of the four-slot buffers. All three trailing values are wrapped, so the server
	 * sees three NdHmiPrimitiveType arguments after the coordinates.
	 */
	protected String remoteMethodCall(String functionName,
		NdDecTableCellCoordinates para1, int para2, int para3, boolean isFixed) {

		fourValueBuffer[0] = para1;
		fourTypeBuffer[0] = NdDecTableCellCoordinates.class;
		fourValueBuffer[1] = new NdHmiPrimitiveType(para2);
		fourTypeBuffer[1] = NdHmiPrimitiveType.CLASS;
		fourValueBuffer[2] = new NdHmiPrimitiveType(para3);
		fourTypeBuffer[2] = NdHmiPrimitiveType.CLASS;
		fourValueBuffer[3] = new NdHmiPrimitiveType(isFixed);
		fourTypeBuffer[3] = NdHmiPrimitiveType.CLASS;
		return remoteMethodCall(functionName, fourTypeBuffer, fourValueBuffer);
	}
	
	/**
	 * Both ints are wrapped separately and declared with the same wrapper type, in the order
	 * column then position as callers pass them.
	 */
	protected String remoteMethodCall(String functionName,		
		NdDecTableCellCoordinates para1, int para2, int para3) {

		threeValueBuffer[0] = para1;
		threeTypeBuffer[0] = NdDecTableCellCoordinates.class;
		threeValueBuffer[1] = new NdHmiPrimitiveType(para2);
		threeTypeBuffer[1] = NdHmiPrimitiveType.CLASS;
		threeValueBuffer[2] = new NdHmiPrimitiveType(para3);
		threeTypeBuffer[2] = NdHmiPrimitiveType.CLASS;
		return remoteMethodCall(functionName, threeTypeBuffer, threeValueBuffer);
	}
	
	/**
	 * Declares NdDecTableCellRange as the type and shares the one-slot buffers with the
	 * coordinates overload.
	 */
	protected String remoteMethodCall(String functionName, NdDecTableCellRange range) {
		oneValueBuffer[0] = range;
		oneTypeBuffer[0] = NdDecTableCellRange.class;
		return remoteMethodCall(functionName, oneTypeBuffer, oneValueBuffer);
	}
	
	/**
	 * Sends the cell under the given operation name and decodes the reply as a boolean, so any
	 * cell-keyed boolean query can reuse it.
	 */
	protected boolean booleanMethodWithCoords(String name, NdDecTableCellCoordinates cell)
		throws NdMetaphorModelException {
		
		return deserializeBoolean(remoteMethodCall(name, cell));
	}
	
	/**
	 * The reply is ignored. The paired stopEditing call below is likewise a plain remote call with
	 * no local state.
	 */
	@Override
	public void startEditing() {
		remoteMethodCall("startEditing");
	}
	
	@Override
	public void stopEditing() {
		remoteMethodCall("stopEditing");
	}

	@Override
	public void updateHeader(NdDecTableCellCoordinates startCell, String newHeader) {
		remoteMethodCall("updateHeader",startCell,newHeader);
	}

	/**
	 * The rule information object is built by its constructor from the raw reply for this cell.
	 */
	@Override
	public NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates cell) throws NdMetaphorModelException{
		String ruleInfo = remoteMethodCall("getRuleInformation", cell);
		return new NdMetaphorRuleInformation(ruleInfo);
	}

	@Override
	public void updateRuleId(NdDecTableCellCoordinates cell, String ruleId) throws NdMetaphorModelException{
		remoteMethodCall("updateRuleId",cell,ruleId);
	}
	
	@Override
	public boolean instanceHasCellGroups() {
		return deserializeBoolean ( remoteMethodCall ( "instanceHasCellGroups" ) );
	}
	
	/**
	 * Returns the server's boolean reply unchanged. enableInstantiationEvents forwards its
	 * previousState argument through the coordinates-free boolean call, so this class keeps no
	 * event state of its own.
	 */
	@Override
	public boolean disableInstantiationEvents()
	{
		return deserializeBoolean ( remoteMethodCall ( "disableInstantiationEvents" ) );
	}
	
	@Override
	public void enableInstantiationEvents(boolean previousState)
	{
		remoteMethodCall ( "enableInstantiationEvents", previousState );
	}

	/**
	 * Uses the coordinates-plus-boolean overload, with forConditions wrapped as
	 * NdHmiPrimitiveType. The reply is split into display names.
	 */
	@Override
	public String[] getBindingsDisplayName(NdDecTableCellCoordinates cell, boolean forConditions) {
		return deserializeStringArray(remoteMethodCall("getBindingsDisplayName", cell, forConditions));
	}
}
