/*
 * Tabbed pane with its tabs along the bottom that keeps the builder context and reaches the
 * explorer panel and the editor manager through it. When hidden it reports a 0×0 preferred size,
 * so layouts give it no room.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class TabbedContextPane extends JTabbedPane
{
	private static Dimension EMPTY_SIZE = new Dimension (0, 0);

	private NdAdvisorBuilderContext context;

	public TabbedContextPane (NdAdvisorBuilderContext context)
	{
		this.context = context;

		this.setFont (NdDevFont.getFonts ().getDefaultFont ());
		this.setTabPlacement (JTabbedPane.BOTTOM);

	}

	public NdAdvisorBuilderContext getContext ()
	{
		return this.context;
	}

	@Override
	public Dimension preferredSize ()
	{
		if (this.isVisible ())
		{
			return super.getPreferredSize ();
		}
		else
		{
			return EMPTY_SIZE;
		}
	}

	/** The frame's explorer panel, whose view tells the resource that is current. */
	public NdDevInnovatorExplorerPanelBase getExplorerPane ()
	{
		return this.context.getMainFrame ().getExplorer ();
	}

	/** The editor manager, which shows a resource in its editor. */
	public EditorManager getViewManager ()
	{
		return this.context.getResourceEditor ();
	}

	public void reset ()
	{
	}

	public void updateDisplay ()
	{
		// Only forwards to reset, which does nothing in this class, so a subclass that overrides
		// reset changes the behaviour of both.
		reset();
	}
}
