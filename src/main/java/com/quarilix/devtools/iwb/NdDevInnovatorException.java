/*
 * Wraps a repository-layer failure and lets callers classify it by testing the source throwable,
 * read through the base class's getSourceThrowable, against specific repository exception types.
 * The workspace and SCM checks also look one level deeper, through a factory exception whose own
 * source is an InvocationTargetException, and test that exception's target. The other checks test
 * only the direct source. The class declares no fields of its own; all state is whatever the base
 * class keeps.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionScmConnectionException;
import com.quarilix.repository.base.NdRepositoryVersionWorkSpaceNotPopulatedException;
import com.quarilix.repository.file.NdFileEntryRepositoryException;
import com.quarilix.util.NdWrappedException;

import java.lang.reflect.InvocationTargetException;

public class NdDevInnovatorException extends NdWrappedException {
    public NdDevInnovatorException() {
    }

    public NdDevInnovatorException(String message) {
        super(message);
    }

    public NdDevInnovatorException(Throwable cause) {
        super(cause);
    }

    public NdDevInnovatorException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * True for a direct workspace-not-populated source, or for a factory exception whose source is
     * an InvocationTargetException targeting one. Any other nesting gives false, including the
     * target sitting directly inside the factory exception without the InvocationTargetException
     * layer.
     */
    public boolean isWorkSpaceNotPopulated() {
        Throwable sourceThrowable = getSourceThrowable();

        if (sourceThrowable instanceof NdRepositoryVersionWorkSpaceNotPopulatedException) {
            return true;
        }

        if (sourceThrowable instanceof NdRepositoryFactoryException) {
            Throwable nestedThrowable = ((NdRepositoryFactoryException) sourceThrowable).getSourceThrowable();

            if (nestedThrowable instanceof InvocationTargetException) {

                return ((InvocationTargetException) nestedThrowable).getTargetException()
                        instanceof NdRepositoryVersionWorkSpaceNotPopulatedException;
            }
        }

        return false;
    }

    /**
     * Same two-level test as isWorkSpaceNotPopulated, applied to the SCM connection exception
     * type.
     */
    public boolean isScmConnectionError() {
        Throwable sourceThrowable = getSourceThrowable();

        if (sourceThrowable instanceof NdRepositoryVersionScmConnectionException) {
            return true;
        }

        if (sourceThrowable instanceof NdRepositoryFactoryException) {
            Throwable nestedThrowable = ((NdRepositoryFactoryException) sourceThrowable).getSourceThrowable();

            if (nestedThrowable instanceof InvocationTargetException) {

                return ((InvocationTargetException) nestedThrowable).getTargetException()
                        instanceof NdRepositoryVersionScmConnectionException;
            }
        }

        return false;
    }


    /**
     * Tests the direct source only, so an entry-not-found wrapped inside a factory exception is
     * not detected here.
     */
    public boolean isEntryNotFound() {
        return getSourceThrowable() instanceof NdRepositoryEntryNotFoundException;
    }

    public boolean isVersionError() {
        return getSourceThrowable() instanceof NdRepositoryVersionException;
    }

    public boolean isFactoryError() {
        return getSourceThrowable() instanceof NdRepositoryFactoryException;
    }

    /**
     * Returns the entry name only when the source is a file entry repository exception. Any other
     * source, or no source at all, gives null.
     */
    public String getEntryName2() {
        if (getSourceThrowable() instanceof NdFileEntryRepositoryException) {
            return ((NdFileEntryRepositoryException) getSourceThrowable()).getEntryName();
        }

        return null;
    }
}
