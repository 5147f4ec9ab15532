package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQueryContext;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *	Implements a combo box for a number of resource types. Pre-fills the accessible resources from the current context.
 */

public class NdDevEditorResourceComboBox extends NdDevEditorComboBox
{

	private Class[] selectedClasses = null;
	private Class[] excludedClasses = null;
	private NdDevResource containerResource;
	private boolean useProject = true;
	private Vector filters;



	/**
	 *	Constructor.
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx )
	{
		super( ctx );
		// The project resource is the default container. setContainerResource(null) falls back to
		// the same value. Filters start empty.
		this.containerResource = ctx.getProjectManager().getProjectResource();
		this.filters = new Vector( 1 );
	}

	/**
	 *	Constructor.
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, Class[] classes )
	{
		this( ctx );
		setSelectedClasses( classes );
	}

    /**
     *	Constructor.
     */
    public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, Class c )
    {
        this( ctx );
        if ( c != null )
            setSelectedClasses( new Class[]{ c } );
    }

    /**
     *	Constructor.
     */
    public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, NdDevResource containerResource, Class c )
    {
		// Unlike the (ctx, Class) form, a null c is not skipped here: it becomes a one-element
		// array holding null, which checkClasses rejects with an internal error.
		this( ctx, containerResource, new Class[]{ c } );
	}

	/**
	 *	Constructor.
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, NdDevResource containerResource, Class[] classes )
	{
		this( ctx );
		setContainerResource( containerResource );
		if ( classes != null )
			setSelectedClasses( classes );
	}

	/**
	 *	Constructor. This constructor allows to exclude some classes from being
	 *	used by this combo, like "NdDevClassResource.class".
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, Class c, Class excluded )
	{
		this( ctx );
		if ( c != null )
			setSelectedClasses( new Class[]{ c } );
		if ( excluded != null )
			setExcludedClasses( new Class[]{ excluded } );
	}

	/**
	 *	Constructor. This constructor allows to exclude some classes from being
	 *	used by this combo, like "NdDevClassResource.class".
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, Class[] classes, Class[] excluded )
	{
		this( ctx );
		setSelectedClasses( classes );
		setExcludedClasses( excluded );
	}

	/**
	 *	Constructor. This constructor allows to exclude some classes from being
	 *	used by this combo, like "NdDevClassResource.class".
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, NdDevResource containerResource, Class[] classes, Class[] excluded )
	{
		// Classes and exclusions are set first. A null containerResource then keeps the project
		// resource.
		this( ctx, classes, excluded );
		setContainerResource( containerResource );
	}

	/**
	 *	Constructor. This constructor allows specifying the container reource.
	 */
	public NdDevEditorResourceComboBox( NdAdvisorBuilderContext ctx, NdDevResource containerResource )
	{
		this( ctx );
		setContainerResource( containerResource );
	}

	/**
	 *	Releases the container resource and the filters.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		this.containerResource = null;
		// The filters are replaced by an empty vector rather than null, so addFilter and
		// isFilteredOut keep working after dispose.
		filters = new Vector();
	}

	/**
	 *	This flag overrides the default resource enumeration (which calculates the resources from the context).
	 *	If useProject is set, then only those resources which are in the same (non-null) project are used.
	 */
	public boolean isUseProject()
	{
		return useProject;
	}
	/**
	 *	This flag overrides the default resource enumeration (which calculates the resources from the context).
	 *	If useProject is set, then only those resources which are in the same (non-null) project are used.
	 */
	public void setUseProject( boolean useProject )
	{
		this.useProject = useProject;
	}

	/**
	 *	This method can be used to change the class of resources to display in the unexpanded
	 *	pane. It may be called in the constructor of subclasses to set default values.
	 */
	protected void setSelectedClasses( Class[] classes )
	{
		this.selectedClasses = classes;
		// A null array is accepted and selects nothing, so getComboItemArray lists no resources.
		// The field is assigned before validation, so after a failed check it still holds the
		// rejected array.
		checkClasses( selectedClasses );
	}
	protected Class[] getSelectedClasses()
	{
		return selectedClasses;
	}

	/**
	 *	Returns the classes whose resources are excluded.
	 */
	protected Class[] getExcludedClasses()
	{
		return excludedClasses;
	}
	/**
	 *	This method can be used to exclude resources in the unexpanded
	 *	pane. It may be called in the constructor of subclasses to set default values.
	 */
	protected void setExcludedClasses( Class[] excluded )
	{
		this.excludedClasses = excluded;
		checkClasses( excludedClasses );
	}

	/**
	 *	This method can be used to change the container resource to calculate the resources from.
	 */
	public void setContainerResource( NdDevResource resource )
	{
		if ( resource == null )
			containerResource = getContext().getProjectManager().getProjectResource();
		else
			containerResource = resource;
	}

	/**
	 *	This method can be used to set a resource filter for the resources to show in this combo box
	 */
	public void addFilter( NdDevResourceFilter filter )
	{
		// Duplicates are detected with equals via contains. A null filter can be stored;
		// isFilteredOut skips it.
		if ( !filters.contains( filter ) )
			filters.addElement( filter );
	}

	/**
	 *	Checks that each of the specified classes is a non-null subclass of NdDevResource
	 *	and raises an internal error otherwise.
	 */
	private void checkClasses( Class[] classes )
	{
		if ( classes == null )
			return;

		for ( int i=0; i<classes.length; i++ )
		{
			// The offending index is printed to stderr before the internal error is thrown.
			if ( classes[i] == null || !NdBaseObject.isAssignableFrom( NdDevResource.class, classes[i] ) )
			{
				System.err.println( "classes["+i+"] = "+classes[i] );
				throw NdBaseObject.internalError( "Attempting to construct an NdDevEditorResourceComboBox to select from classes which are not subclasses of NdDevResource (or are null)!" );
			}
		}
	}


	/**
	 *	Returns the own resource, which is never listed. Subclasses may override this.
	 */
	protected NdDevResource getOwnResource()
	{
		return null;
	}


	/**
	 *	Subclasses may override this to exclude further resources.
	 */
	protected boolean isExcludedResource( NdDevResource resource )
	{
		return false;
	}


	/**
	 *	Returns the selected classes which are not excluded, or null if there are none.
	 */
	protected Class[] getAllowedClasses()
	{
		// Exclusion here is by exact class only, so a subclass of an excluded class stays allowed.
		// Example: selected {A, B} with B excluded gives {A}; with both excluded it gives null.
		if ( selectedClasses == null )
			return null;

		Vector allowedClasses = new Vector();
		for ( int i=0; i<selectedClasses.length; i++ )
		{
			if ( !isExcludedClass( selectedClasses[i] ) )
				allowedClasses.addElement( selectedClasses[i] );
		}
		if ( allowedClasses.size() == 0 )
			return null;
		Class[] classes = new Class[ allowedClasses.size() ];
		for ( int i=0; i<allowedClasses.size(); i++ )
			classes[i] = (Class) allowedClasses.elementAt( i );
		return classes;
	}


	/**
	 *	@return True if the specified resource is not ignored and is an instance of one of the selected classes.
	 */
	protected boolean matchesSelectedClass( NdDevResource resource )
	{
		// With no selected classes nothing matches.
		if ( selectedClasses == null || isIgnoredResource( resource ) )
			return false;

		for ( int i=0; i<selectedClasses.length; i++ )
		{
			if ( selectedClasses[i].isInstance( resource ) )
				return true;
		}

		return false;
	}


	/**
	 *	This method may be overridden by clients to define special containers to
	 *	enumerate resources from.
	 */
	protected void collectResources( Class clazz, Vector items )
	{
		NdDevResource[] resources = null;
		// In project mode, a missing container or a container outside any project adds nothing.
		if ( useProject )
		{
			if ( containerResource == null )
				return;
			NdDevProjectResource projectContainer = containerResource.getProject();
			if ( projectContainer == null )
				return;
			try
			{
				// Collect resources within the project
				resources = projectContainer.findSrlResources( containerResource, clazz );
				for ( int i=0; i<resources.length; i++ )
					items.addElement( resources[i] );
			}
			catch( NdRomRuntimeException e )
			{
				// A query failure is shown to the user rather than thrown, and nothing from this
				// call is added.
				getContext().getQueryManager().showException( e );
			}
		}
		else
		{
			// Add all resources contained within current resource.
			resources = containerResource.getResources( clazz );
			for ( int i=0; i<resources.length; i++ )
				items.addElement( resources[i] );
	
			// Add all resources contained within the BOMs of the current resource
			resources = containerResource.getResources( NdDevBomResource.class );
			for ( int i=0; i<resources.length; i++ )
			{
				NdDevResource[] subResources = resources[i].getResources( clazz );
				for ( int j=0; j<subResources.length; j++ )
					items.addElement( subResources[j] );
			}
		}
	}


	/**
	 *	Returns true if the specified exact class is excluded.
	 */
	private boolean isExcludedClass( Class clazz )
	{
		if ( excludedClasses == null )
			return false;
		for ( int i=0; i<excludedClasses.length; i++ )
		{
			// Identity comparison: only the exact class counts, unlike isExcludedInstance, which
			// also covers subclasses.
			if ( clazz == excludedClasses[i] )
				return true;
		}
		return false;
	}

	/**
	 *	Returns true if the specified instance is of an excluded class.
	 */
	private boolean isExcludedInstance( NdDevResource res )
	{
		if ( excludedClasses == null )
			return false;
		for ( int i=0; i<excludedClasses.length; i++ )
		{
			// isInstance also hides instances of subclasses of an excluded class.
			if ( excludedClasses[i].isInstance( res ) )
				return true;
		}
		return false;
	}

    /**
     *  Returns true if the specified external class or enumeration is contained in an
     *  external bom and is an expert, system, support or builtin class of that bom.
     *  Such classes are not hidden in debug mode.
     */
    private boolean isBomClass( NdDevResource resource )
    {
        // Only external classes and enumerations whose parent is an external BOM qualify.
        if( ( !( resource instanceof NdDevExternalClassResource || resource instanceof NdDevExternalEnumerationResource ) ) ||
            ( ! ( resource.getParentResource() instanceof NdDevExternalBomResource ) ) )
        {
            return( false );
        }
        // In debug mode this check hides nothing.
        if( getContext().isDebugMode() )
        {
            return( false );
        }
        NdPromExternalBomContent parentTemplate = ( NdPromExternalBomContent )
            ( ( NdDevExternalBomResource ) resource.getParentResource() ).getWrappedObject();
        NdPromBom bom;
        try
        {
            bom = parentTemplate.getBom();
        }
        catch( NdRomException e )
        {
            // If the BOM cannot be loaded, the resource counts as not a BOM class and stays
            // listed.
            return( false );
        }
        NdPromClass promClass = ( NdPromClass ) resource.getWrappedObject();
        return( bom.isExpertClass( promClass ) ||
            bom.isSystemClass( promClass ) ||
            bom.isSupportClass( promClass ) ||
            bom.isBuiltinClass( promClass ) );
    }

	/**
	 *	isIgnoredResource should be overridden by subclasses to "hide" unwanted resources
	 *	which cannot be easily weeded out by the enumerator. All subclasses should use this method
	 *	instead of changing the enumerator in any way as this code here is quite generic and would be
	 *	hard to guess from looking of the code in any NdDevEditorResourceComboBox-derived pane.
	 *	@return True if the specified resource should be removed from the list.
	 */
	protected boolean isIgnoredResource( NdDevResource resource )
	{
		// Any one reason hides the resource. Evaluation stops at the first true, so filters are
		// consulted last.
		return resource == getOwnResource() || isExcludedInstance( resource )
		|| isBomClass(resource) || isExcludedResource( resource ) || isFilteredOut( resource );
	}

	private boolean isFilteredOut( NdDevResource resource )
	{
		int dim = filters.size();
		for ( int i=0; i<dim; i++ )
		{
			NdDevResourceFilter filter = (NdDevResourceFilter) filters.elementAt( i );
			// Every non-null filter must allow the resource; one refusal hides it.
			if ( filter != null && !filter.isResourceAllowed( resource ) )
				return true;
		}
		return false;
	}


	private boolean inheritsFrom( NdExternalClass edClass, NdExternalClass superClass )
	{
		// Names are compared, not identities. The chain walked is superClass and its ancestors,
		// looking for edClass. Example: with A edited and candidate C extends B extends A, the
		// walk C, B, A hits A, so C is omitted. The candidate A itself also matches.
		String superClassName = edClass.getName();
		for ( NdExternalClass current = superClass; current != null; current = current.getSuperclass() )
		{
			if ( current.getName().equals( superClassName ) )
				return true;
		}
		return false;
	}


	private void addClassResources( Vector items )
	{
		// The project manager's project resource is always used, whatever containerResource and
		// useProject are.
		NdDevClassResource[] classResources = getContext().getProjectManager().getProjectResource().getClassResources();
		NdPromClass promClass = null;
		NdDevResource editedResource = getOwnResource();

		// If an original class is being edited, don't offer its subclasses
		if ( editedResource instanceof NdDevClassResource && !editedResource.isContainedByTemplate() )
			promClass = (NdPromClass) editedResource.getWrappedObject();

		for ( int i=0; i<classResources.length; i++ )
		{
			NdPromClass superClass = (NdPromClass) classResources[i].getWrappedObject();
			if ( promClass == null || !inheritsFrom( promClass, superClass  ) )
				items.addElement( classResources[i] );
		}
	}


	private void addEnumerationResources( Vector items )
	{
		NdDevEnumerationResource[] enumResources = getContext().getProjectManager().getProjectResource().getEnumerationResources();
		for ( int i=0; i<enumResources.length; i++ )
			items.addElement( enumResources[i] );
	}


    /**
     * This method adds all ruleflow blocks in the project
     */
    private void addRuleflowBlockResources(Vector items)
    {
        // With no container or no project, nothing is added.
        if(containerResource == null) return;
        NdDevProjectResource projectContainer = containerResource.getProject();
        if(projectContainer == null) return;
        NdDevRuleflowBlockResource[] ruleflowBlocks = projectContainer.getRuleflowBlockResources();
        for (int i = 0; i < ruleflowBlocks.length; i++)
            items.addElement(ruleflowBlocks[i]);
    }


	/**
	 *	Returns the base for the enumeration of resources.
	 */
	protected NdDevResource getBaseResource()
	{
		return getEditedResource2();
	}


	/**
	 *	Builds the combo items for all selected resource classes.
	 */
	@Override
	public ComboItemArray getComboItemArray()
	{
		ComboItemArray items = new ComboItemArray();
		NdDevResource baseResource = getBaseResource();

		// Without a base resource the list is empty, even if classes are selected.
		if ( baseResource == null )
			return items;

		if ( selectedClasses != null )
		{
			for ( int i=0; i<selectedClasses.length; i++ )
			{
				Class clazz = selectedClasses[i];
				NdDevResource enumResource = null;

				// Enumerate resources from the model
				NdDevResource storageContainer = baseResource.getStorageContainer();
				// The storage container is used only when it is a template resource distinct from
				// the base resource.
				if ( storageContainer != null && storageContainer != baseResource && storageContainer instanceof NdDevTemplateResource )
					enumResource = storageContainer;

				// The container resource replaces it when it lies under that template, narrowing
				// the search.
				if ( containerResource != null && containerResource.isDescendentOf( enumResource ) )
					enumResource = containerResource;

				if ( enumResource != null )
				{
					NdDevResource[] resources = NdDevResourceManager.findResourcesOfClass( enumResource, clazz );
					for ( int j=0; j<resources.length; j++ )
					{
						// Finally, check if we want to exclude this item...
						NdDevResource res = resources[j];
						// This pass does not check for duplicates. The second pass below does.
						if ( !isIgnoredResource( res ) )
							items.add( res );
					}
				}

				Vector resourceVector = new Vector();
				if ( clazz == NdDevClassResource.class )
				{
					addClassResources( resourceVector );
				}
				else if ( clazz == NdDevEnumerationResource.class )
				{
					addEnumerationResources( resourceVector );
				}
                else if (clazz == NdDevRuleflowBlockResource.class)
                {
                    addRuleflowBlockResources( resourceVector );
                }
                else if (clazz == NdDevRuleflowFunctionalResource.class)
                {
                    Vector ruleflowBlocks = new Vector();
                    addRuleflowBlockResources( ruleflowBlocks );
                    for (int j = 0; j < ruleflowBlocks.size(); j++)
                    {
                        NdDevRuleflowFunctionalResource[] ffuncs = ((NdDevRuleflowBlockResource)ruleflowBlocks.elementAt(j)).getFunctionalResources();
                        for (int j2 = 0; j2 < ffuncs.length; j2++)
                            resourceVector.addElement(ffuncs[j2]);
                    }
                }
				else
				{
					collectResources( clazz, resourceVector );
				}

				for ( int j=0; j<resourceVector.size(); j++ )
				{
					// Finally, check if we want to exclude this item...
					NdDevResource res = (NdDevResource) resourceVector.elementAt( j );
					if ( !isIgnoredResource( res ) )
					{
						// Skips resources already listed by the model pass or by an earlier
						// selected class.
						if ( items.lookup( res ) == -1 )
							items.add( res );
					}
				}

				// Each selected class's items are sorted as a group before the next class's items
				// are appended.
				items.sortFromMark();
				items.markAtEnd();
			}
		}

		items.sortFromMark();

		return items;
	}



	/**
	 *	Queries the entities of the given resource category within the given scope.
	 *	Returns null if the category is excluded or the query fails.
	 */
	public NdRomQueryResultItem[] queryItems( Class category, NdDevResource scope )
	{
		NdRomQueryResultItem[] items = null;
		// An excluded category returns null without querying. This is an exact-class match.
		if ( isExcludedClass( category ) )
			return items;

		try
		{
			// This exception is caught below and shown, so a null scope also yields null.
			if ( scope == null )
				throw new IllegalArgumentException( NdStrings.get( "InvalidQueryScope" ) );

			NdRomQueryManager queryManager = getContext().getRepositories().getRepository().getQueryManager();
			Object theScope = scope.getWrappedObject();
			// Categories other than the five below keep query number 0.
			int queryNumber = 0;
			NdRomQuery query = queryManager.lookupQuery( "entity" );
			if ( category == NdDevClassResource.class )
				queryNumber = 18;
			else if ( category == NdDevRulesetResource.class )
				queryNumber = 16;
			else if ( category == NdDevEnumerationResource.class )
				queryNumber = 19;
			else if ( category == NdDevStaticObjectResource.class )
				queryNumber = 13;
			else if ( category == NdDevFunctionResource.class )
				queryNumber = 12;
			NdRomQueryContext ctx = new NdPromDefaultQueryContext( queryManager, new Integer( queryNumber ), theScope );
			ctx.setExecutionType( 0 );
			// items is assigned only on success. Any caught failure leaves it null.
			items = query.execute( ctx ).getResultSet().getResults();
		}
		catch ( NdRomException e )
		{
			getContext().getQueryManager().showException( e );
		}
		catch ( IllegalArgumentException e )
		{
			getContext().getQueryManager().showException( e );
		}

		return items;
	}


	/**
	 *	Returns the icon for the given resource class, or null.
	 */
	protected Icon getIcon2( Class resourceType )
	{
		ImageIcon icon = null;

		// Static objects share the class icon. Types not listed return null.
		if ( resourceType == NdDevClassResource.class )
			icon = classIcon;
		else if ( resourceType == NdDevRulesetResource.class )
			icon = rulesetIcon;
		else if ( resourceType == NdDevEnumerationResource.class )
			icon = enumerationIcon;
		else if ( resourceType == NdDevStaticObjectResource.class )
			icon = classIcon;
		else if ( resourceType == NdDevFunctionResource.class )
			icon = functionIcon;
        else if ( resourceType == NdDevRuleflowFunctionalResource.class )
            icon = ruleflowFunctionalIcon;

		return icon;
	}

}
