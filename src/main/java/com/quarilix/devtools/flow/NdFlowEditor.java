/*
 * Hosts a rule flow canvas in an AWT panel and ties it to a command set, a change dispatcher, a
 * zoom text field and a list of item listeners. The constructor stores the mode and the commands
 * and creates the dispatcher. init() then creates the FlowEditor, lays out the scroll panel and
 * scale field, and binds the commands, so most methods, which dereference the flow or the scale
 * field, need init() to have run first. Selection and editability changes go through refresh(),
 * which pushes the editable flag to the commands and re-evaluates them. Marking walks an element's
 * nested flows, decisions and loops and records an integer for each element in the flow's index
 * table.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.jkit.GFScrollableCanvasPanel;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEventset;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowSubprocess;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;
import com.quarilix.ui.util.NdPrintable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Rule Flow Editor basic function.
 */
public abstract class NdFlowEditor 
	extends Panel 
	implements NdPrintable, NdEditableContainer, CommandMarker, ItemSelectable {

	public abstract NdEditorContext getEditorContext();

	/**
	 * flow stays null from construction until init() assigns it.
	 */
	public FlowEditor getFlow() {
		return flow;
	}

	public NdFlowEditorCommands getCommands() {
		return commands;
	}

	public FlowEventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	
	public void setHandler(FlowLabelListener handler) {
		
		this.handler = handler;
			
	}

	public FlowLabelListener getHandler() {
		return handler;
	}

	//mode support methods
	public boolean isModeOne() {
		// mode is assigned only by the constructor, so these three answers never change for one
		// editor instance.
		return (mode == 1);
	}

	public boolean isModeTwo() {
		return (mode == 2);
	}

	public boolean isModeThree() {
		return (mode == 3);
	}

	/**
	 * Fixed defaults; both methods are public and non-final, so a subclass can override them.
	 */
	public boolean isNotApplicable() {
		return false;
	}	

	public boolean isTemplate() {
		return false;
	}

	//selection 
	public NdMetaphorFlowElement getSelectedElement() {
		
		return flow.getCurrentElement();
	}

	/**
	 * Selects the given element and refreshes the commands.
	 *
	 * @param metaphorFlowElement the element to select
	 */
	public void setSelectedElement(NdMetaphorFlowElement metaphorFlowElement) {
		
		// The commands are refreshed after the new element is set so their enablement follows it;
		// item listeners are not notified here, only by fireSelectionChanged().
		flow.setCurrentElement(metaphorFlowElement);		
		commands.refreshCommands();
		
	}


	public void refresh() {

		// Commands follow the editor's editable flag.
		commands.setEditable(isEditable());
		commands.refreshCommands();

		// Only the non-editable case touches the scale field, which must already exist;
		// buildLayout() creates it during init().
		if ( ! isEditable() ) {
		
			scaleField.setEditable(false);
			scaleField.setEnabled(false);
				
		}
		
	}

	public void onToolEvent(FlowConnectionGO fge) {		
	}

	public void clearFlow() {

		// The flow refreshes first, so the editor refresh that follows evaluates the commands
		// against the refreshed flow.
		flow.refresh();
		refresh();
		
	}
	
	public void disposeCanvas() {

		// The canvas is released before the flow is laid out again.
		flow.releaseCanvas();
		flow.relayoutFlow();
		
	}	
	
	/**
	 * Checks if is selection empty.
	 *
	 * @return true, if is selection empty
	 */
	public boolean isSelectionEmpty() {

		return flow.getCurrentElement() == null;
	}		


	/**
	 * Apply text edit.
	 */
	public void applyTextEdit(String newText) {
		
		// The title of the flow's drawing is replaced, and updateIfNeeded() then lets the drawing
		// update itself.
		FlowElementDrawing flowDrawing = flow.getFlowDrawing();
		
		flowDrawing.setTitleText(newText);
		
		flowDrawing.updateIfNeeded();
		
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean _editable) {

		// Setting the same value again skips refresh().
		if ( editable != _editable ) {
			
			editable = _editable;
			refresh();
		}
		
	}	
	  		
	
	public String getPrintName() {

		return flow.getPrintName();
	}

	public int getPageCount(Rectangle bounds) {

		return flow.getPageCount(bounds);
	}

	public void printPage(Graphics gr, int pageIndex) {

		flow.printPage(gr, pageIndex);

	}	

	public Object[] getSelectedObjects() {

		FlowEditable selection = flow.getSelectionHandler();
		// Nothing selected gives null rather than an empty array; otherwise the one-element array
		// holds the selection handler itself, not the selected elements.
		if ( selection.getCount() == 0 ) {
			return null;
		}
		else {
			return  new Object[]{selection};
		}
	}

	
	private Vector itemListeners = new Vector();
	/*ItemSelectable methods*/
	public void addItemListener(ItemListener listener) {

		itemListeners.addElement(listener);
		
	}
	
	public void removeItemListener(ItemListener listener) {

		itemListeners.removeElement(listener);
		
	}

	private synchronized ItemListener[] getItemListeners() {
		
		// Dispatch loops over this snapshot, so a listener that adds or removes listeners while an
		// event is being delivered does not disturb the loop.
		ItemListener[] arr = new ItemListener[itemListeners.size()];
		itemListeners.copyInto(arr);
		return arr;
	}


	/*------------------ZOOM-----------*/
	private JTextField scaleField;
    public static final float MAX_SCALE = 32;
    


	public void fireItemEvent(ItemEvent event) {

		ItemListener[] listeners = getItemListeners();

		// Listeners run in registration order on the calling thread; an exception thrown by one
		// stops delivery to those after it.
		for (int i = 0; i < listeners.length; i++) {
			ItemListener l = listeners[i];
			
			l.itemStateChanged(event);
		}
		
	}
	
	public void fireSelectionChanged() {
		
		/*commands enables/disables depending on selection. Reflect it in UI*/ 
		this.refresh();
		
		// The item is always the selection handler and the state always SELECTED, even when the
		// selection has just become empty.
		ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,  flow.getSelectionHandler() , ItemEvent.SELECTED);
		
		fireItemEvent(event);
		
	}
	
	public Component getScaleField() {
		
		if ( scaleField == null ) {
			
			// Created once and reused; it starts at "1.0" with four columns.
			scaleField = new JTextField("1.0", 4) {
				
				public Dimension getMinimumSize() {
					
					// Minimum width equals preferred width, so a layout cannot squeeze the field
					// narrower than its text.
					Dimension preferredSize = super.getPreferredSize();
					Dimension minimumSize = super.getMinimumSize();
					return new Dimension(preferredSize.width, minimumSize.height);
				}
				
				public Dimension getMaximumSize() {

					Dimension preferredSize = super.getPreferredSize();
					Dimension maximumSize = super.getMaximumSize();
					// Maximum width is twice the preferred width, so the field grows only so far.
					return new Dimension(preferredSize.width * 2, maximumSize.height);
				}

			};

			// A JTextField fires its action event when Enter is pressed in it.
			scaleField.addActionListener(new ActionListener() {
				
					public void actionPerformed(ActionEvent ae) {					

						applyScaleFromField();					
					}
				});
		}

		return scaleField;
	}

	void applyScaleFromField() {

		// For "2.5" the zoom becomes 2.5; for text such as "abc" the exception is swallowed, so
		// the zoom stays as it was, no change event fires and the field keeps the typed text.
		try {
			
			setScale(new Float(scaleField.getText()).floatValue());
			
			// The change event fires only after a successful parse and scale update.
			eventDispatcher.fireChanged(getSelectedElement());
			
		} catch ( NumberFormatException nfe) {			
				
		}
		
	}	

	
	/**
	 * Sets the zoom, clamped to the range 1/32 .. 32.
	 * 
	 * @param value the requested scale
	 */
	protected void setScale(float value) {

		// Example: 50 becomes 32, and 0.01 is raised to 0.03125 below.
		if ( value > MAX_SCALE ) {
			value = MAX_SCALE;
		}

		if ( value < 0.03125F ) {
			
			value = 0.03125F;
		}
		
		// The field shows the clamped value, so typing 100 leaves "32.0" in it.
		scaleField.setText("" + value);
		flow.setZoom(value);			
		
		refresh();
	}
	
	/*------------------ZOOM-----------*/
	
	private void buildLayout() {

		// Needs flow to exist, which is why init() creates the canvas before calling this.
		scrollPanel = new GFScrollableCanvasPanel(flow.getCanvas(), flow);
		// creates the scale field up front
		this.getScaleField();
		
		setLayout(new BorderLayout());
		setBackground(RuleResourceBase.controlColor);

		add(scrollPanel, "Center");		
	}
	
	private GFScrollableCanvasPanel scrollPanel;

	public GFScrollableCanvasPanel getScrollPanel() {
		return scrollPanel;
	}
		
	public void addToolbarCommands(CommandToolBar toolbar) {

		commands.populateToolbar(toolbar);
	}
	
	/*-----------UNDO------------------------*/	
	public void addUndoListener(FlowNodeListener listener) {
		
		eventDispatcher.addListener(listener);
	}

	public void removeUndoListener(FlowNodeListener listener) {
		eventDispatcher.removeListener(listener);
	}
	
	
	/** 
	 * Instantiates a new rule flow editor.
	 *
	 * @param mode the mode
	 * @param commands the commands
	 */
	public NdFlowEditor(int mode, NdFlowEditorCommands commands) {
		
		this.mode = mode;
		this.commands = commands;
						
		// Runs inside the constructor, so an override sees subclass fields not yet initialized.
		eventDispatcher = createHistory();
		
	}
	
	protected FlowEditor createCanvas() {
		
		return new FlowEditor(this);
	}
	
	protected FlowEventDispatcher createHistory() {
		
		return new FlowEventDispatcher();
	}
	
	public void init() {
		
		// The order matters: buildLayout() needs the flow's canvas, and bindCommands() calls the
		// flow.
		flow = createCanvas();
		buildLayout();
		
		bindCommands();
	}
	

	/**
	 * Rebinding calls the flow, so this works only after init().
	 */
	public void setCommands(NdFlowEditorCommands _commands) {

		this.commands = _commands;
		bindCommands();
	}
		
	private void bindCommands() {

		commands.setEditor(this);

		// The popup gets every command name, the toolbar only the editor subset.
		commands.setPopupCommandNames(NdFlowEditorCommands.getAllCommandNames());
		commands.setToolbarCommandNames(NdFlowEditorCommands.getEditorCommandNames());

		flow.resetToSelectTool();
	}
	
	/**
	 * Stores the mark for the element and, unless the mark is 3, for the nodes it contains.
	 * 
	 * @param fe the element
	 * @param k the mark
	 */
	public void markElement(NdMetaphorFlowElement fe, int k) {

		// Type decides how far marking reaches; any type not tested below gets no mark. Example:
		// loop L holding task T and decision D whose branch holds task U: markElement(L, 1) marks
		// L, T, D and U but not the branch, while markElement(L, 3) marks only L.
		if ( fe instanceof NdMetaphorFlowTask ||  
			 fe instanceof NdMetaphorFlowSubprocess ||  
			 fe instanceof NdMetaphorFlowEventset ) {
			/*regular node*/
			putMark(fe, k);
			return;
		}

		if ( fe instanceof NdMetaphorFlowDecision ) {
			// markDecision() descends into the branches for every k, 3 included.
			markDecision((NdMetaphorFlowDecision)fe, k);
			return;
		}

		if ( fe instanceof NdMetaphorFlow ) {

			/*check we are mere flow container*/			
			if ( ((NdMetaphorFlow)fe).getFlowContainer() instanceof NdMetaphorFlowDecision ) {
				
				// A flow owned by a decision gives its mark to that decision, not to the flow
				// object.
				putMark((NdMetaphorFlowElement)(((NdMetaphorFlow)fe).getFlowContainer()), k);				

				if ( k != 3 ) {
					markNodes(((NdMetaphorFlow)fe).getFlowNodes(), k);
				}
				return;
			}
			else {				
				// A flow with any other container gets no mark itself; its nodes are marked for
				// every k, 3 included.
				markNodes(((NdMetaphorFlow)fe).getFlowNodes(), k);
				return;
			}

		}

		
		if ( fe instanceof NdMetaphorFlowLoop ) {

			NdMetaphorFlowElement ee = fe;

			putMark(ee, k);

			if ( k != 3 ) {		
				markNodes(((NdMetaphorFlowLoop)ee).getFlow().getFlowNodes(), k);
			}

			return;
		}

		if ( fe instanceof NdMetaphorFlowDecisionBranch ) {

			NdMetaphorFlowElement ee = fe;
			putMark(ee, k);

			if ( k != 3 ) {				
				markNodes(((NdMetaphorFlowDecisionBranch)ee).getFlow().getFlowNodes(), k);
			}

			return;
		}
	}
	

	private void markNodes(NdMetaphorFlowNode[] nodes, int k) {

		// No check on k here, so nested content is always marked. Loops are not marked themselves,
		// only their inner nodes; entity lists are entered recursively; other node types are
		// skipped.
		for ( int i = 0; i < nodes.length; i++ ) {

			NdMetaphorFlowNode node = nodes[i];

			if ( node instanceof NdMetaphorFlowTask ||  
				 node instanceof NdMetaphorFlowSubprocess ||  
				 node instanceof NdMetaphorFlowEventset  ) {
				/*regular node*/					
				putMark(node, k);
				continue;
			}

			if ( node instanceof NdMetaphorFlowDecision ) {
				markDecision((NdMetaphorFlowDecision)node, k);
				continue;
			}

			if ( node instanceof NdMetaphorFlowLoop ) {

				NdMetaphorFlowLoop ni = (NdMetaphorFlowLoop)node;

				markNodes(ni.getFlow().getFlowNodes(), k);

				continue;
			}

			if ( node  instanceof  NdFlowEntityInstanceListInfo ) {

				markNodes(((NdFlowEntityInstanceListInfo)node).getFlowEntities(), k);

				continue;
			}
			
		}
	}

	
	
	private void markDecision(NdMetaphorFlowDecision d, int k) {

		/*regular node*/		
		putMark(d, k);		

		// The decision is marked but its branches are not; regular branches contribute their flow
		// nodes, and instance-list branches contribute the nodes of each connected branch.
		NdMetaphorFlowGenericDecisionBranch[] branches = d.getDecisionBranches();

		for ( int i = 0; i < branches.length; i++ ) {

			//regular branch
			if ( branches[i] instanceof NdMetaphorFlowDecisionBranch ) {
				
				markNodes(((NdMetaphorFlowDecisionBranch)branches[i]).getFlow().getFlowNodes(), k);
			}

			//connected flow branch
			else if ( (Object)branches[i] instanceof NdFlowDecisionBranchInstanceListInfo ) {

				NdFlowDecisionBranchInstanceInfo[] connBranches =  ((NdFlowDecisionBranchInstanceListInfo)(Object)branches[i]).getFlowDecisionBranches();

				for ( int j = 0; j < connBranches.length; j++ ) {
					markNodes(connBranches[j].getFlow().getFlowNodes(), k);
				}
			}
		}
	}
	
	private void putMark(NdMetaphorFlowElement fe, int k) {

		// The boxed mark is stored in the flow's element index table, keyed by the element.
		Integer iit = new Integer(k);				
		flow.getElementIndexes().put(fe, iit);
	}
	
	private NdFlowEditorCommands commands;
	private int mode = 1;		
	
	private FlowEditor flow;

	private boolean editable = true;

	/** The event dispatcher. */
	FlowEventDispatcher eventDispatcher;

	
	private FlowLabelListener handler;
	
}
