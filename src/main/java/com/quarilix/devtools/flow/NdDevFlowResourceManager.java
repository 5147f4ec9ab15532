/*
 * Keeps an IDE resource tree of ruleflow blocks, sub-blocks, branches and variables in step with
 * two parallel models: the runtime flow objects (NdFlow, NdBlock) and the metaphor template
 * elements. Most lookups between the models work by position: a block's index in its flow equals
 * its index among the parent resource's block children, and a branch's index works the same way
 * among branch children. Ruleflow blocks sit at the top and are found by name instead. Two inner
 * handlers, created in the constructor and released in dispose, react to resource events. One
 * turns block and branch events into FlowEditEvent notifications for the registered listeners and
 * carries ruleflow renames and deletes into subprocess blocks. The other rewrites task blocks and
 * flow assignments when functions or variables change.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevFlowResourceManagerBase;
import com.quarilix.devtools.base.NdDevFlowVariableResourceBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.NdMetaphorEventListener;
import com.quarilix.devtools.rules.NdDevCustomResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevProjectItemsTemplateResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.flow.BranchBlock;
import com.quarilix.objects.flow.NdContainerBlock;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.metaphor.ruleflow.DecisionBlockDefinition;
import com.quarilix.template.metaphor.ruleflow.DecisionBranchDefinition;
import com.quarilix.template.metaphor.ruleflow.FlowItemElement;
import com.quarilix.template.metaphor.ruleflow.FunctionReferenceElement;
import com.quarilix.template.metaphor.ruleflow.LoopBlockDefinition;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBlockElement;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBranchElement;
import com.quarilix.template.metaphor.ruleflow.RuleReferenceElement;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Encapsulates ruleflow resource manager functionality.
 */
public class NdDevFlowResourceManager extends NdDevFlowResourceManagerBase {

	/**
	 * Handles block and branch events and is the handler returned by getChangeHandler.
	 */
	private RuleflowChangeHandler   ruleflowChangeHandler;
	/**
	 * Handles function and variable events and is the handler returned by getDefaultChangeHandler.
	 */
	private FunctionChangeHandler   functionChangeHandler;
	/**
	 * Holds NdMetaphorEventListener objects that receive each event passed to setFlowVisitor.
	 * Vector does not reject duplicates, so a listener added twice is called twice, and
	 * removeElement drops only its first occurrence.
	 */
	Vector listeners = new Vector(1);



	/**
	 * Creates both handlers here, so getChangeHandler and getDefaultChangeHandler return non-null
	 * values from construction onward.
	 */
	public NdDevFlowResourceManager(NdAdvisorBuilderContext context) {
        super(context);

		ruleflowChangeHandler = new RuleflowChangeHandler();
		functionChangeHandler = new FunctionChangeHandler();
	}

	@Override
	public void dispose() {
		ruleflowChangeHandler.release();
		functionChangeHandler.release();
	}

	/**
	 * The resource argument is not read. The result depends only on the name, which is looked up
	 * among the project's top-level ruleflow blocks.
	 */
	@Override
	public NdDevResource createResourceNamed(NdDevResource resource, String name) {
		return getBuilderContext().getResources().getProjectResource().findRuleflowBlockResource(name);
	}

	/**
	 * Finds a ruleflow block by name, because it has no enclosing flow. Any other block is found
	 * by position: first the resource of the block's flow is resolved, then the block's index in
	 * that flow selects among that resource's block children. For example, a block at index 2 maps
	 * to the third NdDevBlockResource child.
	 */
	@Override
	public NdDevResource getBlockResource(NdBlock block) {
		if (block == null) return null;

		if (block instanceof NdRuleflowBlock) {
			NdDevProjectResource project = getBuilderContext().getResources().getProjectResource();

			if (project == null) return null;

			return project.findRuleflowBlockResource(block.getName());
		}
		else {
			NdFlow flow = block.getFlow();

			NdDevResource flowResource = findFlowResource(flow);
			if (flowResource == null) return null;

			NdDevResource[] blocks = flowResource.getResources(NdDevBlockResource.class);
			int index = block.getIndex();

			// Returns null when the resource tree has fewer block children than the index needs,
			// rather than reading past the array.
			if (blocks.length <= index) return null;

			return blocks[index];
		}
	}

	/**
	 * Maps only flows owned by a BranchBlock. Such a flow's branch index selects among the branch
	 * children of its block's resource; for example, branch index 1 gives the second
	 * NdDevBranchResource. For any other owning block this returns null, and findFlowResource
	 * falls back to the block's own resource.
	 */
	@Override
	public NdDevResource getFlowResource(NdFlow flow) {
		if (flow == null) return null;

		NdBlock block = flow.getBlock();

		if ((Object) block instanceof BranchBlock) {
			NdDevResource blockResource = getBlockResource(block);

			if (blockResource == null) return null;

			NdDevResource[] branches = blockResource.getResources(NdDevBranchResource.class);
			int index = flow.getBranchIndex();

			if (branches.length <= index) return null;

			return branches[index];
		}

		return null;
	}

	/**
	 * Together with getBlockResource and getFlowResource, this forms a recursion that climbs the
	 * flow nesting: each block asks for its flow's resource, which asks for the owning block's
	 * resource, and so on until a ruleflow block is reached by name. A flow outside a branch
	 * resolves to the resource of the block that contains it.
	 */
	@Override
	public NdDevResource findFlowResource(NdFlow flow) {
		if (flow == null) return null;

		NdDevResource resource = getFlowResource(flow);

		if (resource == null) return getBlockResource(flow.getBlock());

		return resource;
	}

