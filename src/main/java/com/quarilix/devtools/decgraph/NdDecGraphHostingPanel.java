package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAppletPanel;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorHostingPanel;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.NdMetaphorModel;

import java.awt.Component;
import java.awt.Font;

/**
 * Hosting panel for NdDecGraphAppletPanel.  This panel extends
 * NdMetaphorHostingPanel and is responsible for handling the
 * container for the decision graph editor.
 */

public class NdDecGraphHostingPanel extends NdMetaphorHostingPanel implements NdDecGraphCommandNames
{
	// This class is used to propagate editor state changes to our appletpanel
	private class EditorChangeListener implements NdMetaphorChangeListener
	{
		/**
		 * The listener keeps the view it was attached to, so the applet panel is told which view
		 * changed.
		 */
		private NdDecGraphInstanceEditorView editorView;
		public EditorChangeListener(NdDecGraphInstanceEditorView editorView)
		{
			this.editorView = editorView;
		}

		public void metaphorChanged()
		{
			// When there is no containing applet panel, only the commands are refreshed.
			NdMetaphorAppletPanel appletPanel = getContainerAppletPanel();
			if (appletPanel != null) {
				((NdDecGraphAppletPanel) appletPanel).metaphorChanged(editorView);
			}

			// Command states are refreshed on every change, whatever the container.
			updateAllCommands();
		}
	}

	/**
	 *  This class wraps the editor view
	 */
	private class HostedEditorView extends NdDecGraphInstanceEditorView
	{
		public HostedEditorView(NdEditorContext editorContext, NdDevSimpleOptionsItem localOptionEntry)
		{
			super(editorContext, localOptionEntry);
		}
	}

	public NdDecGraphHostingPanel (NdMetaphorModel metaphorItem, NdEditorContext appletEditorContext, NdDevSimpleOptionsItem optionsItem, int width, int height, boolean navigationRequired, boolean validationRequired)
	{
		super(metaphorItem, appletEditorContext, optionsItem, width, height, navigationRequired, validationRequired);
		this.defaultFont = optionsItem.getFontOption("dectable.font.default");
    
		// Set up the default commands
		setPopupCommands(NdDecGraphInstanceEditorView.popupCommandNames);
		// The cast below relies on createView only ever producing NdDecGraphInstanceEditorView
		// instances.
		setToolbarCommands(NdDecGraphInstanceEditorView.getDefaultToolbarCommands());
		
		// Refresh the view created by the superclass
		((NdDecGraphInstanceEditorView) getView()).refreshView();
	}
		
	/**
	 * Return the default metaphor font.
	 * @return Font - the default font.
	 */
	protected Font getMetaphorNormalFont() 
	{
		return getOptions().getFontOption("decgraph.font.default");
	}

	/**
	 * Return the metaphor type name.
	 * @return String - the metaphor type name.
	 */
	protected String getMetaphorTypeName() 
	{
		return NdStrings.lookup("DecisionGraph");
	}
	
	/**
	 * Return the show name field option setting.
	 * @return String - the show name field option setting.
	 */
	protected String getShowNameFieldOption() 
	{
		return "decgraph.show.name.field";
	}

	
	/**
	 * Create the metaphor editor view for this object.
	 *
	 * @param  context          An editor context for the view to use
	 * @param  options          An options object for the view to use
	 * @param  initialRefresh   If true, the view is marked for an initial refresh
	 */
	protected NdMetaphorInstanceEditorView createView(NdEditorContext context, NdDevSimpleOptionsItem options, boolean initialRefresh)
	{
		// Every view is registered with the component tracker. disposeView removes it again.
		NdDecGraphInstanceEditorView view = new HostedEditorView(context, options);
		if (initialRefresh)
			view.setInitialRefresh(true);
		getComponentTracker().registerRecursively(view);
		return view;
	}

	protected void attachListeners (NdMetaphorInstanceEditorView metaphorView)
	{		
		NdDecGraphInstanceEditorView view = (NdDecGraphInstanceEditorView) metaphorView;
		// Only one listener reference is kept. disposeView removes whichever was stored last, so
		// views are expected to be attached and disposed one at a time.
		this.changeListener = new EditorChangeListener(view);
		view.addMouseListener(getMouseListener());
		view.addChangeListener(this.changeListener);
	}

	protected void disposeView (NdMetaphorInstanceEditorView metaphorView)
	{		
		NdDecGraphInstanceEditorView view = (NdDecGraphInstanceEditorView) metaphorView;
		// This undoes attachListeners and the tracker registration. Resources are released last,
		// after the view has been detached.
		view.removeMouseListener(getMouseListener());
		getComponentTracker().unregisterRecursively(view);
		view.removeChangeListener(this.changeListener);
		view.releaseResources();
	}
	
	protected Component getHostedComponent (NdMetaphorInstanceEditorView metaphorView)
	{		
		return super.getHostedComponent(metaphorView);
	}
		
  /**
   * Add a listener to the editor's list of change listeners.
   *
   * @param listener    The listener to add
   */
	public void addMetaphorChangeListener(NdMetaphorChangeListener listener)
	{
		((NdDecGraphInstanceEditorView) getView()).addChangeListener(listener);
	}
	
	/**
	 * Remove a listener from the editor's list of change listeners.
	 *
	 * @param listener    The listener to remove
	 */
	public void removeMetaphorChangeListener(NdMetaphorChangeListener listener)
	{
		NdDecGraphInstanceEditorView view = 
				(NdDecGraphInstanceEditorView)this.getView();
		
		// Unlike adding, removal tolerates a view that no longer exists.
		if (view != null) {
	  	view.removeChangeListener(listener);
	  }
	}
	
	private Font defaultFont;
	private EditorChangeListener changeListener;
}
