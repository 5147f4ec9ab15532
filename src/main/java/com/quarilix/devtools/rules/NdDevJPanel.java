/*
 * A collapsible panel that holds a builder context and hands out the context's main frame and its
 * edit, focus, selection, project, resource and session channels. Each accessor reads through the
 * stored context, so none of them works until that context is set.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.ui.CollapsiblePanel;

import java.awt.LayoutManager;

public class NdDevJPanel extends CollapsiblePanel {

	protected NdDevJPanel (NdAdvisorBuilderContext context){
		super();
		setContext(context);
	}

	/**
	 * Sets the layout manager first, then the context; the plain constructor keeps the panel's
	 * default layout.
	 */
	protected NdDevJPanel (NdAdvisorBuilderContext context, LayoutManager layout){
		super();
		setLayout   (layout);
		setContext  (context);
	}
	
	/**
	 * Leaves the context null; getContext then returns null and every frame or channel getter
	 * throws a NullPointerException, so subclasses must call initContext before using them.
	 */
	protected NdDevJPanel (){
		
	}
	
	private void setContext(NdAdvisorBuilderContext context) {
		this.context = context;
	}
	
	/**
	 * Lets subclasses built with the no-argument constructor supply the context later; it
	 * overwrites any context already stored.
	 */
	protected void initContext(NdAdvisorBuilderContext context) {
		setContext(context);
	}

	public NdAdvisorBuilderContext getContext(){
		return context;
	}

	public NdAdvisorBuilderFrameBase getFrame() {
		return getContext().getMainFrame();
	}

	public NdDevEditEventChannel getEditEventChannel() {
		return getContext().getEditEvents();
	}

	public NdDevFocusEventChannel getFocusEventChannel() {
		return getContext().getFocusEvents();		
	}

	/**
	 * Returns the context's selection manager, typed as the options event dispatcher, rather than
	 * a dedicated channel.
	 */
	public DevOptionsEventDispatcher getEventChannel() {
		return getContext().getSelectionManager();		
	}

	public NdDevProjectEventChannel getProjectEventChannel() {
		return getContext().getProjectEvents();		
	}

	public NdDevResourceEventChannel getResourceEventChannel() {
		return getContext().getResourceEvents();		
	}

	public NdDevSessionEventChannel getSessionEventChannel() {
		return getContext().getSessionEvents();		
	}	
	
	private NdAdvisorBuilderContext context;
}
