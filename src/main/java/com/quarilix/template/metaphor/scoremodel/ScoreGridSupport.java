package com.quarilix.template.metaphor.scoremodel;

public interface ScoreGridSupport {

    /** The options that set how the editor shows a metaphor; they are handed to editors on web pages. */
    String[] VIEW_OPTIONS = {
        "scoremodel.color.background",
        "scoremodel.color.cell.text",
        "scoremodel.color.column.header",
        "scoremodel.color.grid",
        "scoremodel.color.header.text",
        "scoremodel.color.selection.border",
        "scoremodel.show.grid",
        "scoremodel.show.name.field"};
}
