/*
 * Represents one element of an indexed property, picked out by a list of index argument values and
 * the object proxy that owns the property. The constructor copies the name, comments, source
 * position and read-only and value flags from the engine property. Value reads and value text go
 * through the resource manager's session object manager. Labels combine a bracketed argument list
 * with that value text.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdProperty;
import com.quarilix.proxy.rules.NdObjectDevProxy;

/**
 * Represents the value of an indexed property for given index values.
 */
public class NdDevPropertyIndexedValueResource extends NdDevAdvisorPropertyResource {
    /**
     * Index values that select the element; an empty array makes value lookups return null and
     * leaves the labels without brackets.
     */
    private Object[] argumentValues;
    private NdObjectDevProxy ownerProxy;
    private NdProperty property;
    private final String imageBaseName;
    /**
     * Name of the indexed type's element type, used by getQualifiedLabel in place of the
     * property's own type name.
     */
    private final String typeName;

    public NdDevPropertyIndexedValueResource(NdDevResourceManager rm,
                                             NdProperty indexedProperty,
                                             NdObjectDevProxy ownerProxy,
                                             Object[] argumentValues,
                                             String imageBaseName) {
        // No content object is passed here; the setters below fill the resource from
        // indexedProperty instead.
        super(rm, null);
        this.imageBaseName = imageBaseName;
        boolean isExtenalProperty = indexedProperty.getDeclaringClass().isExternalClass();
        setExternal(isExtenalProperty);
        setName(indexedProperty.toString());
        setComments(indexedProperty.getComment());
        setSourcePosition(indexedProperty.getSourcePosition());
        // The content text is the full property type name, while typeName keeps only the element
        // type of the indexed type.
        setContentString(indexedProperty.getType().getName());
        setReadOnlyFlag(indexedProperty.isReadOnly());
        setValueProperty(indexedProperty.isValue());
        setIndexed(indexedProperty.getType().asNdIndexedType() != null);
        typeName = indexedProperty.getType().asNdIndexedType().getElementType().getName();
        this.ownerProxy = ownerProxy;
        property = indexedProperty;
        this.argumentValues = argumentValues;
    }

    /**
     * Passes owner, property and arguments to the session object manager, whereas getEntityValue
     * passes this resource itself.
     */
    public Object getIndexedValue() {
        Object result = null;
        if (argumentValues.length > 0) {
            result = getResourceManager().getSessionObjectManager().readIndexedValue(ownerProxy, property, argumentValues);
        }
        return result;
    }

    @Override
    public Object getEntityValue() {
        Object result = null;
        if (argumentValues.length > 0) {
            result = getResourceManager().getSessionObjectManager().getPropertyValue(this);
        }
        return result;
    }

    /**
     * Returns false whatever the indexed flag set in the constructor says, so callers such as the
     * property filter treat the element as not indexed.
     */
    @Override
    public boolean isIndexed() {
        return false;
    }

    /**
     * For arguments {2, "x"} this appends "[2, x]"; String.valueOf writes a null argument as null.
     */
    private void appendArgumentValues(StringBuffer buf) {
        int argCount = argumentValues.length;
        if (argCount > 0) {
            buf.append("[");
            for (int i = 0; i < argCount; i++) {
                String value = String.valueOf(argumentValues[i]);
                buf.append(value);
                if (i < argCount - 1) {
                    buf.append(", ");
                }
            }
            buf.append("]");
        }
    }

    private void appendValueLabel(StringBuffer buf, boolean isLabel) {
        final String valueContent;
        if (argumentValues.length > 0) {
            valueContent = getResourceManager().getSessionObjectManager().getPropertyText(this);
        }
        else valueContent = null;
        // For labels the text is wrapped by formatValueClause together with the content text;
        // otherwise the raw text is appended, and StringBuffer writes a null text as the word
        // null.
        buf.append( isLabel? NdDevSrlResource.formatValueClause(valueContent, getContentText()): valueContent );
    }

    @Override
    public String getLabel() {
        StringBuffer buf = new StringBuffer();
        // With no arguments nothing is appended here, so the label begins with the separating
        // space.
        appendArgumentValues(buf);
        buf.append(" ");
        appendValueLabel(buf, true);
        return buf.toString();
    }

    @Override
    protected String getImageBaseName() {
        return imageBaseName;
    }

    @Override
    public String getKindLabel() {
        StringBuffer buf = new StringBuffer();
        appendArgumentValues(buf);
        return buf.toString();
    }

    @Override
    public String getValueExpression() {
        final StringBuffer buf = new StringBuffer();
        appendValueLabel(buf, false);
        return buf.toString();
    }

    @Override
    public String getQualifiedLabel() {
        // Gives the element type name followed by the inherited modifiers, so a read-only element
        // gets the type name and then a parenthesised access description.
        StringBuffer buf = new StringBuffer(typeName);
        appendModifiers(buf);
        return buf.toString();
    }
}
