/*
 * Presents comparison query options as a configuration resource whose only editable settings are
 * four background colours, for added, deleted, changed and reordered items. Each colour is a
 * config text field keyed by a diffquery property name and labelled with a localized string. The
 * primary field list is empty, and the colour fields are supplied through getFields2 instead.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.rmad.NdRMADComparisonQueryOptions;
import com.quarilix.template.repository.query.java.diff.NdDiffQueryOptionNames;

public class NdDevRMADComparisonQueryOptionsResource extends NdDevDefaultConfigDefinitionResource implements NdDiffQueryOptionNames, ResourceFieldProvider
{
    private static final NdDevResourceField ADD_COLOR_FIELD = new ConfigTextField("diffquery.color.add.background", NdStrings.get("DiffQueryAddColor"), 1);
    private static final NdDevResourceField DELETE_COLOR_FIELD = new ConfigTextField("diffquery.color.delete.background", NdStrings.get("DiffQueryDeleteColor"), 1);
    private static final NdDevResourceField CHANGE_COLOR_FIELD = new ConfigTextField("diffquery.color.change.background", NdStrings.get("DiffQueryChangeColor"), 1);
    private static final NdDevResourceField ORDER_CHANGE_COLOR_FIELD = new ConfigTextField("diffquery.color.orderchange.background", NdStrings.get("DiffQueryOrderChangeColor"), 1);

    /**
     * Shared empty array returned by getFields, so nothing appears in the primary field list.
     */
    public static final NdDevResourceField[] EMPTY_FIELDS = new NdDevResourceField[0];
    
    private static final NdDevResourceField[] COLOR_FIELDS = new NdDevResourceField[]
    {
        ADD_COLOR_FIELD,
        DELETE_COLOR_FIELD,
        CHANGE_COLOR_FIELD,
        ORDER_CHANGE_COLOR_FIELD
    };

    public NdDevRMADComparisonQueryOptionsResource(NdDevResourceManager parent, NdRMADComparisonQueryOptions options)
    {
        super(parent, options);
    }

    /**
     * Casts the wrapped object back to the options type given to the constructor.
     */
    protected NdRMADComparisonQueryOptions getOptions()
    {
        return (NdRMADComparisonQueryOptions) getWrappedObject();
    }

    @Override
    public NdDevResourceField[] getFields()
    {
        return EMPTY_FIELDS;
    }
    
    /**
     * Secondary field list holding the colour settings in add, delete, change, order-change order.
     */
    @Override
    public NdDevResourceField[] getFields2()
    {
        return COLOR_FIELDS;
    }

    @Override
    public String getId()
    {
        return "ComparisonQueryOptions";
    }

    @Override
    public String getHelpBaseName()
    {
        return "WorkspaceComparisonQueryOptions2";
    }

}
