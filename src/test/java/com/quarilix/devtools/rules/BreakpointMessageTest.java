package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;

public class BreakpointMessageTest
{
    /**
     * A trace on a rule reports the rule, the event and where it ran: the builder's bundle has no
     * text for the trace message, which then reads as its key followed by those values.
     */
    @Test
    public void aTraceWhoseTextIsMissingKeepsTheRuleTheEventAndTheLine() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(NdDevMetaphorTemplateResourceTest.newRepository());
        NdDevRulesetResource ruleset = new NdDevRulesetResource(project.getResourceManager());
        ruleset.setName("main");
        project.getResources()[0].addResource(ruleset);
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("approve");
        ruleset.addResource(rule);
        BreakpointBase trace = rule.newBreakpoint();
        trace.setAction(BreakpointBase.ACTION_TRACE);
        assertEquals("TraceMessageFormatLocation [main.approve, fired, 12]", trace.formatMessage("fired", "12"));
    }
}