	/**
	 * Dispatches on the element's kind, and the first matching test wins. Reference-holding
	 * elements, flow item content and decision branches resolve through the project's resource
	 * manager. A metaphor ruleflow resolves by name. Any other kind, or a missing project, yields
	 * null.
	 */
	@Override
	public NdDevResource getFlowElementResource(NdMetaphorFlowElement flowElement) {
		if (flowElement == null) return null;

		NdDevProjectResource project = getBuilderContext().getResources().getProjectResource();

		if (project == null) return null;

		NdDevResource resource = null;

		if (flowElement instanceof FunctionReferenceElement) {
			resource = project.getResourceManager().getResourceFor(((FunctionReferenceElement) flowElement).getReference());
		}
		else if (flowElement instanceof NdMetaphorFlowDecisionBranch) {
			// The cast assumes that each NdMetaphorFlowDecisionBranch reaching this test is also a
			// DecisionBranchDefinition, whose branch content is what the resource manager looks
			// up.
			resource = project.getResourceManager().getResourceFor(((DecisionBranchDefinition) flowElement).getBranchContent());
		}
		else if (flowElement instanceof RuleReferenceElement) {
			resource = project.getResourceManager().getResourceFor(((RuleReferenceElement) flowElement).getReference());
		}
		else if (flowElement instanceof PlaceholderBlockElement) {
			resource = project.getResourceManager().getResourceFor(((PlaceholderBlockElement) flowElement).getReference());
		}
		else if (flowElement instanceof PlaceholderBranchElement) {
			resource = project.getResourceManager().getResourceFor(((PlaceholderBranchElement) flowElement).getReference());
		}
		else if (flowElement instanceof NdMetaphorRuleflow) {
			resource = project.findRuleflowBlockResource(((NdMetaphorRuleflow) flowElement).getName());
		}
		else if (flowElement instanceof FlowItemElement) {
			NdPromFlowFlowItemContent encData = ((FlowItemElement) flowElement).getFlowItemContent();

			resource = project.getResourceManager().getResourceFor(encData);
		}

		return resource;
	}


	/**
	 * Gives a resource only for flows contained in a decision branch, namely that branch's
	 * resource. Flows in other containers return null here and are handled by
	 * findMetaphorFlowResource.
	 */
	@Override
	public NdDevResource getMetaphorFlowResource(NdMetaphorFlow metaphorFlow) {
		if (metaphorFlow == null) return null;

		NdMetaphorFlowContainer container = metaphorFlow.getFlowContainer();

		if (container instanceof NdMetaphorFlowDecisionBranch) {
			return getFlowElementResource(((NdMetaphorFlowDecisionBranch) container));
		}

		return null;
	}

	@Override
	public NdDevResource findMetaphorFlowResource(NdMetaphorFlow metaphorFlow) {
		if (metaphorFlow == null) return null;

		NdDevResource resource = getMetaphorFlowResource(metaphorFlow);

		// Falls back to the resource of the container element itself. The cast requires the
		// container to be an NdMetaphorFlowElement.
		if (resource == null) return getFlowElementResource((NdMetaphorFlowElement) metaphorFlow.getFlowContainer());

		return resource;
	}


	/**
	 * Inverse of getFlowElementResource. Ruleflow block resources return their metaphor ruleflow
	 * directly, even when it is null. Loop, decision and decision-branch resources return their
	 * own element when they have one. Otherwise the element is found by position: the parent's
	 * metaphor flow is resolved, and this resource's index among the parent's block children
	 * selects a flow node.
	 */
	@Override
	public NdMetaphorFlowElement getFlowElement(NdDevResource resource) {
		if (resource == null) return null;

		if (resource instanceof NdDevRuleflowBlockResource) {
			return ((NdDevRuleflowBlockResource) resource).getMetaphorRuleflow();
		}

		else if (resource instanceof NdDevLoopBlockResource) {
			LoopBlockDefinition element = ((NdDevLoopBlockResource) resource).getRuleflow();

			if (element != null) return element;
		}

		else if (resource instanceof NdDevDecisionBlockResource) {
			DecisionBlockDefinition element = ((NdDevDecisionBlockResource) resource).getDefinition();

			if (element != null) return element;
		}

		else if (resource instanceof NdDevDecisionBranchResource) {
			DecisionBranchDefinition element = ((NdDevDecisionBranchResource) resource).getBranchRuleFlowWrapper();

			if (element != null) return element;
		}

		NdDevResource parent = resource.getParentResource();
		NdMetaphorFlow metaphorFlow = getMetaphorFlow(parent);

		if (metaphorFlow == null) return null;

		// Counting only NdDevBlockResource siblings means that variables, branches and other
		// children interleaved in the parent do not shift the index. A resource that is not a
		// block child gives -1 and therefore null.
		int index = parent.indexOf(resource, NdDevBlockResource.class);

		if (index == -1) return null;

		return metaphorFlow.getFlowNodes()[index];
	}

	/**
	 * Returns the metaphor flow whose nodes correspond to this resource's block children. For a
	 * branch under a decision block, the branch's position among NdDevDecisionBranchResource
	 * siblings selects from the flattened branch list of the decision's definition. Other
	 * branches, loops and ruleflow blocks take the flow from their own element, and all other
	 * resources give null.
	 */
	@Override
	public NdMetaphorFlow getMetaphorFlow(NdDevResource resource) {
		if (resource == null) return null;

		NdDevResource parent = resource.getParentResource();

		if (resource instanceof NdDevBranchResource) {
			if (parent instanceof NdDevDecisionBlockResource) {
				NdDevDecisionBlockResource decisionResource = (NdDevDecisionBlockResource) parent;
				int index = decisionResource.indexOf(resource, NdDevDecisionBranchResource.class);

				if (index == -1) return null;

				NdMetaphorFlowDecision definition = (NdMetaphorFlowDecision) getFlowElement(decisionResource);

				if (definition == null) return null;

				// Indexes the flattened list built by getBranches, so any expanded branch
				// instances count as separate positions here.
				NdMetaphorFlowDecisionBranch branch = getBranches(definition)[index];

				// The declared type already matches, so this test only turns a null array slot
				// into a null result.
				return (branch instanceof NdMetaphorFlowDecisionBranch) ? branch.getFlow() : null;
			}
			else {
				NdMetaphorFlowDecisionBranch element = (NdMetaphorFlowDecisionBranch) getFlowElement(resource);

				if (element == null) return null;

				return element.getFlow();
			}
		}

		else if (resource instanceof NdDevLoopBlockResource) {
			NdMetaphorFlowLoop element = (NdMetaphorFlowLoop) getFlowElement(resource);

			if (element == null) return null;

			return element.getFlow();
		}

		else if (resource instanceof NdDevRuleflowBlockResource) {
			NdMetaphorRuleflow rule = (NdMetaphorRuleflow) getFlowElement(resource);

			if (rule == null) return null;

			return rule.getFlow();
		}

		return null;
	}

