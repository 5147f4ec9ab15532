package com.quarilix.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Collects the components whose layout must be redone and validates them together, once, on a
 * later turn of the event thread. Only the outermost invalid container of each component is
 * validated, which lays out everything inside it.
 */
public final class ValidationQueue
{
    private static final Set pending = new LinkedHashSet();

    private ValidationQueue()
    {
    }

    /**
     * Queues the component; must be called on the event thread.
     */
    public static void queueRevalidation(Component component)
    {
        boolean first = pending.isEmpty();
        pending.add(component);
        if (first)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    validatePending();
                }
            });
        }
    }

    static void validatePending()
    {
        Component[] components = (Component[]) pending.toArray(new Component[pending.size()]);
        pending.clear();
        for (int i = 0; i < components.length; i++)
        {
            Component root = components[i];
            for (Container parent = root.getParent(); parent != null && !parent.isValid(); parent = parent.getParent())
                root = parent;
            root.validate();
        }
    }
}
