/*
 * Bridges the generic IDE test-support interface to the Advisor Builder. Selecting or opening the
 * current item only acts when the given table is an NdDevEditorResourceTable and is silently
 * ignored for any other table. Item labels come from the builder context's resource registry; when
 * that has no entry, prom item content is unwrapped to its item, and entries are looked up by
 * repository location in the project resource tree.
 */
package com.quarilix.builder.test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.test.NdIdeTestSupport;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomEntry;

import javax.swing.JTable;

/**
 * The Advisor Builder implementation of the IDE test support.
 */
public class NdBuilderIdeTestSupport implements NdIdeTestSupport {

    private final NdAdvisorBuilderContext builderContext;

    public NdBuilderIdeTestSupport(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    public void selectCurrentItem(JTable table) {
        if (table instanceof NdDevEditorResourceTable) {
            final NdDevEditorResourceTable resourceTable = (NdDevEditorResourceTable) table;
            resourceTable.selectEditingRow();
        }
    }

    public void openCurrentItem(JTable table) {
        if (table instanceof NdDevEditorResourceTable) {
            final NdDevEditorResourceTable resourceTable = (NdDevEditorResourceTable) table;
            resourceTable.openEditingRow();
        }
    }

    public String getItemLabel(Object item) {
        NdDevResource resource = findResource(item);
        if (resource != null) {
            return resource.getLabel();
        }
        // Null means neither lookup found a resource, so callers must be ready for a missing
        // label.
        return null;
    }

    private NdDevResource findResource(Object item)
    {
        // Resolution order matters: a direct registry hit is returned at once, and the location
        // search runs only on a miss.
        NdDevResource resource = builderContext.getResources().getResourceFor(item);
        if (resource == null) {
            if (item instanceof NdPromItemContent) {
                item = ((NdPromItemContent) item).getItem();
            }
            if (item instanceof NdPromEntry) {
                NdLocation repositoryLocation = ((NdRomEntry) item).getLocation();
                resource = NdDevResourceManager.findResourceAtLocation(
                        builderContext.getProjectManager().getProjectResource(), repositoryLocation);
            }
        }
        return resource;
    }
}
