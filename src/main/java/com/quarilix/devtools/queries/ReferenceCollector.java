/*
 * Finds the rule entities and rule-flow nodes that refer to a queried item, and returns them as a
 * "modified by" query result. execute turns the requested item into a match target: an
 * ExpressionTarget for classes, static object classes and variables, or an EqualityPair for
 * properties and query slots. It then walks the rule flows, but only when a project option bit is
 * set, and then the rules service, with this object as the visitor for all three visitor
 * interfaces. While walking, the visit methods save, set and restore currentOwner (in rule flows)
 * or currentEntity (in rule sets), so these always name the innermost enclosing node. Each
 * reference met in an expression goes to addMatch, which compares it with the target and records
 * that enclosing node once.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowVariable;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleflowVariableHolder;
import com.quarilix.engines.flow.RuleflowLiteralNode;
import com.quarilix.engines.flow.RuleflowItem;
import com.quarilix.engines.flow.RuleflowNode;
import com.quarilix.engines.flow.DecisionNode2;
import com.quarilix.engines.flow.RuleflowVisitor;
import com.quarilix.engines.flow.NoOpNode;
import com.quarilix.engines.flow.RuleflowModes;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.flow.RuleSetList;
import com.quarilix.engines.flow.RuleflowFunctionHolder;
import com.quarilix.engines.flow.BranchNode;
import com.quarilix.engines.flow.RuleListHolder;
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
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.SequenceExpression;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.Directive;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.objects.rules.ReturnNode;
import com.quarilix.objects.rules.ScriptBlock;

import java.util.Vector;

/**
 *  Collects the rule entities and rule-flow nodes that reference the queried item.
 */
