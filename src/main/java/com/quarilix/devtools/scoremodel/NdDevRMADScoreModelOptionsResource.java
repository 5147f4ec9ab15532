/*
 * Wraps an NdRMADScoreModelOptions object as a configuration resource and exposes two field sets:
 * getFields returns the name-editing boolean and getFields2 returns six colour text fields. All
 * field definitions are static, so every instance shares them. Each field binds a scoremodel.*
 * property key to a localized label, and getOptions casts the wrapped object back to its concrete
 * options type.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADScoreModelOptions;

public class NdDevRMADScoreModelOptionsResource extends NdDevDefaultConfigDefinitionResource
    implements ResourceFieldProvider {
    
    private static final DependentBooleanField nameFieldOption  = new DependentBooleanField("scoremodel.show.name.field", NdStrings.getString("AllowNameToBeEdited"));
    private static final DependentBooleanField gridOption       = new DependentBooleanField("scoremodel.show.grid", NdStrings.getString("ShowGrid"));

    /**
     * Each colour field passes the same third argument, 1, to ConfigTextField along with its key
     * and label.
     */
    private static final NdDevResourceField backgroundColorField = new ConfigTextField("scoremodel.color.background", NdStrings.getString("BackgroundColor"), 1);
    private static final NdDevResourceField gridColorField = new ConfigTextField("scoremodel.color.grid", NdStrings.getString("GridColor"), 1);
    private static final NdDevResourceField columnHeaderColorField = new ConfigTextField("scoremodel.color.column.header", NdStrings.getString("ColumnHeaderColor"), 1);
    private static final NdDevResourceField cellTextColorField = new ConfigTextField("scoremodel.color.cell.text", NdStrings.getString("CellTextColor"), 1);
    private static final NdDevResourceField headerTextColorField = new ConfigTextField("scoremodel.color.header.text", NdStrings.getString("HeaderTextColor"), 1);
    private static final NdDevResourceField selectionBorderColorField = new ConfigTextField("scoremodel.color.selection.border", NdStrings.getString("SelectionBorderColor"), 1);

    /**
     * Holds exactly one entry and is what getFields returns.
     */
    public static final DependentBooleanField[] nameFieldOptions = new DependentBooleanField[] {nameFieldOption};
    /**
     * Order here is the order getFields2 hands back: background, grid, column header, cell text,
     * header text, selection border.
     */
    private static final NdDevResourceField[] colorFields = new NdDevResourceField[] {backgroundColorField, gridColorField, columnHeaderColorField, cellTextColorField, headerTextColorField, selectionBorderColorField};

    public NdDevRMADScoreModelOptionsResource(NdDevResourceManager resourceManager,
                                              NdRMADScoreModelOptions options) {
        super(resourceManager, options);
    }
    
    protected NdRMADScoreModelOptions getOptions() {
        // The cast holds because the constructor only accepts an NdRMADScoreModelOptions as the
        // wrapped object.
        return (NdRMADScoreModelOptions )getWrappedObject();
    }
    
    @Override
    public NdDevResourceField[] getFields() {
        // Returns the shared static array itself, not a copy, so callers must not modify it or
        // every instance would see the change.
        return nameFieldOptions;
    }
    
    @Override
    public NdDevResourceField[] getFields2() {
        return colorFields;
    }
    
    /**
     * @return The string "ScoreModelOptions"
     */
    @Override
    public String getId() {
        return "ScoreModelOptions";
    }
    
    @Override
    public String getHelpBaseName() {
        return "WorkspaceScoreModelOptions";
    }

}
