package com.quarilix.template.repository.query;

/**
 * What a query runs on: its target (a project, a folder, an item or an object of the model),
 * its parameters, the category of queries it belongs to and how it is to be run.
 */
public interface NdRomQueryContext {
    Object getTarget();

    Object getParameters();

    NdRomQueryManager getQueryManager();

    String getCategory();

    void setCategory(String category);

    /** 0 to run the query at once, 1 to run it as a session that reports its progress. */
    int getExecutionType();

    void setExecutionType(int executionType);
}
