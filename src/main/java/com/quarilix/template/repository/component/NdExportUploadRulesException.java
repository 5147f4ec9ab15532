/*
 * Error of an export of rules for upload. Each constructor passes its message and cause unchanged
 * to NdWrappedException.
 */
package com.quarilix.template.repository.component;

import com.quarilix.util.NdWrappedException;

public class NdExportUploadRulesException extends com.quarilix.util.NdWrappedException
{
    public NdExportUploadRulesException()
    {
        super();
    }

    public NdExportUploadRulesException(String message)
    {
        super(message);
    }

    public NdExportUploadRulesException(Throwable cause)
    {
        super(cause);
    }

    public NdExportUploadRulesException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
