/*
 * Collects what a rule, rule set, function, event handler, class or ruleflow block reads, and
 * returns it as one query execution. collectFromContext picks a walker by the item's type. Rule
 * items become rule handles whose expressions this object walks as an ExpressionVisitor. Ruleflow
 * blocks are resolved, and their argument, result and variable holders are followed into functions
 * and literal values. The walk fills three shared vectors (item targets, slot pairs and extra
 * objects), with currentScope and suppressRecord steering what gets recorded. execute then
 * resolves those entries into named items and slots, adds related declaring classes and types, and
 * wraps the list in an execution.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.RuleflowVariableHolder;
import com.quarilix.engines.flow.RuleflowLiteralNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.RuleflowFunctionHolder;
import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdLoopBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.NdTaskBlock;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.StatementBlock;
import com.quarilix.objects.rules.ArgumentNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;

import java.util.Vector;

/**
 * Each execute rebuilds the collection fields and currentScope as instance state, so two
 * executions running at once on one instance would share and overwrite them.
 */
public class ReadsCollector extends AbstractQueryStep implements ExpressionVisitor {
    /**
     * Passed to createExecution as the execution's label.
     */
    private static final String readsName = NdStrings.getString ("R_Reads");
    /**
     * Passed to createExecution as the result category.
     */
    private static final KeyedLabel resultType = QueryCategories.readsCategory;
    private Attribute currentItem;
    /**
     * Scope node handed to fromExpression for every recorded target or slot; null means unscoped.
     * collectWithScope and type 10000 expressions set it, then put back the previous value.
     */
    private QueryNode currentScope;
    /**
     * EqualityPair entries, kept unique by equals, in first-seen order.
     */
    private Vector slotRefs = new Vector();
    /**
     * ExpressionTarget entries, kept unique by equals, in first-seen order.
     */
    private Vector itemRefs = new Vector();
    /**
     * Non-null literal value objects from ruleflow literal holders, unique by equals.
     */
    private Vector extraObjects = new Vector();
    private boolean isSimpleMode;


    public ReadsCollector(RuleQueryRegistry services) {
        super (services);
    }


    /**
     * Fresh vectors rather than clear(), so a vector handed out earlier by getSlotRefs or
     * getItemRefs keeps the previous run's entries.
     */
    private void resetCollections () {
        slotRefs = new Vector();
        itemRefs = new Vector();
        extraObjects = new Vector();
    }


