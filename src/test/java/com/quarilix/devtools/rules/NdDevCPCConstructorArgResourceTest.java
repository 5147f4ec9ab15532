package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.text.NdTextContent;

/** The constructor arguments of a custom business object model, as its editor sets them. */
public class NdDevCPCConstructorArgResourceTest
{
    /** A value typed into one argument that still holds the default leaves the others' defaults alone. */
    @Test
    public void settingOneArgumentLeavesTheOtherDefaultArguments() throws Exception
    {
        NdAdvisorBuilderContext c = new ProxyBuilderContext().make();
        NdDevCPCConstructorArgResource first = new NdDevCPCConstructorArgResource(c.getResources(), "Argument 1");
        NdDevCPCConstructorArgResource second = new NdDevCPCConstructorArgResource(c.getResources(), "Argument 2");
        second.applyValues(null);

        first.setContent(new NdTextContent("loans"));

        assertEquals("loans", first.getCurrentValues()[0]);
        assertEquals("", second.getCurrentValues()[0]);
    }
}
