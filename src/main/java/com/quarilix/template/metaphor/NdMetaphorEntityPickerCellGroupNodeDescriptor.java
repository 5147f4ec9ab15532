package com.quarilix.template.metaphor;

public class NdMetaphorEntityPickerCellGroupNodeDescriptor {

    private String cellGroupName;
    private int expansionDepth;
    private boolean allEntities;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdMetaphorEntityPickerCellGroupNodeDescriptor(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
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
        values.put("expansionDepth", String.valueOf(expansionDepth));
        values.put("allEntities", String.valueOf(allEntities));
        return NdMetaphorInfoFormat.encode(values);
    }

    public boolean hasExtraLevel() {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdMetaphorCellGroupPropertyPicker.java:616
        return false;
    }
}