    @Override
    public QueryExecution execute (QueryRequest request) throws QueryException {
        try {
            resetCollections();
            // Cleared here because the scope restores in collectWithScope and visitExpression are
            // not in finally blocks, so a failed run could leave a scope behind.
            currentScope = null;
            collectFromContext (request);

            int numRefs = itemRefs.size();
            int numSlotRefs = slotRefs.size();
            int numExtras = extraObjects.size();
            // Only an initial capacity: related items, declaring classes and extras are also
            // appended, and the Vector grows to fit them.
            Vector results = new Vector (numRefs + numSlotRefs);

            for (int i=0; i<numRefs; i++) {
                ExpressionTarget target = (ExpressionTarget) itemRefs.elementAt (i);
                // Targets that resolve to null are dropped. The resolved item is appended without
                // a duplicate check; only the extra type item below is checked.
                NdNamedItem ref = target.resolveItem (getServices());
                if (ref != null) {
                    results.addElement (ref);
                    // For target kinds 3 and 4 whose type is an Attribute, the named item for that
                    // type is also reported, at most once.
                    if ((target.getKind() == 3 ||
                         target.getKind() == 4)
                        && target.getType() instanceof Attribute) {
                        NdNamedItem itemRef = getServices().toNamedItem ((Attribute) target.getType());
                        if (! results.contains (itemRef)) {
                            results.addElement (itemRef);
                        }
                    }

                }
            }

            for (int i=0; i<numSlotRefs; i++) {
                EqualityPair slotRef = (EqualityPair) slotRefs.elementAt (i);
                // Slots that resolve to null are dropped together with their related entries.
                NdQuerySlot querySlot = slotRef.resolveSlot (getServices());
                if (querySlot != null) {
                    results.addElement (querySlot);
                    ExpressionTarget slotTarget = slotRef.getLeft();
                    // For these four left-hand kinds, a right-hand side that resolves to an
                    // NdProperty also yields the slot keyed on the property's declaring class,
                    // plus that class itself. Each is added only if an equal entry is not already
                    // present.
                    if (slotTarget.getKind() == 1
                        || slotTarget.getKind() == 3
                        || slotTarget.getKind() == 4
                        || slotTarget.getKind() == 8) {
                        ExpressionTarget memberTarget = slotRef.getRight();
                        NdNamedItem item = memberTarget.resolveItem (getServices());
                        if (item instanceof NdProperty) {
                            NdProperty property = (NdProperty) item;
                            NdClass declaringClass = property.getDeclaringClass();
                            NdQuerySlot declaredSlot = new NdQuerySlot (declaringClass, property);
                            if (! results.contains (declaredSlot)) {
                                results.addElement (declaredSlot);
                            }
                            if (! results.contains (declaringClass)) {
                                results.addElement (declaringClass);
                            }
                        }
                    }
                }
            }

            // Extras are already unique among themselves. They come last and are not checked
            // against earlier results.
            for (int i=0; i<numExtras; i++) {
                results.addElement (extraObjects.elementAt (i));
            }

            // The results, label and original item go to createExecution, and the execution it
            // returns is passed through identity before being returned.
            return getServices().identity (getServices().createExecution (
                request.getContext(), resultType, results, true,
                readsName, request.getItem()));
        }
        catch (RuntimeException e) {
            throw new QueryException (e);
        }
    }


    /**
     * Fills the shared vectors for the request's item. Items of any other type leave them empty.
     */
    void collectFromContext (QueryRequest request) throws QueryException {
        NdNamedItem item;
        try {
            // Recomputed on every call from the context's name.
            isSimpleMode = request.getContext().getName().equals (
                QueryCategories.detailedCategoryName);
            Object obj = request.getItem();
            if (obj instanceof NdRule ||
                obj instanceof NdRuleSet ||
                obj instanceof NdFunction ||
                obj instanceof NdEventHandler ||
                obj instanceof NdClass ||
                obj instanceof NdStaticObjectClass) {
                item = (NdNamedItem) obj;
                // The first matching handle class wins. A null handle, or one of another type,
                // collects nothing.
                Attribute handle = getServices().toRuleHandle (item);
                if (handle instanceof AssignmentNode) {
                    collectRule ((AssignmentNode) handle);
                }
                else if (handle instanceof FunctionNode) {
                    collectFunctionItem ((FunctionNode) handle);
                }
                else if (handle instanceof ModuleDef) {
                    collectRuleGroup ((ModuleDef) handle);
                }
                else if (handle instanceof Assignment) {
                    collectWithScope ((Assignment) handle);
                }
                else if (handle instanceof Conditional) {
                    collectEntities (new Attribute [] { handle });
                }
                else if (handle instanceof BlockNode) {
                    collectRuleCondition ((BlockNode) handle);
                }
            }
            else if (obj instanceof NdTaskBlock) {
                collectTaskBlock ((NdTaskBlock) obj);
            }
            else if (obj instanceof NdBooleanDecisionBlock) {
                collectDecisionBlock ((NdBooleanDecisionBlock) obj);
            }
            else if (obj instanceof NdRuleflowBlock) {
                collectRuleflowBlock ((NdRuleflowBlock) obj);
            }
            else if (obj instanceof NdLoopBlock) {
                collectLoopBlock ((NdLoopBlock) obj);
            }
        }
        catch (InvalidSlotException e) {
            throw new QueryException (e);
        }
        catch (RuntimeException e) {
            throw new QueryException (e);
        }
    }

    /**
     * Returns the live vector, not a copy. The next execute replaces it.
     */
    Vector getSlotRefs () {
        return slotRefs;
    }


    Vector getItemRefs () {
        return itemRefs;
    }


