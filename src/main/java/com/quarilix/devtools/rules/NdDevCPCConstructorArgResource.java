package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.util.NdBaseObject;

public class NdDevCPCConstructorArgResource extends NdDevConstructorArgResource {

    /**
     * Null or empty input falls back to this one-element array, so currentValues[0] is always
     * valid.
     */
    private static final String[] DEFAULT_VALUES = { "" };

    private String[] values;
    private String[] currentValues = DEFAULT_VALUES.clone();

    /**
     * Constructor
     */
    public NdDevCPCConstructorArgResource(NdDevResourceManager resourceManager) {

        super(resourceManager);
    }

    /**
     * Constructor
     */
    public NdDevCPCConstructorArgResource(NdDevResourceManager resourceManager, String name) {

        super(resourceManager, name);
    }

    /**
     * Set the valid values for this resource.
     */
    public void setValues(String[] values) {

        this.values = values;
    }

    /**
     * Return the valid values for this resource, or null.
     */
    public String[] getValues() {

        return this.values;
    }

    /**
     * Apply the new values as either the current values or the default
     * values if there are no new values.
     */
    public void applyValues(String[] newValues) {

        if (newValues != null && newValues.length >= 1) {
            // The array is kept without copying, and setContent overwrites its first element, so
            // the caller's array changes too.
            this.currentValues = newValues;
        } else {
            this.currentValues = DEFAULT_VALUES.clone();
        }
        setContent(new NdTextContent(currentValues[0]));
    }

    /**
     * Return the current values for this entity.
     */
    public String[] getCurrentValues() {

        return this.currentValues;
    }

    /**
     * Set the content and store its text as the first current value.
     */
    @Override
    public void setContent(NdTextContent content) {

        // content must not be null. Index 0 is updated before the superclass call, so it already
        // holds the new text during that call.
        currentValues[0] = content.toString();
        super.setContent(content);
    }

    /**
     * When the content has changed, mark the parent container and the
     * resource as modified and notify the resource channel.
     */
    @Override
    protected void onContentChanged(NdDevResource resource, NdTextContent oldContent, NdTextContent newContent) {

        if (NdBaseObject.areIdentical(oldContent, newContent) == false) {

            // Throws ClassCastException if the parent is some other resource type; a null parent
            // passes the cast and is skipped below.
            NdDevClassProviderContainerBomResource container = (NdDevClassProviderContainerBomResource) resource.getParentResource();

            if (container != null) {

                container.setModified(true);

                resource.setModified(true);

                // Reports this object, not the resource argument, as the changed resource.
                container.getResourceManager().getResourceChannel().fireFieldEvent(this, container, null, null, null);

            }

        }

    }

}
