package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.AbstractCommand;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.FontAwareCommand;
import com.quarilix.ide.integration.NdIdeCommand;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Command implementation for Studio.
 * Allows the Studio integration to handle
 * an ndAdvisor command.
 * 
 *
 */
public class BaseCommand
    implements NdIdeCommand
{

    /**
     * Constructor.
     *
     * @param context NdAdvisorBuilderContext object
     * @param commandId String command ID
     * @param command NdCommand object
     * @param listener PropertyChangeListener object
     */
    public BaseCommand(NdAdvisorBuilderContext context, String commandId, NdCommand command, PropertyChangeListener listener)
    {
        this.context = context;
        this.commandId = commandId;
        this.command = command;
        // Used as a set: each listener maps to itself, so a listener is registered on the command
        // at most once.
        listeners = new HashMap();
        if (listener != null)
        {
            listeners.put(listener, listener);
            // Registered on the command at once, so events can arrive before the constructor
            // returns.
            this.command.addPropertyChangeListener(listener);
        }
    }

    // methods
    /**
     *  Disposes listeners.
     */
    public void dispose()
    {
        if (listeners != null)
        {
            // Every listener that was added is removed from the command; the map is then cleared,
            // so a second dispose does nothing.
            for (PropertyChangeListener listener : (Set<PropertyChangeListener>) listeners.keySet())
            {
                command.removePropertyChangeListener(listener);
            }
            listeners.clear();
        }
    }

    // accessors
    /**
     *  Returns command ID.
     *
     * @return command ID
     */
    public String getCommandID()
    {
        return commandId;
    }

    /**
     * Returns command label.
     *
     * @return label
     */
    public String getLabel()
    {
        // Falls back to the command ID, which may be null, when the command is neither kind of
        // item.
        String label = commandId;
        if (command instanceof CommandItem)
        {
            label = ((CommandItem)command).getLabel();
        }
        else
        if (command instanceof AbstractCommand)
        {
            label = ((AbstractCommand)command).getLabel();
        }
        return label;
    }

    /**
     *  Returns true if command is enabled.
     *
     * @return Enabled state
     */
    public boolean isEnabled()
    {
        return command.isEnabled();
    }

    /**
     *  Returns true, if command needs to be executed asynchronously.
     *
     * @return True if command needs to be executed asynchronously
     */
    public boolean isAsynchronousCommand()
    {
        // Only validating commands are reported as asynchronous.
        return command instanceof DevToolsAdvisorBuilder.ValidatingCommand;
    }

    // methods
    /**
     *  Executes the command.
     *
     * @param obj Object to execute
     */
    public Object execute(Object obj)
    {
        // The execution context is set before execute runs; the method always returns null.
        command.setExecutionContext(obj);
        command.execute();
        return null;
    }

    /**
     *  Returns true, if command is executing.
     *  Otherwise returns false.
     *
     * @return True if command is executing
     */
    public boolean isExecuting()
    {
        // Commands that are not FontAwareCommand are never reported as executing.
        if (getCommand() instanceof FontAwareCommand)
            return ((FontAwareCommand)getCommand()).isExecuting();
        else
            return false;
    }

    // methods
    /**
     *  Adds property listener for the command.
     *
     * @param listener PropertyChangeListener object.
     */
    public void tryAddPropertyChangedListener(PropertyChangeListener listener)
    {
        // Duplicates are skipped, and the listener stays attached to the command until dispose.
        if (listeners != null && !listeners.containsKey(listener))
        {
            command.addPropertyChangeListener(listener);
            listeners.put(listener, listener);
        }
    }

    /**
     *  Returns ndAdvisor Studio context.
     *
     * @return ndAdvisor Studio context
     */
    protected NdAdvisorBuilderContext getContext()
    {
        return context;
    }

    /**
     *  Returns ndAdvisor Studio command.
     *
     * @return ndAdvisor Studio command
     */
    protected NdCommand getCommand()
    {
        return command;
    }

    /**
     *  Returns array of property change listeners.
     *
     * @return array of property change listeners
     */
    protected PropertyChangeListener[] getListeners()
    {
        if (listeners != null)
        {
            // A new array is returned on each call; its order follows the HashMap and is not
            // stable.
            return (PropertyChangeListener[])listeners.keySet().toArray(new PropertyChangeListener[listeners.size()]);
        }
        else
        {
            return null;
        }
    }

    private final NdAdvisorBuilderContext context; // context
    private final String commandId; // command ID
    private final NdCommand command; // ndAdvisor Studio command
    private final Map listeners; // property change listeners
}
