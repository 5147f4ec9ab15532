/*
 * Describes how one range table cell is shown: as a label, or as a rendering description whose
 * numbered placeholders take the cell's values, plus flags for editing, optional rows and columns,
 * instantiation lists and diff marking. toString and the string constructor pass all fields
 * through NdMetaphorInfoFormat as a key/value map, so the two must keep the same keys.
 * getMaskedText fills the placeholders, and toStringMasked picks the text a filter compares.
 */
package com.quarilix.template.metaphor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a cell of a range table (decision table, node conditions, score bins) is shown: a label, or
 * a rendering description such as "{0} .. {1}" whose placeholders take the cell's values.
 */
public class NdRangeTableCellRenderingInfo {

    protected int role;
    protected boolean isEmpty;
    protected boolean isLabel;
    protected String label;
    protected int headerOrientation;
    protected boolean isEditable;
    protected boolean isRowOptional;
    protected boolean isColumnOptional;
    protected boolean isInstantiationList;
    protected boolean isInstantiationSelection;
    protected int diffType;
    protected NdMetaphorModelException exception;
    protected String renderingDescription;
    protected String[] values;

    public NdRangeTableCellRenderingInfo() {
    }

    /**
     * Reads the form that toString writes.
     */
    public NdRangeTableCellRenderingInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        role = NdMetaphorInfoFormat.toInt(v.get("role"));
        // The key "label" holds the isLabel flag, while the label's text travels under
        // "labelText"; swapping them would break reading back what toString wrote.
        isEmpty = Boolean.parseBoolean(v.get("empty"));
        isLabel = Boolean.parseBoolean(v.get("label"));
        label = v.get("labelText");
        headerOrientation = NdMetaphorInfoFormat.toInt(v.get("headerOrientation"));
        isEditable = Boolean.parseBoolean(v.get("editable"));
        isRowOptional = Boolean.parseBoolean(v.get("rowOptional"));
        isColumnOptional = Boolean.parseBoolean(v.get("columnOptional"));
        isInstantiationList = Boolean.parseBoolean(v.get("instantiationList"));
        isInstantiationSelection = Boolean.parseBoolean(v.get("instantiationSelection"));
        diffType = NdMetaphorInfoFormat.toInt(v.get("diffType"));
        // The exception travels as its message text only and is rebuilt as a plain
        // NdMetaphorModelException, so its cause and subclass do not survive.
        if (v.get("exception") != null) {
            exception = new NdMetaphorModelException(v.get("exception"));
        }
        renderingDescription = v.get("renderingDescription");
        values = NdMetaphorInfoFormat.toArray(v.get("values"));
    }

    /** A plain cell showing its values through the rendering description. */
    public NdRangeTableCellRenderingInfo(String renderingDescription, String[] values, boolean editable) {
        this.renderingDescription = renderingDescription;
        this.values = values;
        this.isEditable = editable;
        // A cell without a rendering description is marked empty, so toStringMasked gives "" for
        // it whatever its values are.
        this.isEmpty = renderingDescription == null;
    }

    /** A label cell. */
    public static NdRangeTableCellRenderingInfo createLabel(String label, int role) {
        // The no-argument constructor leaves isEmpty and isEditable false and the description
        // null, so a label cell is neither empty nor editable.
        NdRangeTableCellRenderingInfo info = new NdRangeTableCellRenderingInfo();
        info.isLabel = true;
        info.label = label;
        info.role = role;
        return info;
    }

    public int getRole() {
        return role;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public String getLabel() {
        return label;
    }

    public int getHeaderOrientation() {
        return headerOrientation;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isRowOptional() {
        return isRowOptional;
    }

    public boolean isColumnOptional() {
        return isColumnOptional;
    }

    public boolean isInstantiationList() {
        return isInstantiationList;
    }

    public boolean isInstantiationSelection() {
        return isInstantiationSelection;
    }

    public int getDiffType() {
        return diffType;
    }

    public void setDiffType(int diffType) {
        this.diffType = diffType;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    public String getRenderingDescription() {
        return renderingDescription;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * The rendering description with each placeholder {i} replaced by the i-th value; a
     * placeholder without a value stays as it is.
     */
    public String getMaskedText() {
        if (renderingDescription == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String d = renderingDescription;
        int i = 0;
        while (i < d.length()) {
            char c = d.charAt(i);
            // The closing brace is searched from the current position; with no '}' later in the
            // text, close is -1 and the '{' is copied as a plain character.
            int close = c == '{' ? d.indexOf('}', i) : -1;
            // close > i + 1 requires at least one character between the braces, so "{}" is copied
            // unchanged, and "{a}" fails the digit test and is copied one character at a time.
            if (close > i + 1 && d.substring(i + 1, close).matches("\\d+")) {
                int index = Integer.parseInt(d.substring(i + 1, close));
                // For "{0} .. {1}" with values {"10", "20"} the result is "10 .. 20"; with values
                // {"10"} it is "10 .. {1}", because index 1 has no value and the placeholder is
                // copied with its braces.
                if (values != null && index < values.length) {
                    // A null value inside the array renders as nothing, so "{0}%" with values
                    // {null} gives "%".
                    sb.append(values[index] == null ? "" : values[index]);
                } else {
                    sb.append(d, i, close + 1);
                }
                // Jumping past the closing brace keeps the digits of a replaced placeholder from
                // being copied again.
                i = close + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /** The text a filter compares: the label of a label cell, else the masked text. */
    public String toStringMasked() {
        // Emptiness is tested first, so an empty cell gives "" even when it is also a label.
        if (isEmpty) {
            return "";
        }
        return isLabel ? (label == null ? "" : label) : getMaskedText();
    }

    @Override
    public String toString() {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("role", String.valueOf(role));
        v.put("empty", String.valueOf(isEmpty));
        v.put("label", String.valueOf(isLabel));
        v.put("labelText", label);
        v.put("headerOrientation", String.valueOf(headerOrientation));
        v.put("editable", String.valueOf(isEditable));
        v.put("rowOptional", String.valueOf(isRowOptional));
        v.put("columnOptional", String.valueOf(isColumnOptional));
        v.put("instantiationList", String.valueOf(isInstantiationList));
        v.put("instantiationSelection", String.valueOf(isInstantiationSelection));
        v.put("diffType", String.valueOf(diffType));
        // String.valueOf turns a null exception message into the text "null", so a present
        // exception is always written under its key.
        v.put("exception", exception == null ? null : String.valueOf(exception.getMessage()));
        v.put("renderingDescription", renderingDescription);
        v.put("values", NdMetaphorInfoFormat.fromArray(values));
        return NdMetaphorInfoFormat.encode(v);
    }
}
