package com.quarilix.devtools.base;

import com.quarilix.util.progress.NdProgressService;

/**
 * This interface supports construction of a progress service.
 */
public interface ProgressServiceProvider
{
    /**
     * Creates a progress service.
     *
     * @param pTitle  The progress service title.
     * @param pStatus The progress service status.
     *
     * @return A progress service.
     */
    public abstract NdProgressService createProgress(String pTitle, int pStatus);

    public default NdProgressService createProgressService(String pTitle, int pStatus) {
        return createProgress(pTitle, pStatus);
    }
}
