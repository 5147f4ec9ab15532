/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Keeps the
 * named viewports, loads content into them (synchronously, on the calling thread) with the HTML
 * pilot, which renders through Swing's own HTML support, and reports the loading as viewport
 * messages. Script locations go to a Scripter, which runs no scripts.
 */
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StormBase
{
    private final Map<String, Viewport> viewports = new LinkedHashMap<String, Viewport>();
    /** Pairs of a listener and the id of the viewport it hears, null for all. */
    private final List<Object[]> listeners = new ArrayList<Object[]>();
    private final UrlMaster urlMaster = new UrlMaster();
    private ViewportCallback viewportCallback;
    private ScripterCallback scripterCallback;

    /** Content is always shown with Swing components here. */
    public void setComponentToolkitName(String name)
    {
    }

    public void setViewportCallback(ViewportCallback callback)
    {
        this.viewportCallback = callback;
        if (callback != null)
            callback.init(this);
    }

    ViewportCallback getViewportCallback()
    {
        return viewportCallback;
    }

    public void setScripterCallback(ScripterCallback callback)
    {
        this.scripterCallback = callback;
    }

    ScripterCallback getScripterCallback()
    {
        return scripterCallback;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportId)
    {
        listeners.add(new Object[] {listener, viewportId});
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String viewportId)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            Object[] l = listeners.get(i);
            if (l[0] == listener && (viewportId == null ? l[1] == null : viewportId.equals(l[1])))
            {
                listeners.remove(i);
                return;
            }
        }
    }

    void firePropertyChange(PropertyChangeEvent event)
    {
        String id = ((Viewport)event.getSource()).getId();
        for (Object[] l : new ArrayList<Object[]>(listeners))
            if (l[1] == null || l[1].equals(id))
                ((PropertyChangeListener)l[0]).propertyChange(event);
    }

    public Viewport findViewportByName(String name)
    {
        return viewports.get(name);
    }

    /** Returns the named viewport, creating it, with its container, on first use. */
    private Viewport openViewport(String name)
    {
        Viewport viewport = viewports.get(name);
        if (viewport == null)
        {
            viewport = new Viewport(this, name);
            viewports.put(name, viewport);
            if (viewportCallback != null)
                viewport.setTopLevelContainer(viewportCallback.createTopLevelContainer(viewport));
        }
        return viewport;
    }

    /** Puts a pilot in the viewport, in place of the one it had. */
    private void installPilot(Viewport viewport, Pilot pilot)
    {
        viewport.fireViewportMessage("pilotLoading", null, "start");
        Container container = viewport.getTopLevelContainer();
        Pilot old = viewport.getPilot();
        if (old != null)
        {
            if (container != null)
                container.remove(old.getDocPane());
            old.dispose();
        }
        DocPane docPane = pilot.attach(viewport);
        viewport.setPilot(pilot);
        if (container != null)
        {
            if (!(container.getLayout() instanceof BorderLayout))
                container.setLayout(new BorderLayout());
            container.add(docPane, BorderLayout.CENTER);
            container.validate();
        }
        viewport.fireViewportMessage("pilotLoading", null, "end");
    }

    /** Opens the viewport with the pilot for the content type, showing an empty document. */
    public void clearContent(String mimeType, String viewportName)
    {
        renderContentFully(new ContentLoader(null, new ByteArrayInputStream(new byte[0]), mimeType), viewportName);
    }

    public void renderContentFully(ContentLoader loader, String viewportName)
    {
        renderViewportContentFully(loader, openViewport(viewportName));
    }

    /** Loads a location, resolved against the viewport's base URL, into the viewport. */
    public void renderContent(String location, String pilotScriptName, Viewport viewport)
    {
        String resolved = urlMaster.resolve(viewport.getBaseUrl(), location);
        Scripter scripter = getScripterForCodeLocation(resolved);
        if (scripter != null)
            scripter.evalCodeLocation(viewport, resolved);
        else
            renderViewportContent(new ContentLoader(resolved, pilotScriptName), viewport);
    }

    public void renderViewportContent(ContentLoader loader, Viewport viewport)
    {
        renderViewport(loader, viewport);
    }

    public void renderViewport(ContentLoader loader, Viewport viewport)
    {
        renderViewportContentFully(loader, viewport);
    }

    /**
     * Loads the content and shows it in the viewport. Text content is shown by the HTML pilot;
     * other content, like a failed load, ends with an "error" message that carries the loader.
     */
    public void renderViewportContentFully(ContentLoader loader, Viewport viewport)
    {
        viewport.fireViewportMessage("contentRendering", null, "start");
        try
        {
            loader.open();
            if (!loader.getMediaType().startsWith("text/"))
                throw new IOException("no pilot shows " + loader.getMediaType() + " content");
            if (!(viewport.getPilot() instanceof ThePilot))
                installPilot(viewport, new ThePilot());
            viewport.setBaseUrl(loader.getLocation());
            viewport.getPilot().parse(loader);
        }
        catch (IOException e)
        {
            loader.setException(e);
            viewport.fireViewportMessage("contentRendering", loader, "error");
            return;
        }
        viewport.fireViewportMessage("contentRendering", null, "end");
    }

    public UrlMaster getUrlMaster()
    {
        return urlMaster;
    }

    /** Returns the scripter for a "javascript:" location, or null for any other location. */
    public Scripter getScripterForCodeLocation(String location)
    {
        if (location != null && location.regionMatches(true, 0, "javascript:", 0, 11))
            return new Scripter(this);
        return null;
    }

    public void closeViewport(String name)
    {
        Viewport viewport = viewports.remove(name);
        if (viewport == null)
            return;
        Pilot pilot = viewport.getPilot();
        if (pilot != null)
        {
            if (viewport.getTopLevelContainer() != null)
                viewport.getTopLevelContainer().remove(pilot.getDocPane());
            pilot.dispose();
        }
        if (viewportCallback != null)
            viewportCallback.disposeTopLevelContainer(viewport);
    }

    public void dispose()
    {
        for (String name : new ArrayList<String>(viewports.keySet()))
            closeViewport(name);
        listeners.clear();
    }

    /** Resolves locations against a base URL. */
    public static class UrlMaster
    {
        /** Returns the location resolved against the base, or as it is when it can't be. */
        public String resolve(String base, String location)
        {
            if (location == null)
                return base;
            try
            {
                return base == null ? new URL(location).toString() : new URL(new URL(base), location).toString();
            }
            catch (MalformedURLException e)
            {
                return location;
            }
        }
    }
}
