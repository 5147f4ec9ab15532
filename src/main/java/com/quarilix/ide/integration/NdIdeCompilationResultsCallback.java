package com.quarilix.ide.integration;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.template.repository.objects.NdPromEntityContent;

/**
 * Supplied by the host: receives the messages of a compilation, with their severity and the item
 * (and place) they are about.
 */
public interface NdIdeCompilationResultsCallback {
    public void logCompilationMessage(String message);

    public void logCompilationMessage(String message, int severity);

    public void logRulebaseCompilationMessage(String message, int severity, NdPromEntityContent content,
            NdSourcePosition position);

    public void logRuleflowCompilationMessage(String message, int severity, NdPromEntityContent content);
}
