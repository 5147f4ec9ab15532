/*
 * Finds the entities whose definitions or expressions refer to one given rule item, for a
 * referenced-by query. execute turns the query item into a rule handle, stores it as searchTarget,
 * and has the rules service walk its tree with this object as the visitor. Each visit method sets
 * currentEntity to the node being visited, calls noteReference on the node and on its types, and
 * then restores the previous entity. noteReference adds currentEntity to results whenever it is
 * given the very object that is searchTarget. Modules, properties, functions and assignments
 * always become the current entity, while the other node kinds do so only when trackCurrent is
 * set.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Annotation;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.AssignmentNode;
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
import com.quarilix.objects.rules.GroupExpression;
import com.quarilix.objects.rules.Invocation;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.ParameterType;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.SwitchBlock;

import java.util.Vector;

/**
 * Query implementation to collect entity references.
 */
public class ReferenceFinder extends AbstractQueryStep
                implements CollectingVisitor, ExpressionVisitor
{
    private static final String referencedByLabel =
                                    NdStrings.getString( "R_ReferencedBy" );

    /**
     * Rule handle being searched for, compared by identity in noteReference.
     */
    private Attribute       searchTarget;
    /**
     * Entity to be credited with a reference that is found now; null outside any entity, in which
     * case nothing is recorded.
     */
    private Attribute       currentEntity;
    /**
     * Entities found to refer to searchTarget, without duplicates by equals; rebuilt on each
     * execute.
     */
    private Vector          results;
    /**
     * When true, rule definitions, blocks, parameters, invocations, conditionals, casts and
     * switches also become the current entity. A match inside them is then credited to that inner
     * node instead of its enclosing module, property, function or assignment.
     */
    private boolean         trackCurrent;

    public ReferenceFinder( RuleQueryRegistry registry ) { super( registry );}

    @Override
    public QueryExecution execute( QueryRequest query ) throws QueryException
    {
        try
        {
            Object anItem = query.getItem();
            trackCurrent = query.getContext().getName().equals(
                                    QueryCategories.detailedCategoryName );
            // A new list per call, so results from an earlier query never leak into this one.
            results = new Vector();
            // For an item that is not an NdNamedItem, no walk happens and the execution is created
            // with an empty list.
            if ( anItem instanceof NdNamedItem )
            {
                searchTarget = getServices().toRuleHandle( (NdNamedItem) anItem );
                getServices().getRulesService().accept( this );
            }

            return getServices().createExecution( query.getContext(),
                                               QueryCategories.referencedByCategory,
                                               results,
                                               true,
                                               referencedByLabel,
                                               anItem );
        }
        catch ( InvalidSlotException ex )
        {
            throw new QueryException( ex );
        }
        catch ( RuntimeException e )
        {
            throw new QueryException( e );
        }
    }

    /**
     * Records currentEntity only when entity is the same object as searchTarget. Matches found
     * while no entity is current are ignored. The target's own definition is also ignored: when
     * the target is the current entity, noting it adds nothing. For example, visiting module M
     * when M is the target skips M itself, but a property inside M that names M adds that
     * property.
     */
    void noteReference( Object entity )
    {
        if ( !( entity instanceof Attribute )) return;

        Attribute attr = (Attribute) entity;
        if ( attr != searchTarget ) return;

        if ( currentEntity == null ) return;
        if ( currentEntity == attr ) return;

        if ( !results.contains( currentEntity ))
            results.addElement( currentEntity );
    }

    public void visitBlock( BlockEntity b ) throws InvalidSlotException
    {
        // A null entity array means an empty block.
        Attribute[] kids = b.getEntities();
        if ( kids != null )
            for ( int i = 0; i < kids.length; i++ )
                kids[i].accept( this );
    }

    public void visitAnnotation( Annotation v ) throws InvalidSlotException {}

    private void visitOptional( Expression expr ) throws InvalidSlotException
    {
        if ( expr != null ) expr.accept( this );
    }

    public void visitRuleDef( AssignmentNode rule ) throws InvalidSlotException
    {
        // oldEntity stays null when trackCurrent is off, which is harmless because currentEntity
        // is then neither changed nor restored.
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = rule;
        }
        noteReference( rule );

        Expression tmpExpr;
        // The fallback is visited only when there is no condition; a rule with both has only its
        // condition walked.
        if (( tmpExpr = rule.getCondition() ) != null )
            tmpExpr.accept( this );
        else if (( tmpExpr = rule.getFallback() ) != null )
            tmpExpr.accept( this );

        visitOptional( rule.getPrecondition() );
        visitOptional( rule.getTarget() );
        visitOptional( rule.getSource() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    private void visitEntityTypes( Attribute[] entities )
                    throws InvalidSlotException
    {
        // A null entities array is treated as empty.
        int numEntities = entities != null ? entities.length : 0;
        for ( int i = 0; i < numEntities; i++ )
        {
            Attribute attr = entities[i];
            // Each entity and its type are noted against the current entity before any entity is
            // visited on its own.
            noteReference( attr );
            noteReference( attr.getType() );
        }
    }

    private void visitParameterTypes( ParameterType[] params ) throws InvalidSlotException
    {
        int numParams = params != null ? params.length : 0;
        for ( int i = 0; i < numParams; i++ )
            noteReference( params[i].getType() );
    }

    public void visitModule( ModuleDef rule ) throws InvalidSlotException
    {
        // Saved and restored unconditionally, so nested modules credit matches to the innermost
        // module.
        Attribute oldEntity = currentEntity;
        currentEntity = rule;

        noteReference( rule );
        noteReference( rule.getType() );
        visitParameterTypes( rule.getParameters() );
        visitEntityTypes( rule.getEntities() );

        // Each child is visited after the type pass above, so its own contents are credited to the
        // child's context.
        Attribute[] children = rule.getEntities();
        if ( children != null )
            for ( int i = 0; i < children.length; i++ )
                children[i].accept( this );

        currentEntity = oldEntity;
    }

    public void visitPropertyDef( FunctionNode rule ) throws InvalidSlotException
    {
        Attribute oldEntity = currentEntity;
        currentEntity = rule;

        noteReference( rule );
        noteReference( rule.getType() );
        visitParameterTypes( rule.getParameters() );
        visitEntityTypes( rule.getEntities() );
        visitOptional( rule.getBody() );

        currentEntity = oldEntity;
    }

    /**
     * Only the declaration is examined here: the function itself, its type, its parameter types
     * and its entity types.
     */
    public void visitFunctionDef( AttributeNode  function )
                    throws InvalidSlotException
    {
        Attribute oldEntity = currentEntity;
        currentEntity = function;

        noteReference( function );
        noteReference( function.getType() );
        visitParameterTypes( function.getParameters() );
        visitEntityTypes( function.getEntities() );

        currentEntity = oldEntity;
    }

    public void visitDirective( Directive v ) throws InvalidSlotException {}

    public void visitAssignment( Assignment action ) throws InvalidSlotException
    {
        // The object must be an NdEventHandler, or the cast fails and execute reports a
        // QueryException. Handlers flagged as synthesized for set operations are skipped entirely,
        // so nothing inside them is ever recorded.
        if ( ( (NdEventHandler) action.getObject() ).isSynthesizedForSetOperations() )
            return;

        Attribute oldEntity = currentEntity;
        currentEntity = action;

        noteReference( action );
        noteReference( action.getType() );
        visitOptional( action.getTarget() );
        visitOptional( action.getValue() );

        currentEntity = oldEntity;
    }

    public void visitVariableDecl( BlockNode rule  ) throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = rule;
        }
        noteReference( rule );
        // An empty block has only itself noted. The previous entity must be restored before
        // returning, or later matches would be credited to this block.
        if ( rule.isEmpty() )
        {
            if ( trackCurrent ) currentEntity = oldEntity;
            return;
        }

        // Nested blocks are noted but not visited, so their contents are not searched from here.
        BlockNode[] nested = rule.getNested();
        for ( int i = 0; i < nested.length; i++ )
            noteReference( nested[i] );

        Constant[] params = rule.getConstants();
        int numConstants = params == null ? 0 : params.length;
        for ( int i = 0; i < numConstants; i++ )
            params[i].accept( this );

        visitOptional( rule.getExpression() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    public void visitParameterDecl( Constant param )
                    throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = param;
        }

        noteReference( param );
        noteReference( param.getType() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    public void visitInvocation( Invocation expr )
                    throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = expr;
        }

        noteReference( expr );
        noteReference( expr.getType() );
        visitOptional( expr.getArgument() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    public void visitConditional( Conditional expr )
                    throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = expr;
        }

        noteReference( expr );
        // getBlock must return a non-null block; only the block's type is noted, and its contents
        // are not walked.
        noteReference( expr.getBlock().getType() );
        Constant[] params = expr.getParams();
        int numParams = params == null ? 0 : params.length;
        for ( int i = 0; i < numParams; i++ )
        {
            params[i].accept( this );
        }

        visitOptional( expr.getResult() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    public void visitCast( CallNode expr ) throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = expr;
        }

        noteReference( expr );
        noteReference( expr.getType() );
        visitOptional( expr.getArgument() );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    public void visitSwitchBlock( SwitchBlock rule )
                    throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = rule;
        }

        noteReference( rule );
        CaseNode[] cases = rule.getCases();
        int numCases = cases != null ? cases.length : 0;
        // A null cases array means no cases.
        for ( int i = 0; i < numCases; i++ )
        {
            cases[i].accept( this );
        }

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    /**
     * Only the case node itself is noted; nothing inside the case is walked.
     */
    public void visitSwitchCase( CaseNode rule ) throws InvalidSlotException
    {
        Attribute oldEntity = null;
        if ( trackCurrent )
        {
            oldEntity = currentEntity;
            currentEntity = rule;
        }

        noteReference( rule );

        if ( trackCurrent ) currentEntity = oldEntity;
    }

    /**
     * The array must not be null, but null elements are skipped.
     */
    private void visitExpressions( Expression[] children ) throws InvalidSlotException
    {
        for ( int i = 0, len = children.length; i < len; i++ )
            if ( children[i] != null )
                children[i].accept( this );
    }

    public void visitExpression( Expression expr ) throws InvalidSlotException
    {
        visitExpressions( expr.getChildren() );
    }

    public void visitPathExpression( QueryNode expr ) throws InvalidSlotException
    {
        // The entity a path names is the usual way an expression refers to searchTarget; its child
        // expressions are then searched too.
        noteReference( expr.getEntity() );
        visitExpressions( expr.getChildren() );
    }

    public void visitLiteralExpression( AccessNode expr ) throws InvalidSlotException
    {
        visitExpressions( expr.getChildren() );
    }

    public void visitGroupExpression( GroupExpression expr ) throws InvalidSlotException
    {
        visitExpressions( expr.getChildren() );
    }

    public void visitSequenceExpression( SequenceExpression expr ) throws InvalidSlotException
    {
        visitExpressions( expr.getChildren() );
    }
}
