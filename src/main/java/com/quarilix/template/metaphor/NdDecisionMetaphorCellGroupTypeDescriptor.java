package com.quarilix.template.metaphor;

/**
 * The types of a cell group: "static" (bindings fixed in the template) or "dynamic" (bindings
 * found in the project when the metaphor runs).
 */
public final class NdDecisionMetaphorCellGroupTypeDescriptor {

    public static final String STATIC = "static";
    public static final String DYNAMIC = "dynamic";

    private NdDecisionMetaphorCellGroupTypeDescriptor() {
    }

    public static boolean isDynamicType(String cellGroupType) {
        return DYNAMIC.equals(cellGroupType);
    }
}
