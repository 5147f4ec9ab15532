/*
 * Finds the rules that updates made by a given rule can trigger. `execute` turns the requested
 * item into a handle (`target`). `gatherContext` then collects the named and point references that
 * target modifies, plus extra point references from `RuleNeedsQuery`. If any exist, the whole
 * rules service is visited. While each rule or assignment is visited, the names and points in its
 * expressions are gathered into `namedTargets` and `pointTargets`; afterwards they are matched
 * against target's references, and the enclosing `currentRule` is added to `triggers` on a match.
 * `currentRule` and `scope` are saved and restored around every nested visit.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.objects.rules.AttributeNode;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Annotation;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.ListNode;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.BranchQueryNode;
import com.quarilix.objects.rules.Directive;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.ConditionNode;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/*
 * Tool for collecting rules that are triggered by updates to a specified
 * rule (through its actions).  This is the "Triggers" query.
 */
public class TriggerCollector extends AbstractQueryStep
implements CollectingVisitor, ExpressionVisitor {

    /**
     * Both values are fixed when the class is initialised and shared by every execution.
     */
    private static final String label = NdStrings.getString("R_Triggers");
    private static final KeyedLabel triggerType = QueryCategories.triggersCategory;

	/**
	 * Compared by identity: it stops a rule from triggering itself, and it decides which modules
	 * are searched.
	 */
	private Attribute target;
    /**
     * Set to the rule, assignment or module whose contents are being visited, and restored on the
     * way out. When it is null, the matching methods add nothing.
     */
    private Attribute currentRule;
	/**
	 * The result: rules in discovery order. A module target's own rules come first; later
	 * additions are checked for duplicates.
	 */
	private Vector    triggers;
    /**
     * These three vectors are replaced by `gatherContext` on each run and must be set before the
     * walk, because every `addTrigger*` method reads them.
     */
    private Vector    namedRefs;
    private Vector    pointRefs;
    private Vector    extraPointRefs;
    /**
     * Working lists that start empty for each rule and each assignment.
     */
    private Vector    namedTargets;
    private Vector    pointTargets;
    private boolean   isView;
    /**
     * The query node passed to `fromExpression` when an expression is turned into a point or name.
     * It is null at top level and is narrowed by branches and by expressions of type 10000.
     */
    private QueryNode scope;

	public TriggerCollector(RuleQueryRegistry registry)
	{ super(registry); }

    /**
     * Only the result and the working lists are rebuilt here; `gatherContext` replaces the
     * reference vectors separately.
     */
    private void resetCollections()
    {
        triggers = new Vector();
	    namedTargets = new Vector();
	    pointTargets = new Vector();
    }


	public QueryExecution execute(QueryRequest request)
	throws QueryException {
	    try {
            isView = request.getContext().getName().equals(QueryCategories.detailedCategoryName);

	        Object item = request.getItem();
            resetCollections();

	        // Items that are not named items give an execution with an empty trigger list.
	        if (item instanceof NdNamedItem) {
		        target = getServices().toRuleHandle((NdNamedItem)item);
	            // The whole rule set is walked only if target has at least one reference.
	            // Otherwise the result holds only a module target's own rules, if any.
	            if (gatherContext(request, target))
	                getServices().getRulesService().accept(this);
	        }
	        return getServices().createExecution(request.getContext(), triggerType, triggers, true, label, item);
	    }
	    catch (InvalidSlotException invalid) {
	        throw new QueryException(invalid);
	    }
	    catch (RuntimeException ne) {
	        throw new QueryException(ne);
	    }
	}


	private void collectPoints(Vector targets, Expression expression) {
		// Expressions that cannot be turned into a point give null and are dropped. Equal points
		// are stored once.
		EqualityPair point = EqualityPair.fromExpression(expression, scope);
		if (point != null && !targets.contains(point))
			targets.addElement(point);
	}

	private void collectNames(Vector targets, Expression expression) {
		ExpressionTarget target = ExpressionTarget.fromExpression(expression, scope);
		if (target != null && !targets.contains(target))
			targets.addElement(target);
	}

	/**
	 * Returns true when any reference exists. For example, 0 named, 2 point and 0 extra references
	 * give 2 > 0, so the walk runs.
	 */
	private boolean gatherContext(QueryRequest request, Attribute targetHandle)
	throws InvalidSlotException, QueryException
	{
        // Collect the named and point references of the target.
        ModifiesCollector modifies = new ModifiesCollector(getServices());
	    modifies.collectRoot(request);
	    namedRefs = modifies.getItemRefs();
	    pointRefs = modifies.getSlotRefs();

	    // Collect additional point references.
        RuleNeedsQuery needs = new RuleNeedsQuery(getServices());
	    needs.collectTargets(request);
	    extraPointRefs = needs.getPending();

		// A module target triggers its own rules.
		if (targetHandle instanceof ModuleDef) {
			// These rules are added before the walk without a duplicate check. Because later
			// additions check `contains`, none of them is added a second time.
			AssignmentNode[] rules = ((ModuleDef)targetHandle).getRules();
			int length = rules.length;

			for (int i = 0;  i < length;  i++)
				triggers.addElement(rules[i]);
		}

		return (namedRefs.size() + pointRefs.size() + extraPointRefs.size()) > 0;
	}

	private void addTriggerForPoint(EqualityPair point) {
		// Adds `currentRule` at most once and stops at the first reference that matches. The
		// target itself is never added here.
		int size = pointRefs.size();
		for (int i = 0; i < size; i++) {
			if (EqualityPair.matches((EqualityPair)pointRefs.elementAt(i), point) &&
					(currentRule != null) && (currentRule != target) && !triggers.contains(currentRule)) {
				triggers.addElement(currentRule);
                return;
			}
		}
	}

	private void addTriggerForName(ExpressionTarget nameTarget) {
		// Same as the point case, but names are compared with `overlaps` against target's named
		// references.
		int size = namedRefs.size();
		for (int i = 0; i < size; i++) {
		    if (ExpressionTarget.overlaps((ExpressionTarget)namedRefs.elementAt(i), nameTarget) &&
		            (currentRule != null) && (currentRule != target) && !triggers.contains(currentRule)) {
		        triggers.addElement(currentRule);
		        return;
		    }
		}
	}


	private void addTriggersForNames(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; i++)
			addTriggerForName((ExpressionTarget)vector.elementAt(i));
	}

	private void addTriggersForPoints(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; i++)
			addTriggerForPoint((EqualityPair)vector.elementAt(i));
	}

	/**
	 * Matches against the extra point references. Here the target is not excluded, but rules whose
	 * object is synthesized for set operations are.
	 */
	private void addExtraTriggerForPoint(EqualityPair point) {
		int size = extraPointRefs.size();
		for (int i = 0; i < size; i++) {
		    EqualityPair extraPoint = (EqualityPair)extraPointRefs.elementAt(i);
  		    try {
                if (EqualityPair.matches(extraPoint, point) &&
                        (currentRule != null) && !triggers.contains(currentRule) &&
                        !((NdNamedItem)currentRule.getObject()).isSynthesizedForSetOperations()) {
                    triggers.addElement(currentRule);
                    return;
                }
            }
            catch (InvalidSlotException invalid) {
                // A slot failure while reading the rule's object goes to `advAssert(false)` and is
                // not thrown, so the loop moves on to the next extra reference.
                NdBaseObject.advAssert(false);
            }
		}
	}


	private void addExtraTriggersForPoints(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; i++)
			addExtraTriggerForPoint((EqualityPair)vector.elementAt(i));
	}


	/*
	 * Methods implementing the Visitor interface.
	 */

    public void visitBlockEntity(BlockEntity block)
    throws InvalidSlotException {
        Attribute[] entities = block.getEntities();
        // A block without an entity array is skipped. Each entity in the array is expected to be
        // non-null.
        if (entities != null) {
            for (Attribute entity : entities)
                entity.accept(this);
        }
    }


    public void visitAnnotation(Annotation annotation)
    throws InvalidSlotException {}


    private void visitOptional(Expression expression)
    throws InvalidSlotException {
        if (expression != null)
            expression.accept(this);
    }


	public void visitRule(AssignmentNode rule)
	throws InvalidSlotException {
	    // Saved so that after a nested visit `currentRule` again names the enclosing rule or
	    // module.
	    Attribute previousRule = currentRule;
		Expression expression;

	    currentRule = rule;
	    namedTargets.removeAllElements();
	    pointTargets.removeAllElements();

		// Targets from the pattern and from the body go into the same lists, so both can make this
		// rule a trigger.
		if ((expression = rule.getPattern()) != null)
			expression.accept(this);
		visitOptional(rule.getBody());

	    // Add any triggers based on our collected target references.
	    addTriggersForNames(namedTargets);
	    addTriggersForPoints(pointTargets);

		currentRule = previousRule;
	}


	public void visitModule(ModuleDef module)
	throws InvalidSlotException {
		// A module is searched only when target is one of its direct entities. For example, if
		// target sits in module A, the entities of module B are not visited here.
		Attribute [] entities = module.getEntities();
		int length = entities.length;
		boolean match = false;
		for (int i = 0; i < length; i++) {
			if (entities[i] == target) {
				match = true;
				break;
			}
		}

		if (!match)
			return;

	    Attribute previousRule = currentRule;

	    // The module is the owner while its entities are visited. Each rule or assignment inside
	    // sets itself as owner and then restores the module.
	    currentRule = module;
	    for (int i = 0; i < length; i++) {
            entities[i].accept(this);
        }
        currentRule = previousRule;
	}


	public void visitFunction(FunctionNode function)
	throws InvalidSlotException {}


	public void visitAttribute(AttributeNode attribute)
	throws InvalidSlotException {}


	public void visitDirective(Directive directive)
	throws InvalidSlotException {}


	public void visitAssignment(Assignment assignment)
	throws InvalidSlotException {
		Attribute previousRule = currentRule;
		Expression expression;

		currentRule = assignment;
	    namedTargets.removeAllElements();
        pointTargets.removeAllElements();

		// Only the assignment's target expression is collected; the assigned value is not visited.
		if ((expression = assignment.getTarget()) != null)
			expression.accept(this);

		// Operators 112 and 171 to 174 are matched against the named and point references.
		// Operator 115 is matched only against the extra point references. Any other operator adds
		// no trigger.
		switch (assignment.getOperator()) {

        case 112:
		case 171:
		case 172:
		case 173:
		case 174:

			// Add any triggers based on our collected target references.
			addTriggersForNames(namedTargets);
			addTriggersForPoints(pointTargets);
			break;

        case 115:
            // Calculate the extra triggers from our collected point references.
			addExtraTriggersForPoints(pointTargets);
            break;
        }

		currentRule = previousRule;
	}


	public void visitBranch(BlockNode branch)
	throws InvalidSlotException {
	    // Empty branches are skipped, and `scope` is left unchanged.
	    if (branch.isEmpty())
		    return;

        QueryNode previousScope = scope;
     	// While the branch body is visited, points and names are resolved against a query node
     	// built from this branch. The outer scope is restored afterwards.
     	scope = new BranchQueryNode(branch);

		visitOptional(branch.getBody());

	    scope = previousScope;
	}


	public void visitConstant(Constant constant)
	throws InvalidSlotException {}


	public void visitCondition(ConditionNode condition)
	throws InvalidSlotException {
	    // Only the condition is searched.
	    visitOptional(condition.getCondition());
	}


	public void visitConditional(Conditional conditional)
	throws InvalidSlotException {
	    visitOptional(conditional.getCondition());
	}


	public void visitCall(CallNode call)
	throws InvalidSlotException {
	    // Only the callee is searched; no other part of the call is visited.
	    visitOptional(call.getCallee());
	}


	public void visitSwitch(SwitchBlock switchBlock)
	throws InvalidSlotException {}


	public void visitCase(CaseNode caseNode)
	throws InvalidSlotException {}


	private void visitNode(Expression expression)
	throws InvalidSlotException {
	    if (expression != null)
	        expression.accept(this);
	}


	// Collects point and name references by expression type, recursing
	// into children otherwise.
	private void visitChildren(Expression expression)
	throws InvalidSlotException {
	    // The expression type decides the handling. Type 40 is recorded as a point. Type 10000
	    // visits child 1 using child 0 as scope. Type 10006 is recorded as a point or a name.
	    // Every other type recurses into its children.
	    switch (expression.getExpressionType()) {
	    case 40:
	        collectPoints(pointTargets, expression);
	        break;
	    case 10000:
	        {
    	        QueryNode previousScope = scope;
    	        // Child 0 must be a `QueryNode`. A different node makes the cast throw, and
    	        // `execute` reports that as a `QueryException`. Child 0 is not visited itself.
    	        scope = (QueryNode)expression.getChild(0);
    	        visitNode(expression.getChild(1));
    	        scope = previousScope;
    	    }
            break;
        case 10006:
		    {
		        // The choice depends on the first child. If child 0 has type 40 the whole
		        // expression becomes a point, otherwise a name. The children of such an expression
		        // are not searched further.
		        if (expression.getChild(0).getExpressionType() == 40)
			        collectPoints(pointTargets, expression);
        		else
		            collectNames(namedTargets, expression);
	        }
	        break;
	    default:
    	    Expression[] children = expression.getChildren();
            // A null children array counts as empty, and null entries are skipped.
            int length = children == null ? 0 : children.length;

            for (int i = 0; i < length; i++)
                if (children[i] != null)
                    visitNode(children[i]);
	    }
	}


	/**
     * Visitor method for a generic expression node.
     *
     * @param expression on which to visit subordinate nodes
     */
    public void visitExpression(Expression expression)
    throws InvalidSlotException {
    	visitChildren(expression);
    }


    /**
     * Visitor method for a query node.
     *
     * @param query expression on which to visit subordinate nodes
     */
    public void visitQuery(QueryNode query)
	throws InvalidSlotException {
        // The query is first recorded as a name and then given the type-based handling. So,
        // depending on its type, a query can also yield a point, or have its children searched.
        collectNames(namedTargets, query);
        visitChildren(query);
    }


    /**
     * Visitor method for an access expression.
     *
     * @param access access expression on which to visit
     * subordinate nodes
     */
    public void visitAccess(AccessNode access)
	throws InvalidSlotException {
    	visitChildren(access);
    }


    /**
     * Visitor method for a list expression.
     *
     * @param list list expression on which to visit subordinate nodes
     */
    public void visitList(ListNode list)
	throws InvalidSlotException {
    	visitChildren(list);
    }


    /**
     * Visitor method for a sequence expression.
     *
     * @param sequence sequence expression on which to visit subordinate nodes
     */
    public void visitSequence(SequenceExpression sequence)
	throws InvalidSlotException {
    	visitChildren(sequence);
    }

}
