/*
 * Collects the items that a rule item or rule agent creates by walking its rule tree and resolving
 * what it finds. execute clears the shared item vector, collectTargets turns the request item into
 * a rule handle (or the rule service's entities for an agent) and starts the walk, and the private
 * visit methods plus the ExpressionVisitor callbacks add targets to that vector as they go.
 * buildItems then resolves each target to a named item for the result. Because the vector lives in
 * a field, one walk must finish before the next execute resets it.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ListNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.ReferenceNode;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Query step that discovers all items created by a rule item or a rule agent.
 */
public class RuleCreatesQuery extends AbstractQueryStep
    implements ExpressionVisitor {
    private static final String createsLabel = NdStrings.getString("R_Creates");
    private static final KeyedLabel createsKind = QueryCategories.createsCategory;
    // Fields
    private Attribute target;
    /**
     * Unresolved targets of the current walk, kept once each in discovery order; replaced at the
     * start of each execute.
     */
    private Vector items = new Vector();
    private boolean flagged;

    // Constructor
    public RuleCreatesQuery(RuleQueryRegistry registry) {
        super(registry);
    }

    private void resetItems() {
        items = new Vector();
    }

    /**
     * Execute creations query according to <i>request</i>.
     */
    @Override
    public QueryExecution execute(QueryRequest request) throws QueryException {
        try {
            resetItems();
            collectTargets(request);
            // This local shadows the field: it holds the resolved named items, not the raw
            // targets.
            Vector items = buildItems();
            return buildResult(request.getContext(), createsKind, items, true,
                               createsLabel, request.getItem());
        } catch (RuntimeException e) {
            // Runtime failures from the walk or from resolution reach callers as the checked
            // QueryException.
            throw new QueryException(e);
        }
    }

    private Vector buildItems() throws QueryException {
        int n = items.size();
        Vector named = new Vector(n);
        for (int i = 0; i < n; ++i) {
            // Every element was added by addItem or addChildItem, so the cast holds.
            ExpressionTarget ref = (ExpressionTarget)items.elementAt(i);
            NdNamedItem item = ref.resolveItem(getServices());
            // Each target is expected to resolve; the result keeps the targets' order, one named
            // item per target.
            NdBaseObject.advAssert(item != null);
            named.addElement(item);
        }
        return named;
    }

    /**
     * Gather all target entries from <i>request</i>.
     * <p>
     * <i>request</i> may specify one rule item (rule, ruleset, function,
     * event handler, class or static object class)
     * , or one rule agent proxy
     */
    void collectTargets(QueryRequest request) throws QueryException {
        try {
            flagged = request.getContext().getName().equals(
                QueryCategories.detailedCategoryName);
            Object item = request.getItem();
            if (item instanceof NdRule || item instanceof NdRuleSet ||
                item instanceof NdFunction || item instanceof NdEventHandler ||
                item instanceof NdClass || item instanceof NdStaticObjectClass) {
                // The handle types are tested in the order written and the first match picks the
                // walk; a handle of any other type adds nothing, leaving the result empty.
                Attribute rulePro = getServices().toRuleHandle((NdNamedItem)item);
                if (rulePro instanceof AssignmentNode) {
                    visitRuleParts((AssignmentNode)rulePro);
                } else if (rulePro instanceof FunctionNode) {
                    visitValue((FunctionNode)rulePro);
                } else if (rulePro instanceof ModuleDef) {
                    visitEntities((ModuleDef)rulePro);
                } else if (rulePro instanceof Assignment) {
                    visitScoped((Assignment)rulePro);
                } else if (rulePro instanceof Conditional) {
                    // Wrapping the conditional in a one-element array reuses visitAll, which
                    // records the conditional itself and then walks its branches.
                    visitAll(new Attribute[] {rulePro});
                } else if (rulePro instanceof BlockNode) {
                    visitBranch((BlockNode)rulePro);
                }
            } else if (item instanceof NdRuleAgentDevProxy) {
                // For an agent, the rules service's block entity is walked rather than the proxy,
                // so all its entities are scanned.
                BlockEntity agent = getServices().getRulesService();
                visitProxy(agent);
            }
        } catch (InvalidSlotException invalid) {
            throw new QueryException(invalid);
        } catch (RuntimeException e) {
            throw new QueryException(e);
        }
    }

    Vector getItems() {
        return items;
    }

    // Members
    private void visitAll(Attribute[] entities) throws InvalidSlotException {
        for (int i = 0, n = entities.length; i < n; ++i) {
            Attribute attrib = entities[i];
            if (attrib instanceof BlockNode) {
                visitBranch((BlockNode)attrib);
            } else if (attrib instanceof Conditional) {
                // The conditional is recorded as a target before its then node and else branch are
                // searched.
                addItem(attrib);
                visitNode(((Conditional)attrib).getThenNode());
                visitBranch(((Conditional)attrib).getElseNode());
            } else if (attrib instanceof ReferenceNode) {
                visitNode(((ReferenceNode)attrib).getNode());
            }
        }
    }

    private void visitBranch(BlockNode block) throws InvalidSlotException {
        // Only conditions are searched: the block's own and then each branch's, in branch order.
        visitNode(block.getCondition());
        BlockNode[] others = block.getBranches();
        for (int i = 0; i < others.length; ++i) {
            visitNode(others[i].getCondition());
        }
    }

    private void visitNode(Expression node) throws InvalidSlotException {
        if (node != null) {
            node.accept(this);
        }
    }

    private void visitRuleParts(AssignmentNode assign)
        throws InvalidSlotException, QueryException {
        // The value is walked before the condition, so targets found in the value come first in
        // the result.
        visitNode(assign.getValue());
        visitNode(assign.getCondition());
    }

    private void visitEntities(ModuleDef block)
        throws InvalidSlotException, QueryException {
        visitAll(block.getEntities());
    }

    private void visitValue(FunctionNode value)
        throws InvalidSlotException, QueryException {
        visitNode(value.getArgument());
    }

    private void visitScoped(Assignment assign)
        throws InvalidSlotException, QueryException {
        visitNode(assign.getValue());
    }

    private void visitProxy(BlockEntity agent)
        throws InvalidSlotException, QueryException {
        visitAll(agent.getEntities());
    }

    private void addItem(Attribute child) {
        ExpressionTarget target = ExpressionTarget.fromObject(child);
        // Membership is tested with equals in a linear scan; a target seen again is ignored,
        // keeping its first position.
        if (target != null && !items.contains(target)) {
            items.addElement(target);
        }
    }

    private void addChildItem(Expression child) {
        // No scope is passed; a null result means the expression names no target and it is
        // skipped.
        ExpressionTarget target = ExpressionTarget.fromExpression(child, null);
        if (target != null && !items.contains(target)) {
            items.addElement(target);
        }
    }

    private void visitChild(Expression child) throws InvalidSlotException {
        if (child != null) {
            child.accept(this);
        }
    }

    // ExpressionVisitor
    public void visitExpression(Expression expression)
        throws InvalidSlotException {
        switch (expression.getExpressionType()) {
        // An expression of type 10000 adds its first child as a target; its children are still
        // walked afterwards, so nested cases of the same kind are found too.
        case 10000:
            addChildItem(expression.getChild(0));
            break;
        }
        Expression[] children = expression.getChildren();
        for (int i = 0, n = children.length; i < n; ++i) {
            visitChild(children[i]);
        }
    }

    /**
     * Scope, access and list nodes stop the walk: nothing beneath them is searched, so targets
     * inside them are not reported.
     */
    public void visitScope(QueryNode node) throws InvalidSlotException {
    }

    public void visitBlock(AccessNode node) throws InvalidSlotException {
    }

    public void visitList(ListNode list) throws InvalidSlotException {
    }

    public void visitGroup(SequenceExpression group)
        throws InvalidSlotException {
        // A group contributes nothing itself; each child is walked in order.
        Expression[] children = group.getChildren();
        for (int i = 0, n = children.length; i < n; ++i) {
            visitChild(children[i]);
        }
    }
}
