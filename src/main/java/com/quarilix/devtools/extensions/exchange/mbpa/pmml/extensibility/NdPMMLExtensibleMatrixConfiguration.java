package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevStaticObjectResource;
import com.quarilix.dynobj.NdDynObjObject;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements a PMML entity configuration that derives a matrix static object resource
 * from an external PMML model.
 **/
public class NdPMMLExtensibleMatrixConfiguration extends NdPMMLExternalExtensibleModel implements
    NdPMMLExtensibleEntityConfiguration {

    /** The name. */
    private String name;

    /** The element. */
    private Element elt;

    /** The element value used to look up the kind. */
    private String kind;

    /** The element value used to look up the number of rows. */
    private String nbRows;

    /** The element value used to look up the number of columns. */
    private String nbCols;

    /** The number of rows. */
    private int rows;

    /** The number of columns. */
    private int cols;

    /** The instances. */
    private Vector instances = new Vector();

    /** The created resource. */
    private NdDevStaticObjectResource createdResource;

    /**
     * Get the name. Defaults to "Matrix".
     * 
     * @return The name.
     */
    @Override
    public String getName() {
        // With no name set, the resource is named "Matrix".
        return name != null ? name : "Matrix"; //$NON-NLS-1$
    }

    /**
     * Set the name of this model.
     * 
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the element.
     * 
     * @param elt The element.
     */
    public void setElt(Element elt) {
        this.elt = elt;
    }

    /**
     * Get the element.
     * 
     * @return The element;
     */
    public Element getElt() {
        return elt;
    }

    /**
     * Set the kind (square, diagonal, symmetric).
     * 
     * @param kind The kind.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Set the number of rows.
     * 
     * @param nbRows The number of rows.
     */
    public void setNbRows(String nbRows) {
        this.nbRows = nbRows;
    }

    /**
     * Set the number of columns.
     * 
     * @param nbCols The number of columns.
     */
    public void setNbCols(String nbCols) {
        this.nbCols = nbCols;
    }

    /**
     * Get the resource that was created for this model.
     * 
     * @return The resource.
     */
    @Override
    public NdDevResource getCreatedResource() {
        return createdResource;
    }

    /**
     * This method gathers the model for the element in the configuration. Each gathered PMML object
     * is also passed to processInlineTransform of the current model.
     * 
     * @param obj The object that represents the configuration data structure (the FSML model).
     */
    @Override
    public void gather(NdDynObjObject obj) throws Exception {
        // Each matched PMML object is paired with obj, so create and getInitializer can find it
        // later by the same obj.
        NdDynObjObject[] pobjs = getPmmlObject(obj, _getNamesFromElt(elt, false, false));
        // A null or empty match adds nothing.
        if (pobjs != null && pobjs.length > 0) {
            for (int i = 0; i < pobjs.length; i++) {
                instances.addElement(new ObjectPair(obj, pobjs[i]));
                getCurrentModel().processInlineTransform(pobjs[i]);
            }
        }
    }

    /**
     * Take all of the instances gathered in {@link #gather(NdDynObjObject)}, and create a resource
     * for them.
     * 
     * @param obj The object used to look up the gathered instances.
     */
    @Override
    public void create(NdDynObjObject obj) throws Exception {
        NdDevResourceManager manager = getBuilderContext().getResources();
        String modelName = getActualSrlName(getName());
        StringBuffer init = new StringBuffer(100);
        // getInitializer sets rows and cols as a side effect. It must run before the content
        // string below reads rows.
        init.append(getInitializer(obj));
        createdResource = new NdDevStaticObjectResource(manager);
        // Only rows appears in the declared type, so the outer and inner sizes are not taken
        // separately here.
        createdResource.setContentString("fixed array of " + rows + " fixed array of real"); //$NON-NLS-1$ //$NON-NLS-2$
        createdResource.setName(modelName);
        createdResource.setTextFromString(init.toString());
        addResourceToProject(createdResource);
        // Listeners are notified only after the resource has been added to the project.
        getBuilderContext().getResourceEvents().fireFlagEvent(this, createdResource, false);
    }

    /**
     * Get the initializer for this object. The initializer is the source representation of the
     * matrix object.
     * 
     * @param obj The object, either the FSML or config object.
     * @return The initializer for this object.
     * @throws Exception An exception.
     */
    public String getInitializer(NdDynObjObject obj) throws Exception {
        // Only the first instance paired with obj is used. If none is paired, vobjs[0] throws.
        NdDynObjObject[] vobjs = getInstances(instances, obj);
        String kind = getKind(obj);
        String result;
        // The comparison is case-sensitive. Any other kind, including the empty string, goes to
        // the general matrix.
        if (kind.equals("diagonal")) result = diagonalInitializer(vobjs[0]);
        else if (kind.equals("symmetric")) result = symmetricInitializer(vobjs[0]);
        else result = matrixInitializer(vobjs[0]);
        return result;
    }

    /**
     * This method creates the Mbpa representation for a diagonal matrix from the indicated
     * representation.
     * 
     * @param obj The data object that represents the Array.
     * @return The modelText for the diagonal matrix.
     */
    private String diagonalInitializer(NdDynObjObject obj) throws Exception {
        StringBuffer init = new StringBuffer(100);
        Vector arrays = getElements(obj, "Array"); //$NON-NLS-1$
        String type = "real"; //$NON-NLS-1$
        for (int i = 0; i < arrays.size(); i++) {
            String[] vals = splitValues((NdDynObjObject)arrays.elementAt(i));
            // A type attribute on one Array carries over to the Arrays after it that have none.
            if (((NdDynObjObject)arrays.elementAt(i)).hasPropertyValue("type")) //$NON-NLS-1$
                type = (String)((NdDynObjObject)arrays.elementAt(i))
                    .getPropertyValue("type"); //$NON-NLS-1$
            // Assumes square diagonal matrix
            rows = vals.length;
            // rows and cols are overwritten by each Array, so the last Array sets the size. Each
            // Array appends its own rows, with indices starting again at 0. Example: values "1 2"
            // give it[0] = a fixed array of 2 real initially {it[0]=1. it[1]=0. }.
            cols = vals.length;
            for (int r = 0; r < vals.length; r++) {
                init.append("it["); //$NON-NLS-1$
                init.append(r);
                init.append("] = a fixed array of "); //$NON-NLS-1$
                init.append(rows);
                init.append(" " + type + " initially {"); //$NON-NLS-1$ //$NON-NLS-2$
                for (int c = 0; c < vals.length; c++) {
                    // Initialize
                    init.append("it["); //$NON-NLS-1$
                    init.append(c);
                    init.append("]="); //$NON-NLS-1$
                    if (r == c) init.append(vals[r] + ". "); //$NON-NLS-1$
                    else init.append("0. "); //$NON-NLS-1$
                }
                init.append("}.\n"); //$NON-NLS-1$
            }
        }
        return init.toString();
    }

    /**
     * This method creates the Mbpa representation for a symmetric matrix from the indicated
     * representation.
     * 
     * @param obj The data object that represents the Array.
     * @return The modelText for the symmetric matrix.
     */
    private String symmetricInitializer(NdDynObjObject obj) throws Exception {
        StringBuffer init = new StringBuffer(100);
        Vector arrays = getElements(obj, "Array"); //$NON-NLS-1$
        String type = "real"; //$NON-NLS-1$
        // The size is the number of Array elements. Row i supplies columns 0 onward, so a lower
        // triangle is enough. Example: Arrays "1" and "2 3" give [[1,2],[2,3]]. A row with more
        // values than there are Arrays throws an index exception.
        rows = arrays.size();
        cols = arrays.size();
        double[][] values = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            String[] vals = splitValues((NdDynObjObject)arrays.elementAt(i));
            for (int r = 0; r < vals.length; r++) {
                values[i][r] = Double.valueOf(vals[r]).doubleValue();
                if (i != r) // Diagonals only set once
                    values[r][i] = values[i][r];
            }
        }
        for (int i = 0; i < rows; i++) {
            if (((NdDynObjObject)arrays.elementAt(i)).hasPropertyValue("type")) //$NON-NLS-1$
                type = (String)((NdDynObjObject)arrays.elementAt(i))
                    .getPropertyValue("type"); //$NON-NLS-1$
            init.append("it["); //$NON-NLS-1$
            init.append(i);
            init.append("] = a fixed array of "); //$NON-NLS-1$
            init.append(rows);
            init.append(" " + type + " initially {"); //$NON-NLS-1$ //$NON-NLS-2$
            for (int c = 0; c < cols; c++) {
                // Initialize
                init.append("it["); //$NON-NLS-1$
                init.append(c);
                init.append("]="); //$NON-NLS-1$
                // Values are printed through double, so "2" becomes "2.0. ".
                init.append(values[i][c] + ". "); //$NON-NLS-1$
            }
            init.append("}.\n"); //$NON-NLS-1$
        }
        return init.toString();
    }

    /**
     * This method creates the Mbpa representation for a square matrix (or a general matrix) from
     * the indicated representation.
     * 
     * @param obj The data object that represents the Array.
     * @return The modelText for the matrix.
     */
    private String matrixInitializer(NdDynObjObject obj) throws Exception {
        StringBuffer init = new StringBuffer(100);
        String type = "real"; //$NON-NLS-1$
        // If obj has neither Array nor MatCell, the result is empty and rows and cols keep their
        // earlier values.
        if (obj.hasPropertyValue("Array")) { //$NON-NLS-1$
            // Square matrix
            Vector arrays = getElements(obj, "Array"); //$NON-NLS-1$
            // This branch sets only rows. cols keeps whatever value it had before.
            rows = arrays.size();
            for (int i = 0; i < rows; i++) {
                String[] vals = splitValues((NdDynObjObject)arrays.elementAt(i));
                if (((NdDynObjObject)arrays.elementAt(i)).hasPropertyValue("type")) //$NON-NLS-1$
                    type = (String)((NdDynObjObject)arrays.elementAt(i))
                        .getPropertyValue("type"); //$NON-NLS-1$
                init.append("it["); //$NON-NLS-1$
                init.append(i);
                init.append("] = a fixed array of "); //$NON-NLS-1$
                init.append(rows);
                init.append(" " + type + " initially {"); //$NON-NLS-1$ //$NON-NLS-2$
                for (int c = 0; c < vals.length; c++) {
                    // Initialize
                    init.append("it["); //$NON-NLS-1$
                    init.append(c);
                    init.append("] = "); //$NON-NLS-1$
                    init.append(vals[c] + ". "); //$NON-NLS-1$
                }
                init.append("}.\n"); //$NON-NLS-1$
            }
        }
        else if (obj.hasPropertyValue("MatCell")) { //$NON-NLS-1$
            // (Mostly) Sparse rectangular Matrix
            boolean hasDefaultDiag = false;
            double defaultDiag = 0, defaultOffDiag = 0;
            boolean hasDefaultOffDiag = false;

            if (obj.hasPropertyValue("diagDefault")) { //$NON-NLS-1$
                hasDefaultDiag = true;
                defaultDiag = obj.getPropertyValueAsDouble("diagDefault"); //$NON-NLS-1$
            }
            if (obj.hasPropertyValue("offDiagDefault")) { //$NON-NLS-1$
                hasDefaultOffDiag = true;
                defaultOffDiag = obj.getPropertyValueAsDouble("offDiagDefault"); //$NON-NLS-1$
            }

            Vector cells = getElements(obj, "MatCell"); //$NON-NLS-1$
            // A size attribute only sets the starting value. The largest cell index below can
            // raise it but never lower it.
            rows = obj.hasPropertyValue("nbRows") ? obj.getPropertyValueAsInt("nbRows") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            cols = obj.hasPropertyValue("nbCols") ? obj.getPropertyValueAsInt("nbCols") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            MatrixCell[] values = new MatrixCell[cells.size()];
            for (int i = 0; i < cells.size(); i++) {
                MatrixCell cell = new MatrixCell();
                cell.row =
                    ((NdDynObjObject)cells.elementAt(i)).getPropertyValueAsInt("row"); //$NON-NLS-1$
                cell.col =
                    ((NdDynObjObject)cells.elementAt(i)).getPropertyValueAsInt("col"); //$NON-NLS-1$
                cell.value =
                    ((NdDynObjObject)cells.elementAt(i)).getPropertyValueAsString("$value"); //$NON-NLS-1$
                values[i] = cell;
                // Cell indices are 1-based, so the largest index equals the count. Example: a cell
                // at row 3 gives at least 3 rows.
                if (cell.row > rows)
                    rows = cell.row;
                if (cell.col > cols)
                    cols = cell.col;
            }
            // Matrix is created in order - create the cells in order
            int v = 0;
            // Cells are matched only through the cursor v, so they must be listed in row-major
            // order. A cell out of order is never matched, and its position falls through to the
            // defaults. At least one cell is needed whenever rows and cols are nonzero.
            for (int i = 0; i < rows; i++) {
                init.append("it["); //$NON-NLS-1$
                init.append(i);
                init.append("] = a fixed array of "); //$NON-NLS-1$
                init.append(cols);
                // The sparse form always declares real and ignores any type attribute.
                init.append(" real initially {"); //$NON-NLS-1$
                for (int c = 0; c < cols; c++) {
                    String value;
                    if (i == (values[v].row - 1) && c == (values[v].col - 1)) {
                        // In the provided data
                        value = values[v].value;
                        // After the last cell the cursor wraps back to 0, so no further position
                        // matches unless it is the first cell's position.
                        v = (v + 1) == values.length ? 0 : v + 1;
                    }
                    else if (i == c && hasDefaultDiag)
                        // Diagonals
                        value = Double.toString(defaultDiag);
                    else if (i != c && hasDefaultOffDiag)
                        // Off-diagonals
                        value = Double.toString(defaultOffDiag);
                    else {
                        // Not specified
                        value = Double.toString(0.0);
                        // One error is added for every position that has neither data nor an
                        // applicable default.
                        addError(NdStrings.getMessage("MatrixDefaultNotSpecified")); //$NON-NLS-1$
                    }
                    init.append("it["); //$NON-NLS-1$
                    init.append(c);
                    init.append("] = "); //$NON-NLS-1$
                    init.append(value + ". "); //$NON-NLS-1$
                }
                init.append("}.\n"); //$NON-NLS-1$
            }
        }
        return init.toString();
    }

    /**
     * Get the row size for the indicated object.
     * 
     * @param obj The indicated object.
     * @return The size of the rows.
     */
    public int getRowSize(NdDynObjObject obj) {
        // The reference is cloned so that setting its value to the nbRows key leaves elt
        // unchanged. An empty value gives 0, and a non-numeric value throws NumberFormatException.
        Element nbElt = (Element)getLastElement(elt).clone();
        nbElt.setAttribute(nbRows);
        String nbObjStr = getTypedValue(getInstances(instances, obj)[0], nbElt);
        return (nbObjStr == null || nbObjStr.length() == 0) ? 0 : Integer.parseInt(nbObjStr);
    }

    /**
     * Get the column size for the indicated object.
     * 
     * @param obj The indicated object.
     * @return The size of the columns.
     */
    public int getColumnSize(NdDynObjObject obj) {
        Element nbElt = (Element)getLastElement(elt).clone();
        nbElt.setAttribute(nbCols);
        String nbStr = getTypedValue(getInstances(instances, obj)[0], nbElt);
        return (nbStr == null || nbStr.length() == 0) ? 0 : Integer.parseInt(nbStr);
    }

    /**
     * Get the kind for the indicated object. If the kind is not specified, an empty string is
     * returned.
     * 
     * @param obj The object.
     * @return The kind.
     */
    public String getKind(NdDynObjObject obj) {
        Element kindElt = (Element)getLastElement(elt).clone();
        kindElt.setAttribute(kind);
        String kindStr = getTypedValue(getInstances(instances, obj)[0], kindElt);
        // A missing kind becomes "", which getInitializer treats as a general matrix.
        return (kindStr == null || kindStr.length() == 0) ? "" : kindStr; //$NON-NLS-1$
    }

    /**
     * This method splits string values into arrays using whitespace and quotes as delimiters.
     * Quoted values are kept together.
     * 
     * @param obj The array object containing the actual cell values.
     * @return Array of cell values or 0 length array if no values were present
     */
    private String[] splitValues(NdDynObjObject obj) { // Spaces and quotes are
        // delimiters
        String def = " \t\r\n\""; //$NON-NLS-1$
        String quote = "\""; //$NON-NLS-1$
        Vector valv = new Vector();
        String delim = def;
        String values = ""; //$NON-NLS-1$
        // If the $value lookup throws, values stays empty and the result is a zero-length array.
        try {
            // If bad object, just keep going
            values = (String)obj.getPropertyValue("$value"); //$NON-NLS-1$
        }
        catch (Exception ex) {
        }
        // Delimiters are returned as tokens so that each quote can toggle the delimiter set.
        // Inside quotes only a quote ends the token, so spaces are kept. Example: 1 "a b" 2 gives
        // ["1", "a b", "2"]. A quoted value that is empty or only whitespace is dropped.
        StringTokenizer vals = new StringTokenizer(values, delim, true);
        while (vals.hasMoreTokens()) {
            String val = vals.nextToken(delim);
            if (val.equals(quote)) {
                if (delim.equals(def))
                    delim = quote;
                else
                    delim = def;
            }
            else if (val.trim().length() > 0) // Only return real data
                valv.addElement(val);
        }
        // Convert vector to array
        String vstrs[] = new String[valv.size()];
        valv.copyInto(vstrs);
        return vstrs;
    }

    /** A cell of a sparse matrix; row and column are 1-based. */
    private class MatrixCell {

        /** The row. */
        int row;

        /** The column. */
        int col;

        /** The value. */
        String value;
    }

}
