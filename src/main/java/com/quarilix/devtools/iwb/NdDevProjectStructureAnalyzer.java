/*
 * Writes an indented, human-readable dump of a template repository project to a PrintWriter, and
 * separately prints a tree of what refers to a given object. The print path goes from project to
 * folders, then items, then templates, providers and instances, with one shared indent counter
 * setting each line's depth. The reference path works in two passes over the same folders. The
 * first pass fills referencesByTarget with who-uses-what edges. The second walks those edges
 * backwards from the target, using visitStack to stop cycles. Both public entry points wrap
 * checked repository exceptions in a runtime exception and flush the writer at the end.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdNonInstantiableParameter;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderDynamicArg;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdProviderStaticListArg;
import com.quarilix.template.engine.NdProviderStaticMultiArg;
import com.quarilix.template.engine.NdProviderStaticSingleArg;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.NdTemplateParameterList;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromInvalidItemContentException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * This class provides methods for printing the structure of a project, and the references to its objects, for development purposes.
 */
public class NdDevProjectStructureAnalyzer {
	
	/**
	 * Prefixes written at the start of each kind of line; references and folder entries share the
	 * same "- " text, so they look alike in output.
	 */
	private static final String PROJECT_LABEL = "[Project] ";
	private static final String FOLDER_LABEL = "[Folder] ";
	private static final String TEMPLATE_LABEL = "<T> ";
	private static final String PROVIDER_LABEL = "(P) ";
	private static final String INSTANCE_LABEL = "<I> ";
	private static final String PARAMETER_BULLET = "* ";
	private static final String TEMPLATE_ARG_BULLET = "> ";
	private static final String REFERENCE_BULLET = "- ";
	private static final String ENTRY_BULLET = "- ";
	
	/**
	 * Root used by printReferencesTo and by the template and location lookups; printProject and
	 * the other print methods ignore it and use their argument instead.
	 */
	private NdPromProject project;
	private PrintWriter writer;
	
	/**
	 * Nesting depth in units of four spaces; every method that raises it lowers it again after its
	 * children, so the value is back where it started when a call returns normally.
	 */
	private int indent;
	
	/**
	 * This inner class is used to support the reference tree.
	 */
	private class Reference {
		// The referencing object
		Object target;
		/**
		 * Text printed for this edge in the reference tree, already formatted with the names and
		 * locations of the objects involved.
		 */
		String label;

		Reference( Object target, String label )
		{
			this.target = target;
			this.label = label;
		}
	}
	
	/**
	 * The visited projects
	 */
	private Hashtable visitedProjects;

	/**
	 * Objects on the current path from the root target down to the node being printed; an object
	 * already on it is shown as "- ..." instead of being expanded again.
	 */
	private Stack visitStack;

	/**
	 * Map of; key=target, value=vector of references
	 */
	private Hashtable referencesByTarget;
		
	/**
	 * Constructor
	 */
	public NdDevProjectStructureAnalyzer( NdPromProject project )
	{
		// Standard output is wrapped without auto-flush, so nothing appears until printObject or
		// printReferencesTo flushes at its end.
		this( project, new PrintWriter( System.out ) );
	}
		
	/**
	 * Constructor
	 */
	public NdDevProjectStructureAnalyzer( NdPromProject project, PrintWriter writer )
	{
		this.project = project;
		this.writer = writer;
	}
		
