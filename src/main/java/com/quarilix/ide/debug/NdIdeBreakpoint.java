package com.quarilix.ide.debug;

import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromItem;

/**
 * A breakpoint (or trace point) as the host sees it: its kind, the item and field it is set on,
 * and the events it stops on.
 */
public interface NdIdeBreakpoint {
    public NdIdeIntegrationContext getIntegrationContext();

    /** The kind of breakpoint (e.g. 1 for a line breakpoint). */
    public int getTypeID();

    public String getLabel();

    public String getImageName();

    /** Where the item is, inside its storage container. */
    public NdLocation getInternalLocation();

    public NdPromItem getStorageContainer();

    public String getFieldName();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    /** True for a trace point, which reports and goes on instead of stopping. */
    public boolean isTracepoint();

    public NdIdeBreakpointEvent[] getBreakpointEvents();
}
