package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevTextOperatorResource;

/** The parameter reference panel, bound and accepted as the attribute editors use it, over a memory repository. */
public class NdDevInnovatorParameterTreePanelTest
{
    /**
     * A reference to a parameter of the template it lives in, chosen in absolute mode, is stored
     * as ref-type "0" and relative, as that type means.
     */
    @Test
    public void anAbsoluteReferenceIntoItsOwnTemplateIsStoredRelative() throws Exception
    {
        NdDevTemplateResource template = NdDevIwagAttributesEditorPanelTest.template();
        NdDevInnovatorParameterResource name = NdDevIwagAttributesEditorPanelTest.parameter(template, "com.quarilix.template.engine.provider.NdStringProvider");
        NdDevTextOperatorResource placeholder = NdDevIwagAttributesEditorPanelTest.placeholder(template, name);
        NdDevInnovatorParameterTreePanel panel = new NdDevInnovatorParameterTreePanel(template.getResourceManager().getBuilderContext());
        panel.bindResource(placeholder, template, template);
        panel.validate2();
        assertEquals("0", placeholder.getAttributeString("ref-type"));
        assertEquals(true, placeholder.getBooleanAttribute("relative"));
    }
}
