package com.quarilix.rma;

/** The names of the options of a generated rule-maintenance application. */
public interface NdRMAOptionNames {

    /** The sets of display attributes (font and background) the graphical options hold, one per kind of text. */
    String[] ATTB_SETS = { "Title", "Heading", "Label", "Text", "Link", "Error" };
}