	/**
	 * Flattens a decision's branch list in order. Plain decision branches are kept, list-info
	 * entries are expanded in place into their instances, and any other kind is dropped. For
	 * example, [A, list{B1, B2}, C] becomes [A, B1, B2, C]. copyInto requires each expanded
	 * instance to be an NdMetaphorFlowDecisionBranch.
	 */
	private NdMetaphorFlowDecisionBranch[] getBranches(NdMetaphorFlowDecision definition) {
		NdMetaphorFlowGenericDecisionBranch[] branches = definition.getDecisionBranches();

		Vector acceptable = new Vector();

		for (int i = 0; i < branches.length; i++) {
			if (branches[i] instanceof NdMetaphorFlowDecisionBranch) {
				acceptable.addElement(branches[i]);
			}
			else if ((Object) branches[i] instanceof NdFlowDecisionBranchInstanceListInfo) {
				NdFlowDecisionBranchInstanceInfo[] instances = ((NdFlowDecisionBranchInstanceListInfo) (Object) branches[i]).getFlowDecisionBranches();

				for (int ii = 0; ii < instances.length; ii++) {
					acceptable.addElement(instances[ii]);
				}
			}
		}

		NdMetaphorFlowDecisionBranch[] results = new NdMetaphorFlowDecisionBranch[acceptable.size()];

		acceptable.copyInto(results);

		return results;
	}

	/**
	 * Resolves a resource to the live runtime object held by the rule agent proxy, and returns
	 * null when there is no proxy. Ruleflow blocks are matched by name across all ruleflows. Block
	 * resources recurse on their parent's value and are matched by flow element full name rather
	 * than by position. Decision branch resources recurse on their parent and take the branch at
	 * their position.
	 */
	@Override
	public Object getResourceValue(NdDevResource resource) {
		NdRuleAgentDevProxy proxy = getBuilderContext().getSessions().getRuleAgentProxy();

		if (proxy == null) return null;

		Ruleflow[] all = proxy.getRuleflows();

		if (resource instanceof NdDevRuleflowBlockResource) {
			for (int i = 0; i < all.length; i++) {
				NdRuleflowBlock rule = all[i].getRuleflowBlock();

				if (rule.getName().equals(resource.getName())) {
					return rule;
				}
			}

			return null;
		}
		else {
			if (resource instanceof NdDevBlockResource) {
				NdDevResource parentResource = resource.getParentResource();
				Object parentObject = getResourceValue(parentResource);

				if (parentObject == null) return null;

				// If the parent's value is neither an NdContainerBlock nor an NdFlow, the count
				// stays at zero, the loop finds nothing, and null is returned.
				int count = 0;

				if (parentObject instanceof NdContainerBlock) {
					count = ((NdContainerBlock) parentObject).getFlow().getBlockCount();
				}
				else if (parentObject instanceof NdFlow) {
					count = ((NdFlow) parentObject).getBlockCount();
				}

				for (int i = 0; i < count; i++) {
					NdBlock block = null;

					if (parentObject instanceof NdContainerBlock) {
						block = ((NdContainerBlock) parentObject).getFlow().getBlockAt(i);
					}
					else if (parentObject instanceof NdFlow) {
						block = ((NdFlow) parentObject).getBlockAt(i);
					}

					if (block != null && block.getFlowElementFullName().equals(((NdDevBlockResource) resource).getFlowElementFullName())) {
						return block;
					}
				}
			}
			else if (resource instanceof NdDevDecisionBranchResource) {
				Object parentObject = getResourceValue(resource.getParentResource());

				if (parentObject == null) return null;

				// indexOf is called here without a class filter, so the position counts every
				// child of the parent. The cast requires the parent's value to be an
				// NdBooleanDecisionBlock.
				return ((NdBooleanDecisionBlock) parentObject).getDecisionBranch(resource.getParentResource().indexOf(resource));
			}
		}

		return null;
	}

	/**
	 * True only for a non-null editor in the STATE_EDITING mode; resolveReference depends on this
	 * test before it reads the editor's first element.
	 */
	@Override
	public boolean hasReference(FlowEditable editor) {
		return (editor != null && editor.getMode() == FlowEditable.STATE_EDITING);
	}

	@Override
	public NdDevResource resolveReference(FlowEditable editor) {
		if (hasReference(editor)) {
			return getFlowElementResource(editor.getElementAt(0));
		}

		return null;
	}


	/**
	 * Searches only the project's top-level ruleflow blocks. It returns null for a null name or
	 * when there is no project.
	 */
	@Override
	public NdDevBlockResource getBlockResourceByName(String name) {
		if (name == null) return null;

		NdDevProjectResource project = getBuilderContext().getResources().getProjectResource();

		if (project != null) {
			return project.findRuleflowBlockResource(name);
		}

		return null;
	}

	/**
	 * Appends the values in array order and does no de-duplication.
	 */
	private void addAllResources(Vector agg, NdDevResource[] values) {
		for (int i = 0; i < values.length; i++) {
			agg.addElement(values[i]);
		}
	}

	/**
	 * Walks from baseBlock up through its ancestors and collects the flow variables of each
	 * ruleflow block or loop on the way, innermost scope first. baseBlock itself is included when
	 * it is one of those kinds. For a block inside a loop inside a ruleflow, the loop's variables
	 * come before the ruleflow's. Variables with the same name in different scopes are all kept.
	 */
	@Override
	public NdDevFlowVariableResourceBase[] getBlockVariables(NdDevBlockResource baseBlock) {
		Vector result = new Vector();

		NdDevResource block = baseBlock;

		while (block != null) {
			if (block instanceof NdDevRuleflowBlockResource || block instanceof NdDevLoopBlockResource) {
				addAllResources(result, block.getResources(NdDevFlowVariableResource.class));
			}

			block = block.getParentResource();
		}

		NdDevFlowVariableResourceBase[] results = new NdDevFlowVariableResourceBase[result.size()];

		result.copyInto(results);

		return results;
	}

