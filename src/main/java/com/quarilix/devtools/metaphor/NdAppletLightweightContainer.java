/*
 * Hosts one lightweight applet in its center and acts as that applet's stub. The pilot creates it,
 * supplies the merged parameter table, attaches the applet and drives its lifecycle. Parameter,
 * code-base and status requests from the applet's panel come back here and are answered from the
 * table or through the pilot.
 */
package com.quarilix.devtools.metaphor;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JPanel;

public class NdAppletLightweightContainer extends JPanel implements NdAppletStub
{
    public NdAppletLightweightContainer(NdAppletLightweightPilot pilot)
    {
        this.pilot = pilot;
        setLayout(new BorderLayout());
    }

    NdAppletLightweightPilot getPilot()
    { 
        return pilot; 
    }
    
    void attachApplet(NdAppletLightweight applet)
    { 
        this.applet = applet;
        // The stub is handed over before the applet is added, so the panel can read parameters as
        // soon as init runs.
        this.applet.attachStub(this);
        add(this.applet, BorderLayout.CENTER);
    }

    void setParams(Hashtable params)
    {
        this.params = params;
    }
    
	//-------------------------------------------------------------------------------
    public void initApplet()
    {
	    // Until attachApplet has run, these lifecycle calls do nothing.
	    if (applet != null)
		    applet.initApplet();
    }
    
	//-------------------------------------------------------------------------------
    public void startApplet()
    {
	    if (applet != null)
		    applet.startApplet();
    }
    
	//-------------------------------------------------------------------------------
    public void stopApplet()
    {
	    if (applet != null)
		    applet.stopApplet();
    }
    
	//-------------------------------------------------------------------------------
    public void destroyApplet()
    {
	    if (applet != null)
		    applet.destroyApplet();
		pilot = null;
    }
    
    /** AppletStub **/

	//-------------------------------------------------------------------------------
    public String getParameter(String key)
    {
	    // The key is lowercased to match the pilot, which stores keys lowercased, so
	    // getParameter("Code") finds the entry put under "code". With no table set the result is
	    // null.
	    if (params != null)
            return (String)params.get(key.toLowerCase());

        return null;
    }
    
	//-------------------------------------------------------------------------------
    public URL getCodeBase()
    {
        return getPilot().getPilotViewport().getBaseURL();
    }
    
	//-------------------------------------------------------------------------------
    public void showStatus(String str)
    {
        // Status text is published as a statusLine property change on the pilot, with null as the
        // old value.
        pilot.firePropertyChange("statusLine", null, str);
    }

    /** Members **/
    private NdAppletLightweightPilot pilot;
    private NdAppletLightweight applet;
    private Hashtable params;
}
