/*
 * Presents a diff query's result set and overrides the item factory, so each result item is
 * wrapped as a diff result item that exposes getDifference. The entity type and image name are
 * fixed keys, and only the entity type has a localized form.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;

/** The NdDevRomQueryResultSet for the NdDevRomDiffQuery */
public class NdDevRomDiffQueryResultSetResource
        extends NdDevRomQueryResultSetResource
{
    public NdDevRomDiffQueryResultSetResource(final NdDevResourceManager resourceManager,
                                              final NdRomQueryResultSet queryResult)
    {
        super(resourceManager, queryResult);
    }

    /** @see com.quarilix.devtools.rules.NdDevRomQueryResultSetResource#createResultItemResource(NdRomQueryResultItem) */
    @Override
    public NdDevRomQueryResultItemResource createResultItemResource(final NdRomQueryResultItem resultItem)
    {
        // Each item receives this set's own resource manager, so the set and its items work
        // against the same manager.
        return (new NdDevRomDiffQueryResultItemResource(getResourceManager(), resultItem));
    }

    /** @see NdDevResource#getEntityType() */
    @Override
    public String getEntityType()
    {
        return ("QueryResultSet");
    }

    /** @see NdDevResource#getLocalizedEntityType() */
    @Override
    public String getLocalizedEntityType()
    {
        return (NdStrings.get("QueryResultSet"));
    }

    /** @see NdDevResource#getImageBaseName() */
    @Override
    public String getImageBaseName()
    {
        return ("QueryResultSet");
    }
}
