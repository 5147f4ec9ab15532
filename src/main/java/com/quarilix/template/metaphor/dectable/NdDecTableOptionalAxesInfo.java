/*
 * Holds the names and labels of optional rows, columns and actions as six string arrays and
 * converts them to one string and back. toString puts each array into a map under its field name
 * and encodes the map with NdMetaphorInfoFormat. The string constructor decodes that map and reads
 * each array back by the same key.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The optional rows, columns and actions that a decision table may add: their names and the
 * labels that the editor shows for them.
 */
public class NdDecTableOptionalAxesInfo {

    protected String[] optionalRowNames;
    protected String[] optionalRowLabels;
    protected String[] optionalColumnNames;
    protected String[] optionalColumnLabels;
    protected String[] optionalActionNames;
    protected String[] optionalActionLabels;

    /**
     * All six arrays stay null here; only the string constructor or a subclass fills them.
     */
    public NdDecTableOptionalAxesInfo() {
    }

    /**
     * Reads the form that toString writes.
     */
    public NdDecTableOptionalAxesInfo(String serialized) {
        // These keys must match the ones toString writes. A key absent from the string makes v.get
        // return null, and toArray then receives that null.
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        optionalRowNames = NdMetaphorInfoFormat.toArray(v.get("optionalRowNames"));
        optionalRowLabels = NdMetaphorInfoFormat.toArray(v.get("optionalRowLabels"));
        optionalColumnNames = NdMetaphorInfoFormat.toArray(v.get("optionalColumnNames"));
        optionalColumnLabels = NdMetaphorInfoFormat.toArray(v.get("optionalColumnLabels"));
        optionalActionNames = NdMetaphorInfoFormat.toArray(v.get("optionalActionNames"));
        optionalActionLabels = NdMetaphorInfoFormat.toArray(v.get("optionalActionLabels"));
    }

    /**
     * The getters return the arrays themselves, so changing a returned array changes this object.
     */
    public String[] getOptionalRowNames() {
        return optionalRowNames;
    }

    public String[] getOptionalRowLabels() {
        return optionalRowLabels;
    }

    public String[] getOptionalColumnNames() {
        return optionalColumnNames;
    }

    public String[] getOptionalColumnLabels() {
        return optionalColumnLabels;
    }

    public String[] getOptionalActionNames() {
        return optionalActionNames;
    }

    public String[] getOptionalActionLabels() {
        return optionalActionLabels;
    }

    @Override
    public String toString() {
        // A LinkedHashMap passes the keys to encode in the order they were put, so the fields
        // always reach it in the same order.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("optionalRowNames", NdMetaphorInfoFormat.fromArray(optionalRowNames));
        v.put("optionalRowLabels", NdMetaphorInfoFormat.fromArray(optionalRowLabels));
        v.put("optionalColumnNames", NdMetaphorInfoFormat.fromArray(optionalColumnNames));
        v.put("optionalColumnLabels", NdMetaphorInfoFormat.fromArray(optionalColumnLabels));
        v.put("optionalActionNames", NdMetaphorInfoFormat.fromArray(optionalActionNames));
        v.put("optionalActionLabels", NdMetaphorInfoFormat.fromArray(optionalActionLabels));
        return NdMetaphorInfoFormat.encode(v);
    }
}
