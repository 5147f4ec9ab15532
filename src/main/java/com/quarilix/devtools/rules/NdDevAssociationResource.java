package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * Holds two text contents; the single-content accessors getContent and setContent always map to
 * the first one.
 */
public class NdDevAssociationResource extends NdDevProviderMultipleArgumentResource {
    private NdTextContent firstContent;
    private NdTextContent secondContent;

    /**
     * Creates a new NdDevAssociationResource with the given resource manager
     */
    public NdDevAssociationResource(NdDevResourceManager resourceManager) {
        // Both contents start as null until set through the setters or the resource fields.
        this(resourceManager, null, null);
    }

    /**
     * Creates a new NdDevAssociationResource with the given resource manager and
     * content
     */
    public NdDevAssociationResource(NdDevResourceManager resourceManager,
            NdTextContent firstContent, NdTextContent secondContent) {
        super(resourceManager, "element");
        this.firstContent = firstContent;
        this.secondContent = secondContent;
    }

    /**
     * Returns this resource's first content
     */
    public NdTextContent getFirstContent() {
        return firstContent;
    }

    /**
     * Sets this resource's first content
     */
    public void setFirstContent(NdTextContent firstContent) {
        this.firstContent = firstContent;
    }

    /**
     * Returns this resource's content
     */
    public NdTextContent getContent() {
        // Alias for the first content, so code that knows only one content sees the first.
        return getFirstContent();
    }

    /**
     * Sets this resource's content
     */
    public void setContent(NdTextContent c) {
        // Only the first content changes; the second is left as it is.
        setFirstContent(c);
    }

    /**
     * Returns this resource's second content
     */
    public NdTextContent getSecondContent() {
        return secondContent;
    }

    /**
     * Sets this resource's second content
     */
    public void setSecondContent(NdTextContent secondContent) {
        this.secondContent = secondContent;
    }

    /**
     * A resource field for First Content
     */
    protected static class FirstContentField extends NdDevTextResourceField {
        /**
         * Casts without checking, so the resource must be an NdDevAssociationResource.
         */
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevAssociationResource)resource).getFirstContent();
        }

        /**
         * Tags are refused for the first content, whatever the resource or tag.
         */
        public boolean isTagAllowed(NdDevResource resource, int tag) {
            return false;
        }

        public void setFieldValue(NdDevResource resource, NdTextContent content) {
            ((NdDevAssociationResource)resource).setFirstContent(content);
        }
    }

    /**
     * A resource field for Second Content
     */
    protected static class SecondContentField extends NdDevSelectableResourceField {
        /**
         * Unlike the first content, the second is exposed as a selectable field rather than a free
         * text field.
         */
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevAssociationResource)resource).getSecondContent();
        }

        public void setFieldValue(NdDevResource resource, NdTextContent content) {
            ((NdDevAssociationResource)resource).setSecondContent(content);
        }
    }

    /**
     * The resource field for the first content.
     */
    public static final NdDevTextResourceField FIRST_CONTENT_FIELD = new FirstContentField();

    /**
     * The resource field for the second content.
     */
    public static final NdDevSelectableResourceField SECOND_CONTENT_FIELD = new SecondContentField();

    /**
     * Shared by every instance, in display order: name, comments, first content, second content.
     * getFields hands out this array itself, so changing it affects all associations.
     */
    private static final NdDevResourceField[] FIELDS = new NdDevResourceField[] {
        FIELD_NAME, FIELD_COMMENTS, FIRST_CONTENT_FIELD, SECOND_CONTENT_FIELD
    };

    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    public String getEntityType() {
        return "Association";
    }

    /**
     * Uses the same key as getEntityType, looked up through NdStrings.
     */
    public String getLocalizedEntityType() {
        return NdStrings.get("Association");
    }

    public String getImageBaseName() {
        return "Association";
    }
}
