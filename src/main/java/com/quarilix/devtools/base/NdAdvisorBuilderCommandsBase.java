/*
 * Abstract command provider for the builder. Subclasses supply the menu command sets, the context,
 * updateCommands and the option pages, while getPageOptions and getDefaultScope are built from
 * those and from the inherited builder context.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.devtools.rules.NdDevResource;

/**
 * Main commands provider.
 */
public abstract class NdAdvisorBuilderCommandsBase extends NdDevCommands {
    protected NdAdvisorBuilderCommandsBase(NdAdvisorBuilderContext parentContext) {
        super(parentContext);
    }

    public abstract AbstractCommandAction getFileMenuCommands();

    public abstract NdAdvisorBuilderContext getContext();

    public abstract AbstractCommandAction getEditMenuCommands();

    public abstract AbstractCommandAction getViewMenuCommands();

    public abstract AbstractCommandAction getToolsMenuCommands();

    public abstract void updateCommands();

    public abstract RuleOptionsPage[] getAllCommands();

    /** The option pages, under the name some callers use. */
    public RuleOptionsPage[] getPageOptions() {
        return getAllCommands();
    }

    /** Definitions are named within the open project by default. */
    public NdDevResource getDefaultScope() {
        // Read from the project manager on every call rather than stored, so the returned resource
        // depends on the project manager's state at that moment.
        return getBuilderContext().getProjectManager().getProjectResource();
    }
}
