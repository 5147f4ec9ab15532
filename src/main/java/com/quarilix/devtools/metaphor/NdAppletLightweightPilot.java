/*
 * A Pilot that embeds a lightweight applet. createComponent builds the container; parse then
 * gathers parameters, instantiates the applet class named by the code parameter, and attaches,
 * initializes and starts it. Stop requests and low-memory notices stop the applet, and dispose
 * stops and destroys it before releasing the container. createComponent must run before parse,
 * stopLoading, onLowMemory or dispose, since they all use the container.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevProperties;

import ice.storm.ContentLoader;
import ice.storm.Pilot;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.Hashtable;

public class NdAppletLightweightPilot extends Pilot
{
    public Component createComponent()
    {
        container = new NdAppletLightweightContainer(this);
        return container;
    }

    public void parse(ContentLoader loader) throws IOException
    {
        super.parse(loader);

        NdAdvisorBuilderContext context = null;
        NdDevProperties props = null;

        Container c = null;
        c = container.getParent();
        // The walk goes to the top of the hierarchy. The outermost NdDevJPanel therefore decides
        // the context, while props keep the last non-null set found.
        while (c != null)
        {
            if (c instanceof NdDevJPanel)
            {
                context = ((NdDevJPanel) c).getContext();
                if (context != null)
                {
                    props = context.getProperties();
                }
            }
            c = c.getParent();
        }

        Hashtable params = loader.getParams();
        if (props != null)
        {
            String[] names = props.getPropertyNames(PARAM_PREFIX);
            for (int i = 0; i < names.length; i++)
            {
                String name = names[i];
                String value = props.getProperty(name);
                if (value != null)
                {
                    // Strips the prefix and lowercases the rest, so a property iwag.Code becomes
                    // the key code. It overwrites any loader parameter with that key.
                    params.put(name.substring(PARAM_PREFIX.length()).toLowerCase(), value);
                }
            }
        }
        container.setParams(params);
        try
        {
            String code = container.getParameter("code");
            if (code != null)
            {
                NdAppletLightweight lwc = (NdAppletLightweight) (Class.forName(code).newInstance());
                if (context != null)
                {
                    // Done before attaching, so the flag is already set when init runs.
                    lwc.createPanel().setCompServerMode(context.getBuilderArgs().isComponentServerMode());
                }
                container.attachApplet(lwc);
                container.initApplet();
                container.startApplet();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown class, a failed cast or an exception from init or
            // start, surfaces as an IOException that carries only the message.
            throw new IOException(e.getMessage());
        }
    }

    public void stopLoading()
    {
        container.stopApplet();
    }

    public void onLowMemory()
    {
        container.stopApplet();
    }

    /** Destroy Pilot **/
    public void dispose()
    {
        container.stopApplet();
        container.destroyApplet();
        container = null;
        super.dispose();
    }

    /** members **/
    private NdAppletLightweightContainer container;
    private static final String PARAM_PREFIX = "iwag.";
}
