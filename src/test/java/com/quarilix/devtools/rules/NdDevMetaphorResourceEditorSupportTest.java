package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.metaphor.NdMetaphorSupport;

import org.junit.Test;

/** C: an instance of a metaphor family opens in its family's visual editor (NdDevStructuredInstanceResource.getEditorClassName). */
public class NdDevMetaphorResourceEditorSupportTest
{
    @Test
    public void everyMetaphorFamilyOpensInItsVisualEditor() throws Exception
    {
        String[] families = { "Decision Table Template", "Decision Tree Template", "Decision Model Template",
                "Generic Decision Tree Template", "Decision Graph Template", "Score Model Template", "Ruleflow Template" };
        for (String family : families)
        {
            // the resource asks for the family's editor only when the family counts as a metaphor
            assertTrue(family, NdMetaphorSupport.isMetaphorFamily(family));
            String editor = NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName(family, null);
            assertTrue(editor, NdDevMetaphorInstanceResourceEditorAdapter.class.isAssignableFrom(
                    Class.forName(editor, false, getClass().getClassLoader())));
        }

        // a ruleflow item opens in the item editor only as a structured instance
        assertTrue(NdMetaphorSupport.isMetaphorFamily("Ruleflow Loop Template"));
        NdDevResource item = new NdDevStructuredInstanceResource(null, new NdStructuredInstance(null, null));
        assertEquals("com.quarilix.devtools.flow.NdDevFlowItemInstanceResourceEditor",
                NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName("Ruleflow Loop Template", item));
        Class.forName("com.quarilix.devtools.flow.NdDevFlowItemInstanceResourceEditor", false, getClass().getClassLoader());
        assertNull(NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName("Ruleflow Loop Template", null));
        assertNull(NdDevMetaphorResourceEditorSupport.getInstanceEditorClassName("Business Term Set Template", item));
    }
}
