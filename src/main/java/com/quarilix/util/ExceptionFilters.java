package com.quarilix.util;

/**
 * The exception checks of ExceptionUtil, under the name its callers use.
 */
public final class ExceptionFilters extends ExceptionUtil
{
    private ExceptionFilters()
    {
    }
}
