package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdRepositoryItemReference;

/**
 * Abstract class which is derived from NdDevResource
 * which stores a reference to a repository item.
 */
public abstract class NdDevInnovatorResourceReferenceResource extends NdDevResource {

    /** Reference this resource is to */
    private NdRepositoryItemReference reference;

    /** Constructor */
    public NdDevInnovatorResourceReferenceResource(NdDevResourceManager manager) {
        super(manager);
    }

    /** Sets the reference of the object this is bound to */
    public void setReference(NdRepositoryItemReference ref) {
        reference = ref;
    }

    /** Returns the object the resource is bound to */
    public NdRepositoryItemReference getReference() {
        return reference;
    }

    /** Returns whether this one is transferable.
     * @return Always return <code>true</code>. */
    @Override
    public boolean isTransferable() {
        return true;
    }

    /** Returns whether the specified object is equal to this one */
    @Override
    public boolean equals(Object reference) {
        // Equal when both references are null or equal. The concrete subclass is not compared, so
        // two different subclasses holding the same reference are equal. The parameter shadows the
        // field, hence this.reference.
        boolean result = false;
        if (reference instanceof NdDevInnovatorResourceReferenceResource) {
            NdRepositoryItemReference oldReference =
                ((NdDevInnovatorResourceReferenceResource) reference).getReference();
            if (oldReference == null) {
                result = this.reference == null;
            } else {
                result = oldReference.equals(this.reference);
            }
        }

        return result;
    }

    /** Returns a hash code consistent with equals */
    @Override
    public int hashCode() {
        return reference == null ? 0 : reference.hashCode();
    }

    /**  A static, common definition of the single field for this resource. */
    protected static class ReferenceField extends NdDevReferenceResourceField {
        @Override
        public NdRepositoryItemReference getReferenceValue(NdDevResource resource) {
            // Assumes the resource passed in is an NdDevInnovatorResourceReferenceResource.
            return ((NdDevInnovatorResourceReferenceResource) resource).getReference();
        }
        @Override
        public void setReference(NdDevResource resource, NdRepositoryItemReference reference) {
            ((NdDevInnovatorResourceReferenceResource) resource).setReference(reference);
        }
    }
    /**
     * One field instance shared by every resource of this family.
     */
    public static final NdDevReferenceResourceField REFERENCE_FIELD = new ReferenceField();

    private static final NdDevResourceField[] REFERENCE_FIELDS = new NdDevResourceField[] {REFERENCE_FIELD };

    @Override
    public NdDevResourceField[] getFields() {
        // Every caller gets the same array, so writing into it changes the fields reported by all
        // instances.
        return REFERENCE_FIELDS;
    }
}
