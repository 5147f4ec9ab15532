package com.quarilix.devtools.text;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.template.repository.objects.rules.CodeSyntaxSupport;
import com.quarilix.template.repository.provider.NdPromDefaultSrlCodeProvider;

/**
 * The code support of a rule editor's text, in a builder context on a repository made from the
 * shipped admin repository: the editor kit reads the system project's default SRL code provider
 * through the project's provider lookup, and its provider makes the support that the completion
 * handler is given. (The kit is set on a plain text area with the rule editors' document; the
 * context is set without the hot keys, which read the text formatter.)
 */
public class CodeCompletionEditorTest
{
    @Test
    public void theRuleEditorsCodeSupportComesFromTheShippedDefaultSrlCodeProvider() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository());
        CodeCompletionEditor editor = new CodeCompletionEditor(new JTextArea(new SyntaxDocument()));
        editor.context = project.getResourceManager().getBuilderContext();
        editor.updateCodeSupport(null, "body");

        assertTrue(project.getProviderLookup().getCodeProvider().getUninitializedProvider() instanceof NdPromDefaultSrlCodeProvider);
        assertSame(project.getPromProject(), ((CodeSyntaxSupport) editor.getMatcher().getSyntaxSupport()).getProject());
    }
}
