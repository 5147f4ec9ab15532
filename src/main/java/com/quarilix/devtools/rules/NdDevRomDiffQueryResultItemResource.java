/*
 * Wraps one diff-query result item. getDifference casts the wrapped object to a query result item
 * and casts its result object to a diff difference, so any other wrapped type fails with a
 * ClassCastException.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;

/** The NdDevRomQueryResultItem for the NdDevRomDiffQuery */
public class NdDevRomDiffQueryResultItemResource
        extends NdDevRomQueryResultItemResource
{
    public NdDevRomDiffQueryResultItemResource(final NdDevResourceManager resourceManager,
                                               final NdRomQueryResultItem queryResultItem)
    {
        super(resourceManager, queryResultItem);
    }

    /** @return Returns the difference (PromQueryDifference) for this ResultItem. */
    public NdPromDiffQueryDifference getDifference()
    {
        return ((NdPromDiffQueryDifference) ((NdRomQueryResultItem) getWrappedObject()).getResultObject());
    }
}