public class ReferenceCollector extends AbstractQueryStep
		implements RuleflowVisitor, CollectingVisitor, ExpressionVisitor
{
	/**
	 * Localized label key passed to createExecution together with the resolved results.
	 */
	private static final String modifiedByKey = NdStrings.getString
									( "R_ModifiedBy" );
	private static final KeyedLabel resultKind = QueryCategories.modifiedByCategory;
	/**
	 * Either an ExpressionTarget or a EqualityPair, set in execute.
	 */
	private Object target;
	/**
	 * Rule-flow node whose subtree is being walked; while inRuleflow is set, a match is recorded
	 * as this node rather than as the expression that matched.
	 */
	private RuleflowNode currentOwner;
	/**
	 * Rule entity enclosing the current expression, recorded by addMatch outside rule flows.
	 * Module bodies, function bodies and assignments always set it. The other statement kinds set
	 * it only when includeAll is true, so by default a match is attributed to the nearest
	 * assignment, function or module.
	 */
	private Attribute currentEntity;
	/**
	 * Collected results in discovery order; addMatch checks contains first, so each owner, entity
	 * or module appears at most once.
	 */
	private Vector matches;
	/**
	 * True when the request context is the detailed category; then conditions, blocks, returns,
	 * conditionals, calls, switches and cases also become currentEntity for the matches inside
	 * them.
	 */
	private boolean includeAll;
	/**
	 * Chooses in addMatch whether currentOwner or currentEntity is recorded; set only for the
	 * rule-flow walk and cleared before the rule sets are visited.
	 */
	private boolean inRuleflow;
	/**
	 * Query scope used to build the reference objects that are compared with the target;
	 * assignments and type 10000 nodes set it and restore the previous scope afterwards.
	 */
	private QueryNode currentQuery;
	public ReferenceCollector( RuleQueryRegistry registry )
	{
		super ( registry );
	}

	/**
	 * Builds the target, walks rule flows and rule sets, then resolves each match into an item for
	 * the result. InvalidSlotException and RuntimeException are both rethrown as QueryException.
	 * If the item is neither a named item nor a query slot, or gives no target, nothing is visited
	 * and the result is built from an empty list.
	 */
	@Override
	public QueryExecution execute( QueryRequest request ) throws QueryException
	{
		try
		{
			includeAll = request.getContext().getName().equals
						( QueryCategories.detailedCategoryName );
			Object object = request.getItem ();
			// Per-call state is reset here, so results and scope from an earlier execute do not
			// carry over.
			matches = new Vector();
			target = null;
			inRuleflow = false;
			currentQuery = null;
			if ( object instanceof NdExternalClass )
			{
				// External classes are swapped for their internal info so the instanceof tests
				// below can recognize them; the swapped object is also the one passed to
				// createExecution.
				object = getServices ().getAgentProxy ().getInternalInfo
							( (NdExternalClass)object );
			}
			if ( object instanceof NdNamedItem || object instanceof NdQuerySlot )
			{
				if ( object instanceof NdNamedItem )
				{
					NdNamedItem item = (NdNamedItem)object;
					Attribute exp = getServices ().toRuleHandle ( item );
					// Only these four kinds match as a single expression; any other named item
					// that is not a property leaves target null, and then nothing is walked.
					if ( object instanceof NdClass || object instanceof NdStaticObjectClass ||
							object instanceof NdVariable || object instanceof NdRuleflowVariable )
					{
						target = ExpressionTarget.fromObject ( exp );
					}
					else if ( object instanceof NdProperty )
					{
						// A property is matched as the pair (declaring class handle, property
						// handle).
						NdProperty nProperty = (NdProperty)object;
						Attribute leftExp = getServices ().toRuleHandle ( nProperty.getDeclaringClass () );
						target = EqualityPair.fromAttributes( leftExp, exp );
					}
				}
				else if ( object instanceof NdQuerySlot )
				{
					// A query slot is matched as the pair (item handle, property handle), the same
					// shape used for properties, so both go through matchesQuerySlot.
					Attribute left = getServices ().toRuleHandle
											( ( (NdQuerySlot)object ).getItem() );
					Attribute right = getServices ().toRuleHandle
											( ( (NdQuerySlot)object ).getProperty() );
					target = EqualityPair.fromAttributes( left, right );
				}
				if ( target != null )
				{
					// Visit the rule-flow nodes first
					NdProjectAttributes projectAttributes = getServices ().getProjectResource ().getProjectAttributes2 ();
					// The rule-flow walk runs only when the bit with value 4 is set in the
					// combined options; for example, a combined value of 6 passes and 3 does not.
					if ( ( RuleflowModes.combineOptions ( projectAttributes.getFlowOptions(),
							projectAttributes.getExecutionModeOptions() ) & 4 ) != 0 )
					{
						inRuleflow = true;
						Ruleflow[] flows = getServices ().getAgentProxy ().getRuleflows ();
						for ( int i = 0; i < flows.length; i++ )
						{
							Ruleflow ruleflow = flows[i];
							ruleflow.getRoot ().accept( this );
						}
						inRuleflow = false;
					}
					// Visit the rule sets
					getServices ().getRulesService ().accept( this );
				}
			}
			Vector queryItems = new Vector();
			// Most entries are nodes and pass through unchanged; ExpressionTarget and EqualityPair
			// entries are resolved to a named item or a query slot, and are dropped when
			// resolution gives null.
			for ( int i = 0, len = matches.size (); i < len; i++ )
			{
				Object query = matches.elementAt( i );
				if ( query instanceof ExpressionTarget )
				{
					NdNamedItem named = ((ExpressionTarget)query).resolveItem
							( getServices () );
					if (named != null)
					{
						queryItems.addElement ( named );
					}
				}
				else if ( query instanceof EqualityPair )
				{
					NdQuerySlot querySlot = ( (EqualityPair)query ).resolveSlot(getServices () );
					if ( querySlot != null )
					{
						queryItems.addElement ( querySlot );
					}
				}
				else
				{
					queryItems.addElement ( query );
				}
			}
			return getServices ().createExecution ( request.getContext(),
					QueryCategories.modifiedByCategory, queryItems, true, modifiedByKey, object );
		}
		catch ( InvalidSlotException e )
		{
			throw new QueryException ( e );
		}
		catch ( RuntimeException e )
		{
			throw new QueryException ( e );
		}
	}

	/**
	 * addMatch calls this only when target is an ExpressionTarget, which makes the cast below
	 * valid. An equal slot matches. When the target's kind is 2, a slot whose type is a subtype of
	 * the target's type also matches. A type lookup that throws InvalidSlotException counts as no
	 * match.
	 */
	boolean matchesSlot( ExpressionTarget slot )
	{
		if ( slot.equals ( target ) )
		{
			return true;
		}
		ExpressionTarget eTarget = (ExpressionTarget)target;
		switch ( eTarget.getKind() )
		{
			case 2:
			{
				try
				{
					if (ExpressionTarget.isSubtypeOf ( slot.getType (), eTarget.getType() ))
					{
						return true;
					}
				}
				catch ( InvalidSlotException e )
				{
				}
			}
		}
		return false;
	}

	/**
	 * For target kinds 1, 3 and 4, a pair matches when its left side equals the target. For kind
	 * 2, it matches when the left side's type is a subtype of the target's type. In both cases a
	 * pair counts as a reference to the target through its left side. A failed type lookup gives
	 * false.
	 */
	boolean matchesSlotRef( EqualityPair source )
	{
		if ( source.equals ( target ) )
		{
			return true;
		}
		ExpressionTarget eTarget = (ExpressionTarget)target;
		switch ( eTarget.getKind() )
		{
			case 1:
			case 3:
			case 4:
			{
				if ( source.getLeft ().equals ( target ) )
				{
					return true;
				}
			}break;
			case 2:
			{
				try
				{
					if ( ExpressionTarget.isSubtypeOf( source.getLeft ().getType (), eTarget.getType() ) )
					{
						return true;
					}
				}
				catch ( InvalidSlotException e )
				{
				}
			}
		}
		return false;
	}

	/**
	 * A failed type lookup counts as no match rather than an error.
	 */
	boolean matchesQuerySlot( EqualityPair querySlot )
	{
		if ( querySlot.equals( target ) )
		{
			return true;
		}
		// Only reached when target is a EqualityPair. The left sides may differ by subtype, but the
		// right side must be the very same entity object.
		EqualityPair slotTarget = (EqualityPair)target;
		switch ( slotTarget.getLeft().getKind() )
		{
			case 2:
			{
				try
				{
					if ( ExpressionTarget.isSubtypeOf( querySlot.getLeft ().getType (),
							( slotTarget.getLeft() ).getType() ) )
					{
						if ( !querySlot.getRight ().getObject ().equals (
								slotTarget.getRight ().getObject () ) )
						{
							return false;
						}
						return true;
					}
				}
				catch ( InvalidSlotException e1 )
				{
				}
			}
		}
		return false;
	}

	/**
	 * Null queries are ignored, as are queries met with no enclosing owner or entity, or that are
	 * the owner or entity itself. An ExpressionTarget target is tested against either query kind;
	 * an EqualityPair target only against pairs. Only the enclosing node is stored, never the
	 * query, and only once.
	 */
	void addMatch( Object query )
	{
		if ( query == null )
			return;
		boolean use = false;
		if ( inRuleflow  )
		{
			if ( currentOwner == null || currentOwner == query )
				return;
			if ( target instanceof ExpressionTarget )
			{
				if (query instanceof ExpressionTarget)
				{
					use = matchesSlot( (ExpressionTarget)query );
				}
				if (query instanceof EqualityPair)
				{
					use = matchesSlotRef( (EqualityPair)query );
				}
			}
			// A EqualityPair target never matches a plain ExpressionTarget, so use stays false for
			// that pair.
			if ( target instanceof EqualityPair && query instanceof EqualityPair )
			{
				use = matchesQuerySlot( (EqualityPair)query );
			}
			if ( use && !matches.contains( currentOwner ) )
			{
				matches.addElement ( currentOwner );
			}
		}
		else
		{
			if ( currentEntity == null || currentEntity == query )
				return;
			if ( target instanceof ExpressionTarget )
			{
				if ( query instanceof ExpressionTarget )
				{
					use = matchesSlot( (ExpressionTarget)query );
				}
				if ( query instanceof EqualityPair )
				{
					use = matchesSlotRef( (EqualityPair)query );
				}
			}
			if ( target instanceof EqualityPair && query instanceof EqualityPair )
			{
				use = matchesQuerySlot( (EqualityPair)query );
			}
			if ( use && !matches.contains( currentEntity ) )
			{
				matches.addElement ( currentEntity );
				// A matching assignment also pulls in its module once, so the enclosing module
				// shows in the results; if getting the module throws, the assignment match stays
				// and the module is left out.
				if ( currentEntity instanceof AssignmentNode )
				{
					try
					{
						ModuleDef module = ((AssignmentNode)currentEntity).getModule ();
						if ( module != null && !matches.contains ( module ) )
						{
							matches.addElement ( module );
						}
					}
					catch( InvalidSlotException e )
					{
					}
				}
			}
		}
	}

	private void visitRuleSet( NdRuleSet ruleSet ) throws InvalidSlotException, QueryException
	{
		Attribute attribute = getServices ().toRuleHandle ( ruleSet );
		if ( attribute instanceof ModuleDef )
		{
			visitRuleSetBody( (ModuleDef)attribute );
		}
	}

	/**
	 * References inside a function reached from a rule-flow action are still recorded as the
	 * current rule-flow node, because inRuleflow is set and addMatch then ignores the
	 * currentEntity this walk sets.
	 */
	private void visitFunction( NdFunction function ) throws InvalidSlotException,
	                                                         QueryException
	{
		Attribute attribute = getServices ().toRuleHandle ( function );
		if ( attribute instanceof FunctionNode )
		{
			visitFunctionBody( (FunctionNode)attribute );
		}
	}

	/**
	 * Only function holders lead to further visiting; every other holder adds nothing to the
	 * results.
	 */
	private void visitRuleflowItem( RuleflowVariableHolder item ) throws InvalidSlotException, QueryException
	{
		if ( item instanceof RuleflowFunctionHolder )
		{
			NdFunction function = ((RuleflowFunctionHolder)item).getFunction ();
			visitFunction ( function );
		}
		else if ( item instanceof RuleflowLiteralNode )
		{
		}
	}

	private void visitRuleflowItems( RuleflowVariableHolder[] items ) throws InvalidSlotException,
																			QueryException
	{
		for ( int i = 0; i < items.length; i++ )
		{
			RuleflowVariableHolder item = items[i];
			visitRuleflowItem( item );
		}
	}

    /**
     * Null and synthetic variables are skipped; only the holder of a real variable is visited.
     */
    private void visitRuleflowVariable( NdRuleflowVariable variable ) throws InvalidSlotException, QueryException
    {
        if ( variable == null )
        {
            return;
        }
        if ( !variable.isSynthetic () )
        {
            visitRuleflowItem( variable.getHolder () );
        }
    }

    /**
     * Exceptions are caught per element, so one failing variable does not stop the ones after it;
     * a null array means nothing is visited.
     */
    private void visitRuleflowVariables( NdRuleflowVariable[] variables )
	{
		if ( variables != null )
		{
			NdRuleflowVariable[] vars = variables;
			for ( int i = 0, length = vars.length; i < length; i++ )
			{
				try
				{
                    NdRuleflowVariable var = vars[i];
                    visitRuleflowVariable( var );
				}
				catch ( Exception e )
				{
				}
			}
		}
	}

	/**
	 * Every rule-flow visit method follows this save, set and restore pattern for currentOwner, so
	 * a match is credited to the innermost node being visited. Here the flow's variables are
	 * walked first, then each successor node.
	 */
	public void visitRuleflow( RuleflowItem node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		Ruleflow flow = node.getRuleflow ();
		if ( flow != null )
		{
			visitRuleflowVariables ( flow.getVariables () );
		}
		RuleflowNode[] nodes = node.getSuccessors ();
		for ( int i = 0; i < nodes.length; i++ )
		{
			nodes[i].accept( this );
		}
		currentOwner = saved;
	}

	public void visitRuleflowGroup( RuleSetList node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		RuleflowItem[] nodes = node.getRuleSets ();
		for ( int i = 0; i < nodes.length; i++ )
		{
			nodes[i].accept( this );
		}
		currentOwner = saved;
	}

	public void visitRuleflowSet( RuleListHolder node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		DecisionNode2[] decisions = node.getDecisions ();
		for ( int i = 0; i < decisions.length; i++ )
		{
			decisions[i].accept ( this );
		}
		currentOwner = saved;
	}

	public void visitRuleflowEmpty( RuleflowEmptyNode node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		currentOwner = saved;
	}

	public void visitRuleflowNoOp( NoOpNode node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		currentOwner = saved;
	}

	/**
	 * Input, output and local variables are walked before the body, all with this step as the
	 * owner.
	 */
	public void visitRuleflowStep( BranchNode node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		visitRuleflowVariables ( node.getInputVariables () );
		visitRuleflowVariables ( node.getOutputVariables () );
		visitRuleflowVariables ( node.getLocalVariables () );
		node.getBody ().accept( this );
		currentOwner = saved;
	}

	/**
	 * Exceptions from the action items are caught inside this method, so currentOwner is still
	 * restored to the saved value.
	 */
	public void visitRuleflowAction( DecisionNode2 node )
	{
		RuleflowNode saved = currentOwner;
		currentOwner = node;
		visitRuleflowVariables ( node.getVariables () );
		try
		{
			visitRuleflowItems ( node.getActions () );
		}
		catch ( InvalidSlotException ignored )
		{
		}
		catch ( QueryException ignored )
		{
		}
		currentOwner = saved;
	}

	/**
	 * Does not change currentEntity, so matches in these entities go to whatever entity encloses
	 * the block; a null entity array means nothing is visited.
	 */
	public void visitEntities( BlockEntity node ) throws InvalidSlotException
	{
		Attribute[] entities = node.getEntities ();
		if ( entities != null )
		{
			for ( int i = 0, length = entities.length; i < length; i++ )
			{
				Attribute entity = entities[i];
				entity.accept( this );
			}
		}
	}

	public void visitAnnotation( Annotation node ) throws InvalidSlotException
	{
	}

	/**
	 * The value is visited only when there is no target. Init, condition and update are each
	 * visited when present, since visitExpression skips null.
	 */
	public void visitCondition( AssignmentNode node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}

		Expression target;
		if ( ( target = node.getTarget () ) != null )
		{
			target.accept( this );
		}
		else
		{
			Expression subject;
			if ( ( subject = node.getValue () ) != null )
			{
				subject.accept( this );
			}
		}

		visitExpression ( node.getInit () );
		visitExpression ( node.getCond () );
		visitExpression ( node.getUpdate () );

		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	/**
	 * A module always becomes currentEntity, whatever includeAll is, so every match under a rule
	 * set has an owner.
	 */
	public void visitRuleSetBody( ModuleDef node ) throws InvalidSlotException
	{
		Attribute saved = currentEntity;
		currentEntity = node;
		Attribute[] entities = node.getEntities ();
		if ( entities != null )
		{
			for ( int i = 0, length = entities.length; i < length; i++ )
			{
				entities[i].accept ( this );
			}
		}
		currentEntity = saved;
	}

	public void visitFunctionBody( FunctionNode node ) throws InvalidSlotException
	{
		Attribute saved = currentEntity;
		currentEntity = node;
		visitExpression ( node.getBody () );
		currentEntity = saved;
	}

	public void visitAttribute( AttributeNode node ) throws InvalidSlotException
	{
	}

	public void visitDirective( Directive node ) throws InvalidSlotException
	{
	}

	/**
	 * Handlers synthesized for set operations are skipped with all their contents. The query scope
	 * comes from the left side: the node itself when it is a QueryNode, its first child when it is
	 * a type 40 node, otherwise no scope. Both sides are visited in that scope, and the earlier
	 * scope and entity are restored afterwards.
	 */
	public void visitAssignment( Assignment node ) throws InvalidSlotException
	{
		NdEventHandler handler = (NdEventHandler)node.getObject();
		if ( handler.isSynthesizedForSetOperations() )
		{
			return;
		}
		Attribute saved = currentEntity;
		currentEntity = node;
		QueryNode savedQuery = currentQuery;
		Expression left = node.getLeft ();
		if ( left instanceof QueryNode )
		{
			QueryNode query = (QueryNode)left;
			currentQuery = query;
		}
		else
		{
			if ( left.getExpressionType () == 40 )
			{
				QueryNode query = (QueryNode)left.getChild(0);
				currentQuery = query;
			}
			else
			{
				currentQuery = null;
			}
		}
		visitExpression ( node.getLeft () );
		visitExpression ( node.getRight () );
		currentQuery = savedQuery;
		currentEntity = saved;
	}

	/**
	 * An empty block returns early but still restores currentEntity. Otherwise its constants are
	 * visited and then its body.
	 */
	public void visitRuleBlock( BlockNode node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		if ( node.isEmpty () )
		{
			if ( includeAll )
			{
				currentEntity = saved;
			}
			return;
		}
		int length = node.getDeclarations ().length;
		for ( int i = 0; i < length; i++ )
		{
		}
		Constant[] elements = node.getConstants ();
		length = elements == null ? 0 : elements.length;
		for ( int i = 0; i < length; i++ )
		{
			elements[i].accept ( this );
		}
		visitExpression ( node.getBody () );
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	public void visitRule( Constant node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	public void visitReturn( ReturnNode node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		visitExpression ( node.getBody () );
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	/**
	 * Each else-if constant is visited in order, then the else branch when present.
	 */
	public void visitConditional( Conditional node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		Constant[] elseIf = node.getConstants ();
		int length = elseIf == null ? 0 : elseIf.length;
		for ( int i = 0; i < length; i++ )
		{
			Constant elsIf = elseIf[i];
			elsIf.accept( this );
		}
		visitExpression( node.getElse () );
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	public void visitNot( CallNode node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		visitExpression( node.getCondition () );
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	/**
	 * A null cases array is treated as empty.
	 */
	public void visitSwitch( SwitchBlock node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		CaseNode[] branches = node.getCases ();
		for ( int i = 0, length = branches != null ? branches.length : 0; i < length; ++i )
		{
			CaseNode branch = branches[i];
			branch.accept( this );
		}
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	public void visitCase( CaseNode node ) throws InvalidSlotException
	{
		Attribute saved = null;
		if ( includeAll )
		{
			saved = currentEntity;
			currentEntity = node;
		}
		if ( includeAll )
		{
			currentEntity = saved;
		}
	}

	private void visitExpression( Expression node ) throws InvalidSlotException
	{
		if ( node == null )
		{
			return;
		}
		node.accept( this );
	}

	private void visitChild( Expression child ) throws InvalidSlotException
	{
		if ( child == null )
			return;
		child.accept( this );
	}

	/**
	 * The array itself must not be null; null elements are skipped by visitChild.
	 */
	private void visitChildren( Expression[] children ) throws InvalidSlotException
	{
		for ( int i = 0, length = children.length; i < length; ++i )
		{
			Expression child = children[i];
			visitChild( child );
		}
	}

	/**
	 * Set only while visiting the first child of a type 10020 node. visitQuery and type 40 nodes
	 * report a reference only while it is true.
	 */
	private boolean inCondition = false;

	public void visitExpressionNode( Expression node ) throws InvalidSlotException
	{
		switch ( node.getExpressionType () ) {
            case 40:
            {   // query node with an alias
                // The aliased query is visited with inCondition cleared, so it is not reported on
                // its own; afterwards the whole node is reported as a pair, but only if this node
                // sits inside a condition.
                boolean saved = inCondition;
                inCondition = false;
                visitChild( node.getChild ( 0 ) );
                inCondition = saved;
                if ( saved )
                {
                    addMatch( EqualityPair.fromExpression( node, currentQuery ) );
                }
                break;
            }
			case 10000:
			{   // the second child is visited in the scope of the query in the first one
				QueryNode saved = currentQuery;
				currentQuery = (QueryNode)node.getChild(0);
				visitChild( node.getChild( 1 ) );
				currentQuery = saved;
				break;
			}
			// Reported whatever inCondition is: as a pair when its first child is a type 40 node,
			// otherwise as a single target. Its children are not visited.
			case 10006:
			{
				Expression left = node.getChild( 0 );
				if ( left.getExpressionType () == 40 )
				{
					addMatch( EqualityPair.fromExpression( node, currentQuery ) );
				}
				else
				{
					addMatch( ExpressionTarget.fromExpression( node, currentQuery ) );
				}
				break;
			}
			case 10020:
			{
				// The finally restores inCondition even if visiting the first child throws. A
				// second child is visited only when it is a type 10000 node, and any further
				// children are never visited.
				boolean saved = inCondition;
				inCondition = true;
				try
				{
					visitChild(node.getChild( 0 ));
				}
				finally
				{
					inCondition = saved;
				}
				Expression child = node.getChild(1);
				if ( child != null && child.getExpressionType() == 10000 )
				{
					visitChild( node.getChild( 1 ) );
				}
				break;
			}
			// Every other expression type just visits all of its children with the current scope
			// and flags.
			default:
			{
				visitChildren( node.getChildren () );
			}
		}
	}

	/**
	 * Children are visited whether or not this query is reported, so queries nested inside it are
	 * reported as well when inCondition is true.
	 */
	public void visitQuery( QueryNode node ) throws InvalidSlotException
	{
		if ( inCondition )
		{
			addMatch( ExpressionTarget.fromExpression( node, currentQuery ) );
		}
		visitChildren( node.getChildren() );
	}

	public void visitQueryGroup( AccessNode node ) throws InvalidSlotException
	{
		visitChildren( node.getChildren () );
	}

	public void visitBlock( ScriptBlock node ) throws InvalidSlotException
	{
		visitChildren( node.getChildren () );
	}

	public void visitTuple( SequenceExpression node ) throws InvalidSlotException
	{
		visitChildren( node.getChildren() );
	}
}