    /**
     * Nulls and values equal to an existing extra are ignored.
     */
    private void addExtra (Object extra) {
        if (extra != null && ! extraObjects.contains (extra)) {
            extraObjects.addElement (extra);
        }
    }


    /**
     * Handles other than ModuleDef are ignored.
     */
    private void collectRuleSet (NdRuleSet ruleset) throws InvalidSlotException, QueryException {
        Attribute rulesetHandle = getServices().toRuleHandle (ruleset);
        if (rulesetHandle instanceof ModuleDef) {
            collectRuleGroup ((ModuleDef) rulesetHandle);
        }
    }


    private void collectFunction (NdFunction function) throws InvalidSlotException, QueryException {
        Attribute functionHandle = getServices().toRuleHandle (function);
        if (functionHandle instanceof FunctionNode) {
            collectFunctionItem ((FunctionNode) functionHandle);
        }
    }


    /**
     * Only two holder kinds contribute: a function holder walks the function's expression, and a
     * literal holder adds its value object as an extra. A null holder, or any other kind, adds
     * nothing.
     */
    private void collectValue (RuleflowVariableHolder holder) throws InvalidSlotException, QueryException {
        if (holder instanceof RuleflowFunctionHolder) {
            collectFunction (((RuleflowFunctionHolder) holder).getFunction());
        }
        else if (holder instanceof RuleflowLiteralNode) {
            addExtra (((RuleflowLiteralNode) holder).getValue().getObject());
        }
    }


    private void collectValues (RuleflowVariableHolder [] holders) throws InvalidSlotException, QueryException {
        // A null array counts as empty.
        int numHolders = (holders != null ? holders.length : 0);
        for (int i=0; i<numHolders; i++) {
            collectValue (holders [i]);
        }
    }


    private void collectVariable (NdRuleflowVariable var) throws InvalidSlotException, QueryException {
        if (var == null)
            return;
        // Reference variables are skipped; only a non-reference variable's own holder is followed.
        if (! var.isReference())
            collectValue (var.getHolder());
    }


    private void collectVariables (NdRuleflowVariable [] vars) throws InvalidSlotException, QueryException {
        if (vars == null)
            return;
        for (int i=0; i<vars.length; i++) {
            collectVariable (vars[i]);
        }
    }


    /**
     * For each step, its arguments, result and result variables are collected in that order. After
     * the steps come the ruleflow's named function and its variables.
     */
    private void collectRuleflowBlock (NdRuleflowBlock block) throws InvalidSlotException, QueryException {
        Object resolveBlk = getServices().getObjectResolver().resolve (block);
        if (resolveBlk instanceof Ruleflow) {
            Ruleflow ruleflow = (Ruleflow) resolveBlk;
            DecisionNode2 [] steps = ruleflow.getSteps();
            for (int i=0; i<steps.length; i++) {
                collectValues (steps[i].getArguments());
                collectValue (steps[i].getResult());
                collectVariables (steps[i].getResultVariables());
            }
            String ruleflowFunctionName = ruleflow.getFunctionName();
            // When there is no function name, or the lookup returns null, that part is skipped.
            if (ruleflowFunctionName != null) {
                NdFunction function = getServices().getAgentProxy().getRulesServiceScript().lookupFunction (ruleflowFunctionName, true);
                if (function != null) {
                    collectFunction (function);
                }
            }
            collectVariables (ruleflow.getVariables());
        }
    }


    private void collectTaskBlock (NdTaskBlock block) throws InvalidSlotException, QueryException {
        Object resolveBlk = getServices().getObjectResolver().resolve (block);
        // Resolved objects other than NoOpNode collect nothing.
        if (resolveBlk instanceof NoOpNode) {
            NoOpNode noop = (NoOpNode) resolveBlk;
            collectValues (noop.getArguments());
            // The functional item is walked only when it is a function or a rule set.
            NdFunctionalItem functiontemp = noop.getFunctionalItem();
            if (functiontemp instanceof NdFunction) {
                collectFunction ((NdFunction) functiontemp);
            }
            else if (functiontemp instanceof NdRuleSet) {
                collectRuleSet ((NdRuleSet) functiontemp);
            }
            collectValue (noop.getResult());
        }
    }