	/**
	 * Prints the specified repository object hierarchy.
	 *
	 * @param object the repository object to print. May be a project, directory,
	 * item, template, provider or instance.
	 */
	public void printObject( Object object )
	{
		// An object of any other type prints nothing here; the call still writes the trailing
		// blank line and flushes.
		try {
			if ( object instanceof NdPromProject )
				printProject( ( NdPromProject ) object );
			else if ( object instanceof NdPromDirectory )
				printDirectory( ( NdPromDirectory ) object );
			else if ( object instanceof NdPromItem )
				printItem( ( NdPromItem ) object );
			else if ( object instanceof NdPromTemplate )
				printTemplate( ( NdPromTemplate ) object );
			else if ( object instanceof NdPromProvider )
				printProvider( ( NdPromProvider ) object );
			else if ( object instanceof NdPromInstance )
				printInstance( ( NdPromInstance ) object );
		}
		catch ( NdRomException e ) {
			// Checked repository failures become unchecked, so callers of the public print methods
			// need no throws clause.
			throw new NdRomRuntimeException( e );
		}
		
		printNewLine();
		
		writer.flush();
	}
	/**
	 * Prints a display dump for the specified project.
	 */
	public void printProject( NdPromProject project )
		throws NdRomException
	{
		printLine( PROJECT_LABEL + ProjectPathUtil.getPathName( project ) );
		indent++;
		
		// Each folder is printed one level deeper than the project line; printDirectory handles
		// any nesting below that.
		NdPromDirectory[] folders = NdPromProjectUtil.getAllDirectories( project, false, true );
		int folderCount = folders.length;
		for ( int f = 0; f < folderCount; f++ )
			printDirectory( folders[ f ] );
		
		indent--;
	}
	/**
	 * Prints a display dump for the specified directory, traversing
	 * entries in the directory.
	 */
	public void printDirectory( NdPromDirectory directory )
		throws NdRomException
	{
		// We don't print the special __Items for folders
		if ( directory.getStorageName().startsWith( "__Items for__" ) )
			return;
			
		// Folders whose storage name starts with "__Items for__" returned above, so neither they
		// nor their contents appear.
		printLine( FOLDER_LABEL + ProjectPathUtil.getPathName( directory ) );
		indent++;
		
		// Items and subfolders are printed in the order getEntries returns them; entries of any
		// other type are skipped.
		NdRomEntry[] entries = directory.getEntries();
		int entryCount = entries.length;
		for ( int e = 0; e < entryCount; e++ ) {
			NdRomEntry entry = entries[ e ];
			if ( entry instanceof NdPromItem )
				printItem( ( NdPromItem ) entry );
			else if ( entry instanceof NdPromDirectory )
				printDirectory( ( NdPromDirectory ) entry );
		}
		
		indent--;
	}
	/**
	 * Prints a display dump for the specified item.
	 */
	public void printItem( NdPromItem item )
		throws NdRomException
	{
		// Content types 3, 2 and 5 go to the instance, template and provider printers; an item
		// with any other type prints nothing.
		switch ( NdPromProjectUtil.getContentType( item ) ) {
			case 3:
				printInstanceItem( item );
				break;
			case 2:
			{
				NdPromTemplate template;
				// When the content is reported invalid, the exception still carries it, so it is
				// cast and printed like valid content.
				try {
					template = ( NdPromTemplate ) item.getItemContent();
				}
				catch ( NdPromInvalidItemContentException e ) {
					template = ( NdPromTemplate ) e.getItemContent();
				}
				
				printTemplate( template );
				
				break;
			}
			case 5:
			{
				NdPromProvider provider;
				try {
					provider = ( NdPromProvider ) item.getItemContent();
				}
				catch ( NdPromInvalidItemContentException e ) {
					provider = ( NdPromProvider ) e.getItemContent();
				}
				
				printProvider( provider );
				
				break;
			}
		}
	}
	private void printTemplate( NdPromTemplate template )
		throws NdRomException
	{
		// A blank line separates each template block from the output before it; nested templates
		// get one too.
		printNewLine();
		printIndent();
		
		printText( TEMPLATE_LABEL );
		printText( locationOf( template ) );
		printLineText( " [" + template.getFamily() + "]" );
		
		// Parameters and nested declarations print one level under the template line:
		// non-instantiable parameters first, then instantiable ones, then child templates and
		// providers in declaration order.
		indent++;
		
		// Print non-instantiable parameters
		NdNonInstantiableParameter[] nonInstParmList = template.getNonInstantiableParameters();
		int nonInstParmCount = nonInstParmList.length;
		for ( int p = 0; p < nonInstParmCount; p ++ ) {
			NdNonInstantiableParameter parm = nonInstParmList[p];
			printParameter( parm );
		}
		
		// Print instantiable parameters
		NdTemplateParameter[] instParmList = template.getInstantiableParameters();
		int instParmCount = instParmList.length;
		for ( int p = 0; p < instParmCount; p ++ ) {
			NdTemplateParameter parm = instParmList[p];
			printParameter( parm );
		}
		
		// Print declared templates/providers
		NdTemplate[] templates = template.getTemplates();
		int templateCount = templates.length;
		for ( int t = 0; t < templateCount; t++ ) {
			NdTemplate childTemplate = templates[ t ];
			// A valued child is printed as a provider, any other child as a nested template, and
			// the method recurses through that template's own children.
			if ( childTemplate.isValued() )
				printProvider( ( NdPromProvider ) childTemplate );
			else
				printTemplate( ( NdPromTemplate ) childTemplate );
		}
		
		indent--;
	}
	private void printParameter( NdAbstractParameter parameter )
		throws NdRomException
	{
		printIndent();
		// Template arguments get "> " and all other parameters "* ", so the two kinds can be told
		// apart in one list.
		printText( parameter.isTemplateArgument() ? TEMPLATE_ARG_BULLET : PARAMETER_BULLET );
		printText( parameter.getIdeName() );
		printText( ": " );
		
		if ( parameter instanceof NdTemplateParameterList ) {
			NdTemplateParameterList parmList = ( NdTemplateParameterList ) parameter;
			// A range appears only when it differs from exactly one. For example, min 0 max 1
			// gives "[0-1]", min 1 unlimited gives "[1+]", and min 2 max 2 gives "[2]". Min 1 max
			// 1 prints nothing, and "*" follows when the list is a selection.
			if ( parmList.hasUnlimitedMaximum() || parmList.getMinimum() < 1 || parmList.getMaximum() > 1 ) {
				printText( "[" + parmList.getMinimum() );
				if ( parmList.hasUnlimitedMaximum() )
					printText( "+" );
				else if ( parmList.getMaximum() > parmList.getMinimum() )
					printText( "-" + parmList.getMaximum() );
				printText( "]" );
				if ( parmList.isSelection() )
					printText( "*" );
				printText( " " );
			}
		}
		
		// If the parameter's template cannot be obtained, the exception text is written on its own
		// indented line, and any override list then continues on the line after it.
		try {
			printText( locationOf( parameter.getTemplate() ) );
		}
		catch ( NdTemplateException e ) {
			printLine( "! " + e );
		}
		
		// Overrides are written inline in parentheses, such as " (a="x", b={y, z})", using
		// formatArgValue for each value.
		NdProviderArg[] overrideArgs = parameter.getOverrideArguments();
		int overrideArgCount = overrideArgs.length;
		if ( overrideArgCount > 0 ) {
			printText( " (" );
			for ( int o = 0; o < overrideArgCount; o++ ) {
				if ( o > 0 )
					printText( ", " );
				NdProviderArg arg = overrideArgs[ o ];
				String name = arg.getName();
				String value = formatArgValue( arg );
				printText( name + "=" + value );
			}
			printText( ")" );
		}

		printNewLine();
	}
	private void printProvider( NdPromProvider provider )
	{
		printNewLine();
		printIndent();
		
		printText( PROVIDER_LABEL );
		printText( locationOf( provider ) );
		
		try {
			// A failure to get the type info prints "[???]" so the rest of the provider, including
			// its arguments, still prints.
			printText( " [" + provider.getTemplateTypeInfo() + "]" );
		}
		catch ( NdTemplateException e ) {
			printText( " [???]" );
		}
		printNewLine();
		
		NdProviderStaticArg[] args = provider.getArguments();
		int argCount = args.length;
		// Arguments go one level deeper, one per line as "- name=value"; a provider with no
		// arguments prints only its header line.
		if ( argCount > 0 ) {
			indent++;
			
			for ( int a = 0; a < argCount; a++ ) {
				NdProviderArg arg = args[ a ];
				String name = arg.getName();
				String value = formatArgValue( arg );
				printLine( REFERENCE_BULLET + name + "=" + value );
			}
			
			indent--;
		}
	}
	private void printInstance( NdPromInstance instance )
		throws NdRomException
	{
		printNewLine();
		printIndent();
		
		printText( INSTANCE_LABEL );
		// The template is looked up directly from the instance object; a null template leaves the
		// line with just the display name.
		printText( instance.getDisplayName() );
		
		try {
			NdTemplate template = instance.getTemplate();
			if ( template != null )
				printText( ": " + locationOf( template ) );
		}
		catch ( NdTemplateException e ) {
			printText( ": ???" );
		}
		
		printNewLine();
	}
	private void printInstanceItem( NdPromItem instanceItem )
		throws NdRomException
	{
		printNewLine();
		printIndent();
		
		printText( INSTANCE_LABEL );
		printText( instanceItem.getDisplayName() );
		
		// Unlike printInstance, an instance stored as an item has its template resolved through
		// the item's reference attribute.
		NdTemplate template = resolveTemplate( instanceItem );
		if ( template != null )
			printText( ": " + locationOf( template ) );
		
		printNewLine();
	}
	private NdTemplate resolveTemplate( NdPromItem instanceItem )
		throws NdRomException
	{
		// Only the first attribute's value is used; an item without the attribute has no template.
		NdRepositoryEntryAttribute[] attbs = instanceItem.getEntryAttributes( new String[] { "innovatorTemplateRef" } );
		int attbCount = attbs.length;
		if ( attbCount == 0 )
			return null;
		
		// The template manager comes from the item's own project, not from the analyzer's root
		// project as in findTemplate.
		NdTemplateManager templateManager = instanceItem.getProject().getTemplateManager();
		NdRepositoryItemReference itemRef =
			templateManager.getReferenceFactory().createRepositoryItemReference( attbs[ 0 ].getAttbValue() );
			
		try {
			// Any failure to resolve the reference is treated the same as having no template, so a
			// broken reference just prints no ": location" suffix.
			return itemRef.lookupTemplate( templateManager );
		}
		catch ( Exception e ) {
			return null;
		}		
	}
	/**
	 * Prints references to an object of the project.
	 *
	 * @param target the object whose references are printed.
	 */
	public void printReferencesTo( Object target )
	{
		try {
			// Both maps are rebuilt on every call, so each call rescans the whole root project and
			// reflects its current state.
			referencesByTarget = new Hashtable();
			
			visitedProjects = new Hashtable();
			collectReferencesInProject( project );
			
			// The heading text comes from NdStrings with the target's location as its argument,
			// followed by ":" and a newline.
			printText( NdStrings.formatWithArg( "ReferencesToX", locationOf( target ) ) );
			printLineText( ":" );
			
			// The stack is created only after collection finishes; printReferenceTree reads the
			// map that collection filled, so this order is required.
			visitStack = new Stack();
			printReferenceTree( target );
		}
		catch ( NdRomException e ) {
			throw new NdRomRuntimeException( e );
		}
		
		printNewLine();
		
		writer.flush();
	}
	private void collectReferencesInProject( NdPromProject project )
		throws NdRomException
	{
		// Project and sub-project edges are gathered first, then every folder the utility returns
		// for the root project is scanned for item edges.
		collectProjectReferences( project );
		
		NdPromDirectory[] folders = NdPromProjectUtil.getAllDirectories( project, false, true );
		int folderCount = folders.length;
		for ( int f = 0; f < folderCount; f++ )
			collectDirectoryReferences( folders[ f ] );
	}
	private void collectProjectReferences( NdPromProject project )
		throws NdRomException
	{
		// Don't process a project more than once
		if ( visitedProjects.get( project ) != null )
			return;
		visitedProjects.put( project, project );
		
		// Traverse the project's dir, sub-project entries
		NdPromDirectory[] directories = project.getDirectories();
		int directoryCount = directories.length;
		for ( int d = 0; d < directoryCount; d++ ) {
			// The edge is stored under the directory as target, with the project as the user, so a
			// directory's tree leads up to its project.
			addReference( project, NdStrings.formatWithArg( "directoryOfProject", locationOf( project ) ), directories[ d ] );
		}
		
		// Traverse its sub-projects, if any
		NdPromProject[] subProjects = project.getSubProjects();
		int subProjectCount = subProjects.length;
		for ( int s = 0; s < subProjectCount; s++ ) {
			addReference( project, NdStrings.formatWithArg( "subprojectOfProject", locationOf( project ) ), subProjects[ s ] );
			
			// Each sub-project gets its own edge to the parent first, then is scanned recursively
			// for its own directories and sub-projects.
			collectProjectReferences( subProjects[ s ] );
		}
	}
	/**
	 * Skips the same "__Items for__" folders as printDirectory, so references from items inside
	 * them are never collected.
	 */
	private void collectDirectoryReferences( NdPromDirectory parentDir )
		throws NdRomException
	{
		// We don't print the special __Items for folders
		if ( parentDir.getStorageName().startsWith( "__Items for__" ) )
			return;
			
		NdRomEntry[] entries = parentDir.getEntries();
		int entryCount = entries.length;
		for ( int e = 0; e < entryCount; e++ ) {
			NdRomEntry entry = entries[ e ];
			if ( entry instanceof NdPromItem )
				collectItemReferences( ( NdPromItem ) entry );
			else if ( entry instanceof NdPromDirectory )
				collectDirectoryReferences( ( NdPromDirectory ) entry );
		}
	}
	private void collectItemReferences( NdPromItem item )
		throws NdRomException
	{
		switch ( NdPromProjectUtil.getContentType( item ) ) {
			case 3:
			{
				// An instance item records one edge from the item to its template, found through
				// the same attribute used by printInstanceItem.
				NdTemplate template = resolveTemplate( item );
				if ( template != null )
					addReference( item, NdStrings.formatWithArg( "templateOfInstance", locationOf( item ) ), template );
				break;
			}
			
			case 2:
			{
				NdPromTemplate template;
				try {
					template = ( NdPromTemplate ) item.getItemContent();
				}
				catch ( NdPromInvalidItemContentException e ) {
					template = ( NdPromTemplate ) e.getItemContent();
				}
								
				collectTemplateReferences( template );
				break;
			}
			
			case 5:
			{
				NdPromProvider provider;
				try {
					provider = ( NdPromProvider ) item.getItemContent();
				}
				catch ( NdPromInvalidItemContentException e ) {
					provider = ( NdPromProvider ) e.getItemContent();
				}
				
				collectProviderReferences( provider );
				break;
			}
		}
	}
	/**
	 * Walks the same structure as printTemplate: all parameters, then nested templates and
	 * providers, recursing into nested templates.
	 */
	private void collectTemplateReferences( NdPromTemplate template )
		throws NdRomException
	{
		// Parameters (templates, overridden args)
		NdAbstractParameter[] parameters = template.getParameters();
		int parameterCount = parameters.length;
		for ( int p = 0; p < parameterCount; p++ )
			collectParameterReferences( parameters[ p ] );
				
		// Declared templates/providers
		NdTemplate[] templates = template.getTemplates();
		int templateCount = templates.length;
		for ( int t = 0; t < templateCount; t++ )
		{
			NdTemplate childTemplate = templates[ t ];
			if ( childTemplate.isValued() )
				collectProviderReferences( ( NdPromProvider ) childTemplate );
			else
				collectTemplateReferences( ( NdPromTemplate ) childTemplate );
		}
	}
	private void collectParameterReferences( NdAbstractParameter parameter )
		throws NdRomException
	{
		try {
			// The edge goes from the parameter's containing template to the parameter's type
			// template; if that lookup throws, only this edge is skipped and the override
			// arguments are still collected.
			NdStructuredTemplate templateOfParm = parameter.getContainingTemplate();
			addReference(
				templateOfParm,
				NdStrings.formatWithTwoArgs( "typeOfTemplateParameter", parameter.getIdeName(), locationOf( templateOfParm ) ),
				parameter.getTemplate() );
		}
		catch ( NdTemplateException e ) {
			// Ignore
		}
			
		NdProviderArg[] overrideArgs = parameter.getOverrideArguments();
		int overrideArgCount = overrideArgs.length;
		if ( overrideArgCount > 0 )
		{
			for ( int a = 0; a < overrideArgCount; a++ )
				collectArgReferences( overrideArgs[ a ] );
		}
	}
	private void collectProviderReferences( NdPromProvider provider )
	{
		NdProviderStaticArg[] args = provider.getArguments();
		int argCount = args.length;
		if ( argCount > 0 )
		{
			for ( int a = 0; a < argCount; a++ )
				collectArgReferences( args[ a ] );
		}
	}
	private void collectArgReferences( NdProviderArg arg )
	{
		// Dynamic arguments hold a reference rather than stored values, so they add no edges here.
		if ( arg.isDynamic() )
			return;
				
		if ( arg.isSingleValue() ) {
			String argValue = arg.getValue();
			collectArgValueReference( arg, argValue );
		}
		else if ( arg.isMultiValue() )
		{
			// Each element of a multi-valued or list argument is checked on its own, so one
			// argument can add several edges, one for each value that resolves.
			NdProviderStaticSingleArg[] multiArg = ( ( NdProviderStaticMultiArg ) arg ).getMultiValue();
			int singleArgCount = multiArg.length;
			for ( int s = 0; s < singleArgCount; s++ )
			{
				String argValue = multiArg[ s ].getValue();
				collectArgValueReference( arg, argValue );
			}
		}
		else if ( arg.isListValue() )
		{
			String[] listValue  = ( ( NdProviderStaticListArg ) arg ).getListValue();
			int elementCount = listValue.length;
			for ( int e = 0; e < elementCount; e++ )
			{
				String argValue  = listValue[ e ];
				collectArgValueReference( arg, argValue );
			}
		}
	}
	private void collectArgValueReference( NdProviderArg arg, String argValue )
	{
		// See if value resolves to a template
		Object target = findTemplate( argValue );
		
		if ( target == null ) {
			// See if the arg refers to a folder/item
			target = findEntryByLocation( argValue );
		}
		
		if ( target != null )
		{
			// The user recorded for the edge is the template that declares the parameter being
			// overridden. Failing that, for a static provider argument, it is the provider's
			// template, and with neither no edge is added.
			NdAbstractParameter parmOfProviderArg = arg.getTemplateParameter();
			if ( parmOfProviderArg != null )
			{
				NdStructuredTemplate templateOfProviderArg = parmOfProviderArg.getContainingTemplate();
				addReference(
					templateOfProviderArg,
					NdStrings.formatWithThreeArgs( "argumentOverrideInTemplateParameter", arg.getName(), parmOfProviderArg.getIdeName(), locationOf( templateOfProviderArg ) ),
					target );
			}
			else if ( arg instanceof NdProviderStaticArg )
			{
				// Use the template of the provider as the source
				NdTemplate templateOfProviderArg = ( ( NdProviderStaticArg ) arg ).getTemplate();
				if ( templateOfProviderArg != null )
				{
					addReference(
						templateOfProviderArg,
						NdStrings.formatWithTwoArgs( "argumentOfProvider", arg.getName(), locationOf( templateOfProviderArg ) ),
						target );
				}
			}
		}
	}
	/**
	 * Appends an edge under the referenced object, creating its list on first use; edges keep
	 * insertion order and duplicates are kept, so the same user can appear several times.
	 */
	private void addReference( Object user, String label, Object referenced )
	{
		Reference reference = new Reference( user, label );
		
		Vector references = ( Vector ) referencesByTarget.get( referenced );
		if ( references == null )
		{
			references = new Vector();
			referencesByTarget.put( referenced, references );
		}
		references.addElement( reference );
	}
	/**
	 * Repository entries use their stored location. A nested template is its container's location
	 * plus "." plus its name, so B inside a top-level A at location L gives "L.B". An
	 * instantiation element is its instantiation's location plus its display path.
	 */
	private String locationOf( Object object )
	{
		if ( object instanceof NdPromEntry )
			return ( ( NdPromEntry ) object ).getLocation().toString();
		
		if ( object instanceof NdTemplate )
		{
			NdTemplate template = ( NdTemplate ) object;
			// The recursion climbs one container per level until it reaches a template with no
			// container, which supplies the repository location.
			NdStructuredTemplate container = template.getContainingTemplate();
			if ( container != null )
				return locationOf( container ) + "." + template.getIdeName();
			else
				return template.getRepositoryLocation().toString();
		}
				
		if ( object instanceof NdInstantiationElement )
		{
			NdInstantiationElement element = ( NdInstantiationElement ) object;
			NdInstantiation instantiation = element.getInstantiation();
			String locationString = instantiation.getRepositoryLocation().toString();
			// The instantiation itself is an element of itself, so it gets its plain location with
			// no path suffix.
			if ( element != instantiation )
				return locationString + "." + element.getDisplayPath();
			else
				return locationString;
		}
				
		// Objects of any other type have no location here, and string concatenation with the
		// result prints "null".
		return null;
	}
	private void printReferenceTree( Object target )
	{
		// Ignore recursion
		if ( visitStack.contains( target ) )
		{
			printIndent();
			printLineText( "- ..." );
			return;
		}
		// Pushed before visiting the users and popped after, so the cycle check covers only the
		// current path; the same object reached by two different paths is printed under each.
		visitStack.push( target );
		
		// An object with no recorded users prints nothing, which ends that branch of the tree.
		Vector references = ( Vector ) referencesByTarget.get( target );
		if ( references != null )
		{
			int referenceCount = references.size();
			for ( int r = 0; r < referenceCount; r++ )
			{
				Reference reference = ( Reference ) references.elementAt( r );
				
				printIndent();
				printLineText( "- " + reference.label );
				
				// Each user is expanded one level deeper, so the tree lists the users of the
				// target, then the users of those users, and so on.
				if ( reference.target != null )
				{
					indent++;
					printReferenceTree( reference.target );
					indent--;
				}
			}
		}
		
		visitStack.pop();
	}
	/**
	 * Dynamic values print unquoted, single values in double quotes, and multi and list values as
	 * "{a, b}" without quotes. Each value that is a template id is shown as that template's
	 * location, and an argument of none of these kinds yields null.
	 */
	private String formatArgValue( NdProviderArg arg )
	{
		String formattedValue = null;
		
		if ( arg.isDynamic() )
			formattedValue = formatValue( ( ( NdProviderDynamicArg ) arg ).getReference() );
		else if ( arg.isSingleValue() )
			formattedValue = "\"" + formatValue( arg.getValue() ) + "\"";
		else if ( arg.isMultiValue() )
		{
			NdProviderStaticSingleArg[] multiArg = ( ( NdProviderStaticMultiArg ) arg ).getMultiValue();
			int singleArgCount = multiArg.length;
			formattedValue = "{";
			for ( int s = 0; s < singleArgCount; s++ )
			{
				if ( s > 0 )
					formattedValue += ", ";
				formattedValue += formatValue( multiArg[ s ].getValue() );
			}
			formattedValue += "}";
		}
		else if ( arg.isListValue() )
		{
			String[] listValue  = ( ( NdProviderStaticListArg ) arg ).getListValue();
			int elementCount = listValue.length;
			formattedValue = "{";
			for ( int e = 0; e < elementCount; e++ )
			{
				if ( e > 0 )
					formattedValue += ", ";
				formattedValue += formatValue( listValue[ e ] );
			}
			formattedValue += "}";
		}
		
		return formattedValue;
	}
	/**
	 * Resolves through the root project's template manager; any exception, including a malformed
	 * id, yields null.
	 */
	private NdTemplate findTemplate( String id )
	{
		try {
			NdTemplateManager templateManager = project.getTemplateManager();
			
			NdRepositoryItemReference itemRef =
				templateManager.getReferenceFactory().createRepositoryItemReference( id );
				
			return itemRef.lookupTemplate( templateManager );
		}
		catch ( Exception e ) {
			return null;
		}
	}
	/**
	 * Parses the string as a location and looks it up in the root project; parse or lookup
	 * failures yield null.
	 */
	private NdPromEntry findEntryByLocation( String locationString )
	{
		try {
			NdLocation location = NdLocationFactory.createLocation( locationString );
			return project.lookupEntry( location );
		}
		catch ( Exception e ) {
			return null;
		}		
	}
	/**
	 * Used for display only: a value that resolves to a template is replaced by its location, and
	 * any other value is returned unchanged.
	 */
	private String formatValue( String value )
	{
		// See if the value is an id of a template
		NdTemplate template = findTemplate( value );
		if ( template != null )
			return locationOf( template );
			
		return value;
	}
	private void printLine( String line )
	{
		printIndent();
		printLineText( line );
	}
	/**
	 * Writes four spaces per indent level; at level 0 nothing is written.
	 */
	private void printIndent()
	{
		for ( int i = 0; i < indent; i++ )
			printText( "    " );
	}
	private void printNewLine()
	{
		writer.println();
	}
	private void printLineText( String line )
	{
		writer.println( line );
	}
	private void printText( String text )
	{
		writer.print( text );
	}
}
