/*
 * Sets up a verification query generator with the builder's image paths and feeds it the rows of a
 * wrapped query result set. The constructor resolves every image relative to NdAdvisorBuilderArgs
 * in the NdAdvisorBuilder module. setResultSet keeps the wrapper resource and hands its unwrapped
 * items to the base class. resultsHeading builds its heading from the current project's display
 * name.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;

public class NdDevRomVerificationQueryGenerator extends NdVerificationQueryGenerator {
    private static final Class argsClass = NdAdvisorBuilderArgs.class;
    private static final String moduleName = "NdAdvisorBuilder";
    /**
     * Public so other code can reuse the same collapse and expand icon paths.
     */
    public static final String COLLAPSE_IMAGE_ADDR = pathOf(argsClass, "RecentRepositoryCollapse.gif", moduleName);
    public static final String EXPAND_IMAGE_ADDR = pathOf(argsClass, "RecentRepositoryExpand.gif", moduleName);
    private NdDevRomVerificationQueryResultSetResource resultSet2;
    private NdAdvisorBuilderContext context;

    /**
     * Creates a new NdDevRomVerificationQueryGenerator object.
     */
    public NdDevRomVerificationQueryGenerator(NdAdvisorBuilderContext context) {
        this.context = context;
        setCollapseImageAddr(COLLAPSE_IMAGE_ADDR);
        setExpandImageAddr(EXPAND_IMAGE_ADDR);
        setErrorMessageImageAddr(pathOf(argsClass, "ErrorMessage.gif", moduleName));
        setInformationMessageImageAddr(pathOf(argsClass, "InformationMessage.gif", moduleName));
        setWarningMessageImageAddr(pathOf(argsClass, "WarningMessage.gif", moduleName));
        setEmptyImageAddr(pathOf(argsClass, "Space.gif", moduleName));
        setRightArrowImageAddr(pathOf(argsClass, "MoveRight.gif", moduleName));
    }

    public void initialize() {
        // The stored wrapper is cleared before the base reset, so getResultSet returns null
        // afterwards until setResultSet is called again.
        resultSet2 = null;
        _initialize();
    }

    public NdDevRomVerificationQueryResultSetResource getResultSet() {
        return resultSet2;
    }

    public void setResultSet(NdDevRomVerificationQueryResultSetResource new_result_set) {
        resultSet2 = new_result_set;
        NdRomQueryResultSet result_set = null;
        // A null resource, or a wrapper holding a null result set, both reach _setResultSet as
        // null items rather than an empty array.
        if (resultSet2 != null) {
            // Assumes the wrapped object is an NdRomQueryResultSet; any other type throws
            // ClassCastException.
            result_set = (NdRomQueryResultSet) resultSet2.getWrappedObject();
        }
        NdRomQueryResultItem[] items = null;
        if (result_set != null) {
            items = result_set.getResults();
        }
        _setResultSet(items);
    }

    public String resultsHeading() {
        // Needs a project loaded in the context's project manager, since the chain dereferences
        // the project resource.
        return _resultsHeading(context.getProjectManager().getProjectResource().getDisplayName());
    }
}
