package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * @invisible
 * An NdDevLabelResourceField is a NdDevTextResourceField that cannot be edited.
 */
public abstract class NdDevLabelResourceField extends NdDevTextResourceField {
    /** Constructs a NdDevLabelResourceField.
     */
    public NdDevLabelResourceField() {
        super();

    }

    /** Constructs a NdDevLabelResourceField with the given label.
     * @param label Label of the field.
     */
    public NdDevLabelResourceField(String label ) {
        super(label);

    }

    /** Disabled, not set
     * @param resource Resource to alter.
     * @param content New text value for the resource.
     */
    public void setFieldValue(NdDevResource resource, NdTextContent content) {

    }

    /** A label field does not allow any tags.
     * @param resource Not used.
     * @param marker Marker to check.
     */
    public boolean isTagAllowed(NdDevResource resource, int marker) {
        // Every marker is rejected, whatever the resource.
        return false;
    }

    /** NdDevLabelResourceField is always read-only.
     * @param resource Resource to check.
     * @return If false, allows a resource to be altered.  Otherwise resource is read-only.
     */
    protected boolean isLocked(NdDevResource resource) {
        // Always locked. Together with the empty setFieldValue, this keeps the field uneditable.
        return true;
    }

}
