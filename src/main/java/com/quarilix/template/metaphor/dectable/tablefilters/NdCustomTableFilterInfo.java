package com.quarilix.template.metaphor.dectable.tablefilters;

/**
 * The custom table filter kept for an editing session, in the XML form the filter dialog writes;
 * null when no filter is set.
 */
public class NdCustomTableFilterInfo {

    private final String filterXml;

    public NdCustomTableFilterInfo(String filterXml) {
        this.filterXml = filterXml;
    }

    public String getFilterXml() {
        return filterXml;
    }

    public boolean isEmpty() {
        return filterXml == null || filterXml.trim().length() == 0;
    }

    @Override
    public String toString() {
        return filterXml == null ? "" : filterXml;
    }
}
