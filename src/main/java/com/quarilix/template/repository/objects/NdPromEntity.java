package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdRomException;

/** An entity of a project: an item of some type and subtype that has management properties. */
public interface NdPromEntity {
    int getType();

    int getSubType();

    NdInstantiationElement getEntityManagementProperties() throws NdRomException;
}
