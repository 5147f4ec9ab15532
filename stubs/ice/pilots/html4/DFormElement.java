/*
 * Stand-in for the HTML browser component that the builder embeds; it can't be had. A form: it
 * sends the names and values of its controls to its action location and shows the answer.
 */
package ice.pilots.html4;

import ice.storm.ContentLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DFormElement extends DElement
{
    DFormElement(Element element)
    {
        super(element);
    }

    public void submit()
    {
        submit(null);
    }

    /**
     * Sends the form, with the given submit button (or none), by GET or POST as its "method" says,
     * into the viewport its "target" names.
     */
    void submit(DElement submitter)
    {
        DDocument doc = getDDocument();
        String charset = "false".equals(System.getProperty("ice.pilots.html4.useDocumentEncodingForUrls"))
            ? "UTF-8" : doc.charset;
        String data = formData(submitter, charset);
        ThePilot pilot = doc.pilot;
        if (pilot == null)
            return;
        String action = getAttribute("action");
        action = pilot.getViewport().getStorm().getUrlMaster().resolve(doc.getURL(), action == null ? "" : action);
        ContentLoader loader;
        if ("post".equalsIgnoreCase(getAttribute("method")))
        {
            loader = new ContentLoader(action, (String)null);
            try
            {
                loader.setPostData(data.getBytes(charset));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException(e);
            }
        }
        else
        {
            int query = action.indexOf('?');
            loader = new ContentLoader((query < 0 ? action : action.substring(0, query)) + "?" + data, (String)null);
        }
        pilot.navigate(null, loader, getAttribute("target"));
    }

    /** Encodes the names and values of the form's controls that are sent. */
    String formData(final DElement submitter, String charset)
    {
        List<String[]> pairs = new ArrayList<String[]>();
        List<DElement> controls = collect(new Filter()
        {
            public boolean accept(DElement e)
            {
                return e.getAttribute("name") != null && e.getAttribute("disabled") == null;
            }
        }, new ArrayList<DElement>());
        for (DElement e : controls)
        {
            String name = e.getAttribute("name");
            if (e instanceof DInputElement)
            {
                DInputElement input = (DInputElement)e;
                String type = input.getType();
                if (type.equals("submit") || type.equals("button") || type.equals("reset")
                    || type.equals("image") || type.equals("file"))
                {
                    if (e != submitter)
                        continue;
                    if (type.equals("image"))
                    {
                        // This stub always sends 0 for both coordinates of the clicked image
                        // button, whereas an HTML 4 browser sends the point where the user clicked
                        // on the image.
                        pairs.add(new String[] {name + ".x", "0"});
                        pairs.add(new String[] {name + ".y", "0"});
                        continue;
                    }
                }
                else if (input.isCheckable() && !input.isChecked())
                    continue;
                pairs.add(new String[] {name, input.getValue()});
            }
            else if (e instanceof DSelectElement)
            {
                if (((DSelectElement)e).getSelectedIndex() >= 0)
                    pairs.add(new String[] {name, ((DSelectElement)e).getValue()});
            }
            else if (e instanceof DTextAreaElement)
                pairs.add(new String[] {name, ((DTextAreaElement)e).getValue()});
        }
        StringBuilder b = new StringBuilder();
        try
        {
            for (String[] pair : pairs)
            {
                b.append(b.length() == 0 ? "" : "&").append(URLEncoder.encode(pair[0], charset));
                b.append('=').append(URLEncoder.encode(pair[1], charset));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }
}
