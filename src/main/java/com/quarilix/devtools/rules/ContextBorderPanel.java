/*
 * A bordered panel with a one-pixel border and a BorderLayout that keeps the builder context for
 * subclasses.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.containers.NdBorderPanel;

import java.awt.BorderLayout;
import java.awt.Insets;

class ContextBorderPanel extends NdBorderPanel {

    private NdAdvisorBuilderContext context;

    ContextBorderPanel(NdAdvisorBuilderContext context, int style) {
        super(style);
        this.context = context;
        setBorderThickness(1);
        setLayout(new BorderLayout());
        // Style 0 gets no inner margin; any other style gets one pixel on each side.
        int margin = (style == 0) ? 0 : 1;
        setInnerMargin(new Insets(margin, margin, margin, margin));
    }

    protected NdAdvisorBuilderContext getContext() {
        return context;
    }

}
