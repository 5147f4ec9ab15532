/*
 * Collects the items that a rule item, agent or flow block calls, and returns them as a "calls"
 * query result. collectFrom picks a path by the type of the request item. Rule-language items are
 * turned into an Attribute tree and walked with this object as the visitor. Flow blocks are
 * resolved to engine nodes, and the functions named in their holders are collected through a
 * second, nested CallsQuery. The visitor methods descend through expressions and record call
 * targets such as function nodes, modules, flow blocks and ruleflow start nodes. Each target is
 * recorded in the shared collected vector once, in the order it was first found.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.flow.NdRuleflowResource;
import com.quarilix.engines.flow.RuleflowEmptyNode;
import com.quarilix.engines.flow.RuleflowVariableHolder;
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
import com.quarilix.engines.rules.NdResource;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdRuleflowFunctional;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdBooleanDecisionBlock;
import com.quarilix.objects.flow.NdEventBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdLoopBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.NdSubprocessBlock;
import com.quarilix.objects.flow.NdTaskBlock;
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
import com.quarilix.objects.rules.ChoiceNode;
import com.quarilix.objects.rules.SelectNode;
import com.quarilix.objects.rules.CaseNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.CollectingVisitor;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Assignment;
import com.quarilix.objects.rules.Conditional;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Vector;

public class CallsQuery extends AbstractQueryStep implements CollectingVisitor, ExpressionVisitor 
{
	/**
	 * Helper instance, created on first use, with the request it reuses. collectFunction runs a
	 * nested collection through them for one NdFunction at a time, so the helper's collected
	 * vector is replaced on each call.
	 */
	private CallsQuery functionCollector;
	private FunctionContext functionContext;
	/**
	 * Results of the current collectFrom call. Duplicates are checked with contains, so items are
	 * compared with equals and kept in first-seen order.
	 */
	private Vector collected;
	private static final String callsLabel = NdStrings.getString( "R_Calls" );
	private static final KeyedLabel callsRelation = QueryCategories.callsCategory;
	
	public CallsQuery( RuleQueryRegistry services )
	{
		super( services );
	}

	@Override
	public QueryExecution execute( QueryRequest request ) throws QueryException
	{
		try
		{
			collectFrom( request );
			// Wraps the collected items in an execution tagged with the calls relation and label,
			// and passes the request's item as the source.
			return getServices().createExecution( request.getContext(), callsRelation, collected, true, callsLabel, request.getItem() );
		}
		catch ( RuntimeException cause )
		{
			// Runtime failures during the traversal reach callers as a QueryException, the only
			// exception type execute declares.
			throw new QueryException( cause );
		}
	}

	/**
	 * Maps a named item to its Attribute tree through the registry. A null handle becomes a
	 * QueryException that carries the item's local object id, instead of failing later on a null.
	 */
	private Attribute locateItem( NdNamedItem item ) throws QueryException
	{
		Attribute attribute = getServices().toRuleHandle( item );
		if ( attribute == null )
			throw new QueryException( NdStrings.formatOne( "UnableToLocateItem", item.getLocalObjectID() ) );
		return attribute;
	}
	
	void collectFrom( QueryRequest request )
		throws QueryException
	{
		try
		{
			// A new vector on every call keeps results of an earlier request out of this one.
			collected = new Vector();
			Object item = request.getItem();
			if ( (item instanceof NdFunction || item instanceof NdRuleSet || item instanceof NdRuleflowFunctional
				|| item instanceof NdRule || item instanceof NdEventHandler) ) 
			{
				Attribute attribute = locateItem( (NdNamedItem) item );
				// The walk records every call target found inside the item's tree through the
				// visit methods below.
				attribute.accept( this );
				// A function node whose object's text is "main" gets extra handling after the
				// walk. If its body contains a call named executeAgent, each ruleflow block in the
				// agent's project resources is added as a possible callee.
				if ( attribute instanceof FunctionNode && attribute.getObject() != null 
					&& attribute.getObject().toString().equals( "main" ) )
				{
					// if function is the agent main, check if there are rule flows which could be called
					CallNameMatcher matcher =
						new CallNameMatcher( "executeAgent" );
						FunctionNode function = (FunctionNode) attribute;
						if ( matcher.matches( function.getBody() ) )
						{
							NdRuleAgentDevProxy agent = getServices().getAgentProxy();
							NdResource[] resources = agent.getProjectResource().getResources();
							for ( int r = 0; r < resources.length; r++ )
							{
								/* check if there is rule flow in this agent */
								if ( resources[r] instanceof NdRuleflowResource )
								{
									NdRuleflowBlock resource =
										((NdRuleflowResource) resources[r]).getRuleflowBlock();
										// The same ruleflow block can already have been recorded
										// by the walk, so it is added only when it is absent.
										if ( !collected.contains( resource ) )
											collected.addElement( resource );
								}
							}
						}
				}                
			}
			else if ( item instanceof NdRuleAgentDevProxy )
			{
				NdRuleAgentDevProxy agent = (NdRuleAgentDevProxy)item;
				// For an agent item, the result is its main function when the rule script has one.
				// Otherwise every ruleflow block of the project is listed instead.
				NdFunction ndFunction = agent.getRulesServiceScript().lookupFunction( "main" );
				if ( ndFunction == null )
				{
					/* if agent doesn't have main, we should look through all ruleflows and
					 * try to find out if any of them is called by the current one 
					 */
					NdResource[] resources = agent.getProjectResource().getResources();
					for ( int r = 0; r < resources.length; r++ )
					{
						/* check if there is rule flow in this agent */
						if ( resources[r] instanceof NdRuleflowResource )
						{
							NdRuleflowBlock resource =
								((NdRuleflowResource) resources[r]).getRuleflowBlock();
								if ( !collected.contains( resource ) )
									collected.addElement( resource );
						}
					}
				}
				else if ( !collected.contains( ndFunction ) )
				{
					collected.addElement( ndFunction );
				}
					
			}
			/* Task Blocks may call other Blaze rules */
			else if ( item instanceof NdTaskBlock )
			{
				// Each flow block type has its own collector. Each one resolves the block to its
				// engine node and collects the function holders or nodes that this node carries.
				collectTask( (NdTaskBlock)item );
			}
			else if ( item instanceof NdFlow )
			{
				collectFlow( (NdFlow) item );
			}
			else if ( item instanceof NdBooleanDecisionBlock )
			{
				collectDecision( (NdBooleanDecisionBlock) item );
			}
			else if ( item instanceof NdRuleflowBlock )
			{
				collectRuleflow( (NdRuleflowBlock) item );	
			}
			else if ( item instanceof NdLoopBlock )
			{
				collectLoop( (NdLoopBlock) item );
			}
			else if ( item instanceof NdSubprocessBlock )
			{
				collectSubprocess( (NdSubprocessBlock) item );
			}
			else if ( item instanceof NdEventBlock )
			{
				collectEvent( (NdEventBlock) item );
			}
			/* for a conditional collect its condition and block, for a block its bodies */
			else if ( item instanceof NdClass )
			{
				// An NdClass item adds the condition and the block bodies of a Conditional, or
				// only the bodies of a BlockNode. Any other handle, including null, adds nothing.
				NdNamedItem rule = (NdNamedItem)item;
				Attribute attribute = getServices().toRuleHandle( rule );
				if ( attribute instanceof Conditional )
				{
					Conditional node = (Conditional)attribute;
					acceptNode( node.getCondition() );
					collectProperty( node.getBlock() );
				}
				else if ( attribute instanceof BlockNode )
				{
					BlockNode node = (BlockNode)attribute;
					collectProperty( node );
				}
			}
		}
		catch (InvalidSlotException e)
		{
			// Slot errors raised by the visitors are reported to the caller as a QueryException,
			// like runtime failures.
			throw new QueryException(e);
		}
		catch ( RuntimeException cause )
		{
			throw new QueryException( cause );
		}
	}
	
	/**
	 * Read by collectFunction to fetch the nested collector's results after its collectFrom
	 * returns.
	 */
	Vector getCollected()		{ return collected; }

	/**
	 * Routes one candidate. An AttributeNode is visited for nested entities, and an
	 * NdRuleflowFunctional is located and walked. The listed target types are recorded once.
	 * Anything else, including null, is ignored, because instanceof is false for null.
	 */
	void collectObject( Object object )
		throws InvalidSlotException
	{	
		if ( object instanceof AttributeNode )
			visitAttributeNode( (AttributeNode) object );
		else if ( object instanceof NdRuleflowFunctional )
		{
			try
			{
				Attribute attribute = locateItem( (NdRuleflowFunctional)object );
				attribute.accept( this );
			}
			catch ( QueryException ex )
			{
				// The checked QueryException is wrapped so that it can pass through visitor
				// methods that declare only InvalidSlotException.
				throw new InvalidSlotException( ex );
			}
		}
		else if ( object instanceof FunctionNode || object instanceof ModuleDef
			|| object instanceof NdFunctionalItem || object instanceof NdBlock || object instanceof NdFlow ) 
		{
			if ( !collected.contains( object ) )
				collected.addElement( object );
		}
	}

	/**
	 * Runs a full collectFrom on the function through the helper instance, then passes each result
	 * to collectObject. AttributeNodes and ruleflow functionals found there are expanded further
	 * on this instance, and plain targets are added here once each.
	 */
	private void collectFunction( NdFunction function )
		throws QueryException
	{
		if ( functionCollector == null )
		{
			functionCollector = new CallsQuery( getServices() );
			functionContext = new FunctionContext();
		}
		functionContext.setFunction( function );
		// functionContext reports the NdFunction as its item, which takes the first branch of
		// collectFrom.
		functionCollector.collectFrom( functionContext );
		Vector list = functionCollector.getCollected();
		int count = list.size();
		try
		{
			for ( int i = 0; i < count; ++i )
			{
				Object object = list.elementAt( i );
				collectObject( object );
			}
		}
		catch (InvalidSlotException e)
		{
			throw new QueryException(e);
		}
	}

	private void collectItem( RuleflowVariableHolder holder ) throws QueryException
	{
		 // Only function holders add anything. Other holder kinds are skipped, and so is null.
		 if ( holder instanceof RuleflowFunctionHolder )
			collectFunction( ((RuleflowFunctionHolder) holder).getFunction() );
	}

	private void collectItems( RuleflowVariableHolder[] holders )
		throws QueryException
	{
		// A null holder array counts as empty, so it adds nothing.
		int count = holders != null ? holders.length : 0;
		for ( int i = 0; i < count; ++i )
			collectItem( holders[i] );
	}

	/**
	 * Visits the block's own body, then the body of each entry from getBodies. getBodies is
	 * expected to return an array, which may be empty.
	 */
	private void collectProperty( BlockNode block ) throws InvalidSlotException
	{
		acceptNode( block.getBody() );
		BlockNode[] blocks = block.getBodies();
		for ( int i = 0; i < blocks.length; i++ )
			acceptNode( blocks[i].getBody() );
	}
	
	private void collectTask( NdTaskBlock block ) throws QueryException
	{
		// Only a task that resolves to a NoOpNode adds anything. Its input goes through
		// collectObject, and its input and output holders go through collectItem.
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof NoOpNode ) {
			NoOpNode task = (NoOpNode) object;
			try
			{
				collectObject( task.getInput() );
			}
			catch (InvalidSlotException e)
			{
				throw new QueryException(e);
			}
			collectItems( task.getInputs() );
			collectItem( task.getOutput() );
		}
	}
		
	private void collectEvent( NdEventBlock block ) throws QueryException
	{		
		// An event block that resolves to a DecisionNode2 adds its single holder first, then its
		// holder array.
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof DecisionNode2 )
		{
			DecisionNode2 node = (DecisionNode2) object;
			collectItem( node.getHolder() );
			collectItems( node.getHolders() );
		}
	}

	private void collectFlow( NdFlow flow ) throws QueryException
	{
		// A null flow adds nothing. Each node goes through collectObject, so nested blocks and
		// flows are recorded as targets, not descended into.
		if ( flow == null )
			return;
		int nodeCount = flow.getNodeCount();
		for ( int i = 0; i < nodeCount; ++i )
		{
			try
			{
				collectObject( flow.getNode( i ) );
			}
			catch ( InvalidSlotException cause )
			{
				throw new QueryException( cause );
			}
		}
	}

	private void collectRuleflow( NdRuleflowBlock block ) throws QueryException
	{
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof Ruleflow )
		{
			Ruleflow ruleflow = (Ruleflow) object;
			String code = ruleflow.getFunctionName();
			// When the resolved Ruleflow names a function, that function is looked up in the
			// agent's rule script and its calls are collected. The block's own flow nodes are
			// listed whether or not a function was found.
			if ( code != null )
			{
				NdRuleAgentDevProxy agent = getServices().getAgentProxy();
				NdFunction function = agent.getRulesServiceScript().lookupFunction( code, true );
				if ( function != null )
					collectFunction( function );
			}
		}
		collectFlow( block.getFlow() );
	}

	private void collectDecision( NdBooleanDecisionBlock block ) throws QueryException
	{
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof RuleSetList )
		{
			RuleSetList node = (RuleSetList) object;
			collectItem( node.getHolder() );
			collectItems( node.getHolders() );
		}
		// The decision's branches are recorded as objects. A null branch vector counts as empty.
		Vector branches = block.getBranches();
		int count = branches != null ? branches.size() : 0;
		for ( int i = 0; i <  count; ++i )
		{
			try
			{
				collectObject( branches.elementAt( i ) );
			}
			catch ( InvalidSlotException cause )
			{
				throw new QueryException( cause );
			}
		}
	}

	private void collectLoop( NdLoopBlock block ) throws QueryException
	{
		// Variables are collected in order: init, then the loop variable, then update. The loop's
		// body flow follows.
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof BranchNode )
		{
			BranchNode node = (BranchNode) object;
			collectItems( node.getInitVariables() );
			collectItem( node.getLoopVariable() );
			collectItems( node.getUpdateVariables() );
		}
		collectFlow( block.getFlow() );
	}
	
	private void collectSubprocess( NdSubprocessBlock block ) throws QueryException
	{
		// A subprocess adds only the start node of the ruleflow it refers to, and nothing when it
		// has none.
		Object object = getServices().getObjectResolver().resolve( block );
		if ( object instanceof RuleflowEmptyNode )
		{
			Ruleflow ruleflow = ((RuleflowEmptyNode)object).getRuleflow();
			if ( ruleflow != null )
			{
				try
				{
					collectObject( ruleflow.getStartNode() );
				}
				catch ( InvalidSlotException cause )
				{
					throw new QueryException( cause );
				}
			}
		}
	}

	public void visitBlockEntity( BlockEntity entity )
		throws InvalidSlotException
	{
		Attribute[] entities = entity.getEntities();
		// A null entity array is skipped.
		if ( entities != null )
			for ( int i = 0; i < entities.length; ++i )
				entities[i].accept( this );
	}

	/**
	 * Annotations, directives, constants, switches and cases add no call targets.
	 */
	public void visitAnnotation(Annotation note) throws InvalidSlotException
	{
	}

	/**
	 * Tolerates null children, so the callers can pass optional parts such as an assignment's
	 * index without checking them.
	 */
	private void acceptNode( Expression node ) throws InvalidSlotException
	{
		if ( node != null )
			node.accept( this );
	}
	
	public void visitAssignmentNode( AssignmentNode node )
		throws InvalidSlotException
	{
		acceptNode( node.getTarget() );
		acceptNode( node.getValue() );
		acceptNode( node.getIndex() );
	}
	
	public void visitModule( ModuleDef module ) throws InvalidSlotException
	{
		Attribute[] entities = module.getEntities();
		int count = entities.length;
		for ( int i = 0; i < count; ++i )
		{
			Attribute entity = entities[i];
			// Assignment entities at module level are skipped. All other entities are walked.
			if ( !(entity instanceof AssignmentNode) )
				entity.accept( this );
		}
	}

	public void visitFunction( FunctionNode function ) throws InvalidSlotException
	{
		// The parameter entities are walked first, then the body.
		Attribute[] parameters = function.getEntities();
		for ( int i = 0; i < parameters.length; ++i )
			parameters[i].accept( this );
		acceptNode( function.getBody() );
	}
	
	public void visitAttributeNode( AttributeNode node ) throws InvalidSlotException
	{
		// The child entities are walked before the node's own object is looked at.
		Attribute[] entities = node.getEntities();
		for ( int i = 0; i < entities.length; ++i )
			entities[i].accept(this);
		// When the node's object is an NdRuleflowFunctional with a ruleflow, its start node is
		// recorded as a call target. Any other object adds nothing.
		Object object = node.getObject();
		if ( object instanceof NdRuleflowFunctional && ((NdRuleflowFunctional) object).getRuleflow() != null )
			collectObject(((NdRuleflowFunctional) object).getRuleflow().getStartNode()); 
	}

	public void visitDirective( Directive directive ) throws InvalidSlotException
	{
	}

	public void visitAssignment( Assignment assignment )
		throws InvalidSlotException
	{
		acceptNode( assignment.getLeft() );
		acceptNode( assignment.getRight() );
	}

	public void visitBlock( BlockNode block ) throws InvalidSlotException
	{
		acceptNode( block.getBody() );
	}

	public void visitConstant( Constant constant ) throws InvalidSlotException
	{
	}

	public void visitChoice( ChoiceNode node ) throws InvalidSlotException
	{
		acceptNode( node.getOperand() );
	}

	public void visitConditional( Conditional node ) throws InvalidSlotException
	{
		// Only the condition is walked here. The block of a Conditional is handled by
		// collectProperty in the NdClass branch of collectFrom.
		acceptNode( node.getCondition() );
	}

	public void visitCall( CallNode node ) throws InvalidSlotException
	{
		// This method visits only the call's target expression.
		acceptNode( node.getTarget() );
	}

	public void visitSwitch( SwitchBlock block ) throws InvalidSlotException
	{
	}

	public void visitCase( CaseNode node ) throws InvalidSlotException
	{
	}

	private void acceptNodes( Expression[] children ) throws InvalidSlotException
	{
		int count = children.length;
		for ( int i = 0; i < count; i++ )
		{
			Expression expression = children[i];
			if ( expression != null )
				expression.accept( this );
		}
	}

	public void visitExpression( Expression expression )
		throws InvalidSlotException
	{
		acceptNodes( expression.getChildren() );
	}

	public void visitQuery( QueryNode query ) throws InvalidSlotException
	{
		// The query object may itself be recorded as a target. The child expressions are walked
		// after it.
		collectObject( query.getQueryObject() );
		acceptNodes( query.getChildren() );
	}

	public void visitAccess( AccessNode node ) throws InvalidSlotException
	{
		acceptNodes( node.getChildren() );
	}

	public void visitSelect( SelectNode node ) throws InvalidSlotException
	{
		acceptNodes( node.getChildren() );
	}
    
	public void visitSequence( SequenceExpression sequence ) throws InvalidSlotException
	{
		acceptNodes( sequence.getChildren() );
	}

	/**
	 * Minimal request that carries one function for the nested collection. Its context key is
	 * NdFunction with the detailed category. collectFrom reads only getItem, and evaluate always
	 * throws.
	 */
	private static class FunctionContext implements QueryRequest
	{
		private Object function;
		private static final TypeNameKey functionKey = new TypeNameKey( NdFunction.class, QueryCategories.detailedCategoryName );

		@Override
		public TypeNameKey getContext()
			{ return functionKey; }
		private void setFunction( Object value )
			{ function = value; }
		@Override
		public Object getItem()
			{ return function; }
		@Override
		public Object[][] evaluate( QueryMetadata[] metadata )
			throws QueryException
			{ throw new QueryException(); }
	}
    
	/**
	 * Visitor that tells whether an expression tree contains an access at child index 2 of an
	 * expression of type 10002 whose name text equals the given name.
	 */
	class CallNameMatcher implements ExpressionVisitor 
	{
		private String name;
		private boolean found;
		
		public CallNameMatcher( String name )
		{
			this.name = name;
		}
		
		public boolean matches( Expression root )
		{
			// found is reset on every call, so one matcher can be reused. An InvalidSlotException
			// stops the walk, and matches returns whatever was found up to that point.
			found = false;
			try 
			{
				visitNode( root );
			}
			catch (InvalidSlotException ex) 
			{
				// ignore
			}
			return found;
		}

		private void visitNode( Expression node ) throws InvalidSlotException
		{
			if ( node != null  )
				node.accept( this );
		}
    
		private void visitNodes( Expression[] children ) throws InvalidSlotException
		{
			int count = children.length;
			for ( int i = 0; i < count; ++i )
			{
				Expression expression = children[i];
				if ( expression != null )
					expression.accept( this );
			}
		}

		public void visitExpression( Expression expression ) throws InvalidSlotException
		{
			// The walk goes on into the children even after a match, so every nested expression is
			// still checked.
			if ( expression.getExpressionType() == 10002 )
			{
				Expression[] children = expression.getChildren(); 
				if ( children.length >= 3 
						&& children[2] != null 
						&& ((AccessNode) children[2]).getName().toString().equals( name  ) )
				{
					found = true;
				}
			}
			visitNodes( expression.getChildren() );
		}

		public void visitQuery( QueryNode query ) throws InvalidSlotException
		{
			visitNodes( query.getChildren() );
		}
    
		public void visitAccess( AccessNode node ) throws InvalidSlotException
		{
			visitNodes( node.getChildren() );
		}

		public void visitSelect( SelectNode node ) throws InvalidSlotException
		{
			visitNodes( node.getChildren() );
		}
    
		public void visitSequence( SequenceExpression expression ) throws InvalidSlotException
		{
			visitNodes( expression.getChildren() );
		}
	}

}
