package com.quarilix.template.metaphor.dectable;

public interface DecTableCellSource {

    /** The options that set how the editor shows a metaphor; they are handed to editors on web pages. */
    String[] VIEW_OPTIONS = {
        "dectable.color.action",
        "dectable.color.action.header",
        "dectable.color.background",
        "dectable.color.cell.listelement.border",
        "dectable.color.cell.text",
        "dectable.color.condition.column",
        "dectable.color.condition.column.header",
        "dectable.color.condition.row",
        "dectable.color.condition.row.header",
        "dectable.color.grid",
        "dectable.color.header.text",
        "dectable.color.margin",
        "dectable.color.selection.border",
        "dectable.font.default",
        "dectable.show.action.headers",
        "dectable.show.name.field"};
}