    private void collectDecisionBlock (NdBooleanDecisionBlock block) throws InvalidSlotException, QueryException {
        Object resolveBlk = getServices().getObjectResolver().resolve (block);
        // Only the condition holder and the input holders are collected.
        if (resolveBlk instanceof RuleSetList) {
            RuleSetList list = (RuleSetList) resolveBlk;
            collectValue (list.getCondition());
            collectValues (list.getInputs());
        }
    }


    private void collectLoopBlock (NdLoopBlock block) throws InvalidSlotException, QueryException {
        Object resolveBlk = getServices().getObjectResolver().resolve (block);
        // Collects variables and values from the initialisation, the condition and the update
        // stage, in that order.
        if (resolveBlk instanceof BranchNode) {
            BranchNode loop = (BranchNode) resolveBlk;
            collectVariables (loop.getInitVariables());
            collectVariables (loop.getLoopVariables());
            collectValues (loop.getInitValues());
            collectValue (loop.getCondition());
            collectVariables (loop.getUpdateVariables());
            collectValues (loop.getUpdateValues());
        }
    }


    /**
     * Only BlockNode, Conditional and ArgumentNode entries are walked; others are skipped. The
     * array itself must not be null.
     */
    private void collectEntities (Attribute [] rules) throws InvalidSlotException {
        Attribute rule;
        for (int i=0; i<rules.length; i++) {
            rule = rules [i];
            if (rule instanceof BlockNode) {
                collectRuleCondition ((BlockNode) rule);
            }
            else if (rule instanceof Conditional) {
                Conditional condition = (Conditional) rule;
                collectExpression (condition.getCondition());
                collectRuleCondition (condition.getBlock());
            }
            else if (rule instanceof ArgumentNode) {
                collectExpression (((ArgumentNode) rule).getArgument());
            }
        }
    }


    /**
     * Visits only the conditions of the block and of its direct alternatives. The alternatives'
     * own alternatives are not walked.
     */
    private void collectRuleCondition (BlockNode rule) throws InvalidSlotException {
        collectExpression (rule.getCondition());
        BlockNode [] rules = rule.getAlternatives();
        for (int i=0; i<rules.length; i++) {
            collectExpression (rules[i].getCondition());
        }
    }


    private void collectExpression (Expression expression) throws InvalidSlotException {
        if (expression != null) {
            // accept dispatches back into visitExpression or one of the other visit methods below,
            // which record into the shared vectors.
            expression.accept (this);
        }
    }


    /**
     * Each of the five parts may be null, and collectExpression skips it.
     */
    private void collectRule (AssignmentNode rule) throws InvalidSlotException, QueryException {
        collectExpression (rule.getTarget());
        collectExpression (rule.getValue());
        collectExpression (rule.getIndex());
        collectExpression (rule.getKey());
        collectExpression (rule.getAlternate());
    }


    /**
     * Entities are walked before the rules, and both feed the same shared vectors.
     */
    private void collectRuleGroup (ModuleDef rules) throws InvalidSlotException, QueryException {
        Attribute [] conditions = rules.getEntities();
        collectEntities (conditions);
        AssignmentNode [] rulesInGroup = rules.getRules();
        for (int i=0; i<rulesInGroup.length; i++) {
            collectRule (rulesInGroup[i]);
        }
    }


    private void collectFunctionItem (FunctionNode func) throws InvalidSlotException, QueryException {
        collectExpression (func.getExpression());
    }


    /**
     * The statement's scope becomes currentScope while its value is walked. A type 40 scope
     * contributes its first child, cast to QueryNode. Any other scope clears currentScope, and the
     * saved scope comes back afterwards.
     */
    private void collectWithScope (Assignment scopedStatement) throws InvalidSlotException, QueryException {
        QueryNode saveScope = currentScope;
        Expression scope = scopedStatement.getScope();
        if (scope instanceof QueryNode) {
            currentScope = (QueryNode) scope;
        }
        else if (scope.getExpressionType() == 40) {
            currentScope = (QueryNode) scope.getChild (0);
        }
        else {
            currentScope = null;
        }
        collectExpression (scopedStatement.getValue());
        currentScope = saveScope;
    }

