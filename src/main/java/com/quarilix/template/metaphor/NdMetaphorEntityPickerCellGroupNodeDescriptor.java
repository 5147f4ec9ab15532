/*
 * Carries a cell group node of an entity picker as text: the String constructor decodes the
 * key=value form that toString writes through NdMetaphorInfoFormat, so both must use the same
 * keys.
 */
package com.quarilix.template.metaphor;

public class NdMetaphorEntityPickerCellGroupNodeDescriptor {

    private String cellGroupName;
    private int expansionDepth;
    private boolean allEntities;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdMetaphorEntityPickerCellGroupNodeDescriptor(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        cellGroupName = values.get("cellGroupName");
        // A missing expansionDepth reads as 0 and a missing allEntities as false, because toInt
        // and Boolean.parseBoolean treat null that way.
        expansionDepth = NdMetaphorInfoFormat.toInt(values.get("expansionDepth"));
        allEntities = Boolean.parseBoolean(values.get("allEntities"));
    }

    public NdMetaphorEntityPickerCellGroupNodeDescriptor() {
    }

    public String getCellGroupName() {
        return cellGroupName;
    }

    public int getExpansionDepth() {
        return expansionDepth;
    }

    public boolean isAllEntities() {
        return allEntities;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        // A null cell group name is dropped by encode and reads back as null.
        values.put("cellGroupName", cellGroupName);
        values.put("expansionDepth", String.valueOf(expansionDepth));
        values.put("allEntities", String.valueOf(allEntities));
        return NdMetaphorInfoFormat.encode(values);
    }

    /** True when the picker shows the entity itself as a level above its properties. */
    public boolean hasExtraLevel() {
        return allEntities;
    }
}
