/*
 * Editor table listing the SRL parameters of a resource. It shows only children whose wrapped
 * object is SRL generic parameter content. createPane picks a pane per child type and shows
 * placeholder parameters through their underlying entity resource. The new-item commands come from
 * the superclass, with the entity placeholder command relabelled for parameters.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.template.repository.objects.rules.NdPromSrlGenericParameterContent;
import java.awt.Image;

public class NdDevSrlParameterResourceTable extends NdDevEditorResourceTable {
    public NdDevSrlParameterResourceTable(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    public Class[] getAllowedResourceClasses() {
        return new Class[]{NdDevParameterResource.class, NdDevEntityPlaceholderResource.class, NdDevPlaceholderParameterResource.class};
    }

    /**
     * Placeholder parameters are tested first, so they get the placeholder pane even if they also
     * match the later parameter check; plain parameters get the default pane and any other
     * resource gets null.
     */
    @Override
    public NdDevEditorResourcePane createPane(NdDevResource resource) {
        NdDevEditorResourcePane retVal;
        if (resource instanceof NdDevPlaceholderParameterResource) {
            retVal = new NdDevEditorResourcePaneFactory.PlaceholderResourcePane(this) {
                // Unwraps a placeholder parameter to its entity resource; other resources are
                // returned as given.
                @Override
                public NdDevResource getPlaceholderResource(NdDevResource projectResource) {
                    NdDevResource retVal = projectResource;

                    if (projectResource instanceof NdDevPlaceholderParameterResource)
                        retVal = ((NdDevPlaceholderParameterResource) projectResource).getEntityResource();

                    return retVal;
                }

                // Placeholder parameters show the icon of their entity resource instead of their
                // own.
                @Override
                protected Image getResourceImage(NdDevResource resource) {
                    Image retVal;
                    if (resource instanceof NdDevPlaceholderParameterResource) {
                        retVal = super.getResourceImage(((NdDevPlaceholderParameterResource) resource).getEntityResource());
                    } else {
                        retVal = super.getResourceImage(resource);
                    }
                    return retVal;
                }
            };
        } else if (resource instanceof NdDevParameterResource) {
            retVal = super.createPane(resource);
        } else {
            retVal = null;
        }

        return retVal;
    }

    @Override
    protected boolean isResourceIncluded(NdDevResource resource) {
        return (resource.getWrappedObject() instanceof NdPromSrlGenericParameterContent);
    }

    /**
     * Changes only the label of the command whose id is NewEntityPlaceHolder, leaving the command
     * and the rest of the array as the superclass returned them.
     */
    @Override
    public CommandItem[] getNewItemResourceCommands() {
        CommandItem[] retVal = super.getNewItemResourceCommands();

        for (int i = 0; i < retVal.length; ++i) {
            if (retVal[i].getId().equals("NewEntityPlaceHolder")) {
                retVal[i].setLabel(NdStrings.get("NewParameterEntityPlaceHolder"));
            }
        }

        return retVal;
    }
}
