package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;

import java.beans.PropertyChangeListener;

class BuilderIdeIntegrationContext$5 extends CommandItemUICommand
{

    @Override
    public boolean isEnabled()
    {
        // Enabled state comes from the separate state item, not from the item that supplies label
        // and selection.
        return commandItem.isEnabled();
    }

    final CommandItem commandItem;
    final BuilderIdeIntegrationContext integrationContext;

    BuilderIdeIntegrationContext$5(BuilderIdeIntegrationContext outer, NdAdvisorBuilderContext context, CommandItem item, PropertyChangeListener listener, CommandItem stateItem)
    {
        integrationContext = outer;
        // The state item can differ from the item passed to the superclass.
        commandItem = stateItem;
        super(context, item, listener);
    }
}