    private void addSlot (Expression slotExpr) {
        // A null result means the expression forms no pair; equal pairs are recorded once.
        EqualityPair newRef = EqualityPair.fromExpression(slotExpr, currentScope);
        if (newRef != null) {
            if (! slotRefs.contains (newRef)) {
                slotRefs.addElement (newRef);
            }
        }
    }

    private void addItem (Expression expr) {
        // A null result means the expression yields no target; equal targets are recorded once.
        ExpressionTarget newRef = ExpressionTarget.fromExpression (expr, currentScope);
        if (newRef != null) {
            if (!itemRefs.contains(newRef)) {
                itemRefs.addElement (newRef);
            }
        }
    }


    private void visitChild (Expression expr) throws InvalidSlotException {
        if (expr != null) {
            expr.accept (this);
        }
    }

    private void visitChildren (Expression [] exprs) throws InvalidSlotException {
        // Null elements are skipped; the array itself must not be null.
        for (int i=0, count=exprs.length; i<count; i++) {
            if (exprs[i] != null) {
                visitChild (exprs[i]);
            }
        }
    }

    // While set, visited rule references and slots are not recorded as reads.
    private boolean suppressRecord = false;
    
    public void visitExpression (Expression expr) throws InvalidSlotException {
        switch (expr.getExpressionType()) {
            // Type 40 walks its first child with suppression cleared, then records itself as a
            // slot unless the caller had suppression on. Example: under type 10020, a type 40
            // whose first child is a rule reference R records R but not the slot itself.
            case 40 : {
                    boolean wasSuppressed = suppressRecord;
                    suppressRecord = false;
                    try {
                        visitChild (expr.getChild (0));
                    }
                    finally {
                        suppressRecord = wasSuppressed;
                    }
                    if (! wasSuppressed)
                        addSlot (expr);
                    break;
                }
                
            // The first child is walked with suppression on, so its rule references and outer
            // slots are not recorded. The second child is walked with the suppression state
            // inherited from the caller.
            case 10020 : {
                boolean wasSuppressed = suppressRecord;
                suppressRecord = true;
                try {
                    visitChild (expr.getChild (0));
                }
                finally {
                    suppressRecord = wasSuppressed;
                }
                visitChild (expr.getChild (1));
                break;
            }

            // Records the whole expression as a slot when its first child is type 40, and as an
            // item otherwise. Its children are not walked further.
            case 10006 : {
                if (expr.getChild (0).getExpressionType() == 40) {
                    addSlot (expr);
                }
                else {
                    addItem (expr);
                }
                break;
            }
            
            // The first child becomes currentScope while the second child is walked; the first
            // child itself is never visited, so it is not recorded.
            case 10000 : {
                QueryNode saveScope = currentScope;
                Expression scope = expr.getChild (0);
                currentScope = (QueryNode) scope;
                visitChild (expr.getChild (1));
                currentScope = saveScope;
                break;
            }

            // Any other expression type records nothing itself and forwards the walk to all its
            // children.
            default:
                visitChildren (expr.getChildren());
        }
    }

    /**
     * Rule references are recorded unless suppressed, but their children are walked either way.
     */
    public void visitRuleRef (QueryNode ref) throws InvalidSlotException {
        if (!suppressRecord) {
            addItem (ref);
        }
        visitChildren (ref.getChildren());
    }

    /**
     * Groups, blocks and terms record nothing themselves and only forward the walk to their
     * children.
     */
    public void visitGroup (AccessNode unused) throws InvalidSlotException {
        visitChildren (unused.getChildren());
    }

    public void visitBlock (StatementBlock unused) throws InvalidSlotException {
        visitChildren (unused.getChildren());
    }

    public void visitTerm (SequenceExpression unused) throws InvalidSlotException {
        visitChildren (unused.getChildren());
    }
}
