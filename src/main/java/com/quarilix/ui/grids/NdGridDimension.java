/*
 * Holds the row and column counts of a grid's header, body and footer areas as plain mutable ints.
 * Each count is zero unless a constructor or setter sets it.
 */
package com.quarilix.ui.grids;

import java.io.Serializable;

public class NdGridDimension implements Serializable {

    private int footerRows;
    private int footerCols;
    private int bodyRows;
    private int bodyCols;
    private int headerRows;
    private int headerCols;

    public NdGridDimension() {
    }

    public NdGridDimension(int i, int i1) {
        bodyRows = i;
        bodyCols = i1;
    }

    /**
     * Three arguments set header rows, body rows and body columns in that order, and header
     * columns stay zero.
     */
    public NdGridDimension(int i, int i1, int i2) {
        headerRows = i;
        bodyRows = i1;
        bodyCols = i2;
    }

    /**
     * The order is header rows, header columns, body rows, body columns; the body pair is set
     * first by the two-argument constructor.
     */
    public NdGridDimension(int i, int i1, int i2, int i3) {
        this(i2, i3);

        headerRows = i;
        headerCols = i1;
    }

    /**
     * Footer rows and columns follow the four-argument order, so (1, 2, 10, 5, 1, 0) gives a 1x2
     * header, a 10x5 body, 1 footer row and 0 footer columns.
     */
    public NdGridDimension(int i, int i1, int i2, int i3, int i4, int i5) {
        this(i, i1, i2, i3);

        footerRows = i4;
        footerCols = i5;
    }

    public int getFooterRows() {
        return footerRows;
    }

    public void setFooterRows(int i) {
        footerRows = i;
    }

    public int getFooterCols() {
        return footerCols;
    }

    public void setFooterCols(int i) {
        footerCols = i;
    }

    public int getBodyRows() {
        return bodyRows;
    }

    public void setBodyRows(int i) {
        bodyRows = i;
    }

    public int getBodyCols() {
        return bodyCols;
    }

    public void setBodyCols(int i) {
        bodyCols = i;
    }

    public int getHeaderRows() {
        return headerRows;
    }

    public void setHeaderRows(int i) {
        headerRows = i;
    }

    public int getHeaderCols() {
        return headerCols;
    }

    public void setHeaderCols(int i) {
        headerCols = i;
    }
}
