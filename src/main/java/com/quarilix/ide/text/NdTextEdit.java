package com.quarilix.ide.text;

import com.quarilix.template.metaphor.util.text.AttributeKeyed;

import java.util.Iterator;
import java.util.Properties;

/**
 * An edit inside a text content: a typed range [start, end) of the content's text with
 * attributes. An enclosing edit (a pair of open and close marks) also keeps where its open mark
 * ends and its close mark starts, relative to its start. Moving an edit gives a moved copy.
 */
public class NdTextEdit implements Cloneable, AttributeKeyed {
    private final int type;
    private AttributeSetHolder attributes;
    private AttributeSetHolder transformer;
    private int start;
    private int end;
    /** For an enclosing edit: {open mark end, close mark start}, relative to start; else null. */
    private int[] spans;
    private int[] selection;

    public NdTextEdit(int type) {
        this(type, (AttributeSetHolder) null);
    }

    public NdTextEdit(int type, ParameterMap parameters) {
        this(type, new AttributeSetHolder(parameters));
    }

    public NdTextEdit(int type, AttributeSetHolder attributes) {
        this.type = type;
        this.attributes = attributes == null ? new AttributeSetHolder() : attributes;
    }

    // ---- kind

    public int getType() {
        return type;
    }

    public int getKind() {
        return type;
    }

    public int getEditType() {
        return type;
    }

    public int getOperatorType() {
        return type;
    }

    /** The name of the edit's type, as TextEditContext knows it. */
    public String getCommandName() {
        return TextEditContext.nameForType(type);
    }

    public String getDisplayName() {
        String title = attributes.getString(TITLE);
        return title != null ? title : getCommandName();
    }

    /** True for the kinds that have an open and a close mark around their text. */
    public boolean isEnclosing() {
        return TextEditContext.isEnclosingType(type);
    }

    /** True for an edit that joins the texts around it. */
    public boolean isJoinOperator() {
        return type == TextEditContext.JOIN;
    }

    // ---- attributes

