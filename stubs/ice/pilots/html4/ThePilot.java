/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. The HTML
 * pilot: it reads a page into the document object model and shows it in its view, keeps the DOM
 * event listeners that stay across pages, and follows links and form submissions (after the event
 * that caused them, on the Swing event thread).
 */
package ice.pilots.html4;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.w3c.dom.events.EventListener;

public class ThePilot extends Pilot
{
    /** Listeners of the pilot's documents, as {type, listener, useCapture}. */
    final List<Object[]> persistentListeners = new ArrayList<Object[]>();
    private final TheView view = new TheView(this);
    private DDocument document;

    public Component createComponent()
    {
        return view;
    }

    public void parse(ContentLoader loader) throws IOException
    {
        super.parse(loader);
        Reader in = new InputStreamReader(loader.getInputStream(), loader.getCharset());
        DDocument doc;
        try
        {
            doc = DDocument.parse(in, loader.getLocation());
        }
        finally
        {
            in.close();
        }
        doc.charset = loader.getCharset();
        if (document != null)
            document.pilot = null;
        document = doc;
        doc.pilot = this;
        view.render(doc);
    }

    /** The document shown, or null before the first page. */
    public DDocument getDDocument()
    {
        return document;
    }

    public Object getDocumentObject()
    {
        return document;
    }

    public TheView getView()
    {
        return view;
    }

    /** Adds a listener for the events of every document this pilot shows. */
    public void addPersistentDOMEventListener(String type, EventListener listener, boolean useCapture)
    {
        if (DNode.indexOf(persistentListeners, type, listener, useCapture) < 0)
            persistentListeners.add(new Object[] {type, listener, Boolean.valueOf(useCapture)});
    }

    /** Shows the document again, with the changes made to it since it was shown. */
    public void refresh()
    {
        if (document == null)
            return;
        Viewport viewport = getViewport();
        if (viewport != null)
            viewport.fireViewportMessage("contentRendering", null, "start");
        view.render(document);
        if (viewport != null)
            viewport.fireViewportMessage("contentRendering", null, "end");
    }

    /** Follows the link of an anchor: a fragment scrolls to it, anything else is loaded. */
    void followLink(DElement anchor)
    {
        String href = anchor.getAttribute("href");
        if (href == null)
            return;
        if (href.startsWith("#"))
        {
            if (href.length() > 1)
                view.scrollToReference(href.substring(1));
            return;
        }
        navigate(href, null, anchor.getAttribute("target"));
    }

    /**
     * Loads a location (or the loader's content) into the target viewport: this one when no
     * target is named, otherwise the viewport of that name, which is opened when it doesn't exist.
     */
    void navigate(String href, final ContentLoader loader, final String target)
    {
        Viewport viewport = getViewport();
        if (viewport == null)
            return;
        final StormBase storm = viewport.getStorm();
        final Viewport into = target == null || target.length() == 0 || "_self".equals(target)
            ? viewport : storm.findViewportByName(target);
        final String location = href == null ? null : storm.getUrlMaster().resolve(document.getURL(), href);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (into != null && location != null)
                    storm.renderContent(location, null, into);
                else if (into != null)
                    storm.renderViewportContent(loader, into);
                else
                    storm.renderContentFully(loader != null ? loader : new ContentLoader(location, (String)null), target);
            }
        });
    }

    public void dispose()
    {
        if (document != null)
            document.pilot = null;
        view.render(null);
        persistentListeners.clear();
        super.dispose();
    }
}
