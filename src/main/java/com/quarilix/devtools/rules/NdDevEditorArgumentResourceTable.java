/*
 * Edits the provider arguments of a resource as table rows. setEditedResource caches the
 * descriptor array from an NdDevProviderArgumentContainer, and isInfoAllowed later checks
 * candidate infos against that cache. getNewItemResourceCommands reads the descriptors again from
 * the edited resource and walks them recursively, including the sub-descriptors of
 * multi-arguments, to build one creation command per multiple-valued argument. isArgAllowed is the
 * shared filter for included rows and offered commands. styleComponent also recurses, into the
 * virtual sub-components of argument panes.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEditorResourcePaneFactoryBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderMultiArg;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;
import java.util.Vector;

/**
Table of provider argument resources.
*/
public class NdDevEditorArgumentResourceTable extends NdDevEditorResourceTable
{

    /**
    Provider-specific arguments.
    */
    private NdDesignProviderArg[] providerArgs;

    public NdDevEditorArgumentResourceTable(
        final NdAdvisorBuilderContext context
        )
    {
        super(context);
    }

    /**
    Override. Extract the array of argument description objects.
    */
    @Override
    public void setEditedResource(
        final NdDevResource resource
        )
    {
        super.setEditedResource(resource);

        // A resource that is not a container clears the cache, so isInfoAllowed then rejects every
        // info.
        if (resource instanceof NdDevProviderArgumentContainer)
        {
            providerArgs = ((NdDevProviderArgumentContainer) resource).getProviderArgs();
        }
        else
        {
            providerArgs = null;
        }
    }

    @Override
    public Class[] getAllowedResourceClasses()
    {
        return new Class[] { NdDevProviderArgumentResource.class };
    }

    @Override
    protected boolean isInfoAllowed(
        final NdDevResourceInfo resourceInfo
        )
    {
        // Only allow arguments specified in the arguments array.
        if ((resourceInfo instanceof NdDevDesignProviderArgumentResourceInfo) && (providerArgs != null))
        {
            NdDesignProviderArg newArg = ((NdDevDesignProviderArgumentResourceInfo) resourceInfo).getProviderArg();
            // Matching is by reference, not equals, so only the exact descriptor instances held by
            // the container pass.
            for (int i = 0; i < providerArgs.length; i++)
            {
                if (newArg == providerArgs[i])
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isResourceIncluded(
        final NdDevResource resource
        )
    {
        if (resource instanceof NdDevProviderArgumentResource)
        {
            return isArgAllowed(((NdDevProviderArgumentResource) resource).getDesignArg());
        }

        return true;
    }

    /**
     * Hook for subclasses; this default accepts every argument, both for row inclusion and for
     * new-item commands.
     */
    protected boolean isArgAllowed(
        final NdDesignProviderArg newArg
        )
    {
        return true;
    }

    @Override
    public CommandItem[] getNewItemResourceCommands()
    {
        NdDevResource resource = getEditedResource2();

        // Non-container resources get the inherited commands, while a container without
        // descriptors yields null rather than an empty array.
        if (!(resource instanceof NdDevProviderArgumentContainer))
        {
            return super.getNewItemResourceCommands();
        }

        NdDesignProviderArg[] args = ((NdDevProviderArgumentContainer) resource).getProviderArgs();
        if (args == null)
        {
            return null;
        }

        // Commands are collected depth first: a descriptor's own command comes before those of its
        // sub-descriptors.
        Vector commands = new Vector();

        for (int i = 0; i < args.length; i++)
        {
            if (isArgAllowed(args[i]))
            {
                collectNewItemCommands(args[i], true, commands);
            }
        }

        CommandItem[] cmds = new CommandItem[commands.size()];
        commands.copyInto(cmds);

        return cmds;
    }

    private void collectNewItemCommands(
        final NdDesignProviderArg arg,
        final boolean single,
        final Vector commands
        )
    {
        // Only descriptors reporting isMultiple get a creation command; a single-valued
        // multi-argument adds none itself but its sub-descriptors are still visited.
        if (arg.isMultiple())
        {
            NdDevDesignProviderArgumentResourceInfo argInfo = new NdDevDesignProviderArgumentResourceInfo(arg);
            NdDevNewResourceCommand command = new NdDevNewResourceCommand(getContext(), argInfo)
            {
                @Override
                protected NdDevResource createResource()
                {
                    NdDevResourceInfo argInfo = getResourceInfo();
                    NdDesignProviderArg arg = ((NdDevDesignProviderArgumentResourceInfo) argInfo).getProviderArg();
                    NdDevProviderArgumentResource newResource = null;
                    NdDevResourceManager resourceManager = getBuilderContext().getResources();

                    // The concrete resource type follows the class reported by the info; if it is
                    // neither of the two known classes, newResource stays null and the assertion
                    // fails.
                    if (argInfo.getResourceClass() == NdDevProviderSingleArgumentResource.class)
                    {
                        newResource = new NdDevProviderSingleArgumentResource(resourceManager, arg);
                    }
                    else if (argInfo.getResourceClass() == NdDevProviderMultipleArgumentResource.class)
                    {
                        newResource = new NdDevProviderMultipleArgumentResource(resourceManager, arg);
                    }

                    NdBaseObject.advAssert(newResource != null);

                    return newResource;
                }
            };

            // Only top-level descriptors are bound to this table and get the enabled state. For
            // example, a multiple multi-argument with two multiple sub-arguments yields three
            // commands, and only the first is bound and enabled here.
            if (single)
            {
                command.setTable(this);
                command.setEnabled(isEnabled() && !isReadOnly());
            }
            commands.addElement(command);
        }

        if (arg instanceof NdDesignProviderMultiArg)
        {
            NdDesignProviderArg[] subArgs = ((NdDesignProviderMultiArg) arg).getArgumentDescriptors();

            if (subArgs != null)
            {
                for (int i = 0; i < subArgs.length; i += 1)
                {
                    collectNewItemCommands(subArgs[i], false, commands);
                }
            }
        }
    }

    // UI components.

    @Override
    protected NdDevEditorResourcePaneFactoryBase createResourcePaneFactory()
    {
        return new NdDevEditorArgumentResourcePaneFactory(this);
    }

    public static final int ITEM_HEIGHT = 20;
    public static final int ITEM_SPACING = 10;

    @Override
    protected void styleComponent(
        final Component component,
        final boolean selected
        )
    {
        // The virtual sub-components are styled before the pane itself, with the same selection
        // state.
        if (component instanceof NdDevEditorArgumentResourcePaneFactory.ProviderArgResourcePane)
        {
            Component[] subComponents = ((NdDevEditorArgumentResourcePaneFactory.ProviderArgResourcePane) component).getVirtualComponents();
            for (int i = 0; i < subComponents.length; i += 1)
            {
                styleComponent(subComponents[i], selected);
            }
        }

        super.styleComponent(component, selected);
    }

}