	/**
	 * Copies the project-level variables into a new array. When there is no project, the result is
	 * empty rather than null.
	 */
	@Override
	public NdDevVariableResource[] getAllVariables() {
		Vector result = new Vector();

		NdDevProjectResource project = getBuilderContext().getResources().getProjectResource();

		if (project != null) {
			NdDevVariableResource[] resources = project.getVariables();

			for (int i = 0; i < resources.length; i++) {
				result.addElement(resources[i]);
			}
		}

		NdDevVariableResource[] results = new NdDevVariableResource[result.size()];

		result.copyInto(results);

		return results;
	}

	/**
	 * Returns the nearest ruleflow block at or above the given resource, or null if none encloses
	 * it.
	 */
	@Override
	public NdDevResource getContainerResource(NdDevResource resource) {
		NdDevResource block = resource;

		while (block != null) {
			if (block instanceof NdDevRuleflowBlockResource) return block;

			block = block.getParentResource();
		}

		return null;
	}

	/**
	 * Tests whether the ruleflow called name either is the ruleflow containing baseBlock or
	 * reaches it through nested blocks and subprocess references. For example, with container A
	 * and name B, where B holds a subprocess pointing at A, the search finds A inside B and
	 * returns true. An unknown name returns false.
	 */
	@Override
	public boolean containsResourceNamed(NdDevResource baseBlock, String name) {
		NdDevResource block = getContainerResource(baseBlock);

		if (block == null) return false;

		if (name.equals(block.getName())) return true;

		NdDevRuleflowBlockResource[] rs = baseBlock.getProject().getRuleflowBlockResources();

		// Maps each ruleflow name except the container to its resource. With duplicate names, the
		// later entry replaces the earlier one. References to the container are caught by the name
		// comparison in containsNamedBlockOrSubprocess, not by a table lookup.
		Hashtable table = new java.util.Hashtable();

		for (int i = 0; i < rs.length; i++) {
			NdDevRuleflowBlockResource ruleflowBlock = rs[i];

			if (ruleflowBlock != block) {
				table.put(ruleflowBlock.getName(), ruleflowBlock);
			}
		}

		NdDevRuleflowBlockResource resource = (NdDevRuleflowBlockResource) table.get(name);

		if (resource == null) return false;

		return containsNamedBlock(resource, block.getName(), table);
	}

