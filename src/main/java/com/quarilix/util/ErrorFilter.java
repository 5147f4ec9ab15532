package com.quarilix.util;

/**
 * The exception checks of ExceptionUtil, under the name its callers use.
 */
public final class ErrorFilter extends ExceptionUtil
{
    private ErrorFilter()
    {
    }
}
