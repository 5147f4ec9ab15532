/*
 * Maps flow elements shown in a ruleflow instance editor to the development resources that back
 * them. Instance-info elements are found by looking up their path in the edited instantiation.
 * When that fails, the adapter falls back to the block resource linked from the file resource
 * being edited. Flow-entity-info elements go through the instance's file resource and its linked
 * ruleflow block, and all other elements defer to the base adapter. Block lookup is recursive: a
 * container resource is resolved first, then the entity is picked by its flattened position among
 * that container's block children. setInstantiationElement must be called before either instance
 * branch of findResource runs, since both dereference the stored element.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEntity;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.template.repository.objects.NdPromInstance;

public class NdDevFlowInstanceEditorAdapter extends NdDevFlowEditorAdapter {
	/**
	 * Set by the resource editor when a supported instance is shown; findResource dereferences it
	 * for both instance branches.
	 */
	private NdInstantiationElement instantiationElement;

	public NdDevFlowInstanceEditorAdapter( NdAdvisorBuilderContext context, NdFlowEditor flowEditor) {
		super( context, flowEditor);
	}
	
	public void setInstantiationElement( NdInstantiationElement instantiationElement) {
		this.instantiationElement = instantiationElement;
	}
	
	@Override
	protected NdDevResource findResource(NdMetaphorFlowElement object) {
		NdDevResource resource = null;
		if (object instanceof NdInstanceInfo) {
			String path = ((NdInstanceInfo) object).getPath();
			// The stored instantiation is cast to NdPromInstance; the path lookup may return null,
			// in which case no direct resource match is tried.
			NdPromInstance instance = (NdPromInstance) instantiationElement.getInstantiation();
			NdInstantiationElement element = instance.lookup( path);
			if (element != null) {
				resource = getContext().getResources().findByInstantiation( element);
			}

			// Reached both when the path did not resolve and when no resource is registered for
			// the element it found.
			if (resource == null) {
				// get resource thats currently being edited and determine which rule it is
				NdDevRepositoryItemResource item = (NdDevRepositoryItemResource) getContext().getRepositories().findRepositoryItem( instance.getItem().getLocation());
				NdDevResource currently = getContext().getResources().getResourceFactory().findRepositoryItemResource( item, null);
				if (currently instanceof NdDevInnovatorInstanceFileResource) {
					NdDevInnovatorInstanceFileResource rule = (NdDevInnovatorInstanceFileResource) currently;
					// The reference is refreshed before getLinkedResource is read, so the linked
					// resource is taken after that refresh.
					rule.refreshReference();
					NdDevResource linked = rule.getLinkedResource();
					if (linked instanceof NdDevBlockResource) {
						// A linked resource that is not a block leaves the result null.
						resource = resolveBlockResource((NdDevBlockResource) linked, (NdMetaphorFlowEntity) object);
					}
				}
			}
		} else if (object instanceof NdFlowEntityInfo) {
			NdFlowEntityInfo entity = (NdFlowEntityInfo) object;
			NdPromInstance instance = (NdPromInstance) instantiationElement.getInstantiation();
			NdDevInnovatorInstanceFileResource resource2 = (NdDevInnovatorInstanceFileResource) getContext().getResources().findByInstantiation( instance);
			// Without a registered file resource for the whole instance nothing can be resolved,
			// so null is returned at once and the base lookup is not tried.
			if (resource2 == null) {
				return null;
			}
			NdDevResource linkedResource2 = resource2.getLinkedResource();
			if (linkedResource2 instanceof NdDevRuleflowBlockResource) {
				resource = resolveBlockResource((NdDevBlockResource) linkedResource2, entity);
			}
		}
		else {
			resource = super.findResource(object);
		}
		return resource;
	}

	/**
	 * Returns the rule itself for an entity with no parent flow. Otherwise it returns the block
	 * child at the entity's flattened index inside its container's resource, or null when the
	 * container can't be resolved or the index is out of range. Example: index 2 with three block
	 * children gives children[2]; with two children it gives null.
	 */
	private NdDevBlockResource resolveBlockResource(NdDevBlockResource rule, NdMetaphorFlowEntity entity) {
		NdMetaphorFlow flow = entity.getParentFlow();
		if( flow == null) {
			return rule;
		}

		// determine location
		NdDevResource resource = resolveContainerResource( rule, flow.getFlowContainer());
		if (resource != null) {
			int index = indexOfNode( flow, entity);
			NdDevResource[] children = resource.getResources( NdDevBlockResource.class);
			if( index >= 0 && index < children.length) {
				return (NdDevBlockResource) children[index];
			}
		}

		return null;
	}
	
	/**
	 * The top-level ruleflow maps to the rule itself. A decision branch recurses through its
	 * decision, resolved as a block, then takes the branch resource at the branch's flattened
	 * index. A loop is resolved as a block, and any other container gives null. The recursion ends
	 * at the ruleflow or at a flow with no parent.
	 */
	private NdDevResource resolveContainerResource(NdDevBlockResource rule, NdMetaphorFlowContainer container) {
		if( container instanceof NdMetaphorRuleflow) {
			// container is rule container, use current rule as container resource
			return rule;
		}
		else if( container instanceof NdMetaphorFlowDecisionBranch) {
			NdMetaphorFlowDecisionBranch branch = (NdMetaphorFlowDecisionBranch) container;
			NdMetaphorFlowDecision decision = branch.getContainingFlowDecision();
			NdDevResource resource = resolveBlockResource( rule, decision);
			if( resource == null) {
				return null;
			}
			
			NdDevResource[] children = resource.getResources( NdDevBranchResource.class);
			int index = indexOfBranch( decision, branch);
			if( index >= 0 && index < children.length) {
				return children[ index];
			}
		}
		else if( container instanceof NdMetaphorFlowLoop) {
			return resolveBlockResource( rule, (NdMetaphorFlowLoop) container);
		}
		return null;
	}

	/**
	 * Counts positions the way block children are laid out: each member of an entity instance list
	 * takes its own slot, and any other node takes one. Example: nodes [A, list{B, C}, D] give D
	 * the index 3. Matches by identity or equals, and returns -1 when absent.
	 */
	private int indexOfNode(NdMetaphorFlow flow, NdMetaphorFlowNode node) {
		int nodeIndex = 0;
		NdMetaphorFlowNode[] flowNodes = flow.getFlowNodes();
		for (int i = 0; i < flowNodes.length; i++) {
			NdMetaphorFlowNode candidate = flowNodes[i];
			if (candidate instanceof NdFlowEntityInstanceListInfo) {
				NdFlowEntityInstanceInfo[] entities = ((NdFlowEntityInstanceListInfo) candidate).getFlowEntities();
				for (int j = 0; j < entities.length; j++) {
					NdFlowEntityInstanceInfo entity = entities[j];
					if (entity == node || entity.equals( node)) {
						return nodeIndex;
					}
					nodeIndex++;
				}
			}
			else {
				if (candidate == node || candidate.equals( node)) {
					return nodeIndex;
				}
				nodeIndex++;
			}
		}
		return -1;
	}
	
	/**
	 * Uses the same flattening for branches: each branch inside a branch instance list counts
	 * separately, and any other branch counts once.
	 */
	private int indexOfBranch(NdMetaphorFlowDecision decision, NdMetaphorFlowDecisionBranch branch) {
		int nodeIndex = 0;
		NdMetaphorFlowGenericDecisionBranch[] branches = decision.getDecisionBranches();
		for (int i = 0; i < branches.length; i++) {
			NdMetaphorFlowGenericDecisionBranch candidate = branches[i];
			if (candidate instanceof NdFlowDecisionBranchInstanceListInfo) {
				NdFlowDecisionBranchInstanceInfo[] nodes = ((NdFlowDecisionBranchInstanceListInfo)candidate).getFlowDecisionBranches();
				for (int j = 0; j < nodes.length; j++) {
					NdFlowDecisionBranchInstanceInfo node = nodes[j];
					if (node == branch || node.equals( branch)) {
						return nodeIndex;
					}
					nodeIndex++;
				}
			}
			else {
				if (candidate == branch || candidate.equals( branch)) {
					return nodeIndex;
				}
				nodeIndex++;
			}
		}
		return -1;
	}
	
	@Override
	public void onNodeRemoved(FlowNodeEvent event) {
		// Removing a node that has a backing resource is reported as a change to that resource;
		// only nodes without one fall through to the base handling.
		NdDevResource associatedResource = findTargetResource(event.getNode());
		if (associatedResource != null) {
			notifyResourceChanged(associatedResource);
		} else {
			super.onNodeRemoved(event);
		}
	}
	
	@Override
	public void onNodeMoved(FlowNodeEvent event) {
		((NdFlowInstanceEditorView)getFlowEditor()).setZoomLevel( getFlowView().getZoom());
	}

	@Override
	public void onNodeResized(FlowNodeEvent event) {
		((NdFlowInstanceEditorView)getFlowEditor()).setGridSize( getFlowView().getLayoutMode());
	}
}
