package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.repository.naming.NdLocation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.ItemSelectable;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class DevOptionsEventDispatcher extends AsyncEventDispatcher
{

    private Vector listeners = new Vector();

    /**
     * The selection the commands act on: the component that last held the focus, and the objects
     * it has selected. A resource chosen by selectResource stands in for them until the focus moves.
     */
    private Component focusOwner;
    private NdDevResource chosenResource;

    public DevOptionsEventDispatcher()
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e)
                {
                    if (e.getNewValue() instanceof Component)
                        takeFocusOwner((Component) e.getNewValue());
                }
            });
    }

    public synchronized void    addListener(OptionsListener h)
    {
        listeners.addElement(h);
    }

    public synchronized void    removeListener(OptionsListener h)
    {
        listeners.removeElement(h);
    }

    /**
     * Copies the listeners under the lock, so dispatch can call them unlocked, and a listener that
     * adds or removes listeners changes only later dispatches.
     */
    private synchronized OptionsListener[]  getListeners()
    {
        OptionsListener[] hs = new OptionsListener[listeners.size()];
        listeners.copyInto(hs);
        return hs;
    }

    @Override
    protected void deliver(DevOptionsEvent event)
    {
        OptionsListener[] hs = getListeners();
        for (int i = 0; i < hs.length; i++)
        {
            hs[i].onNdDevOptionsEvent(event);
        }
    }

    /** Editors and explorer models follow the options through the same listener list. */
    public void addSelectionListener(OptionsListener h)
    {
        addListener(h);
    }

    public void removeSelectionListener(OptionsListener h)
    {
        removeListener(h);
    }

    public void register(OptionsListener h)
    {
        addListener(h);
    }

    public void unregister(OptionsListener h)
    {
        removeListener(h);
    }

    public void unregisterEditor(OptionsListener h)
    {
        removeListener(h);
    }

    public void notifyPropertiesChanged(Object src, NdDevProperties oldProperties, NdDevProperties newProperties)
    {
        send(src, oldProperties, newProperties);
    }

    /** The builder whose editor manager knows the open editors; see the editor questions below. */
    private NdAdvisorBuilderContext context;

    public DevOptionsEventDispatcher(NdAdvisorBuilderContext context)
    {
        this();
        this.context = context;
    }

    /** The open editors are the editor manager's: these questions are handed on to it. */
    public NdDevResourceEditor getCurrentEditor()
    {
        return context.getEditorManager().getActiveEditor();
    }

    public NdDevResourceEditor getEditorFor(NdDevResource resource)
    {
        return context.getEditorManager().getEditorFor(resource);
    }

    public NdDevResource findOpenResource(NdDevRepositoryLocator connection, NdLocation location)
    {
        return context.getEditorManager().findResource(connection, location);
    }

    public NdDevResource getResourceFor(Component c)
    {
        return context.getEditorManager().getResourceAtComponent(c);
    }

    /**
     * A dialog's components (a command's own dialog, also just after it closes) are not where the
     * user works: the selection made before the dialog stays. A modal editor's panel is, while it
     * is shown: the editor manager and the edit manager register it with the selection context's
     * container listener (EditorManager.showResourceEditorDialogFor, editTextAttributesModally).
     */
    private void takeFocusOwner(Component c)
    {
        if (!(SwingUtilities.getWindowAncestor(c) instanceof Dialog) || isWatched(c))
            setFocusOwner(c);
    }

    private boolean isWatched(Component c)
    {
        ContainerListener watcher = context == null || context.getCacheManager() == null ? null : context.getCacheManager().getContainerListener();
        // up to the window: a dialog's parent is its owner, the builder's frame, which is watched
        for (Component p = c; p != null && !(p instanceof Window) && watcher != null; p = p.getParent())
            if (p instanceof Container && Arrays.asList(((Container) p).getContainerListeners()).contains(watcher))
                return true;
        return false;
    }

    private synchronized void setFocusOwner(Component c)
    {
        focusOwner = c;
        chosenResource = null;
    }

    public synchronized Component getFocusOwner()
    {
        return focusOwner;
    }

    /** Moves the selection to the component, as a click on it does. */
    public void selectComponent(Component c)
    {
        setFocusOwner(c);
        context.getCacheManager().setEditorComponent(c);
        if (c != null)
            c.requestFocusInWindow();
    }

    /**
     * The objects selected in the nearest ItemSelectable holding the focus; max above 0 keeps the
     * first max of them, min is left to the caller, who counts what resolves.
     */
    public Object[] getSelectedObjects(int min, int max)
    {
        Object[] objects = null;
        synchronized (this)
        {
            if (chosenResource != null)
                return new Object[] { chosenResource };
            for (Component c = focusOwner; c != null && objects == null; c = c.getParent())
                if (c instanceof ItemSelectable)
                    objects = ((ItemSelectable) c).getSelectedObjects();
        }
        if (objects == null)
            return new Object[0];
        if (max > 0 && objects.length > max)
        {
            Object[] first = new Object[max];
            System.arraycopy(objects, 0, first, 0, max);
            return first;
        }
        return objects;
    }

    public Object getSelectedObject()
    {
        Object[] objects = getSelectedObjects(0, 1);
        return objects.length > 0 ? objects[0] : null;
    }

    public Object getSelectedValue()
    {
        return getSelectedObject();
    }

    public NdDevResource getSelectedResource()
    {
        Object o = getSelectedObject();
        return o instanceof NdDevResource ? (NdDevResource) o : null;
    }

    public NdDevResource getCurrentResource()
    {
        return getSelectedResource();
    }

    public NdDevResource[] getSelectedResources()
    {
        Object[] objects = getSelectedObjects(0, 0);
        Vector resources = new Vector();
        for (int i = 0; i < objects.length; i++)
            if (objects[i] instanceof NdDevResource)
                resources.addElement(objects[i]);
        NdDevResource[] result = new NdDevResource[resources.size()];
        resources.copyInto(result);
        return result;
    }

    public synchronized void selectResource(NdDevResource resource)
    {
        chosenResource = resource;
    }

    public void setCurrentResource(NdDevResource resource)
    {
        selectResource(resource);
    }

    public synchronized void clearEditorSelection()
    {
        chosenResource = null;
    }

    /** True when a resource is selected and it may be changed. */
    public boolean isEditable()
    {
        NdDevResource resource = getSelectedResource();
        return resource != null && !resource.isReadOnly();
    }

    /** Takes the selection again from the component that holds the focus now. */
    public void refresh()
    {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (c != null)
            takeFocusOwner(c);
    }

    public void endSelectionUpdate()
    {
        refresh();
    }
}
