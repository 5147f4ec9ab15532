/*
 * Wraps a content placeholder as an editable resource whose value is the placeholder's reference
 * string. The value is cached as text content through a weak reference and is rebuilt from the
 * placeholder when the cache comes back empty; setValue2 updates both the cache and the
 * placeholder. Name and comment syncing do nothing, so only the reference is kept in step with the
 * wrapped object. The display name and default value are joined from the placeholder's reference
 * component names, and the tool tip comes from the last innovator parameter the project finds for
 * this reference.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromContentPlaceholder;

import java.awt.Image;

/**
 * Resource wrapping a content placeholder.
 */
public abstract class NdDevEntityPlaceholderResource extends NdDevResource implements
                                                                          NdDevTemplateParameterReference {

    public static final Class PLACEHOLDER_CLASS = NdDevEntityPlaceholderResource.class;

    /**
     * Holds the value last set or built; fetching from it can yield null, in which case getValue
     * rebuilds the value.
     */
    private WeakTextReference cachedReference;

    /**
     * @param resourceManager
     *            the resource manager
     * @param placeholder
     *            the wrapped placeholder
     */
    protected NdDevEntityPlaceholderResource(NdDevResourceManager resourceManager,
                                             NdPromContentPlaceholder placeholder) {
        super(resourceManager,
            placeholder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object cloneWrappedObject() {
        // Clones the placeholder, so a copied resource gets its own placeholder object.
        return getPlaceholder().clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void syncNameContent() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void syncWrappedObjectName(NdTextContent value) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void syncCommentsContent() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void syncWrappedObjectComment(NdTextContent value) {
    }

    /**
     * getLocalizedEntityType looks this same key up in NdStrings.
     */
    @Override
    public String getEntityType() {
        return "placeholder";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.get("placeholder");
    }

    private NdPromContentPlaceholder getPlaceholder() {
        return (NdPromContentPlaceholder)getWrappedObject();
    }

    /** {@inheritDoc}
     */
    @Override
    public void setValue2(NdTextContent content) {
        // Caches the given content object itself before storing its string form, so a later
        // getValue can return that same object while the cache still holds it.
        cachedReference = createWeakReferenceToNdTextContent(content);
        getPlaceholder().setReference(content.toString());
    }

    /** {@inheritDoc}
     */
    @Override
    public NdTextContent getValue() {
        NdTextContent returnValue = fetchWeakReferencedNdTextContent(cachedReference);
        // When the cache is empty, new content is made from the placeholder's reference and cached
        // again.
        if (returnValue == null) {
            returnValue = new NdTextContent(getPlaceholder().getReference());
            cachedReference = createWeakReferenceToNdTextContent(returnValue);
        }
        return returnValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NdTextContent getDefaultValue() {
        NdTextContent returnValue = null;
        try {
            // If reading the component names throws NdRomException, the default is empty content
            // instead of an error.
            returnValue = NdDevProviderArgumentSupport.joinReferenceComponents(getPlaceholder()
                .getReferenceComponentNames());
        } catch (NdRomException e) {
            returnValue = new NdTextContent();
        }
        return returnValue;
    }

    /** {@inheritDoc}
     */
    @Override
    public void setRequired(boolean value) {
        // Required is stored as the placeholder's relative flag, which isRequired reads back.
        getPlaceholder().setRelative(value);
    }

    /** {@inheritDoc}
     */
    @Override
    public boolean isRequired() {
        return getPlaceholder().isRelative();
    }

    /**
     * Reads and writes the reference through getValue and setValue2, so field edits also refresh
     * the cache.
     */
    protected static class ReferenceField extends NdDevSelectableResourceField {

        /**
         * {@inheritDoc}
         */
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevEntityPlaceholderResource)resource).getValue();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setFieldValue(NdDevResource resource,
                                  NdTextContent newValue) {
            ((NdDevEntityPlaceholderResource)resource).setValue2(newValue);
        }
    }

    public static final NdDevSelectableResourceField REFERENCE_FIELD = new ReferenceField();

    /**
     * Name, comments and reference are the only fields offered, and getDefaultFocusField names
     * none of them.
     */
    private static final NdDevResourceField[] FIELDS = { FIELD_NAME, FIELD_COMMENTS,
                                                        REFERENCE_FIELD };

    /**
     * {@inheritDoc}
     */
    @Override
    public NdDevResourceField[] getFields() {
        return FIELDS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NdDevResourceField getDefaultFocusField() {
        return null;
    }

    @Override
    protected String getImageBaseName() {
        return "EntityPlaceholder";
    }

    private Image enabledImage2;

    /** {@inheritDoc}
     */
    @Override
    public Image getEnabledImage() {
        // The image is loaded on the first request and reused afterwards.
        if (enabledImage2 == null) {
            enabledImage2 = NdDevImage.getImage(getImageBaseName());
        }
        return enabledImage2;
    }

    /**
     * Return true if this resource is transferable.
     *
     * @return true if transferable
     */
    @Override
    public boolean isTransferable() {
        return true;
    }

    private NdDevInnovatorParameterResource findInnovatorParameter() {
        NdDevInnovatorParameterResource returnValue = null;
        NdDevProjectResource project = getProject();
        if (project != null) {
            // When several parameters match, the last one is used; the result is null when there
            // is no project or no match.
            NdDevInnovatorParameterResource[] parameters = project
                .lookupParametersForParameterReference(this);
            if (parameters.length > 0) {
                returnValue = parameters[parameters.length - 1];
            }
        }
        return returnValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        // Uses the default value, so the name falls back to the empty content when the component
        // names cannot be read.
        return getDefaultValue().toString();
    }

    /** {@inheritDoc}
     */
    @Override
    protected boolean isInnovated() {
        return true;
    }

    /** {@inheritDoc}
     */
    @Override
    public String getEditorToolTipText() {
        // Empty text when no innovator parameter matches; otherwise the parameter name, a space
        // and its repeat description.
        StringBuffer buffer = new StringBuffer();
        NdDevInnovatorParameterResource parameter = findInnovatorParameter();
        if (parameter != null) {
            String name = parameter.getNameContent().toString();
            String determinant = parameter.getRepeatDescription();
            buffer.append(name);
            buffer.append(" ");
            buffer.append(determinant);
        }
        return buffer.toString();
    }
}
