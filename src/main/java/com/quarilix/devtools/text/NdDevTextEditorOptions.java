/*
 * Builds the editor options page. getOptions puts together a tab size option and four conditional
 * groups: syntax color, error highlighting, syntax hints and code completion. Each group has a
 * ".enabled" flag and a property group name. When the dialog is accepted, two of the flags go to
 * the text and name managers, the five groups are copied, and the component tree under every dock
 * manager is walked to reapply editor styles. restoreDefaults resets the same five groups before
 * the base class restores its own state.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.devtools.rules.DockManager;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.RuleSourceTextArea;
import com.quarilix.devtools.rules.AdvisorTextField;
import com.quarilix.engines.rules.parser.CodeEditorNames;
import com.quarilix.template.metaphor.code.NdTextEditorOptionNames;
import com.quarilix.util.NdItemSortOption;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * Options panel for the text editor. When the dialog is validated it applies the enabled flags,
 * copies each option group under the "iwag.codeeditor." prefix, and then refreshes every open
 * editor on the event thread.
 */
public class NdDevTextEditorOptions extends AbstractOptionsPanel
				 implements TextLayoutConstants, NdTextEditorOptionNames
{
    public NdDevTextEditorOptions( NdAdvisorBuilderContext builderContext )
    {
	super( builderContext );
    }
    
    /**
     * No prefix is supplied; the option keys below are bare names such as "tabSize" and
     * "syntaxColor.enabled".
     */
    @Override
    public String getPropertyPrefix()
    {
	return null;
    }

    /**
     * A new set of Option objects is built on every call; the returned order is tab size first,
     * then the four groups.
     */
    @Override
    public Option[] getOptions()
    {

	// A simple Option for setting the tab size property
	Option tabSize = new Option( 4 , "tabSize" , NdStrings.get("TabSize") );

	// An array of Options for changing the colors used in syntax rendering
	Option[] syntaxColors =
	{
	    createSyntaxColorOption( 0 , NdStrings.get("LabelLiteral") ),
	    createSyntaxColorOption( 1 , NdStrings.get("LabelOperator") ),
	    createSyntaxColorOption( 2 , NdStrings.get("LabelStatement") ),
	    createSyntaxColorOption( 3 , NdStrings.get("LabelSeparator") ),
	    createSyntaxColorOption( 4 , NdStrings.get("LabelType") ),
	    createSyntaxColorOption( 5 , NdStrings.get("LabelIdentifier") ),
	    createSyntaxColorOption( 6 , NdStrings.get("LabelComment") )
	};

	// A group of Options related to syntax coloring
	ConditionalOptionGroup syntaxColor = new ConditionalOptionGroup( "syntaxColor.enabled" , NdStrings.get("EnableSyntaxColoring") , "syntaxColor" , syntaxColors );
	
	// This group has no sub-options and an empty group name, so it carries only its enabled flag.
	ConditionalOptionGroup errorHighlighting = new ConditionalOptionGroup( "errorHighlighting.enabled" , NdStrings.get("EnableErrorHighlighting") , "" , new Option[0] );

	// An array of Options for setting properties related to syntax hints
	Option[] syntaxHintsOptions = new Option[0];

	// With no sub-options, this group shows only its enabling flag, though it still names
	// "syntaxHints" as its property group.
	ConditionalOptionGroup syntaxHints = new ConditionalOptionGroup( "syntaxHints.enabled" , NdStrings.get("EnableSyntaxHints") , "syntaxHints" , syntaxHintsOptions );

	// These are parallel arrays in SORT_OPTIONS order: sortLabels takes getName and sortOptions
	// takes getDisplayName, and both go to the sort Option in that order.
	String[] sortLabels = new String[NdItemSortOption.SORT_OPTIONS.length];
	String[] sortOptions = new String[NdItemSortOption.SORT_OPTIONS.length];
	for ( int i = 0; i < NdItemSortOption.SORT_OPTIONS.length; i++ )
	{
	    sortLabels[i] = NdItemSortOption.SORT_OPTIONS[i].getName();
	    sortOptions[i] = NdItemSortOption.SORT_OPTIONS[i].getDisplayName();
	}

	// An array of Options for setting properties related to code completion
	Option[] completionOptions =
	{
	    new Option( 5 , "sort" , NdStrings.get("SortOption") , sortLabels , sortOptions ),

	    new Option( 2 , "autoComplete" , NdStrings.get("AutoComplete") ),

	    new Option( 2 , "showFunctionalsInConditions" , NdStrings.get("ShowFunctionalsInConditions") ),

	    new Option( 2, "showObjectStaticMembers", NdStrings.get("ShowObjectStaticMembers") )
        };

	// A group of Options related to code completion
	ConditionalOptionGroup codeCompletion = new ConditionalOptionGroup( "codeCompletion.enabled" , NdStrings.get("EnableCodeCompletion") , "codeCompletion" , completionOptions );

	return new Option[]
	    {
		tabSize,
		syntaxColor,
		errorHighlighting,
		syntaxHints,
		codeCompletion
	    };
    }

    /**
     * The property name comes from CodeEditorNames.getNameAt, so indexes 0 to 6 in getOptions must
     * line up with the labels passed beside them.
     */
    private Option createSyntaxColorOption( int index , String label )
    {
	return new Option( 1 , CodeEditorNames.getNameAt( index ) , label );
    }

    /**
     * Walks depth first: a child container is searched before its own type checks run, so nested
     * editors are refreshed before the enclosing one. The checks are separate ifs, so a component
     * that matches several types gets each refresh.
     */
    private void refreshComponents( Container container )
    {
	Component[] children = container.getComponents();

	for ( int i = 0; i < children.length; i ++ )
	{
	    Component component = children[i];

	    if ( component instanceof Container )
	    {
		refreshComponents( (Container) children[i] );
	    }

	    if ( component instanceof RuleSourceTextArea )
	    {
		((RuleSourceTextArea) component).applyEditorStyle();
		((RuleSourceTextArea) component).revalidate();
	    }

	    if ( component instanceof AdvisorTextField )
	    {
		((AdvisorTextField) component).applyFontsAndColors();
		((AdvisorTextField) component).revalidate();
	    }

	    if ( component instanceof TextEditingTarget )
	    {
		// Completion properties are reapplied only when the kit is a CodeCompletionEditor, and the
		// matcher reload is skipped when the kit has no matcher.
		NdTextEditorKit baseKit = ((TextEditingTarget) component).getEditorKit2();

		if ( baseKit instanceof CodeCompletionEditor )
		{
		    ((CodeCompletionEditor) baseKit).applyCompletionProperties();

		}

		if ( baseKit.getMatcher() != null )
		    baseKit.getMatcher().reloadSettings();

		// A hidden component gets its settings reloaded but is not repainted here.
		if ( component.isVisible() )
		    component.repaint();
	    }
	}
    }

    /**
     * Only dock components that are Containers are walked; any other component is passed over.
     */
    private void refreshAllEditors()
    {
	DockManager[] dockManagers = getBuilderContext().getTreeModel().getDockManagers();
	for ( int i = 0; i < dockManagers.length; i++ )
	{
	    Component dockComponent = dockManagers[i].getDockComponent();

	    if ( dockComponent instanceof Container )
	    {
		refreshComponents( (Container) dockComponent );
	    }
	}
    }

    @Override
    public boolean onOptionsDialogValidated()
    {
	// Settings are applied only when the base class accepts the dialog and the panel reports
	// itself validated. The flags are pushed first, then the groups are copied.
	if ( super.onOptionsDialogValidated() && isValidated() )
	{
	    getBuilderContext().getTextManager().setSyntaxColorEnabled( getBooleanOption("syntaxColor.enabled") );
	    getNameManager().setSyntaxChecked( getBooleanOption("errorHighlighting.enabled") );
	    copyPropertyGroup( "tabSize" );
	    copyPropertyGroup( "syntaxColor" );
	    copyPropertyGroup( "errorHighlighting" );
	    copyPropertyGroup( "codeCompletion" );
	    copyPropertyGroup( "syntaxHints" );

	    // The editor refresh is handed to the event thread, so this method returns
	    // without waiting for every editor to update.
	    SwingUtilities.invokeLater( new Runnable()
	    { @Override public void run() { refreshAllEditors(); } } );
	}

	// Returns true whether or not the settings above were applied.
	return true;
    }

    /**
     * Reads each property name listed under the group and writes its value again under
     * "iwag.codeeditor." plus the key. For example, key "tabSize" is written as
     * "iwag.codeeditor.tabSize". A group with no keys copies nothing.
     */
    private void copyPropertyGroup( String group )
    {
	NdDevProperties properties = getBuilderContext().getProperties();

	String[] keys = properties.getPropertyNames( group );
	for ( int i = 0; i < keys.length; i++ )
	{
	    String key = keys[i];

	    String value = properties.getProperty( key );

	    properties.setProperty( "iwag.codeeditor." + key , value );
	}
    }

    @Override
    protected void restoreDefaults()
    {
	// Restore this panel's properties to their default values
	NdDevProperties properties = getProperties2();
	// Covers the same five groups that onOptionsDialogValidated copies, so a group added there
	// needs a matching line here.
	properties.restoreDefaultProperties( "tabSize" );
	properties.restoreDefaultProperties( "syntaxColor" );
	properties.restoreDefaultProperties( "errorHighlighting" );
	properties.restoreDefaultProperties( "codeCompletion" );
	properties.restoreDefaultProperties( "syntaxHints" );

	super.restoreDefaults();
    }

    // AbstractOptionsPanel implementation

    @Override
    public String getPresentationName()
    {
	return NdStrings.get("EditorOptionsLabel");
    }

    @Override
    public String getDescription()
    {
	return NdStrings.get("EditorOptionsDescription");
    }

    @Override
    public String getHelpBaseName()
    {
	return "WorkspaceSyntaxColorOptions";
    }

}
