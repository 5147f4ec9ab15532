package com.quarilix.ide.integration;

import com.quarilix.engines.rules.NdSourcePosition;

/**
 * A component the host shows in a window or tab of its own, for a model object (an item).
 */
public interface NdIdeTopLevelComponent extends NdIdeComponent {
    public Object getModelObject();

    public Object getModelObjectStorageContainer();

    public void setFocus(String fieldName, NdSourcePosition position, Object resource);

    public void close();
}
