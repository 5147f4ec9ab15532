package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import javax.swing.JPanel;

/**
 * A panel of the builder that keeps its builder context for itself, its subclasses and the
 * content providers that it owns.
 */
public class NdDevPanel extends JPanel {

    private final NdAdvisorBuilderContext context;

    public NdDevPanel(NdAdvisorBuilderContext context) {
        this.context = context;
    }

    public NdAdvisorBuilderContext getContext() {
        return context;
    }
}
