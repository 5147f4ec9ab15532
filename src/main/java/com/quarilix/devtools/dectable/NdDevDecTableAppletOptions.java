/*
 * Supplies the option list for the decision table applet settings panel and, as a
 * DecTableCellSource, exposes the frame that hosts the panel. getOptions builds the option array
 * on its first call and caches it in the options field, so the localized labels from NdStrings are
 * looked up only at that moment. Each entry gets its full property key from ColorOption, which
 * puts "iwag." in front of the given name. As a result, every key starts with the "iwag.dectable"
 * prefix that getPropertyPrefix returns.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.AbstractOptionsPanel;
import com.quarilix.template.metaphor.dectable.DecTableCellSource;

import java.awt.Frame;

public class NdDevDecTableAppletOptions extends AbstractOptionsPanel implements DecTableCellSource {
    /**
     * Null until the first getOptions call; after that, every call returns this same array.
     */
    AbstractOptionsPanel.Option[] options;
    /**
     * Type code passed for the font entry; the other entries pass the literal types 2 and 1
     * directly.
     */
    private final static int FONT_OPTION_TYPE = 6;

    public NdDevDecTableAppletOptions(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    @Override
    public String getPropertyPrefix() {
        return "iwag.dectable";
    }

    @Override
    public AbstractOptionsPanel.Option[] getOptions() {
        if (options == null) {
            // Every entry is built as a ColorOption whatever its type code. For example,
            // "dectable.color.grid" ends up stored under the key "iwag.dectable.color.grid".
            options = new AbstractOptionsPanel.Option[] {
                new ColorOption(2, "dectable.csvexportimport.default", NdStrings.get("EnableCSVExportImport")),
                new ColorOption(2, "dectable.show.name.field", NdStrings.get("AllowNameToBeEdited")),
                new ColorOption(2, "dectable.show.action.headers", NdStrings.get("MergeActionHeadersIn2D")),
                new ColorOption(1, "dectable.color.background",       NdStrings.get("BackgroundColor")),
                new ColorOption(1, "dectable.color.cell.listelement.border",       NdStrings.get("InstanceListCellBorderColor")),
                new ColorOption(1, "dectable.color.grid",       NdStrings.get("GridColor")),
                new ColorOption(1, "dectable.color.margin",NdStrings.get("MarginColor")),
                new ColorOption(1, "dectable.color.condition.column", NdStrings.get("ConditionColumnColor")),
                new ColorOption(1, "dectable.color.condition.column.header", NdStrings.get("ConditionColumnHeaderColor")),
                new ColorOption(1, "dectable.color.condition.row",    NdStrings.get("ConditionRowColor")),
                new ColorOption(1, "dectable.color.condition.row.header",    NdStrings.get("ConditionRowHeaderColor")),
                new ColorOption(1, "dectable.color.action",           NdStrings.get("ActionColor")),
                new ColorOption(1, "dectable.color.action.header",           NdStrings.get("ActionHeaderColor")),
                new ColorOption(1, "dectable.color.cell.text",        NdStrings.get("CellTextColor")),
                new ColorOption(1, "dectable.color.header.text",      NdStrings.get("HeaderTextColor")),
                new ColorOption(1, "dectable.color.selection.border", NdStrings.get("SelectionBorderColor")),
                new ColorOption(FONT_OPTION_TYPE, "dectable.font.default",              NdStrings.get("Font")),
            };
        }
        return options;
    }

    @Override
    public String getPresentationName() {
        return NdStrings.get("DectableAppletOptionsLabel");
    }

    @Override
    public String getDescription() {
        return NdStrings.get("DectableAppletOptionsDescription");
    }

    @Override
    public String getHelpBaseName() {
        return "WorkspaceDecisionTableAppletOptions";
    }

    private class ColorOption extends AbstractOptionsPanel.Option {
        public ColorOption(int type, String name, String label) {
            super();
            // Adds the "iwag." prefix before passing type, key and label to init, so the names
            // written in getOptions leave it out.
            init(type, "iwag." + name, label);
        }
    }

    public Frame getOwnerFrame() {
        // Meets the DecTableCellSource contract by returning the frame that hosts this options
        // panel.
        return getOptionsFrame();
    }
}
