package com.quarilix.ide;

/**
 * The help settings.
 */
public interface NdAdvisorIdeHelpProperties {
}