	/**
	 * Searches the children of root for name. Block children are tested themselves and then
	 * searched recursively. The children of a branch are searched the same way, and the cast
	 * requires each of them to be a block resource.
	 */
	private boolean containsNamedBlock(NdDevBlockResource root, String name, Hashtable registered) {
		NdDevResource [] children = root.getResources();

		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof NdDevBlockResource) {
				if (containsNamedBlockOrSubprocess((NdDevBlockResource) children[i], name, registered) ||
					containsNamedBlock((NdDevBlockResource) children[i], name, registered)) return true;
			}
			else if (children[i] instanceof NdDevBranchResource) {
				NdDevResource [] grand = children[i].getResources();

				for (int ii = 0; ii < grand.length; ii++) {
					if (containsNamedBlockOrSubprocess((NdDevBlockResource) grand[ii], name, registered) ||
						containsNamedBlock((NdDevBlockResource) grand[ii], name, registered)) return true;
				}
			}
		}

		return false;
	}

	/**
	 * A ruleflow block matches on its own name or on anything it contains. A subprocess block
	 * matches on the ruleflow it names, or else follows that name through the table. A name
	 * missing from the table gives null, which fails both instanceof tests and ends the search
	 * with false.
	 */
	private boolean containsNamedBlockOrSubprocess(NdDevBlockResource root, String name, Hashtable registered) {
		if (root instanceof NdDevRuleflowBlockResource) {
			NdDevRuleflowBlockResource ruleflow = (NdDevRuleflowBlockResource) root;

			if (ruleflow.getName().equals(name)) return true;

			return containsNamedBlock(ruleflow, name, registered);
		}

		else if (root instanceof NdDevSubprocessBlockResource) {
			NdDevSubprocessBlockResource subprocess = (NdDevSubprocessBlockResource) root;
			String ruleflowName = subprocess.getRuleflowName();

			if (ruleflowName.equals(name)) return true;

			return containsNamedBlockOrSubprocess((NdDevRuleflowBlockResource) registered.get(ruleflowName), name, registered);
		}

		return false;
	}


	/**
	 * Two nulls do not count as equal, so a resource without a name never matches another one
	 * without a name.
	 */
	private boolean namesEqual(String name1, String name2) {
		if (name1 == null || name2 == null) return false;

		return name1.equals(name2);
	}

	/**
	 * Compares the text's string form with value. A null on either side gives false.
	 */
	private boolean contentEquals(NdTextContent text, String value) {
		if (text == null || value == null) return false;

		return text.toString().equals(value);
	}

	@Override
	public NdDevCustomResourceChangeHandler getChangeHandler() {
		return ruleflowChangeHandler;
	}

	@Override
	public void addEventListener(NdMetaphorEventListener listener) {
		listeners.addElement(listener);
	}

	@Override
	public void removeEventListener(NdMetaphorEventListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Delivers the event to each registered listener in registration order. The count is read
	 * once, so listeners added during dispatch are not called for this event.
	 */
	@Override
	public void setFlowVisitor(FlowEditEvent e) {
		for (int i = 0, count = listeners.size(); i < count; i++) {
			((NdMetaphorEventListener) listeners.elementAt(i)).metaphorChanged(e);
		}
	}

	class RuleflowChangeHandler implements NdDevCustomResourceChangeHandler {
	  	/**
	  	 * Records whether the most recent event was a create, delete or modify of a block or
	  	 * branch; acceptsChange reports it.
	  	 */
	  	private boolean changed;

		public void release() {

		}

		/**
		* Translates block and branch resource events into metaphor flow events.
		* @param event The resource event.
		*/
		@Override
		public void onNdDevResourceEvent(ResourceEvent event) {
			// Cleared before any early return, so ignored or filtered events report no change.
			changed = false;

			NdDevResource resource = event.getResource();

			if (resource == null) return;

			// Events raised by this handler, by the builder's resource change handler or by
			// versioning are not processed.
			if (event.getSource() == this) {
				return;
			}

			if (event.getSource() == getBuilderContext().getResourceChangeHandler()) {
				return;
			}

			if (event.getSource() == getBuilderContext().getVersioning()) {
				return;
			}

			// A change to a variable, event or assignment is reported as an update of the nearest
			// enclosing block, with no field. The changed flag stays false in this case.
			if (resource instanceof NdDevFlowVariableResource ||
				resource instanceof NdDevFlowEventResource ||
				resource instanceof NdDevFlowAssignmentResource)
			{
				while (resource != null) {
					if (resource instanceof NdDevBlockResource) {
						fireBlockUpdated((NdDevBlockResource) resource, null);
						break;
					}

					resource = resource.getParentResource();
				}

				return;
			}

			// Event ids other than the three listed, such as SAVED, fire nothing and leave changed
			// false. For ruleflow block resources, rename propagation runs for every id, and
			// propagateRuleflowRename filters the ids itself.
			if (resource instanceof NdDevBlockResource) {
				switch (event.getId()) {
				case ResourceEvent.CREATED: // added
					// The changed flag is set to true even when fireBlockAdded returns early for a
					// ruleflow block.
					fireBlockAdded((NdDevBlockResource) resource);
					changed = true;
					break;
				case ResourceEvent.DELETED: // removed
					fireBlockRemoved((NdDevBlockResource) resource, event.getIndex());
					changed = true;
					break;
				case ResourceEvent.MODIFIED: // updated
					fireBlockUpdated((NdDevBlockResource) resource, event.getField());
					changed = true;
					break;
				}

				if (resource instanceof NdDevRuleflowBlockResource) {
					propagateRuleflowRename(event);
				}
			}
			else if (resource instanceof NdDevBranchResource) {
				switch (event.getId()) {
				case ResourceEvent.CREATED: // added
					fireBranchAdded((NdDevBranchResource) resource);
					changed = true;
					break;
				case ResourceEvent.DELETED: // removed
					fireBranchRemoved((NdDevBranchResource) resource, event.getIndex());
					changed = true;
					break;
				case ResourceEvent.MODIFIED: // updated
					fireBranchUpdated((NdDevBranchResource) resource);
					changed = true;
					break;
				}
			}
		}

		/**
		* @return Whether the last handled event changed the flow.
		*/
		@Override
		public boolean acceptsChange() {
			return changed;
		}



		/**
		 * Skips ruleflow blocks, which have no enclosing metaphor flow. Otherwise it sends code 1
		 * with the parent's metaphor flow and the block's position among block siblings, and sends
		 * nothing when that flow is null.
		 */
		private void fireBlockAdded(NdDevBlockResource resource) {
		    if (resource instanceof NdDevRuleflowBlockResource) return;

			NdDevResource parent = resource.getParentResource();
			int index = parent.indexOf(resource, NdDevBlockResource.class);
			NdMetaphorFlow flow = getMetaphorFlow(parent);

			if (flow != null) setFlowVisitor(new FlowEditEvent(this, 1, flow, index));
		}

		/**
		 * The event index is treated as a position in the parent's full child list and converted
		 * to a block-only position by counting the block children before it. For children [var,
		 * blockA, var] and raw index 3, the block index is 1. This relies on the removed resource
		 * still reporting its former parent.
		 */
		private void fireBlockRemoved(NdDevBlockResource resource, int index) {
		    if (resource instanceof NdDevRuleflowBlockResource) return;

			NdDevResource parent = resource.getParentResource();
			int realIndex = countInstancesBefore(parent, index, NdDevBlockResource.class);
			NdMetaphorFlow flow = getMetaphorFlow(parent);

			setFlowVisitor(new FlowEditEvent(this, 2, flow, realIndex));
		}

		/**
		 * For a ruleflow block, only a name change is reported, as code 7 with its metaphor
		 * ruleflow. Other fields produce nothing. Any other block is reported as code 3 with its
		 * metaphor element, or not at all when it has none.
		 */
		private void fireBlockUpdated(NdDevBlockResource resource, NdDevResourceField field) {
			if (resource instanceof NdDevRuleflowBlockResource) {
				if (field == NdDevResource.FIELD_NAME) {
					setFlowVisitor(new FlowEditEvent(this, 7, ((NdDevRuleflowBlockResource) resource).getMetaphorRuleflow()));
				}
			}
			else {
				NdMetaphorFlowElement element = getFlowElement(resource);

				if (element == null) return;

				setFlowVisitor(new FlowEditEvent(this, 3, element));
			}
		}

		/**
		 * Sends code 4 with the decision element and the branch's position among branch siblings.
		 * The cast requires the parent to be an NdDevDecisionBlockResource.
		 */
		private void fireBranchAdded(NdDevBranchResource resource) {
			NdDevResource parent = resource.getParentResource();
			int index = parent.indexOf(resource, NdDevBranchResource.class);
			NdMetaphorFlowDecision flow = (NdMetaphorFlowDecision) ((NdDevDecisionBlockResource) parent).getMetaphorElement();

			setFlowVisitor(new FlowEditEvent(this, 4, flow, index));
		}

		/**
		 * Converts the raw removal index to a branch-only position, as fireBlockRemoved does for
		 * blocks, and sends code 5.
		 */
		private void fireBranchRemoved(NdDevBranchResource resource, int index) {
			NdDevResource parent = resource.getParentResource();
			int realIndex = countInstancesBefore(parent, index, NdDevBranchResource.class);
			NdMetaphorFlowDecision flow = (NdMetaphorFlowDecision) ((NdDevDecisionBlockResource) parent).getMetaphorElement();

			setFlowVisitor(new FlowEditEvent(this, 5, flow, realIndex));
		}

		/**
		 * A placeholder branch under a decision block sends code 6 with its branch position. Any
		 * other branch there is reported as an update of the decision block. A branch under a
		 * decision-branch template sends code 3 with the branch's own metaphor flow. Branches with
		 * any other parent send nothing.
		 */
		private void fireBranchUpdated(NdDevBranchResource resource) {
			NdDevResource parent = resource.getParentResource();

			if (parent instanceof NdDevDecisionBlockResource) {
				if (resource instanceof NdDevPlaceholderBranchResource) {
					int index = parent.indexOf(resource, NdDevBranchResource.class);
					NdMetaphorFlowDecision flow = (NdMetaphorFlowDecision) ((NdDevDecisionBlockResource) parent).getMetaphorElement();

					setFlowVisitor(new FlowEditEvent(this, 6, flow, index));
				}
				else {
					fireBlockUpdated((NdDevDecisionBlockResource) parent, null);
				}
			}
			else if (parent instanceof NdDevFlowDecisionBranchTemplateResource) {
				NdMetaphorFlow flow = getMetaphorFlow(resource);
				
				setFlowVisitor(new FlowEditEvent(this, 3, flow));
			}
		}


		/**
		 * Counts the children before index that are instances of clazz. For example, with [block,
		 * branch, block, var], index 3 and block resources, the result is 2.
		 */
		private int countInstancesBefore(NdDevResource parent, int index, Class clazz) {
			NdDevResource[] resources = parent.getResources();
			int result = 0;

			for (int i = 0; i < index; i++) {
				if (clazz.isInstance(resources[i])) result++;
			}

			return result;
		}


		/**
		 * Updates every subprocess block in the project that names a deleted or renamed ruleflow.
		 * CREATED and SAVED return at once, and a MODIFIED event for a field other than the name
		 * changes nothing. The effective source is passed on, so the follow-up events carry the
		 * originating source.
		 */
		private void propagateRuleflowRename(ResourceEvent event) {
			int id = event.getId();
			Object source = event.getEffectiveSource();

			if (event.getSource() == getBuilderContext().getVersioning()) {
				return;
			}

			switch (id) {
			case ResourceEvent.CREATED: // nothing to do
			case ResourceEvent.SAVED:
				return;
			default:	break;
			}

			NdDevResourceField field = event.getField();
			// The caller invokes this method only for NdDevRuleflowBlockResource events, which is
			// what makes the cast hold.
			NdDevRuleflowBlockResource ruleflow = (NdDevRuleflowBlockResource) event.getResource();
			NdDevSubprocessBlockResource[] subprocs = ruleflow.getProject().getAllSubprocessBlockResources();

			for (int i = 0; i < subprocs.length; i++) {
				NdDevSubprocessBlockResource subprocess = subprocs[i];

				switch (id) {
				case ResourceEvent.DELETED: // removed
					if (namesEqual(subprocess.getRuleflowName(), ruleflow.getName())) {
						// On delete, the reference is set to empty text and a change with no field
						// or values is fired.
						subprocess.setRuleflowNameTextContent(new NdTextContent());
						getResourceChangeHandler2().fireResourceChanged(source, subprocess, null, null, null, true);
					}
				  	break;
				case ResourceEvent.MODIFIED: // updated
					if (field == NdDevResource.FIELD_NAME) { // rename
						// Matches on the old name, because the ruleflow already holds the new one.
						// The event's old value must be non-null for a name change.
						if (namesEqual(subprocess.getRuleflowName(), event.getOldValue().toString())) {
							subprocess.setRuleflowNameTextContent(ruleflow.getNameContent());
							getResourceChangeHandler2().fireResourceChanged(source, subprocess, NdDevSubprocessBlockResource.FIELD_RULEFLOW_NAME, event.getOldValue(), ruleflow.getNameContent(), true);
						}
					}
				  	break;
				}
			}

			// After the subprocess blocks are cleared, the delete event itself is fired again
			// through the second change handler.
			if (id == ResourceEvent.DELETED) {
				getResourceChangeHandler2().fireResourceEvent(event);
			}
		}
	}


	@Override
	public NdDevCustomResourceChangeHandler getDefaultChangeHandler() {
		return functionChangeHandler;
	}

	/**
	 * Its acceptsChange returns false, and release does nothing.
	 */
	class FunctionChangeHandler implements NdDevCustomResourceChangeHandler {

		public void release() {

		}

		/**
		* Updates task blocks and flow assignments after changes to functions and variables.
		* @param event The resource event.
		*/
		@Override
		public void onNdDevResourceEvent(ResourceEvent event) {
			// The parent test comes first, so a child of a functional resource, such as a
			// parameter, only refreshes task block parameters and never reaches the variable
			// branch. Direct changes to functions, rulesets or ruleflow functionals go to
			// handleFunctionalChange, and changes to variables go to handleVariableChange.
			if (event.getSource() == this) {
				return;
			}

			Object source = event.getEffectiveSource();

			if (event.getSource() == getBuilderContext().getVersioning()) return;

			NdDevResource resource = event.getResource();

			if (resource == null) return;

			NdDevResource parent = resource.getParentResource();

			if (parent instanceof NdDevFunctionalResource) {
				updateTaskBlocksForFunction(source, (NdDevFunctionalResource) parent);
			}
			else if (resource instanceof NdDevFunctionResource || resource instanceof NdDevRulesetResource || resource instanceof NdDevRuleflowFunctionalResource) {
				handleFunctionalChange(event);
			}
			else if (resource instanceof NdDevVariableResource || resource instanceof NdDevFlowVariableResource) {
				handleVariableChange(event);
			}
		}


		/**
		 * Synthetic task blocks are left alone. A task block is refreshed only when its
		 * implementation name equals the functional's current name, and then its parameters are
		 * replaced with the signature's contents.
		 */
		private void updateTaskBlock(Object source, NdDevTaskBlockResource block, NdDevFunctionalResource functional) {
			if (block.isSynthetic()) return;

			if (namesEqual(NdDevResource.toString(block.getImplementationName()), functional.getName())) {
				block.setParameterContents(functional.getSignature().getContents());
				getResourceChangeHandler2().fireResourceChanged(source, block, null, null, null, true);
			}
		}

		/**
		 * Visits the task blocks inside each loaded project-items template first, then every task
		 * block in the project.
		 */
		private void updateTaskBlocksForFunction(Object source, NdDevFunctionalResource functional) {
			NdDevProjectItemsTemplateResource[] templates = (NdDevProjectItemsTemplateResource[]) NdDevResourceManager.findLoadedResources(functional.getProject(), NdDevProjectItemsTemplateResource.class, null);

			for (int i = 0; i < templates.length; i++) {
				NdDevResource[] taskBlocks = NdDevResourceManager.findResourcesOfClass(templates[i], NdDevTaskBlockResource.class);

				for (int ii = 0; ii < taskBlocks.length; ii++) {
					updateTaskBlock(source, (NdDevTaskBlockResource) taskBlocks[ii], functional);
				}
			}

			NdDevTaskBlockResource[] taskBlocks = functional.getProject().getAllTaskBlockResources();

			for (int i = 0; i < taskBlocks.length; i++) {
				updateTaskBlock(source, taskBlocks[i], functional);
			}
		}

		/**
		* @returns False always.
		*/
		@Override
		public boolean acceptsChange() {
			return false;
		}

		/**
		 * Delete resets each matching task block completely: name, inputs, parameters, return type
		 * and output variable all become empty. A rename matches on the old name and applies the
		 * new one only when it is set. A type change clears the output variable. Any other
		 * modification resizes the input list to the parameter count.
		 */
		private void handleFunctionalChange(ResourceEvent event) {
			int id = event.getId();
			Object source = event.getEffectiveSource();

			if (event.getSource() == getBuilderContext().getVersioning()) {
				return;
			}

			switch (id) {
			case ResourceEvent.CREATED: // nothing to do
			case ResourceEvent.SAVED:
				return;
			default:	break;
			}

			NdDevResourceField field = event.getField();
			NdDevFunctionalResource functional = (NdDevFunctionalResource) event.getResource();
			NdDevTaskBlockResource[] blocks = functional.getProject().getAllTaskBlockResources();

			for (int i = 0; i < blocks.length; i++) {
				NdDevTaskBlockResource taskBlock = blocks[i];

				if (taskBlock.isSynthetic()) continue;

				switch (id) {
				case ResourceEvent.DELETED: // removed
					if (namesEqual(NdDevResource.toString(taskBlock.getImplementationName()), functional.getName())) {
						taskBlock.setImplementationName(new NdTextContent());
						taskBlock.setInputContents(new NdTextContent[0]);
						taskBlock.setParameterContents(new NdTextContent[0]);
						taskBlock.setReturnType(new NdTextContent());
						taskBlock.setOutputVariable(new NdTextContent());

						getResourceChangeHandler2().fireResourceChanged(source, taskBlock, null, null, null, true);
					}
					break;
				case ResourceEvent.MODIFIED: // updated
					if (field == NdDevResource.FIELD_NAME) { // rename
						if (namesEqual(NdDevResource.toString(taskBlock.getImplementationName()), event.getOldValue().toString())) {
							if (functional.getNameContent().isSet()) {
								taskBlock.setImplementationName(functional.getNameContent());

								getResourceChangeHandler2().fireResourceChanged(source, taskBlock, NdDevTaskBlockResource.IMPLEMENTATION_FIELD, event.getOldValue(), functional.getNameContent(), true);
							}
						}
					}
					else if (field == NdDevSrlResource.TYPE_FIELD) {
						if (namesEqual(NdDevResource.toString(taskBlock.getImplementationName()), functional.getName())) {
							taskBlock.setOutputVariable(new NdTextContent());
							getResourceChangeHandler2().fireResourceChanged(source, taskBlock, null, null, null, true);
						}
					}
					else {
						if (namesEqual(NdDevResource.toString(taskBlock.getImplementationName()), functional.getName())) {
							NdTextContent[] oldContents = taskBlock.getInputContents();
							NdDevResource[] children = functional.getResources(NdDevParameterResource.class);

							// Fires a change only when the count differs. Leading entries are
							// kept, and new slots get empty text. For example, 3 inputs and 2
							// parameters keep the first 2, while 1 input and 3 parameters give
							// [old, empty, empty].
							if (oldContents.length != children.length) {
								NdTextContent[] newContents = new NdTextContent[children.length];

								if (oldContents.length > newContents.length) {
									System.arraycopy(oldContents, 0, newContents, 0, newContents.length);
								}
								else {
									System.arraycopy(oldContents, 0, newContents, 0, oldContents.length);

									for (int idx = oldContents.length; idx < newContents.length; idx++) {
										newContents[idx] = new NdTextContent();
									}
								}

								taskBlock.setInputContents(newContents);

								getResourceChangeHandler2().fireResourceChanged(source, taskBlock, null, oldContents, newContents, true);
							}
						}
					}
					break;
				}
			}
		}

		/**
		 * For a project variable, every task block and flow assignment in the project is
		 * considered. For a flow variable, only those inside the variable's parent are considered.
		 * On delete, matching output variables are cleared and matching assignments are removed.
		 * On rename, they are repointed to the new name. On a type change, only output variables
		 * are cleared.
		 */
		private void handleVariableChange(ResourceEvent event) {
			int id = event.getId();
			Object source = event.getEffectiveSource();

			if (event.getSource() == getBuilderContext().getVersioning()) {
				return;
			}

			switch (id) {
			case ResourceEvent.CREATED: // nothing to do
			case ResourceEvent.SAVED:
				return;
			default:	break;
			}

			NdDevResourceField field = event.getField();
			NdDevResource resource = event.getResource();
			NdDevResource parent = (resource instanceof NdDevVariableResource) ? resource.getProject() : resource.getParentResource();

			if (parent == null) return;

			// Variables owned by a ruleset return here, before any task block or assignment is
			// touched.
			if (resource instanceof NdDevVariableResource && resource.getParentResource() != null && resource.getParentResource() instanceof NdDevRulesetResource) {
				// Changes to ruleset variables are not propagated to task blocks.
				return;
			}

			NdDevTaskBlockResource[] blocks = (resource instanceof NdDevVariableResource) ? resource.getProject().getAllTaskBlockResources() : NdDevProjectResource.getTaskBlockResourcesIn(parent);

			for (int i = 0; i < blocks.length; i++) {
				NdDevTaskBlockResource taskBlock = blocks[i];

				if (taskBlock.isSynthetic()) continue;

				switch (id) {
				case ResourceEvent.DELETED: // removed
					NdTextContent assignee = taskBlock.getOutputVariable();

					if (contentEquals(assignee, resource.getName())) {
						NdTextContent nameContent = new NdTextContent();

						taskBlock.setOutputVariable(nameContent);

						getResourceChangeHandler2().fireResourceChanged(source, taskBlock, NdDevTaskBlockResource.OUTPUT_VARIABLE_FIELD, assignee, nameContent, true);
					}
					break;
				case ResourceEvent.MODIFIED: // updated
					if (field == NdDevResource.FIELD_NAME) { // rename
						NdTextContent assignee2 = taskBlock.getOutputVariable();

						if (contentEquals(assignee2, event.getOldValue().toString())) {
							NdTextContent nameContent = resource.getNameContent();

							// An unset new name leaves the task block's output variable unchanged.
							// Assignments further down are repointed without this test.
							if (nameContent.isSet()) {
								taskBlock.setOutputVariable(nameContent);

								getResourceChangeHandler2().fireResourceChanged(source, taskBlock, NdDevTaskBlockResource.OUTPUT_VARIABLE_FIELD, assignee2, nameContent, true);
							}
						}
					}
					else if (field == NdDevSrlResource.TYPE_FIELD) {
						if (contentEquals(taskBlock.getOutputVariable(), resource.getName())) {
							taskBlock.setOutputVariable(new NdTextContent());

							getResourceChangeHandler2().fireResourceChanged(source, taskBlock, null, null, null, true);
						}
					}
					break;
				}
			}

			NdDevFlowAssignmentResource[] assignments = (resource instanceof NdDevVariableResource) ?
				resource.getProject().getAllFlowAssignmentResources() : NdDevProjectResource.getFlowAssignmentResourcesIn(parent);

			for (int i = 0; i < assignments.length; i++) {
				NdDevFlowAssignmentResource assignmentResource = assignments[i];

				switch (id) {
				case ResourceEvent.DELETED: // removed
					if (contentEquals(assignmentResource.getAssignee(), resource.getName())) {
						NdDevResource assignmentParent = assignmentResource.getParentResource();

						// Here break leaves only the switch, so the loop goes on with the next
						// assignment.
						if (assignmentParent == null) break;

						// The assignment is detached from its parent and stops listening before
						// the removal event is fired.
						assignmentParent.removeResource(assignmentResource);
						assignmentResource.unregisterAsListener();

						getResourceChangeHandler2().fireResourceRemoved(source, assignmentResource, true);
					}
					break;
				case ResourceEvent.MODIFIED: // updated
					if (field == NdDevResource.FIELD_NAME) { // rename
						NdTextContent assignee = assignmentResource.getAssignee();

						if (contentEquals(assignee, event.getOldValue().toString())) {
							NdTextContent nameContent = resource.getNameContent();

							assignmentResource.setAssignee(nameContent);

							getResourceChangeHandler2().fireResourceChanged(source, assignmentResource, NdDevFlowAssignmentResource.ASSIGNEE_FIELD, assignee, nameContent, true);
						}
					}
					break;
				}
			}
		}
	}

	/**
	* Finds the functional resource matching the signature. With localOnly set, only the
	* functional resources of the named ruleflow block are searched.
	*/
	@Override
	public NdDevResource createFunctionalResource(NdDevResource referenceResource, String parentName, NdDevFunctionalResourceSignature match, boolean localOnly) {
		// A null or empty parent name returns null before any search.
		if (parentName == null || parentName.length() == 0) return null;

		NdDevProjectResource project = referenceResource.getProject();

		if (project == null) return null;

		NdDevResource candidate = null;

		if (localOnly) {
			NdDevRuleflowBlockResource ruleflowBlockResource = project.findRuleflowBlockResource(parentName);

			if (ruleflowBlockResource == null) return null;

			NdDevRuleflowFunctionalResource[] collision = ruleflowBlockResource.getFunctionalResources();

			// Returns the first local functional whose signature matches. If none matches,
			// candidate is still null.
			for (int i = 0; i < collision.length; i++) {
				NdDevFunctionalResource functional = (NdDevFunctionalResource) collision[i];

				if (match.sameSignature(functional.getSignature())) {
					return functional;
				}
			}

			return candidate;
		}
		else {
			// Searches the nearest template and then the project. Only when nothing is found there
			// does it fall back to an instance file named parentName.
			candidate = findFunctionalResource(referenceResource, match);

			if (candidate == null && parentName.length() > 0) {
				candidate = project.findInnovatorInstanceFileResource(parentName);
			}

			if (candidate != null) {

				NdDevResource parent = candidate.getParentResource();

				if (parent != null) {
					NdDevResource ancestor = parent.getParentResource();

					// When the candidate's grandparent is an instance file whose template
					// reference resolves to a metaphor template resource, that instance file is
					// returned in place of the candidate.
					if (ancestor instanceof NdDevInnovatorInstanceFileResource) {
						NdDevInnovatorInstanceFileResource instanceFile = (NdDevInnovatorInstanceFileResource) ancestor;
						NdRepositoryItemReference ref = (NdRepositoryItemReference) instanceFile.getInstance().getTemplateElementReference();

						if (instanceFile.getProject().lookupResourceByReference(ref) instanceof NdDevMetaphorTemplateResource) {
							candidate = instanceFile;
						}
					}
				}
			}

			return candidate;
		}
	}

	/**
	* Returns the functional resource whose signature matches the signature parameter.
	* The nearest project items template above the source resource is searched first,
	* then the project.
	* Null will be returned if no functional resource with a matching signature is found.
	* @param source used to check for projectItem templates
	* @param signature The signature to match.
	*/
	@Override
	public NdDevFunctionalResource findFunctionalResource(NdDevResource source, NdDevFunctionalResourceSignature signature) {
		if (source == null) return null;
		if (signature == null) return null;

		NdDevProjectResource project = source.getProject();

		if (project == null) return null;

		NdDevFunctionalResource result = null;
		NdDevProjectItemsTemplateResource itemsTemplate = (NdDevProjectItemsTemplateResource) 
			source.findNearestAncestorResource(NdDevProjectItemsTemplateResource.class);

		// A match from the template takes precedence, and the project is searched only when the
		// template yields nothing or there is no template.
		if (itemsTemplate != null) result = NdDevResourceManager.findFunctionalResource(itemsTemplate, signature);
		if (result == null) result = project.findFunctionalResource(signature);

		return result;
	}
}
