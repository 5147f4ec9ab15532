package com.quarilix.ui.util;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * This listener is a special adapter that registers all sub components of
 * a component, so that recursive listening to Container events
 * becomes easy.
 *
 */
public class RecursiveContainerListener implements ContainerListener {
	/**
	 * The delegate listener is the listener to be notified when
	 * an event occurs.
	 */
	public void addListener(ContainerListener newListener)
	{
	    // AWTEventMulticaster returns the new listener itself while delegate is still null.
	    delegate = AWTEventMulticaster.add(delegate, newListener);
	}

	public void removeListener(ContainerListener newListener)
	{
	    delegate = AWTEventMulticaster.remove(delegate, newListener);
	}

	/**
	 * Function that is called to register a component and receive notifications
	 * about containers.
	 * @param container the container to register with this listener
	 */
	public void registerRecursively(Container container)
	{
	    // the delegate is added first and then this listener, and the delegate
	    // is notified about the existing components right away also.
	    container.addContainerListener(delegate);
	    // The delegate is added first so it receives real events before this listener registers
	    // any new subtree.
	    container.addContainerListener(this);

        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];

            // A listener must have been added first: existing children are replayed to the
            // delegate as added events, and a null delegate throws.
            delegate.componentAdded(new ContainerEvent(container,
                                                       ContainerEvent.COMPONENT_ADDED,
                                                       component));

            // Recursion depth follows the container nesting depth.
            if (component instanceof Container)
                registerRecursively((Container)component);
        }
	}

	/**
	 * Function that is called to remove a component and disconnect it from receiving notifications
	 * about containers.
	 * @param container the container to remove from notification of this listener
	 */
	public void unregisterRecursively(Container container)
	{
        Component[] components = container.getComponents();

        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];

            // Each child's removal is reported before its own children are unregistered.
            delegate.componentRemoved(new ContainerEvent(container,
                                                         ContainerEvent.COMPONENT_REMOVED,
                                                         component));

            if (component instanceof Container)
                unregisterRecursively((Container)component);
        }

        // Listeners come off only after all existing children have been reported as removed.
        container.removeContainerListener(delegate);
        container.removeContainerListener(this);
	}

	/**
	 * Invoked when a component has been added to the container.
	 */
	public void componentAdded(ContainerEvent e)
	{
	    // The delegate receives this event directly; this listener only extends registration to
	    // the new subtree.
	    Component component = e.getChild();

        if (component instanceof Container)
            registerRecursively((Container)component);
    }

    /**
     * Invoked when a component has been removed from the container.
     */
	public void componentRemoved(ContainerEvent e)
	{
	    Component component = e.getChild();

        // Plain components carry no listeners of their own, so only containers need unregistering.
        if (component instanceof Container)
            unregisterRecursively((Container)component);
	}

	private ContainerListener delegate;
}
