package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Interface for a <code>NdDevResource</code> whose underlying content may
 * be an <code>NdInstantiationElement</code>.
 */
public interface NdDevInnovatorInstanceResource {

    /** Returns the base object beneath the resource (wrapped object) */
    NdInstantiationElement getInstantiationElement();

    /** Returns a name for the instance */
    String getInstanceName();

    /** Returns whether or not the entire instance is read only */
    boolean isReadOnly4();

    /** Returns whether or not this is an external instance */
    boolean isExternal();

    /** Set this resource external. */
    void setExternal(boolean external);

    /** Refresh the element in this resource */
    void refresh();
}