    public AttributeSetHolder getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributeSetHolder attributes) {
        this.attributes = attributes == null ? new AttributeSetHolder() : attributes;
    }

    public void setAttributeSetHolder(AttributeSetHolder attributes) {
        setAttributes(attributes);
    }

    public Object getAttributeValue(String name) {
        return attributes.getValue(name);
    }

    public ParameterMap getParameters() {
        return attributes.getAttributeMap();
    }

    /** The attributes with string values, as properties. */
    public Properties getProperties() {
        Properties properties = new Properties();
        ParameterMap map = attributes.getAttributeMap();
        for (Iterator it = map.getFieldNames().iterator(); it.hasNext();) {
            Object name = it.next();
            Object value = map.get(name);
            if (value != null)
                properties.setProperty(name.toString(), value.toString());
        }
        return properties;
    }

    /** True when an attribute editor would show nothing to edit. */
    public boolean hasNoEditableAttributes() {
        return attributes.getAttributeMap().getVisibleFieldNames().isEmpty();
    }

    public AttributeSetHolder getTransformer() {
        return transformer;
    }

    public void setTransformer(AttributeSetHolder transformer) {
        this.transformer = transformer;
    }

    // ---- texts

    /** The text the edit shows: its text attribute. */
    public String getText() {
        Object text = attributes.getValue(TEXT_ATTRIBUTE);
        return text == null ? "" : text.toString();
    }

    /** The text that follows a relative reference, or "". */
    public String getRelativeText() {
        if (!attributes.getBoolean("relative"))
            return "";
        String text = attributes.getString("relative.text");
        return text == null ? "" : text;
    }

    public String getPrefix() {
        String prefix = attributes.getString("prefix");
        return prefix == null ? "" : prefix;
    }

    public String getSuffix() {
        String suffix = attributes.getString("suffix");
        return suffix == null ? "" : suffix;
    }

    public int getPrefixLength() {
        return getPrefix().length();
    }

    /** The text with its prefix and suffix. */
    public String getRenderedText() {
        return getPrefix() + getText() + getSuffix();
    }

    /** A reference as kept in the ref attribute: trimmed, with no surrounding angle brackets. */
    public static String normalizeReference(String reference) {
        if (reference == null)
            return "";
        String result = reference.trim();
        if (result.startsWith("<") && result.endsWith(">") && result.length() >= 2)
            result = result.substring(1, result.length() - 1).trim();
        return result;
    }

    // ---- positions

    public int getStart() {
        return start;
    }

    public int getOffset() {
        return start;
    }

    public int getStartOffset() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getEndOffset() {
        return end;
    }

    public int getLength() {
        return end - start;
    }

    /** {start, end}. */
    public int[] getPosition() {
        return new int[] { start, end };
    }

    /** The position moved by delta, e.g. to place the edit in a piece cut out of its content. */
    public int[] getLocalOffset(int delta) {
        return new int[] { start + delta, end + delta };
    }

    /**
     * Places the edit: {start, end}, or {start} for an edit as long as its text. An enclosing edit
     * may add its open mark end and close mark start: {start, openEnd, closeStart, end}.
     */
    public void setPosition(int[] position) {
        if (position == null || position.length == 0)
            return;
        start = position[0];
        if (position.length == 1) {
            end = start + getRenderedText().length();
        } else if (position.length >= 4) {
            spans = new int[] { position[1] - start, position[2] - start };
            end = position[3];
        } else {
            end = position[position.length - 1];
        }
        if (end < start)
            end = start;
    }

    public void setRanges(int[] ranges) {
        setPosition(ranges);
    }

    public void setSpans(int[] spans) {
        setPosition(spans);
    }

    /** The marks of an enclosing edit relative to its start: {open mark end, close mark start}. */
    public void setRelativeStarts(int[] relativeStarts) {
        spans = relativeStarts == null ? null : relativeStarts.clone();
    }

    public int[] getSelection() {
        return selection == null ? null : selection.clone();
    }

    public void setSelection(int[] selection) {
        this.selection = selection == null ? null : selection.clone();
    }

    public boolean isSpanned() {
        return spans != null && spans.length >= 2;
    }

    /** Where the open mark starts, relative to the start. */
    public int getOpenOffset() {
        return 0;
    }

    public int getOpenLength() {
        return isSpanned() ? spans[0] : getLength();
    }

    /** Where the close mark starts, relative to the start. */
    public int getCloseOffset() {
        return isSpanned() ? spans[1] : getLength();
    }

    public int getCloseLength() {
        return getLength() - getCloseOffset();
    }

    /** Where the enclosed text ends, in the content. */
    public int getEnclosedEnd() {
        return start + getCloseOffset();
    }

    /** A copy moved by delta. */
    public NdTextEdit offsetBy(int delta) {
        NdTextEdit copy = copy();
        copy.start += delta;
        copy.end += delta;
        return copy;
    }

    public NdTextEdit movedBy(int delta) {
        return offsetBy(delta);
    }

    public NdTextEdit shift(int delta) {
        return offsetBy(delta);
    }

    /** True when the range [from, to) cuts into this edit without covering it whole. */
    boolean isCutBy(int from, int to) {
        if (to <= start || from >= end)
            return false;
        return !(from <= start && to >= end);
    }

    public NdTextEdit copy() {
        try {
            NdTextEdit copy = (NdTextEdit) super.clone();
            copy.spans = spans == null ? null : spans.clone();
            copy.selection = selection == null ? null : selection.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object clone() {
        return copy();
    }

    public boolean equals(Object other) {
        if (!(other instanceof NdTextEdit) || other.getClass() != getClass())
            return false;
        NdTextEdit edit = (NdTextEdit) other;
        return edit.type == type && edit.start == start && edit.end == end && edit.attributes.equals(attributes);
    }

    public int hashCode() {
        return type * 31 + start * 17 + end;
    }

    public String toString() {
        return getCommandName() + "[" + start + "," + end + "]" + attributes;
    }
}
