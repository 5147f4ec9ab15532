/*
 * Finds the rules whose premises a given rule inherits from. For a request whose item is an
 * `NdRule`, `execute` gets that rule's handle from the services and walks it with this visitor.
 * The walk collects each distinct `AssignmentNode` that appears as the subject of a `QueryNode` in
 * the rule's value expression. Only rule, expression, query, access, list and sequence nodes go
 * deeper; every other `visit*` method is empty, so nothing under calls, conditions, branches or
 * switches is searched. The collected `premises` are then wrapped in an execution under the
 * inherits-premise category.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdRule;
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

import java.util.Vector;

/**
 * Tool for collecting rules that inherit from other rules through their
 * premises.  This is the "Inherits Premise Of" query.
 */
public class InheritsPremiseCollector extends AbstractQueryStep
implements CollectingVisitor, ExpressionVisitor {

	/**
	 * Looked up once, when the class is initialised, from the string resources under key
	 * "R_InheritsPremise".
	 */
	private static final String label = NdStrings.getString("R_InheritsPremise");
	private Attribute attribute;
	private boolean isView;
	/**
	 * Holds distinct `AssignmentNode` subjects in the order they were first found. It is replaced
	 * at the start of each `execute`, because the vector itself is handed to the execution.
	 */
	private Vector premises;


	public InheritsPremiseCollector(RuleQueryRegistry registry)
	{ super(registry); }


	public QueryExecution execute(QueryRequest request)
	throws QueryException {
		try {
			Object item = request.getItem();
		    isView = request.getContext().getName().equals(QueryCategories.detailedCategoryName);
		    // A new vector per call keeps results of an earlier request out of this one.
		    premises = new Vector();

		    // Any other item, including null, skips the walk and still yields an execution, with
		    // an empty premise list.
		    if (item instanceof NdRule) {
		    	Attribute handle = getServices().toRuleHandle((NdRule) item);

		    	// A rule with no handle gives an empty result instead of an error.
		    	if (handle != null)
		            handle.accept(this);
	    	}
	        return getServices().createExecution(request.getContext(), QueryCategories.inheritsPremiseOfCategory, premises, true, label, item);
	    }
	    catch (InvalidSlotException invalid) {
	        // Slot failures during the walk reach callers as `QueryException` that wraps the
	        // cause.
	        throw new QueryException(invalid);
	    }
	    catch (RuntimeException ex) {
	        // Runtime failures in the walk, such as a `NullPointerException` from a null children
	        // array, are also turned into `QueryException`.
	        throw new QueryException(ex);
	    }
	}

	/*
	 * Methods implementing the Visitor interface.
	 */
    public void visitBlockEntity(BlockEntity block)
    throws InvalidSlotException {}


    public void visitAnnotation(Annotation annotation)
    throws InvalidSlotException {}


    /**
     * Lets callers pass expressions that may be absent without a null check of their own.
     */
    private void visitOptional(Expression expression)
    throws InvalidSlotException {
        if (expression != null)
            expression.accept(this);
    }


    public void visitRule(AssignmentNode rule)
	throws InvalidSlotException {
        // Only the rule's value expression is searched, so premises named anywhere else in the
        // rule are not collected.
        visitOptional(rule.getValue());
    }


    public void visitModule(ModuleDef module)
	throws InvalidSlotException {}


    public void visitFunction(FunctionNode function)
	throws InvalidSlotException {}


    public void visitAttribute(AttributeNode attribute)
	throws InvalidSlotException {}


    public void visitDirective(Directive directive)
	throws InvalidSlotException {}


    public void visitAssignment(Assignment assignment)
	throws InvalidSlotException {}


    public void visitBranch(BlockNode branch)
	throws InvalidSlotException {}


    public void visitConstant(Constant constant)
	throws InvalidSlotException {}


    public void visitCondition(ConditionNode condition)
	throws InvalidSlotException {}


    public void visitConditional(Conditional conditional)
	throws InvalidSlotException {}


    public void visitCall(CallNode call)
	throws InvalidSlotException {}


    public void visitSwitch(SwitchBlock switchBlock)
	throws InvalidSlotException {}


    public void visitCase(CaseNode caseNode)
	throws InvalidSlotException {}


    private void visitChildren(Expression[] expressions)
	throws InvalidSlotException {
        // Expects a non-null array and skips null entries. Children are visited in array order,
        // which fixes the order of `premises`.
        int length = expressions.length;
        for (int i = 0; i < length; i++)
            if (expressions[i] != null)
                expressions[i].accept(this);
    }


	/**
     * Visitor method for a generic expression node.
     *
     * @param expression on which to visit subordinate nodes
     */
    public void visitExpression(Expression expression)
    throws InvalidSlotException {
    	visitChildren(expression.getChildren());
    }


    /**
     * Visitor method for a query node.
     *
     * @param query expression on which to visit subordinate nodes
     */
    public void visitQuery(QueryNode query)
	throws InvalidSlotException {
        // The subject is recorded before the children are walked, so an outer query's subject
        // comes before the subjects of queries nested inside it.
        addPremise(query.getSubject());
        visitChildren(query.getChildren());
    }


    /**
     * Visitor method for an access expression.
     *
     * @param access access expression on which to visit
     * subordinate nodes
     */
    public void visitAccess(AccessNode access)
	throws InvalidSlotException {
    	visitChildren(access.getChildren());
    }


    /**
     * Visitor method for a list expression.
     *
     * @param list list expression on which to visit subordinate nodes
     */
    public void visitList(ListNode list)
	throws InvalidSlotException {
    	visitChildren(list.getChildren());
    }


    /**
     * Visitor method for a sequence expression.
     *
     * @param sequence sequence expression on which to visit subordinate nodes
     */
    public void visitSequence(SequenceExpression sequence)
	throws InvalidSlotException {
    	visitChildren(sequence.getChildren());
    }


    private void addPremise(Object o) {
        // Subjects that are null or not rule assignments are ignored. The `contains` check uses
        // `equals` and scans the whole vector, so each add costs time linear in the premises found
        // so far.
        if (o != null && o instanceof AssignmentNode) {
            if (premises.contains(o))
                return;
            premises.addElement(o);
        }
    }
}
