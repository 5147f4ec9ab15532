/*
 * Reports whether compiling is needed and possible, and compiles under a progress monitor.
 */
package com.quarilix.ide.integration;

import com.quarilix.util.progress.NdProgressMonitor;

/**
 * Compiles the project.
 */
public interface NdIdeCompilationSupport {
    public boolean compile(NdProgressMonitor monitor);

    public boolean needsCompile();

    public boolean canCompile();
}
