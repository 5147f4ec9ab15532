/*
 * Connects a flow editor to the builder context by listening for options, breakpoint, entity
 * state, label and node events and turning them into drawing updates or resource edits. The
 * constructor registers the adapter with the context's breakpoint events and selection manager,
 * with the entity states when they exist, and with the editor's undo listeners.
 * unregisterListeners removes exactly these registrations. Flow elements are mapped to resources
 * through the context's flow resources. Highlighting reads the current phase, the selected blocks
 * and the executor proxy from the import manager.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEntityStateEvent;
import com.quarilix.devtools.rules.NdDevEntityStateListener;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.OptionsListener;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.RuleEventListener;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.BreakpointEvent;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFLabelGO;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;

import java.awt.Image;

public class NdDevFlowEditorAdapter implements OptionsListener, RuleEventListener, NdDevEntityStateListener, FlowLabelListener, FlowNodeListener
{
	/**
	 * Source of every manager, registry and event channel used here; it is set once in the
	 * constructor.
	 */
	private NdAdvisorBuilderContext         context;
	private NdFlowEditor                    flowEditor;
	
	public NdDevFlowEditorAdapter(NdAdvisorBuilderContext cxt, NdFlowEditor view)
	{
		context = cxt;
		flowEditor = view;
		registerListeners();
	}

	/**
	 * Each add here has a matching remove in unregisterListeners, and both methods check the
	 * entity states for null in the same way, so the two stay symmetric.
	 */
	private void registerListeners()
	{
		context.getBreakpointEvents().addListener(this);
		context.getSelectionManager().addSelectionListener(this);

		if (context.getEntityStates() != null)
		{
			context.getEntityStates().addStateListener(this);
		}
		
		flowEditor.addUndoListener(this);
	}
	
	/**
	 * Until this is called the context and editor keep references to this adapter and keep
	 * delivering events to it.
	 */
	public void unregisterListeners()
	{
		context.getBreakpointEvents().removeListener(this);
		context.getSelectionManager().removeSelectionListener(this);

		if (context.getEntityStates() != null)
		{
			context.getEntityStates().removeStateListener(this);
		}
		
		flowEditor.removeUndoListener(this);
	}
	
	public NdAdvisorBuilderContext getContext()
	{
		return context;
	}

	public NdFlowEditor getFlowEditor()
	{
		return flowEditor;
	}


	/**
	 * Returns the flow view for this adapter.
	 * @return the ruleflow graphical view that is the target of this adapter
	 */
	protected FlowEditor getFlowView()
	{
		return flowEditor.getFlow();
	}

	private FlowElementDrawing getFlowRenderer()
	{
		return getFlowView().getFlowDrawing();
	}

	@Override
	public void onNdDevOptionsEvent(DevOptionsEvent m)
	{
		// Only changes to these two graphics option groups redraw the flow; any other option
		// change is ignored.
		if (m.hasChangedProperty("ruleflow.graphics.general")
		    || m.hasChangedProperty("ruleflow.graphics.nodes"))
		{
			getFlowRenderer().updateFromEditor();
		}

	}

	@Override
	public void onBreakpointEvent(BreakpointEvent m)
	{
		// Breakpoints on anything other than a block resource are not drawn, and events with id 2
		// are dropped. Any other event pairs the block's metaphor element with the breakpoint
		// action, tags the pair with the event id and applies it to the flow drawing as a command.
		if (!(m.getBreakpoint().getResource() instanceof NdDevBlockResource))
		{
			return;
		}

		if (m.getId() == 2)
		{
			return;
		}

		NdMetaphorFlowElement element = ((NdDevBlockResource)m.getBreakpoint().getResource()).getMetaphorElement();
		
		ElementIndexPair pair = new ElementIndexPair(element, m.getBreakpoint().getAction());

		NumberedElementRef r = new NumberedElementRef(m.getId(), pair);
		getFlowView().getFlowDrawing().applyCommand(r);
	}

	@Override
	public void onEntityStateChanged(NdDevEntityStateEvent event)
	{
		// Type 3 clears the import manager's edited block and then falls through, so it also gets
		// the refresh that type 2 gets; every other type does nothing.
		switch (event.getType())
		{
		case 3:
			context.getImportManager().setEditedBlock(null);
			// fall through
		case 2:
			getFlowRenderer().refresh();
		}
	}

	@Override
	public void visitItem(FlowElementGO item)
	{
		// Items with no marker lane are skipped. For the rest the lane is refreshed first, and
		// markers are added only when the element maps to a resource that has a breakpoint.
		MarkerLane sp = getLinkPanel(item);

		if (sp == null)
		{
			return;
		}
		
		sp.refreshAllMarkers();
		
		NdMetaphorFlowElement element = item.getElement();
		NdDevResource r = context.getFlowResources().lookupResource(element);

		if (r != null)
		{
			// The input marker comes from the context's breakpoints and the output marker from the
			// breakpoint registry; either is left out when no breakpoint is found.
			ElementIndexPair inRef = buildInputReference(r, element);
			ElementIndexPair outRef = buildOutputReference(r, element);

			if (inRef != null)
			{
				sp.addMarkerFor(inRef);
			}

			if (outRef != null)
			{
				sp.addMarkerFor(outRef);
			}

		}
	}
	
	private MarkerLane getLinkPanel(FlowElementGO item)
	{
		// FlowItemBase is tested first, so an item that is also an AbstractFlowNodeGO gets its
		// default connector rather than its sticker host.
		if (item instanceof FlowItemBase)
		{
			return ((FlowItemBase)item).getDefaultConnector();
		}
		else if (item instanceof AbstractFlowNodeGO)
		{
			return ((AbstractFlowNodeGO)item).getStickerHost();
		}
		else
		{
			return null;
		}
	}

	private ElementIndexPair buildInputReference(NdDevResource r, NdMetaphorFlowElement element)
	{
		BreakpointBase bp = context.getBreakpoints().findBreakpoint(r);

		return bp != null ? new ElementIndexPair(element, bp.getAction()) : null;
	}
	
	private ElementIndexPair buildOutputReference(NdDevResource r, NdMetaphorFlowElement element)
	{
		BreakpointBase bp = context.getBreakpointRegistry().findBreakpoint(r);
		
		return bp != null ? new ElementIndexPair(element, bp.getAction()) : null;
	}

	@Override
	public void visitNode(GFGOBase item)
	{
		// The branches are tested in order, so a node matching an earlier type never reaches a
		// later branch. Most kinds light up when their element resolves to the selected block, and
		// several are also kept unlit in one phase; for example, a matching DecisionGO stays unlit
		// while the phase is 27.
		if (item instanceof AbstractFlowNodeGO)
		{
			AbstractFlowNodeGO fng = (AbstractFlowNodeGO)item;
			
			fng.setHighlighted(matchesBlock(getSelectedBlock(), fng.getElement()));
		}
		else if (item instanceof FlowTaskNodeView)
		{
			FlowTaskNodeView qh = (FlowTaskNodeView)item;
			
			// Task and subprocess nodes light up when any executor in the proxy's parent chain is
			// currently at their block, not when they match the selection.
			qh.setHighlighted(isInExecutionChain(getExecutorProxy(), qh.getElement()));
		}
		else if (item instanceof SubprocessGraphicObject)
		{
			SubprocessGraphicObject qh = (SubprocessGraphicObject)item;
			
			qh.setHighlighted(isInExecutionChain(getExecutorProxy(), qh.getElement()));
		}
		else if (item instanceof EventWaitGO)
		{
			EventWaitGO q = (EventWaitGO)item;
			
			q.setHighlighted(matchesBlock(getSelectedBlock(), q.getFlowLayer().getElement()));
		}
		else if (item instanceof DecisionGO)
		{
			DecisionGO kb = (DecisionGO)item;
			
			kb.setHighlighted(matchesBlock(getSelectedBlock(), kb.getFlowLayer().getElement()) && getCurrentPhase() != 27);
		}
		else if (item instanceof LoopNodeFigure)
		{
			LoopNodeFigure g = (LoopNodeFigure)item;
			// A matching loop figure is unlit in phase 28 if it is the start figure, and in phase
			// 27 otherwise.
			int exitPhase = g.isStart() ? 28 : 27;
			
			g.setHighlighted(matchesBlock(getSelectedBlock(), g.getFlowLayer().getElement()) && getCurrentPhase() != exitPhase);
		}
		else if (item instanceof DecisionShape)
		{
			DecisionShape anunhmr = (DecisionShape)item;
			
			anunhmr.setHighlighted(matchesBlock(getSelectedBlock(), anunhmr.getFlowLayer().getElement()) && getCurrentPhase() != 28);
		}
		else if (item instanceof StartEndGraphic)
		{
			StartEndGraphic t = (StartEndGraphic)item;
			int phase = getCurrentPhase();
			// The selected ruleflow block is compared here instead of the selected block.
			boolean bLit = matchesBlock(getSelectedRuleflowBlock(), t.getFlowLayer().getElement());
			
			// A selectable graphic lights in phase 25, or in phase 31 while the editing flag is
			// off; a non-selectable one lights only in phase 26. For example, phase 31 with the
			// flag on leaves a matching selectable graphic unlit.
			if (t.isSelectable())
			{
				bLit = bLit &
					   (phase == 25
						|| phase == 31 && !isEditingFlag());
			}
			else
			{
				bLit = bLit & phase == 26;
			}
			
			t.setHighlighted(bLit);
		}
	}

	/**
	 * True only when both arguments are non-null, the element maps to a block resource, and the
	 * block's full name equals that resource's flow element full name; every other case yields
	 * false.
	 */
	private boolean matchesBlock(NdBlock block, NdMetaphorFlowElement element)
	{
		boolean bResult = false;
		
		if (element != null && block != null)
		{
			NdDevResource r = findResource(element);
			
			if (r instanceof NdDevBlockResource)
			{
				bResult = block.getFullName().equals(((NdDevBlockResource)r).getFlowElementFullName());
			}
		}
		
		return bResult;
	}
	
	private NdFlowExecutorDevProxy getExecutorProxy()
	{
		return context.getImportManager().getExecutorProxy();
	}
	
	private int getCurrentPhase()
	{
		return context.getImportManager().getCurrentPhase();
	}

	private NdBlock getSelectedBlock()
	{
		return context.getImportManager().getSelectedBlock();
	}

	private NdRuleflowBlock getSelectedRuleflowBlock()
	{
		return context.getImportManager().getSelectedRuleflowBlock();
	}
	
	private boolean isEditingFlag()
	{
		return context.getImportManager().isEditingFlag();
	}
	
	/**
	 * Walks from the given proxy up through its parents and stops at the first current block that
	 * matches; a null proxy, or a chain with no match, yields false.
	 */
	private boolean isInExecutionChain(NdFlowExecutorDevProxy proxy, NdMetaphorFlowElement element)
	{
		boolean bResult = false;
		
		while (proxy != null)
		{
			if (matchesBlock(proxy.getCurrentBlock(), element))
			{
				bResult = true;
				break;
			}
			proxy = proxy.getParent();
		}
		
		return bResult;
	}
	
	@Override
	public void visitTransition(TaskNodeFigure r)
	{
		// The builder resource's image comes first. A type icon for the task's implementation type
		// is used only when there is no such image and the implementation name is non-empty.
		// Resources that are not task blocks, and tasks with neither, get a null image.
		NdDevResource res = findResource(r.getElement());
		Image image = null;
		
		if (res instanceof NdDevTaskBlockResource)
		{
			NdDevTaskBlockResource task = (NdDevTaskBlockResource)res;
			
			res = task.getBuilderResource();	// use builder resource
			if (res != null)
			{
				image = res.getImage();
			}
			
			String implName = NdDevResource.toString(task.getImplementationName());
			
			if (image == null && implName != null && implName.length() > 0)
			{
				image = FlowEditor.getTypeIcon(r.getTask().getImplementationType());
			}
		}

		r.setImage(image);
	}

	@Override
	public void onLabelChanged(GFLabelGO item)
	{
		// The image comes from the resource referenced by a placeholder block or branch. The
		// repeat types exactly one, single argument and zero or one, compared by reference, give a
		// plain node; any other repeat type gives a stacked node or a double border. With no
		// parameter, the stacked and border state is left as it was.
		Image image = null;
		NdMetaphorFlowElement element = null;

		if (item instanceof BorderedFlowNodeGO)
		{
			element = ((BorderedFlowNodeGO)item).getElement();
		}
		else if (item instanceof FlowNodeLabel)
		{
			element = ((FlowNodeLabel)item).getElement();
		}
		
		NdDevResource r = context.getFlowResources().lookupResource(element);
		
		if (r instanceof NdDevPlaceholderBlockResource)
		{
			NdDevPlaceholderBlockResource tb = (NdDevPlaceholderBlockResource)r;
			NdDevResource partialTemplate;
			
			partialTemplate = tb.findReferencedResource();
			if (partialTemplate != null)
			{
				image = partialTemplate.getImage();
			}

			NdDevInnovatorParameterResource param = tb.findInnovatorParameter();

			if (param != null)
			{
				NdTextContent repeat = param.getRepeatType();
				
				if (repeat == NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE
				    || repeat == NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT
				    || repeat == NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE)
				{
					((BorderedFlowNodeGO)item).setStacked(false);
				}
				else
				{
					((BorderedFlowNodeGO)item).setStacked(true);
				}
			}
		}
		else if (r instanceof NdDevPlaceholderBranchResource)
		{
			NdDevPlaceholderBranchResource ph = (NdDevPlaceholderBranchResource)r;
			NdDevResource tempRes = ph.findReferencedResource();
			
			if (tempRes != null)
			{
				image = tempRes.getImage();
			}

			NdDevInnovatorParameterResource param = ph.findReferencedParameter();

			if (param != null)
			{
				NdTextContent repeat = param.getRepeatType();
				
				if (repeat == NdParameterUIUtil.REPEAT_TYPE_EXACTLY_ONE
				    || repeat == NdParameterUIUtil.REPEAT_TYPE_SINGLE_ARGUMENT
				    || repeat == NdParameterUIUtil.REPEAT_TYPE_ZERO_OR_ONE)
				{
					((FlowNodeLabel)item).setDoubleBorder(false);
				}
				else
				{
					((FlowNodeLabel)item).setDoubleBorder(true);
				}
			}
			
		}

		// This is reached for every label, so a label without a placeholder resource or referenced
		// resource gets a null image.
		item.setImage(image);
	}
	
	@Override
	public String getLabelText(GFLabelGO item)
	{
		String label = null;
		NdMetaphorFlowElement element = null;

		if (item instanceof BorderedFlowNodeGO)
		{
			element = ((BorderedFlowNodeGO)item).getElement();
		}
		else if (item instanceof FlowNodeLabel)
		{
			element = ((FlowNodeLabel)item).getElement();
		}
		
		NdDevResource r = context.getFlowResources().lookupResource(element);
		
		// Only placeholder block and branch resources supply text, namely their editor tooltip;
		// every other label returns null.
		if (r instanceof NdDevPlaceholderBlockResource
		    || r instanceof NdDevPlaceholderBranchResource)
		{
			label = r.getEditorToolTipText();
		}
		
		return label;
	}

	@Override
	public void onNodeAdded(FlowNodeEvent m)
	{
		// Elements without a resource are ignored. For a placeholder block or branch, the
		// placeholder value is read before the canModify call and again after it returns true, and
		// both values are fired as a value change on the placeholder's parameterPathField. Any
		// other resource raises a generic edit.
		NdMetaphorFlowElement element = m.getElement();
		
		if (element == null)
		{
			return;
		}

		NdDevResource r = findResource(element);

		if (r instanceof NdDevPlaceholderBlockResource)
		{
			NdDevRuleflowTemplateEntityPlaceholderResource placeholder = ((NdDevPlaceholderBlockResource)r).getEntityPlaceholderResource();
			NdTextContent beforeValue = placeholder.getValue();

			if (context.getEditManager().canModify(placeholder, r.getParentResource(), true, context.getCacheManager().getCacheKey()))
			{
				NdTextContent afterValue = placeholder.getValue();
				
				context.getResourceEvents().fireValueChanged(this, r, placeholder.parameterPathField, beforeValue, afterValue);
			}
		}
		else if (r instanceof NdDevPlaceholderBranchResource)
		{
			NdDevRuleflowTemplateEntityPlaceholderResource placeholder = ((NdDevPlaceholderBranchResource)r).getEntityPlaceholder();
			NdTextContent beforeValue = placeholder.getValue();

			if (context.getEditManager().canModify(placeholder, r.getParentResource(), true, context.getCacheManager().getCacheKey()))
			{
				NdTextContent afterValue = placeholder.getValue();
				
				context.getResourceEvents().fireValueChanged(this, r, placeholder.parameterPathField, beforeValue, afterValue);
			}
		}
		else if (r != null)
		{
			notifyResourceChanged(r);
		}
	}

	@Override
	public void onNodeRemoved(FlowNodeEvent m)
	{
		// The target is notified, not the node's own resource: the ruleflow named by a subprocess
		// block, or a task block's builder resource. Removals of any other kind notify nothing.
		NdDevResource r = findTargetResource(m.getElement());
		
		if (r != null)
		{
			notifyResourceChanged(r);
		}
	}

	@Override
	public void onNodeMoved(FlowNodeEvent m)
	{
		Object source = m.getSource();
		
		// Only events whose source is the ruleflow itself are handled; the view's current zoom is
		// stored as the ruleflow block resource's drawing scale.
		if (source instanceof NdMetaphorRuleflow)
		{
			NdDevResource r = findResource((NdMetaphorRuleflow)source);
			
			if (r instanceof NdDevRuleflowBlockResource)
			{
				((NdDevRuleflowBlockResource)r).setDrawingScale(getFlowView().getZoom());
			}
		}
	}
	

	@Override
	public void onNodeResized(FlowNodeEvent m)
	{
		Object source = m.getSource();
		
		// As with moves, only ruleflow sources are handled; the view's layout mode is stored as
		// the ruleflow block resource's drawing orientation.
		if (source instanceof NdMetaphorRuleflow)
		{
			NdDevResource r = findResource((NdMetaphorRuleflow)source);
			
			if (r instanceof NdDevRuleflowBlockResource)
			{
				((NdDevRuleflowBlockResource)r).setDrawingOrientation(getFlowView().getLayoutMode());
			}
		}
	}


	
	/**
	 * Finds the resource for a given flow element, if any.
	 * 
	 * @param element the flow element
	 * @return the corresponding resource
	 */
	protected NdDevResource findResource(NdMetaphorFlowElement element)
	{
		return context.getFlowResources().lookupResource(element);
	}
	
	/**
	 * Finds the target resource for a given flow element, if any.
	 * For a subprocess block the target is the resource looked up by its ruleflow name;
	 * for a task block the target is its builder resource.
	 * 
	 * @param element the flow element
	 * @return the referenced target resource
	 */
	protected NdDevResource findTargetResource(NdMetaphorFlowElement element)
	{
		NdDevResource r = findResource(element);
		NdDevResource res = null;
		
		if (r instanceof NdDevSubprocessBlockResource)
		{
			String flowName = ((NdDevSubprocessBlockResource)r).getRuleflowName();
			
			res = context.getFlowResources().lookupResourceByName(flowName);
		}
		else if (r instanceof NdDevTaskBlockResource)
		{
			res = ((NdDevTaskBlockResource)r).getBuilderResource();
		}
		
		return res;
	}
	
	/**
	 * Shared by node addition and removal for resources that need no placeholder handling; the
	 * edit is fired with this adapter as the source, null details and a true flag.
	 */
	protected void notifyResourceChanged(NdDevResource r)
	{
		context.getEditEvents().fireEdit(this, r, null, null, true);
	}
}
