/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A named place
 * where content is shown: it holds the pilot for the content and the container that the viewport
 * callback gave it, and sends its messages ("pilotLoading", "contentRendering") to the callback
 * and to the storm's property change listeners.
 */
package ice.storm;

import java.awt.Container;
import java.beans.PropertyChangeEvent;

public class Viewport
{
    private final StormBase storm;
    private final String id;
    private Container topLevelContainer;
    private Pilot pilot;
    private String baseUrl;

    Viewport(StormBase storm, String id)
    {
        this.storm = storm;
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public StormBase getStorm()
    {
        return storm;
    }

    public Pilot getPilot()
    {
        return pilot;
    }

    void setPilot(Pilot pilot)
    {
        this.pilot = pilot;
    }

    /** The component that shows the content, or the top-level container while there is none. */
    public Container getContainer()
    {
        java.awt.Component content = pilot == null ? null : pilot.component;
        return content instanceof Container ? (Container)content : topLevelContainer;
    }

    public Container getTopLevelContainer()
    {
        return topLevelContainer;
    }

    void setTopLevelContainer(Container topLevelContainer)
    {
        this.topLevelContainer = topLevelContainer;
    }

    public Object getDocumentObject()
    {
        return pilot == null ? null : pilot.getDocumentObject();
    }

    /** The location of the content shown, or null for content read from a stream. */
    public String getBaseUrl()
    {
        return baseUrl;
    }

    /** The location of the content shown as a URL; null for content read from a stream or an invalid location. */
    public java.net.URL getBaseURL()
    {
        if (baseUrl == null)
            return null;
        try
        {
            return new java.net.URL(baseUrl);
        }
        catch (java.net.MalformedURLException e)
        {
            return null;
        }
    }

    void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * The window features a script asked for when it opened this viewport; always null, as no
     * scripts run here.
     */
    public GuiParams getGuiParams()
    {
        return null;
    }

    /** Sends a message about this viewport to the callback and the listeners. */
    public void fireViewportMessage(String key, Object oldValue, Object newValue)
    {
        if (storm.getViewportCallback() != null)
            storm.getViewportCallback().processViewportMessage(this, key, oldValue, newValue);
        storm.firePropertyChange(new PropertyChangeEvent(this, key, oldValue, newValue));
    }

    /** Window features of a viewport opened by a script. */
    public static class GuiParams
    {
        public int left;
    }
}
