/*
 * Wraps an event-set content object as a block resource whose children are flow event resources.
 * loadResources creates one child for each stored event content. The two sync methods write
 * inserted or removed event contents back into the same event set and pass any other child to the
 * superclass. The class also supplies the block's icon name, entity type and breakpoint.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowEventsetContent;

public class NdDevEventBlockResource extends NdDevBlockResource {
    public NdDevEventBlockResource(NdDevResourceManager resourceManager) {
        // Starts from a new, empty event set made by the content factory, so loadResources finds
        // no events to wrap.
        super(resourceManager, NdPromFlowConstructContentFactory.newFlowEventsetContent());
    }


    public NdDevEventBlockResource(NdDevResourceManager rm, NdPromFlowEventsetContent content) {
        super(rm, content);
    }


    /**
     * The cast relies on both constructors wrapping an event set; any other wrapped object would
     * throw ClassCastException.
     */
    private NdPromFlowEventsetContent getEventsetContent() {
        return (NdPromFlowEventsetContent) getWrappedObject();
    }


    /**
     * Each child copies this block's read-only and synthetic flags at load time. The children are
     * added in array order, before the superclass loads its own resources.
     */
    protected void loadResources() {
        NdPromFlowEventContent[] content = getEventsetContent().getFlowEventContents();
        boolean readOnly = isReadOnly();
        for (int i = 0; i < content.length; i++) {
            NdDevResource flowEvent = new NdDevFlowEventResource(getResourceManager(), content[i]);
            flowEvent.setReadOnly(readOnly);
            flowEvent.setSynthetic(isSynthetic());
            addResource(flowEvent);
        }
        super.loadResources();
    }



    /**
     * Only event contents are put into the event set, at the given index; every other child type
     * is handled by the superclass.
     */
    protected void syncWrappedEntityInsertAt(Object child, int index) {
        if (child instanceof NdPromFlowEventContent) {
            getEventsetContent().insertFlowEventContentAt((NdPromFlowEventContent) child, index);
        } else {
            super.syncWrappedEntityInsertAt(child, index);
        }
    }


    /**
     * Mirrors the insert case: event contents leave the event set, and anything else goes to the
     * superclass.
     */
    protected void syncWrappedEntityRemove(Object child) {
        if (child instanceof NdPromFlowEventContent) {
            getEventsetContent().removeFlowEventContent((NdPromFlowEventContent) child);
        } else {
            super.syncWrappedEntityRemove(child);
        }
    }

    public String getImageBaseName() {
        return "EventBlock";
    }

    public String getEntityType() {
        return "EventWait";
    }

    public String getLocalizedEntityType() {
        return NdStrings.lookup("EventWait");
    }


    /**
     * Each call returns a new breakpoint bound to this block.
     */
    public BreakpointBase newBreakpoint() {
        return new NdDevEventBlockBreakpoint(this);
    }
}
