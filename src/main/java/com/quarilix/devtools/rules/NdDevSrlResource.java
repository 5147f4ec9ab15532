package com.quarilix.devtools.rules;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.SrlConstants;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlEntityContent;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;
import com.quarilix.util.NdLocalizedConstants;

/**
 * Base TEA SRL resource.
 */
public abstract class NdDevSrlResource
        extends NdDevResource {

    /**
     * Field for the type
     */
    protected static class TypeResourceField
            extends NdDevSelectableResourceField {
        /**
         * The field is registered under the name "type", but its value is the resource's text
         * content rather than a separate attribute.
         */
        protected TypeResourceField() {
            super("type");
        }

        /**
         * Return the field value
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // Goes through getContent, so reading this field may trigger lazy loading of the
            // content.
            return ((NdDevSrlResource) resource).getContent();
        }

        /**
         * Set the field value
         */
        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent content) {
            ((NdDevSrlResource) resource).setContent(content);
        }
    }

    // Type field backed by the text content
    public static final NdDevSelectableResourceField TYPE_FIELD =
            new TypeResourceField();

    /**
     * getFields returns this array, and isInnovated scans it for non-empty text values.
     */
    private static final NdDevResourceField[] ALL_FIELDS =
            new NdDevResourceField[]{
                    FIELD_NAME,
                    FIELD_COMMENTS,
                    TYPE_FIELD,
            };

    /**
     * The source position, if explicitly set.
     */
    private NdSourcePosition sourcePosition;

    /**
     * The SRL content, if any.
     */
    private NdTextContent content;

    /**
     * Transient to protect against recursion
     */
    private boolean contentLoading;

    /**
     * Construct an uninitialized resource
     */
    protected NdDevSrlResource(NdDevResourceManager resourceManager) {
        super(resourceManager);
    }

    /**
     * Construct a resource over a decoded Template Object
     *
     * @param resourceManager the Resource Manager
     * @param wrappedObject   the Template Object to be wrapped
     */
    protected NdDevSrlResource(NdDevResourceManager resourceManager, Object wrappedObject) {
        super(resourceManager, wrappedObject);
    }


    /**
     * Clone the wrapped object
     */
    @Override
    protected Object cloneWrappedObject() {
        Object content = getWrappedObject();
        // Only SRL entity content is cloned; any other wrapped object, including null, yields
        // null.
        if (content instanceof NdPromSrlEntityContent)
            return ((NdPromSrlEntityContent) content).clone();
        return null;
    }

    /**
     * Return the valid name flags
     */
    @Override
    public int getNameFlags() {
        return 7;
    }

    /**
     * Tests whether or not the given tag is permitted
     * in the name.
     */
    @Override
    public boolean isTagAllowedInName(int tag) {
        // Resources under a ruleset template never allow tags in names, whatever their container.
        if (NdDevMetaphorTemplateResource.isUnderRulesetTemplate(this))
            return false;
        // Otherwise tags are allowed only when this resource sits inside a template.
        return isContainedByTemplate();
    }

    /**
     * Returns the wrapped object as an SRL entity content.
     */
    private NdPromSrlEntityContent getWrappedSrlContent() {
        // Callers rely on the wrapped object being SRL entity content; any other type makes this
        // cast throw ClassCastException.
        return (NdPromSrlEntityContent) getWrappedObject();
    }

    /**
     * Synchronize the internal name from the wrapped SRL object
     */
    @Override
    protected void syncNameContent() {
        NdPromTextContent content = getWrappedSrlContent().getNameContent();
        // Converts the repository name into the editor's text form before storing it.
        setName(getResourceManager().getPromEntitySupport().toTextContent(content));
    }

    /**
     * Synchronize the wrapped SRL object name from name content
     */
    @Override
    protected void syncWrappedObjectName(NdTextContent nameContent) {
        // Converts the editor text back into repository form before writing it into the wrapped
        // object.
        NdPromTextContent content = getResourceManager().getPromEntitySupport().toPromTextContent(nameContent);
        getWrappedSrlContent().setNameContent(content);
    }

    /**
     * Sync comments content from wrapped object.
     */
    @Override
    protected void syncCommentsContent() {
        NdPromTextContent content = getWrappedSrlContent().getCommentContent();
        setComments(getResourceManager().getPromEntitySupport().toTextContent(content));
    }

    /**
     * Sync the wrapped object comment from the textual comment
     */
    @Override
    protected void syncWrappedObjectComment(NdTextContent comment) {
        NdPromTextContent content = getResourceManager().getPromEntitySupport().toPromTextContent(comment);
        getWrappedSrlContent().setCommentContent(content);
    }

    /**
     * Return the source position of the resource; the explicitly set
     * position if any, otherwise the one looked up for this resource.
     */
    public NdSourcePosition getSourcePosition2() {
        // An explicitly set position wins. Otherwise the locator is asked again on every call, and
        // its result is not stored.
        if (sourcePosition != null)
            return sourcePosition;
        return getResourceManager().getRulesContext().getSourcePositionLocator().findSourcePosition(this);
    }

    /**
     * Set the source position
     */
    public void setSourcePosition(NdSourcePosition position) {
        sourcePosition = position;
    }

    /**
     * Return the text corresponding to a source position
     */
    protected String getPositionText(NdSourcePosition position) {
        // A null position gives null text.
        if (position != null)
            return position.getSourceText();
        return null;
    }

    /**
     * Return the field at a given source position,
     * or null.
     */
    public NdDevResourceField getNameFieldAt(NdSourcePosition position) {
        // Any position inside the resource's own position maps to the name field.
        if (isPositionContained(getSourcePosition2(), position))
            return FIELD_NAME;
        return null;
    }

    /**
     * Get the source text position for a given field.
     */
    public NdSourcePosition getFieldPosition(NdDevResourceField field) {
        // Only the name field has a position, and it is the whole resource's position.
        if (field == FIELD_NAME)
            return getSourcePosition2();
        return null;
    }

    /**
     * Load the text content; subclasses will initialize it if appropriate.
     */
    protected void loadTextContent() {
    }

    /**
     * Get the text content of the resource [element].
     * Subclasses will initialize content when appropriate.
     */
    public NdTextContent getContent() {
        // Loads lazily on the first read when an object is wrapped. The contentLoading flag stops
        // recursion if loadTextContent calls back into getContent. If the load leaves content
        // null, the next call tries again.
        if (content == null &&
                getWrappedObject() != null &&
                !contentLoading) {
            try {
                contentLoading = true;
                loadTextContent();
            } finally {
                // Reset in finally so that a failed load does not block later loads.
                contentLoading = false;
            }
        }
        return content;
    }

    /**
     * Apply the content into the source object. Subclasses
     * will implement this as appropriate.
     */
    protected void applyContent(NdTextContent content) {
    }

    /**
     * Set the text content of the resource [element] and
     * apply it to the source tree.
     */
    public void setContent(NdTextContent contentIn) {
        // Null is replaced by voidTypeText, so this method never stores null.
        if (contentIn == null)
            contentIn = voidTypeText;
        // Stored before applying, so getContent returns the new value even when nothing is
        // wrapped.
        content = contentIn;

        // Skipped during loading, so a setContent call made from loadTextContent is not pushed
        // back into the wrapped object.
        if (getWrappedObject() != null && !contentLoading) {
            try {
                contentLoading = true;
                applyContent(contentIn);
            } finally {
                contentLoading = false;
            }
        }
    }

    /**
     * Return the type field value
     */
    public final String getContentString() {
        NdTextContent content = getContent();
        // Null content gives an empty string rather than null.
        return content == null ? "" : content.toString();
    }

    /**
     * Get the text content as plain text.
     *
     * @return the text content; if none, an empty string
     */
    public String getContentText() {
        NdTextContent textContent = getContent();
        // Same null handling as getContentString, but returns the plain-text form.
        return textContent == null ? "" : textContent.toPlainText();
    }

    /** The name shown for the resource: its display name unless a subclass shows another. */
    public String getDisplayLabel() {
        return getDisplayName();
    }

    /** The text shown under the label; none unless a subclass has one. */
    public String getSubtitle() {
        return "";
    }

    /** The resource's name in the rule language: its content text. */
    public String getSrlName() {
        return getContentText();
    }

    /**
     * Set the type field value
     */
    public final void setContentString(String content) {
        // Goes through setContent, so the string is also applied to the wrapped object.
        setContent(new NdTextContent(content));
    }

    /**
     * Returns a label, or an empty string
     * if none
     */
    public static String formatLabel(String label) {
        StringBuffer sb = new StringBuffer();
        // label must not be null. An empty label or NO_LABEL gives "". Otherwise the label is
        // prefixed with the localized colon; e.g. "age" becomes the colon followed by "age".
        if (label.length() > 0 &&
                !label.equals(SrlConstants.NO_LABEL)) {
            sb.append(NdLocalizedConstants.getColon());
            sb.append(label);
        }
        return sb.toString();
    }

    /**
     * Returns formatted value clause value
     */
    public static String formatValueClause(Object value, String label) {
        StringBuffer sb = new StringBuffer();
        // Only a String value with the string type label is quoted. For example, "abc" gives ` (=
        // "abc")`, while 5 gives ` (= 5)`. label must not be null.
        if (value instanceof String && label.equals(SrlConstants.STRING_TYPE)) {
            sb.append(" (= \"");
            sb.append(value);
            sb.append("\")");
        } else {
            sb.append(" (= ");
            sb.append(value);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Tests whether the second position is contained
     * by the first position.
     */
    public static boolean isPositionContained(NdSourcePosition position1,
                                              NdSourcePosition position2) {
        // Null on either side gives false.
        return (position1 != null &&
                position2 != null &&
                position1.contains(position2));
    }

    /**
     * Tests whether the name is editable
     *
     * @return true if the name is editable; otherwise false
     */
    @Override
    public boolean isNameEditable() {
        return true;
    }


    /**
     * Returns true if a resource has been innovated.
     */
    @Override
    protected boolean isInnovated() {
        // Synthetic and storage-container resources never count as innovated, whatever their
        // fields hold.
        if (isSynthetic())
            return false;

        if (isStorageContainer())
            return false;

        // Any non-empty text field value marks the resource as innovated.
        NdDevResourceField[] fields = getFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] instanceof NdDevTextResourceField) {
                    NdDevTextResourceField field =
                            (NdDevTextResourceField) fields[i];
                    NdTextContent value = field.getFieldValue(this);
                    if (value != null && !value.isEmpty())
                        return true;
                }
            }
        }

        // Otherwise recurse into the children; one innovated child is enough.
        NdDevResource resources[] = getResources();
        for (int i = 0; i < resources.length; i++) {
            if (resources[i].isInnovated())
                return true;
        }
        return false;
    }

    /**
     * Returns flag indicating if the resource supports
     * entry management properties.
     *
     * @return true if the resource is a storage container, otherwise false
     */
    @Override
    public boolean isEntryManagementPropertiesCapable() {
        // Only storage containers support entry management properties.
        return isStorageContainer();
    }

    /**
     * Returns the entity management properties of the wrapped object.
     *
     * @return the management properties, or null if not available
     */
    @Override
    public NdInstantiationElement getEntityContentManagementProperties() {
        // A null wrapped object passes this cast and yields null below.
        NdPromEntityContent entity = (NdPromEntityContent) getWrappedObject();
        if (entity instanceof NdPromEntityManagementPropertiesHolder)
            try {
                return ((NdPromEntityManagementPropertiesHolder) entity).getEntityManagementProperties();
            } catch (NdRomException exception) {
                // Repository errors are logged and reported as null, the same as when the wrapped
                // object is not a holder.
                logException(exception);
                return null;
            }
        else
            return null;
    }


    // The Fields
    @Override
    public NdDevResourceField[] getFields() {
        return ALL_FIELDS;
    }

}
