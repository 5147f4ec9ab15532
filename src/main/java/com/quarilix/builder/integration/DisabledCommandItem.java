/*
 * Wraps one command item as a UI command, but takes its enabled state from a second command item.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;

import java.beans.PropertyChangeListener;

class DisabledCommandItem extends CommandItemUICommand
{

    @Override
    public boolean isEnabled()
    {
        // Asks the state item passed to the constructor, not the item handed to the superclass.
        return commandItem.isEnabled();
    }

    final CommandItem commandItem;
    final BuilderIdeIntegrationContext integrationContext;

    DisabledCommandItem(BuilderIdeIntegrationContext outer, NdAdvisorBuilderContext context, CommandItem item, PropertyChangeListener listener, CommandItem stateItem)
    {
        super(context, item, listener);
        integrationContext = outer;
        commandItem = stateItem;
    }
}
