/*
 * Lists the slots a rule, ruleset, function or event handler needs by walking its rule tree and
 * resolving each slot reference found. execute clears the pending vector, collectTargets converts
 * the item to a rule handle and starts the walk, and the visitor records slot references together
 * with the query-node scope in force at that point. The scope field is set by visitScoped and by
 * type 10000 expressions, which walk their nested part and then restore the previous value. Each
 * pending pair is then resolved to a query slot, unresolvable ones are dropped, and the slots
 * become the execution result.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ListNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.SequenceExpression;

import java.util.Vector;

/**
 * Query step that discovers all needs of its targets.
 */
public class RuleNeedsQuery extends AbstractQueryStep
    implements ExpressionVisitor {
    private static final String needsLabel = NdStrings.getString("R_Needs");
    private static final KeyedLabel needsKind = QueryCategories.needsCategory;
    // Fields
    private Attribute target;
    /**
     * Slot references found by the current walk, once each in discovery order; replaced at the
     * start of each execute.
     */
    private Vector pending = new Vector();
    /**
     * Scope attached to slot references as they are found; null outside any scope.
     */
    private QueryNode scope;
    private boolean flagged;

    // Constructor
    public RuleNeedsQuery(RuleQueryRegistry registry) {
        super(registry);
    }

    private void resetPending() {
        pending = new Vector();
    }

    /**
     * Process <i>request</i> and return an execution of its needs.
     */
    @Override
    public QueryExecution execute(QueryRequest request) throws QueryException {
        try {
            resetPending();
            collectTargets(request);
            Vector items = new Vector();
            for (int i = 0, n = pending.size(); i < n; ++i) {
                // A pair that resolves to null is dropped, so the result can be shorter than
                // pending.
                NdQuerySlot item = ((EqualityPair)pending.elementAt(i)).resolveSlot(
                    getServices());
                if (item != null) {
                    items.addElement(item);
                }
            }
            // The execution is built from the resolved slots and passed through the services'
            // identity call before it is returned.
            return getServices().identity(getServices().createExecution(
                request.getContext(), needsKind, items, true, needsLabel,
                request.getItem()));
        } catch (RuntimeException e) {
            throw new QueryException(e);
        }
    }

    /**
     * Gather all target entries from <i>request</i>.
     * <p>
     * <i>request</i> may specify one rule, ruleset, function or event handler.
     */
    void collectTargets(QueryRequest request) throws QueryException {
        try {
            flagged = request.getContext().getName().equals(
                QueryCategories.detailedCategoryName);
            Object item = request.getItem();
            if (item instanceof NdRule || item instanceof NdRuleSet ||
                item instanceof NdFunction || item instanceof NdEventHandler) {
                // Only the four handle types below start a walk; any other handle leaves pending
                // empty.
                Attribute rulePro = getServices().toRuleHandle((NdNamedItem)item);
                if (rulePro instanceof AssignmentNode) {
                    visitRuleParts((AssignmentNode)rulePro);
                } else if (rulePro instanceof FunctionNode) {
                    visitValue((FunctionNode)rulePro);
                } else if (rulePro instanceof ModuleDef) {
                    visitEntities((ModuleDef)rulePro);
                } else if (rulePro instanceof Assignment) {
                    visitScoped((Assignment)rulePro);
                }
            }
        } catch (InvalidSlotException invalid) {
            throw new QueryException(invalid);
        } catch (RuntimeException e) {
            throw new QueryException(e);
        }
    }

    Vector getPending() {
        return pending;
    }

    // Members
    private void addSlot(Expression node) {
        // The pair is built with the scope current at this moment; null results are skipped and
        // equal pairs are kept once.
        EqualityPair entry = EqualityPair.fromExpression(node, scope);
        if (entry != null && !pending.contains(entry)) {
            pending.addElement(entry);
        }
    }

    private void visitChild(Expression child) throws InvalidSlotException {
        if (child != null) {
            child.accept(this);
        }
    }

    private void visitRuleParts(AssignmentNode assign)
        throws InvalidSlotException, QueryException {
        // Target, value and condition are all searched, in that order.
        visitChild(assign.getTarget());
        visitChild(assign.getValue());
        visitChild(assign.getCondition());
    }

    private void visitEntities(ModuleDef block)
        throws InvalidSlotException, QueryException {
        Attribute[] entities = block.getEntities();
        for (int i = 0, n = entities.length; i < n; ++i) {
            Attribute entity = entities[i];
            if (entity instanceof AssignmentNode) {
            }
        }
    }

    private void visitValue(FunctionNode value)
        throws InvalidSlotException, QueryException {
        visitChild(value.getArgument());
    }

    private void visitScoped(Assignment assign)
        throws InvalidSlotException, QueryException {
        // The enclosing scope is saved here and restored after the value is walked, so a nested
        // scope never leaks into later siblings.
        QueryNode previous = scope;
        Expression left = assign.getTarget();
        if (left instanceof QueryNode) {
            scope = (QueryNode)left;
        } else if (left.getExpressionType() == 40) {
            scope = (QueryNode)left.getChild(0);
        } else {
            scope = null;
        }
        visitChild(assign.getValue());
        scope = previous;
    }

    private void visitNode(Expression node) throws InvalidSlotException {
        if (node != null) {
            node.accept(this);
        }
    }

    // ExpressionVisitor
    public void visitExpression(Expression expression)
        throws InvalidSlotException {
        switch (expression.getExpressionType()) {
        // A type 40 expression is itself a slot reference and is recorded; its children are then
        // walked as usual.
        case 40:
            addSlot(expression);
            break;
        case 10006:
            // When the first child is a type 40 expression, the whole expression is recorded and
            // the walk continues from that child's children, so the child is not recorded again on
            // its own; otherwise the children are walked normally.
            if (expression.getChild(0).getExpressionType() == 40) {
                addSlot(expression);
                expression = expression.getChild(0);
            }
            break;
        case 10000: {
            // child 0 is the scope in which child 1 is visited
            QueryNode previous = scope;
            scope = (QueryNode)expression.getChild(0);
            visitNode(expression.getChild(1));
            scope = previous;
            // Returning skips the generic walk below, so child 0 is never searched and any
            // children after child 1 are ignored.
            return;
        }
        case 10020: {
            // Only child 1 is searched; child 0 and any other children are skipped by the return.
            visitNode(expression.getChild(1));
            return;
        }
        }
        Expression[] children = expression.getChildren();
        for (int i = 0, n = children.length; i < n; ++i) {
            visitNode(children[i]);
        }
    }

    /**
     * Scope and access nodes are not descended into, so nothing beneath them is recorded.
     */
    public void visitScope(QueryNode node) throws InvalidSlotException {
    }

    public void visitBlock(AccessNode node) throws InvalidSlotException {
    }

    public void visitList(ListNode list) throws InvalidSlotException {
        // Every list element is searched in order, including elements that are themselves lists.
        Expression[] items = list.getChildren();
        for (int i = 0, n = items.length; i < n; ++i) {
            visitNode(items[i]);
        }
    }

    public void visitGroup(SequenceExpression group)
        throws InvalidSlotException {
        Expression[] children = group.getChildren();
        for (int i = 0, n = children.length; i < n; ++i) {
            visitNode(children[i]);
        }
    }
}
