/*
 * A tree that keeps the builder context passed to its constructor, and gives access to that
 * context and to the context's main frame.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.ui.grids.NdTree;

public class NdDevTree extends NdTree {

    private NdAdvisorBuilderContext builderContext;


    protected NdDevTree( NdAdvisorBuilderContext context ) {
        this.builderContext = context;
    }


    /**
     * Both public getters go through this method, so a subclass that overrides it changes what
     * both of them return.
     */
    protected NdAdvisorBuilderContext getBuilderContext10() {
        return builderContext;
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return getBuilderContext10();
    }


    public NdAdvisorBuilderFrameBase getBuilderFrame() {
        return getBuilderContext10().getMainFrame();
    }
}
