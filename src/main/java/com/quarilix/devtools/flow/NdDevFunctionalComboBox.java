/*
 * Lets the user choose the implementation of a flow task block. The list holds functional
 * resources: rulesets and functions normally, or ruleflow functionals in ruleflow mode. Outside
 * ruleflow mode it also holds action items that create a new ruleset or function, link a decision
 * table or score model instance file, or import through an extension. Each path, whether typing,
 * picking or running an action, writes the implementation name and parameter contents into the
 * edited task block resource. It then refreshes the owning task block editor. The action items are
 * built once in the constructor and are appended after the resources on every call to
 * getComboItemArray.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSinkFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.rules.NdDevComboEditor;
import com.quarilix.devtools.rules.NdDevDistinguishedInnovatorResource;
import com.quarilix.devtools.rules.NdDevEditorResourceComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevFunctionResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevFunctionalResourceSignature;
import com.quarilix.devtools.rules.NdDevGroupResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectItemsTemplateResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleflowFunctionalResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemAction;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class NdDevFunctionalComboBox extends NdDevEditorResourceComboBox
{

	/**
	 * Shared by every instance; it is shown in place of an empty value when the edited resource is
	 * editable, and it is listed only in that case.
	 */
	private static final IconItem noneItem = new IconItem(
																																				null,
																																				NdStrings
																																																.lookup ( "FunctionalNone" ),
																																				null );
	private static final String newFunctionLabel = NdStrings
																																																			.lookup ( "NewFunction" )
																																								+ "...";
	private static final String newRulesetLabel = NdStrings
																																																			.lookup ( "NewRuleset" )
																																								+ "...";
	private static final Icon functionIcon2 = new ImageIcon (
																																																			NdDevImage
																																																										.getImage ( "Function" ) );
	private static final Icon rulesetIcon2 = new ImageIcon (
																																																		NdDevImage
																																																									.getImage ( "Ruleset" ) );


	private static final String newDecisionTableLabel = NdStrings
																																																							.lookup ( "NewDecisionTable" )
																																															+ "...";
	private static final Icon decisionTableIcon = new ImageIcon (
																																																						NdDevImage
																																																													.getImage ( "DecisionTable" ) );


	private static final String newScoreModelLabel = NdStrings
																																																						.lookup ( "NewScoreModel" )
																																														+ "...";
	private static final Icon scoreModelIcon = new ImageIcon (
																																																					NdDevImage
																																																												.getImage ( "ScoreModel" ) );
	/**
	 * Compared ignoring case against a function's comments; a function with exactly this comment
	 * inside a group resource counts as a decision function and is hidden from the list.
	 */
	private static final String decisionModelComment = "/*Decision Model Decision*/";

	private ComboItemAction rulesetItem;
	private ComboItemAction functionItem;
	private ComboItemAction decisionTableItem;
	private ComboItemAction scoreModelItem;
	/**
	 * Built only when ruleflowMode is false and stays null otherwise; getComboItemArray reads it
	 * only under the same condition.
	 */
	private ComboItemAction extensionItems[];
	private boolean ruleflowMode;
	private NdDevTaskBlockResourceEditor taskBlockEditor;
	/**
	 * Becomes true when typed text inserts a function name; nothing in this class sets it back to
	 * false except an outside call to setUserEdited.
	 */
	private boolean userEdited;

	NdDevFunctionalComboBox ( NdAdvisorBuilderContext advisorContext,
																													NdDevTaskBlockResourceEditor taskEditor )
	{
		// Passes false for the mode, so this form always builds the create, link and import action
		// items.
		this ( advisorContext, taskEditor, false );
	}


	boolean getUserEdited ()
	{
		return this.userEdited;
	}


	void setUserEdited ( boolean f )
	{
		this.userEdited = f;
	}


	@Override
	protected NdDevComboEditor createEditor ()
	{
		// The editor overrides two behaviours: typed text is stored as soon as it contains a
		// function name, and list items that pair display text with a function resource give back
		// their text rather than the resource.
		return new NdDevComboEditor ( getContext () )
		{

			@Override
			protected EditorTextField createTextField ( NdAdvisorBuilderContext ctx )
			{
				return new NdDevComboEditor.NdDevComboTextField ( ctx )
				{

					@Override
					public void replaceContent ( int docOffset, int removeLength, NdTextContent insertContent, int removeCharsBefore )
					{
						super.replaceContent ( docOffset, removeLength, insertContent,
																	removeCharsBefore );
						// Edits that do not insert a function name leave the task block's stored
						// implementation unchanged, so partial typing is not written through.
						if ( NdDevTaskBlockResource.hasFunctionName ( insertContent ) )
						{
							NdDevFunctionalComboBox.this.setUserEdited ( true );
							NdDevFunctionalComboBox.this.storeValue ( insertContent );
						}
					}
				}
				;
			}


			@Override
			protected Object getItemValueOf ( ListItem item )
			{
				if ( item instanceof DisplayItem )
				{
					DisplayItem kv = ( DisplayItem ) item;
					// Returning the display text lets the editor field show the function's name as
					// text rather than the resource object stored as the item's value.
					if ( kv.getItemDisplay () instanceof NdTextContent
																																			&& kv.getItemValue () instanceof NdDevFunctionResource )
					{
						return kv.getItemDisplay ();
					}
				}
				return super.getItemValueOf ( item );
			}
		}
		;
	}


	NdDevFunctionalComboBox (
																																				NdAdvisorBuilderContext advisorContext,
																																				NdDevTaskBlockResourceEditor taskEditor,
																																				boolean mode )
	{
		super ( advisorContext );
		ruleflowMode = mode;
		taskBlockEditor = taskEditor;
		// Only the non-ruleflow list offers the create, link and import actions, so none of these
		// items exists in ruleflow mode.
		if ( ! ruleflowMode )
		{
			rulesetItem = new NewResourceItem ( getContext (), newRulesetLabel, rulesetIcon2,
																																							NdDevRulesetResource.class );
			functionItem = new NewResourceItem ( getContext (), newFunctionLabel, functionIcon2,
																																									NdDevFunctionResource.class );
			// The decision table and score model items are the same class and differ only in which
			// instance-file provider from the context they read when chosen.
			decisionTableItem = new ExistingFunctionalItem ( getContext (), getContext ().getPanelCache (),
																																																	newDecisionTableLabel,
																																																	decisionTableIcon );
			scoreModelItem = new ExistingFunctionalItem ( getContext (), getContext ().getPanelIcons (),
																																							newScoreModelLabel, scoreModelIcon );

			NdExtension entries[] = getContext ().getExtensions ()
																																						.getInitializedExtensions ();
			Vector importItems = new Vector ();
			// Only extensions that are rule-exchange source factories and report the functional
			// source type as a target get an import item; passing a null sink makes the item fall
			// back to the default SRL sink factory.
			for ( int i = 0 ; i < entries.length ; i++ )
			{
				if ( entries[i] instanceof NdRuleExchangerBaseSourceFactory
																																						&& ( ( NdRuleExchangerBaseSourceFactory ) entries[i] ).isTarget ( NdRuleExchangerFunctionalSource.class ) )
				{
					importItems
																												.addElement ( new ExtensionImportItem (
																																																									getContext (),
																																																									NdStrings
																																																																				.formatOne (
																																																																																"NewFunctionalFromExtension",
																																																																																entries[i].getDescription () ),
																																																									entries[i].getIcon (),
																																																									null,
																																																									( NdRuleExchangerFunctionalSourceFactory ) entries[i] ) );
				}
			}
			// With no matching extension this array is empty, so getComboItemArray adds no import
			// items.
			extensionItems = new ComboItemAction[ importItems.size () ];
			importItems.copyInto ( extensionItems );

		}


		// The selected classes decide which resource types the superclass lists.
		if ( ruleflowMode )
		{
			setSelectedClasses ( new Class[] { NdDevRuleflowFunctionalResource.class } );
		}
		else
		{
			setSelectedClasses ( new Class[] {
																										NdDevRulesetResource.class,
																										NdDevFunctionResource.class } );
		}
		setResourceField2 ( NdDevTaskBlockResource.IMPLEMENTATION_FIELD );
	}


	@Override
	protected boolean isExcludedResource ( NdDevResource resource )
	{
		// The checks run in a fixed order: an SRL-template parent is always hidden, then template
		// membership decides, then decision functions are hidden, and only then does the
		// superclass decide.
		NdDevResource parentResource = resource.getParentResource ();
		if ( parentResource instanceof NdDevSrlTemplateResource )
		{
			return true;
		}
		if ( parentResource instanceof NdDevTemplateResource )
		{
			// The task block's parent is the flow resource that holds it.
			NdDevResource flowResource = getTaskBlockResource ().getParentResource ();
			// A template member is kept only when the task block's flow sits in that very template
			// and the template is a project-items template. For example, a ruleset in template T
			// is listed for a flow in T, but not for a flow in another template or in the main
			// project.
			NdDevResource parentResource2 = flowResource.getParentResource ();
			if ( parentResource2 instanceof NdDevProjectItemsTemplateResource
																																																					&& parentResource2 == parentResource )
			{
				return false;
			}
			return true;
		}
		if ( isDecisionFunction ( resource ) )
		{
			return true;
		}
		return super.isExcludedResource ( resource );
	}


	private boolean isDecisionFunction ( NdDevResource poe )
	{
		NdDevResource parent = poe.getParentResource ();
		// All four conditions must hold; a function with null comments or a parent that is not a
		// group is never treated as a decision function.
		if ( poe instanceof NdDevFunctionResource
																												&& parent instanceof NdDevGroupResource
																												&& poe.getComments () != null
																												&& poe.getComments ().equalsIgnoreCase (
																																																									decisionModelComment ) )
		{
			return true;
		}


		return false;
	}


	private NdDevTaskBlockResource getTaskBlockResource ()
	{
		// The cast requires that the edited resource is a task block; any other edited resource
		// raises a ClassCastException.
		return ( NdDevTaskBlockResource ) getEditedResource2 ();
	}


	@Override
	public void setItemValue ( Object o )
	{
		// Non-empty text is set first, then replaced by the functional resource the task block
		// resolves, so the list shows that resource when the name matches one; empty text and
		// non-text values are passed straight to the superclass.
		if ( o instanceof NdTextContent && ! ( ( NdTextContent ) o ).isEmptyText () )
		{
			super.setItemValue ( o );
			NdDevFunctionalResource dr = getTaskBlockResource ()
																																													.getFunctionalResource ();
			if ( dr != null )
			{
				setItemValue ( dr );
			}
		}
		else
		{
			super.setItemValue ( o );
		}
	}


	public void reselectCurrent ()
	{
		// Reapplies the stored value through setItemValue, so a stored name that resolves to a
		// resource is shown as that resource again.
		setItemValue ( loadValue () );
	}


	@Override
	public void setEditedResource ( NdDevResource resource )
	{
		super.setEditedResource ( resource );
		if ( resource != null )
		{
			Object valo = getItemValue2 ();
			// An editable task block with no stored value, or only empty text, shows the none item
			// rather than a blank field.
			if ( NdDevTaskBlockResourceEditor.isEditableResource ( resource )
																																			&& ( valo == null || NdTextContent.EMPTY_CONTENT
																																																							.equals ( valo ) ) )
			{
				setItemValue ( noneItem );
			}
		}
		// Resources stored in a template get features 7 and 12 turned on and an editable field, so
		// a name can be typed there; for other resources these settings are left as they were.
		if ( resource != null
																				&& resource.getStorageContainer () instanceof NdDevTemplateResource )
		{
			setFeature ( 7, true );
			setFeature ( 12, true );
			setEditable ( true );
		}
	}


	@Override
	public void storeValue ( Object valo )
	{
		// A distinguished resource is reduced to its name text first, so it is stored through the
		// text path below.
		if ( valo instanceof NdDevDistinguishedInnovatorResource )
		{
			valo = ( ( NdDevResource ) valo ).getNameContent ();
		}
		if ( valo instanceof NdTextContent || valo == null )
		{
			super.storeValue ( valo );
		}
		else if ( valo instanceof NdDevFunctionalResourceSignature )
		{
			NdDevFunctionalResourceSignature fn = ( NdDevFunctionalResourceSignature ) valo;
			NdDevTaskBlockResource tbr = getTaskBlockResource ();
			tbr.setImplementationName ( fn.getNameContent () );
			tbr.setParameterContents ( fn.getContents () );
		}
		// Runs for every value, including ones that stored nothing, so the task block editor
		// always redraws after a store attempt.
		taskBlockEditor.refreshEditor ();
	}


	@Override
	public ComboItemArray getComboItemArray ()
	{
		ComboItemArray items = super.getComboItemArray ();
		if ( ! ruleflowMode )
		{
			// Walks backwards so that deleting index i does not shift the entries still to be
			// visited. For example, with three items, deleting index 2 leaves indexes 1 and 0
			// unchanged.
			for ( int i = items.count () - 1 ; i >= 0 ; i-- )
			{
				// The cast requires every item from the superclass to be a resource.
				NdDevResource lstRsc = ( NdDevResource ) items.getItem ( i );
				NdDevResource parent = lstRsc.getParentResource ();
				if ( ! lstRsc.getNameContent ().hasContent () )
				{
					items.del ( i );
				}
				else if ( parent != null )
				{
					NdDevResource parentOfParent = parent.getParentResource ();
					// A resource whose grandparent is an instance file, and whose instance
					// resolves through its template element reference to a metaphor template, is
					// relabelled with the instance file's name and image while keeping the
					// resource's own item value.
					if ( parentOfParent instanceof NdDevInnovatorInstanceFileResource )
					{
						NdDevInnovatorInstanceFileResource tmplt = ( NdDevInnovatorInstanceFileResource ) parentOfParent;
						NdRepositoryItemReference te = ( NdRepositoryItemReference ) tmplt
																																			.getInstance ()
																																			.getTemplateElementReference ();
						NdDevResource pro = tmplt.getProject ().lookupResourceByReference (
																																																																te );
						if ( pro instanceof NdDevMetaphorTemplateResource )
						{
							items
															.set (
																		i,
																		new DisplayItem (
																											lstRsc.getItemValue (),
																											tmplt.getNameContent (),
																											new ImageIcon (
																																								tmplt.getImage () ) ) );
						}
					}
				}
			}
		}

		// The appended entries always come in this order: none (only when editable), then ruleset,
		// decision table, score model, function, then the extension imports.
		if ( NdDevTaskBlockResourceEditor.isEditableResource ( getEditedResource2 () ) )
		{
			items.add ( noneItem );
		}
		if ( ! ruleflowMode )
		{
			items.add ( rulesetItem );
			items.add ( decisionTableItem );
			items.add ( scoreModelItem );
			items.add ( functionItem );
			for ( int i = 0 ; i < extensionItems.length ; i++ )
			{
				items.add ( extensionItems[i] );
			}
		}
		return items;
	}

	/**
	 * Links the task block to the ruleset behind an instance file taken from the provider given at
	 * construction, and remembers the linked name in createdName.
	 */
	class ExistingFunctionalItem
																																																				extends
																																																				ComboItemAction
	{

		private NdAdvisorBuilderContext advisorContext;
		private InstanceFileProviderBase referenceSource;
		NdTextContent createdName;


		ExistingFunctionalItem ( NdAdvisorBuilderContext ctx,
																														InstanceFileProviderBase source, String text,
																														Icon icon )
		{
			super ( text, icon );
			advisorContext = ctx;
			referenceSource = source;
		}


		@Override
		public void actionPerformed ( ActionEvent ae )
		{
			NdDevTaskBlockResource tbr = getTaskBlockResource ();
			NdDevInnovatorInstanceFileResource iit = referenceSource
																																																							.getInstanceFile ();
			// Does nothing when the provider has no instance file or when no project is open.
			if ( iit != null )
			{

				if ( advisorContext.getResources ().getProjectResource () == null )
				{
					return;
				}
				// The instance file is refreshed only when isUpToDate returns true; otherwise its
				// linked resource is read as it stands.
				if ( iit.isUpToDate () )
				{
					getContext ().getProjectManager ()
																																				.refreshInstanceFile ( iit );
				}

				NdDevResource parl = iit.getLinkedResource ();
				if ( parl != null )
				{
					NdTextContent ddd = parl.getNameContent ();
					NdTextContent itn = iit.getNameContent ();
					tbr.setImplementationName ( ddd );
					// The cast requires the linked resource to be a ruleset; any other type raises
					// a ClassCastException.
					tbr.setParameterContents ( ( ( NdDevRulesetResource ) parl )
																																								.getSignature ()
																																								.getContents () );
					// Listeners are told that the implementation field was linked, with null as
					// the old value and the ruleset's name as the new one.
					advisorContext.getResourceEvents ().notifyLinked ( advisorContext, tbr,
																																								NdDevTaskBlockResource.IMPLEMENTATION_FIELD,
																																								null, ddd );
					createdName = ddd;
					// The selected item pairs the ruleset's name as its value with the instance
					// file's name as its display.
					setItemValue ( new DisplayItem ( ddd, itn ) );
				}
			}
		}


		@Override
		public Object fetchItemValue ()
		{
			return super.fetchItemValue ();
		}

	}

	/**
	 * Creates a new resource of the class given at construction, adds it to the project folder and
	 * makes it the task block's implementation.
	 */
	class NewResourceItem extends ComboItemAction
	{

		Class resourceClass;
		private NdAdvisorBuilderContext builderContext;


		NewResourceItem (
																										NdAdvisorBuilderContext advisorContext,
																										String itemText, javax.swing.Icon itemIcon, Class c )
		{
			super ( itemText, itemIcon );
			builderContext = advisorContext;
			resourceClass = c;
		}


		protected NdAdvisorBuilderContext getBuilderContext ()
		{
			return builderContext;
		}


		@Override
		public void actionPerformed ( ActionEvent ae )
		{
			try
			{
				NdDevResourceManager resourceManager = builderContext.getResources ();
				NdDevResource dr = resourceManager
																																													.createResource ( resourceClass );
				NdDevProjectResource pr = resourceManager.getProjectResource ();
				pr.getProjectFolderResource ().addResource ( dr );
				NdTextContent tasknm = getEditedResource2 ()
																																											.getNameContent ();
				NdDevNameManager nm = builderContext.getNameManager ();
				// The base name comes from the task block's name, made into a valid identifier by
				// the name manager.
				NdTextContent ddd = nm.makeIdentifierValid ( dr, tasknm,
																																																		2 );
				Vector cts = new Vector ( 2 );
				// The name parts are the base, an underscore and the localized entity type. For
				// example, a task named Check and the type Ruleset give Check_Ruleset before
				// uniqueness is applied; an empty base gives just the type.
				if ( ddd.hasContent () )
				{
					cts.addElement ( ddd );
					cts.addElement ( "_" );
				}
				cts.addElement ( dr.getLocalizedEntityType () );
				// The joined name is made unique within the project before it is set on the new
				// resource.
				NdTextContent dn = nm.generateUniqueName (
																																								new NdTextContent (
																																																							cts ),
																																								pr );
				dr.setName ( dn );
				NdDevTaskBlockResource tbr = getTaskBlockResource ();
				tbr.setImplementationName ( dn );
				// A new resource has no parameters yet, so the task block's parameter list is
				// cleared.
				tbr
																																			.setParameterContents ( new NdTextContent[ 0 ] );
				builderContext.getResourceEvents ().notifyCreated ( this, dr,
																																								false );
				setItemValue ( new DisplayItem ( dr, dn ) );
			}
			catch ( Exception e )
			{
				// Any failure during creation is shown as an error dialog over the frame that
				// holds the task block editor, and nothing is selected.
				builderContext.getQueryManager ().showError ( e,
																																												NdUtil
																																																			.getFrame ( taskBlockEditor ) );
			}
		}
	}

	/**
	 * Imports functional content through an extension's source factory and a sink factory, then
	 * links the task block to the first imported functional found in the project.
	 */
	class ExtensionImportItem extends ComboItemAction
	{

		private NdRuleExchangerFunctionalSinkFactory sinkFactory;
		private NdAdvisorBuilderContext builderContext;
		private NdRuleExchangerFunctionalSourceFactory sourceFactory;


		ExtensionImportItem (
																												NdAdvisorBuilderContext advisorContext,
																												String itemText, Icon itemIcon,
																												NdRuleExchangerFunctionalSinkFactory sFactory,
																												NdRuleExchangerFunctionalSourceFactory sourFactory )
		{
			super ( itemText, itemIcon );
			builderContext = advisorContext;
			sinkFactory = sFactory;
			// With no sink factory given, the default SRL sink factory is used, which is always
			// the case for items built in the constructor above.
			if ( sinkFactory == null )
			{
				sinkFactory = new NdAdvisorBuilderSrlSinkFactory (
																																							builderContext );
			}
			sourceFactory = sourFactory;
		}


		@Override
		public void actionPerformed ( ActionEvent ae )
		{
			NdRuleExchangerFunctionalSource src = null;
			// A failure to create or initialise the source is rethrown unchecked before the outer
			// try is entered, so terminate is never called on a source that failed here.
			try
			{
				src = sourceFactory
																														.newRuleExchangerFunctionalSource ( builderContext );
				src.initialize ( builderContext );
			}
			catch ( NdExtensionsException nee )
			{
				throw new NdWrappedRuntimeException ( nee );
			}
			try
			{
				// The sink processes the source only when the source reports itself valid; the
				// lookup below runs either way.
				if ( src.isValid ( builderContext ) )
				{
					try
					{
						sinkFactory
																																																		.newRuleExchangerFunctionalSink ( builderContext )
																																																		.processFunctionalSource ( src );
					}
					catch ( NdExtensionsException nx )
					{
						throw new NdWrappedRuntimeException ( nx );
					}
					finally
					{
						// The default cursor is restored whether processing succeeds or fails.
						getContext ().getLogManager ().showDefaultCursor2 ();
					}
				}
				try
				{
					NdDevProjectResource project = getContext ()
																													.getProjectManager ()
																													.getProjectResource ();
					int count = src.getFunctionalCount ();
					if ( count > 0 )
					{
						NdDevResource result = null;
						String name = null;
						// Signatures are tried in order and the loop stops at the first name that
						// matches a functional resource in the project. For example, with three
						// signatures where only the second matches, it stops at f = 1 and never
						// checks the third.
						for ( int f = 0 ; f < count && result == null ; f++ )
						{
							name = src
																																																				.getFunctionalSignature ( f ).getName ();
							result = project.lookupResourceByName ( name,
																																								NdDevFunctionalResource.class );
						}
						if ( result != null )
						{
							NdDevFunctionalResourceSignature sig = ( ( NdDevFunctionalResource ) result )
																																																							.getSignature ();
							NdDevTaskBlockResource tbr = getTaskBlockResource ();
							tbr.setImplementationName ( sig.getNameContent () );
							tbr
																														.setParameterContents ( sig
																																																									.getContents () );
							// The task block takes the found resource's signature name and
							// parameters, and the list selects that resource shown with its
							// signature text.
							setItemValue ( new DisplayItem ( result, sig.toString () ) );
						}
						else
						{
							NdDialogFactory factory = new NdDialogFactory (
																																															NdStrings
																																																						.lookup ( "DefaultProductName" ),
																																															NdDevFont
																																																						.getFonts ()
																																																						.getDefaultFont () );
							// When nothing matches, the warning names the last signature tried.
							factory.showWarningDialog ( getContext ()
																																														.getMainFrame (),
																																											NdStrings
																																																						.formatOne (
																																																													"ImportedEntityNotFound",
																																																													name ) );
						}
					}
				}
				catch ( NdRuleExchangerException nx )
				{
					throw new NdWrappedRuntimeException ( nx );
				}
			}
			finally
			{
				// The source is always terminated once it has been initialised, including when the
				// import or the lookup throws.
				try
				{
					src.terminate ( builderContext );
				}
				catch ( NdExtensionsException nx2 )
				{
					throw new NdWrappedRuntimeException ( nx2 );
				}
			}
		}
	}

}
