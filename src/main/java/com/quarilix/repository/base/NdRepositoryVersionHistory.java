package com.quarilix.repository.base;

import java.util.Date;

public interface NdRepositoryVersionHistory
{
    String getUserId();

    Date getTimestamp();

    String getVersionId();
}
