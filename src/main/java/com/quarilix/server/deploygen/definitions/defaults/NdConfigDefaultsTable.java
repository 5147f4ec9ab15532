package com.quarilix.server.deploygen.definitions.defaults;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Defaults given as a table, one row a property: { name, default value, valid value... }. A
 * default of null leaves the property unset; a row without valid values takes any value. Every
 * property in the table is used; others are not known and so are unused.
 */
public class NdConfigDefaultsTable implements NdConfigDefinitionDefaults {

    private final Map<String, String[]> rows = new LinkedHashMap<String, String[]>();

    public NdConfigDefaultsTable(String[][] table) {
        for (String[] row : table)
            rows.put(row[0], row);
    }

    /** The row of a property; a name such as "debug.connectionHost" is looked up without its prefix. */
    private String[] row(String propertyName) {
        if (propertyName == null)
            return null;
        String[] row = rows.get(propertyName);
        if (row == null) {
            String n = propertyName.substring(propertyName.lastIndexOf('.') + 1);
            for (Map.Entry<String, String[]> e : rows.entrySet())
                if (e.getKey().equalsIgnoreCase(n))
                    return e.getValue();
        }
        return row;
    }

    public String[] getPropertyNames(NdConfigDefaultsContext context) {
        return rows.keySet().toArray(new String[rows.size()]);
    }

    public boolean knows(String propertyName) {
        return row(propertyName) != null;
    }

    public String getDefaultValue(String propertyName, NdConfigDefaultsContext context) {
        String[] row = row(propertyName);
        return row == null || row.length < 2 ? null : row[1];
    }

    public String[] getValidValues(String propertyName, NdConfigDefaultsContext context) {
        String[] row = row(propertyName);
        if (row == null || row.length < 3)
            return null;
        String[] valid = new String[row.length - 2];
        System.arraycopy(row, 2, valid, 0, valid.length);
        return valid;
    }

    public boolean uses(String propertyName, NdConfigDefaultsContext context) {
        return row(propertyName) != null;
    }
}
