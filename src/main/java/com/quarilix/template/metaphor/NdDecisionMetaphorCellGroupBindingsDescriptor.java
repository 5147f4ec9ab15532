/*
 * Holds the bindings of one cell group in an ordered list, along with the group's type, source and
 * kind strings. The type starts as the static one, and isDynamic asks the type descriptor whether
 * the current type marks a dynamic group. Bindings arrive through setBindingDescriptors, which
 * replaces the whole list, or through addBinding, which appends one. Readers get them back as an
 * array in insertion order.
 */
package com.quarilix.template.metaphor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bindings of a cell group: a static group lists them; a dynamic group finds them at run
 * time from its source.
 */
public class NdDecisionMetaphorCellGroupBindingsDescriptor {

    /**
     * A new descriptor counts as static until setCellGroupType or setType changes it.
     */
    private String cellGroupType = NdDecisionMetaphorCellGroupTypeDescriptor.STATIC;
    private String source;
    private String bindingType;
    private String bindingKind;
    private String kind;
    /**
     * The list is final, so setBindingDescriptors empties and refills it rather than replacing it.
     */
    private final List<NdDecisionMetaphorBindingDescriptor> bindings = new ArrayList<NdDecisionMetaphorBindingDescriptor>();

    public String getCellGroupType() {
        return cellGroupType;
    }

    public void setCellGroupType(String cellGroupType) {
        this.cellGroupType = cellGroupType;
    }

    /** Same as setCellGroupType. */
    public void setType(String type) {
        setCellGroupType(type);
    }

    public boolean isDynamic() {
        return NdDecisionMetaphorCellGroupTypeDescriptor.isDynamicType(cellGroupType);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBindingType() {
        return bindingType;
    }

    public void setBindingType(String bindingType) {
        this.bindingType = bindingType;
    }

    public String getBindingKind() {
        return bindingKind;
    }

    public void setBindingKind(String bindingKind) {
        this.bindingKind = bindingKind;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public NdDecisionMetaphorBindingDescriptor[] getBindingDescriptors() {
        // Each call copies the list into a new array, so changing that array leaves the bindings
        // unchanged.
        return bindings.toArray(new NdDecisionMetaphorBindingDescriptor[bindings.size()]);
    }

    public void setBindingDescriptors(NdDecisionMetaphorBindingDescriptor[] descriptors) {
        // A null array leaves the group with no bindings, and duplicates are kept as given.
        bindings.clear();
        if (descriptors != null) {
            bindings.addAll(Arrays.asList(descriptors));
        }
    }

    /** Same as getBindingDescriptors. */
    public NdDecisionMetaphorBindingDescriptor[] getBindings() {
        return getBindingDescriptors();
    }

    /** Same as setBindingDescriptors. */
    public void setBindings(NdDecisionMetaphorBindingDescriptor[] descriptors) {
        setBindingDescriptors(descriptors);
    }

    public void addBinding(NdDecisionMetaphorBindingDescriptor binding) {
        // Null and duplicate bindings are appended as they are.
        bindings.add(binding);
    }

    public boolean isEmpty() {
        return bindings.isEmpty();
    }
}
