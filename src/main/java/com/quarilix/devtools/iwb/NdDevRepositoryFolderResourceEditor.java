/*
 * Folder editor whose entry table accepts folder and item resources, which it supplies to the base
 * editor through getAllowedItemClasses.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdDevRepositoryFolderResourceEditor extends NdDevRepositoryFolderResourceEditorBase
{
    private final Class resourceClasses[];

    public NdDevRepositoryFolderResourceEditor(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
        // Built once; the same array is returned on every call.
        resourceClasses = (new Class[] {
            com.quarilix.devtools.iwb.NdDevRepositoryFolderResource.class, com.quarilix.devtools.iwb.NdDevRepositoryItemResource.class
        });
    }

    protected Class[] getAllowedItemClasses()
    {
        return resourceClasses;
    }
}
