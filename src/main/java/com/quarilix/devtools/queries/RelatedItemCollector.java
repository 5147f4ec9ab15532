/*
 * Finds the places in a project that refer to a given class or static object class and returns
 * them as a created-by query result. execute turns the requested item into an ExpressionTarget. It
 * may first walk every ruleflow and then walks all rule sets, with this one object acting as the
 * ruleflow, collecting and expression visitor. During the walks, each visit method stores its node
 * in currentFlowNode or currentParent and restores the old value on exit, so these fields name the
 * innermost enclosing node. When an expression equal to the target is met, collectIfRelated
 * records that enclosing node once, and execute finally resolves recorded targets to named items
 * and builds the execution.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.FlowModeHelper;
import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.RuleListHolder;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleflowFunctionHolder;
import com.quarilix.engines.flow.RuleflowItem;
import com.quarilix.engines.flow.RuleflowLiteralNode;
import com.quarilix.engines.flow.RuleflowNode;
import com.quarilix.engines.flow.RuleflowVariableHolder;
import com.quarilix.engines.flow.RuleflowVisitor;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.ArrayNode;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.Annotation;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.AttributeNode;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Directive;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.ReturnNode;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.SwitchBlock;

import java.util.Vector;

public class RelatedItemCollector extends AbstractQueryStep implements RuleflowVisitor, CollectingVisitor, ExpressionVisitor {

	private static final String createdByRelationKey = NdStrings.getString("R_CreatedBy");
	private static final KeyedLabel createdByCategory = QueryCategories.createdByCategory;

	/**
	 * Matched expressions must equal this object. It stays null when the requested item is not a
	 * class or static object class; in that case nothing is walked and the result is empty.
	 */
	private Object target;
	/**
	 * The innermost ruleflow node being visited, which is recorded as the related item while
	 * visitingRuleflows is true.
	 */
	private RuleflowNode currentFlowNode;
	/**
	 * The innermost enclosing rule attribute, which is recorded in the rule-set walk. In detailed
	 * mode the statement-level visitors also set it. Otherwise it stays at the enclosing rule set
	 * body, function body or assignment expression.
	 */
	private Attribute currentParent;
	/**
	 * Holds matches in visit order. collectIfRelated checks contains first, so each enclosing node
	 * appears at most once.
	 */
	private Vector relatedItems;
	private boolean detailedMode;
	/**
	 * Chooses whether collectIfRelated records currentFlowNode or currentParent. It is true only
	 * during the ruleflow loop in execute.
	 */
	private boolean visitingRuleflows;
	/**
	 * The query node of the innermost assignment target or type-10000 expression. Each visitor
	 * that sets it restores the previous value on exit.
	 */
	private QueryNode currentQuery;

	public RelatedItemCollector(RuleQueryRegistry registry) {
		super(registry);
	}

	/**
	 * Workhorse method.
	 * @param request QueryRequest
	 * @return QueryExecution
	 * @throws QueryException
	 */
	@Override
	public QueryExecution execute(QueryRequest request) throws QueryException {
		try {
			// Detailed mode makes statement-level visitors take over currentParent, so results
			// name individual statements rather than whole rule sets or functions.
			detailedMode = request.getContext().getName().equals(QueryCategories.detailedCategoryName);

			// Unpack the protocol objects
			Object item = request.getItem();
			// The fields are shared by every call on this instance, so each call resets its
			// per-query state here.
			relatedItems = new Vector();
			target = null;
			visitingRuleflows = false;

			// Get the model information.
			if (item instanceof NdExternalClass) {
				// External classes are swapped for their internal info before the type checks. The
				// swapped object is also the item passed as the result's subject.
				item = getServices().getAgentProxy().getInternalInfo((NdExternalClass) item);
			}

			if (item instanceof NdNamedItem) {
				Attribute aTarget = getServices().toRuleHandle((NdNamedItem) item);

				// Only these two kinds yield a target. Any other named item, or an item that is
				// not named, skips both walks and returns an empty result.
				if (item instanceof NdClass || item instanceof NdStaticObjectClass) {
					// Create the ExpressionTarget that we look for.
					target = ExpressionTarget.fromObject(aTarget);
				}

				if (target != null) {
					// Look for ruleflows if they're used
					NdProjectAttributes projectAttributes = getServices().getProjectResource().getProjectAttributes2();
					// Ruleflows are walked only when the value-4 bit is set in the flags computed
					// from the project's flow and execution-mode options.
					if ((FlowModeHelper.computeFlags(projectAttributes.getFlowOptions(), projectAttributes.getExecutionModeOptions()) & 4L) != 0L) {
						visitingRuleflows = true;
						Ruleflow[] ruleFlows = getServices().getAgentProxy().getRuleflows();
						for (int i = 0; i < ruleFlows.length; i++) {
							// Each root dispatches back into the ruleflow visit methods below,
							// which reach function bodies through ruleflow variables.
							ruleFlows[i].getRoot().accept(this);
						}
						// Cleared before the rule-set walk so that matches there are credited to
						// currentParent instead of the last flow node.
						visitingRuleflows = false;
					}

					// Look in all the rule sets.
					getServices().getRulesService().accept(this);
				}
			}

			// Resolve each expression target among the related items to its named item.
			Vector results = new Vector();
			// Example: related items [a target resolving to X, flow node N, a target resolving to
			// null] give results [X, N]. Unresolved targets are dropped and all other items pass
			// through unchanged.
			int size = relatedItems.size();
			for (int index = 0; index < size; ++index) {
				Object resultItem = relatedItems.elementAt(index);
				if (resultItem instanceof ExpressionTarget) {
					NdNamedItem nameMe;
					nameMe = ((ExpressionTarget)resultItem).resolveItem(getServices());
					if (nameMe != null) {
						results.addElement(nameMe);
					}

				} else {
					results.addElement(resultItem);
				}
			}

			// Build our protocol result.
			return getServices().createExecution(request.getContext(), createdByCategory, results, true, createdByRelationKey, item);

		} catch (InvalidSlotException exep) {
			// Slot errors and runtime failures during the walk both reach the caller as
			// QueryException, so no partial result is returned.
			throw new QueryException(exep);
		} catch (RuntimeException exep) {
			throw new QueryException(exep);
		}
	}

	/**
	 * Service routine function to collect the criteria item if match.
	 * @param addMe Object
	 */
	void collectIfRelated(Object addMe) {
		// Example: in the ruleflow walk, a matching expression in a function reached from decision
		// node D adds D, while in the rule-set walk the same match adds currentParent. Nothing is
		// added when there is no enclosing node, when the enclosing node is the matched object
		// itself, or when that node was already collected.
		if (visitingRuleflows) {
			if (addMe != null && addMe.equals(target) && currentFlowNode != null && currentFlowNode != addMe && !relatedItems.contains(currentFlowNode)) {
				relatedItems.addElement(currentFlowNode);
			}
		} else {
			if (addMe != null && addMe.equals(target) && currentParent != null && currentParent != addMe && !relatedItems.contains(currentParent)) {
				relatedItems.addElement(currentParent);
			}
		}
	}

	//--------------------
	// Private visit methods for the generic methods
	//--------------------

	private void visitRuleSet(NdRuleSet item) throws InvalidSlotException, QueryException {
		Attribute anItem = getServices().toRuleHandle(item);
		if (anItem instanceof ModuleDef) {
			this.visitRuleSetBody((ModuleDef)anItem);
		}
	}
	/**
	 * Walks the body only when the function's rule handle is a FunctionNode. Other handle kinds
	 * are ignored.
	 */
	private void visitFunction(NdFunction item) throws InvalidSlotException, QueryException {
		Attribute anItem = getServices().toRuleHandle(item);
		if (anItem instanceof FunctionNode) {
			this.visitFunctionBody((FunctionNode)anItem);
		}
	}
	private void visitVariableHolder(RuleflowVariableHolder item) throws InvalidSlotException, QueryException {
		// Only function holders lead to code to search, and literal holders carry none.
		if (item instanceof RuleflowFunctionHolder) {
			this.visitFunction(((RuleflowFunctionHolder)item).getFunction());
		} else if (item instanceof RuleflowLiteralNode) {
			// We don't care.
		}
	}
	private void visitVariable(NdRuleflowVariable item) throws InvalidSlotException, QueryException {
		if (item == null) {
			return;
		}
		if (! item.isLiteral()) {
			this.visitVariableHolder(item.getHolder());
		}
	}
	private void visitVariables(NdRuleflowVariable[] item) {
		if (item != null) {
			int len = item.length;
			for (int indx = 0; indx < len; ++indx) {
				// A failure on one variable is swallowed so that the remaining variables and the
				// rest of the ruleflow are still searched.
				try {
					this.visitVariable(item[indx]);
				}
				catch (Exception exep) {
					// Skip variables that fail to resolve.
				}
			}
		}
	}

	//--------------------
	// Ruleflow visitor methods
	//--------------------

	public void visitRuleflowItem(RuleflowItem node) {
		// Each ruleflow visitor saves the current flow node, makes its own node current while
		// visiting its contents, then restores the saved one, so matches are credited to the
		// innermost flow node.
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		Ruleflow ruleFlow = node.getRuleflow();
		if (ruleFlow != null) {
			// The owning ruleflow's variables are searched again for each item visited, so a match
			// in them is credited to every such item.
			visitVariables(ruleFlow.getVariables());
		}
		RuleflowNode[] nodes = node.getNodes();
		for (int index = 0; index < nodes.length; ++index) {
			nodes[index].accept(this);
		}
		currentFlowNode = lastParent;
	}
	public void visitRuleSetList(RuleSetList node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		RuleflowItem[] nodes = node.getRuleSets();
		for (int index = 0; index < nodes.length; ++index) {
			nodes[index].accept(this);
		}
		currentFlowNode = lastParent;
	}
	public void visitRuleList(RuleListHolder node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		DecisionNode2[] nodes = node.getRules();
		for (int index = 0; index < nodes.length; ++index) {
			nodes[index].accept(this);
		}
		currentFlowNode = lastParent;
	}
	public void visitEmptyNode(RuleflowEmptyNode node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		currentFlowNode = lastParent;
	}
	public void visitNoOpNode(NoOpNode node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		currentFlowNode = lastParent;
	}
	public void visitBranchNode(BranchNode node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		visitVariables(node.getFirstVariables());
		visitVariables(node.getSecondVariables());
		visitVariables(node.getThirdVariables());
		// All three variable groups are searched before moving on to the next node, which must be
		// non-null.
		node.getNextNode().accept(this);
		currentFlowNode = lastParent;
	}
	public void visitDecisionNode(DecisionNode2 node) {
		RuleflowNode lastParent = currentFlowNode;
		currentFlowNode = node;
		// A decision node contributes only through its variables and has no child nodes to visit.
		visitVariables(node.getVariables());
		currentFlowNode = lastParent;
	}

	//--------------------
	// Generic visitor routines
	//--------------------
	
    /**
     * Visits every entity the node contains.
     */
    public void visitEntityList(BlockEntity node) throws InvalidSlotException {

		// Entities are visited without changing currentParent, so their matches go to whatever
		// node encloses this list.
		Attribute[] children = node.getEntities();
		if (children != null) {
			for (int indx = 0, len = children.length; indx < len; indx++) {
				Attribute child = children[indx];
				child.accept(this);
			}
		}
    }

    public void visitFolder(Annotation node) throws InvalidSlotException {
    }

	public void visitAssignment(AssignmentNode node) throws InvalidSlotException {

		Attribute parent = null;
		// Outside detailed mode currentParent is left alone, so matches here are credited to the
		// enclosing rule set body, function body or assignment expression.
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

		Expression intersectCheck;
		// The secondary expression is visited only when the primary one is null. Each of the three
		// parts is visited whenever it is present.
		intersectCheck = node.getPrimary();
		if (intersectCheck != null) {
			intersectCheck.accept(this);
		} else {
			intersectCheck = node.getSecondary();
			if (intersectCheck != null) {
				intersectCheck.accept(this);
			}
		}
		this.visitOptionalExpression(node.getPartOne());
		this.visitOptionalExpression(node.getPartTwo());
		this.visitOptionalExpression(node.getPartThree());
		
        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }
    
    public void visitRuleSetBody(ModuleDef node) throws InvalidSlotException {
        Attribute parent = this.currentParent;
        // This sets currentParent in both modes, making the rule set the reporting unit when
        // detailed mode is off.
        this.currentParent = node;
        Attribute[] children = node.getEntities();
		if (children != null) {
			for (int indx = 0, len = children.length; indx < len; indx++) {
				Attribute child = children[indx];
				child.accept(this);
			}
		}
        this.currentParent = parent;
    }

    public void visitFunctionBody(FunctionNode node) throws InvalidSlotException {
        Attribute parent = this.currentParent;
        // The function body becomes currentParent in both modes. In the ruleflow walk this does
        // not change what is collected, because currentFlowNode is used there.
        this.currentParent = node;
        this.visitOptionalExpression(node.getBody());
        this.currentParent = parent;
    }

    public void visitAttributeNode(AttributeNode node) throws InvalidSlotException {
    }

    public void visitLeafNode(Directive node) throws InvalidSlotException {
    }

    public void visitAssignmentExpression(Assignment node) throws InvalidSlotException {
        Attribute parent = this.currentParent;
        // Set in both modes, so an assignment expression is a reporting unit even when detailed
        // mode is off.
        this.currentParent = node;

        QueryNode smyQuery = this.currentQuery;
        // This local hides the target field, so no comparison with the search target happens in
        // this method; that check is made only in collectIfRelated.
        Expression target = node.getTarget();
        if (target instanceof QueryNode) {
        	this.currentQuery = (QueryNode) target;
        } else if (target.getExpressionType() == 40) {
        	this.currentQuery = (QueryNode) target.getChild(0);
        } else {
        	this.currentQuery = null;
        }

        this.visitOptionalExpression(node.getTarget());
        this.visitOptionalExpression(node.getValue());
        
        this.currentQuery = smyQuery;
        this.currentParent = parent;
    }

    public void visitBlock(BlockNode node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

		// An empty block restores currentParent before the early return so the saved parent chain
		// stays balanced.
		if (node.isEmpty()) {
			if (this.detailedMode) {
				this.currentParent = parent;
			}
			return;
		}
        Constant[] children = node.getStatements();
		int len = (children == null) ? 0 : children.length;
		
		for (int indx = 0; indx < len; indx++) {
			Constant child = children[indx];
			child.accept(this);
		}
		this.visitOptionalExpression(node.getResultExpression());

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    } 

    public void visitStatement(Constant node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }

    public void visitReturn(ReturnNode node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

		this.visitOptionalExpression(node.getValue());

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }

    public void visitConditional(Conditional node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

        // Only the then statements and the else expression are visited here.
        Constant[] thenSet = node.getThenStatements();
		int len = (thenSet == null) ? 0 : thenSet.length;
		
		for (int indx = 0; indx < len; indx++) {
			Constant child = thenSet[indx];
			child.accept(this);
		}
		this.visitOptionalExpression(node.getElseExpression());

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }
 
    public void visitCall(CallNode node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

		// Only the argument expression is visited, if it is present.
		this.visitOptionalExpression(node.getArguments());

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }
 
    public void visitSwitch(SwitchBlock node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

		// Cases are dispatched through accept, and each CaseNode only saves and restores
		// currentParent.
		CaseNode[] cases = node.getCases();
		int numCases = (cases == null) ? 0 : cases.length;
		for (int indx = 0; indx < numCases; indx++) {
			CaseNode child = cases[indx];
			child.accept(this);
		}

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
    }
 
    public void visitCase(CaseNode node) throws InvalidSlotException {

		Attribute parent = null;
		if (this.detailedMode) {
			parent = this.currentParent;
			this.currentParent = node;
		}

        if (this.detailedMode) {
        	this.currentParent = parent;
        }
     }

    /**
     * Any expression that could be null then this function is called.
     * @param node Expression
     */
    private void visitOptionalExpression(Expression node) throws InvalidSlotException {
        if (node != null) {
            node.accept(this);
        }
    }
    private void visitNullableExpression(Expression node) throws InvalidSlotException {
        if (node != null) {
            node.accept(this);
        }
    }
    private void visitExpressions(Expression[] children) throws InvalidSlotException {

        // The array itself must be non-null, while null elements are skipped by
        // visitNullableExpression.
        int len = children.length;
        for (int indx = 0; indx < len; indx++) {
            Expression child = children[indx];
            this.visitNullableExpression(child);
        }
    }

    //--------------------
    // ExpressionVisitor implementation
    //--------------------
    
    private boolean ignored = false;
    public void visitExpressionNode(Expression node) throws InvalidSlotException {

		int nodeType = node.getExpressionType();

		QueryNode tmpNode;
    	switch(nodeType) {
    		// For type 10000, child 0 must be a QueryNode. It becomes currentQuery, is turned into
    		// an ExpressionTarget and compared with the search target, and only child 1 is
    		// searched further. Every other type recurses into all of its children.
    		case 10000:
    			tmpNode = this.currentQuery;
				this.currentQuery = (QueryNode) node.getChild(0);
				collectIfRelated(ExpressionTarget.fromExpression(node.getChild(0), null));
				this.visitNullableExpression(node.getChild(1));
				this.currentQuery = tmpNode;
    			break;
    		default:
    			this.visitExpressions(node.getChildren());
    	}
    }
	public void visitQueryNode(QueryNode node) throws InvalidSlotException {
		// Query, access, array and tuple nodes contribute nothing themselves and only recurse into
		// their children.
		this.visitExpressions(node.getChildren());
	}
	public void visitAccessNode(AccessNode node) throws InvalidSlotException {
		this.visitExpressions(node.getChildren());
	}
	public void visitArrayNode(ArrayNode node) throws InvalidSlotException {
		this.visitExpressions(node.getChildren());
	}
    public void visitTupleNode(SequenceExpression node) throws InvalidSlotException {
		this.visitExpressions(node.getChildren());
	}
}
