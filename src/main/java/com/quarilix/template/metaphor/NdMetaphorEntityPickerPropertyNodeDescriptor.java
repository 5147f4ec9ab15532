/*
 * Carries a property node of an entity picker as text: toString writes the eight fields as
 * key=value lines through NdMetaphorInfoFormat and the String constructor reads them back by the
 * same keys, so a key renamed on one side only is lost without error.
 */
package com.quarilix.template.metaphor;

public class NdMetaphorEntityPickerPropertyNodeDescriptor {

    private String name;
    private String type;
    private String parentName;
    private boolean topLevel;
    private String ownerName;
    private boolean selectable;
    private boolean loaded;
    private String kind;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdMetaphorEntityPickerPropertyNodeDescriptor(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        name = values.get("name");
        type = values.get("type");
        parentName = values.get("parentName");
        // Boolean.parseBoolean reads a missing key, or any value other than "true" in some letter
        // case, as false.
        topLevel = Boolean.parseBoolean(values.get("topLevel"));
        ownerName = values.get("ownerName");
        selectable = Boolean.parseBoolean(values.get("selectable"));
        loaded = Boolean.parseBoolean(values.get("loaded"));
        kind = values.get("kind");
    }

    /**
     * Leaves every field at its default: null strings and false flags.
     */
    public NdMetaphorEntityPickerPropertyNodeDescriptor() {
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getParentName() {
        return parentName;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getKind() {
        return kind;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        // Null string fields are left out by encode and come back as null; the three flags are
        // always written, as "true" or "false".
        values.put("name", name);
        values.put("type", type);
        values.put("parentName", parentName);
        values.put("topLevel", String.valueOf(topLevel));
        values.put("ownerName", ownerName);
        values.put("selectable", String.valueOf(selectable));
        values.put("loaded", String.valueOf(loaded));
        values.put("kind", kind);
        return NdMetaphorInfoFormat.encode(values);
    }
}
