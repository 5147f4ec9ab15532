package com.quarilix.repository.base;

import java.util.Date;

/**
 * One version of an item: who made it, when, and its id.
 */
public interface NdRepositoryVersionHistory
{
    String getVersionId();

    String getUserId();

    Date getTimestamp();

    String getComment();

    /** @return whether this version deleted the item. */
    boolean isDeleted();
}
