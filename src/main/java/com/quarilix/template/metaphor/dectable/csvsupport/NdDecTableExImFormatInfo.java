package com.quarilix.template.metaphor.dectable.csvsupport;

/**
 * The format of an export or import: the kind of target ("CSV"), the layout of the cells
 * ({@link #DEFAULT_FORMAT}: one CSV field a cell, its values joined by '|'; {@link #SPLIT_CELL_FORMAT}:
 * one CSV field a value), the field separator, and whether an import adds rows to the table
 * rather than replacing them.
 */
public class NdDecTableExImFormatInfo {

    public static final String DEFAULT_FORMAT = "DEFAULT_FORMAT";
    public static final String SPLIT_CELL_FORMAT = "SPLIT_CELL_FORMAT";

    private String exImTarget;
    private String exImFormatType = DEFAULT_FORMAT;
    private char separator = ',';
    private boolean appendOnly;

    /** Sets the attributes of the format this session uses: CSV, comma separated. */
    public void setExImFormatAttributes() {
        exImTarget = "CSV";
        separator = ',';
        exImFormatType = DEFAULT_FORMAT;
    }

    public String getExImTarget() {
        return exImTarget;
    }

    public String getExImFormatType() {
        return exImFormatType;
    }

    public void setExImFormatType(String exImFormatType) {
        this.exImFormatType = exImFormatType == null ? DEFAULT_FORMAT : exImFormatType;
    }

    public boolean isSplitCells() {
        return SPLIT_CELL_FORMAT.equals(exImFormatType);
    }

    public char getSeparator() {
        return separator;
    }

    public boolean isAppendOnly() {
        return appendOnly;
    }

    public void setAppendOnly(boolean appendOnly) {
        this.appendOnly = appendOnly;
    }
}
