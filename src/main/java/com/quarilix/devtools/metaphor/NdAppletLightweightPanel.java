/*
 * Base class for lightweight applet content. It wraps a JRootPane that fills its center and
 * exposes the content, glass and layered panes the way a Swing top-level container does, all
 * delegated to that one root pane. Subclasses implement init, start, stop and destroy. Parameter,
 * code-base and status calls go to the stub that the container assigns. The pilot sets a
 * component-server flag from builder arguments before the applet is attached.
 */
package com.quarilix.devtools.metaphor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

public abstract class NdAppletLightweightPanel extends JPanel implements RootPaneContainer
{
    public NdAppletLightweightPanel()
    {
        setLayout(new BorderLayout());
        // Created once here, so every pane getter below has a root pane to delegate to.
        rootPane_ = new JRootPane();
        add(rootPane_, BorderLayout.CENTER);
    }

    public JRootPane getRootPane()
    {
        return rootPane_;
    }

	//-------------------------------------------------------------------------------
    /** called by applet adapter **/
    public void setAppletStub(NdAppletStub stub)
    {
        // Must run before getParameter, getCodeBase or showStatus, which all dereference the stub.
        this.stub = stub;
    }
 
	//-------------------------------------------------------------------------------
	public NdAppletStub getAppletStub()
    {
        return stub;
    }

	//-------------------------------------------------------------------------------
	/** Container behavior */
    public Component getGlassPane()
    {
        return rootPane_.getGlassPane();
    }
	public void setGlassPane(Component c)
    {
        rootPane_.setGlassPane(c);
    }

    /** Container behavior */
    public Container getContentPane()
    {
        return rootPane_.getContentPane();
    }
	/** Container behavior */
    public void setContentPane(Container c)
    {
        rootPane_.setContentPane(c);
    }

    /** Container behavior */
    public JLayeredPane getLayeredPane()
    {
        return rootPane_.getLayeredPane();
    }
	/** Container behavior */
    public void setLayeredPane(JLayeredPane c)
    {
        rootPane_.setLayeredPane(c);
    }

	//-------------------------------------------------------------------------------
    /** applet init **/
    public abstract void init();

	//-------------------------------------------------------------------------------
    /** applet start **/
    public abstract void start();

	//-------------------------------------------------------------------------------
    /** applet stop **/
    public abstract void stop();

	//-------------------------------------------------------------------------------
    /** applet destroy **/
    public abstract void destroy();

    /** delegates to the applet stub **/
    public String getParameter(String name)
    {
        // Lookup ignores case because the container lowercases the key.
        return stub.getParameter(name);
    }

    /** delegates to the applet stub **/
    public URL getCodeBase()
    {
        return stub.getCodeBase();
    }

    /** delegates to the applet stub **/
    public void showStatus(String str)
    {
        stub.showStatus(str);
    }

	//-------------------------------------------------------------------------------
	public boolean isComponentServerMode()
	{
		return compServerMode;
	}

	//-------------------------------------------------------------------------------
	public void setCompServerMode(boolean compServerMode)
	{
		this.compServerMode = compServerMode;
	}

	/**
	 * Stays false unless the pilot finds a builder context among the container's ancestors.
	 */
	private boolean compServerMode = false;
    private JRootPane rootPane_;
    private NdAppletStub stub;
}
