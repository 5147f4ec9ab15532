package com.quarilix.util.progress;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs work while showing its progress.
 */
public interface NdProgressService
{
    void runWithProgress(NdRunnableWithProgress work) throws InvocationTargetException, InterruptedException;
}
