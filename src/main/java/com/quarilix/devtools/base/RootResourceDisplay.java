/*
 * One method to show a root resource or add it, plus a default root name taken from
 * QueryCategories and an execution label.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.queries.QueryCategories;
import com.quarilix.devtools.rules.NdDevResource;

public interface RootResourceDisplay
{
    public static final String DEFAULT_ROOT_NAME = QueryCategories.detailedCategoryName;
    public static final String EXECUTION_LABEL = "Execution";


    void showOrAddRootResource(NdDevResource rootResource);
}
