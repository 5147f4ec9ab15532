/*
 * Describes the code editor options as resource fields for a resource manager. Each static field
 * pairs a "codeeditor." property key with a localized label, and the fields are grouped into
 * general, completion and syntax color arrays. The options object given to the constructor comes
 * back through getEditorOptions by a cast. getFields hands back the general group and getFields2
 * the syntax color group; both are shared static arrays, so every caller gets the same instances.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rmad.SelectableComboField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADCodeEditorOptions;
import com.quarilix.util.NdItemSortOption;

public class NdDevRMADCodeEditorOptionsResource extends NdDevDefaultConfigDefinitionResource
										     implements ResourceFieldProvider
{

    private static final NdDevResourceField tabSizeField = new ConfigTextField( "codeeditor.tabSize", NdStrings.get("TabSize"), 3 );
    private static final NdDevResourceField syntaxColorEnabledField = new DependentBooleanField( "codeeditor.syntaxColor.enabled", NdStrings.get("EnableSyntaxColoring") );
    private static final NdDevResourceField errorHighlightingEnabledField = new DependentBooleanField( "codeeditor.errorHighlighting.enabled", NdStrings.get("EnableErrorHighlighting") );
    private static final NdDevResourceField syntaxHintsEnabledField = new DependentBooleanField( "codeeditor.syntaxHints.enabled", NdStrings.get("EnableSyntaxHints") );
    private static final NdDevResourceField codeCompletionEnabledField = new DependentBooleanField( "codeeditor.codeCompletion.enabled", NdStrings.get("EnableCodeCompletion") );
    /**
     * sortOptionLabels() runs twice here, building two separate tables; [0] holds each sort
     * option's name and [1] its display name, both in SORT_OPTIONS order.
     */
    private static final NdDevResourceField sortOptionField = new SelectableComboField( "codeeditor.codeCompletion.sort", NdStrings.get("SortOption"), sortOptionLabels()[0], sortOptionLabels()[1] );
    private static final NdDevResourceField autoCompleteField = new DependentBooleanField( "codeeditor.codeCompletion.autoComplete", NdStrings.get("AutoComplete") );
    private static final NdDevResourceField showFunctionalsInConditionsField = new DependentBooleanField( "codeeditor.codeCompletion.showFunctionalsInConditions", NdStrings.get("ShowFunctionalsInConditions") );
    private static final NdDevResourceField showObjectStaticMembersField = new DependentBooleanField( "codeeditor.codeCompletion.showObjectStaticMembers", NdStrings.get("ShowObjectStaticMembers") );

    /**
     * The order here is the order getFields returns: tab size first, then the four enabling flags.
     */
    public static final NdDevResourceField[] generalFields = 
	{
	    tabSizeField,
	    syntaxColorEnabledField,
	    errorHighlightingEnabledField,
	    syntaxHintsEnabledField,
	    codeCompletionEnabledField
	};

    /**
     * Only reachable through this public constant; neither getFields nor getFields2 returns it.
     */
    public static final NdDevResourceField[] completionFields = 
	{
	    sortOptionField,
	    autoCompleteField,
	    showFunctionalsInConditionsField,
	    showObjectStaticMembersField
	};

    private static final NdDevResourceField literalColorField = new ConfigTextField( "codeeditor.syntaxColor.literal", NdStrings.get("LabelLiteral"), 1 );
    private static final NdDevResourceField operatorColorField = new ConfigTextField( "codeeditor.syntaxColor.operator", NdStrings.get("LabelOperator"), 1 );
    private static final NdDevResourceField statementColorField = new ConfigTextField( "codeeditor.syntaxColor.statement", NdStrings.get("LabelStatement"), 1 );
    private static final NdDevResourceField separatorColorField = new ConfigTextField( "codeeditor.syntaxColor.separator", NdStrings.get("LabelSeparator"), 1 );
    private static final NdDevResourceField typeColorField = new ConfigTextField( "codeeditor.syntaxColor.type", NdStrings.get("LabelType"), 1 );
    private static final NdDevResourceField identifierColorField = new ConfigTextField( "codeeditor.syntaxColor.identifier", NdStrings.get("LabelIdentifier"), 1 );
    private static final NdDevResourceField commentColorField = new ConfigTextField( "codeeditor.syntaxColor.comment", NdStrings.get("LabelComment"), 1 );

    /**
     * getFields2 returns this array in this order: literal, operator, statement, separator, type,
     * identifier, comment.
     */
    private static final NdDevResourceField[] syntaxColorFields = 
	{
	    literalColorField,
	    operatorColorField,
	    statementColorField,
	    separatorColorField,
	    typeColorField,
	    identifierColorField,
	    commentColorField
	};

    public NdDevRMADCodeEditorOptionsResource( NdDevResourceManager manager , NdRMADCodeEditorOptions editorOptions )
    {
	super( manager , editorOptions );
    }

    /**
     * The cast assumes getWrappedObject returns the NdRMADCodeEditorOptions passed to the
     * constructor; any other wrapped object would throw ClassCastException.
     */
    protected NdRMADCodeEditorOptions getEditorOptions()
    {
	return (NdRMADCodeEditorOptions) getWrappedObject();
    }

    @Override
    public NdDevResourceField[] getFields()
    {
	return generalFields;
    }



    /**
     * Builds a two-row table with one column per SORT_OPTIONS entry: row 0 from getName, row 1
     * from getDisplayName. With three sort options, both rows have length 3; with none, both rows
     * are empty.
     */
    private static String[][] sortOptionLabels()
    {
	String[] labels = new String[NdItemSortOption.SORT_OPTIONS.length];
	String[] values = new String[NdItemSortOption.SORT_OPTIONS.length];

	for ( int i = 0; i < NdItemSortOption.SORT_OPTIONS.length; i ++ )
	{
	    labels[i] = NdItemSortOption.SORT_OPTIONS[i].getName();
	    values[i] = NdItemSortOption.SORT_OPTIONS[i].getDisplayName();
	}

	return new String[][] { labels , values };
    }
    
    @Override
    public NdDevResourceField[] getFields2()
    {
	return syntaxColorFields;
    }

    @Override
    public String getId()
    {
	return "CodeEditorOptions";
    }

    @Override
    public String getHelpBaseName()
    {
	// Same help base name as NdDevTextEditorOptions returns, so both point to the same help entry.
	return "WorkspaceSyntaxColorOptions";
    }
}
