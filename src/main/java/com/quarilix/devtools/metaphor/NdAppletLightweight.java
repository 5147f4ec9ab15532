/*
 * Forwards each applet lifecycle step (stub attachment, init, start, stop, destroy) to the panel
 * returned by createPanel(), and lays itself out with a BorderLayout. Every step calls
 * createPanel() again, so all the steps reach one panel only if a subclass returns the same
 * instance each time.
 */
package com.quarilix.devtools.metaphor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class NdAppletLightweight extends JPanel
{
    public NdAppletLightweight()
    { 
	    setLayout(new BorderLayout());
    }

	//-------------------------------------------------------------------------------
    public abstract NdAppletLightweightPanel createPanel();

	//-------------------------------------------------------------------------------
    public final void attachStub(NdAppletStub stub)
    {
	    // The container's attachApplet calls this before any init, so the panel has its stub from
	    // init onward.
	    createPanel().setAppletStub(stub);
    }

	//-------------------------------------------------------------------------------
    public final void initApplet()
    {
	    createPanel().init();
    }

	//-------------------------------------------------------------------------------
    public final void startApplet()
    {
	    createPanel().start();
    }

	//-------------------------------------------------------------------------------
    public final void stopApplet()
    {
	    createPanel().stop();
    }

	//-------------------------------------------------------------------------------
    public final void destroyApplet()
    {
	    createPanel().destroy();
    }
}
