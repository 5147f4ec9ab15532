/*
 * Holds a decision table's shape as plain fields and turns it to and from a single string through
 * NdMetaphorInfoFormat. toString puts each field under its own key and encodes the map. The string
 * constructor decodes that map and reads each key back into the field of the same name. The
 * no-argument constructor sets nothing, so every count is zero, every flag false and the exception
 * null. The two row/column dynamic-condition queries combine the one dynamic-condition flag with a
 * group count.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorModelException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shape of a decision table: its layout, how many condition groups run along its rows and
 * its columns, how many action groups it has, and the header rows and columns that show them.
 */
public class NdDecTableInfo {

    protected int tableLayout;
    protected int rowConditionGroupCount;
    protected int columnConditionGroupCount;
    protected int actionGroupCount;
    protected int rowConditionValueCount;
    protected int columnConditionValueCount;
    protected int headerRowCount;
    protected int headerColumnCount;
    protected boolean dynamicActionCellGroup;
    protected boolean dynamicConditionCellGroup;
    protected boolean ruleIdVisible;
    protected boolean ruleIdEditable;
    /**
     * Only the exception's message is written out, so reading builds a new
     * NdMetaphorModelException from that message alone; when no message is found the field stays
     * null.
     */
    protected NdMetaphorModelException exception;

    public NdDecTableInfo() {
    }

    /**
     * Reads the form that toString writes.
     */
    public NdDecTableInfo(String serialized) {
        // The keys read here are the ones toString writes, spelled the same way, so renaming a key
        // on one side alone breaks the round trip.
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        tableLayout = NdMetaphorInfoFormat.toInt(v.get("tableLayout"));
        rowConditionGroupCount = NdMetaphorInfoFormat.toInt(v.get("rowConditionGroupCount"));
        columnConditionGroupCount = NdMetaphorInfoFormat.toInt(v.get("columnConditionGroupCount"));
        actionGroupCount = NdMetaphorInfoFormat.toInt(v.get("actionGroupCount"));
        rowConditionValueCount = NdMetaphorInfoFormat.toInt(v.get("rowConditionValueCount"));
        columnConditionValueCount = NdMetaphorInfoFormat.toInt(v.get("columnConditionValueCount"));
        headerRowCount = NdMetaphorInfoFormat.toInt(v.get("headerRowCount"));
        headerColumnCount = NdMetaphorInfoFormat.toInt(v.get("headerColumnCount"));
        // Boolean.parseBoolean gives false for a missing key or for any text other than "true"
        // (case ignored), so an absent flag reads as off.
        dynamicActionCellGroup = Boolean.parseBoolean(v.get("dynamicActionCellGroup"));
        dynamicConditionCellGroup = Boolean.parseBoolean(v.get("dynamicConditionCellGroup"));
        ruleIdVisible = Boolean.parseBoolean(v.get("ruleIdVisible"));
        ruleIdEditable = Boolean.parseBoolean(v.get("ruleIdEditable"));
        if (v.get("exception") != null) {
            exception = new NdMetaphorModelException(v.get("exception"));
        }
    }

    public int getTableLayout() {
        return tableLayout;
    }

    public int getRowConditionGroupCount() {
        return rowConditionGroupCount;
    }

    public int getColumnConditionGroupCount() {
        return columnConditionGroupCount;
    }

    public int getActionGroupCount() {
        return actionGroupCount;
    }

    public int getRowConditionValueCount() {
        return rowConditionValueCount;
    }

    public int getColumnConditionValueCount() {
        return columnConditionValueCount;
    }

    public int getHeaderRowCount() {
        return headerRowCount;
    }

    public int getHeaderColumnCount() {
        return headerColumnCount;
    }

    public boolean containAnyDynamicActionCellGroup() {
        return dynamicActionCellGroup;
    }

    public boolean containAnyDynamicConditionCellGroup() {
        return dynamicConditionCellGroup;
    }

    /** True when a dynamic condition group runs along the rows. */
    public boolean containAnyDynamicConditionRowCellGroup() {
        // The single dynamic-condition flag is split by axis here: with the flag set, 2 row groups
        // and 0 column groups, this gives true and the column variant gives false.
        return dynamicConditionCellGroup && rowConditionGroupCount > 0;
    }

    /** True when a dynamic condition group runs along the columns. */
    public boolean containAnyDynamicConditionColumnCellGroup() {
        return dynamicConditionCellGroup && columnConditionGroupCount > 0;
    }

    public boolean isRuleIdVisible() {
        return ruleIdVisible;
    }

    public boolean isRuleIdEditable() {
        return ruleIdEditable;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    @Override
    public String toString() {
        // A LinkedHashMap hands the keys to encode in the order they are put below.
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("tableLayout", String.valueOf(tableLayout));
        v.put("rowConditionGroupCount", String.valueOf(rowConditionGroupCount));
        v.put("columnConditionGroupCount", String.valueOf(columnConditionGroupCount));
        v.put("actionGroupCount", String.valueOf(actionGroupCount));
        v.put("rowConditionValueCount", String.valueOf(rowConditionValueCount));
        v.put("columnConditionValueCount", String.valueOf(columnConditionValueCount));
        v.put("headerRowCount", String.valueOf(headerRowCount));
        v.put("headerColumnCount", String.valueOf(headerColumnCount));
        v.put("dynamicActionCellGroup", String.valueOf(dynamicActionCellGroup));
        v.put("dynamicConditionCellGroup", String.valueOf(dynamicConditionCellGroup));
        v.put("ruleIdVisible", String.valueOf(ruleIdVisible));
        v.put("ruleIdEditable", String.valueOf(ruleIdEditable));
        // The key is put even without an exception, with a null value; the reading constructor
        // treats a null lookup as "no exception".
        v.put("exception", exception == null ? null : String.valueOf(exception.getMessage()));
        return NdMetaphorInfoFormat.encode(v);
    }
}
