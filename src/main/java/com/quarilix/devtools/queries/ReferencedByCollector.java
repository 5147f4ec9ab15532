/*
 * Collects the objects that refer to a request's item by walking every ruleflow's node tree as a
 * RuleflowVisitor and then inspecting the rules service script's main function. execute stores the
 * item in subject and starts a new referrers Vector. Each visit method makes its node currentNode,
 * restores the previous node afterwards, and calls addReferrer, which records the referrer of
 * currentNode when the checked object is the subject. The services build the query execution from
 * the resulting list and the item.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleListHolder;
import com.quarilix.engines.flow.RuleflowItem;
import com.quarilix.engines.flow.RuleflowNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.RuleflowVisitor;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.ArrayNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.InvalidSlotException;

import java.util.Vector;

public class ReferencedByCollector extends AbstractQueryStep implements
				RuleflowVisitor {
	private static final String REFERENCED_BY = NdStrings
					.getString("R_ReferencedBy"); //$NON-NLS-1$

	/**
	 * The request item being searched for; addReferrer compares it by identity, not equals.
	 */
	private Object subject;
	private RuleflowNode pendingNode;
	/**
	 * Result list for the current execute call; contains() checks keep a node's referrer from
	 * being added twice.
	 */
	private Vector referrers;
	/**
	 * Node whose subtree is being walked, or null outside any node; its getReferrer() result is
	 * what gets recorded.
	 */
	private RuleflowNode currentNode;

	public ReferencedByCollector(RuleQueryRegistry registry) {
		super(registry);
	}

	/**
	 * The walk runs only when the flow options have neither bit of 0x18 set; otherwise an empty
	 * list is returned. Runtime failures from the walk or the services surface as QueryException.
	 */
	public QueryExecution execute(QueryRequest request) throws QueryException {
		try {
			Object referencee = request.getItem();
			subject = referencee;
			referrers = new Vector();
			if ((getServices().getProjectResource().getProjectAttributes2().getFlowOptions() & 0x18L) == 0L) {
				// Iterate and accept over ruleflows
				Ruleflow[] flows = getServices().getAgentProxy().getRuleflows();
				for (int i = 0, n = flows.length; i < n; i++) {
					addVariables(flows[i].getVariables());
					flows[i].getNode().accept(this);
				}
				
				// the main function is the referrer if it calls executeAgent, otherwise the agent
				try {
					// After the walk, main or the agent is added: main when its body contains an
					// executeAgent call, and the agent proxy when it does not or when there is no
					// main. A handle that is not a FunctionNode adds nothing.
					NdFunction main = getServices().getAgentProxy().getRulesServiceScript().lookupFunction("main");
					if( main != null ) {
						Attribute node = getServices().toRuleHandle(main);
						if( node instanceof FunctionNode ) {
							Expression exp = ((FunctionNode)node).getExpression();
							ExecuteAgentFinder finder = new ExecuteAgentFinder("executeAgent");
							if( finder.containsExecuteAgent(exp) ) {
								// The contains check keeps main from appearing twice if the walk
								// already added it; the agent proxy is added without such a check.
								if( !referrers.contains(node) )
									// if the expression calls executeAgent, return main function
									referrers.addElement(node);
							} else {
								// if not, return agent
								referrers.addElement(getServices().getAgentProxy());
							}
						}			
					} else {
						// if there is no main function, return agent
						referrers.addElement(getServices().getAgentProxy());
					}
				} catch (InvalidSlotException e) {
					throw new QueryException(e);
				}
			}
			return getServices().createExecution(request.getContext(),
							QueryCategories.referencedByCategory, referrers, true,
							REFERENCED_BY, referencee);
		} catch (RuntimeException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Adds only when referrer is the subject itself and differs from currentNode, so a node
	 * checked right after becoming current never matches. Matches come from objects checked under
	 * an enclosing node, such as its variables or a no-op node's next node.
	 */
	private void addReferrer(Object referrer) {
		if ((subject != null)
						&& (referrer == subject && currentNode != null
										&& currentNode != referrer && !referrers
										.contains(currentNode.getReferrer()))) {
			referrers.addElement(currentNode.getReferrer());
		}
	}

	/**
	 * Visitor implementation.
	 */
	public void visitRuleSetList(RuleSetList node) {
		// Saves currentNode so that, once the items are visited, the enclosing node is current
		// again for later siblings and variables.
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		RuleflowItem[] items = node.getRuleflowItems();
		for (int i = 0; i < items.length; i++) {
			items[i].accept(this);
		}
		currentNode = save;
	}

	/**
	 * Visitor implementation.
	 */
	public void visitRuleListHolder(RuleListHolder node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		DecisionNode2[] decisions = node.getDecisionNodes();
		for (int i = 0; i < decisions.length; i++) {
			decisions[i].accept(this);
		}
		currentNode = save;
	}

	// Add the given variables to the referrers list.
	private void addVariables(NdRuleflowVariable[] ndRuleflowVariables) {
		// A null array counts as no variables.
		int count = ndRuleflowVariables != null ? ndRuleflowVariables.length
						: 0;
		for (int i = 0; i < count; i++) {
			addReferrer(ndRuleflowVariables[i]);
		}
	}

	/**
	 * Visitor implementation.
	 */
	public void visitRuleflowItem(RuleflowItem node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		RuleflowNode[] children = node.getChildNodes();
		for (int i = 0; i < children.length; i++) {
			children[i].accept(this);
		}
		currentNode = save;
	}

	/**
	 * Visitor implementation.
	 */
	public void visitEmptyNode(RuleflowEmptyNode node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		currentNode = save;
	}

	/**
	 * Visitor implementation.
	 */
	public void visitNoOpNode(NoOpNode node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		// The next node is checked while this no-op node is current, so a next node that is the
		// subject records this node's referrer.
		addReferrer(node.getNextNode());
		currentNode = save;
	}

	/**
	 * Visitor implementation.
	 */
	public void visitBranchNode(BranchNode node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		addVariables(node.getInputVariables());
		addVariables(node.getOutputVariables());
		addVariables(node.getLocalVariables());
		// Only the default node is walked from a branch.
		node.getDefaultNode().accept(this);
		currentNode = save;
	}

	/**
	 * Visitor implementation.
	 */
	public void visitDecisionNode2(DecisionNode2 node) {
		RuleflowNode save = currentNode;
		currentNode = node;
		addReferrer(node);
		addVariables(node.getVariables());
		currentNode = save;
	}

	// Looks for a messaging expression whose third child names the target.
	class ExecuteAgentFinder implements ExpressionVisitor {
		private String targetName;

		/**
		 * Set by visitExpression when a match is seen; reset at the start of each search.
		 */
		private boolean found;

		public ExecuteAgentFinder(String target) {
			targetName = target;
		}

		/**
		 * Walks the whole expression even after a match. An InvalidSlotException ends the walk
		 * early and the result so far is returned; other runtime exceptions propagate to execute.
		 */
		public boolean containsExecuteAgent(Expression exp) {
			found = false;
			try {
				acceptNode(exp);
			} catch (InvalidSlotException e) {
				// couldn't find
			}
			return found;
		}

		// Accept the given node.
		private void acceptNode(Expression node) throws InvalidSlotException {
			if (node != null) {
				node.accept(this);
			}
		}

		// Accept the children of the given node.
		private void acceptChildren(Expression[] nodes)
				throws InvalidSlotException {
			int count = nodes.length;
			for (int i = 0; i < count; i++) {
				// accept any non-null children
				if (nodes[i] != null) {
					nodes[i].accept(this);
				}
			}
		}

		public void visitExpression(Expression node) throws InvalidSlotException {
			// Only expressions of type 10002 with at least three children are tested: the third
			// child is cast to AccessNode and the text of its access path is compared with
			// targetName, e.g. "executeAgent".
			if (node.getExpressionType() == 10002) {
				Expression[] children = node.getChildren();
				if (children.length >= 3 && children[2] != null
						&& ((AccessNode) children[2]).getAccessPath().toString().equals(targetName)) {
					found = true;
				}
			}
			// Children are searched for every expression type, so nested calls are found too.
			acceptChildren(node.getChildren());
		}

		/**
		 * @see ExpressionVisitor#visitQueryNode(QueryNode)
		 */
		public void visitQueryNode(QueryNode node) throws InvalidSlotException {
			acceptChildren(node.getChildren());
		}

		/**
		 * @see ExpressionVisitor#visitAccessNode(AccessNode)
		 */
		public void visitAccessNode(AccessNode node) throws InvalidSlotException {
			acceptChildren(node.getChildren());
		}

		/**
		 * @see ExpressionVisitor#visitArrayNode(ArrayNode)
		 */
		public void visitArrayNode(ArrayNode node) throws InvalidSlotException {
			acceptChildren(node.getChildren());
		}

		/**
		 * @see ExpressionVisitor#visitSequenceExpression(SequenceExpression)
		 */
		public void visitSequenceExpression(SequenceExpression node)
				throws InvalidSlotException {
			acceptChildren(node.getChildren());
		}
	}
}
