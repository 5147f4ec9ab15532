/*
 * Wraps a decision table options object as a workspace config resource and describes its settings
 * as two fixed groups of resource fields. The first group holds three boolean options: CSV export
 * and import, an editable name, and merged action headers. The second group holds the color text
 * fields and a default font field. Every field is a static instance built once, so all instances
 * of this resource return the same field objects. The class also supplies a fixed id and help base
 * name.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rmad.ResourceFieldProvider;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADDecTableOptions;

/**
 * Exposes decision table options as resource fields, split into the general fields from getFields
 * and the appearance fields from getFields2.
 */
public class NdDevRMADDecTableOptionsResource extends NdDevDefaultConfigDefinitionResource implements ResourceFieldProvider {

    /**
     * Static initializers run once, when the class is loaded, so each label text is looked up from
     * NdStrings at that point and stays fixed afterwards.
     */
    private static final NdDevResourceField nameEditableField = new DependentBooleanField(
            "dectable.show.name.field",
            NdStrings.get("AllowNameToBeEdited"));

    private static final NdDevResourceField csvExportImportField = new DependentBooleanField(
            "dectable.csvexportimport.default",
            NdStrings.get("EnableCSVExportImport"));

    private static final NdDevResourceField mergeActionHeadersField = new DependentBooleanField(
            "dectable.show.action.headers",
            NdStrings.get("MergeActionHeadersIn2D"));

    /**
     * The third constructor argument is 1 for every color field here and 6 for the font field.
     */
    private static final NdDevResourceField backgroundColorField = new ConfigTextField(
            "dectable.color.background",
            NdStrings.get("BackgroundColor"),
            1);

    private static final NdDevResourceField listElementBorderColorField = new ConfigTextField(
            "dectable.color.cell.listelement.border",
            NdStrings.get("InstanceListCellBorderColor"),
            1);

    private static final NdDevResourceField gridColorField = new ConfigTextField(
            "dectable.color.grid",
            NdStrings.get("GridColor"),
            1);

    private static final NdDevResourceField marginColorField = new ConfigTextField(
            "dectable.color.margin",
            NdStrings.get("MarginColor"),
            1);

    private static final NdDevResourceField conditionColumnColorField = new ConfigTextField(
            "dectable.color.condition.column",
            NdStrings.get("ConditionColumnColor"),
            1);

    private static final NdDevResourceField conditionColumnHeaderColorField = new ConfigTextField(
            "dectable.color.condition.column.header",
            NdStrings.get("ConditionColumnHeaderColor"),
            1);

    private static final NdDevResourceField conditionRowColorField = new ConfigTextField(
            "dectable.color.condition.row",
            NdStrings.get("ConditionRowColor"),
            1);

    private static final NdDevResourceField conditionRowHeaderColorField = new ConfigTextField(
            "dectable.color.condition.row.header",
            NdStrings.get("ConditionRowHeaderColor"),
            1);

    private static final NdDevResourceField actionColorField = new ConfigTextField(
            "dectable.color.action",
            NdStrings.get("ActionColor"),
            1);

    private static final NdDevResourceField actionHeaderColorField = new ConfigTextField(
            "dectable.color.action.header",
            NdStrings.get("ActionHeaderColor"),
            1);

    private static final NdDevResourceField cellTextColorField = new ConfigTextField(
            "dectable.color.cell.text",
            NdStrings.get("CellTextColor"),
            1);

    private static final NdDevResourceField headerTextColorField = new ConfigTextField(
            "dectable.color.header.text",
            NdStrings.get("HeaderTextColor"),
            1);

    private static final NdDevResourceField selectionBorderColorField = new ConfigTextField(
            "dectable.color.selection.border",
            NdStrings.get("SelectionBorderColor"),
            1);

    /**
     * Only this field in the appearance group passes 6 as the third argument.
     */
    private static final NdDevResourceField defaultFontField = new ConfigTextField(
            "dectable.font.default",
            NdStrings.get("Font"),
            6);

    /**
     * getFields returns this public array itself, not a copy. It is therefore shared by every
     * resource instance and by any other code that reads the constant. The element order here
     * differs from the order in which the fields are declared above.
     */
    public static final NdDevResourceField[] generalFields = {
        csvExportImportField,
        nameEditableField,
        mergeActionHeadersField,
    };

    /**
     * getFields2 returns this array itself, and it is shared the same way as
     * generalFields.
     */
    private static final NdDevResourceField[] appearanceFields = {
        backgroundColorField,
        listElementBorderColorField,
        gridColorField,
        marginColorField,
        conditionColumnColorField,
        conditionColumnHeaderColorField,
        conditionRowColorField,
        conditionRowHeaderColorField,
        actionColorField,
        actionHeaderColorField,
        cellTextColorField,
        headerTextColorField,
        selectionBorderColorField,
        defaultFontField,
    };

    /**
     * The options object is passed to the superclass, and getDecTableOptions later reads it back
     * from there.
     */
    public NdDevRMADDecTableOptionsResource(
            NdDevResourceManager manager,
            NdRMADDecTableOptions options) {
        super(manager, options);
    }

    protected NdRMADDecTableOptions getDecTableOptions() {
        // The cast succeeds as long as the wrapped object is an NdRMADDecTableOptions, such as the
        // one this constructor hands to the superclass.
        return (NdRMADDecTableOptions) getWrappedObject();
    }

    @Override
    public NdDevResourceField[] getFields() {
        return generalFields;
    }

    @Override
    public NdDevResourceField[] getFields2() {
        return appearanceFields;
    }

    @Override
    public String getId() {
        // Every instance returns the same constant id, whatever options object it wraps.
        return "DecisionTableOptions";
    }

    @Override
    public String getHelpBaseName() {
        // This is a fixed base name, whereas the layout page takes its help topic from its caller.
        return "WorkspaceDecisionTableOptions";
    }
}
