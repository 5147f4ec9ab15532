/*
 * Collects the items and slots that the query's rule, function, module, assignment or block writes
 * to, and returns them as a query execution. execute clears the two reference lists, and
 * collectRoot turns the query item into a rule handle and sends it to the collect method for its
 * type. Those methods walk expressions with this class as the visitor: visitExpression and
 * visitPathExpression record EqualityPair slot references and ExpressionTarget item references,
 * each tagged with currentScope. collectAssignment and the type-10000 case set currentScope and
 * restore it afterwards. execute then resolves every recorded reference through getServices() and
 * gathers the resolved entities for createExecution.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.objects.rules.AccessNode;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.AssignmentNode;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.ExpressionVisitor;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.GroupExpression;
import com.quarilix.objects.rules.Invocation;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.SequenceExpression;

import java.util.Vector;

public class ModifiesCollector extends AbstractQueryStep implements ExpressionVisitor
{
    /**
     * Label passed to createExecution as the title of the result.
     */
    private static final String modifiesLabel = NdStrings.getString( "R_Modifies" );
    /**
     * Query category passed to createExecution with the collected entities.
     */
    private static final KeyedLabel queryKind = QueryCategories.modifiesCategory;

    private Attribute     pendingEntity;
    /**
     * The qualifier in effect while visiting. It is handed to EqualityPair and ExpressionTarget, and
     * saved and restored around each nested scope.
     */
    private QueryNode  currentScope;
    /**
     * EqualityPair objects added by addSlotRef, kept without duplicates by equals; execute
     * resolves each one to an NdQuerySlot.
     */
    private Vector          slotRefs = new Vector();
    /**
     * ExpressionTarget objects added by addItemRef, kept without duplicates by equals; execute
     * resolves each one to an NdNamedItem.
     */
    private Vector          itemRefs = new Vector();
    /**
     * Set by collectRoot to whether the query context's name equals
     * QueryCategories.detailedCategoryName.
     */
    private boolean         trackCurrent;

    public ModifiesCollector( RuleQueryRegistry p )
    {
        super( p );
    }

    /**
     * Fresh lists are needed so that a second execute on the same instance starts without the
     * references gathered by the previous one.
     */
    private void reset()
    {
        slotRefs = new Vector();
        itemRefs = new Vector();
    }

    @Override
    public QueryExecution execute( QueryRequest query ) throws QueryException
    {
        try
        {
            // Must come before collectRoot, which only adds to the lists.
            reset();
            collectRoot( query );

            int numItems = itemRefs.size();
            int numSlots = slotRefs.size();
            // The size is only an initial capacity: the property slot and declaring class added
            // below can make the vector grow past it.
            Vector entities = new Vector( numItems + numSlots );
            // Item entities come first in the result, followed by the slots and their extras in
            // slotRefs order.
            for ( int i = 0; i < numItems; i++ ) {
                NdNamedItem item = ( (ExpressionTarget)itemRefs.elementAt( i ) ).resolveItem( getServices() );
                // A target that resolves to null is dropped without error.
                if( item != null ) entities.addElement( item );
            }

            for ( int i = 0; i < numSlots; i++ )
            {
                EqualityPair target = (EqualityPair) slotRefs.elementAt( i );
                NdQuerySlot query_slot = target.resolveSlot( getServices() );

                // An unresolved slot adds nothing, including no property or class extras.
                if (query_slot != null )
                {
                    entities.addElement( query_slot );
                    ExpressionTarget left = target.getLeft();

                    // for these kinds of left side, also report the property's slot and declaring class
                    if(( left.getKind() == 1 )
                       ||( left.getKind() == 3 )
                       ||( left.getKind() == 4 )
                       ||( left.getKind() == 8 ))
                    {
                        ExpressionTarget right = target.getRight();
                        NdNamedItem prop = right.resolveItem( getServices() );

                        // The extras are added only when the right side resolves to an NdProperty;
                        // any other item or null adds nothing more.
                        if ( prop instanceof NdProperty )
                        {
                            NdClass clazz = ( (NdProperty) prop ).getDeclaringClass();
                            // The container slot pairs the property with its declaring class, and
                            // contains keeps it and the class from being added twice. For example,
                            // two pairs whose right sides name the same property add that
                            // container and class once.
                            NdQuerySlot container = new NdQuerySlot( clazz,
                                                                     (NdProperty) prop );
                            if ( !entities.contains( container ) )
                                entities.addElement( container );
                            if ( !entities.contains( clazz ) )
                                entities.addElement( clazz );
                        }
                    }
                }
            }

            return getServices().identity( getServices().createExecution(
                                query.getContext(), queryKind, entities, true,
                                modifiesLabel, query.getItem() ) );
        }
        catch ( RuntimeException e )
        {
            // Runtime failures during resolution, including a failed cast of a list element, reach
            // the caller as a QueryException.
            throw new QueryException( e );
        }
    }

    /**
     * Only the six listed item kinds are turned into a rule handle. Any other item leaves both
     * lists empty, so execute returns an execution with no entities. The handle checks run in
     * order, so a handle matching several types goes to the first matching branch. A handle of
     * none of these types collects nothing. A Conditional is wrapped in a one-element array so
     * that collectEntities handles it.
     */
    void collectRoot( QueryRequest query ) throws QueryException
    {
        try
        {
            trackCurrent = query.getContext().getName().equals(
                                    QueryCategories.detailedCategoryName );

            Object item = query.getItem();
            Attribute rule;
            if (( item instanceof NdRule )
                ||( item instanceof NdRuleSet )
                ||( item instanceof NdFunction )
                ||( item instanceof NdEventHandler )
                ||( item instanceof NdClass )
                ||( item instanceof NdStaticObjectClass ))
            {
                rule = getServices().toRuleHandle( (NdNamedItem) item );

                if ( rule instanceof AssignmentNode )
                    collectRule( (AssignmentNode) rule );
                else if ( rule instanceof FunctionNode )
                    collectProperty( (FunctionNode) rule );
                else if ( rule instanceof ModuleDef )
                    collectModule( (ModuleDef) rule );
                else if ( rule instanceof Assignment )
                    collectAssignment( (Assignment) rule );
                else if ( rule instanceof Conditional )
                    collectEntities( new Attribute[] { rule } );
                else if ( rule instanceof BlockNode )
                    collectDeclaration( (BlockNode) rule );
            }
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
     * Package-level accessors return the live vectors themselves, so changes made by a caller
     * affect the next execute until reset runs.
     */
    Vector getSlotRefs() { return slotRefs; }
    Vector getItemRefs() { return itemRefs; }

    /**
     * For a Conditional, the result expression is visited before the block. An Invocation
     * contributes only its argument. Elements of any other type are skipped.
     */
    private void collectEntities( Attribute[] entities) throws InvalidSlotException
    {
        for ( int i = 0, len = entities.length; i < len; i++ )
        {
            Attribute v = entities[i];
            if ( v instanceof BlockNode )
            {
                collectDeclaration( (BlockNode) v );
            }
            else if ( v instanceof Conditional )
            {
                Conditional inv = (Conditional) v;
                collectOptional( inv.getResult() );
                collectDeclaration( inv.getBlock() );
            }
            else if ( v instanceof Invocation )
            {
                Invocation inv = (Invocation) v;
                collectOptional( inv.getArgument() );
            }
        }
    }

    /**
     * Visits the block's own expression and the expression of each directly nested block. Blocks
     * nested deeper than one level are not reached here. getNested must return a non-null array.
     */
    private void collectDeclaration( BlockNode var ) throws InvalidSlotException
    {
        collectOptional( var.getExpression() );
        BlockNode[] nested = var.getNested();
        for ( int i = 0, len = nested.length; i < len; i++ )
            collectOptional( nested[i].getExpression() );
    }

    /**
     * Null-safe entry into the visitor: accept calls back into one of the visit methods below.
     */
    private void collectOptional( Expression expr ) throws InvalidSlotException
    {
        if ( expr != null ) expr.accept( this );
    }

    private void collectRule( AssignmentNode rule )
                    throws InvalidSlotException,
                           QueryException
    {
        // The target is visited before the source, so its references are recorded first within
        // each list.
        collectOptional( rule.getTarget() );
        collectOptional( rule.getSource() );
    }

    private void collectModule( ModuleDef module )
                    throws InvalidSlotException,
                           QueryException
    {
        // Entities are visited before the module's rules.
        collectEntities( module.getEntities() );
        AssignmentNode[] rules = module.getRules();
        for ( int i = 0; i < rules.length; i++ )
            collectRule( rules[i] );
    }

    private void collectProperty( FunctionNode function )
                    throws InvalidSlotException,
                           QueryException
    {
        collectOptional( function.getBody() );
    }

    /**
     * The scope comes from the target: the target itself when it is a QueryNode, its first child
     * when its expression type is 40, and null otherwise. The value is visited under that scope,
     * and the previous scope is restored afterwards. The target must not be null, because
     * getExpressionType is called on it.
     */
    private void collectAssignment( Assignment action )
                    throws InvalidSlotException,
                           QueryException
    {
        QueryNode oldScope = currentScope;
        Expression target = action.getTarget();

        // determine the current scope from the assignment target
        if ( target instanceof QueryNode )
            currentScope = (QueryNode) target;
        else if ( target.getExpressionType() == 40 )
            currentScope = (QueryNode) target.getChild( 0 );
        else
            currentScope = null;

        collectOptional( action.getValue() );
        currentScope = oldScope;
    }

    /**
     * The pair is built with the current scope, so the same expression seen under different scopes
     * can yield distinct entries.
     */
    private void addSlotRef( Expression expr )
    {
        // A null EqualityPair is ignored. Duplicates are detected with contains, which uses equals.
        EqualityPair slot = EqualityPair.fromExpression( expr, currentScope );
        if ( slot != null && !slotRefs.contains( slot ) )
            slotRefs.addElement( slot );
    }

    private void addItemRef( Expression expr )
    {
        // The target is built with the current scope, and null results or duplicates by equals are
        // not added.
        ExpressionTarget target = ExpressionTarget.fromExpression( expr, currentScope );
        if ( target != null && !itemRefs.contains( target ) )
            itemRefs.addElement( target );
    }

    /**
     * Null-safe visit of a child expression.
     */
    private void collectExpression( Expression expr ) throws InvalidSlotException
    {
        if ( expr != null )
            expr.accept( this );
    }

    public void visitExpression( Expression expr ) throws InvalidSlotException
    {
        Expression child;

        switch ( expr.getExpressionType() )
        {
            case 40:
                addSlotRef( expr );
                break;
            // Child 0 must be a QueryNode, otherwise the cast fails. Because currentScope is set
            // first, addItemRef builds the item reference from child 0 with child 0 itself as the
            // scope.
            case 10000:
                // the first child becomes the scope while the second one is visited
                QueryNode  oldScope = currentScope;
                currentScope = (QueryNode) expr.getChild( 0 );

                // Add a reference to the target of the call.
                addItemRef( currentScope );

                collectExpression( expr.getChild( 1 ) );
                // Restoring the scope keeps this call's scope from applying to siblings visited
                // later.
                currentScope = oldScope;
                break;
            case 10020:
                // Child 0 is always visited. Child 1 is visited only when it exists and has
                // expression type 10000; any other second child is skipped.
                Expression list = expr.getChild( 0 );
                collectExpression( list );
                child = expr.getChild( 1 );
                if ( child != null && child.getExpressionType() == 10000 )
                    collectExpression( child );
                break;
            case 10006:
                // The whole expression is recorded, not its first child. The child only decides
                // whether it goes to slotRefs or itemRefs. Child 0 must not be null.
                Expression target = expr.getChild( 0 );

                // a target of expression type 40 still yields a slot reference
                if ( target.getExpressionType() == 40 )
                    addSlotRef( expr );
                else
                    addItemRef( expr );
                break;
            default:
                // other expression types are ignored
                break;
        }
    }

    public void visitPathExpression( QueryNode expr )
        throws InvalidSlotException
    {
        // A path expression is recorded as an item reference under the current scope. Its children
        // are not visited.
        addItemRef( expr );
    }

    /**
     * Do nothing implementation.
     */
    public void visitLiteralExpression( AccessNode expr )
        throws InvalidSlotException {}

    /**
     * Do nothing implementation.
     */
    public void visitGroupExpression( GroupExpression expr )
        throws InvalidSlotException {}

    /**
     * Only children of expression types 43, 10000 and 10020 are visited; null children and
     * children of other types are skipped.
     */
    public void visitSequenceExpression( SequenceExpression expr )
        throws InvalidSlotException
    {
        Expression[] expressions = expr.getChildren();
        for ( int i = 0; i < expressions.length; i++ )
        {
            Expression child = expressions[i];
            if ( child != null )
            {
                switch ( child.getExpressionType() )
                {
                case 43:
                case 10000:
                case 10020:
                    collectExpression( child );
                    break;
                default:
                    // other expression types are ignored
                }

            }
        }
    }
}
