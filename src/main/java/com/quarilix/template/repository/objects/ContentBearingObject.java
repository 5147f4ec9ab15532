package com.quarilix.template.repository.objects;

import com.quarilix.template.engine.NdContentContainer;

/**
 * A part of the model (a property, an enumeration item) whose definition is content of an item
 * of the project: the engine content that defines it, and the instance that holds that content.
 */
public interface ContentBearingObject {
    NdContentContainer getContentContainer();

    /** The instance whose content defines this object, or null when no instance does. */
    NdPromInstance getContentInstance();
}
