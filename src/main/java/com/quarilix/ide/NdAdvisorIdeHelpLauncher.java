package com.quarilix.ide;

/**
 * Opens help pages.
 */
public interface NdAdvisorIdeHelpLauncher {
}
