package com.quarilix.devtools.commands;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdSystemProperties;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * Holds a command's enablement, target, execution context and a key/value table, reporting changes
 * as property change events.
 */
public abstract class BaseCommand implements NdCommand {

    public static final String REVISION =
        "$Revision$";

    private boolean enabled = true;
    private NdCommandTarget target;
    private Object executionContext;
    private DispatchRunnable dispatchRunnable;
    private transient PropertyChangeSupport changeSupport;
    private Hashtable values;


    /**
     * Create a command with no initial target.
     */
    public BaseCommand()
    {
        this(null);
    }

    /**
     * Create a command with the specified initial target.
     * @param target the command target
     */
    public BaseCommand(NdCommandTarget target)
    {
        this.target = target;

        // create the change support and the value table
        changeSupport = new PropertyChangeSupport(this);
        values = new Hashtable();

        // create the dispatch runnable only if .Net support is enabled and debug mode is set
        if (NdDotNETLib.isDotNETSupportEnabled() &&
            NdSystemProperties.isDebugModeEnabled()) {
            dispatchRunnable = new DispatchRunnable();
        }
    }

    /**
     * Enable default support of propery change notification.
     * @param l the property change listener to add
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l)
    {
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove a property change listener.
     * @param l the property change listener to remove
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l)
    {
        changeSupport.removePropertyChangeListener(l);
    }

    /**
     * Perform the property change notification.
     * @param propertyName the property associated with the change
     * @param oldValue the old value of the property
     * @param newValue the new value of the property
     */
    public void firePropertyChange(final String propertyName,
            final Object oldValue, final Object newValue)
    {
        // PropertyChangeSupport sends no event when old and new values are equal and non-null.
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Get the command target.
     * @return the command target
     */
    public NdCommandTarget getTarget()
    {
        return target;
    }

    /**
     * Set the command target.
     * @param target the command target to set
     */
    public void setTarget(final NdCommandTarget target)
    {
        this.target = target;
    }

    /**
     * Set the enablement for this command.
     * A change is reported to the property change listeners.
     * @param enabled the enablement to set
     */
    public void setEnabled(final boolean enabled)
    {
        final boolean oldEnabled = this.enabled;
        // Listeners are told only on a real change.
        if (enabled != oldEnabled)
        {
            this.enabled = enabled;
            firePropertyChange("enabled", new Boolean(oldEnabled), new Boolean(enabled));
        }
    }

    /**
     * Determine if this command is enabled.
     * @return true if this command is enabled, otherwise false
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Helper class for delayed dispatch to the target object.
     */
    private final class DispatchRunnable implements Runnable
    {
        public void run()
        {
            dispatchToTarget();
        }
    }

    /**
     * Dispatch the execution to the target object.
     */
    private void dispatchToTarget()
    {
        NdCommandTarget target = getTarget();
        // Without a target, executing does nothing.
        if (target != null) target.executeCommand(this);
    }

    /**
     * Execute the command.
     */
    public void execute()
    {
        // in debug mode, dispatch through the .Net exception converter
        if (dispatchRunnable != null &&
            NdSystemProperties.isDebugModeEnabled()) {
            try {
                // Runtime exceptions are printed and then rethrown, so callers still see them.
                NdDotNETLib.getExceptionConverter().invoke(dispatchRunnable);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        }
        else {
            dispatchToTarget();
        }
    }

    /**
     * Get the object that is the execution context or <code>null</code> if there is none.
     * @return the execution context object
     */
    public Object getExecutionContext()
    {
        return executionContext;
    }

    /**
     * Set the object that is the current execution context.
     * If the specified execution context is identical,
     * set is bypassed, and no change notifications are generated.
     * @param executionContext the execution context object
     */
    public void setExecutionContext(Object executionContext)
    {
        Object containerComponent = this.executionContext;
        // Compared by identity, not equals, so an equal but distinct object still replaces the
        // context and fires an event.
        if (!NdBaseObject.areIdentical(containerComponent, executionContext)) {
            this.executionContext = executionContext;
            firePropertyChange("executionContext", containerComponent, executionContext);
        }
    }

    // Command specific value management methods

    /**
     * Get the value of the specified key.
     * @param propertyName the property key
     * @return the value of the property
     */
    public Object getValue(final String propertyName)
    {
        return (values == null) ? null : values.get(propertyName);
    }

    /**
     * Store the property value for the specified key.
     * If the property value is <code>null</code>,
     * the property is removed.
     * @param propertyName the property key
     * @param propertyValue the property value
     */
    public void putValue(final String propertyName, final Object propertyValue)
    {
        Object old = null;
        if (values == null) {
            values = new Hashtable();
        }
        // The old value reported is null when the key was absent.
        if (values.containsKey(propertyName)) {
            old = values.get(propertyName);
        }
        // Hashtable cannot hold null, so a null value removes the key; a null property name
        // throws.
        if (propertyValue == null) {
            values.remove(propertyName);
        }
        else {
            values.put(propertyName, propertyValue);
        }
        firePropertyChange(propertyName, old, propertyValue);
    }

    /**
     * Execute this command if it is enabled.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only action events are filtered by enablement; execute itself does not check it.
        if (isEnabled()) { execute(); }
    }

}
