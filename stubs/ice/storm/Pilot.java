/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. Shows one kind
 * of content in a viewport: it makes the component that shows it and reads the content into it.
 */
package ice.storm;

import java.awt.Component;
import java.io.IOException;

public abstract class Pilot
{
    private Viewport viewport;
    private DocPane docPane;
    Component component;

    /** Makes the component that shows the content; called once, before the first parse. */
    public abstract Component createComponent();

    /** Reads the content; this base pilot reads nothing. */
    public void parse(ContentLoader loader) throws IOException
    {
    }

    /** The document object of the content, or null. */
    public Object getDocumentObject()
    {
        return null;
    }

    public Viewport getViewport()
    {
        return viewport;
    }

    /** The viewport the pilot shows its content in: the same as {@link #getViewport()}. */
    public Viewport getPilotViewport()
    {
        return viewport;
    }

    /** Tells of a change of the pilot's state (such as "statusLine") through its viewport's messages. */
    public void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        if (viewport != null)
            viewport.fireViewportMessage(name, oldValue, newValue);
    }

    /** The pane that holds the pilot's component inside the viewport. */
    public DocPane getDocPane()
    {
        return docPane;
    }

    /** Places the pilot in its viewport, in a DocPane around the component it makes. */
    DocPane attach(Viewport viewport)
    {
        this.viewport = viewport;
        this.component = createComponent();
        this.docPane = new DocPane(component);
        return docPane;
    }

    public void dispose()
    {
        if (docPane != null)
            docPane.removeAll();
    }
}
