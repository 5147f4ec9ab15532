/*
 * Checks that TemplateParser, given no manager, reads a wrapper template whose family element sets
 * its family and whose two nested templates become its sub-templates.
 */
package com.quarilix.template.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateParserTest {

    @Test
    public void theWrapperOfGeneratedTemplatesGivesItsFamilyAsAnElement() throws Exception {
        NdStructuredTemplate wrapper = (NdStructuredTemplate) new TemplateParser(null).parse(
                "<template name='WrapperTemplateForGeneration'>\n<family>Project Items Template</family>\n"
                        + "<template name='a'/><template name='b'/></template>\n");
        assertEquals("Project Items Template", wrapper.getFamily());
        assertEquals(2, wrapper.getTemplates().length);
    }
}
