package com.quarilix.util.progress;

import java.lang.reflect.InvocationTargetException;

/**
 * Work that reports its progress to a monitor.
 */
public interface NdRunnableWithProgress
{
    /**
     * @throws InvocationTargetException wrapping what the work threw
     * @throws InterruptedException      when the work was cancelled
     */
    void run(NdProgressMonitor monitor) throws InvocationTargetException, InterruptedException;
}
