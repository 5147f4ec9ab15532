/*
 * Turns a configuration of row, column and cell specs into a decision table. gather finds the
 * table's root PMML object and loads every spec against it. create then builds the table template
 * with its input and output parameters, adds it to the project, creates an instance file and fills
 * its headers and cells. Row and column specs record the objects they bind and their distinct key
 * values, and while headers are written they also record each header value's table index, which
 * fillCells reads to place cell values. The inner spec classes share the outer rows, columns and
 * rootObject, so rows and columns must be set before gather, and gather must run before create.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.dectable.DecTableTemplateBuilder;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorWarningException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdPMMLExtensibleDecisionTableConfiguration
  extends NdPMMLExternalExtensibleModel
  implements NdPMMLExtensibleEntityConfiguration
{
  /**
   * Fallback table name that getResourceName uses when neither the SRL object nor the name element
   * yields one.
   */
  String defaultName;
  /**
   * Path of element names from the gathered object to the table's root object; the root's typed
   * value for it also serves as the table name.
   */
  NdPMMLExternalExtensibleModel.Element nameElement;
  /**
   * Row key specs; each may chain a child spec, and a leaf may carry the cell spec that holds the
   * table's values.
   */
  RowSpec[] rows;
  /**
   * Column key specs, built and used the same way as rows.
   */
  ColumnSpec[] columns;
  /**
   * Optional SRL settings; when present, its name takes precedence in getResourceName and its
   * map-attributes flag drives the extra variables in create.
   */
  SrlObjectSpec srlObject;
  /**
   * Set by gather to the first object found along nameElement; create and the fill methods read
   * it.
   */
  NdDynObjObject rootObject;

  @Override
  public NdDevResource getCreatedResource()
  {
    // create registers the table template and instance file with the change tracker instead of
    // returning them here.
    return null;
  }

  @Override
  public void gather(NdDynObjObject obj)
    throws Exception
  {
    // When several objects match the name path, only the first becomes the root.
    NdDynObjObject[] pmmlObjArray = getPmmlObject(obj,
      _getNamesFromElt(this.nameElement, false, false));

    // With no match, no spec is loaded and rootObject keeps whatever value it had before.
    if (pmmlObjArray.length == 0) {
      return;
    }
    this.rootObject = pmmlObjArray[0];

    // Loading records, per spec, the objects bound beneath the root and their distinct key values,
    // which header and cell filling read later.
    for (int i = 0; i < this.rows.length; i++) {
      this.rows[i].load(this.rootObject);
    }
    for (int i = 0; i < this.columns.length; i++) {
      this.columns[i].load(this.rootObject);
    }
  }

  @Override
  public void create(NdDynObjObject obj)
    throws NdRomException
  {
    NdDevResourceManager resMan = 
      getBuilderContext().getResourceManager();
    NdDevProjectResource projectResource = resMan
      .getProjectManager2().getProjectResource();
    // Input parameters come from the key spec chains, flattened depth-first.
    NamePair[] rowParams = getRowInputParameters();
    NamePair[] columnParams = getColumnInputParameters();
    NdDevParameterResource[] rowInputResources = 
      toParameterResources(rowParams);
    NdDevParameterResource[] columnInputResources = 
      toParameterResources(columnParams);
    NdDevParameterResource[] inputResources = 
      new NdDevParameterResource[
        rowParams.length + columnParams.length];
    // Column inputs are placed ahead of row inputs: one column parameter c and row parameters r1,
    // r2 give [c, r1, r2].
    System.arraycopy(columnInputResources, 0, 
      inputResources, 0, columnInputResources.length);
    System.arraycopy(rowInputResources, 0, 
      inputResources, columnInputResources.length, 
      rowInputResources.length);
    // Only row inputs are handed to the builder as keys.
    Vector keys = new Vector();

    for (int i = 0; i < rowInputResources.length; i++) {
      keys.addElement(rowInputResources[i]);
    }
    NdDevClassResource[] inputs = null;
    // The single output parameter takes its name and SRL type from the first cell spec found.
    NamePair retParamSpec = getOutputParameter();
    NdDevParameterResource[] outputs = 
      new NdDevParameterResource[1];
    NdDevParameterResource output = new NdDevParameterResource(resMan);
    output.setName(retParamSpec.getFirst());
    output.setContentString(retParamSpec.getSecond());
    outputs[0] = output;
    NdDevClassResource[] retResources = null;
    // Both kinds of key set grKeys; only row keys set singleKey; only column keys, or none, leave
    // both false.
    boolean grKeys = (rowParams.length > 0) && 
      (columnParams.length > 0);
    boolean singleKey = false;

    if (!grKeys)
      singleKey = (rowParams.length > 0) && 
        (columnParams.length == 0);
    DecTableTemplateBuilder dtBuilder = 
      new DecTableTemplateBuilder(getBuilderContext());
    NdDevDecTableTemplateResource decTable;
    // Any failure here is rethrown wrapped, before the table has been added to the project folder.
    try
    {
      decTable = dtBuilder.createDecTableTemplate(
        getActualSrlName(getResourceName()), inputs, 
        inputResources, retResources, outputs, grKeys, 
        singleKey, retParamSpec.getFirst(), 
        retParamSpec.getSecond(), keys);
    }
    catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }
    // With map attributes on, each plain property of the root becomes a string variable on the
    // table; properties that have child elements, and the "$value" text, are skipped. A property x
    // with value 5 gives a variable named by the legal SRL form of x with initial value "5" in
    // quotes.
    if ((this.srlObject != null) && (this.srlObject.isMapAttributes())) {
      String[] props = this.rootObject.getAllPropertyValueNames();

      // A property whose lookup or variable creation throws is skipped, and the loop moves on to
      // the next one.
      for (int i = 0; i < props.length; i++) {
        try {
          if ((getElements(this.rootObject, props[i]).size() != 0) || 
            
            (props[i].equals("$value")))
            continue;
          NdDevVariableResource var = new NdDevVariableResource(resMan);
          var.setName(getLegalSRLName(props[i]));
          var.setContentString("string");
          var
            .setInitialValue("\"" + 
            this.rootObject.getPropertyValueAsString(props[i]) + "\"");
          decTable.addResource(var);
        } catch (Exception e) {
        }
      }
    }
    // The table joins the project folder before its ruleset is built, and it is marked changed
    // only after a successful build.
    projectResource.getProjectFolderResource().addResource(decTable);
    try {
      decTable.buildRulesetResource();
      getBuilderContext().getChangeTracker().markChanged(this, 
        decTable, true);
    } catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }
    try {
      // The instance file is created from the built template and filled with header and cell
      // values before it is marked changed.
      NdDevInnovatorInstanceFileResource instResource = 
        getBuilderContext().getCommandManager().getInnovatorEntitiesCommands()
        .createInstanceFile(decTable);
      populateTable(instResource.getInstantiation());
      getBuilderContext().getChangeTracker().markChanged(this, 
        instResource, true);
    }
    catch (Exception e) {
      throw new NdWrappedRuntimeException(e);
    }
  }

  private void populateTable(NdInstantiation instance)
    throws NdRuleExchangerException
  {
    // The factory result is cast to the instance model type that the fill methods work on.
    NdDecTableInstanceModel tableModel = 
      (NdDecTableInstanceModel)NdDecTableModelFactory.createDecTableModel();
    try
    {
      // A warning while binding the model to the instance is ignored and filling goes on; a model
      // error is rethrown wrapped.
      NdDecTableModelFactory.setDecTableInstance(tableModel, instance);
    }
    catch (NdMetaphorWarningException e)
    {
    }
    catch (NdMetaphorModelException e)
    {
      throw new NdWrappedRuntimeException(e);
    }

    // Layout code 2 with uniform key elements fills by joined key values; every other case places
    // headers spec by spec.
    if ((tableModel.getTableInfo().getTableLayout() == 2) && isUniformLayout())
    {
      fillKeyedTable(tableModel);
    }
    else
      fillSimpleTable(tableModel);
  }

  // True when all row and column keys share one element name (or one
  // atomic element) and none of them has a nested child.
  private boolean isUniformLayout()
  {
    // Starts true; any mismatch found in either pass clears it.
    boolean isUniformType = true;
    // The last element name of the first row becomes the reference that the other keys and cells
    // must match.
    String structuredType = null;

    for (int i = 0; i < this.rows.length; i++) {
      if (structuredType == null) {
        structuredType = 
          getLastElement(this.rows[i].element).getName();
      }
      if (!getLastElement(this.rows[i].element).getName().equals(
        structuredType)) {
        isUniformType = false;
      }
      if (this.rows[i].child != null) {
        isUniformType = false;
      }
      // Cells are compared by their last element name as well; a row without a cell passes this
      // check.
      if ((this.rows[i].cell == null) || 
        (getLastElement(this.rows[i].cell.element).getName().equals(
        structuredType)))
        continue;
      isUniformType = false;
    }
    for (int i = 0; i < this.columns.length; i++) {
      if (!getLastElement(this.columns[i].element).getName().equals(
        structuredType)) {
        isUniformType = false;
      }
      if ((this.columns[i].cell != null) && 
        (!getLastElement(this.columns[i].cell.element).getName()
        .equals(structuredType))) {
        isUniformType = false;
      }
      if (this.columns[i].child != null) {
        isUniformType = false;
      }
    }
    // Second pass: only keys whose element has a child element must share the first row's
    // top-level element name, and single-level keys pass; child specs still fail.
    if (!isUniformType) {
      isUniformType = true;

      String atomicType = null;

      for (int i = 0; i < this.rows.length; i++) {
        if (atomicType == null) {
          atomicType = this.rows[i].element.getName();
        }
        if ((this.rows[i].element.getChild() != null) && 
          (!this.rows[i].element.getName().equals(atomicType))) {
          isUniformType = false;
        }
        if (this.rows[i].child != null) {
          isUniformType = false;
        }
        // A row's cell is checked only when the row's element has a child element.
        if ((this.rows[i].cell == null) || 
          (this.rows[i].element.getChild() == null) || 
          (this.rows[i].cell.element.getName().equals(atomicType)))
          continue;
        isUniformType = false;
      }
      for (int i = 0; i < this.columns.length; i++) {
        if ((this.columns[i].element.getChild() != null) && 
          (!this.columns[i].element.getName().equals(atomicType))) {
          isUniformType = false;
        }
        if ((this.columns[i].element.getChild() != null) && 
          (this.columns[i].cell != null) && 
          (!this.columns[i].cell.element.getName().equals(atomicType))) {
          isUniformType = false;
        }
        if (this.columns[i].child != null) {
          isUniformType = false;
        }
      }
    }
    return isUniformType;
  }

  private void fillSimpleTable(NdDecTableInstanceModel tableModel)
  {
    // Header writing starts in the model's last existing column and row; further values insert new
    // ones past them.
    int colOffset = tableModel.getColumnCount() - 1;
    int rowOffset = tableModel.getRowCount() - 1;
    int maxRows = 0;
    int maxColumns = 0;

    // Row spec i writes its values into header row i starting at colOffset; column spec i writes
    // into header column i starting at rowOffset.
    for (int i = 0; i < this.rows.length; i++) {
      fillRowHeaders(tableModel, this.rows[i], i, colOffset, colOffset, 
        this.rootObject, null);
    }
    for (int i = 0; i < this.columns.length; i++) {
      fillColumnHeaders(tableModel, this.columns[i], rowOffset, i, 
        rowOffset, this.rootObject, null);
    }
    boolean processRows = false;

    int tableLayout = tableModel.getTableInfo().getTableLayout();
    boolean colFirst = tableLayout == 1;
    // Unless layout code 1 asks for columns first, the cell spec is looked for at the leaf of each
    // row chain in order, and only the first one found is used.
    if (!colFirst) {
      for (int i = 0; i < this.rows.length; i++) {
        RowSpec leaf = this.rows[i].getLeaf(this.rows[i]);
        if (leaf.cell != null) {
          ColumnSpec firstColumn = this.columns.length == 0 ? null : 
            this.columns[0].getLeaf(this.columns[0]);
          // Without colOrder, each row-leaf object fills its own column from colOffset onward, and
          // its cell values run down from rowOffset.
          fillCells(tableModel, leaf.getBoundObjects(null), leaf.cell, 
            rowOffset, colOffset, false, null, firstColumn);
          break;
        }
        // If the last row has no cell either, this is an error outside layout code 2; under layout
        // code 2 the search moves on to the column leaves.
        if (i >= this.rows.length - 1 && tableLayout != 2) {
          throw new NdWrappedRuntimeException(new Exception(
            NdStrings.getMessage("CellSpecificationNotFoundInRow")));
        }
        if ((i >= this.rows.length - 1) && tableLayout == 2)
        {
          processRows = true;
        }
      }
    }

    if ((colFirst) || (processRows)) {
      for (int i = 0; i < this.columns.length; i++) {
        ColumnSpec leaf = this.columns[i].getLeaf(this.columns[i]);
        if (leaf.cell != null) {
          RowSpec firstRow = this.rows.length == 0 ? null : 
            this.rows[0].getLeaf(this.rows[0]);
          // With colOrder, each column-leaf object fills its own row from rowOffset onward, and
          // its cell values run right from colOffset.
          fillCells(tableModel, leaf.getBoundObjects(null), leaf.cell, 
            rowOffset, colOffset, true, firstRow, null);
          break;
        }
        if (i >= this.columns.length - 1) {
          throw new NdWrappedRuntimeException(new Exception(
            NdStrings.getMessage("CellSpecificationNotFound")));
        }
      }
    }
  }

  // Fills the headers from the key combinations, then maps each header's
  // joined key values to its column (rows) or row (columns) index.
  private void fillKeyedTable(NdDecTableInstanceModel tableModel)
  {
    // Same starting points as fillSimpleTable: the last existing column and row.
    int colOffset = tableModel.getColumnCount() - 1;
    int rowOffset = tableModel.getRowCount() - 1;
    int maxRows = 0;
    int maxColumns = 0;
    // Uniform layout rules out child specs, so every row spec is written from the same combination
    // list; combination k lands in one column, and header row i shows row spec i's value for it.
    NdDynObjObject[] rowCombs = this.rows[0].getCombinations();

    for (int i = 0; i < this.rows.length; i++) {
      fillRowHeaders(tableModel, this.rows[i], i, colOffset, colOffset, 
        this.rootObject, rowCombs);
    }
    NdDecTableCellCoordinates crd = null;
    String value = "";

    // For each header column, the values of all header rows are joined with '.' and mapped to that
    // column in rows[0].indexByValue; keys "A" and "1" at column 3 give the entry "A.1" → 3.
    for (int i = colOffset; i < tableModel.getColumnCount(); i++)
    {
      for (int j = 0; j < this.rows.length; j++) {
        crd = new NdDecTableCellCoordinates(j, i);
        String[] cellValues = tableModel.getCellValues(crd);
        value = value + (value.length() == 0 ? "" : new StringBuilder(String.valueOf('.')).toString()) + 
          cellValues[0];
      }
      // crd stays null only when there are no row specs, and then nothing is recorded.
      if (crd != null) {
        this.rows[0].indexByValue.put(value, new Integer(crd.getColumn()));
      }
      value = "";
    }

    // Columns get the same treatment, with joined header values mapped to row indexes in
    // columns[0].indexByValue.
    NdDynObjObject[] colCombs = this.columns[0].getCombinations();

    for (int i = 0; i < this.columns.length; i++) {
      fillColumnHeaders(tableModel, this.columns[i], rowOffset, i, 
        rowOffset, this.rootObject, colCombs);
    }
    crd = null;
    value = "";

    for (int i = rowOffset; i < tableModel.getRowCount(); i++)
    {
      for (int j = 0; j < this.columns.length; j++) {
        crd = new NdDecTableCellCoordinates(i, j);
        String[] cellValues = tableModel.getCellValues(crd);
        value = value + (value.length() == 0 ? "" : new StringBuilder(String.valueOf('.')).toString()) + 
          cellValues[0];
      }
      if (crd != null) {
        this.columns[0].indexByValue.put(value, new Integer(crd.getRow()));
      }
      value = "";
    }
    boolean processRows = false;

    // The cell spec is looked for first at the row leaves and then at the column leaves; both
    // paths fill with colOrder, and fillCells' keyed lookup replaces the stepped position wherever
    // a joined key is found.
    for (int i = 0; i < this.rows.length; i++) {
      RowSpec leaf = this.rows[i].getLeaf(this.rows[i]);
      if (leaf.cell != null) {
        ColumnSpec firstColumn = this.columns.length == 0 ? null : 
          this.columns[0].getLeaf(this.columns[0]);
        RowSpec firstRow = this.rows.length == 0 ? null : 
          this.rows[0].getLeaf(this.rows[0]);
        fillCells(tableModel, leaf.getBoundObjects(null), leaf.cell, 
          rowOffset, colOffset, true, firstRow, firstColumn);
        break;
      }
      // No row leaf has a cell, so the column leaves are searched, and a missing cell there is an
      // error.
      if (i >= this.rows.length - 1)
      {
        processRows = true;
      }
    }

    if (processRows) {
      for (int i = 0; i < this.columns.length; i++) {
        ColumnSpec leaf = this.columns[i].getLeaf(this.columns[i]);
        if (leaf.cell != null) {
          RowSpec firstRow = this.rows.length == 0 ? null : 
            this.rows[0].getLeaf(this.rows[0]);
          fillCells(tableModel, leaf.getBoundObjects(null), leaf.cell, 
            rowOffset, colOffset, true, firstRow, null);
          break;
        }
        if (i >= this.columns.length - 1) {
          throw new NdWrappedRuntimeException(new Exception(
            NdStrings.getMessage("CellSpecificationNotFound")));
        }
      }
    }
  }

  /**
   * Writes one header row for a row spec and recurses into its child on the next row, inserting
   * columns as values run past the model's last one; column is the current position and colOffset
   * the starting column.
   */
  private void fillRowHeaders(NdDecTableInstanceModel tableModel, RowSpec rowSpec, int row, int column, int colOffset, NdDynObjObject target, NdDynObjObject[] objects)
  {
    if (rowSpec == null) {
      return;
    }

    // Without precomputed objects, the spec's bound objects under target are used, or its
    // distinct-value instances under target when there are more of those.
    NdDynObjObject[] rowObjects = objects;
    if (rowObjects == null) {
      rowObjects = rowSpec.getBoundObjects(target);

      if (rowSpec.getInstanceObjects(target).length > rowObjects.length)
      {
        rowObjects = rowSpec.getInstanceObjects(target);
      }
    }
    for (int i = 0; i < rowObjects.length; i++)
    {
      // A column past the last existing one is inserted, and the header values of the rows above
      // are copied from its left neighbour, so a parent key repeats over each of its child
      // columns.
      if ((column != colOffset) && (column > colOffset) && 
        (column > tableModel.getColumnCount() - 1))
      {
        tableModel.insertColumn(column);
        for (int j = 0; j < row; j++) {
          String[] cellValues = 
            tableModel.getCellValues(new NdDecTableCellCoordinates(j, 
            column - 1));
          tableModel.setCellFieldValue(new NdDecTableCellCoordinates(j, 
            column), 0, cellValues[0]);
        }
      }

      NdDynObjObject obj = rowObjects[i];
      String value = 
        getTypedValue(obj, getLastElement(rowSpec.element));
      NdDecTableCellCoordinates crd = new NdDecTableCellCoordinates(row, 
        column);
      String[] templates = 
        tableModel.getAllowedCellTemplateDisplayNames(crd);
      String templateToUse = null;

      // The first allowed template that isIntegerType accepts is selected before the value is set;
      // if none qualifies, the cell's current template stays.
      for (int j = 0; j < templates.length; j++) {
        if (isIntegerType(templates[j])) {
          templateToUse = templates[j];
          break;
        }
      }
      if (templateToUse != null) {
        tableModel.selectCellTemplate(crd, templateToUse);
      }
      tableModel.setCellFieldValue(crd, 0, value);
      // Records this header value's column for fillCells; a value seen twice keeps the last column
      // written.
      rowSpec.indexByValue.put(value, new Integer(crd.getColumn()));
      // The child spec writes the values found under this object on the next row, starting at the
      // same column.
      fillRowHeaders(tableModel, rowSpec.child, row + 1, column, 
        colOffset, obj, null);
      // With one row spec, the next value goes to the first column after everything written so
      // far, including columns the child inserted; otherwise it goes one column right. A child
      // with two values starting at column 2 uses columns 2 and 3, so the next parent value goes
      // to column 4.
      column = this.rows.length == 1 ? 
        tableModel.getColumnCount() : column + 1;
    }
  }

  /**
   * Mirror of fillRowHeaders with rows and columns swapped: writes one header column per column
   * spec and recurses into its child on the next column.
   */
  private void fillColumnHeaders(NdDecTableInstanceModel tableModel, ColumnSpec colSpec, int row, int column, int rowOffset, NdDynObjObject target, NdDynObjObject[] objects)
  {
    if (colSpec == null) {
      return;
    }

    NdDynObjObject[] columnObjects = objects;
    if (columnObjects == null) {
      columnObjects = colSpec.getBoundObjects(target);

      if (colSpec.getInstanceObjects(target).length > columnObjects.length)
      {
        columnObjects = colSpec.getInstanceObjects(target);
      }
    }
    for (int i = 0; i < columnObjects.length; i++)
    {
      // A row past the last existing one is inserted, and the header values of the columns to its
      // left are copied from the row above.
      if ((row != rowOffset) && (row > rowOffset) && 
        (row > tableModel.getRowCount() - 1))
      {
        tableModel.insertRow(row);
        for (int j = 0; j < column; j++) {
          String[] cellValues = 
            tableModel.getCellValues(new NdDecTableCellCoordinates(row - 1, 
            j));
          tableModel.setCellFieldValue(new NdDecTableCellCoordinates(row, j), 
            0, cellValues[0]);
        }
      }
      NdDynObjObject obj = columnObjects[i];
      String value = 
        getTypedValue(obj, getLastElement(colSpec.element));
      NdDecTableCellCoordinates crd = new NdDecTableCellCoordinates(row, 
        column);
      String[] templates = 
        tableModel.getAllowedCellTemplateDisplayNames(crd);
      String templateToUse = null;

      for (int j = 0; j < templates.length; j++) {
        if (isIntegerType(templates[j])) {
          templateToUse = templates[j];
          break;
        }
      }
      if (templateToUse != null) {
        tableModel.selectCellTemplate(crd, templateToUse);
      }
      tableModel.setCellFieldValue(crd, 0, value);
      // Records this header value's row for fillCells.
      colSpec.indexByValue.put(value, new Integer(crd.getRow()));
      // The child spec writes the values found under this object in the next column, starting at
      // the same row.
      fillColumnHeaders(tableModel, colSpec.child, row, column + 1, 
        rowOffset, 
        obj, 
        null);
      // With one column spec, the next value goes below every row written so far; otherwise it
      // goes one row down.
      row = this.columns.length == 1 ? 
        tableModel.getRowCount() : row + 1;
    }
  }

  /**
   * Writes cell values for each target object. row and column are the starting coordinates,
   * colOrder picks the stepping direction, and firstRow or firstCol supply value-to-index maps for
   * layout code 2.
   */
  private void fillCells(NdDecTableInstanceModel tableModel, NdDynObjObject[] targets, CellSpec spec, int row, int column, boolean colOrder, RowSpec firstRow, ColumnSpec firstCol)
  {
    int rowIndex = row;
    int colIndex = column;

    boolean isKeyedLayout = 
      (tableModel.getTableInfo().getTableLayout() == 2) && (isUniformLayout());

    // Per target, the cell objects bound under it are written in sequence. With colOrder, the
    // column restarts for each target and advances per value while the row advances per target;
    // without it the roles swap. With colOrder, a start of (3,2) and two targets of two values
    // each, the cells written are (3,2), (3,3), (4,2) and (4,3).
    for (int i = 0; i < targets.length; i++) {
      Element lastElement = getLastElement(spec.element);
      NdDynObjObject[] cellObjects = spec.getBoundObjects(targets[i]);
      if (colOrder)
        colIndex = column;
      else {
        rowIndex = row;
      }
      for (int j = 0; j < cellObjects.length; j++) {
        String value = getTypedValue(cellObjects[j], lastElement);
        // Layout code 2 without uniform keys: with no first row, the cell object's value for the
        // first column's leaf element picks the row; otherwise its value for the first row's leaf
        // element picks the column. An unknown value keeps the stepped position.
        if ((tableModel.getTableInfo().getTableLayout() == 2) && (!isKeyedLayout))
        {
          if (firstRow == null) {
            Integer rowObj = 
              (Integer)firstCol.indexByValue.get(
              getTypedValue(cellObjects[j], 
              firstCol.getLeaf(firstCol).element));

            if (rowObj != null)
              rowIndex = rowObj.intValue();
          }
          else {
            Integer colObj = 
              (Integer)firstRow.indexByValue.get(
              getTypedValue(cellObjects[j], 
              firstRow.getLeaf(firstRow).element));

            if (colObj != null)
              colIndex = colObj.intValue();
          }
        }
        else if (isKeyedLayout) {
          // Keyed layout: the cell object's values for each row element, joined with '.', find the
          // column in rows[0].indexByValue, and its column values find the row the same way; row
          // keys "A" and "1" look up "A.1".
          String rowValue = "";
          for (int r = 0; r < this.rows.length; r++) {
            String nextValue = getTypedValue(cellObjects[j], 
              this.rows[r].element);
            rowValue = rowValue + (rowValue.length() == 0 ? "" : new StringBuilder(String.valueOf('.')).toString()) + 
              nextValue;
          }
          Integer rowObj = (Integer)this.rows[0].indexByValue.get(rowValue);
          if (rowObj != null) {
            colIndex = rowObj.intValue();
          }
          String columnValue = "";
          for (int c = 0; c < this.columns.length; c++) {
            String nextValue = getTypedValue(cellObjects[j], 
              this.columns[c].element);
            columnValue = columnValue + (columnValue.length() == 0 ? "" : new StringBuilder(String.valueOf('.')).toString()) + 
              nextValue;
          }
          Integer columnObj = (Integer)this.columns[0].indexByValue
            .get(columnValue);
          if (columnObj != null) {
            rowIndex = columnObj.intValue();
          }
        }
        NdDecTableCellCoordinates crd = new NdDecTableCellCoordinates(
          rowIndex, colIndex);
        // A value the model rejects is reported through addError, and filling goes on with the
        // next value.
        try {
          tableModel.setCellFieldValue(crd, 0, value);
        } catch (NdMetaphorModelException e) {
          addError(
            NdStrings.formatMessage("CannotMapValue", value));
          addError(e.getMessage());
        }

        // Steps one place past the value just written, within the current target's line.
        if (colOrder)
          colIndex++;
        else {
          rowIndex++;
        }
      }
      if (colOrder)
        rowIndex++;
      else {
        colIndex++;
      }
    }
  }

  /**
   * Builds one parameter resource per pair, named by the legal SRL form of the first item and
   * typed by the second; an empty input gives an empty array.
   */
  private NdDevParameterResource[] toParameterResources(NamePair[] spec)
  {
    NdDevParameterResource[] result = 
      new NdDevParameterResource[spec.length];
    for (int i = 0; i < spec.length; i++) {
      NdDevParameterResource pr = 
        new NdDevParameterResource(getBuilderContext()
        .getResourceManager());
      pr.setName(getActualSrlName(spec[i].getFirst()));
      pr.setContentString(spec[i].getSecond());
      result[i] = pr;
    }
    return result;
  }

  /**
   * Flattens every row chain depth-first, parent before child: rows A (with child B) and C give A,
   * B, C.
   */
  public NamePair[] getRowInputParameters()
  {
    Vector result = new Vector();

    for (int i = 0; i < this.rows.length; i++) {
      NamePair[] spec = collectRowParams(this.rows[i]);
      for (int j = 0; j < spec.length; j++) {
        result.addElement(spec[j]);
      }
    }
    NamePair[] resultArray = new NamePair[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  private NamePair[] collectRowParams(RowSpec rowSpec) {
    if (rowSpec == null) {
      return new NamePair[0];
    }
    // A spec with a cell but no element contributes no parameter, and its child chain is not
    // visited.
    if ((rowSpec.element == null) && (rowSpec.cell != null)) {
      return new NamePair[0];
    }
    Vector result = new Vector();

    // The type is the one recorded by load, so the specs must be loaded first.
    result.addElement(new NamePair(getName(rowSpec.srlObject, 
      rowSpec.element), rowSpec.type));
    if (rowSpec.child != null) {
      NamePair[] tmp = collectRowParams(rowSpec.child);

      for (int j = 0; j < tmp.length; j++) {
        result.addElement(tmp[j]);
      }
    }
    NamePair[] resultArray = new NamePair[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  /**
   * Flattens every column chain depth-first, in the same way as the rows.
   */
  public NamePair[] getColumnInputParameters()
  {
    Vector result = new Vector();

    for (int i = 0; i < this.columns.length; i++) {
      NamePair[] spec = collectColumnParams(this.columns[i]);
      for (int j = 0; j < spec.length; j++) {
        result.addElement(spec[j]);
      }
    }
    NamePair[] resultArray = new NamePair[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  private NamePair[] collectColumnParams(ColumnSpec colSpec) {
    if (colSpec == null) {
      return new NamePair[0];
    }
    if ((colSpec.element == null) && (colSpec.cell != null)) {
      return new NamePair[0];
    }
    Vector result = new Vector();

    result.addElement(new NamePair(getName(colSpec.srlObject, 
      colSpec.element), colSpec.type));
    if (colSpec.child != null) {
      NamePair[] tmp = collectColumnParams(colSpec.child);

      for (int j = 0; j < tmp.length; j++) {
        result.addElement(tmp[j]);
      }
    }
    NamePair[] resultArray = new NamePair[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  /**
   * Searches the row leaves first and then the column leaves; the first cell found defines the
   * output, with its type mapped through getSRLType. Finding no cell throws.
   */
  public NamePair getOutputParameter() {
    CellSpec cellSpec = null;

    for (int i = 0; i < this.rows.length; i++) {
      RowSpec leaf = this.rows[i].getLeaf(this.rows[i]);
      if (leaf.cell != null) {
        cellSpec = leaf.cell;
        break;
      }
    }
    if (cellSpec == null) {
      for (int i = 0; i < this.columns.length; i++) {
        ColumnSpec leaf = this.columns[i].getLeaf(this.columns[i]);
        if (leaf.cell != null) {
          cellSpec = leaf.cell;
          break;
        }
      }
    }
    if (cellSpec == null) {
      throw new NdWrappedRuntimeException(new Exception(
        NdStrings.getMessage("CellSpecificationNotFound")));
    }
    return new NamePair(getName(cellSpec.srlObject, 
      cellSpec.element), getSRLType(cellSpec.type));
  }

  /**
   * Name precedence is the SRL object's name, then the root's value for nameElement, then
   * defaultName; only a null SRL name falls through, and the result goes through getLegalSRLName.
   */
  private String getResourceName() {
    String name = null;

    if (this.srlObject != null) {
      name = this.srlObject.getName();
    }
    if (name == null) {
      name = getTypedValue(this.rootObject, this.nameElement);

      if ((name == null) || (name.length() == 0)) {
        name = this.defaultName;
      }
    }
    return getLegalSRLName(name);
  }

  /**
   * Builds one RowSpec per "Row" element under rowObj; a nested Row becomes the child and a nested
   * Cell the cell, keeping only the first of each.
   */
  public RowSpec[] processRow(NdDynObjObject rowObj)
    throws Exception
  {
    Vector rowList = getElements(rowObj, "Row");
    RowSpec[] rowSpecArray = new RowSpec[rowList.size()];

    for (int i = 0; i < rowList.size(); i++) {
      NdDynObjObject obj = (NdDynObjObject)rowList.elementAt(i);
      RowSpec rowSpec = new RowSpec();
      rowSpec.element = processElement(obj);
      rowSpec.elementName = getNameFromElt(rowSpec.element);
      rowSpec.child = (obj.hasPropertyValue("Row") ? 
        processRow(obj)[0] : null);
      rowSpec.cell = (obj.hasPropertyValue("Cell") ? 
        processCells(obj)[0] : null);
      rowSpec.srlObject = (obj.hasPropertyValue("SrlObject") ? 
        processSrlObject(obj) : null);
      rowSpecArray[i] = rowSpec;
    }
    return rowSpecArray;
  }

  /**
   * Builds one ColumnSpec per "Column" element, with nested Column and Cell handled as in
   * processRow.
   */
  public ColumnSpec[] processColumn(NdDynObjObject colObj)
    throws Exception
  {
    Vector colList = getElements(colObj, "Column");
    ColumnSpec[] colSpecArray = new ColumnSpec[colList.size()];

    for (int i = 0; i < colList.size(); i++) {
      NdDynObjObject obj = (NdDynObjObject)colList.elementAt(i);
      ColumnSpec colSpec = new ColumnSpec();
      colSpec.element = processElement(obj);
      colSpec.elementName = getNameFromElt(colSpec.element);
      colSpec.child = (obj.hasPropertyValue("Column") ? 
        processColumn(obj)[0] : null);
      colSpec.cell = (obj.hasPropertyValue("Cell") ? 
        processCells(obj)[0] : null);
      colSpec.srlObject = (obj.hasPropertyValue("SrlObject") ? 
        processSrlObject(obj) : null);
      colSpecArray[i] = colSpec;
    }
    return colSpecArray;
  }

  /**
   * Builds one CellSpec per "Cell" element under obj; cell specs have no child.
   */
  private CellSpec[] processCells(NdDynObjObject obj)
    throws Exception
  {
    Vector cellList = getElements(obj, "Cell");
    CellSpec[] cellSpecArray = new CellSpec[cellList.size()];

    for (int i = 0; i < cellList.size(); i++) {
      NdDynObjObject cellObj = (NdDynObjObject)cellList.elementAt(i);
      CellSpec cellSpec = new CellSpec();
      cellSpec.element = processElement(cellObj);
      cellSpec.elementName = getNameFromElt(cellSpec.element);
      cellSpec.srlObject = 
        (cellObj.hasPropertyValue("SrlObject") ? 
        processSrlObject(cellObj) : null);
      cellSpecArray[i] = cellSpec;
    }
    return cellSpecArray;
  }

  /**
   * Walks the names from root, descending into the first match at each step; the result is the
   * full match list of the deepest step found.
   */
  @Override
  public NdDynObjObject[] getPmmlObject(NdDynObjObject root, String[] names)
    throws Exception
  {
    Vector resultList = new Vector();
    Vector errMsgList = new Vector();
    NdDynObjObject rootObj = root;

    for (int i = 0; i < names.length; i++) {
      Vector elts = getElements(rootObj, names[i]);
      if (elts.size() > 0) {
        rootObj = (NdDynObjObject)elts.elementAt(0);
        // A value-only object at the last step is not taken as the result, so the list from the
        // step before stays.
        if ((!isValueOnly(rootObj)) || (i + 1 != names.length))
        {
          resultList = elts;
        }
      }
      else if (!root.hasPropertyValue(names[i])) {
        // A missing step is checked against the original root, not the current descent point: if
        // root's class has that name, root itself is added; otherwise a dotted path message is
        // kept, such as "A.B not found in X" for names A and B.
        if (root.getDynObjClass().getName().equals(names[i])) {
          resultList.addElement(root);
        }
        else {
          String key = names[0];
          for (int j = 1; j <= i; j++) {
            key = key + "." + names[j];
          }
          errMsgList.addElement(
            key + " not found in " + 
            root.getDynObjClass().getName());
        }
      }
    }
    // Messages are reported only when nothing was found, so a later missing step after an earlier
    // match leaves the earlier matches as the result without an error.
    if (resultList.size() == 0) {
      for (int k = 0; k < errMsgList.size(); k++) {
        addError(
          NdStrings.formatMessage("ConfigurationEntryHierarchyNotFound", 
          errMsgList.elementAt(k)));
      }
    }

    NdDynObjObject[] resultArray = new NdDynObjObject[resultList.size()];
    resultList.copyInto(resultArray);
    return resultArray;
  }

  /**
   * An object with no typed value for elt never matches.
   */
  private boolean matchesValue(NdDynObjObject obj, Element elt, String value)
  {
    return (getTypedValue(obj, elt) == null ? false : 
      getTypedValue(obj, elt).equals(value));
  }

  /**
   * True only when "$value" is the object's single property.
   */
  private boolean isValueOnly(NdDynObjObject obj) {
    return (obj.getAllPropertyValueNames().length == 1) && 
      (obj.hasPropertyValue("$value"));
  }

  /**
   * Accepts names that contain " = 'integer'" after their first character, or that are exactly "=
   * 'integer'"; "n = 'integer'" passes and "integer" does not.
   */
  private boolean isIntegerType(String displayName)
  {
    if ((displayName.lastIndexOf(" = 'integer'") > 0) || 
      (displayName.equals("= 'integer'"))) {
      return true;
    }
    return false;
  }

  /**
   * Key spec for header rows: keeps the objects it binds under each parent, its distinct key
   * values and, after header filling, each value's column.
   */
  class RowSpec { String elementName;
    NdPMMLExternalExtensibleModel.Element element; NdPMMLExtensibleDecisionTableConfiguration.RowSpec child; NdPMMLExternalExtensibleModel.SrlObjectSpec srlObject; NdPMMLExtensibleDecisionTableConfiguration.CellSpec cell;
    /**
     * Maps each distinct typed value of the last element to the first instance that carries it,
     * paired with its parent.
     */
    Hashtable instancesByValue = new Hashtable();
    /**
     * Maps each bound object to its position among the objects found under the same parent;
     * combinations are ordered by it.
     */
    Hashtable indexByObject = new Hashtable();
    /**
     * Maps a header value to its table column; filled while headers are written.
     */
    Hashtable indexByValue = new Hashtable();
    /**
     * Pairs of parent and bound object, in load order.
     */
    Vector boundObjects = new Vector();
    String type;

    private RowSpec() {  }

    /**
     * Binds this spec beneath obj, then loads the child and cell beneath each bound object, so
     * their pairs name that object as parent.
     */
    public void load(NdDynObjObject obj) throws Exception { this.type = NdPMMLExtensibleDecisionTableConfiguration.this.getTypeFromElt(this.element);
      NdDynObjObject[] objs = NdPMMLExtensibleDecisionTableConfiguration.this.getPmmlObject(obj, NdPMMLExtensibleDecisionTableConfiguration.this._getNamesFromElt(this.element, false, false));

      for (int i = 0; i < objs.length; i++) {
        this.boundObjects.addElement(NdPMMLExtensibleDecisionTableConfiguration.this.new ObjectPair(obj, objs[i]));
        NdPMMLExtensibleDecisionTableConfiguration.this.getCurrentModel().processInlineTransform(objs[i]);
        this.indexByObject.put(objs[i], new Integer(i));
      }

      // Instances are collected apart from bound objects and deduplicated by the typed value of
      // the last element; the first instance for each value is kept and null values are skipped.
      NdDynObjObject[] insts = NdPMMLExtensibleDecisionTableConfiguration.this.getInstances(obj, NdPMMLExtensibleDecisionTableConfiguration.this._getNamesFromElt(this.element, false, false));

      for (int i = 0; i < insts.length; i++) {
        NdPMMLExternalExtensibleModel.Element elt = NdPMMLExtensibleDecisionTableConfiguration.this.getLastElement(this.element);
        String key = NdPMMLExtensibleDecisionTableConfiguration.this.getTypedValue(insts[i], elt);
        if ((key != null) && 
          (!this.instancesByValue.containsKey(key))) {
          this.instancesByValue.put(key, NdPMMLExtensibleDecisionTableConfiguration.this.new ObjectPair(obj, insts[i]));
        }

      }

      if (this.child != null) {
        for (int i = 0; i < objs.length; i++) {
          this.child.load(objs[i]);
        }

      }

      if (this.cell != null)
        for (int i = 0; i < objs.length; i++)
          this.cell.load(objs[i]);
    }

    public String getType() {
      return this.type;
    }

    /**
     * A null root returns every bound object; otherwise only those whose parent equals root.
     */
    public NdDynObjObject[] getBoundObjects(NdDynObjObject root)
    {
      Vector vec = new Vector();

      for (int i = 0; i < this.boundObjects.size(); i++) {
        NdPMMLExternalExtensibleModel.ObjectPair pair = (NdPMMLExternalExtensibleModel.ObjectPair)this.boundObjects.elementAt(i);
        if ((root == null) || (pair.getFirst().equals(root))) {
          vec.addElement(pair.getSecond());
        }
      }
      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      return vecArr;
    }

    /**
     * Parents are matched by identity, and the order follows the Hashtable key enumeration, which
     * is unspecified.
     */
    public NdDynObjObject[] getInstanceObjects(NdDynObjObject root)
    {
      Vector vec = new Vector();
      Enumeration enu = this.instancesByValue.keys();

      while (enu.hasMoreElements()) {
        String key = (String)enu.nextElement();
        NdPMMLExternalExtensibleModel.ObjectPair pair = (NdPMMLExternalExtensibleModel.ObjectPair)this.instancesByValue.get(key);

        if (root != pair.getFirst()) continue;
        vec.addElement(pair.getSecond());
      }

      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      return vecArr;
    }

    /**
     * Follows the child chain to its end; a spec with no child is its own leaf.
     */
    public NdPMMLExtensibleDecisionTableConfiguration.RowSpec getLeaf(NdPMMLExtensibleDecisionTableConfiguration.RowSpec spec) {
      return spec.child != null ? getLeaf(spec.child) : 
        spec;
    }

    // Bound objects of the first row, one per combination of distinct row
    // key values, in their original order.
    private NdDynObjObject[] getCombinations() {
      // Gathers each row spec's distinct values, keeps the bound objects of rows[0] under the root
      // that match one value per level, then sorts them by indexByObject so they come out in load
      // order, not hash order.
      String[][] packedInstancesByValue = 
        new String[NdPMMLExtensibleDecisionTableConfiguration.this.rows.length][0];

      for (int i = 0; i < NdPMMLExtensibleDecisionTableConfiguration.this.rows.length; i++) {
        Enumeration enu = NdPMMLExtensibleDecisionTableConfiguration.this.rows[i].instancesByValue.keys();
        packedInstancesByValue[i] = 
          new String[NdPMMLExtensibleDecisionTableConfiguration.this.rows[i].instancesByValue.size()];

        for (int j = 0; enu.hasMoreElements(); j++) {
          packedInstancesByValue[i][j] = 
            ((String)enu.nextElement());
        }
      }
      Vector vec = combine(
        NdPMMLExtensibleDecisionTableConfiguration.this.rows[0]
        .getBoundObjects(NdPMMLExtensibleDecisionTableConfiguration.this.rootObject), 
        0, 
        packedInstancesByValue);

      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);

      for (int i = 0; i < vecArr.length; i++) {
        for (int j = i + 1; j < vecArr.length; j++) {
          // Exchange sort: any later object with a smaller index is swapped forward.
          if (compareOrder(vecArr[i], vecArr[j]) <= 0) continue;
          NdDynObjObject tmp = vecArr[i];
          vecArr[i] = vecArr[j];
          vecArr[j] = tmp;
        }

      }

      return vecArr;
    }

    /**
     * An object with no recorded index compares as -1 and sorts first.
     */
    private int compareOrder(NdDynObjObject obj1, NdDynObjObject obj2) {
      int i =
        this.indexByObject.get(obj1) == null ? -1 : 
        ((Integer)this.indexByObject.get(obj1)).intValue();
      int j =
        this.indexByObject.get(obj2) == null ? -1 : 
        ((Integer)this.indexByObject.get(obj2)).intValue();

      return i < j ? -1 : 
        i == j ? 0 : 1;
    }

    /**
     * For each value at level start, narrows objs to the matching objects and recurses to the next
     * level; at the last level only the first match is kept, so each full combination yields at
     * most one object. Values {A,B} and {1,2} give up to four objects: A1, A2, B1 and B2, in key
     * order.
     */
    private Vector combine(NdDynObjObject[] objs, int start, String[][] keyValues)
    {
      Vector finalVec = new Vector();

      for (int i = 0; i < keyValues[start].length; i++) {
        NdDynObjObject[] filteredObjs = 
          filterByValue(objs, start, i, keyValues);
        if (start + 1 < NdPMMLExtensibleDecisionTableConfiguration.this.rows.length) {
          Vector tmpVec = combine(filteredObjs, 
            start + 1, keyValues);

          for (int j = 0; j < tmpVec.size(); j++) {
            finalVec.addElement(tmpVec.elementAt(j));
          }
        }
        else if (filteredObjs.length > 0) {
          finalVec.addElement(filteredObjs[0]);
        }
      }
      return finalVec;
    }

    /**
     * Keeps the objects whose typed value for rows[index].element equals the chosen key, dropping
     * duplicates.
     */
    private NdDynObjObject[] filterByValue(NdDynObjObject[] objs, int index, int value, String[][] keyValues)
    {
      Vector vec = new Vector();

      for (int i = 0; i < objs.length; i++) {
        if ((!NdPMMLExtensibleDecisionTableConfiguration.this.matchesValue(objs[i], 
          NdPMMLExtensibleDecisionTableConfiguration.this.rows[index].element, 
          keyValues[index][value])) || 
          (vec
          .contains(objs[i]))) continue;
        vec.addElement(objs[i]);
      }

      NdDynObjObject[] resultArray = new NdDynObjObject[vec.size()];
      vec.copyInto(resultArray);
      return resultArray;
    }
  }

  /**
   * Key spec for header columns, built, loaded and combined in the same way as RowSpec but over
   * the columns array.
   */
  class ColumnSpec {
    String elementName;
    NdPMMLExternalExtensibleModel.Element element; NdPMMLExtensibleDecisionTableConfiguration.ColumnSpec child; NdPMMLExtensibleDecisionTableConfiguration.CellSpec cell; NdPMMLExternalExtensibleModel.SrlObjectSpec srlObject;
    Vector boundObjects = new Vector();
    String type;
    Hashtable instancesByValue = new Hashtable();
    Hashtable indexByObject = new Hashtable();
    Hashtable indexByValue = new Hashtable();

    private ColumnSpec()
    {
    }

    /**
     * Binds this spec beneath obj, then loads the child and cell beneath each bound object, so
     * their pairs name that object as parent.
     */
    public void load(NdDynObjObject obj)
      throws Exception
    {
      this.type = NdPMMLExtensibleDecisionTableConfiguration.this.getTypeFromElt(this.element);
      NdDynObjObject[] objs = NdPMMLExtensibleDecisionTableConfiguration.this.getPmmlObject(obj, 
        NdPMMLExtensibleDecisionTableConfiguration.this._getNamesFromElt(this.element, 
        false, false));

      for (int i = 0; i < objs.length; i++) {
        this.boundObjects.addElement(NdPMMLExtensibleDecisionTableConfiguration.this.new ObjectPair(obj, objs[i]));
        NdPMMLExtensibleDecisionTableConfiguration.this.getCurrentModel().processInlineTransform(objs[i]);
        this.indexByObject.put(objs[i], new Integer(i));
      }
      // Distinct values of the last element; the first instance for each value is kept and null
      // values are skipped.
      NdDynObjObject[] insts = 
        NdPMMLExtensibleDecisionTableConfiguration.this.getInstances(obj, 
        NdPMMLExtensibleDecisionTableConfiguration.this._getNamesFromElt(this.element, 
        false, false));

      for (int i = 0; i < insts.length; i++) {
        NdPMMLExternalExtensibleModel.Element elt = 
          NdPMMLExtensibleDecisionTableConfiguration.this.getLastElement(this.element);
        String key = 
          NdPMMLExtensibleDecisionTableConfiguration.this.getTypedValue(insts[i], 
          elt);
        if ((key != null) && 
          (!this.instancesByValue.containsKey(key))) {
          this.instancesByValue.put(key, 
            NdPMMLExtensibleDecisionTableConfiguration.this.new ObjectPair(obj, 
            insts[i]));
        }
      }
      if (this.child != null) {
        for (int i = 0; i < objs.length; i++) {
          this.child.load(objs[i]);
        }

      }

      if (this.cell != null)
        for (int i = 0; i < objs.length; i++)
          this.cell.load(objs[i]);
    }

    public NdDynObjObject[] getBoundObjects(NdDynObjObject root)
    {
      Vector vec = new Vector();
      for (int i = 0; i < this.boundObjects.size(); i++) {
        NdPMMLExternalExtensibleModel.ObjectPair pair = 
          (NdPMMLExternalExtensibleModel.ObjectPair)this.boundObjects.elementAt(i);
        if ((root == null) || (pair.getFirst().equals(root))) {
          vec.addElement(pair.getSecond());
        }
      }
      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      return vecArr;
    }

    /**
     * Parents are matched by identity, and the order follows the Hashtable key enumeration, which
     * is unspecified.
     */
    public NdDynObjObject[] getInstanceObjects(NdDynObjObject root) {
      Vector vec = new Vector();
      Enumeration enu = this.instancesByValue.keys();

      while (enu.hasMoreElements()) {
        String key = (String)enu.nextElement();
        NdPMMLExternalExtensibleModel.ObjectPair pair = 
          (NdPMMLExternalExtensibleModel.ObjectPair)this.instancesByValue.get(key);

        if (root != pair.getFirst()) continue;
        vec.addElement(pair.getSecond());
      }

      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      return vecArr;
    }

    public NdPMMLExtensibleDecisionTableConfiguration.ColumnSpec getLeaf(NdPMMLExtensibleDecisionTableConfiguration.ColumnSpec spec) {
      return spec.child != null ? getLeaf(spec.child) : 
        spec;
    }

    // Bound objects of the first column, one per combination of distinct
    // column key values, in their original order.
    private NdDynObjObject[] getCombinations() {
      // Same as the row version: one bound object of columns[0] per combination of column key
      // values, sorted into load order.
      String[][] packedInstancesByValue = 
        new String[NdPMMLExtensibleDecisionTableConfiguration.this.columns.length][0];

      for (int i = 0; i < NdPMMLExtensibleDecisionTableConfiguration.this.columns.length; i++) {
        Enumeration enu = 
          NdPMMLExtensibleDecisionTableConfiguration.this.columns[i].instancesByValue.keys();
        packedInstancesByValue[i] = 
          new String[NdPMMLExtensibleDecisionTableConfiguration.this.columns[i].instancesByValue
          .size()];
        for (int j = 0; enu.hasMoreElements(); j++) {
          packedInstancesByValue[i][j] = 
            ((String)enu.nextElement());
        }
      }
      Vector vec = combine(
        NdPMMLExtensibleDecisionTableConfiguration.this.columns[0]
        .getBoundObjects(NdPMMLExtensibleDecisionTableConfiguration.this.rootObject), 
        0, 
        packedInstancesByValue);

      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      for (int i = 0; i < vecArr.length; i++) {
        for (int j = i + 1; j < vecArr.length; j++) {
          if (compareOrder(vecArr[i], vecArr[j]) <= 0) continue;
          NdDynObjObject tmp = vecArr[i];
          vecArr[i] = vecArr[j];
          vecArr[j] = tmp;
        }

      }

      return vecArr;
    }

    private int compareOrder(NdDynObjObject obj1, NdDynObjObject obj2) {
      int i =
        this.indexByObject.get(obj1) == null ? -1 : 
        ((Integer)this.indexByObject.get(obj1)).intValue();
      int j =
        this.indexByObject.get(obj2) == null ? -1 : 
        ((Integer)this.indexByObject.get(obj2)).intValue();

      return i < j ? -1 : 
        i == j ? 0 : 1;
    }

    /**
     * For each value at this level, narrows objs and recurses; the last level keeps only the first
     * matching object.
     */
    private Vector combine(NdDynObjObject[] objs, int start, String[][] keyValues)
    {
      Vector finalVec = new Vector();

      for (int i = 0; i < keyValues[start].length; i++) {
        NdDynObjObject[] filteredObjs = 
          filterByValue(objs, start, i, keyValues);
        if (start + 1 < NdPMMLExtensibleDecisionTableConfiguration.this.columns.length) {
          Vector tmpVec = combine(filteredObjs, 
            start + 1, keyValues);

          for (int j = 0; j < tmpVec.size(); j++) {
            finalVec.addElement(tmpVec.elementAt(j));
          }
        }
        else if (filteredObjs.length > 0) {
          finalVec.addElement(filteredObjs[0]);
        }
      }
      return finalVec;
    }

    /**
     * Keeps the objects whose typed value for columns[index].element equals the chosen key,
     * dropping duplicates.
     */
    private NdDynObjObject[] filterByValue(NdDynObjObject[] objs, int index, int value, String[][] keyValues)
    {
      Vector vec = new Vector();
      for (int i = 0; i < objs.length; i++) {
        if ((!NdPMMLExtensibleDecisionTableConfiguration.this.matchesValue(objs[i], 
          NdPMMLExtensibleDecisionTableConfiguration.this.columns[index].element, 
          keyValues[index][value])) || 
          (vec
          .contains(objs[i]))) continue;
        vec.addElement(objs[i]);
      }

      NdDynObjObject[] resultArray = new NdDynObjObject[vec.size()];
      vec.copyInto(resultArray);
      return resultArray;
    }
  }

  /**
   * Leaf value spec: records only the objects it binds under each parent, with no instances or
   * indexes.
   */
  private class CellSpec
  {
    String elementName;
    NdPMMLExternalExtensibleModel.Element element; NdPMMLExternalExtensibleModel.SrlObjectSpec srlObject;
    Vector boundObjects = new Vector();
    String type;

    private CellSpec()
    {
    }

    /**
     * Binds the objects found under obj, pairing each one with obj as its parent.
     */
    public void load(NdDynObjObject obj) throws Exception { this.type = NdPMMLExtensibleDecisionTableConfiguration.this.getTypeFromElt(this.element);
      NdDynObjObject[] objs = NdPMMLExtensibleDecisionTableConfiguration.this.getPmmlObject(obj, 
        NdPMMLExtensibleDecisionTableConfiguration.this._getNamesFromElt(this.element, false, false));

      for (int i = 0; i < objs.length; i++)
        this.boundObjects.addElement(NdPMMLExtensibleDecisionTableConfiguration.this.new ObjectPair(obj, objs[i]));
    }

    /**
     * A null root returns every bound object; otherwise only those whose parent equals root.
     */
    public NdDynObjObject[] getBoundObjects(NdDynObjObject root)
    {
      Vector vec = new Vector();

      for (int i = 0; i < this.boundObjects.size(); i++) {
        NdPMMLExternalExtensibleModel.ObjectPair pair = 
          (NdPMMLExternalExtensibleModel.ObjectPair)this.boundObjects.elementAt(i);
        if ((root == null) || (pair.getFirst().equals(root))) {
          vec.addElement(pair.getSecond());
        }

      }

      NdDynObjObject[] vecArr = new NdDynObjObject[vec.size()];

      vec.copyInto(vecArr);
      return vecArr;
    }
  }
}
