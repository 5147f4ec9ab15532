package com.quarilix.builder.integration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.RuleProjectCompiler;

public class BuilderIdeIntegrationContextTest
{
    /**
     * D: what the host is handed for a project, over a builder context on /Loans/Loans of a memory
     * repository (the builder's window is behind the widget licence check).
     */
    private static BuilderIdeIntegrationContext open() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext("getTools", "getSessionEvents", "getBreakpointEvents", "getBreakpoints",
                "getBreakpointRegistry", "getScriptManager", "getSessions").with("getBuilderArgs", c -> new NdAdvisorBuilderArgs(new String[] { "-componentServer" }))
                .with("getStateStore", RuleProjectCompiler::new);
        builder.openProject();
        return new BuilderIdeIntegrationContext(builder.context);
    }

    /**
     * D: the host names a new group (a definition type, named within the builder's default scope,
     * the open project) through the name manager it is handed; the default scope is read from the
     * builder's context, not from the command that opens a new builder window.
     */
    @Test
    public void theHostNamesANewDefinitionInTheOpenProject() throws Exception
    {
        assertEquals("group1", open().getNameManager().generateNonConflictingName("group", "group", null));
    }
}
