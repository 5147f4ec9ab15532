/*
 * Finds the places that read a given class, variable, property or slot, by walking ruleflow graphs
 * and rule entities and reporting the enclosing scopes. execute turns the requested item into a
 * target, which is either a single ExpressionTarget or an owner/slot EqualityPair. When an option
 * bit is set, it walks every ruleflow root, and it then walks the rules service. The visit methods
 * build candidate references from expressions and literals and pass them to record, which compares
 * each one with the target and stores the current flow node or rule entity on a match. The fields
 * target, currentScope, currentEntity, currentQuery and suppressRecording are shared across the
 * walk, and each visit method saves and restores the scope it changes so that siblings report to
 * the right parent.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleflowVariableHolder;
import com.quarilix.engines.flow.RuleListHolder;
import com.quarilix.engines.flow.RuleflowLiteralNode;
import com.quarilix.engines.flow.RuleflowItem;
import com.quarilix.engines.flow.RuleflowNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.RuleflowVisitor;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.ExecutionOptions;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.RuleflowFunctionHolder;
import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.rules.AttributeNode;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Annotation;
import com.quarilix.objects.rules.BlockEntity;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.SequenceNode;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.Directive;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.ExpressionStatement;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;

import java.util.Vector;

public class ReadByVisitor extends AbstractQueryStep implements RuleflowVisitor, CollectingVisitor, ExpressionVisitor
{
    /**
     * Localized label passed to createExecution as the title for the results.
     */
    private static final String readByKey = NdStrings.getString("R_ReadBy");
    private static final KeyedLabel label = QueryCategories.readByCategory;

    /**
     * This holds an ExpressionTarget or a EqualityPair, and the matches* methods cast it to whichever
     * one they expect.
     */
    private Object target;

    /**
     * Innermost ruleflow node being visited during the ruleflow walk. record stores it on a match,
     * and a null value means nothing is recorded yet.
     */
    private RuleflowNode currentScope;

    /**
     * Innermost rule entity being visited during the rules walk. record stores it on a match when
     * scanningRuleflows is false.
     */
    private Attribute currentEntity;

    /**
     * Scopes found to read the target, in the order found and each at most once, because record
     * checks contains before adding.
     */
    private Vector results;

    /**
     * When true, blocks, statements, branches, conditionals, switches and cases also become
     * currentEntity, so matches are reported at that finer level. Otherwise only modules,
     * functions and assignments do.
     */
    private boolean detailed;
    
    /**
     * Chooses which scope record uses: currentScope while the ruleflows are walked, currentEntity
     * otherwise.
     */
    private boolean scanningRuleflows;
    
    //
    // creation...
    //
    public ReadByVisitor(RuleQueryRegistry services)
    {
        super(services);
    }

    @Override
    public QueryExecution execute(QueryRequest request) throws QueryException
    {
        try
        {
            // Detailed mode is on only when the request context's name equals the detailed
            // category name.
            detailed = request.getContext().getName().equals(QueryCategories.detailedCategoryName);
            
            Object subject = request.getItem();
            // Every per-query field is reset here, so results, target and query context from an
            // earlier call on this visitor cannot affect this one.
            results = new Vector();
            this.target = null;
            scanningRuleflows = false;
            currentQuery = null;

            //
            // if this is an instance, find out more about its intrinsic type
            // then figure out which Attribute represents it...
            //
            if (subject instanceof com.quarilix.objects.base.NdExternalClass)
            {
                // An external-class instance is replaced by its internal info, so the type tests
                // below see the item it stands for, and that item is also what is reported as the
                // subject.
                subject = getServices().getAgentProxy().getInternalInfo(
                        (NdExternalClass) subject);
            }

            //
            // target represents the item that is being searched for
            //
            if (subject instanceof NdNamedItem || subject instanceof NdQuerySlot)
            {
                if (subject instanceof NdNamedItem)
                {
                    Attribute handle = getServices().toRuleHandle(
                            (NdNamedItem) subject);

                    // Classes and variables are searched as a single expression target. Properties
                    // and slots are searched as an owner/attribute EqualityPair, so record() compares
                    // them with matchesSlotValue instead.
                    if (subject instanceof NdClass
                            || subject instanceof NdStaticObjectClass
                            || subject instanceof NdVariable
                            || subject instanceof NdRuleflowVariable)
                    {
                        this.target = ExpressionTarget.fromObject(handle);
                    }
                    else if (subject instanceof NdProperty)
                    {
                        // The property's handle is paired with its declaring class's handle.
                        // matchesSlotValue can then also accept reads through a subclass of that
                        // class.
                        final com.quarilix.engines.rules.NdClass cls = ((NdProperty)subject).getDeclaringClass();
                        final Attribute ruleClassHandle = getServices().toRuleHandle(cls);
                        this.target = EqualityPair.fromAttributes(ruleClassHandle, handle );
                    }
                }
                else if (subject instanceof NdQuerySlot)
                {
                    // A query slot becomes a pair of its item's handle and its property's handle.
                    this.target = EqualityPair.fromAttributes(
                        getServices().toRuleHandle(((NdQuerySlot) subject).getItem()),
                        getServices().toRuleHandle(((NdQuerySlot) subject).getProperty())
                    );
                }

                // The target stays null for a named item that is neither a class, a variable nor a
                // property. In that case no walk is done and the result is empty.
                if (target != null)
                {
                    final NdProjectAttributes attrs = getServices().getProjectResource().getProjectAttributes2();
                    // The ruleflows are walked only when the bit with value 4 is set in the
                    // combined flow and execution-mode options.
                    if (((ExecutionOptions.combine(attrs.getFlowOptions(), attrs.getExecutionModeOptions())) & 4L) != 0L)
                    {
                        // The flag is true only for this walk, so matches found here are stored
                        // against flow nodes. It is cleared before the rules walk so that later
                        // matches go to rule entities.
                        scanningRuleflows = true;
                        Ruleflow[] al = getServices().getAgentProxy().getRuleflows();
                        for (int i = 0; i < al.length; i++)
                        {
                            // Accepting the root dispatches to one of the visitFlow methods, which
                            // set currentScope before anything can be recorded.
                            al[i].getRoot().accept(this);
                        }
                        scanningRuleflows = false;
                    }
                    
                    // The rules service drives the CollectingVisitor methods over every rule
                    // entity it holds.
                    getServices().getRulesService().accept(this);
                }
            }

            // ExpressionTarget entries become named items and EqualityPair entries become query slots.
            // An entry that resolves to null is dropped. Any other entry, such as a flow node,
            // entity or module, is passed through unchanged.
            Vector ndResults = new Vector();
            int size = results.size();
            for (int i = 0; i < size; i++)
            {
                Object obj = results.elementAt(i);
                if (obj instanceof ExpressionTarget)
                {
                    NdNamedItem member = ((ExpressionTarget) obj)
                            .resolveItem(getServices());
                    if (member != null)
                    {
                        ndResults.addElement(member);
                    }
                }
                else if (obj instanceof EqualityPair)
                {
                    NdQuerySlot slot = ((EqualityPair) obj).resolveSlot(getServices());
                    if (slot != null)
                    {
                        ndResults.addElement(slot);
                    }
                }
                else
                {
                    ndResults.addElement(obj);
                }
            }

            // The results are always returned through createExecution with the read-by category,
            // even when nothing was found.
            return getServices().createExecution(request.getContext(),
                    QueryCategories.readByCategory, ndResults, true, readByKey,
                    subject);

        }
        catch (InvalidSlotException ex)
        {
            // Checked slot failures and runtime failures during the walk both reach the caller as
            // a QueryException.
            throw new QueryException(ex);
        }
        catch (RuntimeException ex)
        {
            throw new QueryException(ex);
        }
    }

    //
    // matching...
    //

    boolean matchesTarget(ExpressionTarget test)
    {
        //
        // if the expression target associated with the expression is exactly
        // the same, then so be it. otherwise must match based on type only
        // (not same instance headed down a path!)
        //
        if (test.equals(this.target))
            return true;

        // An instance that is not equal can still match by type. Only a kind-2 target allows this
        // looser test. For example, a target of type Base matches a test of type Derived when
        // Derived is a subtype of Base. Other kinds need equality.
        ExpressionTarget target = (ExpressionTarget) this.target;

        switch (target.getKind())
        {
        case 2:
            try
            {
                if (ExpressionTarget.isSubtypeOf(test.getType(), target.getType()))
                {
                    return true;
                }
            }
            catch (InvalidSlotException ex)
            {
            }
            // A failure to look up either type counts as no match instead of ending the walk.
            break;
        }

        return false;
    }

    boolean matchesSlot(EqualityPair test)
    {
        //
        // if the slot pair associated with the expression is exactly the same,
        // then so be it. otherwise must match based on type only (not same
        // instance headed down a path!)
        //
        if (test.equals(this.target))
            return true;

        // Here the target is a single item and the test is an owner/slot pair. Only the pair's
        // owner type is compared, so reading any slot of an object of the target's type counts as
        // reading the target, and the slot itself is ignored.
        ExpressionTarget targetLeft = (ExpressionTarget) this.target;
        switch (targetLeft.getKind())
        {
        case 2:
            try
            {
                if (ExpressionTarget.isSubtypeOf(test.getLeft().getType(),
                        targetLeft.getType()))
                {
                    return true;
                }
            }
            catch (InvalidSlotException ex)
            {
            }
            break;
        }

        return false;
    }

    /**
     * Used when the target is a EqualityPair. The owner must be kind 2 with a subtype match, and the
     * slot handles must wrap equal objects. For example, target (Base, amount) matches test
     * (Derived, amount) when Derived extends Base, but not (Derived, total).
     */
    boolean matchesSlotValue(EqualityPair test)
    {
        if (test.equals(this.target))
            return true;

        // must match based on the owner's type and the same slot object
        EqualityPair targetPair = (EqualityPair) this.target;
        ExpressionTarget targetLeft = targetPair.getLeft();
        EqualityPair testPair = test;
        switch (targetLeft.getKind())
        {
        case 2:
            try
            {
                if (ExpressionTarget.isSubtypeOf(testPair.getLeft().getType(),
                        targetLeft.getType()))
                {
                    ExpressionTarget targetRight = targetPair
                            .getRight();
                    ExpressionTarget testRight = testPair
                            .getRight();
                    // A subtype owner alone is not enough: the slot handles must also wrap equal
                    // objects.
                    if (!testRight.getObject().equals(targetRight.getObject()))
                        return false;
                    return true;
                }
            }
            catch (InvalidSlotException ex)
            {
            }
            break;
        }
        return false;
    }

    /**
     * Compares one candidate with the target, choosing the matcher from the runtime types of both.
     * An ExpressionTarget test against a pair target never matches. A candidate that is the
     * current scope itself is skipped. On a match the current flow node or entity is added once,
     * depending on which walk is running.
     */
    void record(Object test)
    {
        if (test != null)
        {
            if (scanningRuleflows)
            {
                // A null currentScope means the walk is not yet inside any flow node, so there is
                // nothing to report against.
                if  (currentScope != null && !(currentScope == test))
                {
                    boolean matched = false;
                    if (target instanceof ExpressionTarget)
                    {
                        if (test instanceof ExpressionTarget)
                        {
                            matched = matchesTarget((ExpressionTarget)test);
                        }

                        if (test instanceof EqualityPair)
                        {
                            matched = matchesSlot((EqualityPair)test);
                        }
                    }

                    if (target instanceof EqualityPair && test instanceof EqualityPair)
                    {
                        matched = matchesSlotValue((EqualityPair)test);
                    }
                   
                    // The contains check keeps a scope that reads the target several times to a
                    // single entry.
                    if (matched && !results.contains(currentScope))
                    {
                        results.addElement(currentScope);
                    }
                }
             }
            else if (currentEntity != null  && !(currentEntity == test))
            {
                boolean matched = false;
                if (target instanceof ExpressionTarget)
                {
                    if (test instanceof ExpressionTarget)
                    {
                        matched = matchesTarget((ExpressionTarget)test);
                    }

                    if (test instanceof EqualityPair)
                    {
                        matched = matchesSlot((EqualityPair)test);
                    }
                }

                if (target instanceof EqualityPair && test instanceof EqualityPair)
                {
                    matched = matchesSlotValue((EqualityPair)test);
                }
               
                if (matched && !results.contains(currentEntity))
                {
                    results.addElement(currentEntity);
                    
                    // A matching AssignmentNode also adds its module after it, so the result shows
                    // both the branch and the module that holds it. A failure to get the module
                    // leaves only the branch.
                    if (currentEntity instanceof AssignmentNode)
                    {
                        try
                        {
                            ModuleDef module = ((AssignmentNode)currentEntity).getModule();
                            if (module != null && !results.contains(module))
                            {
                                results.addElement(module);
                            }
                        }
                        catch (InvalidSlotException ex)
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * A rule set is walked as a module only when its rule handle is a ModuleDef. Any other handle
     * is ignored.
     */
    private void visitRuleSet(NdRuleSet ruleSet) throws
            InvalidSlotException, QueryException
    {
        Attribute handle = getServices().toRuleHandle(ruleSet);
        if (handle instanceof ModuleDef)
        {
            visitRuleflow((ModuleDef) handle);
        }
    }

    /**
     * A function is walked only when its rule handle is a FunctionNode. Any other handle is
     * ignored.
     */
    private void visitFunction(NdFunction function) throws InvalidSlotException,
            QueryException
    {
        Attribute handle = getServices().toRuleHandle(function);
        if (handle instanceof FunctionNode)
        {
            visitFunctionBody((FunctionNode) handle);
        }
    }

    /**
     * Casting through Object lets the instanceof tests and casts compile even when the declared
     * holder type is not known to be related to these classes. A function holder has its body
     * walked, a literal holder has its value recorded directly as a candidate, and other holders
     * are ignored.
     */
    private void visitFlowElement(RuleflowVariableHolder holder) throws
            InvalidSlotException, QueryException
    {
        if ((Object) holder instanceof RuleflowFunctionHolder)
        {
            visitFunction(((RuleflowFunctionHolder) (Object) holder).getFunction());
        }
        else if ((Object) holder instanceof RuleflowLiteralNode)
        {
            record(((RuleflowLiteralNode) (Object) holder).getLiteralValue());
        }
    }

    private void visitFlowElements(RuleflowVariableHolder[] holders) throws
            InvalidSlotException, QueryException
    {
        for (int i = 0; i < holders.length; i++)
        {
            visitFlowElement(holders[i]);
        }
    }

    /**
     * Null and unset variables hold nothing to inspect and are skipped.
     */
    private void visitVariable(NdRuleflowVariable variable) throws
            InvalidSlotException, QueryException
    {
        if (variable == null)
            return;
        if (variable.isUnset())
        {
            return;
        }
        visitFlowElement(variable.getHolder());
    }

    /**
     * A null array is a no-op. A failure on one variable is ignored, so the remaining variables
     * are still visited.
     */
    private void visitVariables(NdRuleflowVariable[] variables)
    {
        if (variables != null)
        {
            int length = variables.length;
            for (int i = 0; i < length; i++)
            {
                try
                {
                    visitVariable(variables[i]);
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * The ruleflow's variables are visited under this node's scope, so each node of a ruleflow
     * revisits them, and a matching variable records every such node. Successors are then visited
     * as children of this node, and the saved scope is restored afterwards.
     */
    public void visitFlowNode(RuleflowItem node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;
        Ruleflow ruleflow = node.getRuleflow();
        if (ruleflow != null)
        {
            visitVariables(ruleflow.getVariables());                
        }
        
        RuleflowNode[] children = node.getSuccessors();
        for (int i = 0; i < children.length; i++)
        {
            children[i].accept(this);
        }

        currentScope = saveParent;
    }

    /**
     * Each item of the group is visited with the group as its scope.
     */
    public void visitFlowGroup(RuleSetList node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        RuleflowItem[] items = node.getItems();
        for (int i = 0; i < items.length; i++)
        {
            items[i].accept(this);
        }

        currentScope = saveParent;
    }

    /**
     * Each rule of the lane is visited with the lane as its scope.
     */
    public void visitFlowLane(RuleListHolder node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        DecisionNode2[] items = node.getRules();
        for (int i = 0; i < items.length; i++)
        {
            items[i].accept(this);
        }

        currentScope = saveParent;
    }

    /**
     * Links and terminals only swap the scope in and out because they hold nothing to inspect.
     */
    public void visitFlowLink(RuleflowEmptyNode node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        currentScope = saveParent;
    }

    public void visitFlowTerminal(NoOpNode node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        currentScope = saveParent;
    }

    /**
     * Input, output and local variables are visited, then the next node, all under this node's
     * scope.
     */
    public void visitFlowTimer(BranchNode node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        visitVariables(node.getInputVariables());
        visitVariables(node.getOutputVariables());
        visitVariables(node.getLocalVariables());
        node.getNextNode().accept(this);

        currentScope = saveParent;
    }

    /**
     * The task's main holder, its variables and its other holders are visited in that order. A
     * failure in either holder step is ignored, so the later steps still run and the scope is
     * still restored.
     */
    public void visitFlowTask(DecisionNode2 node)
    {
        RuleflowNode saveParent = currentScope;
        currentScope = node;

        try
        {
            visitFlowElement(node.getHolder());
        }
        catch (InvalidSlotException ex)
        {
        }
        catch (QueryException ex)
        {
        }
        visitVariables(node.getVariables());

        try
        {
            visitFlowElements(node.getHolders());
        }
        catch (InvalidSlotException ex)
        {
        }
        catch (QueryException ex)
        {
        }
        currentScope = saveParent;
    }

    //
    // CollectingVisitor methods
    //

    public void visitEntityList(BlockEntity entityList) throws
            InvalidSlotException
    {
        // A null entity list is a no-op. The entities are visited under the enclosing
        // currentEntity, unchanged.
        Attribute[] entities = entityList.getEntities();
        if (entities != null)
        {
            for (Attribute entity : entities)
                entity.accept(this);
        }
    }

    public void visitAnnotation(Annotation annotation) throws InvalidSlotException
    {
    }

    /**
     * Only one of the first two expressions is visited: the second is used only when the first is
     * null. The three optional parts follow. Outside detailed mode, matches here are reported
     * against the enclosing entity.
     */
    public void visitBranch(AssignmentNode decision) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = decision;
        }

        Expression condition;
        Expression obj;
        if ((condition = decision.getFirst()) != null)
        {
            condition.accept(this);
        }
        else if ((obj = decision.getSecond()) != null)
        {
            obj.accept(this);
        }

        visitOptional(decision.getThird());

        visitOptional(decision.getFourth());

        visitOptional(decision.getFifth());

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * A module always becomes currentEntity, whatever the detailed setting, so even a plain query
     * reports matches at least at module level.
     */
    public void visitRuleflow(ModuleDef node) throws InvalidSlotException
    {
        Attribute saveParent = currentEntity;
        currentEntity = node;

        Attribute[] entities = node.getEntities();
        if (entities != null)
        {
            for (Attribute entity : entities)
                entity.accept(this);
        }

        currentEntity = saveParent;
    }

    /**
     * A function always becomes currentEntity, and only its body, if any, is visited.
     */
    public void visitFunctionBody(FunctionNode function) throws
            InvalidSlotException
    {
        Attribute saveParent = currentEntity;
        currentEntity = function;

        visitOptional(function.getBody());

        currentEntity = saveParent;
    }

    /**
     * Literal entities are not inspected.
     */
    public void visitLiteral(AttributeNode literal) throws InvalidSlotException
    {
    }

    /**
     * Constant directives are not inspected.
     */
    public void visitConstant(Directive node) throws InvalidSlotException
    {
    }

    /**
     * Event handlers synthesized for set operations are skipped entirely, so no match is reported
     * inside them.
     */
    public void visitAssignment(Assignment node) throws InvalidSlotException
    {
        if (((NdEventHandler)node.getObject()).isSynthesizedForSetOperations())
            return;
        
        Attribute saveParent = currentEntity;
        currentEntity = node;

        // The query context is taken from the assignment target. It is the target itself when that
        // is a query, the first child of a type-40 target, or none otherwise. It is restored after
        // the target and value are visited.
        QueryNode oldQueryNode = currentQuery;
        Expression target = node.getTarget();
        if (target instanceof QueryNode)
        {
            currentQuery = (QueryNode) target;
        }
        else if (target.getExpressionType() == 40)
        {
            currentQuery = (QueryNode) target.getChild(0);
        }
        else
        {
            currentQuery = null;
        }

        visitOptional(node.getTarget());
        visitOptional(node.getValue());

        currentQuery = oldQueryNode;

        currentEntity = saveParent;
    }

    public void visitBlock(BlockNode block) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = block;
        }

        // An empty block restores the scope before its early return, so the parent scope is not
        // left replaced.
        if (block.isEmpty())
        {
            if (detailed)
            {
                currentEntity = saveParent;
            }
            return;
        }

        int n = block.getLocals().length;
        for (int i = 0; i < n; i++)
        {
        }

        // A null statement array is treated as zero statements. The trailing expression is visited
        // after all the statements.
        Constant[] statements = block.getStatements();
        n = (statements == null) ? 0 : statements.length;
        for (int i = 0; i < n; i++)
        {
            statements[i].accept(this);
        }
        
        visitOptional(block.getExpression());

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * Only the scope is swapped in detailed mode. No part of the statement is visited.
     */
    public void visitStatement(Constant node) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    public void visitExpressionStatement(ExpressionStatement node) throws
            InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        visitOptional(node.getExpression());

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * The then-statements are visited first and then the optional else expression. A null
     * then-array counts as empty.
     */
    public void visitConditional(Conditional node) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        int n;
        Constant[] thens = node.getThenStatements();
        n = (thens == null) ? 0 : thens.length;
        for (int i = 0; i < n; i++)
        {
            thens[i].accept(this);
        }

        visitOptional(node.getElseExpression());

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * Only the call's condition is visited, when it is present.
     */
    public void visitCondition(CallNode node) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        visitOptional(node.getCondition());

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * Each case is visited in order, and a null case array counts as empty.
     */
    public void visitSwitch(SwitchBlock node) throws InvalidSlotException
    {
        Attribute saveParent = null;

        int n;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        CaseNode[] items = node.getCases();
        n = (items == null) ? 0 : items.length;
        for (int i = 0; i < n; i++)
        {
            items[i].accept(this);
        }

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    /**
     * A case label swaps the scope in detailed mode, but none of its contents are visited.
     */
    public void visitCaseLabel(CaseNode node) throws InvalidSlotException
    {
        Attribute saveParent = null;

        if (detailed)
        {
            saveParent = currentEntity;
            currentEntity = node;
        }

        if (detailed)
        {
            currentEntity = saveParent;
        }
    }

    //
    // ExpressionVisitor methods
    //

    private void visitOptional(Expression item) throws InvalidSlotException
    {
        // A null expression is skipped, so callers can pass optional parts directly.
        if (item != null)
        {
            item.accept(this);
        }
    }

    private void visitChild(Expression child) throws InvalidSlotException
    {
        if (child != null)
        {
            child.accept(this);
        }
    }

    /**
     * The array itself must be non-null, while null elements are skipped by visitChild.
     */
    private void visitChildren(Expression[] children) throws InvalidSlotException
    {
        for (Expression expression : children)
            visitChild(expression);
    }

    /**
     * The query that scopes the expression being visited. It is given to fromExpression so that
     * each candidate carries its query context.
     */
    private QueryNode currentQuery;
    
    /**
     * While true, type-40 expressions and query expressions are not recorded, although their
     * children are still walked.
     */
    private boolean suppressRecording = false;

    /**
     * Dispatches on the numeric expression type. The four listed types set up query or recording
     * state, and every other type only descends into its children.
     */
    public void visitExpression(Expression expr) throws InvalidSlotException
    {
        boolean saveSuppress;

        switch (expr.getExpressionType())
        {
            case 10000:
                // child 0 is the query that scopes child 1
                QueryNode oldQueryNode = currentQuery;
                currentQuery = (QueryNode) expr.getChild(0);
                visitChild(expr.getChild(1));
                currentQuery = oldQueryNode;
                break;

            case 40:
                // recording is enabled only while visiting the object part
                saveSuppress = suppressRecording;
                suppressRecording = false;
                visitChild(expr.getChild(0));
                suppressRecording = saveSuppress;
                // The whole expression is recorded only when no enclosing type-10020 expression
                // suppressed it. For example, a type-40 expression under a 10020's first child
                // still has its object part walked with recording on, but is not recorded itself.
                if (!saveSuppress)
                {
                    record(EqualityPair.fromExpression(expr, currentQuery));
                }
                break;

            // The expression is recorded directly, even under suppression, and its children are
            // not walked. It becomes a pair when its first child is type 40 and a single target
            // otherwise.
            case 10006:
                if (expr.getChild(0).getExpressionType() == 40)
                {
                    record(EqualityPair.fromExpression(expr, currentQuery));
                }
                else
                {
                    record(ExpressionTarget.fromExpression(expr, currentQuery));                    
                }
                break;

            case 10020:
                // nothing under child 0 is recorded as a query
                saveSuppress = suppressRecording;
                suppressRecording = true;
                try
                {
                    visitChild(expr.getChild(0));
                }
                finally
                {
                    // The finally block restores the flag even when the walk of the first child
                    // fails, so the second child is visited with the enclosing setting.
                    suppressRecording = saveSuppress;
                }

                visitChild(expr.getChild(1));
                break;

            default:
                // Any other expression type is not a candidate itself, so only its children are
                // walked.
                visitChildren(expr.getChildren());
                break;
        }
    }

    /**
     * The query is recorded, unless suppressed, under the enclosing query context, and then its
     * children are walked.
     */
    public void visitQueryExpression(QueryNode expr) throws InvalidSlotException
    {
        if (!suppressRecording)
        {
            record(ExpressionTarget.fromExpression(expr, currentQuery));
        }
        visitChildren(expr.getChildren());
    }

    /**
     * Groups, sequences and block expressions are not candidates, so they only descend into their
     * children.
     */
    public void visitGroup(AccessNode group) throws InvalidSlotException
    {
        visitChildren(group.getChildren());
    }

    public void visitSequence(SequenceNode seq) throws InvalidSlotException
    {
        visitChildren(seq.getChildren());
    }

    public void visitBlockExpression(SequenceExpression blockExpr) throws
            InvalidSlotException
    {
        visitChildren(blockExpr.getChildren());
    }

 
}
